/*
 * Holds app-wide static values such as the image directory. Both logging methods have empty
 * bodies, so messages passed to them are dropped.
 */
package com.teltavik.tools;

import android.app.Application;

public class MyApplication extends Application{
	public static String versionName = "1.3.0U0100B0725";
	public static String versionCode = "130";
	public static String imageDir = "";


	public static void setImageRoot(String path){
		// For example, path "/data/x" gives "/data/x/jpg/".
		imageDir = path + "/jpg/";
	}
	public static void logError(String message){
	}

	public static void logWithTag(String tag,String message){
	}
}
