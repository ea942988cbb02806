/*
 * Hands back a CollectInfoBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.CollectInfoBean;

import java.util.List;

public interface CollectInfoCallback {
    public void onResult(Context context, CollectInfoBean bean, List<CollectInfoBean> list, int position, int flag);
}
