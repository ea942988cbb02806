/*
 * Delivers a list of MyfriendsBean and a position, with no single bean or flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.MyfriendsBean;

import java.util.List;

public interface MyFriendsCallback {
    public void onResult(Context context, List<MyfriendsBean> list, int position);
}
