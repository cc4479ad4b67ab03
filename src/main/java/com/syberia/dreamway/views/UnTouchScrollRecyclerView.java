/*
 * RecyclerView that cannot be scrolled by touch. It never handles or intercepts touches itself and
 * drops every move event before dispatch, while scrolling from code still works.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UnTouchScrollRecyclerView extends RecyclerView {
    public UnTouchScrollRecyclerView(Context context) {
        super(context);
    }

    public UnTouchScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are reported as consumed but reach no child. Down, up and other actions
        // still pass through to children.
        return ev.getAction() == MotionEvent.ACTION_MOVE ? true
                : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }
}
