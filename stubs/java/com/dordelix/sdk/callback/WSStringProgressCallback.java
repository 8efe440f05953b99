/* Stand-in for the Dordelix SDK (com.dordelix.sdk, not available): WSStringProgressCallback, progress and outcome
 * of a server upload. */
package com.dordelix.sdk.callback;

import com.dordelix.sdk.model.HttpModel;

public interface WSStringProgressCallback {
    /**
     * value: records handled so far; logData: what is being sent.
     */
    void onProgress(long value, String logData);

    void onSuccess(HttpModel httpModel);

    void onFailure(String message, int statusCode, Exception exception);
}
