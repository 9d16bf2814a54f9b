package f2;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Stands for libgdx's JsonValue (com.badlogic.gdx.utils.JsonValue) under its obfuscated name:
 * wraps a parsed value, with the one-letter members the game code calls.
 */
public class k_2 {
    private final JsonValue value;

    public k_2(JsonValue value) {
        this.value = value;
    }

    /**
     * getFloat of the named child.
     */
    public float q(String name) {
        return value.getFloat(name);
    }

    /**
     * getString of the named child.
     */
    public String r(String name) {
        return value.getString(name);
    }

    /**
     * has: whether a child of that name exists.
     */
    public boolean t(String name) {
        return value.has(name);
    }
}
