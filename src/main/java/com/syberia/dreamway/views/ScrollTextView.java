/*
 * Cycles through a list of strings one at a time in a TextSwitcher, sliding each new line up from
 * below while the old one leaves upward. A Handler drives the cycle: each MSG_NEXT shows the next
 * string and queues another after interval ms, and MSG_STOP clears the pending one. The list is
 * set with setTextList, and the loop runs from startScrolling until stopScrolling or detachment.
 * Detaching records whether the loop was running, and reattaching resumes it. A click reports the
 * string currently shown.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syberia.dreamway.R;

import java.util.ArrayList;

public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final int MSG_NEXT = 1001;
    private static final int MSG_STOP = 1002;
    private ArrayList<String> titles;
    private Handler handler;
    private Context context;
    private int interval = 3000;
    private int animationDuration = 300;
    private float textSize = 15;
    private int textColor = Color.BLACK;
    /**
     * -1 means nothing has been shown yet; the first MSG_NEXT raises it to 0. The value only
     * grows, and the item shown is currentIndex modulo the list size.
     */
    private int currentIndex = -1;
    private OnItemClickListener onItemClickListener;
    /**
     * Set on detach when a MSG_NEXT was pending and no stop was queued.
     */
    private boolean resumeOnAttach;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ScrollTextView);
        // Attribute indices are 0 for color, 1 for size, 2 for interval ms and 3 for animation ms.
        // They are read before initSwitcher, so the animations get the configured duration.
        textSize = a.getDimension(
                1,
                15);
        interval = a.getInteger(
                2,
                3000);
        animationDuration = a
                .getInteger(
                        3,
                        300);
        textColor = a.getColor(0, Color
                .BLACK);
        a.recycle();
        initSwitcher();
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // currentIndex >= 0 skips clicks that come before anything is shown.
                if (onItemClickListener != null && currentIndex >= 0 && !titles.isEmpty()) {
                    onItemClickListener.onItemClick(titles.get(currentIndex % titles.size()));
                }
            }
        });
    }

    public ScrollTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    private void initSwitcher() {
        titles = new ArrayList<String>();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_NEXT:
                        // An empty list ends the chain, because no new MSG_NEXT is queued;
                        // startScrolling must be called again to restart it.
                        if (titles.size() > 0) {
                            currentIndex++;
                            // With three titles, indexes 0, 1, 2, 3, 4 show items 0, 1, 2, 0, 1.
                            setText(titles.get(currentIndex % titles.size()));
                            handler.sendEmptyMessageDelayed(MSG_NEXT, interval);
                        }
                        break;
                    case MSG_STOP:
                        // Stop goes through the queue, so a MSG_NEXT queued ahead of it still
                        // runs. The message that one re-queues is then removed here.
                        handler.removeMessages(MSG_NEXT);
                }
                return true;
            }
        });
        setFactory(this);
        // Offsets are absolute pixels: incoming text starts 300 px below, and outgoing text ends
        // 300 px above.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 300, 0);
        translateAnimation.setDuration(animationDuration);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, -300);
        translateAnimation2.setDuration(animationDuration);
        translateAnimation2.setInterpolator(new AccelerateInterpolator());
        setInAnimation(translateAnimation);
        setOutAnimation(translateAnimation2);
    }

    /**
     * Copies the entries into its own list and restarts from the first item on the next tick. A
     * loop that is already running carries on with the new list.
     */
    public void setTextList(ArrayList<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        currentIndex = -1;
    }

    public void startScrolling() {
        handler.sendEmptyMessage(MSG_NEXT);
    }

    public void stopScrolling() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            // Resumes after a full interval rather than immediately.
            handler.sendEmptyMessageDelayed(MSG_NEXT, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before the removals below, which would otherwise always make it false.
        resumeOnAttach = handler.hasMessages(MSG_NEXT) && !handler.hasMessages(MSG_STOP);
        handler.removeMessages(MSG_NEXT);
        handler.removeMessages(MSG_STOP);
        super.onDetachedFromWindow();
    }

    private TextView createTextView() {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setSingleLine();
        tv.setTextColor(textColor);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // textSize came from getDimension, so it is already in pixels; the fallback of 15 is also
        // taken as pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(lp);
        return tv;
    }

    @Override
    public View makeView() {
        // TextSwitcher calls this through setFactory to build its child TextViews.
        return createTextView();
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
