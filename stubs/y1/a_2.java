package y1;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

/**
 * Stands for libgdx's FileHandle (com.badlogic.gdx.files.FileHandle) under its obfuscated name:
 * wraps the handle the files module made and hands reading and listing on to it, with the
 * one-letter members the game code calls.
 */
public class a_2 extends FileHandle {
    private final FileHandle handle;

    public a_2(FileHandle handle) {
        super(handle.path(), handle.type());
        this.handle = handle;
    }

    /**
     * exists.
     */
    public boolean c() {
        return handle.exists();
    }

    /**
     * list: the files of this directory.
     */
    public a_2[] g() {
        FileHandle[] children = handle.list();
        a_2[] result = new a_2[children.length];
        for (int i = 0; i < children.length; i++) {
            result[i] = new a_2(children[i]);
        }
        return result;
    }

    /**
     * name.
     */
    public String h() {
        return handle.name();
    }

    /**
     * readString.
     */
    public String n() {
        return handle.readString();
    }

    @Override
    public InputStream read() {
        return handle.read();
    }

    @Override
    public long length() {
        return handle.length();
    }

    @Override
    public boolean exists() {
        return handle.exists();
    }

    @Override
    public boolean isDirectory() {
        return handle.isDirectory();
    }

    @Override
    public FileHandle[] list() {
        return handle.list();
    }

    @Override
    public FileHandle child(String name) {
        return new a_2(handle.child(name));
    }

    @Override
    public FileHandle sibling(String name) {
        return new a_2(handle.sibling(name));
    }

    @Override
    public FileHandle parent() {
        return new a_2(handle.parent());
    }
}
