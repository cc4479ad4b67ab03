// Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefresh, not served): a
// layout whose content (the children written in XML) can be pulled down to refresh, when it is
// scrolled to its top, or pulled up to load more, when it is scrolled to its end. A bar above or
// below the content shows the state; past the bar's height a release opens the bar and calls the
// listener (onRefresh, onLoadMore) until refreshFinish(int) or loadmoreFinish(int) reports the result.
package com.jingchen.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int WORKING = 2;
    private static final int DONE = 3;

    private TextView headView;
    private TextView footView;
    private int barHeight;
    private int touchSlop;
    private int state = IDLE;
    // > 0: pulled down (head shows), < 0: pulled up (foot shows)
    private float pull;
    private float downY;
    private float lastY;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private OnPullListener listener;
    private ValueAnimator animator;
    private final Runnable hideBar = new Runnable() {
        @Override
        public void run() {
            animateTo(0);
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = newBar(context, "下拉刷新");
        footView = newBar(context, "上拉加载更多");
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        applyPull();
    }

    /** The listener of pulls: onRefresh when released past the head, onLoadMore past the foot. */
    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** Opens the head and refreshes, as if the user had pulled down. */
    public void autoRefresh() {
        removeCallbacks(hideBar);
        state = WORKING;
        headView.setText("正在刷新...");
        animateTo(barHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** The running load has finished: 0 succeeded, else failed. */
    public void loadmoreFinish(int result) {
        finish(result, pull <= 0);
    }

    /** The running refresh has finished: 0 succeeded, else failed. */
    public void refreshFinish(int result) {
        finish(result, pull >= 0);
    }

    /** Drops any running pull and pending animation; the content goes back in place. */
    public void resetPull() {
        removeCallbacks(hideBar);
        if (animator != null) {
            animator.cancel();
        }
        state = IDLE;
        pull = 0;
        headView.setText("下拉刷新");
        footView.setText("上拉加载更多");
        applyPull();
    }

    // The layout goes back either way; a finish of the other kind leaves the bar's "working" text.
    private void finish(int result, boolean ownBar) {
        if (state != WORKING && pull == 0) {
            state = IDLE;
            return;
        }
        state = DONE;
        if (ownBar && pull >= 0) {
            headView.setText(result == 0 ? "刷新成功" : "刷新失败");
        } else if (ownBar) {
            footView.setText(result == 0 ? "加载成功" : "加载失败");
        }
        removeCallbacks(hideBar);
        postDelayed(hideBar, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
            default:
                return state == PULLING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                return pullDownEnable || pullUpEnable;
            case MotionEvent.ACTION_MOVE:
                if (state != PULLING && !startPull(y)) {
                    return true;
                }
                boolean down = pull > 0 || (pull == 0 && y > downY);
                // half of the finger's move, kept on the side the pull started on
                pull = down ? Math.max(0, pull + (y - lastY) / 2) : Math.min(0, pull + (y - lastY) / 2);
                lastY = y;
                headView.setText(pull >= barHeight ? "释放立即刷新" : "下拉刷新");
                footView.setText(-pull >= barHeight ? "释放立即加载" : "上拉加载更多");
                applyPull();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    // starts a pull when the finger has moved past the slop and the content is at that end
    private boolean startPull(float y) {
        if (state != IDLE) {
            return state == PULLING;
        }
        float dy = y - downY;
        if ((dy > touchSlop && pullDownEnable && !canScroll(-1))
                || (dy < -touchSlop && pullUpEnable && !canScroll(1))) {
            state = PULLING;
            lastY = y;
            return true;
        }
        return false;
    }

    private void release() {
        if (pull >= barHeight) {
            state = WORKING;
            headView.setText("正在刷新...");
            animateTo(barHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (-pull >= barHeight) {
            state = WORKING;
            footView.setText("正在加载...");
            animateTo(-barHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            state = IDLE;
            animateTo(0);
        }
    }

    private boolean canScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView && child.getVisibility() == VISIBLE
                    && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pull, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pull = (Float) animation.getAnimatedValue();
                applyPull();
                if (pull == 0 && state == DONE) {
                    state = IDLE;
                    headView.setText("下拉刷新");
                    footView.setText("上拉加载更多");
                }
            }
        });
        animator.start();
    }

    // moves the content by the pull, with the head just above it and the foot just below it
    private void applyPull() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                child.setTranslationY(pull - barHeight);
            } else if (child == footView) {
                child.setTranslationY(pull + barHeight);
            } else {
                child.setTranslationY(pull);
            }
        }
    }

    private static TextView newBar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        return bar;
    }
}
