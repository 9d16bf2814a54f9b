package f2;

import com.badlogic.gdx.utils.IntMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands for libgdx's IntMap (com.badlogic.gdx.utils.IntMap) under its obfuscated name: wraps an
 * IntMap, with the members the game code calls. Iterating gives a snapshot of the entries as
 * {@link b_2}, whose key and value are also named a and b.
 */
public class h_2<V> implements Iterable<h_2.b_2<V>> {
    private final IntMap<V> map;

    /**
     * An entry: key and value.
     */
    public static class Entry<V> {
        public int key;
        public V value;
    }

    /**
     * IntMap.Entry under its obfuscated name: a is the key and b the value.
     */
    public static class b_2<V> extends Entry<V> {
        public int a;
        public V b;

        b_2(int key, V value) {
            this.key = key;
            this.value = value;
            this.a = key;
            this.b = value;
        }
    }

    public h_2() {
        map = new IntMap<>();
    }

    public h_2(int initialCapacity) {
        map = new IntMap<>(initialCapacity);
    }

    public V get(int key) {
        return map.get(key);
    }

    public V put(int key, V value) {
        return map.put(key, value);
    }

    /**
     * put.
     */
    public V l(int key, V value) {
        return map.put(key, value);
    }

    /**
     * put.
     */
    public V putCell(int key, V value) {
        return map.put(key, value);
    }

    public V remove(int key) {
        return map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    /**
     * entries.
     */
    public Iterable<b_2<V>> c() {
        return this;
    }

    @Override
    public Iterator<b_2<V>> iterator() {
        List<b_2<V>> entries = new ArrayList<>(map.size);
        for (IntMap.Entry<V> entry : map.entries()) {
            entries.add(new b_2<>(entry.key, entry.value));
        }
        return entries.iterator();
    }
}
