/*
 * Hands back a StatuesBean, a list of them, a position and a flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.StatuesBean;

import java.util.List;

public interface StatuesCallback {
    public void onResult(Context context, StatuesBean bean, List<StatuesBean> list, int position, int flag);
}
