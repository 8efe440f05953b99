package com.galdero.common;

/**
 * One row of the event/alarm details list: a label and the value the event reported for it.
 */
public class EventAlarmChangeModel implements Item {

    private final String title;
    private final String value;

    public EventAlarmChangeModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    /**
     * May be null when the event did not carry this key.
     */
    public String getValue() {
        return value;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
