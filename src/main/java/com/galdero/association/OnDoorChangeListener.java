/*
 * Callback carrying the position of a changed door.
 */
package com.galdero.association;

public interface OnDoorChangeListener {
    void onDoorChange(int position);
}
