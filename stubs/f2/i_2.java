package f2;

import com.badlogic.gdx.utils.IntSet;

/**
 * Stands for libgdx's IntSet (com.badlogic.gdx.utils.IntSet) under its obfuscated name: wraps an
 * IntSet, with the members the game code calls under their several names; the field a is its
 * size.
 */
public class i_2 {
    private final IntSet set;
    /**
     * size.
     */
    public int a;

    public i_2() {
        set = new IntSet();
    }

    public i_2(int initialCapacity) {
        set = new IntSet(initialCapacity);
    }

    /**
     * add.
     */
    public boolean a(int value) {
        boolean added = set.add(value);
        a = set.size;
        return added;
    }

    public boolean add(int value) {
        return a(value);
    }

    /**
     * clear.
     */
    public void c() {
        set.clear();
        a = set.size;
    }

    public void clear() {
        c();
    }

    public void reset() {
        c();
    }

    /**
     * contains.
     */
    public boolean d(int value) {
        return set.contains(value);
    }

    public boolean contains(int value) {
        return set.contains(value);
    }

    public boolean containsId(int value) {
        return set.contains(value);
    }

    public boolean remove(int value) {
        boolean removed = set.remove(value);
        a = set.size;
        return removed;
    }

    public boolean removeId(int value) {
        return remove(value);
    }

    /**
     * The values, as an array.
     */
    public int[] toArray() {
        return set.iterator().toArray().toArray();
    }
}
