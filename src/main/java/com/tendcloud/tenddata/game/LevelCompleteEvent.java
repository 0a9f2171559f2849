/*
 * Builds an event for a mission, with the previous level and the elapsed time. The account's id,
 * level and server are copied when the event is constructed. addParams writes those values
 * together with the mission fields.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class LevelCompleteEvent extends BaseEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private String mission;
	private long elapsedMillis;
	private int preLevel;

	public LevelCompleteEvent(String gameSessionId, TDGAAccount account, String mission,int preLevel,
			long elapsedMillis) {
		super("G5");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.elapsedMillis = elapsedMillis;
		this.preLevel=preLevel;
	}

	@Override
	protected void addParams() {
		// Elapsed time goes out in whole seconds. Integer division truncates, so 2999 ms becomes 2
		// and 999 ms becomes 0.
		put("gameSessionID", gameSessionId)
				.put("userID", userId)
				.put("level", level)
				.put("gameServer", gameServer)
				.put("mission", mission)
				.put("preLevel", preLevel)
				.put("timeConsuming", elapsedMillis / 1000L);
	}

}
