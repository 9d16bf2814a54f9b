package app.game;

import com.badlogic.gdx.graphics.Color;

import a2.e_2;

import b2.n_2;

import app.catalog.GameSettings;

public class PremiumSkinScreen extends v1.b_2 {

    e_2 batch;
    z1.m_2 skinTexture;
    private z1.m_2 overlayTexture;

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
        this.batch.c();
        if (this.skinTexture != null) this.skinTexture.c();
        if (this.overlayTexture != null) this.overlayTexture.c();
    }

    @Override
    public void d() {
        this.batch = new e_2();

        // Changes the name from "" so the first texture load is queued.
        setSkinName("bbear");
        loadOverlay(this.devName);

        this.width = v1.g_2.b.getWidth();
        this.height = v1.g_2.b.getHeight();

        n_2 shader = Shaders.createDefault();
        this.batch.K(shader);
        shader.s();
    }

    @Override
    public void f() {
        // Cleared with zero alpha, so the screen is transparent.
        v1.g_2.g.c(0f, 0f, 0f, 0f);
        v1.g_2.g.H(16384);
        if (this.skinTexture == null) return;

        time += v1.g_2.b.e();

        this.batch.r();
        this.batch.G(1f, 1f, 1f, 0.8f);
        this.batch.C().setUniformf("u_time", time * 2f);

        this.batch.v(skinTexture, 0, 0, width, height);
        this.batch.H(overlayColor);
        if (this.overlayTexture != null) {
            // Half the screen tall, placed at 0.18*height - height/4.
            this.batch.v(this.overlayTexture, 0, this.height * 0.18f - this.height/4, width, this.height/2);
        }
        this.batch.z();
    }

    private void loadSkinTexture() {
        this.skinTexture = new z1.m_2(
                v1.g_2.e.a(String.format("skins/prem_skins/%s.png", skinName)));
        z1.m_2.a_2 lf = z1.m_2.a_2.Linear;
        this.skinTexture.u(lf, lf);
    }

    public String getDevName() { return devName; }

    private void setOverlay(z1.m_2 texture) {
        this.overlayTexture = texture;
    }

    public void selectSkin(String name) {
        if (this.devName.equals(name)) return;
        // The old overlay is disposed before the new upload lands, so f() can draw a disposed
        // texture until setOverlay runs.
        if (this.overlayTexture != null) this.overlayTexture.c();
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
        if (skinTexture != null) skinTexture.c();

        // Loaded in a posted runnable, since new textures need the GL thread.
        v1.g_2.a.y(() -> loadSkinTexture());
    }
}
