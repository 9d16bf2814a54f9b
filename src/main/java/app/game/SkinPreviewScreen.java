package app.game;

import com.badlogic.gdx.graphics.Color;

import a2.e_2;
import a2.f_2;

import b2.n_2;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.Action;

import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;

public class SkinPreviewScreen extends v1.b_2 {

    e_2 batch;
    private AnimSkin animSkin;
    private int width;
    private int height;

    private a2.b_2 font;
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
    public void c() {
        this.batch.c();
        this.font.t().d().c();
        this.font.c();
        if (this.animSkin != null) {
            this.animSkin.dispose();
        }
    }

    @Override
    public void d() {
        this.batch = new e_2();
        z1.m_2 fontTexture = new z1.m_2(v1.g_2.e.a("font/font.png"));
        z1.m_2.a_2 lf = z1.m_2.a_2.Linear;
        fontTexture.u(lf, lf);
        this.font = new a2.b_2(
                v1.g_2.e.a("font/font.fnt"),
                new a2.g_2(fontTexture),
                false);
        this.font.t().d().u(lf, lf);
        this.font.s().j(0.2f);
        this.fontColor = new Color(1f, 1f, 1f, 0.85f);
        this.width = v1.g_2.b.getWidth();
        this.height = v1.g_2.b.getHeight();

        // Copies the effect names in iteration order; skinIndex refers to this list.
        this.skinIterator = MonsterCatalog.effectNames.iterator();
        this.skinNames = new ArrayList<>();
        this.skinIndex = 0;
        while (skinIterator.hasNext()) {
            this.skinNames.add(skinIterator.next());
        }

        n_2 shader = Shaders.createDefault();
        this.batch.K(shader);
        shader.s();
    }

    @Override
    public void f() {
        if (this.darkBackground) {
            v1.g_2.g.c(40f/255f, 40f/255f, 40f/255f, 1f);
        } else {
            v1.g_2.g.c(0f, 0f, 0f, 1f);
        }
        // 16384 is GL_COLOR_BUFFER_BIT.
        v1.g_2.g.H(16384);
        if (this.animSkin == null) return;

        time += v1.g_2.b.e();
        // Shared with AnimSkin.render, which reads GameRenderer.time for u_time.
        GameRenderer.time = time;

        f_2.b_2 frame = this.animSkin.render();
        this.batch.r();
        this.batch.C().setUniformf("u_time", time * 2f);
        this.batch.t(frame, 0, 0, width, height);
        if (this.showEjects) {
            // Ejected pieces: small copies of the skin circling the centre.
            float size = this.height / 8f;
            for (int i = 0; i < 8; i++) {
                double angle = i * Math.PI / 4 + time;
                this.batch.t(frame, width / 2f + (float) Math.cos(angle) * width / 3f - size / 2,
                        height / 2f + (float) Math.sin(angle) * height / 3f - size / 2, size, size);
            }
        }

        this.font.x(this.fontColor);
        this.font.r(
                this.batch,
                String.valueOf(Math.min(v1.g_2.b.c(), GameSettings.GraphicsSettings.targetFps)),
                0, this.height * 0.1f);
        this.batch.z();
    }

    private void loadSkinNow(String skinName) {
        // A name not in the list sets skinIndex to -1, and loadCurrentSkin then fails.
        this.skinIndex = this.skinNames.indexOf(skinName);
        // The previous AnimSkin is disposed before it is replaced.
        if (this.animSkin != null) {
            this.animSkin.dispose();
        }
        this.animSkin = new AnimSkin(skinName,
                v1.g_2.e.a("shader/askins/" + skinName + ".glsl" )
                        .n());
        // Without a user, render() would return null.
        this.animSkin.retain();
        if (this.onReady != null) {
            this.onReady.apply(this);
            // onReady is called only after the first skin load.
            this.onReady = null;
        }
    }

    public AnimSkin getAnimSkin() { return  this.animSkin; }

    public void loadCurrentSkin() {
        String skinName = this.skinNames.get(this.skinIndex);
        switchSkin(skinName);
    }

    public void switchSkin(final String skinName) {
        v1.g_2.a.y(() -> loadSkinNow(skinName));
    }

    public String getSkinName() {
        return this.skinNames.get(this.skinIndex);
    }

    public void nextSkin() {
        this.skinIndex = (this.skinIndex + 1) % this.skinNames.size();
        loadCurrentSkin();
    }

    public void previousSkin() {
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
        v1.g_2.a.y(() -> {
            this.skinNames = new ArrayList<>(MonsterCatalog.effectNames);
            this.skinIndex = Math.max(0, this.skinNames.indexOf(GameSettings.selectedSkin));
            loadCurrentSkin();
        });
    }
}
