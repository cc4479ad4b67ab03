/*
 * Shows a full-screen carousel of two ad pictures, then moves the user to a main screen chosen by
 * the int extra TAG_WHICH. initData reads the screen size. With a network it asks
 * AreaListPresenter for ad URLs; without one it uses URLs cached in PrefsStore, or built-in
 * defaults. Presenter results arrive through onData or onStateChanged, which fill adUrls (the list
 * behind the ViewPager adapter) and refresh it. Landing on the second page schedules a jump after
 * one second, and the skip view jumps at once; both paths end in jumpToMain, which starts the next
 * activity and finishes this one.
 */
package com.syberia.dreamway.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.presenter.AreaListPresenter;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.utils.ImageLoader;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends BaseActivity<AreaListPresenter> implements DataCallback<String> {

    private final String logTag = "AdActivity";
    private ViewPager viewPager;
    private View skipView;
    /**
     * Selects the branch throughout: 0 uses the tourist preference keys and opens
     * TouristMainActivity, any other value uses the organisation keys and opens
     * SelectStandingActivity.
     */
    private int which;
    /**
     * Carries the delayed skipRunnable; it is cleared on skip, on every page change and in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private PagerAdapter adapter;
    /**
     * Backing data for the pager: getCount and instantiateItem read it directly, and each change
     * is followed by notifyDataSetChanged, which ViewPager expects whenever the count changes.
     */
    private List<String> adUrls = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;
    private View dotOne;
    private View dotTwo;

    /**
     * Intent extra key read in initData; a missing extra gives 0, the tourist branch.
     */
    public final static String TAG_WHICH = "tag_which";
    @Override
    protected void preCreate() {
        // Hides the status bar for the whole window while the ad is shown.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Picks system UI flags by API level and applies them to the decor view: immersive fullscreen
     * with hidden navigation from KitKat on, hidden navigation alone below it.
     */
    public void hideSystemUi() {
        int uiOption;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        } else {
            uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(uiOption);
    }

    @Override
    protected void onResume() {
        // Reapplies the immersive window settings each time the screen returns to the foreground,
        // before the base class resumes.
        applyImmersive(getWindow());
        LogUtil.debug(logTag, "onResume: ");
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_ad_vp_container);
        dotOne = findViewById(R.id.activity_ad_v_dot_1);
        dotTwo = findViewById(R.id.activity_ad_v_dot_2);
    }

    @Override
    protected void initData() {
        // Screen size in pixels is captured once here and later handed to the image loader for
        // every page.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        presenter = new AreaListPresenter(this);
        which = getIntent().getIntExtra(TAG_WHICH, 0);
        // With no network the presenter is skipped and cached or default URLs are shown straight
        // away.
        if (NetworkUtil.isNetworkAvailable(this)) {
            requestAds();
        } else {
            loadDefaultAds(which);
        }
    }

    /**
     * Queues skipRunnable 1000 ms from now on the shared handler.
     */
    private void scheduleAutoSkip() {
        handler.postDelayed(skipRunnable,1000);
    }
    /**
     * Appends two URLs for the branch. Each comes from its PrefsStore key, which onData fills
     * after a successful load, and the built-in address is used when the key is absent. adapter
     * can still be null here because it is only created in initListeners, hence the check.
     */
    private void loadDefaultAds(int which) {
        String url1;
        String url2;
        if (which == 0) {
            url1 = (String) PrefsStore.getObject(this, "sp_ads_yk_url1",
                    "https://m.tourapp.example/Public/images/ad-yh-1.jpg");

            url2 = (String) PrefsStore.getObject(this, "sp_ads_yk_url2",
                    "https://m.tourapp.example/Public/images/ad-yh-2.jpg");
        } else {
            url1 = (String) PrefsStore.getObject(this, "sp_ads_org_url1",
                    "https://m.tourapp.example/Public/images/ad-sj-1.jpg");
            url2 = (String) PrefsStore.getObject(this, "sp_ads_org_url2",
                    "https://m.tourapp.example/Public/images/ad-sj-2.jpg");
        }
        adUrls.add(url1);
        adUrls.add(url2);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void requestAds(){
        // Asynchronous: the answer comes back through onData or onStateChanged.
        presenter.onLoad(which);
    }
    @Override
    protected void initListeners() {
        // The adapter reads adUrls, so pages appear only once one of the load paths has filled the
        // list.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return adUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(AdActivity.this);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loads the URL for this position into a fresh centre-cropped ImageView, passing
                // the screen height and width captured in initData.
                ImageLoader.getInstance().loadResized(AdActivity.this,
                        imageView, adUrls.get(position), -1,-1, screenHeight,screenWidth);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public int getItemPosition(Object object) {
                // every page is rebuilt when the data set changes
                return -2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view returned by instantiateItem, which isViewFromObject
                // matches by identity.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.verbose(logTag,"onPageSelected : Position:" +position);
                // Any pending jump is cancelled first. Moving back from page 1 to page 0 stops the
                // countdown, and returning to page 1 restarts the full second.
                handler.removeCallbacks(skipRunnable);
                // Position 1 is the second of the two ads; the dots turn gray for the first and
                // white for the second, and the reverse on page 0.
                if (position == 1) {
                    // 自动跳转
                    scheduleAutoSkip();
                    dotOne.setBackgroundResource(R.drawable.bg_gray_dot);
                    dotTwo.setBackgroundResource(R.drawable.bg_white_dot);
                } else {
                    dotOne.setBackgroundResource(R.drawable.bg_white_dot);
                    dotTwo.setBackgroundResource(R.drawable.bg_gray_dot);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        skipView = findViewById(R.id.activity_add_tv_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap from starting the next screen twice, and
                // clearing all handler messages keeps the delayed jump from also firing.
                skipView.setEnabled(false);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                jumpToMain();
            }
        });
    }

    /**
     * Posted by scheduleAutoSkip; runs the same jump as the skip view.
     */
    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            jumpToMain();
        }
    };

    /**
     * Disables skipView for both callers, starts the screen chosen by which and finishes this one,
     * so back does not return to the ad.
     */
    private void jumpToMain() {
        skipView.setEnabled(false);
        Intent intent ;
        if (which == 0) {
            intent = new Intent(this, TouristMainActivity.class);
        } else {
            intent = new Intent(this, SelectStandingActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued skipRunnable so it cannot start a screen after this activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onData(int what, ArrayList<String> data) {
        if (data != null && !data.isEmpty()) {
            LogUtil.debug(logTag,"showData: " + data);
            if (which == 0) {
                adUrls.addAll(data);
                PrefsStore.putObject(this,"sp_ads_yk_url1",adUrls.get(0));
                try{
                    PrefsStore.putObject(this,"sp_ads_yk_url2",adUrls.get(1));
                }catch (RuntimeException e){
                    e.printStackTrace();
                }

            } else {
                adUrls.addAll(data);
                PrefsStore.putObject(this,"sp_ads_org_url1",adUrls.get(0));
                try{
                    PrefsStore.putObject(this,"sp_ads_org_url2",adUrls.get(1));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            loadDefaultAds(which);
        }

        // Refreshes the pager whichever branch ran.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged(int type) {
        loadDefaultAds(which);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
