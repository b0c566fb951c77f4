package com.norralix.santalucia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norralix.santalucia.dao.MessagesDAOImplem;
import com.norralix.santalucia.model.Message;
import com.norralix.santalucia.sqlite.EventDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.TimeZone;

public class MessageActivityTest extends RunningApp {

    /**
     * Writes straight into the messages table, with no network involved.
     */
    private void store(int id, int chatTo, String sender, String text, String date) {
        Message message = new Message();
        message.setId(id);
        message.setChat_to(chatTo);
        message.setSender(sender);
        message.setMessage(text);
        message.setDate(date);
        new MessagesDAOImplem().insert(message, EventDatabase.getInstance(app));
    }

    @Test
    public void openingChatShowsThatPartnersStoredMessagesUnderDayHeaders() {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the zone so December UTC dates shift by one hour. 23:30 on the 11th shows as 00:30
        // on the 12th, which is why the second header is "12 of December". The finally block
        // restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            store(1, 2, "2", "Good morning", "2026-12-10 08:00:00");
            store(2, 2, "me", "Hello Bruno", "2026-12-10 08:05:00");
            // This message belongs to another chat (chat_to 3) and must not appear.
            store(3, 3, "3", "Other chat", "2026-12-10 09:00:00");
            store(4, 2, "2", "See you", "2026-12-11 23:30:00");
            assertEquals(Arrays.asList("10 of December, 2026", "Good morning | 09:00", "Hello Bruno | 09:05",
                    "12 of December, 2026", "See you | 00:30"), texts(rows(openChat(0))));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void emptyMessageSendsNothing() {
        MessageActivity chat = openChat(0);
        ((EditText) chat.findViewById(R.id.sendMessage)).setText("   ");
        chat.findViewById(R.id.sendMessageId).performClick();
        assertEquals(0, rows(chat).size());
        assertTrue(chat.findViewById(R.id.sendMessageId).isClickable());
    }

    @Test
    public void photoButtonShowsOnlyWhenMessagesMenuIsPro() {
        // With no "messages" menu row, pro is 0 and the photo button stays hidden.
        assertEquals(View.GONE, openChat(0).findViewById(R.id.add_document).getVisibility());
        ContentValues menu = new ContentValues();
        menu.put("content", "messages");
        menu.put("pro", 1);
        EventDatabase.getInstance(app).getWritableDatabase().insert("menu", null, menu);
        assertEquals(View.VISIBLE, openChat(0).findViewById(R.id.add_document).getVisibility());
    }

    @Test
    public void tappingPartnerPhotoOpensTheirProfile() {
        openChat(0).findViewById(R.id.photoToolbarMessages).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        // The profile intent alone must be enough to build DetailAttendeeActivity, so it carries
        // the list and index extras.
        DetailAttendeeActivity detail = Robolectric.buildActivity(DetailAttendeeActivity.class, profile).setup().get();
        assertEquals("Bruno Costa | Speaker | Norte Labs", text(detail.findViewById(android.R.id.content)));
    }

    @Test
    public void homeClosesTheChat() {
        MessageActivity chat = openChat(0);
        // Home goes through onSupportNavigateUp, which finishes the chat.
        shadowOf(chat).clickMenuItem(android.R.id.home);
        assertTrue(chat.isFinishing());
    }
}
