/*
 * Builds an event for a mission that carries a virtual currency amount and an item with a count.
 * The account's id, level and server are copied when the event is constructed. addParams writes
 * them with the mission fields under fixed keys.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class MissionItemEvent extends BaseEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private String mission;
	private double virtualCurrencyAmount;
	private String itemId;
	private int itemNumber;

	public MissionItemEvent(String gameSessionId, TDGAAccount account, String mission,
			double virtualCurrencyAmount, String itemId, int itemNumber) {
		super("G10");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.virtualCurrencyAmount = virtualCurrencyAmount;
		this.itemId = itemId;
		this.itemNumber = itemNumber;
	}

	@Override
	protected void addParams() {
		put("gameSessionID", gameSessionId)
				.put("userID", userId)
				.put("level", level)
				.put("gameServer", gameServer)
				.put("mission", mission)
				.put("virtualCurrencyAmount", virtualCurrencyAmount)
				.put("itemid", itemId)
				.put("itemnumber", itemNumber);

	}

}
