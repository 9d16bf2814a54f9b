/*
 * Preview screen that cycles through the animated skins in MonsterCatalog.effectNames. It draws
 * the current skin full screen, with an optional ring of eight small copies and an FPS readout.
 * Skin switches are posted to the render thread, where loadSkinNow disposes the old AnimSkin,
 * builds the new one and retains it so that its render draws. onReady runs after the first
 * completed load and is then cleared. render writes its own clock into GameRenderer.time, which
 * AnimSkin reads for u_time.
 */
package app.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.Action;

import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;

public class SkinPreviewScreen extends ApplicationAdapter {

    SpriteBatch batch;
    private AnimSkin animSkin;
    private int width;
    private int height;

    private BitmapFont font;
    private Color fontColor;

    private Iterator<String> skinIterator;
    private int skinIndex;
    private ArrayList<String> skinNames;

    float time = 0.0f;
    private Action<SkinPreviewScreen> onReady;
    private final boolean darkBackground;
    private boolean showEjects;

    public SkinPreviewScreen(Action<SkinPreviewScreen> onReady, boolean darkBackground) {
        this.onReady = onReady;
        this.darkBackground = darkBackground;
    }

    /**
     * The font does not own its texture, which was made apart from it, so both are disposed.
     */
    @Override
    public void dispose() {
        this.batch.dispose();
        this.font.getRegion().getTexture().dispose();
        this.font.dispose();
        if (this.animSkin != null) {
            this.animSkin.dispose();
        }
    }

    @Override
    public void create() {
        this.batch = new SpriteBatch();
        Texture fontTexture = new Texture(Gdx.files.internal("font/font.png"));
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        fontTexture.setFilter(filter, filter);
        this.font = new BitmapFont(
                Gdx.files.internal("font/font.fnt"),
                new TextureRegion(fontTexture),
                false);
        this.font.getRegion().getTexture().setFilter(filter, filter);
        // A scale of 0.2 draws glyphs at a fifth of the size defined in the .fnt file.
        this.font.getData().setScale(0.2f);
        this.fontColor = new Color(1f, 1f, 1f, 0.85f);
        this.width = Gdx.graphics.getWidth();
        this.height = Gdx.graphics.getHeight();

        // Copies the names into a list so skins can be reached by index. skinIndex starts at 0,
        // but no skin loads until switchSkin, loadCurrentSkin or refreshSkins is called.
        this.skinIterator = MonsterCatalog.effectNames.iterator();
        this.skinNames = new ArrayList<>();
        this.skinIndex = 0;
        while (skinIterator.hasNext()) {
            this.skinNames.add(skinIterator.next());
        }

        ShaderProgram shader = Shaders.createDefault();
        this.batch.setShader(shader);
        shader.bind();
    }

    @Override
    public void render() {
        if (this.darkBackground) {
            Gdx.gl.glClearColor(40f/255f, 40f/255f, 40f/255f, 1f);
        } else {
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Nothing is drawn until the first posted load has run.
        if (this.animSkin == null) return;

        time += Gdx.graphics.getDeltaTime();
        GameRenderer.time = time;

        // Returns the previous frame when called inside the skin's frame interval.
        TextureAtlas.AtlasRegion frame = this.animSkin.render();
        this.batch.begin();
        this.batch.getShader().setUniformf("u_time", time * 2f);
        this.batch.draw(frame, 0, 0, width, height);
        if (this.showEjects) {
            // Ejected pieces: small copies of the skin circling the centre.
            float size = this.height / 8f;
            for (int i = 0; i < 8; i++) {
                // Eight copies 45 degrees apart that turn at one radian per second. Each one lies
                // on an ellipse whose radii are a third of the screen width and height.
                double angle = i * Math.PI / 4 + time;
                this.batch.draw(frame, width / 2f + (float) Math.cos(angle) * width / 3f - size / 2,
                        height / 2f + (float) Math.sin(angle) * height / 3f - size / 2, size, size);
            }
        }

        this.font.setColor(this.fontColor);
        this.font.draw(
                this.batch,
                String.valueOf(Math.min(Gdx.graphics.getFramesPerSecond(), GameSettings.GraphicsSettings.targetFps)),
                0, this.height * 0.1f);
        this.batch.end();
    }

    private void loadSkinNow(String skinName) {
        // Keeps skinIndex in step when switchSkin is called with a name directly.
        this.skinIndex = this.skinNames.indexOf(skinName);
        // The previous AnimSkin is disposed before it is replaced.
        if (this.animSkin != null) {
            this.animSkin.dispose();
        }
        this.animSkin = new AnimSkin(skinName,
                Gdx.files.internal("shader/askins/" + skinName + ".glsl" )
                        .readString());
        // Without a user, the skin's render would only return its null frame.
        this.animSkin.retain();
        if (this.onReady != null) {
            this.onReady.apply(this);
            // Cleared so the callback runs only for the first load.
            this.onReady = null;
        }
    }

    public AnimSkin getAnimSkin() { return  this.animSkin; }

    public void loadCurrentSkin() {
        String skinName = this.skinNames.get(this.skinIndex);
        switchSkin(skinName);
    }

    public void switchSkin(final String skinName) {
        Gdx.app.postRunnable(() -> loadSkinNow(skinName));
    }

    public String getSkinName() {
        return this.skinNames.get(this.skinIndex);
    }

    public void nextSkin() {
        // Wraps around: with 10 names, index 9 goes to 0.
        this.skinIndex = (this.skinIndex + 1) % this.skinNames.size();
        loadCurrentSkin();
    }

    public void previousSkin() {
        // Adding size before the modulo keeps the result non-negative: index 0 with 10 names gives
        // 9.
        this.skinIndex = (this.skinIndex + this.skinNames.size() - 1) % this.skinNames.size();
        loadCurrentSkin();
    }

    public void setShowEjects(boolean showEjects) {
        this.showEjects = showEjects;
    }

    /**
     * Reads the skin names again and shows the selected skin, or the first one.
     */
    public void refreshSkins() {
        Gdx.app.postRunnable(() -> {
            this.skinNames = new ArrayList<>(MonsterCatalog.effectNames);
            // indexOf gives -1 when the selected skin is absent, and max turns that into 0.
            this.skinIndex = Math.max(0, this.skinNames.indexOf(GameSettings.selectedSkin));
            loadCurrentSkin();
        });
    }
}
