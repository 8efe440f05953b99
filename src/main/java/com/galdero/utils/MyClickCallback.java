/*
 * Declares a pair of no-argument handlers for the positive and negative choices of a two-button
 * prompt.
 */
package com.galdero.utils;

public interface MyClickCallback {
    void onPositiveClick();

    void onNegativeClick();
}
