/*
 * Dispatches by what: MSG_INIT runs fetchRules, MSG_HANDLE_EVENT passes obj as a BaseEvent to
 * handleEvent, and other codes are ignored.
 */
package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs InAppMessageManager's rule fetch and event handling on its thread. */
final class MessageHandler extends Handler {

	MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case InAppMessageManager.MSG_INIT:
			InAppMessageManager.fetchRules();
			break;
		case InAppMessageManager.MSG_HANDLE_EVENT:
			// obj must be a BaseEvent, or the cast throws on this handler's thread.
			InAppMessageManager.handleEvent((BaseEvent) msg.obj);
			break;
		default:
			break;
		}
	}
}
