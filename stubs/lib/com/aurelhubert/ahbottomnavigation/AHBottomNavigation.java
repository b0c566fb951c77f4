/*
 * Stand-in for AHBottomNavigation: only 2.1.0/2.2.0 are served, built on the old support
 * library, which isn't served and can't stand beside androidx. A small bottom bar: each item
 * shows its icon and title, and a badge with its notification's text.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

public class AHBottomNavigation extends LinearLayout {

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void addItem(AHBottomNavigationItem item) {
        LinearLayout view = new LinearLayout(getContext());
        view.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setGravity(Gravity.CENTER);
        title.setCompoundDrawablesWithIntrinsicBounds(0, item.resource, 0, 0);
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setPadding(8, 0, 8, 0);
        badge.setVisibility(GONE);
        view.addView(title);
        view.addView(badge);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setNotification(AHNotification notification, int itemPosition) {
        TextView badge = (TextView) ((LinearLayout) getChildAt(itemPosition)).getChildAt(1);
        badge.setText(notification.getText());
        badge.setVisibility(notification.isEmpty() ? GONE : VISIBLE);
    }
}
