package collection;

/**
 * libgdx's IntMap under the name the catalog code uses: the map of {@link f2.h_2}, whose Entry
 * (key, value) is that of f2.h_2.
 */
public class IntKeyedMap<V> extends f2.h_2<V> {
}
