package com.norralix.santalucia.dao;

import android.database.Cursor;

import com.norralix.santalucia.model.Menu;
import com.norralix.santalucia.sqlite.EventDatabase;

public class MenuDAOImplem {

    /**
     * Reads pro for one menu content, limited to one row. When no row matches, the Menu keeps pro
     * at 0.
     */
    public Menu selectMenu(EventDatabase eventDatabase, String content) {
        Menu menu = new Menu();
        Cursor cursor = eventDatabase.getReadableDatabase().query("menu", new String[]{"pro"}, "content = ?",
                new String[]{content}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            menu.setPro(cursor.getInt(0));
        }
        cursor.close();
        return menu;
    }
}
