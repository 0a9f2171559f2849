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

public class PayJsonUtils {

	public static Object fromJsonObject(b.b.c jsonObject,Class class1)
	{
		Object object = null;
		try {
			object = class1.newInstance();
			for(Field field:object.getClass().getDeclaredFields())
			{
				field.setAccessible(true);
				if(field.getType().getName().contains("int"))
				{
					object.getClass().getMethod("set"+field.getName().substring(0, 1).toUpperCase()+field.getName().substring(1), int.class)
					.invoke(object, jsonObject.d(field.getName()));
				}else if(field.getType().getName().contains("boolean"))
				{
					// boolean fields carry a two-letter prefix that the setter name drops
					object.getClass().getMethod("set"+field.getName().substring(2, 3).toUpperCase()+field.getName().substring(3), boolean.class)
					.invoke(object, jsonObject.b(field.getName()));
				}else
				{
					object.getClass().getMethod("set"+field.getName().substring(0, 1).toUpperCase()+field.getName().substring(1), String.class)
					.invoke(object, jsonObject.h(field.getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
	
	public static String buildEncryptedOrder(Context context,AppInfo appInfo,PayItem payItem,String cpSpecial)
	{
		String result = "";
		try {
			b.b.c jsonObject = new b.b.c();
			
			jsonObject.a("orderid", "");
			jsonObject.a("uuid", cpSpecial);
			jsonObject.a("mac", DeviceUtils.getMacAddress(context));
			jsonObject.a("imei", SdkConfig.getImei());
			jsonObject.a("imsi", SdkConfig.getImsi());
			jsonObject.a("appid", appInfo.getAppId());
			jsonObject.a("appname", appInfo.getAppName());
			jsonObject.a("paytype", "1");
			jsonObject.a("feename", payItem.getFeeName());
			jsonObject.a("payfee", String.valueOf((int)(100*Float.valueOf(payItem.getPayFee()))));
			jsonObject.a("appdeveloper", appInfo.getAppDeveloper());
			jsonObject.a("serviceid", payItem.getServiceId());
			jsonObject.a("channelid", SdkConfig.getChannelId());
			jsonObject.a("cpid", appInfo.getCpId());
			jsonObject.a("ordertime", payItem.getOrderTime());
			jsonObject.a("appversion", context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
			MyApplication.logWithTag("JsonUtils", jsonObject.toString());
			result = CryptoUtils.encrypt(URLEncoder.encode(jsonObject.toString(), "utf-8"), "CIPHER_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	public static String buildEncryptedQuery(PayItem payItem)
	{
		String result = "";
		try {
			b.b.c jsonObject = new b.b.c();
			result = SdkConfig.getImsi()+""+SdkConfig.getImei();
			jsonObject.a("imsi", result.substring(0, 15));
			jsonObject.a("serviceid", payItem.getServiceId());
			jsonObject.a("ordertime", payItem.getOrderTime());
			MyApplication.logWithTag("JsonUtils", jsonObject.toString());
			result = CryptoUtils.encrypt(jsonObject.toString(), "CIPHER_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	public static String readResponseCode(InputStream inputStream)
	{
		String result = "";
		try {
			b.b.c jsonObject;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1)  
			{  
			    outputStream.write(buffer,0,bytesRead);  
			}  
			outputStream.flush();  
			jsonObject = new b.b.c(CryptoUtils.decrypt(new String(outputStream.toByteArray()),"CIPHER_KEY_PLACEHOLDER"));
			outputStream.close();
			MyApplication.logWithTag("JsonUtils", jsonObject.toString());
			result = jsonObject.h("code");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	public static String findOrderId(String cpSpecial,String cpOrderJson)
	{
		String result = "";
		String appid ;
		try {
			b.b.c jsonObject = new b.b.c(cpOrderJson);
			b.b.a_2 array = jsonObject.e("");
			for(int i = 0;i<array.a();i++)
			{
				jsonObject = array.d(i);
				appid = jsonObject.h("appid");
				if(appid.equals(cpSpecial) && jsonObject.h("chanelid").equals(SdkConfig.getChannelId()))
				{
					result = jsonObject.h("orderid");
					break;
				}
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
	
	public static void parseChannelConfig(Context context,String json,int channelType)
	{
		String number;
		String ctIndex;
		String cmIndex;
		HashMap itemMap;
		String custom_code;
	
		SdkConfig.setCpInfo(null);
		SdkConfig.setSelectedItem(null);
		SdkConfig.setConsumeItemMap(null);
		itemMap = new HashMap();
		MyApplication.logError(json);
		try {
			b.b.c jsonObject = new b.b.c(json);
			SdkConfig.setChannelId(jsonObject.h("channel_code"));
			b.b.c cpInfoObject = new b.b.c(jsonObject.h("cpinfo"));
			SdkConfig.setCpInfo(new AppInfo(cpInfoObject.h("app_id"),
					cpInfoObject.h("cp_code"),
					cpInfoObject.h(""),
					cpInfoObject.h("cp_name"),
					cpInfoObject.h("telephone"),
					cpInfoObject.h("app_name")));
			b.b.a_2 unicomConsumeArray = new b.b.a_2(jsonObject.h("unicomconsume"));
			for(int i = 0;i<unicomConsumeArray.a();i++)
			{
				jsonObject = unicomConsumeArray.d(i);
				number = jsonObject.h("");
				custom_code = jsonObject.h("custom_code");
				ctIndex = jsonObject.h("ct_index");
				cmIndex = jsonObject.h("cm_index");
				PayItem payItem = new PayItem(
						number,
						custom_code,
						ctIndex,cmIndex,
						jsonObject.h("prop_name"),
						new StringBuilder().append(Float.valueOf(jsonObject.h("pay_money"))/100.0).toString(),
						"",
						jsonObject.h(""));
						itemMap.put(jsonObject.h("number"),payItem);
			}
			SdkConfig.setConsumeItemMap(itemMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static PayResponse readPayResult(InputStream inputStream)
	{
		PayResponse payResponse = null;
		try {
			b.b.c jsonObject;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1)  
			{  
			    outputStream.write(buffer,0,bytesRead);  
			}  
			outputStream.flush();  
			MyApplication.logWithTag("JsonUtils", new String(outputStream.toByteArray()));
			jsonObject = new b.b.c(CryptoUtils.decrypt(new String(outputStream.toByteArray()),"CIPHER_KEY_PLACEHOLDER"));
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
