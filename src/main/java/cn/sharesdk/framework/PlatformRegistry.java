/*
 * Keeps platforms in registration order, duplicates included, and hands out a freshly sorted copy
 * on each call.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;

/** 调用者注册的平台列表 */
public class PlatformRegistry {

	final ArrayList<Platform> platforms = new ArrayList<Platform>();

	public void register(Platform platform) {
		platforms.add(platform);
	}

	/** The registered platforms by sort id, then platform id. */
	public ArrayList<Platform> getPlatforms() {
		// Sorting a copy leaves the stored order unchanged, and changes to the returned list do
		// not reach the registry.
		ArrayList<Platform> list = new ArrayList<Platform>(platforms);
		Collections.sort(list, new PlatformComparator(this));
		return list;
	}

}
