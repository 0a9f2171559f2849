/*
 * Base for reported events. EventStore stores getEventId together with toJson, and toJson rebuilds
 * the map through getParams on every call.
 */
package com.tendcloud.tenddata.game;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event with its id. Subclasses give their values in addParams (with put); getParams collects
 * them in the order they were given.
 */
public abstract class BaseEvent {
	private final String eventId;
	/**
	 * Rebuilt by each getParams call, so put works only while addParams runs inside getParams.
	 */
	private Map<String, Object> params;

	protected BaseEvent(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}

	protected void addParams() {
	}

	protected BaseEvent put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	/** The hooks' values, then the action data's entries. */
	@SuppressWarnings("unchecked")
	public Map getParams() {
		params = new LinkedHashMap<String, Object>();
		addParams();
		// Action data is added last, so a key it shares with addParams overwrites that value.
		params.putAll(getActionData());
		return params;
	}

	/**
	 * Empty unless a subclass overrides it.
	 */
	@SuppressWarnings("rawtypes")
	public Map getActionData() {
		return Collections.emptyMap();
	}

	protected JSONObject toJson() {
		return new JSONObject(getParams());
	}
}
