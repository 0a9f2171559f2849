/*
 * Orders platforms ascending by sort id, with platform id breaking ties; compare casts both
 * arguments to Platform, so any other type throws ClassCastException.
 */
package cn.sharesdk.framework;

import java.util.Comparator;

/**
 * 平台列表的比较器
 */
class PlatformComparator implements Comparator {

	final PlatformRegistry registry;
	
	PlatformComparator(PlatformRegistry registry) {
		this.registry = registry;
	}

	/**
	 * 比较两个平台的优先级顺序。
	 * @param obj1 第一个平台
	 * @param obj2 第二个平台
	 * @return 相当于Object的compareTo。等于0表示一致，小于0表示obj1应该在obj2前，大于0表示obj1应该在obj2后。
	 */
	public int compareSortOrder(Platform obj1, Platform obj2) {

		if (obj1.getSortId() != obj2.getSortId()) {
			return obj1.getSortId() - obj2.getSortId();
		}
		// With equal sort ids and platform ids 5 and 2, this returns 3, so the second platform
		// sorts first.
		return obj1.getPlatformId() - obj2.getPlatformId();
	}

	@Override
	public int compare(Object first, Object second) {
		return compareSortOrder((Platform)first, (Platform)second);
	}

}
