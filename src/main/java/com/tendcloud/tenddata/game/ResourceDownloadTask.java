/*
 * doInBackground takes args[0] as the page URL and args[1] as the folder path. It creates the
 * folder and copies the page into index.html in 4096-byte chunks.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * execute(pageUrl, folder) saves a message's page as folder/index.html. The caller's context and
 * listener are not needed for that.
 */
final class ResourceDownloadTask extends AsyncTask<String, Void, Void> {

	ResourceDownloadTask(Context context, Object listener) {
	}

	@Override
	protected Void doInBackground(String... args) {
		File folder = new File(args[1]);
		// The result is not checked; a folder that cannot be created shows up as the output
		// stream's IOException.
		folder.mkdirs();
		// try-with-resources closes both streams, on failure too.
		try (InputStream in = new URL(args[0]).openStream();
				OutputStream out = new FileOutputStream(new File(folder, "index.html"))) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			Logger.e("ResourceDownloadTask#" + args[0] + " " + e);
		}
		return null;
	}
}
