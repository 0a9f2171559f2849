/*
 * Base for runnable storage jobs. Subclasses add a row to the normal_event table, or to the
 * exception_event table with a hash key.
 */
package com.tendcloud.tenddata.game;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

abstract class EventStorageTask implements Runnable {
    /**
     * Null until setDatabase is called, and the insert helpers use it directly, so it must be set
     * before run.
     */
    protected SQLiteDatabase db;

    public void setDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public abstract void run();

    protected void insertNormalEvent(String content) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("event_data", content);
        db.insert("normal_event", null, initialValues);
    }

    protected void insertExceptionEvent(String content, String hashMark) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("event_data", content);
        initialValues.put("event_hash_key", hashMark);
        db.insert("exception_event", null, initialValues);
    }

}
