/*
 * Holds a platform's single listener slot, which Authorizer and Platform replace with wrappers
 * around the previous value, and builds a JSON extra naming the platform and the app package, e.g.
 * {"platform":"Mail","package":...}.
 */
package cn.sharesdk.framework;

import cn.sharesdk.framework.utils.JsonEncoder;
import java.util.HashMap;

/** 平台的当前回调；授权结束时平台调用它 */
public class AuthManager {

	/** The current listener; the wrappers put theirs in place and the caller's back. */
	public AuthListener listener;

	String buildExtra(Platform plat) {
		HashMap map = new HashMap();
		map.put("platform", plat.getName());
		map.put("package", plat.getContext().getPackageName());
		return new JsonEncoder().encode(map);
	}

}
