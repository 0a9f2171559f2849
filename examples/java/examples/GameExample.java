/*
 * Runs the game statistics library against a local GameStatisticsServer loaded with one page and
 * one in-app message rule. The library's three static URLs are assigned before
 * TalkingDataGA.onStart, so its requests go to that server from the start. The test then waits for
 * the message page to reach disk, records five events in one session, prints the posted
 * notifications, flushes the sink and prints what the server received. All loopers are idled after
 * each stage, so work the library posted to handlers runs before the next step.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.tendcloud.tenddata.game.ActionEvent;
import com.tendcloud.tenddata.game.DataSender;
import com.tendcloud.tenddata.game.HandlerHolder;
import com.tendcloud.tenddata.game.InAppMessageManager;
import com.tendcloud.tenddata.game.LevelCompleteEvent;
import com.tendcloud.tenddata.game.MissionEvent;
import com.tendcloud.tenddata.game.MissionItemEvent;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.GameStatisticsServer;

/**
 * The game library against its stand-in server: start, an account, one event of each kind (the
 * action "buy" matches the server's one in-app message, which shows as a notification), then the
 * sender sends the stored events.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void run() throws Exception {
		GameStatisticsServer server = new GameStatisticsServer();
		server.addPage("/page/1", "<html><body>Swords at half price today</body></html>");
		// The rule's event "buy" and its params entry for key item with value sword match the
		// ActionEvent sent below, and the message's url is the page just added, so a notification
		// built from it links to that page.
		server.addMessage("{\"rule\":{\"id\":1,\"event\":\"buy\",\"time\":{\"from\":0,\"until\":4102444800000},"
				+ "\"system\":[{\"key\":\"platform\",\"op\":\"in\",\"val\":[\"android\"]}],\"params\":[{\"key\":\"item\",\"op\":\"in\",\"val\":[\"sword\"]}],"
				+ "\"intervals\":[{\"count\":1,\"key\":\"day\",\"val\":1}]},"
				+ "\"msg\":{\"sign\":\"sale-1\",\"title\":\"Sword sale\",\"content\":\"Half price today\",\"url\":\"" + server.url("/page/1") + "\"}}");
		InAppMessageManager.ruleUrlBase = server.url(GameStatisticsServer.RULES);
		DataSender.url = server.url(GameStatisticsServer.EVENTS);
		HandlerHolder.url = server.url("/push/");

		Context context = RuntimeEnvironment.getApplication();
		TalkingDataGA.onStart(context, "demo-app", "demo-partner");
		TDGAAccount account = TDGAAccount.setAccount("player-1");
		account.setLevel(3);
		account.setGameServer("server-1");
		// Runs what onStart and the account setters posted before waiting on the page file.
		idle();
		File page = new File(context.getFilesDir(), "tdwebdata/1/index.html");
		// Waits at most 100 × 50 ms, about 5 s, for the page to be written; File.length gives 0
		// for a missing file, so this also waits for the file to appear, and the test goes on even
		// if it never does.
		for (int i = 0; i < 100 && page.length() == 0; i++) {
			Thread.sleep(50);
		}

		// All five events share this session id and the account, so they are recorded under one
		// session.
		String session = TalkingDataGA.getSessionId();
		TalkingDataGA.onEvent(new MissionEvent(session, account, "cave", "", 0, MissionEvent.MissionStatus.START));
		TalkingDataGA.onEvent(new MissionItemEvent(session, account, "cave", 30, "potion", 2));
		TalkingDataGA.onEvent(new MissionEvent(session, account, "cave", "", 95000, MissionEvent.MissionStatus.COMPLETED));
		TalkingDataGA.onEvent(new LevelCompleteEvent(session, account, "cave", 2, 95000));
		TalkingDataGA.onEvent(new ActionEvent(session, account, "buy", Collections.singletonMap("item", "sword")));
		// Runs the work the events posted, including any notification for the matched action,
		// before the notifications are read.
		idle();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Prints the title, the text and the data Uri of the intent wrapped in each notification's
		// contentIntent, which is where the message's url ends up.
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getString(Notification.EXTRA_TEXT) + " -> " + shadowOf(n.contentIntent).getSavedIntent().getData());
		}

		// Flushing hands the stored events to the sender, and the idle after it runs whatever the
		// flush posted before the server's log for the events path is read.
		TalkingDataGA.sink.flush();
		idle();
		System.out.println("The server received these events: " + server.received(GameStatisticsServer.EVENTS));
		server.stop();
	}

	/**
	 * Idles every looper Robolectric knows, not only the main one, since the library may post to
	 * handlers on its own threads.
	 */
	static void idle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}
}
