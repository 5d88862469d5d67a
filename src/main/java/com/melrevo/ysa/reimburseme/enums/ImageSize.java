/*
 * Pairs each constant with a fixed width and height, read as final public fields; both constants
 * are square.
 */
package com.melrevo.ysa.reimburseme.enums;

/**
 * Maximum bounds an image is scaled into: MEDIUM for thumbnails, FINAL_SIZE for the original and
 * the uploaded copy.
 */
public enum ImageSize {
    MEDIUM(256, 256),
    FINAL_SIZE(1280, 1280);

    public final int width;
    public final int height;

    ImageSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
