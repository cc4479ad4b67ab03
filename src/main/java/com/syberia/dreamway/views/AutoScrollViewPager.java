/*
 * Shows an endless, auto-advancing image carousel with a dot indicator and a caption line. setList
 * copies the items and setupPager rebuilds the dots, installs ImageAdapter, and jumps deep into a
 * huge page range so the user can swipe both ways. A java.util.Timer ticks every intervalMillis
 * and posts message 1 to a Handler, which advances one page only while autoScrollEnabled is true.
 * Touch on a page clears that flag; finger-up, drag cancel or the pager going idle sets it again.
 * onPageSelected maps each page back to its item with a modulo to update the caption and the dots.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.utils.ImageLoader;
import com.torsanor.afccutil.display.DensityUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollViewPager extends FrameLayout{
    private final String logTag="AutoScroll";
    private ViewGroup indicatorContainer;
    private TextView descriptionView;
    private Timer timer;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int dotMargin;
    private TimerTask timerTask;
    private ViewPager contentPager;
    private OnBannerClickListener itemClickListener;
    private ArrayList<BannerItem> beans = new ArrayList<>();
    private View indicatorLayout;
    /**
     * Guards startAutoScroll so repeated calls never schedule a second task on the same Timer.
     */
    private boolean timerRunning;
    /**
     * Used both as the delay before the first tick and as the period between ticks, in
     * milliseconds.
     */
    private int intervalMillis = 2000;
    /**
     * Ticks handled while this is false are dropped, not queued, so scrolling resumes one full
     * interval after it is set again.
     */
    private boolean autoScrollEnabled=true;
    /**
     * Only set from the XML attribute, so a view built from code stays false and does not start on
     * attach; setList still starts scrolling through setupPager.
     */
    private boolean autoScroll;

    public AutoScrollViewPager(Context context) {
        super(context);
       initView(context,null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_auto_scroll_pager,this,true);
        indicatorLayout = inflate.findViewById(R.id.view_auto_scroll_rl_indicator_whole);
        indicatorContainer = (ViewGroup) inflate.findViewById(R.id.view_auto_scroll_ll_indicator_dot_container);
       contentPager  = (ViewPager) inflate.findViewById(R.id.view_auto_scroll_pager_vp_content);
        descriptionView = (TextView) inflate.findViewById(R.id.view_auto_scroll_tv_indicator_description);

        // Without attributes the dot drawables stay null (fallback resources are used), dotMargin
        // stays 0 and the indicator bar keeps its layout background and height.
        if(attrs!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager);
            int bottomBg = typedArray.getColor(1, 0x66000000);
            selectedDrawable = typedArray.getDrawable(3);
            unselectedDrawable = typedArray.getDrawable(5);
            int bottomHeight = typedArray.getDimensionPixelOffset(2, -1);
            dotMargin = typedArray.getDimensionPixelOffset(4, DensityUtil.dp2px(context, 11.0F));
            autoScroll = typedArray.getBoolean(0,true);
            intervalMillis = typedArray.getInt(6,2000);
            typedArray.recycle();

            indicatorLayout.setBackgroundColor(bottomBg);
            // -1 marks an absent height attribute, in which case the bar keeps the height from the
            // layout.
            if(bottomHeight!=-1){
                ViewGroup.LayoutParams layoutParams = indicatorLayout.getLayoutParams();
                layoutParams.height=bottomHeight;
                indicatorLayout.setLayoutParams(layoutParams);
            }
        }


    }

    /**
     * Stopping before the new adapter drops ticks from the old list, and removing the listener
     * before adding it keeps repeated setList calls from registering it twice.
     */
    private void setupPager() {
        if(beans==null)return;
        rebuildIndicator();
        stopAutoScroll();
        contentPager.setAdapter(new ImageAdapter());
        contentPager.removeOnPageChangeListener(pageChangeListener);
        contentPager.addOnPageChangeListener(pageChangeListener);
        // With 4 items this is page 4000; 4000 % 4 = 0, so the first item shows with thousands of
        // pages on either side.
        contentPager.setCurrentItem(beans.size()*1000);
        startAutoScroll();
    }

    /**
     * Adds one 5dp square dot per item, each with dotMargin on its left; dots get their
     * backgrounds only when updateIndicator runs.
     */
    private void rebuildIndicator() {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 5.0F), DensityUtil.dp2px(getContext(), 5.0F));
            params.leftMargin = dotMargin;
            indicatorContainer.addView(view, params);
        }
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * currentIndex is the real item index, 0 to size - 1, and its dot is the only one given the
     * selected background.
     */
    private void updateIndicator(int currentIndex) {
        int childCount = indicatorContainer.getChildCount();
        for (int i = 0; i < childCount ; i++) {
            View childAt = indicatorContainer.getChildAt(i);
            if (i == currentIndex) {
                if (selectedDrawable == null) {
                    childAt.setBackgroundResource(R.drawable.bg_indicator_selected_white);
                } else {
                    childAt.setBackground(selectedDrawable);
                }
            } else {
                if (unselectedDrawable == null) {
                    childAt.setBackgroundResource(R.drawable.bg_indicator_unselected_black);
                } else {
                    childAt.setBackground(unselectedDrawable);
                }
            }
        }
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The adapter position is mapped back to an item, e.g. position 4001 with 4 items
            // loads item 1.
            ImageLoader.getInstance().load(getContext(), imageView, beans.get(position % beans.size()).getImgUrl());
            container.addView(imageView);

            imageView.setOnTouchListener(new OnTouchListener() {
                private long touchDownTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.debug(logTag,"onTouch: "+event.getAction());
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = System.currentTimeMillis();
                            LogUtil.debug(logTag,"onTouch: ACTION_DOWN");
                            // Pausing also removes any tick already posted, so a page cannot jump
                            // under the finger; UP, CANCEL or the idle state resume scrolling.
                            autoScrollEnabled=false;
                            handler.removeMessages(1);
                            // Consuming DOWN makes this view the touch target, so the matching UP
                            // comes back here for the click test.
                            return true;
                        case MotionEvent.ACTION_UP:
                            LogUtil.debug(logTag,"onTouch: ACTION_UP");
                            autoScrollEnabled=true;
                            LogUtil.debug(logTag,"onTouch: "+(System.currentTimeMillis()-touchDownTime));
                            // a short press counts as a click
                            if (System.currentTimeMillis() - touchDownTime < 180) {
                               if(itemClickListener!=null) {
                                   LogUtil.debug(logTag,"onClick: ");
                                   itemClickListener.onBannerClick(imageView, beans.get(position % beans.size()));
                               }
                            }

                            return true;
                    }
                    // Other actions such as MOVE are not consumed here.
                    return false;
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Gives an effectively endless carousel. Items repeat through the modulo mapping; no
            // items give no pages.
            return beans.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(View view, BannerItem bean);
    }
    /**
     * Each start schedules a fresh TimerTask, since a cancelled TimerTask cannot be scheduled
     * again.
     */
    public void startAutoScroll(){
        if(beans==null)return;
        if(timerRunning)return;

        timerRunning=true;

        if(timer==null){
            timer = new Timer();
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views or the touch flag, so message 1 is posted
                // to the handler created with this view. A tick handled while paused is dropped.
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick comes one interval after start; a non-positive interval makes
        // Timer.schedule throw.
        timer.schedule(timerTask, intervalMillis, intervalMillis);
    }
    /**
     * Also ends the Timer thread. The next start creates a new Timer.
     */
    public void cancelAutoScroll(){
        stopAutoScroll();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * The Timer thread is kept for reuse by the next start; removing message 1 drops a tick
     * already posted but not yet handled.
     */
    public void stopAutoScroll(){
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        handler.removeMessages(1);
        timerRunning=false;
    }

    private void scrollToNext(){
        // Advances one page with animation; the adapter count is so large that no wrap to page 0
        // is needed.
        contentPager.setCurrentItem(contentPager.getCurrentItem() + 1, true);
    }

    /**
     * The Handler binds to the looper of the thread that constructs the view, so scrollToNext runs
     * there; returning true marks each message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1 && autoScrollEnabled){
                scrollToNext();
            }
            return true;
        }
    });

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching stops the ticks, so this restarts them when the view comes back.
        if(autoScroll) startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
       stopAutoScroll();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the endless page index to an item, e.g. page 4005 with 4 items selects item 1.
            int realPosition = position % beans.size();
            BannerItem autoScrollBean = beans.get(realPosition);
            descriptionView.setText(autoScrollBean.getDescription());
            updateIndicator(realPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Ticks resume once a drag or settle ends.
            if(state==ViewPager.SCROLL_STATE_IDLE){
                // Covers swipes that end without an UP reaching the page's touch listener.
                autoScrollEnabled=true;
            }
        }
    };

    /**
     * The items are copied into the view's own list, so later changes to the caller's list do not
     * reach the pager; a null list leaves it empty and the adapter count 0.
     */
    public void setList(ArrayList<? extends BannerItem> list) {
        beans.clear();
        if(list!=null) beans.addAll(list);
        setupPager();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.debug(logTag,"dispatchTouchEvent: " + ev.getAction());
        // When the pager takes over a drag, the page gets CANCEL instead of UP, so ticks are
        // re-enabled here.
        if(ev.getAction()==MotionEvent.ACTION_CANCEL)autoScrollEnabled=true;
        return super.dispatchTouchEvent(ev);

    }
}
