/*
 * Stand-in for AHBottomNavigation's AHBottomNavigationItem (see AHBottomNavigation): a title
 * and an icon.
 */
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

    final String title;
    final int resource;

    public AHBottomNavigationItem(String title, int resource) {
        this.title = title;
        this.resource = resource;
    }
}
