/*
 * Hands back a UserInfoBean, a list of them, a position and a flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.UserInfoBean;

import java.util.List;

public interface UserInfoCallback {
    public void onResult(Context context, UserInfoBean bean, List<UserInfoBean> list, int position, int flag);
}
