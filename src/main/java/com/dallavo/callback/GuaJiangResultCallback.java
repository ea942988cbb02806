/*
 * Hands back a GuaJiangResultBean, a list of them, a position and an int flag, with a Context.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.GuaJiangResultBean;

import java.util.List;

public interface GuaJiangResultCallback {
    public void onResult(Context context, GuaJiangResultBean bean, List<GuaJiangResultBean> list, int position, int flag);
}
