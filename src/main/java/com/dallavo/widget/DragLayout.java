/*
 * Switches between two fixed states without animation: open shows the menu and moves the content
 * right by 70% of the layout width, and close moves the content back and hides the menu. Touch
 * handling records the down x in onInterceptTouchEvent and compares later x positions with it. A
 * horizontal move past a quarter of the width takes over the gesture, and onTouchEvent then opens
 * or closes. While the menu is open, a touch that starts on the shifted content is intercepted at
 * once, so a tap there closes the menu.
 */
package com.dallavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The main screen's side menu: the first child is the menu, the second the content.
 * Opening slides the content aside to show the menu; a swipe to the right opens it
 * while dragging is allowed, a swipe to the left or a tap on the content closes it.
 */
public class DragLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    /**
     * Always matches the last call to open or close; touch handling and getStatus read it.
     */
    private Status status = Status.Close;
    /**
     * Only blocks opening by swipe; closing by swipe or tap and calls to open still work when it
     * is false.
     */
    private boolean drag = true;
    private float downX;

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Status getStatus() {
        return status;
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    public void open() {
        status = Status.Open;
        View menu = getChildAt(0);
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
        }
        View content = getChildAt(1);
        if (content != null) {
            // For a 400 px wide layout the content moves to x = 280, leaving the left 280 px for
            // the menu.
            content.setTranslationX(getWidth() * 0.7f);
        }
    }

    public void close() {
        status = Status.Close;
        View content = getChildAt(1);
        if (content != null) {
            content.setTranslationX(0);
        }
        View menu = getChildAt(0);
        if (menu != null) {
            menu.setVisibility(View.INVISIBLE);
        }
    }

    public void showMenu() {
        open();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children exist, so the layout always starts closed with the menu hidden.
        close();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // While open, the down event is taken only if it lands at or right of the content's
            // left edge (280 px in a 400 px layout), so touches on the menu still reach the menu's
            // own views.
            return status == Status.Open && getChildAt(1) != null && downX >= getChildAt(1).getTranslationX();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // The threshold is a quarter of the width (100 px for 400 px). Only a rightward move
            // can open, and only a leftward move can close; otherwise the children keep the
            // gesture.
            return (status == Status.Close && drag && dx > getWidth() / 4f)
                    || (status == Status.Open && dx < -getWidth() / 4f);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event is what makes the following moves and the up arrive here.
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (status == Status.Close && drag && dx > getWidth() / 4f) {
                open();
            } else if (status == Status.Open && (dx < -getWidth() / 4f || ev.getAction() == MotionEvent.ACTION_UP && dx <= getWidth() / 4f)) {
                close();
            }
        }
        return true;
    }
}
