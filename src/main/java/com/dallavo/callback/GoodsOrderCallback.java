/*
 * Hands back a GoodsOrderBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.GoodsOrderBean;

import java.util.List;

public interface GoodsOrderCallback {
    public void onResult(Context context, GoodsOrderBean bean, List<GoodsOrderBean> list, int position, int flag);
}
