/*
 * Exercises the sharing framework with two NotePlatform instances: they are registered and listed
 * in sort order, Mail is authorised, then both act. Authorising and acting run on framework
 * threads, so the test waits on latches with 10-second timeouts instead of idling loopers. Notes
 * is never authorised explicitly and has no stored token, so by Platform.act's rule its act
 * authorises it first. The test ends by polling the statistics server for two events.
 */
package examples;

import android.content.Context;
import cn.sharesdk.framework.AuthListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformRegistry;
import cn.sharesdk.framework.statistics.ShareStatistics;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.ShareStatisticsServer;

/** Registers two platforms, authorises one, acts on both and shows what the statistics stand-in received. */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

	/**
	 * Counts down once, from the test listener's onComplete; the actions have their own latch,
	 * which needs one call from each platform.
	 */
	static final CountDownLatch authorised = new CountDownLatch(1);
	static final CountDownLatch acted = new CountDownLatch(2);

	/** The caller's part: stores a token and a name when it authorises, prints when it acts. */
	static class NotePlatform extends Platform {
		final String name;
		final int id;
		final int sort;

		NotePlatform(Context context, String name, int id, int sort) {
			super(context);
			this.name = name;
			this.id = id;
			this.sort = sort;
		}

		public String getName() { return name; }
		public int getPlatformId() { return id; }
		public int getSortId() { return sort; }

		/**
		 * Writes the token and user name before reporting, so PlatformDb.isValid is already true
		 * when the listener runs; the listener is whatever authManager holds at that moment, which
		 * after Authorizer.authorize is the AuthStatListener wrapping the test's one.
		 */
		protected void doAuthorize(String[] permissions) {
			System.out.println(name + " authorises");
			getDb().put("token", "token-" + name);
			getDb().put("username", "reader");
			HashMap res = new HashMap();
			// The result map carries the platform id as uid, e.g. 7 for Mail.
			res.put("uid", id);
			authManager.listener.onComplete(this, ACTION_AUTHORIZING, res);
		}

		protected void doAction(int action, Object extra) {
			System.out.println(name + " does action " + action + " with " + extra);
			acted.countDown();
		}
	}

	@Test
	public void run() throws Exception {
		ShareStatisticsServer server = new ShareStatisticsServer();
		ShareStatistics.url = server.url();
		Context context = RuntimeEnvironment.getApplication();
		PlatformRegistry registry = new PlatformRegistry();
		Platform mail = new NotePlatform(context, "Mail", 7, 2);
		Platform notes = new NotePlatform(context, "Notes", 3, 1);
		registry.register(mail);
		registry.register(notes);
		// Notes (sort 1) prints before Mail (sort 2) even though it was registered second, because
		// getPlatforms sorts by sort id first.
		for (Platform p : registry.getPlatforms()) {
			System.out.println("registered: " + p.getName() + " (sort " + p.getSortId() + ", id " + p.getPlatformId() + ")");
		}
		AuthListener listener = new AuthListener() {
			public void onComplete(Platform p, int action, HashMap res) {
				System.out.println(p.getName() + " authorised, action " + action);
				authorised.countDown();
			}
			public void onError(Platform p, int action, Throwable t) { System.out.println(p.getName() + " failed: " + t); }
			public void onCancel(Platform p, int action) { System.out.println(p.getName() + " cancelled"); }
		};
		// Both platforms share one listener; it has to be set before authorize, since authorize
		// wraps whatever listener is set at that moment.
		mail.setPlatformActionListener(listener);
		notes.setPlatformActionListener(listener);
		mail.authorize();
		// await gives up after 10 s and returns false, and the test does not check the result, so
		// it goes on either way.
		authorised.await(10, TimeUnit.SECONDS);
		mail.act(9, "hello");
		notes.act(9, "hello");
		acted.await(10, TimeUnit.SECONDS);
		// poll waits up to 10 s each time and prints null for an event that did not arrive.
		for (int i = 0; i < 2; i++) {
			System.out.println("statistics event: " + server.events.poll(10, TimeUnit.SECONDS));
		}
		server.stop();
	}

}
