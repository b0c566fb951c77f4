/*
 * Checks EventDatabase's schema for event 42. Opening it creates event42.db with 51 tables.
 * Reopening it after its stored version was lowered by one runs the upgrade, which must give back
 * the same tables with every one empty, so the row put into messages beforehand has to be gone.
 */
package com.norralix.santalucia.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    private List<String> tables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        // Leaves out SQLite's own tables and Android's android_metadata, so only the app's tables
        // are counted.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        return tables;
    }

    @Test
    public void createsEveryTableAndUpgradeLeavesThemEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        EventDatabase eventDatabase = new EventDatabase(context, 42);
        SQLiteDatabase db = eventDatabase.getWritableDatabase();
        assertTrue(context.getDatabasePath("event42.db").exists());
        List<String> created = tables(db);
        assertEquals(51, created.size());
        db.execSQL("INSERT INTO messages (id, message) VALUES (?, ?)", new Object[]{1, "hello"});
        // Lowering the stored version makes the next getWritableDatabase call onUpgrade, from
        // DATABASE_VERSION - 1.
        db.setVersion(EventDatabase.DATABASE_VERSION - 1);
        eventDatabase.close();

        eventDatabase = new EventDatabase(context, 42);
        db = eventDatabase.getWritableDatabase();
        assertEquals(EventDatabase.DATABASE_VERSION, db.getVersion());
        assertEquals(created.size(), tables(db).size());
        assertTrue(tables(db).containsAll(created));
        for (String table : created) {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            cursor.moveToFirst();
            // The table name is the failure message, so a table that kept rows is named.
            assertEquals(table, 0, cursor.getInt(0));
            cursor.close();
        }
        eventDatabase.close();
    }
}
