package com.norralix.santalucia.dao;

import android.database.Cursor;

import com.norralix.santalucia.model.Attendee;
import com.norralix.santalucia.sqlite.EventDatabase;

import java.util.ArrayList;

public class AttendeeMessagesDAOImplem {

    /**
     * Partners for one event, ordered by name. Returns an empty list when there are none. The
     * getters read by position, so the projection order must match them.
     */
    public ArrayList<Attendee> selectAttendees(EventDatabase eventDatabase, int event) {
        ArrayList<Attendee> attendees = new ArrayList<>();
        Cursor cursor = eventDatabase.getReadableDatabase().query("Attendee_messages",
                new String[]{"id", "name", "lastname", "img", "position", "company", "noRead"},
                "event = ?", new String[]{String.valueOf(event)}, null, null, "name ASC");
        while (cursor.moveToNext()) {
            Attendee attendee = new Attendee();
            attendee.setId(cursor.getInt(0));
            attendee.setName(cursor.getString(1));
            attendee.setLastName(cursor.getString(2));
            attendee.setImg(cursor.getString(3));
            attendee.setPosition(cursor.getString(4));
            attendee.setCompany(cursor.getString(5));
            attendee.setNoRead(cursor.getInt(6));
            attendees.add(attendee);
        }
        cursor.close();
        return attendees;
    }
}
