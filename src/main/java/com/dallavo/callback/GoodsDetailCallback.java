/*
 * Hands back a GoodsDetailBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.GoodsDetailBean;

import java.util.List;

public interface GoodsDetailCallback {
    public void onResult(Context context, GoodsDetailBean bean, List<GoodsDetailBean> list, int position, int flag);
}
