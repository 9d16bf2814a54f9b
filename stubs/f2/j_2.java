package f2;

import com.badlogic.gdx.utils.JsonReader;

/**
 * Stands for libgdx's JsonReader (com.badlogic.gdx.utils.JsonReader) under its obfuscated name,
 * with the one-letter member the game code calls.
 */
public class j_2 extends JsonReader {
    /**
     * parse of a JSON text.
     */
    public k_2 o(String json) {
        return new k_2(parse(json));
    }
}
