package com.dallavo.callback;

import android.content.Context;

import java.util.List;

public interface CollectDeleteCallback {
    /**
     * One string, a list of strings, a position and a flag, the same signature as the other
     * status-list callbacks that DataRequester dispatches to.
     */
    public void onResult(Context context, String string, List<String> list, int position, int flag);
}
