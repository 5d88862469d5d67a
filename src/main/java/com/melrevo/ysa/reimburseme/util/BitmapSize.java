/*
 * Immutable: all three values are fixed in the constructor and only read back through getters, so
 * one instance can be shared freely.
 */
package com.melrevo.ysa.reimburseme.util;

/**
 * Target width and height of a scaled bitmap, plus the power-of-two sample size used to decode it.
 */
public class BitmapSize {

	private final int width;
	private final int height;
	private final int scale;

	public BitmapSize(int width, int height, int scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getScale() {
		return scale;
	}
}
