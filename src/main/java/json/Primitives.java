/*
 * Keeps lookup tables between the nine primitive types, void included, and their wrapper classes.
 * The tables are built once in a static block and wrapped as unmodifiable maps. isPrimitive
 * answers by a key lookup in the primitive-to-wrapper table.
 */
package json;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Primitives {

	/** A map of primitive types to their corresponding wrapper types. */
	private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;

	/** A map of wrapper types to their corresponding primitive types. */
	private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

	static {
		final Map<Class<?>, Class<?>> primToWrap = new HashMap<>(16);
		final Map<Class<?>, Class<?>> wrapToPrim = new HashMap<>(16);

		add(primToWrap, wrapToPrim, Boolean.TYPE, Boolean.class);
		add(primToWrap, wrapToPrim, Byte.TYPE, Byte.class);
		add(primToWrap, wrapToPrim, Character.TYPE, Character.class);
		add(primToWrap, wrapToPrim, Double.TYPE, Double.class);
		add(primToWrap, wrapToPrim, Float.TYPE, Float.class);
		add(primToWrap, wrapToPrim, Integer.TYPE, Integer.class);
		add(primToWrap, wrapToPrim, Long.TYPE, Long.class);
		add(primToWrap, wrapToPrim, Short.TYPE, Short.class);
		add(primToWrap, wrapToPrim, Void.TYPE, Void.class);

		PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primToWrap);
		WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wrapToPrim);
	}

	private static void add(final Map<Class<?>, Class<?>> primitiveToWrap, final Map<Class<?>, Class<?>> wrapToPrim,
													final Class<?> primitive, final Class<?> wrapper) {
		// Both maps are filled in the same call, so each stays the exact inverse of the other.
		primitiveToWrap.put(primitive, wrapper);
		wrapToPrim.put(wrapper, primitive);
	}

	public static boolean isPrimitive(final Type type) {
		// True only for the nine primitive Class objects such as int.class; wrapper classes like
		// Integer.class and parameterized types give false.
		return PRIMITIVE_TO_WRAPPER.containsKey(type);
	}

}
