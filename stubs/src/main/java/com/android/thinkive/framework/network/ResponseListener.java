// Stand-in for the app framework (which cannot be had): replaces its ResponseListener, the
// callback of a network request.
package com.android.thinkive.framework.network;

/**
 * Result of a request, delivered on the main looper.
 */
public interface ResponseListener<T> {

    void onResponse(T response);

    void onErrorResponse(Exception error);
}
