/*
 * Two-method result callback: one receives a result object, the other an error code and message.
 */
package com.jalvirex.aqf.interfaces;

public interface ICallBack {
    void successCallBack(Object info);

    void failCallBack(String error_code, String error_msg);
}
