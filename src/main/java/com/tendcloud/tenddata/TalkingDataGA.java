/*
 * Keeps the app's context, id, partner and a per-start session id in statics that the profiles,
 * the sink and the sender read. onStart must run before onEvent and before anything that reads
 * context. It sets these values and opens the store that save needs. Then it starts the sender and
 * the rule fetch, and records an EmptyEvent through onEvent.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.HandlerThread;

import com.tendcloud.tenddata.game.BaseEvent;
import com.tendcloud.tenddata.game.ConfigLoader;
import com.tendcloud.tenddata.game.DataSender;
import com.tendcloud.tenddata.game.DataSink;
import com.tendcloud.tenddata.game.EmptyEvent;
import com.tendcloud.tenddata.game.EventStore;
import com.tendcloud.tenddata.game.InAppMessageManager;

import java.util.UUID;

/**
 * The library's start: onStart opens the event store, loads the data sink, starts the sender,
 * asks for the in-app message rules and records the session start; onEvent reports an event.
 */
public class TalkingDataGA {
	public static Context context;
	public static String appId;
	/** The sink that onStart loaded; its flush sends the stored events now. */
	public static DataSink sink;
	/** The in-app messages' thread, started before InAppMessageManager first loads. */
	public static final HandlerThread sPushMessage = new HandlerThread("TDGA push message");

	private static String partner;
	private static String sessionId;

	static {
		// Started in the static block, so getLooper has a running thread to wait on when a handler
		// is built on it.
		sPushMessage.start();
	}

	public static void onStart(Context ctx, String id, String partnerId) {
		// Keeps the application context, so the statics do not hold the caller's own context.
		context = ctx.getApplicationContext();
		appId = id;
		partner = partnerId;
		// A new session id on every onStart.
		sessionId = UUID.randomUUID().toString();
		EventStore.open(context);
		// Blocks for up to a second; sink stays null when DataSender could not be loaded in that
		// time.
		sink = new ConfigLoader().fetch(DataSender.class.getName());
		DataSender.start();
		InAppMessageManager.requestRuleFetch();
		onEvent(new EmptyEvent());
	}

	public static void onEvent(BaseEvent event) {
		// Stored first for the sender's next batch, then handed to the in-app message rules.
		EventStore.save(event);
		InAppMessageManager.sendEvent(event);
	}

	public static String getPartner() {
		return partner;
	}

	public static String getSessionId() {
		return sessionId;
	}
}
