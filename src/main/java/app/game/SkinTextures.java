/*
 * Texture helpers: one builds a tiny disc placeholder texture, the other posts Android Bitmaps to
 * the render thread to upload them into new libGDX textures. The uploaded texture is handed to a
 * SkinManager.TextureCallback.
 */
package app.game;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.catalog.GameSettings;

public class SkinTextures {

    public static TextureAtlas.AtlasRegion createPlaceholder() {
        // A 2 by 2 pixmap: a light grey circle of radius 1 at its centre, then white drawn over
        // it. The texture is built with mipmaps.
        Pixmap pixmap = new Pixmap(2, 2, GameSettings.defaultTextureFormat);
        pixmap.setColor(0.84f, 0.84f, 0.84f, 1f);
        pixmap.fillCircle(1, 1, 1);
        pixmap.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        pixmap.fillCircle(1, 1, (int) (1 * 0.945));
        Texture texture =
                new Texture(pixmap, GameSettings.defaultTextureFormat, true);
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        texture.setFilter(filter, filter);
        // The pixels are uploaded when the texture is created, so the pixmap is freed here.
        pixmap.dispose();
        return new TextureAtlas.AtlasRegion(
                texture,
                0, 0,
                texture.getWidth(),
                texture.getHeight()
        );
    }

    public static void uploadTexture(final Bitmap bitmap, final int width, final int height, final Pixmap.Format format, final SkinManager.TextureCallback callback) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Creating an empty texture of the given size and format provides a GL handle.
                // texImage2D then replaces level 0 with the bitmap's pixels and size, while the
                // Texture still reports the width and height passed in.
                Texture texture = new Texture(width, height, format);
                int id = texture.getTextureObjectHandle();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // The bitmap is recycled after the upload, so callers must not use it afterwards.
                bitmap.recycle();
                if (callback != null) callback.onLoaded(texture);
            }
        });
    }

    public static void uploadBitmap(Bitmap bitmap, Pixmap.Format format, SkinManager.TextureCallback callback) {
        // A null bitmap is dropped, and the callback is never called.
        if (bitmap != null) {
            uploadTexture(bitmap, bitmap.getWidth(), bitmap.getHeight(), format, callback);
        }
    }
}
