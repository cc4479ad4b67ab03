/*
 * Draws a vertical picker: the current adapter item in black between two lines, with its
 * neighbours in gray above and below, all shifted by a pixel offset while the wheel moves. Drags
 * come from the gesture detector into scrollBy, which turns the accumulated offset into whole-item
 * steps on currentItem and keeps the remainder. Flings and the final snap run through the
 * Scroller, and computeScroll feeds scrollBy in the same way. When motion stops, justify scrolls
 * the leftover offset to the nearest item, and listeners hear each change of the current item.
 */
package com.torsanor.afccutil.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the adapter's items around the current one, scrolls by touch and fling and settles
 * on an item. The current item's getItem() is always the adapter's last call (adapters such as
 * NumericWheelAdapter keep it as their current value).
 */
public class WheelView extends View {
    private static final int TEXT_SIZE_SP = 18;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Twice the text size: at 18sp on a screen of density 2, the text is 36 px and each row is 72
     * px.
     */
    private final int itemHeight;
    /**
     * Stays below one item height after each scrollBy; a positive offset moves the rows down,
     * toward earlier items.
     */
    private int scrollingOffset = 0; // 手指拖动的偏移(像素)
    /**
     * The Scroller's previous Y, so each frame passes on only its change; it is reset to 0
     * whenever a fling or snap starts from 0.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.GRAY);
        currentPaint.setTextSize(textSize);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or snap, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Bounds of half the int range make the fling practically unlimited; a non-cyclic
                // wheel is stopped at its ends by scrollBy instead.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        // Re-clamps or wraps the current index against the new adapter's count; this may notify
        // listeners.
        setCurrentItem(currentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out of range indexes wrap round on a cyclic wheel and are held to the ends otherwise.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            // With 10 items, -1 becomes 9 on a cyclic wheel and 0 otherwise, and 12 becomes 2 or
            // 9. With no items, the index is kept as given.
            index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        int old = currentItem;
        currentItem = index;
        // The result is unused; the call makes the current item the adapter's last getItem, as the
        // class comment requires.
        itemText(currentItem);
        invalidate();
        if (old != currentItem) {
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    private String itemText(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
            return null;
        }
        return adapter.getItem(((index % count) + count) % count);
    }

    /** Moves the items by delta pixels (down = positive = earlier items). */
    private void scrollBy(int delta) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero: with 100 px rows, an offset of 250 gives 2 items and a
        // rest of 50, and -250 gives -2 and -50.
        int items = scrollingOffset / itemHeight;
        int target = currentItem - items;
        int rest = scrollingOffset - items * itemHeight;
        if (!cyclic) {
            // at an end the wheel stops and the offset past it is dropped
            if (target < 0 || target > count - 1) {
                rest = 0;
                scroller.forceFinished(true);
            } else if (target == 0 && rest > 0 || target == count - 1 && rest < 0) {
                // At the first item a positive rest would show space before it, and at the last
                // item a negative rest would show space after it.
                rest = 0;
            }
        }
        scrollingOffset = rest;
        setCurrentItem(target);
    }

    /** Settles on the nearest item. */
    private void justify() {
        if (scrollingOffset != 0) {
            // With 100 px rows, an offset of 70 needs +30 to reach the next row, -70 needs -30,
            // and 30 needs -30 to return to zero.
            int toNearest = Math.abs(scrollingOffset) > itemHeight / 2
                    ? (scrollingOffset > 0 ? itemHeight : -itemHeight) - scrollingOffset : -scrollingOffset;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, toNearest, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // This runs after lastScrollY is set, so justify's reset to 0 holds for the snap
                // it starts.
                justify();
            }
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // While a fling runs, computeScroll snaps when the fling ends.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) currentPaint.measureText("0000") + getPaddingLeft() + getPaddingRight();
        // Five rows of 72 px give 360 px plus padding; resolveSize lets the parent's spec limit
        // it.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        int centerY = getHeight() / 2;
        float baseline = -(currentPaint.ascent() + currentPaint.descent()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // One extra row on each side: with five visible, rows -3 to 3 are drawn, so items entering
        // during a drag already appear.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = i == 0 ? null : itemText(currentItem + i);
            if (text != null) {
                canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + baseline, itemPaint);
            }
        }
        // the current item last: its getItem() stays the adapter's latest call
        String current = itemText(currentItem);
        if (current != null) {
            canvas.drawText(current, centerX, centerY + scrollingOffset + baseline, currentPaint);
        }
    }
}
