package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.catalog.GameSettings;

public class PremiumSkinScreen extends v1.b_2 {

    SpriteBatch batch;
    Texture skinTexture;
    private Texture overlayTexture;

    private int width;
    private int height;
    private final Color overlayColor = new Color(1f, 222f/255f, 79f/255f, 1f);
    /**
     * The default overlay name; selectSkin ignores it as a no-op.
     */
    private String devName = "dev\ud83d\udc8e";
    private String skinName = "";

    float time = 0.0f;

    @Override
    public void c() {
        this.batch.dispose();
        if (this.skinTexture != null) this.skinTexture.dispose();
        if (this.overlayTexture != null) this.overlayTexture.dispose();
    }

    @Override
    public void d() {
        this.batch = new SpriteBatch();

        // Changes the name from "" so the first texture load is queued.
        setSkinName("bbear");
        loadOverlay(this.devName);

        this.width = v1.g_2.b.getWidth();
        this.height = v1.g_2.b.getHeight();

        ShaderProgram shader = Shaders.createDefault();
        this.batch.setShader(shader);
        shader.bind();
    }

    @Override
    public void f() {
        // Cleared with zero alpha, so the screen is transparent.
        v1.g_2.g.c(0f, 0f, 0f, 0f);
        v1.g_2.g.H(16384);
        if (this.skinTexture == null) return;

        time += v1.g_2.b.e();

        this.batch.begin();
        this.batch.setColor(1f, 1f, 1f, 0.8f);
        this.batch.getShader().setUniformf("u_time", time * 2f);

        this.batch.draw(skinTexture, 0, 0, width, height);
        this.batch.setColor(overlayColor);
        if (this.overlayTexture != null) {
            // Half the screen tall, placed at 0.18*height - height/4.
            this.batch.draw(this.overlayTexture, 0, this.height * 0.18f - this.height/4, width, this.height/2);
        }
        this.batch.end();
    }

    private void loadSkinTexture() {
        this.skinTexture = new Texture(
                v1.g_2.e.a(String.format("skins/prem_skins/%s.png", skinName)));
        Texture.TextureFilter lf = Texture.TextureFilter.Linear;
        this.skinTexture.setFilter(lf, lf);
    }

    public String getDevName() { return devName; }

    private void setOverlay(Texture texture) {
        this.overlayTexture = texture;
    }

    public void selectSkin(String name) {
        if (this.devName.equals(name)) return;
        // The old overlay is disposed before the new upload lands, so f() can draw a disposed
        // texture until setOverlay runs.
        if (this.overlayTexture != null) this.overlayTexture.dispose();
        loadOverlay(name);
    }

    private void loadOverlay(String name) {
        SkinTextures.uploadBitmap(
                NameBitmaps.getInstance().render(name),
                GameSettings.alphaTextureFormat,
                (texture) -> setOverlay(texture)
        );
    }

    public void setSkinName(final String skinName) {
        if (this.skinName.equals(skinName)) return;
        this.skinName = skinName;
        // The old texture is disposed at once, and the field keeps pointing to it until the posted
        // load replaces it.
        if (skinTexture != null) skinTexture.dispose();

        // Loaded in a posted runnable, since new textures need the GL thread.
        v1.g_2.a.y(() -> loadSkinTexture());
    }
}
