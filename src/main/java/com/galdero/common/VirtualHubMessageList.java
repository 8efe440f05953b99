/*
 * Capped list of VirtualHubMessage that works like MessageList: add trims from the front until the
 * list is below mSize, unless the cap is zero or less.
 */
package com.galdero.common;

import java.util.ArrayList;

public class VirtualHubMessageList extends ArrayList<VirtualHubMessage> {

    private static final long serialVersionUID = -2856661192088152165L;

    private Integer mSize = 50;

    public VirtualHubMessageList(Integer size) {
        mSize = size;
    }

    @Override
    public boolean add(VirtualHubMessage t) {
        try {
            if (mSize > 0) {
                while (this.size() >= mSize) {
                    VirtualHubMessage obj = remove(0);
                }
            }
        } catch (Exception ex) {
            // A failure while trimming is only printed, and the new item is still appended below.
            ex.printStackTrace();
        }

        return super.add(t);
    }
}
