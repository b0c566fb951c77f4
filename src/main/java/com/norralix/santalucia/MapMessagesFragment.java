package com.norralix.santalucia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.santalucia.adapter.ChatAdapter;
import com.norralix.santalucia.api.PreferencesNorralix;
import com.norralix.santalucia.dao.DAOFactory;
import com.norralix.santalucia.model.Attendee;
import com.norralix.santalucia.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Lists the chat partners of the current event. Tapping one opens MessageActivity.
 */
public class MapMessagesFragment extends Fragment {

    /**
     * Both fields are static and reassigned on every onCreateView. They always refer to the list
     * and adapter of the most recently created view.
     */
    public static ArrayList<Attendee> attChats;
    public static ChatAdapter chatAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows come from the local database, filtered by the stored event id (0 when none is
        // stored) and ordered by name.
        attChats = new DAOFactory().createAttendeeMessagesDAOImplem()
                .selectAttendees(EventDatabase.getInstance(getContext()), PreferencesNorralix.getIdEvent(getContext()));

        chatAdapter = new ChatAdapter(attChats, getContext(), new ChatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Attendee attendee) {
                // MessageActivity gets the partner id, name and image URL as separate extras, plus
                // the whole serializable Attendee.
                Intent intent = new Intent(getContext(), MessageActivity.class);
                intent.putExtra("idUser", attendee.getId());
                intent.putExtra("name", attendee.getName());
                intent.putExtra("urlImage", attendee.getImg());
                intent.putExtra("attendee", attendee);
                startActivity(intent);
            }
        });

        // A bare RecyclerView is the entire fragment view; no layout resource is inflated.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(chatAdapter);
        return recyclerView;
    }
}
