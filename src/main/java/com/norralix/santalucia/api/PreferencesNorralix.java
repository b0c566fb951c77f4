package com.norralix.santalucia.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the private "norralix" preferences. Setters use apply, so reads see new values
 * at once while the disk write happens later.
 */
public class PreferencesNorralix {

    private static final String PREFERENCES = "norralix";
    /**
     * Opaque ARGB colour for the action bar until a colour is stored.
     */
    private static final int DEFAULT_COLOR = 0xFF1E88E5;

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return get(context).getString("token", "");
    }

    public static void setToken(Context context, String token) {
        get(context).edit().putString("token", token).apply();
    }

    public static int getIdEvent(Context context) {
        // Returns 0 when no event has been stored. Queries then filter on event 0.
        return get(context).getInt("idEvent", 0);
    }

    public static void setIdEvent(Context context, int idEvent) {
        get(context).edit().putInt("idEvent", idEvent).apply();
    }

    public static int getColor(Context context) {
        return get(context).getInt("color", DEFAULT_COLOR);
    }

    public static void setColor(Context context, int color) {
        get(context).edit().putInt("color", color).apply();
    }

    public static int getMessagesNoRead(Context context) {
        return get(context).getInt("messagesNoRead", 0);
    }

    public static void setMessagesNoRead(Context context, int noRead) {
        get(context).edit().putInt("messagesNoRead", noRead).apply();
    }

    /**
     * This setter and getTotalNoRead share the key "messagesNoReadMiga", which is separate from
     * "messagesNoRead".
     */
    public static void setMessagesNoReadMiga(Context context, int noRead) {
        get(context).edit().putInt("messagesNoReadMiga", noRead).apply();
    }

    public static int getTotalNoRead(Context context) {
        return get(context).getInt("messagesNoReadMiga", 0);
    }
}
