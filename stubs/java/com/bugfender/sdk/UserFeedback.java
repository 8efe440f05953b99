/* Stand-in for Bugfender's user-feedback screen (com.bugfender.sdk.UserFeedback, not in the SDK on Maven Central):
 * opens FeedbackActivity; its result comes back to the caller's onActivityResult with request code 2222. */
package com.bugfender.sdk;

import android.app.Activity;
import android.content.Intent;

public class UserFeedback {
    /**
     * Request code of the feedback screen: RESULT_OK when sent, RESULT_CANCELED otherwise.
     */
    public static final int REQUEST_CODE = 2222;

    /**
     * Opens the feedback screen for a result.
     */
    public static void sendFeedback(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FeedbackActivity.class), REQUEST_CODE);
    }
}
