/*
 * Converts payment data to and from the encrypted JSON text exchanged with the payment servers.
 * Outgoing requests are built as a JSONObject from device values held in SdkConfig plus AppInfo
 * and PayItem fields, then encrypted with CryptoUtils under a fixed key. Incoming streams are read
 * to the end, decrypted under the same key and parsed. parseChannelConfig stores the channel id,
 * cp info and consume item map in SdkConfig, and buildEncryptedOrder and findOrderId read the
 * channel id back, so it has to run first for that value to be set. Every method catches all
 * exceptions and returns an empty string or null, or leaves SdkConfig partly set, instead of
 * throwing.
 */
package com.teltavik.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import com.teltavik.crypto.CryptoUtils;
import com.teltavik.model.AppInfo;
import com.teltavik.model.PayItem;
import com.teltavik.model.PayResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayJsonUtils {

	/**
	 * Creates clazz through its no-argument constructor and fills each declared field by calling
	 * its public setter, "set" plus the field name with a capitalised first letter, passing the
	 * JSON value stored under the field's name. For example, an int field amount calls
	 * setAmount(int) with optInt("amount"), which gives 0 when the key is absent. If any setter is
	 * missing or throws, the whole result is null, not a partly filled object.
	 */
	public static Object fromJsonObject(JSONObject jsonObject,Class clazz)
	{
		Object object = null;
		try {
			object = clazz.newInstance();
			for(Field field:object.getClass().getDeclaredFields())
			{
				field.setAccessible(true);
				if(field.getType().getName().contains("int"))
				{
					object.getClass().getMethod("set"+field.getName().substring(0, 1).toUpperCase()+field.getName().substring(1), int.class)
					.invoke(object, jsonObject.optInt(field.getName()));
				}else if(field.getType().getName().contains("boolean"))
				{
					// boolean fields carry a two-letter prefix that the setter name drops
					object.getClass().getMethod("set"+field.getName().substring(2, 3).toUpperCase()+field.getName().substring(3), boolean.class)
					.invoke(object, jsonObject.optBoolean(field.getName()));
				}else
				{
					// Any type not matched above is treated as String, so a field whose setter
					// takes another type makes getMethod throw and the whole conversion return
					// null.
					object.getClass().getMethod("set"+field.getName().substring(0, 1).toUpperCase()+field.getName().substring(1), String.class)
					.invoke(object, jsonObject.optString(field.getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
	
	/**
	 * Builds the order JSON from the device identifiers, the app and the item, URL-encodes it as
	 * UTF-8 and then encrypts it. An empty string is returned when any step fails, including a
	 * payFee that Float cannot parse or a package lookup failure.
	 */
	public static String buildEncryptedOrder(Context context,AppInfo appInfo,PayItem payItem,String uuid)
	{
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("orderid", "");
			jsonObject.put("uuid", uuid);
			jsonObject.put("mac", DeviceUtils.getMacAddress(context));
			jsonObject.put("imei", SdkConfig.getImei());
			jsonObject.put("imsi", SdkConfig.getImsi());
			jsonObject.put("appid", appInfo.getAppId());
			jsonObject.put("appname", appInfo.getAppName());
			jsonObject.put("paytype", "1");
			jsonObject.put("feename", payItem.getFeeName());
			// Turns the decimal fee into hundredths as an integer string: "1.5" becomes "150". The
			// float-to-int cast truncates, so "0.299" gives 29.9 and then "29".
			jsonObject.put("payfee", String.valueOf((int)(100*Float.valueOf(payItem.getPayFee()))));
			jsonObject.put("appdeveloper", appInfo.getAppDeveloper());
			jsonObject.put("serviceid", payItem.getServiceId());
			jsonObject.put("channelid", SdkConfig.getChannelId());
			jsonObject.put("cpid", appInfo.getCpId());
			jsonObject.put("ordertime", payItem.getOrderTime());
			jsonObject.put("appversion", context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
			MyApplication.logWithTag("JsonUtils", jsonObject.toString());
			// Only this request is URL-encoded before encryption; buildEncryptedQuery encrypts the
			// raw JSON text.
			result = CryptoUtils.encrypt(URLEncoder.encode(jsonObject.toString(), "utf-8"), "CIPHER_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * Builds the encrypted query for an item's status from three values: a 15-character device id,
	 * the service id and the order time.
	 */
	public static String buildEncryptedQuery(PayItem payItem)
	{
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			// The "imsi" value is the first 15 characters of IMSI followed by IMEI. When the IMSI
			// is empty, this is the start of the IMEI. If both together are shorter than 15
			// characters, substring throws and the method returns an empty string.
			result = SdkConfig.getImsi()+""+SdkConfig.getImei();
			jsonObject.put("imsi", result.substring(0, 15));
			jsonObject.put("serviceid", payItem.getServiceId());
			jsonObject.put("ordertime", payItem.getOrderTime());
			MyApplication.logWithTag("JsonUtils", jsonObject.toString());
			result = CryptoUtils.encrypt(jsonObject.toString(), "CIPHER_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * Reads the whole stream in 1024-byte chunks, decodes the bytes with the platform default
	 * charset, decrypts and parses them, and returns the "code" value. The result is an empty
	 * string when the key is absent or any step fails. The input stream is left open for the
	 * caller.
	 */
	public static String readResponseCode(InputStream inputStream)
	{
		String result = "";
		try {
			JSONObject jsonObject;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1)  
			{  
			    outputStream.write(buffer,0,bytesRead);  
			}  
			outputStream.flush();  
			jsonObject = new JSONObject(CryptoUtils.decrypt(new String(outputStream.toByteArray()),"CIPHER_KEY_PLACEHOLDER"));
			outputStream.close();
			MyApplication.logWithTag("JsonUtils", jsonObject.toString());
			result = jsonObject.optString("code");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * Returns the orderid of the first array entry whose appid equals appId and whose "chanelid"
	 * equals SdkConfig's channel id. Later matches are ignored. No match, bad JSON or an absent
	 * array (array is null, so length() throws) all give an empty string.
	 */
	public static String findOrderId(String appId,String cpOrderJson)
	{
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(cpOrderJson);
			JSONArray array = jsonObject.optJSONArray("");
			for(int i = 0;i<array.length();i++)
			{
				jsonObject = array.getJSONObject(i);
				if(jsonObject.optString("appid").equals(appId) && jsonObject.optString("chanelid").equals(SdkConfig.getChannelId()))
				{
					result = jsonObject.optString("orderid");
					break;
				}
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
	
	/**
	 * Replaces SdkConfig's channel data with what this JSON holds. The cp info, selected item and
	 * item map are cleared first, so a failed parse leaves them null rather than stale. The
	 * channel id is stored before cpinfo is parsed, so a later failure keeps the new channel id
	 * next to null values.
	 */
	public static void parseChannelConfig(Context context,String json,int channelType)
	{
		String number;
		String ctIndex;
		String cmIndex;
		HashMap itemMap;
		String customCode;
	
		SdkConfig.setCpInfo(null);
		SdkConfig.setSelectedItem(null);
		SdkConfig.setConsumeItemMap(null);
		itemMap = new HashMap();
		MyApplication.logError(json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			SdkConfig.setChannelId(jsonObject.optString("channel_code"));
			// cpinfo and unicomconsume are JSON text stored as string values, so each is parsed a
			// second time.
			JSONObject cpInfoObject = new JSONObject(jsonObject.optString("cpinfo"));
			SdkConfig.setCpInfo(new AppInfo(cpInfoObject.optString("app_id"),
					cpInfoObject.optString("cp_code"),
					cpInfoObject.optString(""),
					cpInfoObject.optString("cp_name"),
					cpInfoObject.optString("telephone"),
					cpInfoObject.optString("app_name")));
			// Each consume entry becomes a PayItem. Its pay_money is divided by 100 and kept as
			// text: "150" becomes "1.5", the inverse of the conversion in buildEncryptedOrder.
			JSONArray unicomConsumeArray = new JSONArray(jsonObject.optString("unicomconsume"));
			for(int i = 0;i<unicomConsumeArray.length();i++)
			{
				jsonObject = unicomConsumeArray.getJSONObject(i);
				number = jsonObject.optString("");
				customCode = jsonObject.optString("custom_code");
				ctIndex = jsonObject.optString("ct_index");
				cmIndex = jsonObject.optString("cm_index");
				PayItem payItem = new PayItem(
						number,
						customCode,
						ctIndex,cmIndex,
						jsonObject.optString("prop_name"),
						new StringBuilder().append(Float.valueOf(jsonObject.optString("pay_money"))/100.0).toString(),
						"",
						jsonObject.optString(""));
						// Entries are keyed by their "number" value; a duplicate number replaces
						// the earlier item.
						itemMap.put(jsonObject.optString("number"),payItem);
			}
			// The map is stored only after every entry has parsed, so one bad entry leaves the map
			// null.
			SdkConfig.setConsumeItemMap(itemMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads and decrypts the stream the same way as readResponseCode, logs the raw text first,
	 * then maps the JSON onto a PayResponse through fromJsonObject. It returns null when reading,
	 * decrypting or mapping fails.
	 */
	public static PayResponse readPayResult(InputStream inputStream)
	{
		PayResponse payResponse = null;
		try {
			JSONObject jsonObject;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1)  
			{  
			    outputStream.write(buffer,0,bytesRead);  
			}  
			outputStream.flush();  
			MyApplication.logWithTag("JsonUtils", new String(outputStream.toByteArray()));
			jsonObject = new JSONObject(CryptoUtils.decrypt(new String(outputStream.toByteArray()),"CIPHER_KEY_PLACEHOLDER"));
			outputStream.close();
			MyApplication.logWithTag("JsonUtils", jsonObject.toString());
			payResponse = (PayResponse) fromJsonObject(jsonObject, PayResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
			payResponse = null;
		}
		return payResponse;
	}
}
