/*
 * Hands back an AddressListBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.AddressListBean;

import java.util.List;

public interface AddressListCallback {
    public void onResult(Context context, AddressListBean bean, List<AddressListBean> list, int position, int flag);
}
