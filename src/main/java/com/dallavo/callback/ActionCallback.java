/*
 * Declares two argument-free hooks, onStart and onFinish, that return nothing.
 */
package com.dallavo.callback;

public interface ActionCallback {

    public void onStart();

    public void onFinish();
}
