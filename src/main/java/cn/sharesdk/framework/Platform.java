/*
 * Base of every sharing platform: subclasses supply the name, the ids and the two do-methods,
 * while the base routes authorize and act through its Authorizer and keeps one listener slot in
 * authManager. Authorizer and checkAuthorize wrap that slot's current listener in place, so
 * setPlatformActionListener has to come before authorize or act, and a later call replaces the
 * wrapper.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 平台的基类。A platform ends its authorisation by storing the token and user name in its db
 * and calling authManager.listener.
 */
public abstract class Platform {

	/** The action that an authorisation reports to the listener. */
	public static final int ACTION_AUTHORIZING = 1;

	protected final AuthManager authManager = new AuthManager();
	final Authorizer authorizer = new Authorizer(this);
	final Context context;
	/**
	 * Null until Authorizer.prepare creates it, so getDb and checkAuthorize rely on prepare having
	 * run.
	 */
	PlatformDb db;

	public Platform(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** The stored account; loaded when the platform first authorises or acts. */
	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(AuthListener listener) {
		authManager.listener = listener;
	}

	public void authorize() {
		authorizer.authorize(null);
	}

	/** Does the action, authorising first when no token is stored. */
	public void act(int action, Object extra) {
		authorizer.act(action, extra);
	}

	/**
	 * Returns true when a token is stored; otherwise it wraps the listener in a
	 * RegisterCallbackWrapper that carries the pending action and extra, starts authorisation and
	 * returns false so the caller does not act now.
	 */
	boolean checkAuthorize(int action, Object extra) {
		if (db.isValid()) {
			return true;
		}
		authManager.listener = new RegisterCallbackWrapper(authManager, authManager.listener, action, extra);
		authorizer.authorize(null);
		return false;
	}

	/**
	 * Acts directly on the calling thread, without checking the token again.
	 */
	void afterRegister(int action, Object extra) {
		authorizer.doAction(action, extra);
	}

	public abstract String getName();

	public abstract int getPlatformId();

	public abstract int getSortId();

	protected abstract void doAuthorize(String[] permissions);

	protected abstract void doAction(int action, Object extra);

}
