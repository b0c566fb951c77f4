/*
 * Base of the Robolectric tests. Before each test it clears the app's static singletons and stores
 * the sign-in data, and after each it tears down the image loader and any started server.
 * Subclasses start the server only when they want the network, then open a chat by clicking its
 * row in the chat list. The last chat opened is kept in chatScreen so a test can drive its
 * lifecycle.
 */
package com.norralix.santalucia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.santalucia.singleton.VolleySingleton;
import com.norralix.santalucia.sqlite.EventDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubhost.AppHost;
import stubhost.EventsApiServer;

/** Signs in with stubs/event.json and starts the app from its launcher, as AppHost does. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    protected android.app.Application app;
    /**
     * Null until startServer; stopAll stops it only if set.
     */
    protected EventsApiServer server;
    protected ActivityController<MessageActivity> chatScreen;

    @Before
    public void signIn() throws Exception {
        // Static instances outlive a test in one JVM and would keep the previous test's
        // application and database, so they are cleared before signing in; MESSAGE_SENDING is
        // reset for the same reason.
        EventDatabase.mInstance = null;
        VolleySingleton.mInstance = null;
        MapNorralixActivity.MESSAGE_SENDING = 0;
        app = RuntimeEnvironment.getApplication();
        AppHost.signIn(app, EventsApiServer.readData());
    }

    @After
    public void stopAll() {
        // Destroying the loader lets the next test's app initialize it again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A new server for each call, rebuilt from event.json, so messages and uploads start over and
     * photo numbering begins at 1.
     */
    protected void startServer() throws Exception {
        server = new EventsApiServer(EventsApiServer.readData());
        server.start();
    }

    protected MapNorralixActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MapNorralixActivity.class, launch).setup().get();
    }

    protected RecyclerView chatList(MapNorralixActivity map) {
        // Expects the fragment in content_frame to have the RecyclerView itself as its root view.
        return (RecyclerView) map.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    protected MessageActivity openChat(int position) {
        return openChat(launch(), position);
    }

    protected MessageActivity openChat(MapNorralixActivity map, int position) {
        // In Robolectric the click only records the started intent, so the chat is then built from
        // that intent and taken through setup.
        rows(chatList(map)).get(position).performClick();
        chatScreen = Robolectric.buildActivity(MessageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return chatScreen.get();
    }

    /** Every row of the list, bound by its adapter. */
    protected List<View> rows(RecyclerView list) {
        // Creates and binds a fresh holder for every adapter position instead of reading laid-out
        // children. Rows not laid out still count, each call reflects the adapter's current data,
        // and a click on a row runs the listener bound for its position.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    protected List<View> rows(MessageActivity chat) {
        return rows((RecyclerView) chat.findViewById(R.id.recycler_messages));
    }

    /** The visible texts of a view, joined by " | ". */
    protected String text(View view) {
        return String.join(" | ", AppHost.texts(view));
    }

    protected List<String> texts(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row));
        }
        return texts;
    }

    /** Runs the main looper until the network's answers have arrived and the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of one idle and 50 ms of sleep, about 10 s in all. The sleep gives
        // network threads time to post their answers before the next idle runs them.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
