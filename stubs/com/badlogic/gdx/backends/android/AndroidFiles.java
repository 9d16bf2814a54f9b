package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/**
 * Stand-in for libgdx's Android files module (gdx-backend-android AndroidFiles): internal files
 * are the app's assets, local files live in the app's files directory and external files in its
 * external files directory.
 */
public class AndroidFiles implements Files {
    private final AssetManager assets;
    private final String localPath;
    private final String externalPath;

    AndroidFiles(Context context) {
        this.assets = context.getAssets();
        this.localPath = context.getFilesDir().getAbsolutePath() + "/";
        File external = context.getExternalFilesDir(null);
        this.externalPath = external == null ? null : external.getAbsolutePath() + "/";
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        // A local or external handle keeps the relative path; FileHandle.file() puts the storage
        // path in front of it.
        return new AndroidFileHandle(assets, path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return externalPath;
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return externalPath != null;
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }
}
