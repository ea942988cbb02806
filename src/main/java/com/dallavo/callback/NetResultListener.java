package com.dallavo.callback;

import android.content.Context;

import java.util.List;

public interface NetResultListener {
    /**
     * Result of a request that answers with a status list: requestType is the caller's request
     * code, echoed back; resultCode 1 carries the reply's status list, 2 means the request failed.
     * It has the same shape as SmsResultListener.onSmsResult, and an implementer that is also an
     * SmsResultListener and declares no onRequestResult takes these results there.
     */
    public default void onRequestResult(Context context, String url, List<String> list, int requestType, int resultCode) {
        if (this instanceof SmsResultListener) {
            ((SmsResultListener) this).onSmsResult(context, url, list, requestType, resultCode);
        }
    }
}
