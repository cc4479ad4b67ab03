/*
 * Vertical wheel picker that draws the selected string in the middle and its neighbours above and
 * below, shrinking and fading with distance from the centre. Dragging changes a pixel offset and
 * rotates the item list whenever the offset passes half an item spacing, so the list is a ring and
 * the selected index stays put. On finger up a Timer task posts to the handler every 10 ms, and
 * each handler tick moves the offset 2 px toward zero until it snaps and the listener gets the
 * centred string. Detaching cancels the timer and pending messages; reattaching restarts the
 * settle.
 */
package com.syberia.dreamway.merchant.product.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syberia.dreamway.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

    /**
     * Distance between item centres as a multiple of the side text size, e.g. 40 px text gives 112
     * px spacing.
     */
    public static final float ITEM_SPACE_RATIO = 2.8f;

    /**
     * The spacing is divided by this to get the drag distance, half a spacing, at which the list
     * rotates by one item.
     */
    public static final float ITEM_HALF_RATIO = 2.0f;

    public final String TAG = "PickerView";

    /**
     * 点击或者滑动选择完成后的回调接口
     */
    private OnSelectListener listener;

    private Timer timer;

    private ScrollTask scrollTask;

    private float centerTextSize = 80;
    private float sideTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int centerColor = 0xff262626;
    private int sideColor = 0xffA4A4A4;

    private float lastTouchY;

    /**
     * Item中心线相对默认位置的偏移
     */
    private float offset = 0;

    private int viewHeight, viewWidth;

    private Paint centerPaint, sidePaint;

    /**
     * 选择的位置
     */
    private int selectedIndex;

    /**
     * 数据
     */
    private List<String> items;

    /**
     * Drawing is skipped until onMeasure has stored the view size and resource text sizes.
     */
    private boolean measured = false;

    /**
     * To avoid UI call in sub-thread, use this
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Each tick moves 2 px toward zero, e.g. 7 goes to 5, 3, 1 and is then snapped to 0;
            // that is 200 px per second at the 10 ms rate. The listener is notified only when a
            // running task is stopped.
            if (Math.abs(offset) < 2) {
                offset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                offset = offset - offset / Math.abs(offset) * 2;
            }
            invalidate();
            return true;
        }
    });

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PickerView(final Context context) {
        super(context);
        initPaints();
    }

    /**
     * 选完后回调
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * 设置数据内容
     */
    public void setData(List<String> datas) {
        items = datas;
        // The list is kept by reference, so later rotations reorder the caller's list too.
        selectedIndex = datas.size() / 4;
        invalidate();
    }

    /**
     * 选择选中的item的index
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the ring until the chosen item sits at index size/2; with 10 items, choosing 7
        // gives distance -2, two forward rotations, and the item now at index 5.
        int distance = items.size() / 2 - selectedIndex;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                rotateForward();
                selectedIndex--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                rotateBackward();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * 选择选中项 @param mSelectItem 选中的文字
     */
    public void setSelected(String mSelectItem) {
        // Only the first equal item is selected; an absent string leaves the selection unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * 循环移动,正向位移
     */
    private void rotateForward() {
        // Moving the head to the tail shifts every item one index down, so the item after the
        // selected one becomes selected.
        String item = items.get(0);
        items.remove(0);
        items.add(item);
    }

    /**
     * 循环移动,负向位移
     */
    private void rotateBackward() {
        String item = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        centerTextSize = getResources().getDimensionPixelSize(R.dimen.medium_text_size);
        sideTextSize = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        measured = true;
        invalidate();
    }

    private void initPaints() {
        //初始化该类的元素内容
        timer = new Timer();
        items = new ArrayList<String>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(centerColor);
        //设置其他的内容
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.FILL);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setColor(sideColor);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            // Resumes a settle that was interrupted while detached.
            onTouchUp();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!measured || items == null || items.size() == 0) return;
        drawCenter(canvas);
    }

    /**
     * 中间选中项及两边的绘制
     */
    private void drawCenter(Canvas canvas) {
        // A quarter of the view height is the distance at which scale reaches zero and items hit
        // the minimum size and alpha.
        float scale = computeScale(viewHeight / 4f, offset);
        float size = (centerTextSize - sideTextSize) * scale + sideTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the mean of the font's top and bottom centres the glyphs vertically on y
        // instead of sitting on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);

        // 绘制上方data
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawSide(canvas, i, -1);
        }
        // 绘制下方data
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawSide(canvas, i, 1);
        }
    }

    /**
     * 两边的绘制
     *
     * @param position  距离选中项的位置
     * @param direction -1表示在其之前，1表示在其之后
     */
    private void drawSide(Canvas canvas, int position, int direction) {
        // Side items sit a whole number of spacings from the centre and move with the drag offset,
        // so with spacing 112 and offset 10 the item above is 102 px from the centre.
        float itemOffset = ITEM_SPACE_RATIO * sideTextSize * position +
                direction * offset;
        float scale = computeScale(viewHeight / 4f, itemOffset);
        float size = (centerTextSize - sideTextSize) * scale + sideTextSize;
        sidePaint.setTextSize(size);
        sidePaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float y = (float) (viewHeight / 2.0 + direction * itemOffset);
        Paint.FontMetricsInt fmi = sidePaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex + direction * position),
                (float) (viewWidth / 2.0), baseline, sidePaint);
    }

    /**
     * 计算该item的缩放比例
     *
     * @param maxDistant 缩放比例降为0时的距离
     * @param position   距离中心线的像素offset，可正可负
     */
    private float computeScale(float maxDistant, float position) {
        // Quadratic falloff: with viewHeight 400 the limit is 100, a position of 50 gives 0.75,
        // text size (80-40)*0.75+40 = 70 with the default sizes, and alpha 135*0.75+120 truncated
        // to 221.
        float scale = (float) (1 - Math.pow(position / maxDistant, 2));
        if (scale < 0) {
            scale = 0.0f;
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parents such as scroll containers from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }

        return true;
    }

    /**
     * 滑动时触发
     */
    private void onTouchMove(MotionEvent event) {
        offset += (event.getY() - lastTouchY);
        // Crossing half a spacing rotates and moves the offset by a full spacing, so the text does
        // not jump: with 40 px text, offset 60 becomes -52 after the rotation.
        if (offset > sideTextSize * ITEM_SPACE_RATIO / ITEM_HALF_RATIO) { // 往下滑超过离开距离
            rotateBackward();
            offset -= ITEM_SPACE_RATIO * sideTextSize;
        } else if (offset < -ITEM_SPACE_RATIO * sideTextSize / ITEM_HALF_RATIO) { // 往上滑超过离开距离
            rotateForward();
            offset += ITEM_SPACE_RATIO * sideTextSize;
        }

        lastTouchY = event.getY();
        invalidate();
    }

    /**
     * 每次触摸计时器都会被重置
     */
    private void onTouchDown(MotionEvent event) {
        // Cancelling the settle task here lets the finger catch the wheel mid-settle at its
        // current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 手指抬起时，如果有偏移，则平滑移动到中点
     */
    private void onTouchUp() {
        // A near-zero offset needs no animation, and no selection callback is sent in that case.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(this.handler);
            // Timer threads must not touch the view, so the task only posts a message and all
            // offset changes happen on the handler's thread.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    // 使用Timer，手抬起后匀速滑动至最近的一个中心位置。
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 不可滚动时不处理任何触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false consumes nothing, so touches go to other views and the wheel never moves
        // while scrolling is disabled.
        return canScroll ? super.dispatchTouchEvent(ev) : false;
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
