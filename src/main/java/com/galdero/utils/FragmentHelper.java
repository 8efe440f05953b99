/*
 * Runs single-step fragment transactions on an activity's support fragment manager, keyed by tag.
 */
package com.galdero.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class FragmentHelper {

    public static void addFragment(AppCompatActivity activity, int frameLayoutId, String fragmentTag, Fragment fragment) {
        // replace removes whatever fragment the container holds before adding this one, and commit
        // schedules the change rather than applying it at once.
        activity.getSupportFragmentManager().beginTransaction().replace(frameLayoutId, fragment, fragmentTag).commit();
    }

    public static void removeFragment(AppCompatActivity activity, String fragmentTag) {
        // The fragment is found by the same tag that was passed to addFragment.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentByTag(fragmentTag)).commit();
    }
}
