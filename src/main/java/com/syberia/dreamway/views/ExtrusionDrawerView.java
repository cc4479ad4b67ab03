/*
 * Slides a content panel in from the right edge over a menu, with a tinted shade whose opacity
 * follows how far the panel is open. onFinishInflate takes the first two inflated children as menu
 * and content and adds the shade as a third child. onMeasure gives the content 7/9 of the width,
 * and onLayout parks it just past the right edge. toggleMenu starts a ScrollerCompat run,
 * computeScroll moves all three views on each frame and updates openProgress, and drawChild turns
 * that progress into the shade's alpha. Listeners hear of a state change when the animation
 * starts, not when it ends.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.LogUtil;

/**
 * Drawer
 * 挤压式菜单效果View
 * 可用于实现左滑菜单
 */
public class ExtrusionDrawerView extends ViewGroup {
    /**
     * TAG
     */
    private final String TAG = "ExtrusionDrawerView";
    /**
     * 菜单状态改变监听
     */
    private OnStateChangedListener stateListener;
    /**
     * 显示内容的View
     */
    private View contentView;
    /**
     * 菜单view
     */
    private View menuView;

    /**
     * 滑动控制类
     */
    private ScrollerCompat dragHelper;

    /**
     * 菜单打开状态
     */
    private boolean menuOpen = false;

    /**
     * 遮罩层
     */
    private View shadeView;

    /**
     * Default shade tint. drawChild scales only its alpha by openProgress and keeps the RGB parts.
     * A color set through setShadeCoverColor shows the next time the shade is drawn.
     */
    private int shadeCoverColor = 0x77000000;
    /**
     * This is 0 when the content sits at x = width and 1 at x = 2/9 of width. It is only updated
     * in computeScroll while dragHelper.computeScrollOffset() is true.
     */
    private float openProgress = 0;

    public ExtrusionDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(context, attrs);
    }

    public ExtrusionDrawerView(Context context) {
        this(context, null);
    }

    public ExtrusionDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initDragHelper(Context context, AttributeSet attrs) {
        dragHelper = ScrollerCompat.create(context);
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * 切换菜单状态，应用与外部调用
     */
    public void toggleMenu() {
        LogUtil.debug(TAG, "changeMenuState: " + dragHelper.isFinished());
        // Calls made while dragHelper.isFinished() returns false are ignored.
        if (dragHelper.isFinished()) {
            // Any x left of the right edge counts as open, so a panel stopped mid-way gets closed.
            // Scrolling by the content width moves it between x = width and x = width minus 7/9 of
            // the width. For example, with width 900 and content 700 it goes from 900 to 200 on
            // open and back to 900 on close, each in 200 ms.
            if (contentView.getX() < getWidth()) {
                LogUtil.debug(TAG, "closeMenu: ");
                dragHelper.startScroll((int) contentView.getX(), 0, contentView.getWidth(), 0, 200);
                menuOpen = false;
            } else {
                LogUtil.debug(TAG, "openMenu: ");
                dragHelper.startScroll((int) contentView.getX(), 0, -(contentView.getWidth()), 0, 200);
                menuOpen = true;
            }
            // The flags flip as soon as the animation starts: the shade is clickable only while
            // the menu is open, and the menu is disabled during that time.
            menuView.setEnabled(!menuOpen);
            shadeView.setEnabled(menuOpen);
            // Notifies the listener right away, before any frame of the scroll has run; menuOpen
            // was already set above.
            setMenuOpen(menuOpen);
            // The redraw request makes the framework call computeScroll, which drives the
            // animation frames.
            invalidate();
        }
    }

    private void setMenuOpen(boolean isMenuOpen) {
        menuOpen = isMenuOpen;
        if (stateListener != null) {
            stateListener.onStateChanged(this, isMenuOpen);
        }
    }

    @Override
    public void computeScroll() {
        // Each call advances the scroller, and the invalidate below keeps frames coming until it
        // reports finished.
        if (dragHelper.computeScrollOffset()) {
            contentView.setX(dragHelper.getCurrX());
            // Menu and shade sit just left of the content's x, so the three move as one strip.
            menuView.setX(dragHelper.getCurrX() - menuView.getWidth());
            shadeView.setX(dragHelper.getCurrX() - menuView.getWidth());
            // With width 900 and content 700: currX 900 gives 1 - 700/700 = 0, currX 550 gives
            // 0.5, and currX 200 gives 1 - 0 = 1. getWidth() * 2 / 9 uses integer division.
            openProgress = 1f - (float) (dragHelper.getCurrX() - getWidth() * 2 / 9) / contentView.getWidth();
            ViewUtils.setVisibilityIfChanged(shadeView, VISIBLE);
            LogUtil.debug(TAG, "computeScroll: " + contentView.getX());
            invalidate();
        } else {
            LogUtil.debug(TAG, "computeScroll: nutComput" + contentView.getX());
            // Once the scroll is done, the shade stays only while the menu is open, so a closed
            // drawer leaves nothing over the menu.
            ViewUtils.setVisibilityIfChanged(shadeView, menuOpen ? VISIBLE : GONE);
        }
        LogUtil.debug(TAG, "computeScroll: out" + contentView.getX());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量menu和shade
        measureChild(menuView, widthMeasureSpec, heightMeasureSpec);
        measureChild(shadeView, widthMeasureSpec, heightMeasureSpec);
        // Content gets 7/9 of the given width with the same mode; for example, a 900 px spec gives
        // 700.
        int specSize = MeasureSpec.getSize(widthMeasureSpec) * 7 / 9;
        //测量内容ContentView的大小
        measureChild(contentView, MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        // 设置自身大小信息
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 布局menu
        menuView.layout(0, 0,
                menuView.getMeasuredWidth(),
                menuView.getMeasuredHeight());

        // Shade takes the menu's measured bounds rather than its own, so it covers exactly the
        // menu area.
        shadeView.layout(0, 0,
                menuView.getMeasuredWidth(),
                menuView.getMeasuredHeight());

        // Content is laid out starting at the right edge, fully outside. It comes into view only
        // through setX in computeScroll, which leaves these layout bounds unchanged.
        contentView.layout(getMeasuredWidth(), 0,
                getMeasuredWidth() + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public void setShadeCoverColor(@ColorInt int color) {
        shadeCoverColor = color;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == shadeView) {
            // Recomputed on each draw of the shade. For example, alpha 0x77 (119) at progress 0.5
            // gives 59.
            int alpha = Color.alpha(shadeCoverColor);
            shadeView.setBackgroundColor(Color.argb((int) (alpha * openProgress),
                    Color.red(shadeCoverColor), Color.green(shadeCoverColor), Color.blue(shadeCoverColor)));
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the menu as the first inflated child and the content as the second. With fewer
        // children, getChildAt returns null here.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
        shadeView = new View(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the inflated children, so it is drawn on top of the menu.
        addView(shadeView, lp);
        shadeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug(TAG, "onClick: " + menuOpen);
                toggleMenu();
            }
        });
        LogUtil.debug(TAG, "onFinishInflate: " + menuOpen);
        // Starts hidden and unclickable, since menuOpen begins false.
        shadeView.setEnabled(menuOpen);
        ViewUtils.setVisibilityIfChanged(shadeView, menuOpen ? VISIBLE : GONE);
    }

    public void setStateChangedListener(OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 菜单状态改变接口
     */
    public interface OnStateChangedListener {

        void onStateChanged(ExtrusionDrawerView drawerView, boolean isOpen);
    }
}
