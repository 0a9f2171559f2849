/*
 * Wraps a caller's auth listener: each callback first puts the wrapped listener back as the
 * manager's listener, then forwards to it with the action captured at construction, and a
 * completed authorization is also sent as a statistics event.
 */
package cn.sharesdk.framework;

import cn.sharesdk.framework.utils.ExceptionLogger;
import cn.sharesdk.framework.utils.JsonEncoder;
import cn.sharesdk.framework.statistics.ShareStatistics;
import cn.sharesdk.framework.statistics.event.ShareEvent;
import java.util.HashMap;

/** 第三方登陆的统计功能的AuthListener */
class AuthStatListener implements AuthListener {

	final AuthManager authManager;
	final AuthListener listener;
	final int action;
	final HashMap extras;

	AuthStatListener(AuthManager authManager, AuthListener realListener, int action,
			HashMap extras) {
		this.authManager = authManager;
		this.listener = realListener;
		this.action = action;
		this.extras = extras;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// The manager's listener is reset even when the wrapped listener is null; only the
		// forwarding is skipped.
		authManager.listener = this.listener;
		if (authManager.listener != null) {
			authManager.listener.onCancel(plat, this.action);
		}
	}
	
	@Override
	public void onComplete(Platform plat, int action, HashMap res) {
		authManager.listener = this.listener;
		if (authManager.listener != null) {
			// The caller receives the extras given at construction, not the result map res, which
			// only goes into the statistics event.
			authManager.listener.onComplete(plat, this.action, extras);
		}
		
		// 正常发送消息统计
		ShareEvent event = new ShareEvent();
		event.platformId = plat.getPlatformId();

		// TencentWeibo reads the user name from the db key "name"; every other platform uses
		// getUserName().
		if ("TencentWeibo".equals(plat.getName())) {
			event.userName = plat.getDb().get("name");
		} else {
			event.userName = plat.getDb().getUserName();
		}

		event.data = new JsonEncoder().encode(res);
		event.extra = authManager.buildExtra(plat);
		ShareStatistics statistics = ShareStatistics.getInstance(plat.getContext());
		statistics.sendEvent(event);
	}
	
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// The throwable is logged before the listener check, so it is recorded even when no
		// listener is set.
		ExceptionLogger.log(t);
		authManager.listener = this.listener;
		if (authManager.listener != null) {
			authManager.listener.onError(plat, this.action, t);
		}
	}
	
}
