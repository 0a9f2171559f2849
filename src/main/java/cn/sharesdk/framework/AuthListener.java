/*
 * Receives the outcome of a platform's authorisation or action, with Platform.ACTION_AUTHORIZING
 * as the action for authorisations.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** 平台授权和操作的回调 */
public interface AuthListener {

	void onComplete(Platform platform, int action, HashMap res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);

}
