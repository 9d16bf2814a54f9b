/*
 * Turns a fragment shader source into an animated skin. The source's custom-parameter block is
 * parsed into a per-key map shared through the static paramCache, then rewritten as #define lines
 * from the cached values. The result is compiled with shader/vertex.glsl into a SpriteBatch
 * shader. The constructor runs parseParams, applyCustomParams and createFrameBuffer in that order,
 * because the rewrite reads the cache the parse fills and compilation reads the rewritten source.
 * render draws through that shader into a square frame buffer and wraps the result as an
 * AtlasRegion; it is throttled by the frame interval and skipped while the user count is zero.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

import app.catalog.GameSettings;

public class AnimSkin {

    /**
     * Side of the square frame buffer in pixels, textureScale times 256; a scale of 1.5 gives 384.
     * createFrameBuffer recomputes it, so a changed scale applies to skins built after the change.
     */
    private static int textureSize = (int) (GameSettings.GraphicsSettings.textureScale * 256f);
    /**
     * Minimum milliseconds between renders, read once when the class loads; with a targetFps of
     * 30, integer division gives 33.
     */
    private static long frameIntervalMs = 1_000 / GameSettings.GraphicsSettings.targetFps;

    /**
     * Parameter maps keyed by skin key and shared by every instance, so values set through one
     * AnimSkin are still there when another with the same key is built.
     */
    public static final HashMap<String, HashMap<String, AnimSkinParam>> paramCache = new HashMap<>();

    /**
     * One tunable shader constant. Its JSON gives name, desc, min and max, which default to an
     * empty string or 0 when absent. The starting value comes from the shader line, not from the
     * JSON.
     */
    public static class AnimSkinParam {
        public String name;
        public String description;
        public float minValue;
        public float maxValue;
        public float value;
        public boolean isToggle = false;
        public float defaultValue;

        public AnimSkinParam(String data, float defVal) {
            JsonValue param = jsonParser.parse(data);
            this.name = param.has("name") ? param.getString("name") : "";
            this.description = param.has("desc") ? param.getString("desc") : "";
            this.minValue = param.has("min") ? param.getFloat("min") : 0;
            this.maxValue = param.has("max") ? param.getFloat("max") : 0;
            this.value = defVal;
            this.defaultValue = defVal;
        }

        public float getValue() { return value; }

        /**
         * Used by AnimSkin.resetParams to return to the value the shader line first gave.
         */
        public void resetValue() { this.value = defaultValue; }

        @Override
        public String toString() {
            return "AnimSkinParams{" +
                    "key='" + name + '\'' +
                    ", curVal=" + value +
                    ", defVal=" + defaultValue +
                    '}';
        }
    }

    /**
     * Once parseParams returns, this is the same map object as paramCache.get(key), so edits
     * through either one are shared.
     */
    public HashMap<String, AnimSkinParam> paramMap;

    private final SpriteBatch batch;
    private FrameBuffer frameBuffer;
    private final Texture sourceTexture;
    /**
     * Number of users; while it is 0, render returns the stored frame instead of drawing.
     */
    private int users;
    private String source;
    public final String key;
    /**
     * Last rendered frame; it stays null until the first draw that passes the user check.
     */
    public TextureAtlas.AtlasRegion frame;
    /**
     * Both markers must be present, with the begin marker first, before parameters are parsed or
     * rewritten. parseParams also expects a two-character line break right after the begin marker.
     */
    private final String beginMarker = "//-----BEGIN CUSTOM PARAMS-----";
    private final String endMarker = "//-----END CUSTOM PARAMS-----";

    private long lastRenderTime;

    static final JsonReader jsonParser = new JsonReader();

    public AnimSkin(String key, String source) {
        this.batch = new SpriteBatch();
        // The batch needs a texture to draw. At 0 by 0 this one carries no image data, so the
        // pixels written come from the shader.
        this.sourceTexture = new Texture(0, 0, Pixmap.Format.RGB565);
        this.users = 0;
        this.key = key;
        this.source = source;
        parseParams();
        applyCustomParams();
        createFrameBuffer();
    }

    private void applyCustomParams() {
        // Rebuilds the block between the markers from the cached values. A toggle becomes a bare
        // #define only when its value is above 0. A number becomes "#define NAME value", so SPEED
        // at 2.0 gives "#define SPEED 2.0".
        int beginToken = source.indexOf(beginMarker);
        int endToken = source.indexOf(endMarker);
        if (beginToken == -1 || endToken == -1 || beginToken >= endToken) {
            return;
        }
        String script = beginMarker + "\r\n";
        for (Map.Entry<String, AnimSkinParam> paramEntry: paramCache.get(key).entrySet()) {
            if (paramEntry.getValue().isToggle) {
                if (paramEntry.getValue().value > 0) {
                    script += "#define " + paramEntry.getKey() + "\r\n";
                }
            } else {
                script += "#define " + paramEntry.getKey() + " " + paramEntry.getValue().value + "\r\n";
            }
        }
        script += endMarker + "\r\n";
        log("APPLY CUSTOM PARAMS ON " + key);
        log(script);
        // Text before the begin marker, and text from the original end marker onward, is kept
        // unchanged around the new block.
        source = source.substring(0, beginToken) + script + source.substring(endToken);
    }

    private ShaderProgram compileShader() {
        // Cleared before compiling; ShaderProgram.pedantic is static, so this changes it for every shader.
        ShaderProgram.pedantic = false;
        String vertexShader = Gdx.files.internal("shader/vertex.glsl")
                .readString();
        ShaderProgram shader = new ShaderProgram(vertexShader, this.source);
        // An error here reaches the constructor's caller after createFrameBuffer frees the skin's
        // buffers; SkinManager catches it and skips the skin.
        if (!shader.isCompiled()) {
            log("AnimSkin Shader: " + shader.getLog());
            throw new GdxRuntimeException(
                "Couldn't compile AnimSkin shader: \n" + shader.getLog()
            );
        }
        return shader;
    }

    private void createFrameBuffer() {
        textureSize = (int) (GameSettings.GraphicsSettings.textureScale * 256f);
        // RGB888 with no depth buffer, so the color texture carries no alpha channel.
        this.frameBuffer = new FrameBuffer(
                Pixmap.Format.RGB888, textureSize, textureSize, false
        );
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        this.frameBuffer.getColorBufferTexture().setFilter(filter, filter);
        ShaderProgram shader;
        try {
            shader = compileShader();
        } catch (GdxRuntimeException e) {
            // The caller skips the skin, so what was made for it is freed here.
            dispose();
            throw e;
        }
        this.batch.setShader(shader);
    }

    // logging is disabled
    private void log(String message) {}

    /**
     * Each non-empty line of the block is split at "//" into a define part and a JSON part. The
     * define part is then split at spaces, so words[1] is the name. Two words make a toggle,
     * stored as 1, or as -1 when the line starts with "//". Three or more words make a number
     * taken from words[2], and such a line is dropped when it is commented out. For example,
     * "#define GLOW //{"name":"Glow"}" gives a toggle GLOW with value 1.
     */
    private void parseParams() {
        HashMap<String, AnimSkinParam> result = new HashMap<>();
        int beginToken = source.indexOf(beginMarker);
        int endToken = source.indexOf(endMarker);
        if (beginToken == -1 || endToken == -1 || beginToken >= endToken) {
            //pass
        } else {
            // skip the marker and the line break after it
            String marker = source.substring(beginToken + beginMarker.length() + 2, endToken);
            for (String line : marker.split("\r\n")) {
                if (line.isEmpty()) continue;
                boolean isDisabled = line.startsWith("//");
                if (isDisabled) {
                    line = line.substring(2);
                }
                //todo: can fail here
                String[] lineParts = line.split("//");
                String info = lineParts[0];
                String config = lineParts[1];
                String[] words = info.split(" ");
                String paramName = words[1];
                if (words.length == 2) {
                    //toggle param
                    AnimSkinParam param = new AnimSkinParam(config, isDisabled ? -1 : 1);
                    // A toggle always spans -1 to 1, whatever min and max its JSON gives.
                    param.minValue = -1;
                    param.maxValue = 1;
                    param.isToggle = true;
                    result.put(paramName, param);
                } else if (!isDisabled) {
                    float value = Float.parseFloat(words[2]);
                    result.put(
                            paramName,
                            new AnimSkinParam(config, value)
                    );
                }
            }
        }

        // The first time, result becomes the cache entry. After that, only new names are added, so
        // existing values are kept. With no parameters, the lines after the loop still make the
        // entry and set paramMap.
        for (Map.Entry<String, AnimSkinParam> newParam : result.entrySet()) {
            if (!paramCache.containsKey(this.key)) {
                paramCache.put(this.key, result);
                this.paramMap = result;
                continue;
            }
            HashMap<String, AnimSkinParam> oldParamMap = paramCache.get(this.key);
            //TODO: What about REMOVED params?
            for (Map.Entry<String, AnimSkinParam> param : result.entrySet()) {
                if (!oldParamMap.containsKey(param.getKey())) {
                    oldParamMap.put(param.getKey(), param.getValue());
                }
            }
            this.paramMap = oldParamMap;
        }
        paramCache.putIfAbsent(this.key, result);
        this.paramMap = paramCache.get(this.key);

        log("DEFAULT CUSTOM PARAMS OF " + this.key);
        for (Map.Entry<String, AnimSkinParam> newParam : result.entrySet()) {
            log(newParam.getKey() + ": " + newParam.getValue());
        }
    }

    /**
     * Called for every skin by SkinManager.resetAnims; render then keeps returning the old frame
     * until something acquires the skin again.
     */
    public void resetUsers() {
        this.users = 0;
    }

    /**
     * Also reached from createFrameBuffer when compilation fails, before the batch has been given
     * a shader.
     */
    public void dispose() {
        this.frameBuffer.dispose();
        this.batch.dispose();
        this.sourceTexture.dispose();
        if (this.frame != null) {
            this.frame.getTexture().dispose();
        }
    }

    /**
     * Returns the stored frame, which may be null, in two cases. The first is when less than
     * frameIntervalMs has passed, for example 20 ms after the last draw with a 33 ms interval. The
     * second is when the user count is 0. Otherwise it draws, with u_time taken from
     * GameRenderer.time.
     */
    public TextureAtlas.AtlasRegion render() {
        long currentTime = System.currentTimeMillis();

        if ((int) (currentTime - lastRenderTime) < frameIntervalMs && this.frame != null) {
            return this.frame;
        }

        if (this.users == 0) {
            return this.frame;
        }

        // FrameBuffer.begin sets the viewport to the buffer's square, and the batch's default
        // projection covers the screen, so a screen-sized draw fills the whole buffer.
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();

        this.frameBuffer.begin();
        this.batch.begin();
        this.batch.setColor(0, 1, 1, 0.8f);
        this.batch.getShader().setUniformf("u_time", GameRenderer.time);

        this.batch.draw(this.sourceTexture, 0, 0, width, height);

        this.batch.end();
        this.frameBuffer.end();

        // Each draw creates a new region that wraps the same color-buffer texture.
        TextureRegion atlas = new TextureRegion(this.frameBuffer.getColorBufferTexture());
        this.frame = new TextureAtlas.AtlasRegion(atlas);
        // The time is taken after drawing, so the interval is counted from the end of this draw.
        lastRenderTime = System.currentTimeMillis();
        return this.frame;
    }

    /**
     * Resets values in the shared map, so every AnimSkin with this key sees the defaults. The
     * shader only picks them up when an AnimSkin for this key is built again, because
     * applyCustomParams runs only in the constructor.
     */
    public void resetParams() {
        for (Map.Entry<String, AnimSkinParam> param: this.paramMap.entrySet()) {
            param.getValue().resetValue();
        }
    }

    /**
     * acquire and retain both add one to the count, and release subtracts one.
     */
    public void acquire() {
        this.users++;
    }
    public void retain() {
        this.users++;
    }
    public void release() {
        this.users--;
    }
}
