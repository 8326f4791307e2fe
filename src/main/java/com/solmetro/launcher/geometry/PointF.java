/*
 * Immutable float point compared by exact coordinate values with ==, with no tolerance applied.
 */
package com.solmetro.launcher.geometry;

public class PointF {
    private final float x;
    private final float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof PointF) {
            PointF that = (PointF) other;
            // Because == is used, 0.0f equals -0.0f, and a NaN coordinate makes a point unequal
            // even to itself.
            result = that.x == this.x && that.y == this.y;
        }
        return result;
    }

    /**
     * 0.0f and -0.0f are equal above, so both hash as 0.0f.
     */
    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x == 0f ? 0f : x) + Float.floatToIntBits(y == 0f ? 0f : y);
    }
}
