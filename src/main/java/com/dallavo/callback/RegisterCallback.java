package com.dallavo.callback;

import android.content.Context;

import java.util.List;

public interface RegisterCallback {
    /**
     * Same signature as CollectDeleteCallback, yet a separate type, so the two are not
     * interchangeable.
     */
    public void onResult(Context context, String string, List<String> list, int position, int flag);
}
