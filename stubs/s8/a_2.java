package s8;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stands for Gson's TypeToken under its obfuscated name: an anonymous subclass captures its type
 * argument, which e() (getType) gives as Gson's TypeToken would.
 */
public abstract class a_2<T> {
    private final Type type;

    protected a_2() {
        Type superclass = getClass().getGenericSuperclass();
        type = TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }

    /** getType */
    public Type e() {
        return type;
    }
}
