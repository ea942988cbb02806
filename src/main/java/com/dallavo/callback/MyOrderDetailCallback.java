/*
 * Delivers a Context, a list of MyOrderDetailBean and a position, without a single bean or flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.MyOrderDetailBean;

import java.util.List;

public interface MyOrderDetailCallback {
    public void onResult(Context context, List<MyOrderDetailBean> list,
                         int position);
}
