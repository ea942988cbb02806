/*
 * Hands back a YuExponet_DetailBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.YuExponet_DetailBean;

import java.util.List;

public interface YuExponentDetailCallback {
    public void onResult(Context context, YuExponet_DetailBean bean, List<YuExponet_DetailBean> list, int position, int flag);
}
