package com.dallavo.callback;

import android.content.Context;

import java.util.List;

public interface SmsResultListener {
    /**
     * Result of a validate-code request (send a code, or check it with the request it guards):
     * method is the caller's request code, echoed back; status 1 carries the reply's status list,
     * 2 means the request failed. It has the same shape as PasswordRetakeCallback.onResult, and an
     * implementer that takes these results there declares no onSmsResult: they are handed on to
     * its onResult.
     */
    public default void onSmsResult(Context context, String url, List<String> list, int method, int status) {
        if (this instanceof PasswordRetakeCallback) {
            ((PasswordRetakeCallback) this).onResult(context, url, list, method, status);
        }
    }
}
