/*
 * A BaseEvent with the id "G6" that records a mission start, completion or failure. The
 * constructor copies the account's id, level and game server at creation time, and addParams later
 * writes them with the mission fields under GameEventKeys names. Later changes to the account do
 * not reach an event that is already built.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class MissionEvent extends BaseEvent {

    private String gameSessionId;
    private String userId;
    private int level;
    private String gameServer;

    private String mission;
    private String cause;
    private long timeConsuming;
    private MissionStatus status;

    /**
     * account must be non-null, since its getters are called here.
     */
    public MissionEvent(String gameSessionId, TDGAAccount account,
			String mission, String cause, long timeConsuming, MissionStatus missionStatus) {
		super("G6");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.cause = cause;
		this.status = missionStatus;
		this.timeConsuming = timeConsuming;
	}

	/**
	 * The status is sent as its numeric code (1, 2 or 3), not as the constant's name.
	 */
	public enum MissionStatus {
        START(1),
        COMPLETED(2),
        FAILED(3);

        private final int statusCode;

        MissionStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    @Override
    protected void addParams() {
        // timeConsuming is divided by 1000 using integer division, so 2500 becomes 2.
        put(GameEventKeys.gameSessionIdKey, gameSessionId)
                .put(GameEventKeys.userIdKey, userId)
				.put(GameEventKeys.levelKey, level)
				.put(GameEventKeys.gameServerKey, gameServer)
				.put(GameEventKeys.missionKey, mission).put(GameEventKeys.causeKey, cause)
				.put(GameEventKeys.statusKey, status.getStatusCode())
				.put(GameEventKeys.timeConsumingKey, timeConsuming / 1000);
    }

}
