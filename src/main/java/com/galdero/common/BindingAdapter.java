/*
 * Static helpers that write values into views: text for booleans, strings, numbers and a status
 * code; visibility from a status or an empty string; a formatted timestamp; and a success or
 * failure background from an SqliteFWUpdate's status. The setValue overloads and setStatus cast
 * the view to AppCompatTextView, so passing any other view type throws ClassCastException.
 */
package com.galdero.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.maindfuapp.R;

import java.util.Calendar;

public class BindingAdapter {
    public static void setValue(View v, boolean bit) {
        ((AppCompatTextView) v).setText(bit ? "Yes" : "No");
    }

    public static void setValue(View v, String value) {

        if (!TextUtils.isEmpty(value)) {
            ((AppCompatTextView) v).setText(value);
        } else {
            ((AppCompatTextView) v).setText("-");
        }
    }

    /**
     * Both 0 and -0.0f print "-", while 1.5f prints "1.5".
     */
    public static void setValue(View v, float value) {

        if (value != 0) {
            ((AppCompatTextView) v).setText(String.valueOf(value));
        } else {
            ((AppCompatTextView) v).setText("-");
        }
    }

    public static void setValue(View v, int value) {

        if (value != 0) {
            ((AppCompatTextView) v).setText(String.valueOf(value));
        } else {
            ((AppCompatTextView) v).setText("-");
        }
    }

    /**
     * 1 shows "Successful" and 2 shows "UnSuccessful"; any other code, such as 0, shows "-".
     */
    public static void setStatus(View v, int status) {

        if (status == 1) {
            ((AppCompatTextView) v).setText("Successful");
        } else if (status == 2) {
            ((AppCompatTextView) v).setText("UnSuccessful");
        } else {
            ((AppCompatTextView) v).setText("-");
        }
    }

    public static void isStatusUnsuccess(View v, int status) {

        if (status == 2) {
            v.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space, unlike the GONE used by hideViewIfEmpty.
            v.setVisibility(View.INVISIBLE);
        }
    }

    public static void hideViewIfEmpty(View v, String value) {

        if (TextUtils.isEmpty(value))
            v.setVisibility(View.GONE);
        else
            v.setVisibility(View.VISIBLE);
    }

    /**
     * value is epoch milliseconds, read in the default time zone. The pattern uses a 12-hour
     * clock, so only the a marker tells 01:05 AM from 01:05 PM.
     */
    public static void setDateTime(TextView v, long value) {

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(value);

        v.setText(DateUtils.getDateFormat("yyyy-MM-dd hh:mm:ss a",
                currentTime.getTime()));
    }

    public static void setBGColor(View v, SqliteFWUpdate value) {
        // Only status 1 counts as success here; every other value, 2 and 0 alike, gets the failure
        // background.
        if (value.getStatus() == 1) {
            v.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.history_success_background));
        } else {
            v.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.history_fail_background));
        }
    }

    public static void setCardBackgroundColor(CardView cardView, SqliteFWUpdate value) {
        if (value.getStatus() == 1) {
            cardView.setCardBackgroundColor(cardView.getResources().getColor(R.color.green));
        } else {
            cardView.setCardBackgroundColor(cardView.getResources().getColor(R.color.red));
        }
    }
}
