/*
 * Hands back a Yu_Exponent, a list of them, a position and a flag.
 */
package com.dallavo.callback;

import android.content.Context;

import com.dallavo.bean.Yu_Exponent;

import java.util.List;

public interface YuExponentCallback {
    public void onResult(Context context, Yu_Exponent bean, List<Yu_Exponent> list, int position, int flag);
}
