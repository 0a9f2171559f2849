/*
 * Fetches in-app message rules from a server, caches them in private shared preferences, and shows
 * a message when a tracked event matches a rule. fetchRules downloads a gzip JSON body and stores
 * its version and data. parseRules turns the stored data into a map from event id to rule, and
 * starts downloading each message's web content into files/tdwebdata/<rule id>. sendEvent and
 * requestRuleFetch only post to eventHandler; handleEvent checks the time window, system
 * conditions, event parameters and show limits before showing the local page. Push ids are also
 * stored here and forwarded when they change.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InAppMessageManager {

    /**
     * Every preference read and write in this class uses this one file, so versions, rule bodies,
     * show counts and push ids all share it.
     */
    private final static String prefsName = "TalkingData_Push_SharedPreferences";
    /**
     * Base of the rule fetch URL; the app id and the stored rule version are appended to it, and
     * the field is public and can be reassigned.
     */
    public static String ruleUrlBase = "https://203.0.113.105:9092/api/inappMsg/";

    static final int MSG_INIT = 1;
    static final int MSG_HANDLE_EVENT = 2;
    static final String inAppVersionKey = "inappversion";
    static final String inAppBodyKey = "inappbody";
    static final String showCountKey = "showcountkey";

    static String TAG = InAppMessageManager.class.getSimpleName();
    /**
     * Gate for fetchRules: a download runs only while this is true. It is cleared during the
     * request and set back to true when fetchRules ends, whether or not a request was made.
     */
    static boolean fetchInProgress = true;

    /**
     * Maps an event id or action id to its full rule entry, as built by parseRules. Null means
     * there are no usable rules, and handleEvent then returns at once.
     */
    static JSONObject rules = null;
    static JSONObject pendingRules = null;

    /**
     * Created at class load from the looper of TalkingDataGA.sPushMessage, so that object must
     * already exist when this class is first used.
     */
    private static Handler eventHandler = new MessageHandler(TalkingDataGA.sPushMessage.getLooper());

    /**
     * Posts MSG_INIT to eventHandler instead of doing any work on the caller's thread.
     */
    public static void requestRuleFetch() {
        eventHandler.sendEmptyMessage(MSG_INIT);
    }

    static void fetchRules() {
        // Loads the cached rules first, so handleEvent has something to match even when the
        // network is down or the request fails.
        rules = parseRules(false);
        if (NetworkUtils.isNetworkAvailable(TalkingDataGA.context) && fetchInProgress) {
            fetchInProgress = false;

            HttpClient client = new DefaultHttpClient();
            // When no version is stored getPrefString returns "-1", so the first request's URL
            // ends in "/-1".
            HttpGet get = new HttpGet(ruleUrlBase + TalkingDataGA.appId + "/" + getPrefString(TalkingDataGA.context, inAppVersionKey));
            Logger.d("fetchRuleURL-->" + ruleUrlBase + TalkingDataGA.appId + "/" + getPrefString(TalkingDataGA.context, inAppVersionKey));

            try {
                HttpResponse response = client.execute(get);
                // Any status other than 200 leaves the cached rules in place.
                if (response.getStatusLine().getStatusCode() == 200) {
                    GZIPInputStream gzip = new GZIPInputStream(response.getEntity().getContent());
                    byte[] bb = new byte[100];
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int count;
                    // decode once at the end so partial reads and split characters stay intact
                    try {
                        while (-1 != (count = gzip.read(bb))) {
                            bytes.write(bb, 0, count);
                        }
                    } finally {
                        gzip.close();
                    }
                    StringBuilder sb = new StringBuilder(bytes.toString("utf-8"));

                    try {
                        JSONObject ruleJson = new JSONObject(sb.toString());
                        // Only a body whose code is 101 is accepted; any other code, or a parse
                        // error, keeps the previous rules.
                        if (ruleJson != null && ruleJson.has("code") && ruleJson.getInt("code") == 101) {
                            Logger.d("fetch push rule--->" + sb.toString());
                            if (ruleJson.has("data")) {
                                int version = ruleJson.getJSONObject("data").getInt("version");
                                // The version is saved before the body and is sent with the next
                                // request. putPrefIfChanged writes only when the value differs,
                                // ignoring case.
                                putPrefIfChanged(TalkingDataGA.context, inAppVersionKey, version + "");
                                putPref(TalkingDataGA.context, inAppBodyKey, ruleJson.getJSONObject("data").toString());
                                // Reparses from preferences rather than from ruleJson, with
                                // download set to true, so every accepted response restarts the
                                // resource downloads.
                                rules = parseRules(true);
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Releases the client's connections on every path, including exceptions.
                client.getConnectionManager().shutdown();
            }
        }
        fetchInProgress = true;
    }

    /**
     * Reads the stored body rather than an argument, so it must run after putPref has saved the
     * new data.
     */
    private static JSONObject parseRules(boolean download) {
        JSONObject json = null;
        String inappBody = getPrefString(TalkingDataGA.context, inAppBodyKey);
        try {
            // With nothing stored the body is "-1", which is not a JSON object. The constructor
            // then throws, and the method returns null.
            JSONObject jsonObj = new JSONObject(inappBody);
            // A body without a "msgs" array yields null, so handleEvent then ignores every event.
            if (!jsonObj.has("msgs") || !(jsonObj.get("msgs").getClass().equals(JSONArray.class))) {
                return null;
            }
            JSONArray rulesArray = jsonObj.getJSONArray("msgs");
			/**
			 * 
			 * 把rules编程eve:rule 这样的形式  
			 * 
			 */
            json = new JSONObject();
            for (int i = 0; i < rulesArray.length(); i++) {
                // A malformed entry is skipped on its own; the rest of the array still loads.
                try {
                    // Keyed by the rule's event, so when two messages target the same event only
                    // the later one is kept.
                    json.put(rulesArray.getJSONObject(i).getJSONObject("rule").getString("event"), rulesArray.getJSONObject(i));
                    /** download resource to cache folder **/
                    if (download) {
                        JSONObject msg = rulesArray.getJSONObject(i).getJSONObject("msg");
                        // Each download targets files/tdwebdata/<rule id>, the folder where
                        // getLocalIndexUrl later looks for index.html.
                        new ResourceDownloadTask(TalkingDataGA.context, null).execute(msg.getString("url"), TalkingDataGA.context.getFilesDir().getAbsolutePath() + "/tdwebdata/" + rulesArray.getJSONObject(i).getJSONObject("rule").getInt("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.e("generateInAppMessageRuleObj()#" + e.getMessage());
        }
        return json;
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is on disk.
     */
    public static void putPref(Context context, String key, String code) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, code);
        editor.commit();
    }

    public static String getPrefString(Context context, String key) {
        SharedPreferences cache = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Missing keys read as "-1", which callers rely on: it is not a JSON object, so the JSON
        // parsing here falls back to null or fresh state.
        return cache.getString(key, "-1");
    }

    /**
     * Maps a push platform to the manifest meta-data name that holds that platform's app id. Any
     * platform without its own case uses "PUSH_APPID".
     */
    private static String getPlatformKey(PushPlatform platform) {
        String keyString;
        switch (platform) {
            case baidu:
                keyString = "api_key";
                break;
            case jpush:
                keyString = "JPUSH_APPKEY";
                break;
            case nick:
                keyString = "MPUSH_APPKEY";
                break;
            default:
                keyString = "PUSH_APPID";
                break;
        }
        return keyString;
    }

    /**
     * Appends the current time to this rule's list of show times in the showcountkey JSON object,
     * which checkInterval reads to limit how often a rule fires.
     */
    private static void recordShowCount(int ruleId) {
        String countString = getPrefString(TalkingDataGA.context, showCountKey);
        JSONObject countObj = null;
        try {
            countObj = new JSONObject(countString);
        } catch (JSONException ignored) {
        }
        // Unreadable or missing stored data, such as the default "-1", starts a fresh object and
        // discards any old counts.
        if (countObj == null) {
            countObj = new JSONObject();
        }

        /** 最多记录最近50次展示 **/
        String ruleIdStr = String.valueOf(ruleId);
        JSONArray countArray = null;
        if (countObj.has(ruleIdStr)) {
            try {
                countArray = countObj.getJSONArray(ruleIdStr);
            } catch (JSONException ignored) {
            }
        }
        if (countArray == null) {
            countArray = new JSONArray();
        }
        // Once more than 50 times are stored, the oldest is dropped before the new one is added,
        // so the list stops growing.
        if (countArray.length() > 50) {
            countArray.remove(0);
        }
        countArray.put(System.currentTimeMillis());
        try {
            countObj.put(ruleIdStr, countArray);
        } catch (JSONException ignored) {
        }
        putPref(TalkingDataGA.context, showCountKey, countObj.toString());
    }


    /**
     * Synchronized so that concurrent callers cannot interleave the compare-and-store of the push
     * id. The preference key is the platform name plus "id". Nothing is sent when the id is
     * unchanged or when the manifest lacks the platform's app id.
     */
    public static synchronized void onPushIdReceived(Context context, String pushId, PushPlatform platform) {
        Logger.i(TAG, "onPushIdReceived()#platform:" + platform + "----pushid:" + pushId);

        if (putPrefIfChanged(context, platform + "id", pushId)) {
            String appId;
            String platformKey = getPlatformKey(platform);
            if ((appId = AndroidUtils.getMetaString(context, platformKey)) != null) {
                PushIdInfo pushIdInfo = new PushIdInfo(appId, pushId, platform.name());
                Handler handler = HandlerHolder.getHandler();
                // The same PushIdInfo is posted with what 16 twice, once now and again 3000 ms
                // later, and only when the id has changed.
                handler.sendMessage(Message.obtain(handler, 16, pushIdInfo));
                handler.sendMessageDelayed(Message.obtain(handler, 16, pushIdInfo), 3000L);
            }
        }

    }


    /**
     * @return true when the stored value changed
     */
    public static boolean putPrefIfChanged(Context context, String key, String value) {
        boolean changed = false;
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // An absent key reads as "-1", so passing "-1" reports no change and writes nothing. The
        // comparison ignores case, so storing "ABC" over "abc" writes nothing and returns false.
        String storedValue = pref.getString(key, "-1");
        if (!storedValue.equalsIgnoreCase(value)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
            changed = true;
        }
        return changed;
    }


    /**
     * Runs the whole match for one event: rule lookup, time window, then system conditions,
     * parameters and show limits, where each check must pass before the next runs. Any JSON or
     * other failure is logged and the event is dropped.
     */
    protected static void handleEvent(BaseEvent event) {
        if (event == null || rules == null) {
            return;
        }

        try {
            String eventOrAction = event.getEventId();
            // For "G8" events the rule key is the action id, read after casting to ActionEvent, so
            // rules can target individual actions.
            if (eventOrAction.equals("G8")) {
                eventOrAction = ((ActionEvent) event).getActionId();
            }
            if (rules.has(eventOrAction)) {
                JSONObject rule = rules.getJSONObject(eventOrAction).getJSONObject("rule");
                long now = System.currentTimeMillis();
                // The window is inclusive at both ends (from <= now <= until), in epoch
                // milliseconds.
                if (rule.getJSONObject("time").getLong("from") <= now && rule.getJSONObject("time").getLong("until") >= now) {
                    if (checkConditions(rule.getJSONArray("system")) && checkParams(event, rule.getJSONArray("params")) && checkInterval(rule.getInt("id") + "", rule.getJSONArray("intervals"))) {
                        JSONObject msg = rules.getJSONObject(eventOrAction).getJSONObject("msg");
                        String localUrl = getLocalIndexUrl(rule.getInt("id"));
                        // The message is shown only if its downloaded index.html exists. The url
                        // field is replaced with the local file URL, and the show time is recorded
                        // before showing, so the next checkInterval already counts it.
                        if (localUrl != null) {
                            msg.put("url", localUrl);
                            recordShowCount(rule.getInt("id"));
                            PushNotifier.show(TalkingDataGA.context, msg, true);
                        } else {
                            // When the content has not been downloaded, the message's sign is
                            // reported as INAPP_UNSHOW instead.
                            reportUnshown(msg.getString("sign"));
                        }
                    } else {
                        Logger.d("handleEventOccorMessage#" + eventOrAction + "()--> not compare the rule");
                    }
                } else {
                    Logger.d("handleEventOccorMessage#" + eventOrAction + "()--> not at the right time");
                }
            } else {
                Logger.d("handleEventOccorMessage#" + eventOrAction + "()--> has not the rule");
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        } catch (Exception e) {
            Logger.e(e.toString());
        }

    }

    private static void reportUnshown(String messageSign) {
        ShowReport report = new ShowReport(messageSign, ShowReport.ReportType.INAPP_UNSHOW);
        Handler handler = HandlerHolder.getHandler();
        // Posted with what 17 to the same shared handler that onPushIdReceived uses.
        handler.sendMessage(Message.obtain(handler, 17, report));
    }

    /**
     * Every listed condition must pass, and the loop stops at the first failure. An empty array
     * returns false. A key other than level, partner, gameServer or platform keeps the result of
     * the condition before it, which is false if it comes first.
     */
    private static boolean checkConditions(JSONArray conditions) {
        boolean verify = false;
        for (int i = 0; i < conditions.length(); i++) {
            try {
                JSONObject condition = conditions.getJSONObject(i);
                String key = condition.getString("key");
                String op = condition.getString("op");
                JSONArray val = condition.getJSONArray("val");
                if (key.equals("level")) {
                    // Reads TDGAAccount.currentAccount; if it is null, the exception escapes to
                    // handleEvent and the event is dropped.
                    verify = compareValue(TDGAAccount.currentAccount.getLevel(), op, val);
                } else if (key.equals("partner")) {
                    verify = compareValue(TalkingDataGA.getPartner(), op, val);
                } else if (key.equals("gameServer")) {
                    verify = compareValue(TDGAAccount.currentAccount.getGameServer(), op, val);
                } else if (key.equals("platform")) {
                    // The platform is always compared as the literal "android".
                    verify = compareValue("android", op, val);
                }
                if (!verify) {
                    break;
                }
            } catch (JSONException e) {
            }

        }
        return verify;
    }

    /**
     * Only condition keys present in the event's parameter map are tested, and the loop stops at
     * the first failure. The result is that of the last tested key, so an empty array, or one
     * whose keys are all absent, returns false.
     */
    private static boolean checkParams(BaseEvent baseEvent, JSONArray conditions) throws JSONException {
        boolean verify = false;
        Map map = baseEvent.getParams();

        for (int i = 0; i < conditions.length(); i++) {
            JSONObject condition = conditions.getJSONObject(i);
            String key = condition.getString("key");
            String op = condition.getString("op");
            JSONArray val = condition.getJSONArray("val");
            if (map.containsKey(key)) {
                verify = compareValue(map.get(key), op, val);
                if (!verify) {
                    break;
                }
            }
        }
        return verify;
    }

    /**
     * Starts from true and is only cleared by a failed test, so an unknown op, or a value that is
     * not a String, Integer or Long, passes. Example: an Integer level of 5 with op "between" and
     * val [1, 10] passes, while "notin" with [5] fails.
     */
    private static boolean compareValue(Object object, String op, JSONArray val)
            throws JSONException {
        boolean isCompareTheRule = true;
        // Strings support only "in" and "notin"; "between" on a string always passes.
        if (object instanceof String) {
            if (op.equals("notin")) {
                for (int j = 0; j < val.length(); j++) {
                    if (val.getString(j).equals(object)) {
                        isCompareTheRule = false;
                        break;
                    }
                }
            } else if (op.equals("in")) {
                boolean isIn = false;
                for (int j = 0; j < val.length(); j++) {
                    if (val.getString(j).equals(object)) {
                        isIn = true;
                        break;
                    }
                }
                if (!isIn) {
                    isCompareTheRule = false;
                }

            }
        } else if (object instanceof Integer) {
            // val[0] and val[1] are inclusive bounds.
            if (op.equals("between")) {
                if ((Integer) object < val.getInt(0) || (Integer) object > val.getInt(1)) {
                    isCompareTheRule = false;
                }
            } else if (op.equals("notin")) {
                for (int j = 0; j < val.length(); j++) {
                    if (val.getInt(j) == (Integer) object) {
                        isCompareTheRule = false;
                        break;
                    }

                }
            } else if (op.equals("in")) {
                boolean isIn = false;
                for (int j = 0; j < val.length(); j++) {
                    if (val.getInt(j) == (Integer) object) {
                        isIn = true;
                        break;
                    }
                }
                if (!isIn) {
                    isCompareTheRule = false;
                }
            }
        } else if (object instanceof Long) {
            if (op.equals("between")) {
                if ((Long) object < val.getLong(0) || (Long) object > val.getLong(1)) {
                    isCompareTheRule = false;
                }
            } else if (op.equals("notin")) {
                for (int j = 0; j < val.length(); j++) {
                    if (val.getLong(j) == (Long) object) {
                        isCompareTheRule = false;
                        break;
                    }

                }
            } else if (op.equals("in")) {
                boolean isIn = false;
                for (int j = 0; j < val.length(); j++) {
                    if (val.getLong(j) == (Long) object) {
                        isIn = true;
                        break;
                    }
                }
                if (!isIn) {
                    isCompareTheRule = false;
                }

            }
        }
        // object is dereferenced here, so a null parameter value throws, and handleEvent catches
        // it.
        Logger.d("TalkingDataGameWaper#checkIsCompareTheRule()-->" + object.toString() + ":" + isCompareTheRule);
        return isCompareTheRule;
    }

    /**
     * Decides whether a rule may show again, using the times recordShowCount stored under this
     * rule id. Every interval must pass; each one requires the count-th most recent show to be
     * older than its period.
     */
    private static boolean checkInterval(String key, JSONArray intervals) {
        // An empty or missing interval list returns false, so handleEvent never shows such a rule.
        if (intervals == null || intervals.length() == 0) {
            return false;
        }
        String counts = getPrefString(TalkingDataGA.context, showCountKey);
        Logger.d("TalkingDataGameWaper#checkInterval()getPreferences-->" + counts);
        JSONObject countsObj = null;
        try {
            countsObj = new JSONObject(counts);
        } catch (JSONException ignored) {
        }

        // With no readable counts object at all, the rule passes.
        if (countsObj == null) {
            return true;
        }
        try {
            // A rule that has never been shown has no array here, so the lookup throws and the
            // catch below returns true.
            JSONArray timeArray = countsObj.getJSONArray(key);

            for (int i = 0; i < intervals.length(); i++) {
                JSONObject interval = intervals.getJSONObject(i);
                int n = interval.getInt("count");
                int length = timeArray.length();
                // Fewer recorded shows than count means this interval cannot block.
                if (length >= n) {
                    String unit = interval.getString("key");
                    int value = interval.getInt("val");
                    // Picks the count-th most recent show. Example: 5 stored times and count 3
                    // give index 2, the third newest. With unit "hour" and val 24, the rule is
                    // blocked if that show was 24 hours ago or less.
                    long showCount = timeArray.getLong(length - n);

                    if (unit.equals("hour")) {
                        long d = value * 60 * 60 * 1000L;
                        if (System.currentTimeMillis() - showCount <= d) {
                            Logger.d("TalkingDataGameWaper#checkInterval()-->" + unit.toString() + ":false");
                            return false;
                        }
                    } else if (unit.equals("day")) {
                        int days = value;
                        Calendar now = Calendar.getInstance();
                        Calendar show = Calendar.getInstance();
                        show.setTimeInMillis(showCount);
                        show.add(Calendar.DAY_OF_YEAR, days);
                        // Compares calendar days as year*1000 + day of year, so "day" counts date
                        // changes rather than 24-hour periods. A show at 23:00 with val 1 allows
                        // another from midnight.
                        if (now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR) < show.get(Calendar.YEAR) * 1000 + show.get(Calendar.DAY_OF_YEAR)) {
                            Logger.d("TalkingDataGameWaper#checkInterval()-->" + unit.toString() + ":false");
                            return false;
                        }
                    } else if (unit.equals("week")) {
                        int weeks = value;
                        Calendar now = Calendar.getInstance();
                        Calendar show = Calendar.getInstance();
                        show.setTimeInMillis(showCount);
                        // Moves the show back to the first day of its week before adding weeks, so
                        // val 1 reopens at the start of the next week, not seven days after the
                        // show.
                        show.set(Calendar.DAY_OF_WEEK, show.getFirstDayOfWeek());
                        show.add(Calendar.WEEK_OF_YEAR, weeks);
                        if (now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR) < show.get(Calendar.YEAR) * 1000 + show.get(Calendar.DAY_OF_YEAR)) {
                            Logger.d("TalkingDataGameWaper#checkInterval()-->" + unit.toString() + ":false");
                            return false;
                        }
                    }

                }
            }
            return true;
        } catch (Exception e) {
            // A malformed interval or stored time also lets the rule pass.
            return true;
        }
    }

    /**
     * Only posts the event as MSG_HANDLE_EVENT to eventHandler, using a pooled Message.
     */
    public static void sendEvent(BaseEvent baseEvent) {
        Message msg = Message.obtain();
        msg.what = MSG_HANDLE_EVENT;
        msg.obj = baseEvent;
        eventHandler.sendMessage(msg);
    }

    private static String getLocalIndexUrl(int ruleId) {
        String indexPath = TalkingDataGA.context.getFilesDir().getAbsolutePath() + "/tdwebdata/" + ruleId + "/index.html";
        File indexFile = new File(indexPath);
        if (indexFile.exists()) {
            return "file://" + indexPath;
        } else {
            return null;
        }
    }

    /**
     * Each constant's name plus "id" forms the preference key for its push id, and name() is sent
     * in PushIdInfo, so renaming a constant changes both.
     */
    public enum PushPlatform {
        baidu,
        getui,
        jpush,
        nick,
    }
}
