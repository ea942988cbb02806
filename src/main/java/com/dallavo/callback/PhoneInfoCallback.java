/*
 * Hands back a PhoneInfoBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.PhoneInfoBean;

import java.util.List;

public interface PhoneInfoCallback {
    public void onResult(Context context, PhoneInfoBean bean, List<PhoneInfoBean> list, int position, int flag);
}
