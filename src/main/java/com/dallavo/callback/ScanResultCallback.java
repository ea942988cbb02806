/*
 * Two result paths: onScanResult carries a ScanResult, onStatus a StatuesBean, each with a Context
 * and position.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.ScanResult;
import com.dallavo.bean.StatuesBean;

public interface ScanResultCallback {
    public void onScanResult(Context context, ScanResult result, int position);

    public void onStatus(Context context, StatuesBean bean, int position);
}
