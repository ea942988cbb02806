/*
 * onSuccess delivers a ZLGGdetailBean and onError an error message string.
 */
package com.dallavo.callback;

import com.dallavo.bean.ZLGGdetailBean;

public interface ZlggDetailCallback<T> {

     void onSuccess(ZLGGdetailBean bean);


     void onError(String errMsg);
}
