/*
 * Reports whether an asset path can be opened, closing the stream at once and turning any
 * IOException into false.
 */
package com.ln.assets;

import android.content.Context;

import java.io.IOException;

public class AssetChecker {

	/**
	 * True when the asset at this path can be opened.
	 */
	public static boolean exists(Context context, String path) {
		try {
			context.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
