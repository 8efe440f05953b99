package com.galdero.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One log line: where it came from, when, and its text. Parcelable so a list of them can travel
 * in a fragment's arguments.
 */
public class Message implements Parcelable {

    private final String source;
    private final Date date;
    private final String message;

    /**
     * A log line from source at date.
     */
    public Message(String source, Date date, String message) {
        this.source = source;
        this.date = date;
        this.message = message;
    }

    /**
     * A log line with no source, stamped with the time it is created.
     */
    public Message(String message) {
        this("", new Date(), message);
    }

    protected Message(Parcel in) {
        source = in.readString();
        // -1 stands for a null date
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        message = in.readString();
    }

    public String getSource() {
        return source;
    }

    public Date getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
