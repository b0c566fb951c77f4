/*
 * Exercises the chat screen of MessageActivity end to end against EventsApiServer, with the app
 * signed in by RunningApp from event.json. Each test opens the chat at row 0 of the chat list and
 * acts through the real views: the message field, the send button, the photo dialog and row
 * clicks. It then checks what the rows show and what reached the local database, either the
 * messages read back by MessagesDAOImplem or the queue table messages_not_send. Tests that need
 * the network call startServer before acting, while the offline tests start it late or never, so
 * the same send path is seen failing and retrying. Answers arrive on other threads, so every check
 * after an action goes through waitFor.
 */
package com.norralix.santalucia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.santalucia.api.PreferencesNorralix;
import com.norralix.santalucia.dao.MessagesDAOImplem;
import com.norralix.santalucia.model.Message;
import com.norralix.santalucia.sqlite.EventDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Native graphics lets writePhoto produce real JPEG bytes and lets the photos fetched back from
 * the server decode into drawables, which assertPhotoShown and the detail test wait for.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageServerTest extends RunningApp {

    /**
     * Returns the first stored message whose text equals the given one, or null while none has
     * arrived, so it doubles as a waitFor condition. The 2 is the chat_to that
     * photoSentWithoutServerIsKeptForItsChat expects for the chat at row 0.
     */
    private Message stored(String text) {
        for (Message message : new MessagesDAOImplem().selectMessages(EventDatabase.getInstance(app), 2)) {
            if (message.getMessage().equals(text)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Counts the messages queued locally because sending failed; the offline tests wait for it to
     * reach 1 and the retry test for it to fall back to 0.
     */
    private long notSent() {
        return DatabaseUtils.queryNumEntries(EventDatabase.getInstance(app).getReadableDatabase(), "messages_not_send");
    }

    /**
     * The newest message is taken to be the last adapter position; this throws if the chat has no
     * rows.
     */
    private View lastRow(MessageActivity chat) {
        List<View> rows = rows(chat);
        return rows.get(rows.size() - 1);
    }

    /**
     * Types into the message field and presses send, the steps a user takes, so the activity reads
     * the text from the view itself.
     */
    private void send(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.sendMessage)).setText(text);
        chat.findViewById(R.id.sendMessageId).performClick();
    }

    @Test
    public void sentTextShowsPendingThenTheServersCopyIsStored() throws Exception {
        startServer();
        MessageActivity chat = openChat(0);
        send(chat, "Hello Bruno");
        // Checked right after the click, before any looper idle, so this is the row the activity
        // adds on its own before any answer.
        assertEquals("Hello Bruno | Not sent", text(lastRow(chat)));
        waitFor(() -> stored("Hello Bruno") != null);
        // A count of 1 shows that the server's answer replaced the pending row rather than adding
        // a second one.
        assertEquals(1, rows(chat).size());
        // Needs a two-digit hour and minute in place of the pending label, for example Hello Bruno
        // | 09:05.
        assertTrue(text(lastRow(chat)).matches("Hello Bruno \\| \\d\\d:\\d\\d"));
        // EventsApiServer reports the sender of a user's own messages as me.
        assertEquals("me", stored("Hello Bruno").getSender());
    }

    @Test
    public void partnersMessageArrivesByPollingAfterTheChatResumesAndIsStored() throws Exception {
        startServer();
        MessageActivity chat = openChat(0);
        RecyclerView.Adapter adapter = ((RecyclerView) chat.findViewById(R.id.recycler_messages)).getAdapter();
        List<Integer> unnotifiedChanges = new ArrayList<>();
        // Runs every AsyncTask on its own thread and waits for it, recording how much the
        // adapter's item count changed while only that thread ran; the test requires every
        // recorded change to be 0.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            int shown = adapter.getItemCount();
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            unnotifiedChanges.add(adapter.getItemCount() - shown);
        });
        // Lets the chat's first scheduled work start on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Three rows is what the chat shows once its first load from the server is in.
        waitFor(() -> rows(chat).size() == 3);
        // Takes the chat through onPause and onResume, after which polling must still deliver new
        // messages.
        chatScreen.pause().resume();

        // Posts as the partner with his own token, so the message exists only on the server. In
        // EventsApiServer, user names the recipient and ref is echoed back in the answer.
        HttpsURLConnection bruno = (HttpsURLConnection) new URL("https://api.events.example/api/index.php").openConnection();
        bruno.setDoOutput(true);
        try (OutputStream out = bruno.getOutputStream()) {
            out.write(("action=chat_add&token=token-bruno&event=42&user=1&type=0&file=&ref=7&message="
                    + URLEncoder.encode("Coffee at 11?", StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        // EventsApiServer answers every request with 200, its error replies included, so this only
        // shows the request went through; the stored check below shows it was accepted.
        assertEquals(200, bruno.getResponseCode());

        // Advancing the main looper's clock by ten seconds fires any delayed polling posted on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> stored("Coffee at 11?") != null);
        assertTrue(text(lastRow(chat)).startsWith("Coffee at 11? | "));
        // A non-empty list proves the executor override ran at all, so the next check cannot pass
        // just because nothing was recorded.
        assertFalse(unnotifiedChanges.isEmpty());
        assertTrue(unnotifiedChanges.stream().allMatch(change -> change == 0));
    }

    @Test
    public void openingChatMarksItReadInTheChatList() throws Exception {
        startServer();
        MapNorralixActivity map = launch();
        openChat(map, 0);
        // The row's text must equal the name alone, so once the chat has been opened the row shows
        // no other visible text.
        waitFor(() -> text(rows(chatList(map)).get(0)).equals("Bruno Costa"));
    }

    @Test
    public void sendWithoutServerIsKeptThenSentAgainFromTheDialog() throws Exception {
        MessageActivity chat = openChat(0);
        send(chat, "Are you there?");
        waitFor(() -> notSent() == 1);
        assertEquals("Are you there? | Not sent", text(lastRow(chat)));

        startServer();
        lastRow(chat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button_message).performClick();
        // Both must hold: the queue has emptied and the server's copy has been stored.
        waitFor(() -> notSent() == 0 && stored("Are you there?") != null);
        // Still one row, so the resent message replaced its pending row.
        assertEquals(1, rows(chat).size());
    }

    /**
     * Writes a small real JPEG, 64 by 48 pixels, plain blue, at quality 90, which the app can read
     * and upload.
     */
    private void writePhoto(File file) throws IOException {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Opens the add-document dialog and chooses list entry which; the tests use 0 for the camera
     * and 1 for the gallery. CAMERA is granted first so the chat sees the permission as held, and
     * the intent the chat then started for a result is returned.
     */
    private Intent pickPhoto(MessageActivity chat, int which) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.add_document).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /**
     * Adds a menu row for messages with pro set to 1 before the chat opens; every photo test opens
     * its chat this way.
     */
    private MessageActivity proChat() {
        EventDatabase.getInstance(app).getWritableDatabase().execSQL("INSERT INTO menu (content, pro) VALUES (?, ?)",
                new Object[]{"messages", 1});
        return openChat(0);
    }

    /**
     * The photo message has empty text, type 1 and the server's URL. The server numbers uploads
     * from 1 in arrival order, so the first photo on a fresh server is 1.jpg. It then waits until
     * the row's photo view has a drawable, which means the image came back from /files/.
     */
    private void assertPhotoShown(MessageActivity chat) throws Exception {
        waitFor(() -> stored("") != null);
        assertEquals(1, stored("").getType());
        assertEquals("https://api.events.example/files/1.jpg", stored("").getFile());
        waitFor(() -> ((ImageView) lastRow(chat).findViewById(R.id.photoMessage)).getDrawable() != null);
    }

    private void sendGalleryPhoto(MessageActivity chat) throws IOException {
        // The gallery entry starts ACTION_PICK, and the result handed back is a file Uri to a
        // photo in the cache dir.
        Intent gallery = pickPhoto(chat, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(app.getCacheDir(), "picked.jpg");
        writePhoto(photo);
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void galleryPhotoIsPostedShownAndOpensInDetail() throws Exception {
        startServer();
        MessageActivity chat = proChat();
        sendGalleryPhoto(chat);
        assertPhotoShown(chat);

        // Clicking the photo row starts the detail screen with the photo URL in the url extra.
        // Built from that intent, the detail screen shows the image as the first child of its
        // content view.
        lastRow(chat).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("https://api.events.example/files/1.jpg", detail.getStringExtra("url"));
        DetailPhotoMessage photoDetail = Robolectric.buildActivity(DetailPhotoMessage.class, detail).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) photoDetail.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProvider() throws Exception {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the capture intent resolves. The
        // filter needs CATEGORY_DEFAULT because implicit activity intents only match filters that
        // declare it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        startServer();
        MessageActivity chat = proChat();
        Intent capture = pickPhoto(chat, 0);
        // The camera is told where to write through EXTRA_OUTPUT, a Uri with the app's
        // FileProvider authority.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.norralix.santalucia.provider", output.getAuthority());
        // Writes where the Uri points, with its last segment as the file name inside the app's
        // external Pictures dir, so the chat finds a photo when the result comes back.
        writePhoto(new File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // The result carries null data, so the chat has to read the file it named in EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        assertPhotoShown(chat);
    }

    @Test
    public void photoSentWithoutServerIsKeptForItsChat() throws Exception {
        sendGalleryPhoto(proChat());
        waitFor(() -> notSent() == 1);
        try (Cursor kept = EventDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT chat_to, ref, type FROM messages_not_send", null)) {
            kept.moveToFirst();
            assertEquals(2, kept.getInt(0));
            assertNotEquals(0, kept.getInt(1));
            assertEquals(1, kept.getInt(2));
        }
    }

    @Test
    public void unknownTokensSendShowsTheServersError() throws Exception {
        startServer();
        PreferencesNorralix.setToken(app, "expired");
        send(openChat(0), "Hello");
        waitFor(() -> "Your session has expired, sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
