/*
 * Hands back a TodayTaskBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.TodayTaskBean;

import java.util.List;

public interface TodayTaskCallback {
    public void onResult(Context context, TodayTaskBean bean, List<TodayTaskBean> list, int position, int flag);
}
