package m8;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stands for Gson under its obfuscated name and members; hands on to a Gson instance.
 */
public class f_2 {
    private final Gson gson = new Gson();

    /** fromJson(String, Type) */
    public <T> T h(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** toJson(Object) */
    public String p(Object src) {
        return gson.toJson(src);
    }
}
