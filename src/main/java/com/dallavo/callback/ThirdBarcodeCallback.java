/*
 * onBarcodeList hands over an ArrayList of ZLGGbean with a position and flag, while
 * onBarcodeDetail hands over one ThirdBarcodeCenterBean with a position.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.bean.ZLGGbean;

import java.util.ArrayList;

public interface ThirdBarcodeCallback {
    public void onBarcodeList(Context context, ArrayList<ZLGGbean> list, int position, int flag);

    public void onBarcodeDetail(Context context, ThirdBarcodeCenterBean bean, int position);
}
