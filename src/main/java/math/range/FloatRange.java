package math.range;

/**
 * A closed range of floats, from min to max.
 */
public class FloatRange {
    public final float min;
    public final float max;

    /**
     * Bounds are stored as given, so callers pass min first.
     */
    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
