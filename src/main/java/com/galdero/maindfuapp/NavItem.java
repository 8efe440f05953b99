/*
 * Holds a single title string in the public mTitle field.
 */
package com.galdero.maindfuapp;

public class NavItem {
    public String mTitle;

    public NavItem(String title) {
        mTitle = title;
    }
}
