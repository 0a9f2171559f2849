package com.tendcloud.tenddata.game;

import b.b.b_2;
import b.b.c;

import com.tendcloud.tenddata.TDGAAccount;

import java.util.HashMap;
import java.util.Map;

public class ActionEvent extends BaseEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;

	private String actionId;
	private Map actionData;

	public ActionEvent(String gameSessionId, TDGAAccount account, String actionId,
			Map actionData) {
		super("G8");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.actionId = actionId;
		this.actionData = actionData;
		// A null actionData becomes an empty map, so getActionData never returns null.
		if (this.actionData == null) {
			this.actionData = new HashMap();
		}
	}

	/**
	 * Left empty because toJson is overridden and builds the whole payload itself.
	 */
	@Override
	protected void addParams() {
	}

	@Override
	protected c toJson() {
		c parameters = null;
		// If b_2 is thrown, parameters stays null and toJson returns null.
		try {
			parameters = new c()
					.a("gameSessionID", (Object) gameSessionId)
					.a("userID", (Object) userId)
					.b("level", level)
					.a("gameServer", (Object) gameServer)
					.a("actionID", (Object) actionId)
					.a("actionData", new c(actionData));
		} catch (b_2 e) {
		}
		return parameters;
	}

	public String getActionId() {
		return this.actionId;
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map getActionData() {
		return this.actionData;
	}
}
