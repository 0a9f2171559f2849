/*
 * Runs authorization on its own thread: it prepares the authorizer, then asks the authorizer's
 * platform to authorize with the given permissions.
 */
package cn.sharesdk.framework;

/** 平台授权的线程 */
class AuthorizeThread extends Thread {

	final Authorizer authorizer;
	final String[] permissions;
	
	AuthorizeThread(Authorizer authorizer, String[] permissions) {
		this.authorizer = authorizer;
		this.permissions = permissions;
	}

	@Override
	public void run() {
		authorizer.prepare();
		authorizer.platform.doAuthorize(permissions);
	}

}
