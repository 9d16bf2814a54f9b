package app.game;

import a2.f_2;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.catalog.GameSettings;

public class SkinTextures {

    public static f_2.b_2 createPlaceholder() {
        z1.k_2 config = new z1.k_2(2, 2, GameSettings.defaultTextureFormat);
        // Draws a 2x2 pixmap: light grey fill, then white at (1,1).
        config.D(0.84f, 0.84f, 0.84f, 1f);
        config.u(1, 1, 1);
        config.D(1.0f, 1.0f, 1.0f, 1.0f);
        // (int)(1*0.945) is 0, so the radius is 0.
        config.u(1, 1, (int) (1 * 0.945));
        z1.m_2 textures =
                new z1.m_2(config, GameSettings.defaultTextureFormat, true);
        z1.m_2.a_2 nf = z1.m_2.a_2.Linear;
        textures.u(nf, nf);
        // The pixmap is disposed after upload and is no longer needed.
        config.c();
        return new f_2.b_2(
                textures,
                0, 0,
                textures.F(),
                textures.D()
        );
    }

    /**
     * Runs posted; the bitmap is recycled after upload and must not be reused by the caller.
     */
    public static void uploadTexture(final Bitmap bitmap, final int width, final int height, final z1.k_2.Format format, final SkinManager.TextureCallback callback) {
        v1.g_2.a.y(new Runnable() {
            @Override
            public void run() {
                z1.m_2 texture = new z1.m_2(width, height, format);
                int id = texture.t();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
                // Uploads straight to the GL texture, bypassing the texture's own data.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                bitmap.recycle();
                if (callback != null) callback.onLoaded(texture);
            }
        });
    }

    /**
     * A null bitmap is dropped and the callback is never called.
     */
    public static void uploadBitmap(Bitmap bitmap, z1.k_2.Format format, SkinManager.TextureCallback callback) {
        if (bitmap != null) {
            uploadTexture(bitmap, bitmap.getWidth(), bitmap.getHeight(), format, callback);
        }
    }
}
