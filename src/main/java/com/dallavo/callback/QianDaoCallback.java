/*
 * Delivers one QianDaoBean and a position, with no list or flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.QianDaoBean;

public interface QianDaoCallback {
    public void onResult(Context context, QianDaoBean bean, int position);
}
