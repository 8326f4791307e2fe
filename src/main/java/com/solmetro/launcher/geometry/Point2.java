/*
 * Immutable integer point. offset and clamp return new instances and leave the receiver unchanged.
 * Equality and hash use both coordinates, so instances can serve as map keys.
 */
package com.solmetro.launcher.geometry;

public class Point2 {
    private final int x;
    private final int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public Point2 offset(int dx, int dy) {
        return new Point2(x + dx, y + dy);
    }

    /**
     * Each axis is first raised to its minimum and then lowered to its maximum, so (5, -3) clamped
     * to 0..4 gives (4, 0). If a minimum exceeds its maximum, the maximum wins.
     */
    public Point2 clamp(int minX, int minY, int maxX, int maxY) {
        int newX = Math.min(Math.max(minX, x), maxX);
        int newY = Math.min(Math.max(minY, y), maxY);
        return new Point2(newX, newY);
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof Point2) {
            Point2 that = (Point2) other;
            result = that.x == this.x && that.y == this.y;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "X = " + x + ", Y = " + y;
    }
}
