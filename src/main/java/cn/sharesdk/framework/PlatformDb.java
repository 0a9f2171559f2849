/*
 * Reads and writes the platform's account strings; a platform counts as authorised exactly when
 * some "token" string is stored.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/** 平台的账户信息，保存在以平台命名的SharedPreferences里；keys "token" and "username". */
public class PlatformDb {

	final SharedPreferences prefs;

	PlatformDb(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		// commit writes before returning, so a token put in doAuthorize is stored before the
		// platform reports completion.
		prefs.edit().putString(key, value).commit();
	}

	public String getUserName() {
		return get("username");
	}

	public boolean isValid() {
		return get("token") != null;
	}

}
