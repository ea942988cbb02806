/*
 * Hands back a CitySelectBean, a list of them, a position and an int flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.CitySelectBean;

import java.util.List;

public interface CitySelectCallback {
    public void onResult(Context context, CitySelectBean bean, List<CitySelectBean> list, int position, int flag);
}
