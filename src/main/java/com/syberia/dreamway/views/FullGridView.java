/*
 * GridView that grows to the height of all its rows instead of scrolling. It also lets a listener
 * take a tap that lands between or after the items. The blank-tap check runs on finger up, before
 * the normal touch handling.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView that shows all of its rows (for use inside a scrolling list) and reports a tap on its
 * blank space, where no item is.
 */
public class FullGridView extends GridView {

    public interface OnTouchBlankListener {
        void onTouchBlank(android.view.View view);
    }

    private OnTouchBlankListener blankListener;

    public FullGridView(Context context) {
        super(context);
    }

    public FullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankListener listener) {
        this.blankListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid measure every row. The value is shifted right by
        // two because a MeasureSpec keeps its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A handled blank tap consumes the event, so the grid does not process it further.
        if (blankListener != null && ev.getAction() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
            blankListener.onTouchBlank(this);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
