/*
 * Shows a one-to-one chat with another attendee. It first fills the list from the local database,
 * inserting a date header row before each new day. It then polls a remote HTTP endpoint for newer
 * messages, and it posts text or base64 JPEG photos to the same endpoint. messageArrayList backs
 * the RecyclerView adapter and is changed by the send, poll and resend paths; all of them run in
 * Volley or AsyncTask callbacks on the main thread. last_id records the newest message handled and
 * is sent to both the poll and mark-read calls. Failed sends are saved to a not-sent table keyed
 * by ref, and tapping a message in the adapter can trigger a resend.
 */
package com.norralix.santalucia;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.github.ybq.android.spinkit.SpinKitView;
import com.norralix.santalucia.CustomView.RoundedBitmap;
import com.norralix.santalucia.adapter.Messages2Adapter;
import com.norralix.santalucia.api.ParseLocalTime;
import com.norralix.santalucia.api.PreferencesNorralix;
import com.norralix.santalucia.dao.DAOFactory;
import com.norralix.santalucia.dao.MenuDAOImplem;
import com.norralix.santalucia.dao.MessagesDAOImplem;
import com.norralix.santalucia.dao.MessagesNotSendDAOImplem;
import com.norralix.santalucia.model.Attendee;
import com.norralix.santalucia.model.Message;
import com.norralix.santalucia.model.MessageNotSend;
import com.norralix.santalucia.singleton.VolleySingleton;
import com.norralix.santalucia.sqlite.EventDatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity expects the extras idUser, name, urlImage and a Serializable Attendee under
 * "attendee". It also reads and writes static state in MapNorralixActivity and
 * MapMessagesFragment, so those screens must already be set up.
 */
public class MessageActivity extends AppCompatActivity {

    /**
     * Single endpoint for every call here; the "action" parameter selects chat_add, chat_get_user
     * or chat_set_readed.
     */
    private static final String API_URL = "https://api.events.example/api/index.php";
    /**
     * Holds stored and received messages, synthetic DAY header rows, and optimistic outgoing rows
     * that have id 0 until the server confirms them. The send response replaces an optimistic row
     * by ref, and each poll drops every remaining id-0 row that is not a header.
     */
    private ArrayList<Message> messageArrayList;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private Messages2Adapter messageAdapter;
    /**
     * Id of the other attendee: the chat_to of outgoing messages and the "user" parameter of every
     * request.
     */
    private int id;
    /**
     * exist and date are working state for the header-building loop in onCreate; date holds the
     * previous message's day as dd/MM/yyyy.
     */
    private boolean exist;
    private String date;
    private EventDatabase eventDatabase;
    private MessagesDAOImplem messagesDAOImplem;
    private DAOFactory daoFactory;
    private MenuDAOImplem menuDAOImplem;
    private String tokenShared;
    private int EVENT_INT;
    private ImageButton sendMessageId;
    private EditText message;
    private Attendee currentAttendee;
    private ImageView imageAttendee;
    private TextView nameAttendee;
    private Bundle bundle;
    private Message messagePhoto;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on CAMERA and GALLERY.
     */
    private final int CAMERA = 3333;
    private final int GALLERY = 4444;
    private final int DOC = 555;
    private Bitmap bitmap;
    private ImageButton openDocs;
    /**
     * Set by createImageFile before the camera starts. The camera writes to that file instead of
     * returning the bitmap in the result Intent, so onActivityResult reads the photo back from
     * here.
     */
    private String mCurrentPhotoPath;
    private LinearLayout msgLayout;
    private SpinKitView spinKitViewMessages,spinKitView;
    private MessagesNotSendDAOImplem mMessagesNotSendDAOImplem;
    /**
     * Id of the newest message processed, starting at 0. It is sent as "last" in the poll and
     * mark-read requests and is advanced by onCreate, the send response and each polled message.
     */
    private int last_id = 0;
    /**
     * Set when a poll adds rows or drops pending rows, so the list scrolls to the bottom only
     * then; it is reset at the end of each poll.
     */
    private boolean removed = false;
    /**
     * Correlation number for an outgoing text: the server echoes it back, and
     * parseJSONsendMessageChat uses it to find and replace the optimistic row.
     */
    private int ref = 9999;
    private Handler handler = new Handler();
    /**
     * Poll period in milliseconds: 10000 ms is 10 seconds between chat_get_user requests.
     */
    private int POLL_INTERVAL = 10000;
    /**
     * Kept in a field so the current poll loop can be cancelled with removeCallbacks.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Sets up the shared Universal Image Loader with memory and disk caching, presumably for
        // image loading elsewhere in the chat views.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);

        Toolbar toolbar = findViewById(R.id.toolbarMessages);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The bar colour comes from the event colour saved in preferences, and the same colour
            // is used for the send button and input outline below.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(MessageActivity.this)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messageArrayList = new ArrayList<>();
        exist = false;
        date = "";

        eventDatabase = EventDatabase.getInstance(this);
        daoFactory = new DAOFactory();
        messagesDAOImplem = daoFactory.createMessageDAOImplem();
        menuDAOImplem = daoFactory.createMenuDAOImplem();
        mMessagesNotSendDAOImplem = daoFactory.createMessageNotSendDAOImplem();

        imageAttendee = findViewById(R.id.photoToolbarMessages);
        nameAttendee = findViewById(R.id.nameToolbarMessages);
        tokenShared = PreferencesNorralix.getToken(MessageActivity.this);
        EVENT_INT = PreferencesNorralix.getIdEvent(MessageActivity.this);
        message = findViewById(R.id.sendMessage);

        msgLayout = findViewById(R.id.msgLayout);
        spinKitView = findViewById(R.id.spin_kit_messages_activity);

        sendMessageId = findViewById(R.id.sendMessageId);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(PreferencesNorralix.getColor(getApplicationContext()));
        gradientDrawable.setCornerRadius(100.0f);
        sendMessageId.setBackground(gradientDrawable);

        GradientDrawable gradientDrawablemsg = new GradientDrawable();
        gradientDrawablemsg.setColor(getResources().getColor(R.color.white));
        gradientDrawablemsg.setCornerRadius(100.0f);
        gradientDrawablemsg.setStroke(1, PreferencesNorralix.getColor(getApplicationContext()));
        msgLayout.setBackground(gradientDrawablemsg);
        spinKitViewMessages = findViewById(R.id.spinMessages);

        openDocs = findViewById(R.id.add_document);
        // The attach button is shown only when the "messages" menu entry stored for the event has
        // pro equal to 1.
        if(menuDAOImplem.selectMenu(eventDatabase, "messages").getPro() == 1){
            openDocs.setVisibility(View.VISIBLE);
        }else{
            openDocs.setVisibility(View.GONE);
        }

        // getExtras must not be null. currentAttendee is dereferenced directly on the next
        // statements, so the "attendee" extra is required.
        bundle = getIntent().getExtras();
        id = bundle.getInt("idUser");
        String name = bundle.getString("name");
        String urlImage = bundle.getString("urlImage");
        currentAttendee = (Attendee) bundle.getSerializable("attendee");
        nameAttendee.setText(name + " " + (currentAttendee != null ? currentAttendee.getLastName(this) : null));

        // Takes this chat's unread count out of the app-wide unread total. For example, a total of
        // 7 with 3 unread here stores 4. The badge copy is updated only when MIGA_MESSAGE is 0.
        int totalNoReadMiga = (PreferencesNorralix.getMessagesNoRead(getApplicationContext())) - currentAttendee.getNoRead();
        PreferencesNorralix.setMessagesNoRead(getApplicationContext(), totalNoReadMiga);
        if (MapNorralixActivity.MIGA_MESSAGE == 0) {
            PreferencesNorralix.setMessagesNoReadMiga(getApplicationContext(), totalNoReadMiga);
        }

        // Clears this chat's unread count and the messages badge text. An empty AHNotification is
        // set on the bottom navigation tab unless messagesPosition is -1, meaning no messages tab.
        currentAttendee.setNoRead(0);
        MapNorralixActivity.textViewMessages.setText("");
        if (MapNorralixActivity.messagesPosition != -1) {
            MapNorralixActivity.bottomNavigation.setNotification(new AHNotification(), MapNorralixActivity.messagesPosition);
        }

        // Drawer icon: the plain icon when nothing is unread; otherwise the notification icon, but
        // only when MIGA_MESSAGE is 0.
        if (PreferencesNorralix.getTotalNoRead(getApplicationContext()) == 0) {
            MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer);
            MapNorralixActivity.textViewMessages.setText("");
        } else {
            if (MapNorralixActivity.MIGA_MESSAGE == 0) {
                MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer_noti);
            } else {
                MapNorralixActivity.toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer);
            }
        }

        // The URL is loaded with a rounding transform; a null or empty URL falls back to the
        // bundled flat avatar.
        if (urlImage != null && !urlImage.equals("")) {
            Picasso.get().load(urlImage)
                    .transform(new RoundedBitmap.BitmapTransform())
                    .into(imageAttendee);
        } else {
            imageAttendee.setImageDrawable(getResources().getDrawable(R.mipmap.ic_flat_avatar));
        }

        // Opens the attendee detail screen with a one-element list, so the index is always 0.
        imageAttendee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Attendee> listAttendees = new ArrayList<>();
                listAttendees.add(currentAttendee);

                Intent intent = new Intent(getApplicationContext(), DetailAttendeeActivity.class);
                intent.putExtra("listaAttendees", listAttendees);
                intent.putExtra("indexAttendee", 0);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recycler_messages);

        linearLayoutManager = new LinearLayoutManager(this);

        messageArrayList.clear();

        // The spinner is hidden at once when local history exists; otherwise it stays until the
        // first poll reply or poll error.
        if (messagesDAOImplem.selectMessages(eventDatabase, id).size() > 0) {
            spinKitView.setVisibility(View.GONE);
        }


        exist = false;
        date = "";
        Log.e("messageheader", "onCreate: " );
        // Builds the rows in query order and puts a DAY row before the first message of each day.
        // For example, three stored messages over two days give five rows: header, message,
        // message, header, message.
        for (Message messageDB : messagesDAOImplem.selectMessages(eventDatabase, id)) {
            // exist is computed before date is overwritten. Because date starts as "", the first
            // message always gets a header.
            exist = date.equals(parseDate(ParseLocalTime.parseDateTime(messageDB.getDate())));
            date = parseDate(ParseLocalTime.parseDateTime(messageDB.getDate()));

            if (!exist) {
                // Day header row shown before the first message of each date
                Message messageDay = new Message();

                try {
                    // If parseFecha throws, the header row is still added, just without text.
                    messageDay.setMessage(parseFecha(ParseLocalTime.parseDateTime(messageDB.getDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                messageDay.setType(Messages2Adapter.DAY);
                messageArrayList.add(messageDay);
                Log.e("messageheader111111", "onCreate: " );
            }
            Log.e("messageheader2222222", "onCreate: " );


            messageArrayList.add(messageDB);
            // After the loop, last_id holds the id of the last stored message, so the first poll
            // asks only for messages after it.
            last_id = messageDB.getId();
        }

        messageAdapter = new Messages2Adapter(messageArrayList, this, new Messages2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(Message item) {
                // Type 1 is a photo message; sendMessageChat uses the same value for images.
                // Tapping it opens the full picture from the message's file URL.
                if (item.getType() == 1) {
                    Intent intent = new Intent(getApplicationContext(), DetailPhotoMessage.class);
                    intent.putExtra("url", item.getFile());
                    startActivity(intent);
                }
            }

            @Override
            public void onMessageClick(Message message) {
                Log.e("messsend3", "run: " + MapNorralixActivity.MESSAGE_SENDING );
                // MESSAGE_SENDING is a static flag shared with MapNorralixActivity: 0 means idle
                // and 1 means a resend is running. It is checked here and again on OK, because
                // another resend may start while the dialog is open.
                if (MapNorralixActivity.MESSAGE_SENDING == 0) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MessageActivity.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.delete_message_layout, null);
                    dialogBuilder.setView(dialogView);
                    dialogBuilder.setCancelable(false);
                    final AlertDialog alertDialog = dialogBuilder.create();

                    ImageButton close_dialog = dialogView.findViewById(R.id.close_dialog_message);

                    close_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    Button ok_button = dialogView.findViewById(R.id.ok_button_message);

                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MapNorralixActivity.MESSAGE_SENDING == 0) {
                                MapNorralixActivity.MESSAGE_SENDING = 1;
                                Log.e("messsend4", "run: " + MapNorralixActivity.MESSAGE_SENDING );
                                // Deletes the saved not-sent row by ref in the background, then
                                // posts the message again as text. The flag goes back to 0 in
                                // parseJSONsendMessageChat or in the send error listener.
                                new RemoveMessageNotSend().execute(message);
                            }
                            alertDialog.dismiss();
                        }
                    });

                    Button no_button = dialogView.findViewById(R.id.no_button_message);

                    no_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                    // Both buttons are tinted with the event colour. The No button's background is
                    // then swapped for an outlined drawable, which replaces the tint with a stroke
                    // in that colour.
                    ok_button.getBackground().setColorFilter(PreferencesNorralix.getColor(getApplicationContext()), PorterDuff.Mode.SRC_ATOP);
                    no_button.getBackground().setColorFilter(PreferencesNorralix.getColor(getApplicationContext()), PorterDuff.Mode.SRC_ATOP);

                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setStroke(2, PreferencesNorralix.getColor(getApplicationContext()));
                    gradientDrawable.setCornerRadius(5.0f);
                    no_button.setBackground(gradientDrawable);
                    no_button.setTextColor(PreferencesNorralix.getColor(getApplicationContext()));

                    alertDialog.show();
                }
            }
        });

        recyclerView.setAdapter(messageAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        messageAdapter.notifyDataSetChanged();
        // Shows the newest row first. The view cache size is fixed to the initial row count and is
        // not updated as rows are added.
        recyclerView.scrollToPosition(messageArrayList.size() - 1);
        recyclerView.setItemViewCacheSize(messageArrayList.size());

        // Marks the chat as read up to last_id from local history, then starts polling.
        setMessageReaded();
        getNewMessagesChat();
    }


    /**
     * The first poll runs after 100 ms, and each run schedules the next one POLL_INTERVAL later.
     * The runnable field is overwritten on each call, so the previous loop must be removed first
     * or two loops will run.
     */
    public void getNewMessagesChat() {
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                // With an empty token, no request is sent but the loop keeps rescheduling itself.
                if (!tokenShared.equals("")) {
                    getMessagesUser();
                }
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }, 100);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and builds: day of month without zero padding, the R.string.of
     * connector, the full month name in the default locale, ", ", and the year. This text becomes
     * a header row.
     */
    private String parseFecha(String fecha) throws ParseException {
        SimpleDateFormat formatoInicial = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = formatoInicial.parse(fecha);
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);

        SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM");

        return myCal.get(Calendar.DAY_OF_MONTH) + getApplicationContext().getString(R.string.of) + sdf2.format(myCal.getTime()) + ", " + myCal.get(Calendar.YEAR);
    }


    /**
     * Keeps only the part before the first space and reorders "YYYY-MM-DD" into "DD/MM/YYYY",
     * keeping the zero padding. Input with fewer than three dash-separated parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public String parseDate(String dateCompleta) {
        String[] parts = dateCompleta.split(" ");
        String dateContByDay = parts[0];
        String date[] = dateContByDay.split("-");

        return date[2] + "/" + date[1] + "/" + date[0];
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Stops polling before the screen closes so the runnable no longer touches this
            // activity.
            handler.removeCallbacks(runnable);
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler, which stops
        // polling while the screen is hidden.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. Removing the loop that onCreate started keeps
        // exactly one poll loop running.
        handler.removeCallbacks(runnable);
        getNewMessagesChat();
    }

    public void sendMessage(View view) {
        // Whitespace-only input is ignored, but the text is sent untrimmed.
        if (!message.getText().toString().trim().equals("")) {
            // Math.random() is in [0,1), so the product is in [0,9999), the cast gives 0 to 9998,
            // and adding 1 gives a ref from 1 to 9999.
            ref = (int) (Math.random() * 9999.0) + 1;
            // The send button stays disabled until the request succeeds or fails.
            sendMessageId.setClickable(false);
            Message messageSend = new Message();
            messageSend.setMessage(message.getText().toString());
            messageSend.setRef(ref);
            messageSend.setSender("me");
            messageSend.setSend(0);
            messageSend.setChat_to(id);
            // An optimistic row is added with id 0 and send 0. It is replaced when the server
            // echoes its ref, or dropped by the next poll.
            messageArrayList.add(messageSend);
            messageAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messageArrayList.size() - 1);
            sendMessageChat(messageSend, 0, "");
            message.setText("");
        }
    }

    /**
     * tipo 0 sends text in "message" with an empty "file"; tipo 1 sends a base64 JPEG in "file".
     * On success the reply is parsed and a mark-read call follows.
     */
    private void sendMessageChat(final Message msgSent, final int tipo, final String image) {
        StringRequest request = new StringRequest(Request.Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    parseJSONsendMessageChat(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the parse-failure path clears the spinner and the flag here, because
                    // parseJSONsendMessageChat does both itself when it completes.
                    spinKitViewMessages.setVisibility(View.GONE);
                    MapNorralixActivity.MESSAGE_SENDING = 0;
                }
                setMessageReaded();
                sendMessageId.setClickable(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or server failure, the send button is re-enabled, the input is
                // cleared and the message is saved to the not-sent table with its ref and chat_to.
                // The optimistic row stays in the list until the next poll drops it.
                MapNorralixActivity.MESSAGE_SENDING = 0;
                sendMessageId.setClickable(true);
                message.setText("");
                // Text, or an image call with no data, stores the message text. An image with data
                // stores its base64 string in the message field instead.
                if(tipo == 0 || image.equals("")) {
                    MessageNotSend msgNotSend = new MessageNotSend();
                    msgNotSend.setMessage(msgSent.getMessage());
                    msgNotSend.setRef(msgSent.getRef());
                    msgNotSend.setSender("me");
                    msgNotSend.setChat_to(msgSent.getChat_to());
                    msgNotSend.setType(tipo);
                    msgNotSend.setSend(0);
                    mMessagesNotSendDAOImplem.insert(msgNotSend,eventDatabase);
                }else{
                    MessageNotSend msgNotSend = new MessageNotSend();
                    msgNotSend.setMessage(image);
                    msgNotSend.setRef(msgSent.getRef());
                    msgNotSend.setSender("me");
                    msgNotSend.setChat_to(msgSent.getChat_to());
                    msgNotSend.setType(tipo);
                    msgNotSend.setSend(0);
                    mMessagesNotSendDAOImplem.insert(msgNotSend,eventDatabase);
                }
                spinKitViewMessages.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action","chat_add");
                map.put("token", tokenShared);
                // The event id is read again from preferences on each request, rather than from
                // EVENT_INT.
                map.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                map.put("user", String.valueOf(id));
                map.put("message", msgSent.getMessage());
                map.put("type",String.valueOf(tipo));
                map.put("file",image);
                map.put("ref",String.valueOf(msgSent.getRef()));
                map.put("os", "android");
                return map;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * The reply's "result" field is itself a JSON string, so it is parsed a second time. On error
     * 0, the optimistic row with the same ref is replaced by the confirmed message, which is also
     * stored locally. Any other error code shows error_name as a toast.
     */
    private void parseJSONsendMessageChat(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);

        int error = obj.getInt("error");
        String error_name = obj.getString("error_name");
        String result = obj.getString("result");

        if (error == 0) {

            JSONObject object = new JSONObject(result);

            Message item = new Message();
            int id = object.getInt("id");
            int chat_to = object.getInt("chat_to");
            String sender = object.getString("sender");
            String msg = object.getString("message");
            String date = object.getString("date");
            int readed = object.getInt("readed");
            int ref  = object.getInt("ref");

            //*Elimino anterior*//
            for(int y = 0; y < messageArrayList.size(); y++){
                if(messageArrayList.get(y).getRef() == ref){
                    messageArrayList.remove(y);
                }
            }
            item.setId(id);
            item.setChat_to(chat_to);
            item.setSender(sender);
            // Unescapes quotes in the server text; for example, it\'s becomes it's.
            msg = msg.replace("\\'","'");
            item.setMessage(msg);
            item.setDate(date);
            item.setReaded(readed);
            item.setSend(1);

            int type = object.getInt("type");
            String file = object.getString("file");

            item.setType(type);
            item.setFile(file);

            Log.e("messageambapostrof", "parseJSONgetMessagesUser: " + msg);
            messageArrayList.add(item);
            messagesDAOImplem.insert(item, eventDatabase);
            messageAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messageArrayList.size() - 1);
            // Moves last_id past the sent message so the next poll does not fetch it again.
            last_id = id;
        } else {
            Toast.makeText(getApplicationContext(), "" + error_name, Toast.LENGTH_SHORT).show();
        }

        // These run for both error codes, so the spinner and the resend flag are always cleared
        // once a reply parses.
        spinKitViewMessages.setVisibility(View.GONE);
        MapNorralixActivity.MESSAGE_SENDING = 0;
        messageAdapter.notifyDataSetChanged();
    }


    /**
     * Asks for messages after last_id. The reply goes through AsyncLoadMessages, which parses it
     * in onPostExecute on the main thread. On failure the first-load spinner is hidden.
     */
    private void getMessagesUser() {
        StringRequest request = new StringRequest(Request.Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ggggggggggggggg",""+response);
                new AsyncLoadMessages().execute(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spinKitView.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action","chat_get_user");
                map.put("token",tokenShared);
                map.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                map.put("user",String.valueOf(id));
                map.put("last",String.valueOf(last_id));
                map.put("os", "android");
                // Logs the request parameters with the token removed.
                Map<String, String> loggedParams = new HashMap<>(map);
                loggedParams.remove("token");
                Log.d("uuuuuuuuuuuuuuuuu",""+loggedParams.toString());
                return map;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }


    /**
     * Loops over the server's "total" count rather than the array length, so if total is larger
     * than the array, getJSONObject throws and the rest is skipped. Each id not already in the
     * list is appended without a date header and stored locally. The utc value from the reply is
     * copied into every item.
     */
    private void parseJSONgetMessagesUser(final String response) throws JSONException {
        JSONObject obj = new JSONObject(response);

        int error = obj.getInt("error");
        String error_name = obj.getString("error_name");
        int total = obj.getInt("total");
        int utc = obj.getInt("utc");

        if (error == 0) {

            JSONArray array = obj.getJSONArray("results");

            for (int i = 0; i < total; i++) {

                JSONObject object = array.getJSONObject(i);

                Message item = new Message();
                int id = object.getInt("id");
                int chat_to = object.getInt("chat_to");
                String sender = object.getString("sender");
                String message = object.getString("message");
                String date = object.getString("date");
                int readed = object.getInt("readed");

                item.setId(id);
                item.setChat_to(chat_to);
                item.setSender(sender);
                item.setMessage(message);
                item.setDate(date);
                item.setReaded(readed);
                item.setUtc(utc);

                int type = object.getInt("type");
                String file = object.getString("file");

                item.setType(type);
                item.setFile(file);

                boolean listed = false;

                // Linear scan by id. Ids already present, such as a message added from the send
                // reply, are skipped, but last_id still advances.
                for (Message chat : messageArrayList) {
                    if(chat.getId() == id){
                        listed = true;
                    }
                }

                if (!listed) {
                    // Tells onPostExecute to scroll to the bottom because a row was added.
                    removed = true;
                    messageArrayList.add(item);
                    messagesDAOImplem.insert(item, eventDatabase);
                }

                // Set in array order, so last_id ends as the id of the last entry returned.
                last_id = id;
            }


        }
    }

    /**
     * doInBackground only passes the reply through. All parsing and list changes happen in
     * onPostExecute on the main thread, where the adapter can be updated.
     */
    private class AsyncLoadMessages extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            return strings[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                parseJSONgetMessagesUser(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            spinKitView.setVisibility(View.GONE);

            if (messageAdapter != null) {
                for(int y = 0; y < messageArrayList.size(); y++){
                    Message item = messageArrayList.get(y);
                    // Drops every id-0 row that is not a DAY header, meaning pending or failed
                    // optimistic sends. y-- keeps the index on the shifted slot: with rows [DAY,
                    // 5, 0, 0], both id-0 rows are removed and [DAY, 5] remains.
                    if(item.getId() == 0 && item.getType() != Messages2Adapter.DAY){
                        messageArrayList.remove(y);
                        removed = true;
                        y--;
                    }
                }

                // Scrolls only when rows were added or removed, so the reader's position is
                // otherwise left alone.
                if(removed)
                    recyclerView.scrollToPosition(messageArrayList.size() - 1);

                messageAdapter.notifyDataSetChanged();
            }

            // Marks the chat as read up to the new last_id after every poll. removed is then reset
            // for the next poll.
            setMessageReaded();
            removed = false;

        }
    }

    /**
     * Reports that messages up to last_id have been read. Failures are ignored and the next poll
     * sends the call again. The token is read from preferences on each call.
     */
    private void setMessageReaded() {
        StringRequest request = new StringRequest(Request.Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJSONsetMessageReaded(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action","chat_set_readed");
                map.put("token",PreferencesNorralix.getToken(getApplicationContext()));
                map.put("event",String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                map.put("user",String.valueOf(id));
                map.put("last",String.valueOf(last_id));
                map.put("os", "android");
                return map;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void parseJSONsetMessageReaded(final String response) throws JSONException {
        JSONObject obj = new JSONObject(response);

        int error = obj.getInt("error");
        String error_name = obj.getString("error_name");

        if (error == 0) {
            // The "detail" extra skips updating the chat list. Otherwise, the matching entry in
            // MapMessagesFragment.attChats gets an unread count of 0. chatAdapter must be non-null
            // whenever attChats is.
            if (!bundle.containsKey("detail") && MapMessagesFragment.attChats != null) {
                for (int i = 0; i < MapMessagesFragment.attChats.size(); i++) {
                    if (MapMessagesFragment.attChats.get(i).getId() == id) {
                        MapMessagesFragment.attChats.get(i).setNoRead(0);
                    }
                }
                MapMessagesFragment.chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Camera permission is required before the chooser appears, even if the user then picks the
     * gallery.
     */
    public void openDocuments(View view) {
        checkPermisionCamera();
    }

    private void checkPermisionCamera() {
        int permisionCamera = ContextCompat.checkSelfPermission(MessageActivity.this, Manifest.permission.CAMERA);
        if ((permisionCamera) != PackageManager.PERMISSION_GRANTED) {
            // Request code 999 is handled in onRequestPermissionsResult; a denial leaves the
            // screen unchanged.
            ActivityCompat.requestPermissions(MessageActivity.this, new String[]{Manifest.permission.CAMERA},999);
        }else {
            showPictureDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 999:

                // An empty grant array, which the system gives when the request is cancelled,
                // counts as not granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPictureDialog();

                }
                return;
            }
    }

    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        // Item index 0 is the camera and index 1 is the gallery, matching the order of the two
        // labels.
        pictureDialog.setItems(new String[]{getString(R.string.photo_camera),getString(R.string.photo_gallery)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhotoFromCamera();
                                break;
                            case 1:
                                choosePhotoFromGallary();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The picked image comes back as a content URI in the result Intent under the GALLERY
        // code.
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no camera app can handle the intent or when the temp file cannot be
        // created.
        if (intent.resolveActivity(getPackageManager()) != null){
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex){

            }

            if (photoFile != null){
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoUri = FileProvider.getUriForFile(this,"com.norralix.santalucia.provider",photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                startActivityForResult(intent,CAMERA);
            }
        }
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts a unique suffix between the timestamp prefix and .jpg, in the app's
        // own external Pictures directory.
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;

    }


    private void takeDocuments(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("file/*");
        startActivityForResult(intent,DOC);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, and nothing is sent.
        if(resultCode == RESULT_OK){
            if(requestCode == CAMERA){

                File imgFile = new  File(mCurrentPhotoPath);
                Bitmap myBitmap = null;
                try {
                    myBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), Uri.fromFile(imgFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (myBitmap != null) {
                    // Scales the photo so its longer side is 1200 px, then encodes it. The Message
                    // has only chat_to and a random ref and is not added to the list; the row
                    // appears when the send reply arrives.
                    Bitmap bitmap = scaleDown(myBitmap, 1200, true);
                    String dataBase64 = BitMapToString(bitmap);
                    sendMessageId.setClickable(false);
                    spinKitViewMessages.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.setChat_to(id);
                    message.setRef((int) (Math.random() * 9999.0) + 1);
                    sendMessageChat(message, 1, dataBase64);
                }

            }else{
                if (requestCode == GALLERY) {
                    // A null result Intent is ignored. A read failure shows a toast, and the
                    // button stays enabled because setClickable(false) is never reached.
                    if (data != null) {
                        Uri contentURI = data.getData();
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                            bitmap = scaleDown(bitmap, 1200, true);
                            String dataBase64 = BitMapToString(bitmap);
                            sendMessageId.setClickable(false);
                            spinKitViewMessages.setVisibility(View.VISIBLE);
                            Message message = new Message();
                            message.setChat_to(id);
                            message.setRef((int) (Math.random() * 9999.0) + 1);
                            sendMessageChat(message, 1, dataBase64);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps maximum JPEG quality. Base64.DEFAULT inserts a line break every 76
        // characters in the encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Uses one ratio for both sides to keep the aspect ratio. For example, 4000x3000 with 1200
     * gives min(0.3, 0.4) = 0.3, so 1200x900. Smaller images are enlarged: 600x400 gives ratio 2,
     * so 1200x800.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter){
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }


    /**
     * The database delete runs off the main thread. The resend then starts from onPostExecute as
     * type 0 with an empty file, so the request is sent from the main thread.
     */
    private class RemoveMessageNotSend extends AsyncTask<Message, String, Message> {

        @Override
        protected Message doInBackground(Message... messages) {
            mMessagesNotSendDAOImplem.deleteMessageNotSend(messages[0].getRef(), eventDatabase);

            return messages[0];
        }

        @Override
        protected void onPostExecute(Message message) {
            super.onPostExecute(message);

            sendMessageChat(message, 0, "");
        }
    }

}
