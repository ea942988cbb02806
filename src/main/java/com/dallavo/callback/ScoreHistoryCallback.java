/*
 * Hands back a ScoreHistoryBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.ScoreHistoryBean;

import java.util.List;

public interface ScoreHistoryCallback {
    public void onResult(Context context, ScoreHistoryBean bean, List<ScoreHistoryBean> list, int position, int flag);
}
