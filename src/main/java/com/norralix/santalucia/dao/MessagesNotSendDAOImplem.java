package com.norralix.santalucia.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.santalucia.model.MessageNotSend;
import com.norralix.santalucia.sqlite.EventDatabase;

public class MessagesNotSendDAOImplem {

    /**
     * CONFLICT_REPLACE replaces a clashing row instead of rejecting the insert. id, utc, date,
     * file and readed are not stored here.
     */
    public void insert(MessageNotSend message, EventDatabase eventDatabase) {
        ContentValues values = new ContentValues();
        values.put("ref", message.getRef());
        values.put("chat_to", message.getChat_to());
        values.put("sender", message.getSender());
        values.put("message", message.getMessage());
        values.put("type", message.getType());
        values.put("send", message.getSend());
        eventDatabase.getWritableDatabase().insertWithOnConflict("messages_not_send", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes every row with this ref. It does nothing when none match.
     */
    public void deleteMessageNotSend(int ref, EventDatabase eventDatabase) {
        eventDatabase.getWritableDatabase().delete("messages_not_send", "ref = ?", new String[]{String.valueOf(ref)});
    }
}
