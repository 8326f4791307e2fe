/*
 * Immutable integer width and height pair with a shared ZERO instance. add returns a new size, and
 * isValid reports whether neither side is negative.
 */
package com.solmetro.launcher.geometry;

public class Size {
    public static final Size ZERO = new Size(0, 0);

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public Size add(int addW, int addH) {
        return new Size(this.width + addW, this.height + addH);
    }

    public int getWidth() {
        return width;
    }

    public boolean isValid() {
        // Zero counts as valid, while (3, 2).add(-5, 0) gives (-2, 2), which fails.
        return !(height < 0 || width < 0);
    }

    @Override
    public String toString() {
        return "Width = " + width + ", Height = " + height;
    }
}
