/*
 * LinearLayoutManager whose smooth scrolls run at an adjustable speed. smoothScrollToPosition
 * reuses one cached LinearSmoothScroller that reads its per-pixel time from scrollSpeed.
 * useFastScroll and useNormalScroll reset scrollSpeed and replace the cached scroller, so the next
 * smooth scroll uses the new rate.
 */
package com.syberia.dreamway.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 可以控制移动速度的LinearLayoutManager
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Context
     */
    private Context context;
    /**
     * 滑动每像素所用的时间 值越大速度越慢
     */
    private float scrollSpeed = 0.03f;

    /**
     * Created lazily on the first smooth scroll; the speed setters replace it.
     */
    private LinearSmoothScroller scroller;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        if (scroller == null) {
            scroller = createScroller();
        }
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
    }

    private LinearSmoothScroller createScroller() {
        return new LinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. For example, the default 0.03 at density 2 gives 0.015.
                return scrollSpeed / displayMetrics.density;

            }

        };

    }

    public void useFastScroll(){
        // Multiplies by density, which calculateSpeedPerPixel divides out again: density 2 gives
        // scrollSpeed 1.6, and then 0.8 ms per pixel on every screen.
        scrollSpeed = context.getResources().getDisplayMetrics().density*0.8f;
        scroller = createScroller();
    }

    public void useNormalScroll(){
        // Yields 0.03 ms per pixel at any density, whereas the field's initial 0.03 is itself
        // divided by density.
        scrollSpeed = context.getResources().getDisplayMetrics().density*0.03f;
        scroller = createScroller();

    }


}
