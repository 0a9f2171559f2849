/*
 * Tests the game statistics library under Robolectric against GameStatisticsServer: event JSON,
 * storing and uploading events, rule-driven in-app messages with their downloaded pages and
 * notifications, push id reports, shake detection, the update-check schedule, loading a sink by
 * class name, and header rewriting. setUp points the library's static URLs at the server and sets
 * up one account at level 3 on server s1, which every event reuses. Work the library posts runs
 * only when idle() drains the loopers.
 */
package com.tendcloud.tenddata.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicHttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.GameStatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The account fields every event writes first, left open so each expected string appends its
	 * own fields and closing brace.
	 */
	static final String WHO = "{\"gameSessionID\":\"g\",\"userID\":\"u1\",\"level\":3,\"gameServer\":\"s1\",";
	/** A message for an action with item sword, at levels 1 to 5, at most once an hour. */
	static final String RULE = "{\"rule\":{\"id\":%d,\"event\":\"%s\",\"time\":{\"from\":0,\"until\":4102444800000},"
			+ "\"system\":[{\"key\":\"level\",\"op\":\"between\",\"val\":[1,5]}],\"params\":[{\"key\":\"item\",\"op\":\"in\",\"val\":[\"sword\"]}],"
			+ "\"intervals\":[{\"count\":1,\"key\":\"hour\",\"val\":1}]},\"msg\":{\"sign\":\"s%1$d\",\"title\":\"Sale\",\"url\":\"%s\"}}";

	/** The rule URL as the library gives it, before setUp points it at the stand-in. */
	static final String RULE_URL_BASE = InAppMessageManager.ruleUrlBase;

	Context context = RuntimeEnvironment.getApplication();
	GameStatisticsServer server;
	TDGAAccount account;

	@Before
	public void setUp() throws Exception {
		server = new GameStatisticsServer();
		// These URLs are static and must be set before any library call, so that requests reach
		// this test's server.
		InAppMessageManager.ruleUrlBase = server.url(GameStatisticsServer.RULES);
		DataSender.url = server.url(GameStatisticsServer.EVENTS);
		HandlerHolder.url = server.url("/push/");
		account = TDGAAccount.setAccount("u1");
		// Level 3 lies inside the 1 to 5 range the rules require.
		account.setLevel(3);
		account.setGameServer("s1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void idle() {
		// Drains every known looper, not just the main one, since the library posts to its own
		// handler threads.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	void action(String actionId) {
		// The item "sword" matches the rule parameters, so only the action id and level decide
		// whether a message fires.
		TalkingDataGA.onEvent(new ActionEvent("g", account, actionId, Collections.singletonMap("item", "sword")));
		idle();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	void startWithRules() {
		// Only rule 7's page is served; rule 8's page is missing, which
		// aMissingPageIsReportedAndAPushIdIsSentOnce relies on.
		server.addPage("/page/7", "<html>Sale</html>");
		// %1$d reuses the id, so rule 7 gets the sign "s7" and its own page URL.
		server.addMessage(String.format(RULE, 7, "buy", server.url("/page/7")));
		server.addMessage(String.format(RULE, 8, "sell", server.url("/page/8")));
		// Starting the library fetches the rules and downloads their pages.
		TalkingDataGA.onStart(context, "app", "p");
		idle();
	}

	@Test
	public void eventsGiveTheirJson() {
		// Durations are in milliseconds and truncated to whole seconds: 61999 gives 61, and 5999
		// gives 5.
		assertEquals(WHO + "\"mission\":\"m\",\"preLevel\":2,\"timeConsuming\":61}",
				new LevelCompleteEvent("g", account, "m", 2, 61999).toJson().toString());
		assertEquals(WHO + "\"mission\":\"m\",\"cause\":\"c\",\"status\":3,\"timeConsuming\":5}",
				new MissionEvent("g", account, "m", "c", 5999, MissionEvent.MissionStatus.FAILED).toJson().toString());
		assertEquals(WHO + "\"mission\":\"m\",\"virtualCurrencyAmount\":2.5,\"itemid\":\"i\",\"itemnumber\":4}",
				new MissionItemEvent("g", account, "m", 2.5, "i", 4).toJson().toString());
		assertEquals(WHO + "\"actionID\":\"buy\",\"actionData\":{\"item\":\"sword\"}}",
				new ActionEvent("g", account, "buy", Collections.singletonMap("item", "sword")).toJson().toString());
		// An event with no fields writes an empty object.
		assertEquals("{}", new EmptyEvent().toJson().toString());
	}

	@Test
	public void storedEventsAreSentOnceAndKeptWhenTheSendFails() throws Exception {
		TalkingDataGA.onStart(context, "app", "p");
		TalkingDataGA.onEvent(new MissionEvent("g", account, "m", "c", 0, MissionEvent.MissionStatus.START));
		// onStart and the mission event leave two stored events; the send to the unknown path
		// fails, so both remain stored.
		DataSender.url = server.url("/nowhere");
		TalkingDataGA.sink.flush();
		idle();
		assertEquals(2, EventStore.read().size());
		DataSender.url = server.url(GameStatisticsServer.EVENTS);
		TalkingDataGA.sink.flush();
		idle();
		// The second flush after a successful send must find nothing left, which leaves exactly
		// one body.
		TalkingDataGA.sink.flush();
		idle();
		List<String> bodies = server.received(GameStatisticsServer.EVENTS);
		assertEquals(1, bodies.size());
		JSONObject body = new JSONObject(bodies.get(0));
		assertEquals("app", body.getJSONObject("appProfile").getString("appId"));
		assertEquals("android", body.getJSONObject("deviceProfile").getString("os"));
		JSONArray events = body.getJSONArray("events");
		// The first event comes from onStart and the second from the mission.
		assertEquals("G2", events.getJSONObject(0).getString("eventId"));
		assertEquals("m", events.getJSONObject(1).getJSONObject("data").getString("mission"));
		assertEquals(0, EventStore.read().size());
	}

	@Test
	public void aMatchingEventShowsItsFetchedMessageOnceAnHour() throws Exception {
		assertTrue(RULE_URL_BASE.startsWith("https://"));
		startWithRules();
		assertEquals("2", InAppMessageManager.getPrefString(context, InAppMessageManager.inAppVersionKey));
		File page = new File(context.getFilesDir(), "tdwebdata/7/index.html");
		// The page is written in the background, so this polls for up to five seconds.
		for (int i = 0; i < 100 && !(page.exists() && page.length() > 0); i++) {
			Thread.sleep(50);
		}
		assertEquals("<html>Sale</html>", new String(Files.readAllBytes(page.toPath())));
		// Level 9 is outside the rule's range, so no notification follows.
		account.setLevel(9);
		action("buy");
		assertEquals(0, notifications().size());
		account.setLevel(3);
		// Two matching actions give one notification, because the rule allows one per hour.
		action("buy");
		action("buy");
		assertEquals(1, notifications().size());
		// The notification opens the downloaded local page, not the remote URL.
		assertEquals("file://" + page, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString());
		// The show log is keyed by rule id and holds a list for each rule.
		assertTrue(InAppMessageManager.getPrefString(context, InAppMessageManager.showCountKey).startsWith("{\"7\":["));
	}

	@Test
	public void aMissingPageIsReportedAndAPushIdIsSentOnce() throws Exception {
		startWithRules();
		// "sell" matches rule 8, whose page is missing, so nothing is shown and an unshown report
		// with sign s8 is sent instead.
		action("sell");
		assertEquals(0, notifications().size());
		assertEquals(Arrays.asList("{\"sign\":\"s8\",\"type\":\"INAPP_UNSHOW\"}"), server.received(GameStatisticsServer.REPORTS));
		Bundle meta = new Bundle();
		meta.putString("JPUSH_APPKEY", "jk");
		// The app key is read from the application metadata, so it is set before the push id
		// arrives.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = meta;
		InAppMessageManager.onPushIdReceived(context, "p1", InAppMessageManager.PushPlatform.jpush);
		idle();
		// The same id again must not be sent twice. The clock is moved four seconds so that the
		// delayed send runs, and one body is expected.
		InAppMessageManager.onPushIdReceived(context, "p1", InAppMessageManager.PushPlatform.jpush);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		idle();
		assertEquals("p1", InAppMessageManager.getPrefString(context, "jpushid"));
		assertEquals(Arrays.asList("{\"appId\":\"jk\",\"pushId\":\"p1\",\"platform\":\"jpush\"}"), server.received(GameStatisticsServer.PUSH_IDS));
	}

	@Test
	public void strongReadingsShakeAndTheSensorIsLetGoAfterTenSeconds() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeDetector detector = ShakeDetector.getInstance(context);
		int[] shakes = { 0 };
		detector.setListener(() -> shakes[0]++);
		// Four strong readings do not shake yet, and the weak fifth reading does not reset the
		// count.
		for (float x : new float[] { 25, 25, 25, 25, 1 }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 9.8f }).build());
			assertEquals(0, shakes[0]);
		}
		// The fifth strong reading fires one shake, after which the count is back at 0.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 0, 9.8f }).build());
		assertEquals(1, shakes[0]);
		assertEquals(0, detector.shakeCount);
		assertTrue(shadowOf(sensors).hasListener(detector.sensorListener));
		// Ten seconds later the detector unregisters its sensor listener.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(shadowOf(sensors).hasListener(detector.sensorListener));
	}

	@Test
	public void updateCheckIsDueAfterSevenDays() {
		DynamicUpdateChecker checker = new DynamicUpdateChecker();
		checker.init(context, "app");
		// A stored check time eight days old is past the seven-day limit, so a check is due.
		PrefUtils.putLong(context, "pref_file", "dyn_update_check_ts", System.currentTimeMillis() - 8 * 86400000L);
		assertTrue(checker.needsUpdateCheck());
		// Recording the check stores the current time, so the next check is a week away.
		checker.recordCheckTime("app");
		assertFalse(checker.needsUpdateCheck());
		assertEquals("https://updates.sdk.example/ota/b/android/dynamic/ver", checker.getVersionUrl());
		assertEquals("https://updates.sdk.example/ota/b/android/dynamic/sdk.zip", checker.getDownloadUrl());
	}

	public static class RecordingSink extends DataSender {
		/**
		 * Static and counted down at most once, so only the first initialize in a run releases it.
		 */
		static final CountDownLatch applied = new CountDownLatch(1);

		@Override
		public void initialize(Context context, String appId) {
			applied.countDown();
		}

		@Override
		public boolean isReady() {
			return true;
		}
	}

	@Test
	public void aSinkLoadsByClassNameAndIsAppliedWhenReady() throws Exception {
		long start = System.nanoTime();
		// fetch must return within 0.9 s. The sink is initialized afterwards, which the latch
		// waits up to ten seconds for.
		assertTrue(new ConfigLoader().fetch(RecordingSink.class.getName()) instanceof RecordingSink);
		assertTrue(System.nanoTime() - start < 900_000_000L);
		assertTrue(RecordingSink.applied.await(10, TimeUnit.SECONDS));
		ConfigLoader unknown = new ConfigLoader();
		// An unknown class name gives null and leaves no sink set.
		assertNull(unknown.fetch("com.example.NoSuchSink"));
		assertNull(unknown.sink);
	}

	@Test
	public void hostHeaderInterceptorAndPackageUtils() {
		BasicHttpRequest request = new BasicHttpRequest("POST", "/events");
		request.addHeader("Content-Length", "2");
		request.addHeader("User-Agent", "x");
		request.addHeader("Host", "game.sdk.example");
		// The interceptor drops User-Agent and replaces Host with the given host and port.
		// Content-Length is kept, and the new Host comes after it.
		new HostHeaderInterceptor(new HttpRequestFactory(), "127.0.0.1:80").process(request, null);
		assertEquals("[Content-Length: 2, Host: 127.0.0.1:80]", Arrays.toString(request.getAllHeaders()));
		// These values come from the manifest of the test build.
		assertEquals("com.teltavik.unipay_sdk", PackageUtils.getPackageName(context));
		assertEquals(130, PackageUtils.getVersionCode(context));
		assertEquals("1.3.0U0100B0725", PackageUtils.getVersionName(context));
		assertEquals("Unipay SDK", PackageUtils.getAppLabel(context));
	}
}
