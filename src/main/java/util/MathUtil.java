package util;

/**
 * Small number helpers.
 */
public class MathUtil {
    /**
     * Returns value limited to the range min..max.
     */
    public static double clamp(double value, double min, double max) {
        // If min is above max, min is returned. A NaN value comes back as NaN.
        return Math.max(min, Math.min(max, value));
    }
}
