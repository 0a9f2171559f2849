/*
 * Resolves the hidden external data path and reads a stored uuid. It reads from a file on external
 * storage when that is mounted, otherwise from private shared preferences.
 */
package com.teltavik.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class StoragePaths {
	public static String getSdCardDataPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/.chinaunicomfs/fs";
	}

	/**
	 * There is no fallback between the two sources, so the result depends on mount state at call
	 * time; either source yields an empty string when nothing is stored.
	 */
	public static String getUuid(Context context) {
		if (isSdCardMounted()) {
			return readFileText(getSdCardDataPath());
		} else {
			return getPrefString(context, "fs.data", "uuid");
		}
	}

	private static String getPrefString(Context context, String pref, String key) {
		SharedPreferences sp = context.getSharedPreferences(pref,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * Returns "" for a missing file or when reading fails; bytes are decoded with the platform
	 * default charset.
	 */
	private static String readFileText(String path) {
		File file = new File(path);
		if (!file.exists())
			return "";
		String result = "";
		try {
			FileInputStream unicom_in = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			try {
				while ((len = unicom_in.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
			} finally {
				unicom_in.close();
			}
			baos.flush();
			result = new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
