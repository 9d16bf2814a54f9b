/*
 * Static helpers that widen an offset by the part of a corner radius a 45-degree point leaves
 * uncovered, optionally scaling the offset by 1.5 first.
 */
package ui.overlay;

import app.graphics.BaseWrapper;

public class ShapeMath extends BaseWrapper {
   static final double cos45 = Math.cos(Math.toRadians(45.0D));

   /**
    * When addCorners is set, adds radius times (1 - cos 45°), about 0.293 of the radius; e.g.
    * value 10 and radius 20 give about 15.86.
    */
   public static float adjustOffset(float value, float radius, boolean addCorners) {
      float result = value;
      if (addCorners) {
         double base = (double)value;
         double factor = 1.0D - cos45;
         double corner = (double)radius;
         Double.isNaN(corner);
         Double.isNaN(base);
         result = (float)(base + factor * corner);
      }

      return result;
   }

   /**
    * The value is multiplied by 1.5 in both branches; e.g. value 10 and radius 20 give about 20.86
    * with corners, and 15 without.
    */
   public static float scaleOffset(float value, float radius, boolean addCorners) {
      if (addCorners) {
         double base = (double)(value * 1.5F);
         double factor = 1.0D - cos45;
         double corner = (double)radius;
         Double.isNaN(corner);
         Double.isNaN(base);
         return (float)(base + factor * corner);
      } else {
         return value * 1.5F;
      }
   }

   /**
    * Only subclasses can construct it, and null is passed to the base class.
    */
   protected ShapeMath() {
      super(null);
   }
}
