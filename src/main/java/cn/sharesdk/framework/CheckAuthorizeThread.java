/*
 * Prepares the authorizer on a new thread, then performs the action with its extra only if the
 * platform's authorization check passes for that action.
 */
package cn.sharesdk.framework;

/** 平台授权的线程 */
class CheckAuthorizeThread extends Thread {

	final Authorizer authorizer;
	final int action;
	final Object extra;
	
	CheckAuthorizeThread(Authorizer authorizer, int action, Object extra) {
		this.authorizer = authorizer;
		this.action = action;
		this.extra = extra;
	}

	@Override
	public void run() {
		authorizer.prepare();
		if (authorizer.platform.checkAuthorize(action, extra)) {
			authorizer.doAction(action, extra);
		}
	}

}
