/*
 * open creates tdga_events.db and both tables. It must run before save, read or flush, since all
 * three use the static db. save runs a SaveTask on the caller's thread. read gathers both tables'
 * rows in _id order and notes each table's highest _id. flush then deletes rows up to those ids,
 * so rows written between read and flush stay for the next round.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events in SQLite until they are sent. read remembers the last row it gave from each table,
 * and flush removes the rows up to it.
 */
public final class EventStore {
	private static final String[] tables = { "normal_event", "exception_event" };
	/**
	 * One entry per table, at the same index as tables. It is 0 after reading an empty table, and
	 * since AUTOINCREMENT ids start at 1, flush then deletes nothing there.
	 */
	private static final long[] lastRead = new long[tables.length];
	private static SQLiteDatabase db;

	public static void open(Context context) {
		db = context.openOrCreateDatabase("tdga_events.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS normal_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_data TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS exception_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_data TEXT, event_hash_key TEXT)");
	}

	public static void save(BaseEvent event) {
		EventStorageTask task = new SaveTask(event);
		task.setDatabase(db);
		// Runs synchronously, so the insert is finished when save returns.
		task.run();
	}

	static List<EventRecord> read() {
		List<EventRecord> events = new ArrayList<EventRecord>();
		for (int i = 0; i < tables.length; i++) {
			// Reset first, so a table with no rows leaves 0 rather than the previous read's id.
			lastRead[i] = 0;
			// Ordering by _id makes the last row seen the highest id.
			Cursor cursor = db.rawQuery("SELECT _id, event_data FROM " + tables[i] + " ORDER BY _id", null);
			while (cursor.moveToNext()) {
				lastRead[i] = cursor.getLong(0);
				events.add(new EventRecord(cursor.getString(1)));
			}
			cursor.close();
		}
		return events;
	}

	static void flush() {
		for (int i = 0; i < tables.length; i++) {
			// Example: if read saw ids 1 to 5 and event 6 was stored afterwards, this removes 1 to
			// 5 and 6 stays.
			db.delete(tables[i], "_id <= ?", new String[] { String.valueOf(lastRead[i]) });
		}
	}

	/** Stores an event as {"eventId":…,"data":…}, its toJson under data. */
	static final class SaveTask extends EventStorageTask {
		private final BaseEvent event;

		SaveTask(BaseEvent event) {
			this.event = event;
		}

		@Override
		public void run() {
			try {
				insertNormalEvent(new JSONObject().put("eventId", event.getEventId()).put("data", event.toJson()).toString());
			} catch (JSONException e) {
				Logger.error("EventStore.SaveTask.run() message : " + e.getMessage());
			}
		}
	}
}
