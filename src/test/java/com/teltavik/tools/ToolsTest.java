/*
 * Exercises the tools helpers under Robolectric against the application context: list files that
 * are stored encrypted, preference defaults, a running money total with threshold flags, order and
 * query JSON encrypted with KEY, parsing of channel configuration and server answers, XML binding
 * through setters, and where the uuid is read from. Files and preferences belong to the per-test
 * application. SdkConfig state is static, so the tests that read it set it first.
 */
package com.teltavik.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.teltavik.crypto.CryptoUtils;
import com.teltavik.model.AppInfo;
import com.teltavik.model.PayItem;
import com.teltavik.model.PayResponse;
import com.teltavik.xml.XmlObjectReader;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/**
	 * Used both to decrypt what PayJsonUtils builds and to encrypt the answers fed back to it, so
	 * both directions must agree on this key.
	 */
	static final String KEY = "CIPHER_KEY_PLACEHOLDER";
	/**
	 * Robolectric creates a fresh application for each test, so files and preferences written
	 * through this context don't carry over between tests.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void blackListAddsChecksAndRemovesEncryptedEntries() throws Exception {
		ListStore.addToBlackList(context, "460010000000001");
		ListStore.addToBlackList(context, "460010000000002");
		// The duplicate add must not store the number twice: the decrypted content below holds it
		// once.
		ListStore.addToBlackList(context, "460010000000002");
		// Reads the raw file ListStore keeps in its storage directory, bypassing ListStore's own
		// decryption.
		String stored = new String(Files.readAllBytes(new File(ListStore.getStorageDir(context), "unicom_bn").toPath()));
		// No plain digits appear in the file, which shows it is written encrypted.
		assertFalse(stored.contains("46001"));
		// Entries are kept in insertion order, each followed by "##", and decrypt with the fixed
		// key "blackname" rather than KEY.
		assertEquals("460010000000001##460010000000002##", CryptoUtils.decrypt(stored, "blackname"));
		ListStore.removeFromBlackList(context, "460010000000001");
		assertFalse(ListStore.isInBlackList(context, "460010000000001"));
		assertTrue(ListStore.isInBlackList(context, "460010000000002"));
	}

	@Test
	public void fsListAddsChecksAndRemovesEncryptedEntries() throws Exception {
		ListStore.addToFsList(context, "13000000001");
		ListStore.addToFsList(context, "13000000002");
		ListStore.addToFsList(context, "13000000003");
		assertFalse(new String(Files.readAllBytes(new File(ListStore.getStorageDir(context), "unicom_fs").toPath())).contains("1300"));
		// Removing the middle entry must leave both neighbours intact, so removal can't eat into
		// the separators around it.
		ListStore.removeFromFsList(context, "13000000002");
		assertTrue(ListStore.isInFsList(context, "13000000001"));
		assertFalse(ListStore.isInFsList(context, "13000000002"));
		assertTrue(ListStore.isInFsList(context, "13000000003"));
	}

	@Test
	public void prefsStoreKeepsDestinationAndPopWindowFlag() {
		// With nothing stored, the getters fall back to "10600000" and a flag of 1.
		assertEquals("10600000", PrefsStore.getDestNumber(context));
		assertEquals(1, PrefsStore.getOpenPopWindow(context));
		PrefsStore.setDestNumber(context, "10655123");
		PrefsStore.setOpenPopWindow(context, 0);
		assertEquals("10655123", PrefsStore.getDestNumber(context));
		assertEquals(0, PrefsStore.getOpenPopWindow(context));
		// An empty destination counts as unset, so the default comes back rather than "".
		PrefsStore.setDestNumber(context, "");
		assertEquals("10600000", PrefsStore.getDestNumber(context));
	}

	@Test
	public void exceedingTrackerClearsEachFlagWhenTheTotalFirstCrossesIt() {
		ExceedingTracker tracker = new ExceedingTracker(context);
		// Flags are read with a default of true, so a flag absent from the file still counts as
		// showing; only an explicit false written by the tracker passes the asserts.
		SharedPreferences sp = context.getSharedPreferences("exceeding_name", Context.MODE_PRIVATE);
		// A total of 90 stays under 100, so no flag changes yet.
		tracker.addExceedingMoney(90);
		assertTrue(sp.getBoolean("exceeding_show_100", true));
		// 90 + 60 = 150 crosses 100 but not 200, so only the first flag is cleared.
		tracker.addExceedingMoney(60);
		assertFalse(sp.getBoolean("exceeding_show_100", true));
		assertTrue(sp.getBoolean("exceeding_show_200", true));
		// 150 + 60 = 210 crosses 200, which clears the second flag.
		tracker.addExceedingMoney(60);
		assertFalse(sp.getBoolean("exceeding_show_200", true));
	}

	@Test
	public void orderAndQueryAreEncryptedJson() throws Exception {
		// The order builder reads these static SdkConfig values, so they are set before building.
		SdkConfig.setImsi("460011234567890");
		SdkConfig.setImei("860000000000001");
		SdkConfig.setChannelId("00012243");
		AppInfo app = new AppInfo("9000", "cp01", "dev", "Company", "010", "Game");
		PayItem item = new PayItem("001", "c", "1", "2", "Gold", "1.5", "20260101", "svc1");
		// The order is URL-encoded JSON that is then encrypted, so it is decrypted first and
		// URL-decoded second before parsing.
		JSONObject order = new JSONObject(URLDecoder.decode(CryptoUtils.decrypt(PayJsonUtils.buildEncryptedOrder(context, app, item, "uuid-1"), KEY), "utf-8"));
		// payfee is the item's fee times 100 as a whole number: "1.5" becomes "150".
		assertEquals("150", order.getString("payfee"));
		assertEquals("uuid-1", order.getString("uuid"));
		assertEquals("cp01", order.getString("cpid"));
		assertEquals("1.3.0U0100B0725", order.getString("appversion"));
		// The query is encrypted without URL encoding, and carries the imsi set above and the
		// item's service id.
		JSONObject query = new JSONObject(CryptoUtils.decrypt(PayJsonUtils.buildEncryptedQuery(item), KEY));
		assertEquals("460011234567890", query.getString("imsi"));
		assertEquals("svc1", query.getString("serviceid"));
	}

	@Test
	public void encryptedAnswersGiveCodeAndPayResponse() throws Exception {
		assertEquals("3101", PayJsonUtils.readResponseCode(encrypted("{\"code\":\"3101\"}")));
		// Text that doesn't decrypt yields an empty code instead of an exception.
		assertEquals("", PayJsonUtils.readResponseCode(new ByteArrayInputStream("not encrypted".getBytes())));
		PayResponse response = PayJsonUtils.readPayResult(encrypted(
				"{\"destNumber\":\"106551\",\"popWindowFlag\":0,\"isBlacklisted\":true,\"resultCode\":\"1\"}"));
		assertEquals("106551", response.getDestNumber());
		assertEquals(0, response.getPopWindowFlag());
		assertTrue(response.isBlacklisted());
		assertEquals("1", response.getResultCode());
	}

	@Test
	public void channelConfigFillsAppInfoAndItemsAndOrderIdIsFound() {
		// cpinfo and unicomconsume hold JSON documents nested as strings, hence the double
		// escaping.
		PayJsonUtils.parseChannelConfig(context, "{\"channel_code\":\"00012243\","
				+ "\"cpinfo\":\"{\\\"app_id\\\":\\\"9000\\\",\\\"cp_code\\\":\\\"cp01\\\",\\\"cp_name\\\":\\\"Company\\\",\\\"app_name\\\":\\\"Game\\\"}\","
				+ "\"unicomconsume\":\"[{\\\"number\\\":\\\"001\\\",\\\"prop_name\\\":\\\"Gold\\\",\\\"pay_money\\\":\\\"150\\\"}]\"}", 1);
		assertEquals("Game", SdkConfig.getCpInfo().getAppName());
		assertEquals("Company", SdkConfig.getCpInfo().getCpName());
		PayItem item = (PayItem) SdkConfig.getConsumeItemMap().get("001");
		assertEquals("Gold", item.getFeeName());
		// pay_money "150" becomes payFee "1.5", the reverse of the order's payfee scaling.
		assertEquals("1.5", item.getPayFee());
		// The list sits under an empty key, and both entries share appid 9000; only B also carries
		// the configured channel "00012243", so it is the one picked.
		String answer = "{\"\":[{\"appid\":\"9000\",\"chanelid\":\"other\",\"orderid\":\"A\"},{\"appid\":\"9000\",\"chanelid\":\"00012243\",\"orderid\":\"B\"}]}";
		assertEquals("B", PayJsonUtils.findOrderId("9000", answer));
		// An appid matching no entry gives an empty string rather than null.
		assertEquals("", PayJsonUtils.findOrderId("9001", answer));
	}

	@Test
	public void xmlTextFillsObjectThroughSetters() {
		// The element named like the class sits under an outer root, and each child element is
		// passed to the setter of the same name.
		Entry entry = (Entry) XmlObjectReader.parse(Entry.class,
				new ByteArrayInputStream("<r><Entry><name>gold</name><other>x</other></Entry></r>".getBytes()));
		assertEquals("gold", entry.name);
	}

	@Test
	public void uuidComesFromCardFileOrPreferences() throws Exception {
		// With the card removed, the uuid comes from the "fs.data" preferences.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		context.getSharedPreferences("fs.data", Context.MODE_PRIVATE).edit().putString("uuid", "pref-uuid").commit();
		assertEquals("pref-uuid", StoragePaths.getUuid(context));
		// Once the card is mounted, a file at getSdCardDataPath wins over the stored preference.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(StoragePaths.getSdCardDataPath());
		// The directories must exist before the stream can create the file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write("card-uuid".getBytes());
		out.close();
		assertEquals("card-uuid", StoragePaths.getUuid(context));
	}

	@Test
	public void codeMessagesAreKnownAfterInit() {
		// The code map must be built before any lookup.
		SdkConfig.initCodeMap();
		// A known code can map to an empty message, which is distinct from the null given for an
		// unknown code.
		assertEquals("", SdkConfig.getCodeMessage("013"));
		assertNull(SdkConfig.getCodeMessage("999"));
	}

	/**
	 * Produces a server answer as PayJsonUtils expects it: JSON encrypted with KEY, given as the
	 * bytes of the resulting text.
	 */
	static ByteArrayInputStream encrypted(String json) throws Exception {
		return new ByteArrayInputStream(CryptoUtils.encrypt(json, KEY).getBytes());
	}

	/**
	 * Only name has a setter, so after parsing other stays null although its element is present.
	 */
	public static class Entry {
		public String name;
		public String other;

		public void setName(String name) {
			this.name = name;
		}
	}
}
