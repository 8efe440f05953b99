/*
 * Keeps at most mSize Messages: add drops entries from the front, oldest first, until there is
 * room. A cap of zero or less keeps everything.
 */
package com.galdero.common;

import java.util.ArrayList;

public class MessageList extends ArrayList<Message> {

    private static final long serialVersionUID = -2856661192088152165L;

    private Integer mSize = 50;

    public MessageList(Integer size) {
        mSize = size;
    }

    @Override
    public boolean add(Message t) {

        if (mSize > 0) {
            while (this.size() >= mSize) {
                remove(0);
            }
        }
        return super.add(t);
    }
}
