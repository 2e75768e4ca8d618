/*
 * Stores each pingback event as a URL-and-data row in one SQLite table and hands back the oldest
 * row by id. Every method locks this instance, so the main and send threads never run init,
 * release and the queries at the same time.
 */
package com.kk.library.pingback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps pending pingback events in SQLite, oldest first. pollEvent only peeks: the event stays
 * until removeEvent, so one that failed to send is tried again. The constructor sets everything
 * up; calls come from the main and the send threads.
 */
public class PingBackEventCacheDBImpl implements PingBackEventCache {

    public static final String DB_NAME = "kk_pingback.db";
    public static final String TABLE = "pingback_event";

    public SQLiteOpenHelper helper;

    public PingBackEventCacheDBImpl(Context context) {
        init(context);
    }

    @Override
    public synchronized void init(Context context) {
        // The helper uses the application context so it keeps no activity alive; the schema is
        // version 1 and onUpgrade does nothing.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT keeps ids rising and never reuses them, so ordering by id gives
                // insertion order.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void release() {
        helper.close();
    }

    @Override
    public synchronized void offerEvent(PingBackEvent event) {
        ContentValues values = new ContentValues();
        values.put("url", event.getRequestURL());
        values.put("data", event.getDataString());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized PingBackEvent pollEvent() {
        // Ascending id with a limit of 1 reads only the oldest row; an empty table returns null.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id", "url", "data"},
                null, null, null, null, "id ASC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new PingBackEvent(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
        }
    }

    @Override
    public synchronized void removeEvent(PingBackEvent event) {
        // Rows are deleted by id only, so removing an event whose row is already gone deletes
        // nothing.
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(event.getId())});
    }

    @Override
    public synchronized void clearEvent() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }
}
