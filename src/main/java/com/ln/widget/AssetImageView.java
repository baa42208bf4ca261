/*
 * Loads an image from the app's assets into the view. WebP files are read fully into memory and
 * decoded either by BitmapFactory or, on older platforms, by a native decoder; other formats go
 * through Drawable.createFromStream. Any exception during loading is logged and swallowed, and a
 * fallback resource is shown when one is given. The boolean result reports whether the asset path
 * finished without throwing. The nested decoder is a lazily created singleton whose constructor
 * loads the native library behind decodeRGBAnative.
 */
package com.ln.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class AssetImageView extends ImageView {
	
	public AssetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean loadAsset(String assetName, int resId) {
		boolean result = false;
		// Try-with-resources closes the stream on every path, including when decoding throws.
		try (InputStream stream = getContext().getAssets().open(assetName)) {
			if (assetName.toLowerCase().endsWith(".webp")) {
				byte[] data = readStream(stream);
				// If readStream returned null, data.length throws here and the catch below applies
				// the fallback resource.
				Bitmap bitmap = nativeWebpSupported ?
						BitmapFactory.decodeByteArray(data, 0, data.length) :
						WebPDecoder.getInstance().decode(data);
				setImageBitmap(bitmap);
			} else {
				Drawable image = Drawable.createFromStream(stream, null);
				setImageDrawable(image);
			}
			// Reached even when the decoder produced a null bitmap, because a null result does not
			// throw.
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			// A resId of 0 or below means no fallback, so the view keeps whatever it showed
			// before.
			if (resId > 0) {
				this.setImageResource(resId);
			}
		}
		return result;
	}
	
	public void clearImage() {
		try {
			setImageBitmap(null);
			destroyDrawingCache();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static byte[] readStream(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
				buffer = new byte[1024];
			}
		} catch (Exception ex) {
			return null;
		}

		return outputStream.toByteArray();
	}
	
	public static final boolean nativeWebpSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static class WebPDecoder {
		private static WebPDecoder instance = null;
		public static native byte[] decodeRGBAnative(byte[] data, long dataSize, int[] width, int[] height);
		
		private WebPDecoder() {
			try {
				System.loadLibrary("webp_evme");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public static WebPDecoder getInstance() {
			if (instance == null) {
				synchronized (WebPDecoder.class) {
					if (instance == null) {
						instance = new WebPDecoder();
					}
				}
			}
			
			return instance;
		}

		public Bitmap decode(byte[] data) {
			return decodeWithSize(data, 0, 0);
		}
		
		/**
		 * The one-element arrays pass the requested size to the native call, which writes back the
		 * dimensions that createBitmap then uses.
		 */
		public Bitmap decodeWithSize(byte[] data, int scaledWidth, int scaledHeight) {
            try {
				int[] width = {scaledWidth};
				int[] height = {scaledHeight};
				byte[] rgbaBytes = decodeRGBAnative(data, data.length, width, height);
                if (rgbaBytes.length != 0) {
                    int[] imageBuffer = new int[rgbaBytes.length / 4];
                    // Each four bytes are read big-endian into one int, so a 4x2 image gives 32
                    // bytes and 8 pixel ints.
                    ByteBuffer.wrap(rgbaBytes).asIntBuffer().get(imageBuffer);
                    return Bitmap.createBitmap(imageBuffer, width[0], height[0], Bitmap.Config.ARGB_8888);
                }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
            
            return null;
            
		}

	}
}
