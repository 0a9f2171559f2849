/*
 * Stores a destination number and an integer popup flag in the private SharedPreferences file
 * "unicom_cl". Every helper opens that file again on each call. Writes use commit, so the value is
 * on disk before the setter returns.
 */
package com.teltavik.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
  
  public static String getDestNumber(Context context) {
    String destNumber = getString(context, "destnumber");
    // getString returns "" for a missing key, so an unset key and a stored empty string both fall
    // back to the default number.
    if(destNumber.equals("")) {
      destNumber = "10600000";
    }
    return destNumber;
  }
  
  public static void setDestNumber(Context context, String string) {
    putString(context, "destnumber", string);
  }
  
  private static void putString(Context context, String key, String value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    editor.commit();
  }
  
  public static void setOpenPopWindow(Context context, int flag) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("isOpenPopWindow", flag);
    editor.commit();
  }
  
  public static int getOpenPopWindow(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
    // Returns 1 until setOpenPopWindow has stored a value.
    return sharedPreferences.getInt("isOpenPopWindow", 1);
  }
  
  private static String getString(Context context, String key) {
    return context.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE).getString(
        key, "");
  }
}
