package com.norralix.santalucia;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norralix.santalucia.api.PreferencesNorralix;

import org.junit.Test;

import java.util.Arrays;

public class MapNorralixActivityTest extends RunningApp {

    @Test
    public void launchShowsStoredChatPartners() {
        MapNorralixActivity map = launch();
        // Each row reads "name | unread", in name order.
        assertEquals(Arrays.asList("Bruno Costa | 2", "Carla Reis | 1"), texts(rows(chatList(map))));
        assertEquals("3", MapNorralixActivity.textViewMessages.getText().toString());
    }

    @Test
    public void tappingPartnerOpensChatAndTakesOffTheirUnread() {
        MessageActivity chat = openChat(0);
        assertEquals(2, chat.getIntent().getIntExtra("idUser", 0));
        assertEquals("Bruno Costa", ((TextView) chat.findViewById(R.id.nameToolbarMessages)).getText().toString());
        // Opening the first partner takes their 2 unread off the stored count, which goes from 3
        // to 1.
        assertEquals(1, PreferencesNorralix.getMessagesNoRead(app));
        assertEquals("", MapNorralixActivity.textViewMessages.getText().toString());
    }
}
