/*
 * Pairs a picture path with a checked flag in a plain mutable holder. Equality compares both
 * values, so the same path with different flags counts as two distinct entries.
 */
package com.syberia.dreamway.merchant.product.beans;

public class PictureCheck {

    private String path;
    /**
     * Starts false for the no-argument and path-only constructors.
     */
    private boolean isChecked = false;

    public PictureCheck() {
    }

    public PictureCheck(String path) {
        this.path = path;
    }

    public PictureCheck(String path, boolean isChecked) {
        this(path);
        this.isChecked = isChecked;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "PictureCheck{" +
                "path='" + path + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass can compare equal to a plain PictureCheck.
        if (!(o instanceof PictureCheck)) return false;

        PictureCheck that = (PictureCheck) o;

        if (isChecked != that.isChecked) return false;
        // Null-safe: two null paths are equal, but a null path and a non-null path are not.
        return path != null ? path.equals(that.path) : that.path == null;

    }

}
