/*
 * Fills in a missing target dimension from the original aspect ratio when exactly one of width and
 * height is zero; any other input comes back unchanged.
 */
package com.ln.ui;

public class ScaleUtils {
	public static int[] computeScaledSize(int original_width, int original_height, int width, int height) {
		if (width > 0 && height == 0) {
			// Example: an original of 200x100 with width 50 gives height 25. Width is then
			// recomputed from the rounded height, 25 / 100 * 200 = 50.
			height = Math.round((float) width / (float) original_width * (float) original_height);
			width = Math.round((float) height / (float) original_height * (float) original_width);
		} else if (width == 0 && height > 0) {
			width = Math.round((float) height / (float) original_height * (float) original_width);
			height = Math.round((float) width / (float) original_width * (float) original_height);
		}

		return new int[]{width, height};
	}
}
