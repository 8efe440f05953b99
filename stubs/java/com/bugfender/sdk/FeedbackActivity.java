/* Stand-in for Bugfender's feedback screen (not available): a subject and a message field; "Send" hands them to
 * the Bugfender stand-in and returns RESULT_OK, "Cancel" or Back returns RESULT_CANCELED. */
package com.bugfender.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    private EditText subject;
    private EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Feedback");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Send feedback");
        layout.addView(title);

        subject = new EditText(this);
        subject.setHint("Subject");
        subject.setSingleLine(true);
        layout.addView(subject);

        message = new EditText(this);
        message.setHint("Message");
        message.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        message.setMinLines(4);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            Bugfender.sendUserFeedback(subject.getText().toString(), message.getText().toString());
            setResult(RESULT_OK);
            finish();
        });
        buttons.addView(cancel);
        buttons.addView(send);
        layout.addView(buttons);

        setContentView(layout);
        setResult(RESULT_CANCELED);
    }
}
