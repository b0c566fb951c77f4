package com.norralix.santalucia;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.norralix.santalucia.api.PreferencesNorralix;

public class MapNorralixActivity extends AppCompatActivity {

    /**
     * These static handles point at the views of the most recently created instance, so code
     * without an instance reference can update them.
     */
    public static TextView textViewMessages;
    public static AHBottomNavigation bottomNavigation;
    /**
     * Index of the messages tab in the bottom navigation. It stays -1 until that item has been
     * added.
     */
    public static int messagesPosition = -1;
    public static ActionBarDrawerToggle toggle;
    /**
     * The drawer icon shows its unread marker only while this flag is 0.
     */
    public static int MIGA_MESSAGE = 0;
    public static int MESSAGE_SENDING = 0;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Toolbar toolbar = findViewById(R.id.toolbarMap);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        getSupportActionBar().setTitle(R.string.messages);

        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        // With the drawer indicator off, the toggle shows the custom icon and no longer opens the
        // drawer itself. The listener below does that.
        toggle.setDrawerIndicatorEnabled(false);
        // The marker depends on the "messagesNoReadMiga" preference, which is separate from the
        // "messagesNoRead" count shown in the menu and tab.
        if (PreferencesNorralix.getTotalNoRead(this) > 0 && MIGA_MESSAGE == 0) {
            toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer_noti);
        } else {
            toggle.setHomeAsUpIndicator(R.mipmap.ic_menu_drawer);
        }
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        int noRead = PreferencesNorralix.getMessagesNoRead(this);
        textViewMessages = findViewById(R.id.textViewMessages);
        // A count of zero leaves the text empty rather than showing "0".
        textViewMessages.setText(noRead > 0 ? String.valueOf(noRead) : "");
        findViewById(R.id.menuMessages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The messages entry only closes the drawer, because this screen already shows
                // messages.
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.messages), android.R.drawable.sym_action_chat));
        // Set only after the single item is added, so the notification lands on that item.
        messagesPosition = 0;
        if (noRead > 0) {
            bottomNavigation.setNotification(AHNotification.justText(String.valueOf(noRead)), messagesPosition);
        }

        // replace, not add, so a recreated activity swaps out any restored fragment instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MapMessagesFragment()).commit();
    }
}
