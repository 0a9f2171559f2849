/*
 * Turns a raw HashMap into a JSON object string through org.json's JSONObject.
 */
package cn.sharesdk.framework.utils;

import java.util.HashMap;
import org.json.JSONObject;

/** HashMap转JSON */
public class JsonEncoder {

	public String encode(HashMap map) {
		return new JSONObject(map).toString();
	}

}
