/*
 * Standalone screen that draws a premium skin image full screen, with a rendered name label across
 * its middle. create sets the skin to bbear and starts the label upload. Both textures arrive
 * later on the render thread, so render draws nothing until the skin texture exists and leaves out
 * the label until it exists. The skin is drawn through the default shader, with u_time running at
 * twice real time.
 */
package app.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.catalog.GameSettings;

public class PremiumSkinScreen extends ApplicationAdapter {

    SpriteBatch batch;
    Texture skinTexture;
    private Texture overlayTexture;

    private int width;
    private int height;
    /**
     * Yellow tint for the label; the batch color is multiplied into the texture's colors.
     */
    private final Color overlayColor = new Color(1f, 222f/255f, 79f/255f, 1f);
    private String devName = "dev\ud83d\udc8e";
    private String skinName = "";

    float time = 0.0f;

    @Override
    public void dispose() {
        this.batch.dispose();
        if (this.skinTexture != null) this.skinTexture.dispose();
        if (this.overlayTexture != null) this.overlayTexture.dispose();
    }

    @Override
    public void create() {
        this.batch = new SpriteBatch();

        setSkinName("bbear");
        loadOverlay(this.devName);

        this.width = Gdx.graphics.getWidth();
        this.height = Gdx.graphics.getHeight();

        ShaderProgram shader = Shaders.createDefault();
        this.batch.setShader(shader);
        shader.bind();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The skin texture is loaded by a runnable posted after create, so the first frames may
        // have none.
        if (this.skinTexture == null) return;

        time += Gdx.graphics.getDeltaTime();

        this.batch.begin();
        this.batch.setColor(1f, 1f, 1f, 0.8f);
        this.batch.getShader().setUniformf("u_time", time * 2f);

        this.batch.draw(skinTexture, 0, 0, width, height);
        this.batch.setColor(overlayColor);
        if (this.overlayTexture != null) {
            // The label is half the screen tall and starts a quarter of the height below 0.18 of
            // the screen. With a height of 1000 it spans y = -70 to 430.
            this.batch.draw(this.overlayTexture, 0, this.height * 0.18f - this.height/4, width, this.height/2);
        }
        this.batch.end();
    }

    private void loadSkinTexture() {
        this.skinTexture = new Texture(
                Gdx.files.internal(String.format("skins/prem_skins/%s.png", skinName)));
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        this.skinTexture.setFilter(filter, filter);
    }

    public String getDevName() { return devName; }

    private void setOverlay(Texture texture) {
        this.overlayTexture = texture;
    }

    public void selectSkin(String name) {
        // Returns early for the dev name. For any other name, the old label is disposed now and
        // the new one is stored when its upload runs.
        if (this.devName.equals(name)) return;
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
        if (skinTexture != null) skinTexture.dispose();

        // Posted so the texture is created on the render thread, where the GL context is current;
        // the field is replaced when the runnable runs.
        Gdx.app.postRunnable(() -> loadSkinTexture());
    }
}
