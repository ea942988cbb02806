/*
 * Hands back a RuleOfGoodsBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.RuleOfGoodsBean;

import java.util.List;

public interface RuleOfGoodsCallback {
    public void onResult(Context context, RuleOfGoodsBean bean, List<RuleOfGoodsBean> list, int position, int flag);
}
