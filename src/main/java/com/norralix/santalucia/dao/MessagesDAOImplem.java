package com.norralix.santalucia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.santalucia.model.Message;
import com.norralix.santalucia.sqlite.EventDatabase;

import java.util.ArrayList;

public class MessagesDAOImplem {

    /**
     * CONFLICT_REPLACE replaces any row that clashes on a key instead of rejecting the insert, so
     * storing a message again updates it.
     */
    public void insert(Message message, EventDatabase eventDatabase) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("chat_to", message.getChat_to());
        values.put("sender", message.getSender());
        values.put("message", message.getMessage());
        values.put("utc", message.getUtc());
        values.put("date", message.getDate());
        values.put("type", message.getType());
        values.put("file", message.getFile());
        values.put("ref", message.getRef());
        values.put("send", message.getSend());
        values.put("readed", message.getReaded());
        eventDatabase.getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Messages of one chat, oldest id first. Columns are read by name, so any missing one throws
     * IllegalArgumentException.
     */
    public ArrayList<Message> selectMessages(EventDatabase eventDatabase, int chatTo) {
        ArrayList<Message> messages = new ArrayList<>();
        Cursor cursor = eventDatabase.getReadableDatabase().query("messages", null, "chat_to = ?",
                new String[]{String.valueOf(chatTo)}, null, null, "id ASC");
        while (cursor.moveToNext()) {
            Message message = new Message();
            message.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            message.setChat_to(cursor.getInt(cursor.getColumnIndexOrThrow("chat_to")));
            message.setSender(cursor.getString(cursor.getColumnIndexOrThrow("sender")));
            message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
            message.setUtc(cursor.getInt(cursor.getColumnIndexOrThrow("utc")));
            message.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
            message.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            message.setFile(cursor.getString(cursor.getColumnIndexOrThrow("file")));
            message.setRef(cursor.getInt(cursor.getColumnIndexOrThrow("ref")));
            message.setSend(cursor.getInt(cursor.getColumnIndexOrThrow("send")));
            message.setReaded(cursor.getInt(cursor.getColumnIndexOrThrow("readed")));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }
}
