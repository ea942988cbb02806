/*
 * Splits delivery in two: onList passes a list of SystemMessageBean with a position and flag, and
 * onDetail passes one SystemMessageDetailBean with a position.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;

import java.util.List;

public interface SystemMessageCallback {
    public void onList(Context context, List<SystemMessageBean> list, int position, int flag);

    public void onDetail(Context context, SystemMessageDetailBean detail, int position);

}
