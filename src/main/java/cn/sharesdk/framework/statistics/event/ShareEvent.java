/*
 * Holds the four fields of a statistics event and turns them into one JSON object keyed by the
 * field names, e.g. platformId 7 and userName "reader".
 */
package cn.sharesdk.framework.statistics.event;

import cn.sharesdk.framework.utils.JsonEncoder;
import java.util.HashMap;

/** 发给统计服务器的事件 */
public class ShareEvent {

	public int platformId;
	public String userName;
	public String data;
	public String extra;

	public String toJson() {
		HashMap map = new HashMap();
		map.put("platformId", platformId);
		map.put("userName", userName);
		map.put("data", data);
		map.put("extra", extra);
		return new JsonEncoder().encode(map);
	}

}
