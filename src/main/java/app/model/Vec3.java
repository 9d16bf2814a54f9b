/*
 * Plain mutable three-component float vector with no behavior.
 */
package app.model;

public class Vec3 {
    public float x, y, z;
}
