/*
 * Hands back a CommentListItemBean, a list of them, a position and an int flag, with a Context.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.CommentListItemBean;

import java.util.List;

public interface CommentListCallback {
    public void onResult(Context context, CommentListItemBean bean, List<CommentListItemBean> list, int position, int flag);
}
