/*
 * Starts a platform's authorisation and action threads; prepare creates the platform's PlatformDb,
 * a preferences file named after it, only when none exists yet. authorize wraps the current
 * listener before starting the thread, so the platform's completion call on that thread reaches
 * the AuthStatListener first.
 */
package cn.sharesdk.framework;

/** 启动平台的授权和操作线程 */
class Authorizer {

	final Platform platform;

	Authorizer(Platform platform) {
		this.platform = platform;
	}

	void prepare() {
		if (platform.db == null) {
			platform.db = new PlatformDb(platform.getContext(), platform.getName());
		}
	}

	void authorize(String[] permissions) {
		AuthManager manager = platform.authManager;
		manager.listener = new AuthStatListener(manager, manager.listener, Platform.ACTION_AUTHORIZING, null);
		new AuthorizeThread(this, permissions).start();
	}

	void act(int action, Object extra) {
		new CheckAuthorizeThread(this, action, extra).start();
	}

	void doAction(int action, Object extra) {
		platform.doAction(action, extra);
	}

}
