/*
 * Robolectric tests of the sharing framework's authorize and act flow, its registry order and its
 * web view client. Before each test, ShareStatistics.url is pointed at a new stub server whose
 * events queue receives the posted statistics bodies. TestPlatform is scripted: doAuthorize
 * records the call in done, then finishes through authManager.listener with an error, a cancel, or
 * a success that stores token, username and name. The test listener copies each callback into
 * calls, so assertions can wait for it across threads.
 */
package cn.sharesdk.framework;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import cn.sharesdk.framework.statistics.ShareStatistics;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.ShareStatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	static class TestPlatform extends Platform {
		/**
		 * outcome chooses doAuthorize's result: "error", "cancel", or anything else for success.
		 */
		String name, outcome = "complete";
		int id, sort;
		/**
		 * A single fixed instance, so the error callback can be matched by identity; Exception
		 * does not override equals.
		 */
		final Throwable failure = new Exception("refused");
		/**
		 * Records each authorize and each action in the order they ran; the tests read it with
		 * timed polls.
		 */
		final BlockingQueue<String> done = new LinkedBlockingQueue<String>();

		TestPlatform() {
			super(RuntimeEnvironment.getApplication());
		}

		public String getName() { return name; }
		public int getPlatformId() { return id; }
		public int getSortId() { return sort; }

		protected void doAuthorize(String[] permissions) {
			done.add("authorize");
			if (outcome.equals("error")) {
				authManager.listener.onError(this, 0, failure);
			} else if (outcome.equals("cancel")) {
				authManager.listener.onCancel(this, 0);
			} else {
				// The stored token is what the act test relies on to skip authorizing later.
				getDb().put("token", "t");
				getDb().put("username", "u");
				getDb().put("name", "n");
				HashMap res = new HashMap();
				res.put("k", "v");
				authManager.listener.onComplete(this, 0, res);
			}
		}

		protected void doAction(int action, Object extra) {
			done.add(action + " " + extra);
		}
	}

	final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
	final AuthListener listener = new AuthListener() {
		public void onComplete(Platform p, int action, HashMap res) { calls.add(new Object[] {"complete", action, res}); }
		public void onError(Platform p, int action, Throwable t) { calls.add(new Object[] {"error", action, t}); }
		public void onCancel(Platform p, int action) { calls.add(new Object[] {"cancel", action}); }
	};
	ShareStatisticsServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShareStatisticsServer();
		// Statistics events for this test now reach the stub server's queue.
		ShareStatistics.url = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	TestPlatform platform(String name, int id, int sort) {
		TestPlatform p = new TestPlatform();
		p.name = name;
		p.id = id;
		p.sort = sort;
		p.setPlatformActionListener(listener);
		return p;
	}

	/**
	 * Waits up to 5 s; null means no callback arrived.
	 */
	Object[] call() throws Exception {
		return calls.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * Null when nothing arrives in time, which lets a test show that no event was sent.
	 */
	JSONObject event(long seconds) throws Exception {
		String body = server.events.poll(seconds, TimeUnit.SECONDS);
		return body == null ? null : new JSONObject(body);
	}

	@Test
	public void authorizeGivesStoredExtrasAndSendsOneEvent() throws Exception {
		for (String name : new String[] {"TencentWeibo", "Other"}) {
			TestPlatform p = platform(name, 4, 1);
			p.authorize();
			// The listener is expected to get a null result map; the map the platform passed
			// appears in the event's data field instead.
			assertArrayEquals(new Object[] {"complete", Platform.ACTION_AUTHORIZING, null}, call());
			JSONObject event = event(5);
			assertEquals(4, event.getInt("platformId"));
			// For TencentWeibo the event's userName must come from the stored name; for any other
			// platform it comes from username.
			assertEquals(name.equals("TencentWeibo") ? "n" : "u", event.getString("userName"));
			assertEquals("v", new JSONObject(event.getString("data")).getString("k"));
			// After authorize, the platform's listener is still the test's own listener.
			assertSame(listener, p.authManager.listener);
		}
	}

	@Test
	public void failedOrCancelledAuthorizeSendsNoEvent() throws Exception {
		TestPlatform p = platform("Other", 4, 1);
		p.outcome = "error";
		p.authorize();
		assertArrayEquals(new Object[] {"error", Platform.ACTION_AUTHORIZING, p.failure}, call());
		p.outcome = "cancel";
		p.authorize();
		assertArrayEquals(new Object[] {"cancel", Platform.ACTION_AUTHORIZING}, call());
		p.outcome = "complete";
		p.authorize();
		call();
		// Only this third authorize succeeds, so this is the first event the server receives.
		assertEquals("u", event(5).getString("userName"));
		// No second event within a second, so the error and cancel produced none.
		assertNull(event(1));
	}

	@Test
	public void actAuthorizesFirstOnlyWhenNoTokenIsStored() throws Exception {
		TestPlatform signedIn = platform("A", 1, 1);
		signedIn.authorize();
		// This authorize stores a token, so the later act goes straight to doAction.
		assertEquals("authorize", signedIn.done.poll(5, TimeUnit.SECONDS));
		call();
		signedIn.act(5, "x");
		assertEquals("5 x", signedIn.done.poll(5, TimeUnit.SECONDS));
		TestPlatform fresh = platform("B", 2, 1);
		// fresh has no stored token, so act must authorize first and then run the action.
		fresh.act(6, "y");
		assertEquals("authorize", fresh.done.poll(5, TimeUnit.SECONDS));
		assertEquals("6 y", fresh.done.poll(5, TimeUnit.SECONDS));
		// The authorize that act started must leave the test listener in place.
		assertSame(listener, fresh.authManager.listener);
		// Nothing more arrives: authorize and the action each ran once.
		assertNull(fresh.done.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void registryListsBySortIdThenPlatformId() {
		PlatformRegistry registry = new PlatformRegistry();
		registry.register(platform("A", 1, 2));
		registry.register(platform("B", 9, 1));
		registry.register(platform("C", 3, 1));
		String order = "";
		for (Platform p : registry.getPlatforms()) {
			order += p.getName();
		}
		// Sort id 1 comes first, with C (id 3) before B (id 9); A, with sort id 2, comes last.
		assertEquals("CBA", order);
	}

	@Test
	public void webViewClientLoadsItselfAndRefusesTheRest() {
		SafeWebViewClient client = new SafeWebViewClient();
		// false lets the web view load the URL itself.
		assertFalse(client.shouldOverrideUrlLoading(null, "about:blank"));
		final boolean[] cancelled = new boolean[2];
		client.onReceivedSslError(null, new SslErrorHandler() { public void cancel() { cancelled[0] = true; } }, null);
		client.onReceivedHttpAuthRequest(null, new HttpAuthHandler() { public void cancel() { cancelled[1] = true; } }, "h", "r");
		// Both the SSL error and the HTTP auth request must be cancelled.
		assertArrayEquals(new boolean[] {true, true}, cancelled);
		Handler h = new Handler(Looper.getMainLooper());
		client.onFormResubmission(null, Message.obtain(h, 1), Message.obtain(h, 2));
		client.onTooManyRedirects(null, Message.obtain(h, 3), Message.obtain(h, 4));
		// Messages 1 and 3 are the don't-resend and cancel messages. The resend (2) and continue
		// (4) messages must not be sent.
		assertTrue(h.hasMessages(1) && h.hasMessages(3));
		assertFalse(h.hasMessages(2) || h.hasMessages(4));
	}

}
