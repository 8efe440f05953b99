/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * callback of the library's web requests. */
package com.zendeto.androidlelibrary.webservice;

/**
 * Result of a web request, delivered on the main thread.
 *
 * @param <T> type of a successful answer
 * @param <E> type of a failure
 */
public interface ICallback<T, E> {

    /** The request succeeded with this answer. */
    void onSuccess(T response);

    /** The request failed. */
    void onFailure(E error);

    /** Progress text while the request runs. */
    void onUpdate(String message);
}
