/*
 * Converts dp to pixels from the screen density and loads asset images scaled down by height. The
 * constructor stores the display metrics and density in static fields. One instance must therefore
 * be created before the static dpToPx gives useful results; until then density is 0 and dpToPx
 * returns 0.
 */
package com.teltavik.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScreenHelper {

	private static DisplayMetrics metrics;
	private static float densityDpi = 0;
	private static float density = 0;

	public ScreenHelper(Context context) {
		metrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		setDensityDpi(metrics.densityDpi);
		// DENSITY_DEFAULT is 160, so 480 dpi gives 3.0, and dpToPx(10) then gives (int)(30 + 0.5)
		// = 30.
		density = getDensityDpi() / DisplayMetrics.DENSITY_DEFAULT;

	}

	public static float getDensityDpi() {
		return densityDpi;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the cast rounds positive values to nearest, e.g. 10.6 px becomes 11.
		return (int) (dp * density + 0.5f);
	}

	public static void setDensityDpi(float densityDpi) {
		ScreenHelper.densityDpi = densityDpi;
	}

	public Bitmap loadBitmap(Dialog dialog, String imgName) {
		Bitmap bmp = null;
		InputStream is = null;
		try {
			is = dialog.getContext().getAssets()
					.open("unicom_base/" + imgName);
			byte[] temp = readAll(is);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(temp, 0, temp.length, opts);
			opts.inJustDecodeBounds = false;
			// The first decode pass reads only the size. The sample size is the height divided by
			// 200, truncated: 900 px gives 4, while 150 px gives 0, which is raised to 1 so small
			// images decode at full size.
			int scale = (int) (opts.outHeight / (float) 200);
			if (scale <= 0) {
				scale = 1;
			}
			opts.inSampleSize = scale;
			bmp = BitmapFactory.decodeByteArray(temp, 0, temp.length, opts);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;

	}

	/**
	 * Reads until end of stream and closes the stream itself; on a read error it returns whatever
	 * bytes arrived before it.
	 */
	public byte[] readAll(InputStream is) {
		byte[] buffer;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		try {
			while ((len = is.read(b)) != -1) {
				baos.write(b, 0, len);
			}
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		buffer = baos.toByteArray();
		try {
			is.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	@Override
	public String toString() {
		return " dmDensityDpi:" + densityDpi;
	}
}
