/*
 * Captures a custom action for a game account as an event. The constructor copies the account's
 * id, level and server at creation time. The toJson override then writes them together with the
 * action id, and nests the action data map as a JSON object. The addParams override adds nothing.
 */
package com.tendcloud.tenddata.game;

import org.json.JSONException;
import org.json.JSONObject;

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
		// Hands the event type code to BaseEvent.
		super("G8");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.actionId = actionId;
		this.actionData = actionData;
		// A null data map is replaced with an empty HashMap. As a result, toJson always nests an
		// object and getActionData never returns null.
		if (this.actionData == null) {
			this.actionData = new HashMap();
		}
	}

	@Override
	protected void addParams() {
	}

	@Override
	protected JSONObject toJson() {
		JSONObject parameters = null;
		// If JSONException is thrown, parameters stays null and toJson returns null.
		try {
			parameters = new JSONObject()
					.put("gameSessionID", gameSessionId)
					.put("userID", userId)
					.put("level", level)
					.put("gameServer", gameServer)
					.put("actionID", actionId)
					.put("actionData", new JSONObject(actionData));
		} catch (JSONException e) {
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
