/*
 * Plain mutable rectangle of four float edges with no behavior.
 */
package app.model;

public class FloatRect {
    public float left, top, right, bottom;
}
