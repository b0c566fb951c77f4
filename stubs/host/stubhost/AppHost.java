/*
 * The app's host here, standing in for an Android device: Robolectric runs the app. It starts
 * the stand-in API server, stores what sign-in and the event download would have stored (read
 * from stubs/event.json), creates Picasso's content provider as Android would from the
 * manifest, and launches the manifest's launcher activity. It writes a PNG of the screen and
 * prints the texts that the screen shows. Run: mvn -q test -Dtest=AppHost
 */
package stubhost;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.santalucia.api.PreferencesNorralix;
import com.norralix.santalucia.sqlite.EventDatabase;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        JSONObject data = EventsApiServer.readData();
        EventsApiServer server = new EventsApiServer(data);
        server.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            signIn(app, data);
            Robolectric.setupContentProvider(PicassoProvider.class);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            ShadowLooper.idleMainLooper();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + " (" + System.getProperty("screen.png") + "):");
            for (String text : texts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }

    /** What sign-in and the event download store: the token, the event, its colour, the chats. */
    public static void signIn(Context context, JSONObject data) throws JSONException {
        int event = data.getInt("event");
        int noRead = 0;
        PreferencesNorralix.setIdEvent(context, event);
        PreferencesNorralix.setColor(context, Color.parseColor(data.getString("color")));
        EventDatabase eventDatabase = EventDatabase.getInstance(context);
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getInt("id") == data.getInt("me")) {
                PreferencesNorralix.setToken(context, user.getString("token"));
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("id", user.getInt("id"));
            values.put("event", event);
            values.put("name", user.getString("name"));
            values.put("lastname", user.getString("lastname"));
            values.put("position", user.getString("position"));
            values.put("company", user.getString("company"));
            values.put("img", user.optString("img"));
            values.put("noRead", user.optInt("noRead"));
            eventDatabase.getWritableDatabase().insert("Attendee_messages", null, values);
            noRead += user.optInt("noRead");
        }
        PreferencesNorralix.setMessagesNoRead(context, noRead);
        PreferencesNorralix.setMessagesNoReadMiga(context, noRead);
    }

    /** The non-empty texts that a view and its visible children show, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
