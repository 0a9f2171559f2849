/*
 * Immutable holder for one row's event_data text, created by EventStore.read.
 */
package com.tendcloud.tenddata.game;

/** One stored event, as the JSON that the sender posts. */
final class EventRecord {
	final String json;

	EventRecord(String json) {
		this.json = json;
	}
}
