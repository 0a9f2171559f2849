/*
 * Intercepts an auth request's callbacks: cancel and error go on to the wrapped listener, while
 * success calls the platform's afterRegister with the stored action and extra instead of notifying
 * the listener. Each callback first resets the manager's listener to the wrapped one.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** 拦截auth请求得到的回调，内部调用平台的注册方法 */
class RegisterCallbackWrapper implements AuthListener {

	final AuthManager authManager;
	final AuthListener listener;
	final int action;
	final Object extra;

	RegisterCallbackWrapper(AuthManager authManager, AuthListener realListener,
			int action, Object extra) {
		this.authManager = authManager;
		this.listener = realListener;
		this.action = action;
		this.extra = extra;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		authManager.listener = this.listener;
		if (authManager.listener != null) {
			authManager.listener.onCancel(platform, this.action);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap res) {
		authManager.listener = this.listener;
		platform.afterRegister(this.action, extra);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		authManager.listener = this.listener;
		if (authManager.listener != null) {
			// Forwards the action received here, not the one stored at construction.
			authManager.listener.onError(platform, action, t);
		}
	}
	
}
