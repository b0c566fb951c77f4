/*
 * Stand-in for AHBottomNavigation's AHNotification (see AHBottomNavigation): the text of an
 * item's badge; a new AHNotification is empty and clears the badge.
 */
package com.aurelhubert.ahbottomnavigation.notification;

public class AHNotification {

    private String text;

    public static AHNotification justText(String text) {
        AHNotification notification = new AHNotification();
        notification.text = text;
        return notification;
    }

    public String getText() {
        return text;
    }

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }
}
