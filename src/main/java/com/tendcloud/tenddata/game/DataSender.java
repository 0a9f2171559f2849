/*
 * start builds a handler on a new thread and queues the first scheduled send 120000 ms (two
 * minutes) later. prepareSend reads every stored event and builds one body with PostDataPackage.
 * Only when the post answers 200 does it pass that batch to PostDataPackage.send. The sink methods
 * read TalkingDataGA.context and TDGAAccount.currentAccount, so both must be set first.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.List;

/**
 * Sends the stored events on its own thread: every two minutes once started (message 1), and at
 * once on flush (message 0). It is also the project's data sink.
 */
public class DataSender implements DataSink {
	/**
	 * Indexed by message number: 0 is the immediate send, 1 the scheduled one.
	 */
	static final String[] messageNames = { "send now", "scheduled send" };
	public static String url = "https://game.sdk.example/g/d";
	/**
	 * Null until start runs; scheduleSend and flush need it.
	 */
	static Handler handler;
	private static final PostDataPackage dataPackage = new PostDataPackage();

	public static void start() {
		HandlerThread thread = new HandlerThread("TDGA sender");
		thread.start();
		handler = new SendDataHandler(thread.getLooper());
		scheduleSend(120000);
	}

	static void scheduleSend(long delayMillis) {
		handler.sendEmptyMessageDelayed(1, delayMillis);
	}

	static void prepareSend() {
		List<EventRecord> events = EventStore.read();
		String body = dataPackage.getPostData(events);
		// A null body posts nothing. When the body is null or the post fails, the batch is not
		// passed to send.
		if (body != null && new HttpRequestFactory().post(url, body)) {
			dataPackage.send(events);
		}
	}

	/** Nothing to do: TalkingDataGA.onStart starts the sender. */
	@Override
	public void initialize(Context context, String appId) {
	}

	@Override
	public void setChannel(String channelId) {
	}

	@Override
	public String getDeviceId() {
		return DeviceProfile.getDeviceId(TalkingDataGA.context);
	}

	@Override
	public boolean isReady() {
		// True once start has created the handler.
		return handler != null;
	}

	@Override
	public void flush() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public String getServerId() {
		return TDGAAccount.currentAccount.getGameServer();
	}

	@Override
	public String getAccountId() {
		return TDGAAccount.currentAccount.getAccountId();
	}
}
