/*
 * Full-screen pager that previews the image paths passed as "imagePaths", starting at
 * "currentPosition". The user can delete the current image. Once something is deleted, leaving by
 * back or deleting the last image returns the remaining list under the same key with RESULT_OK.
 * Tapping the root slides the title bar out or in, and an "n/total" counter follows page changes
 * and deletions.
 */
package com.syberia.dreamway.commonfunction;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.utils.ImageLoader;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

/**
 * 预览图片界面
 */

public class PreImgActivity extends BaseActivity {
    private ArrayList<String> imagePaths;
    private ViewPager viewPager;
    private TextView counterView;
    private View titleBar;

    /**
     * Zero-based index from the intent; the counter shows it plus one.
     */
    private int currentPosition;
    private Animation hideAnimation;
    private Animation showAnimation;

    private final String TAG = "PreImgActivity";
    /**
     * Set by the first delete; decides whether leaving returns a result or just closes.
     */
    private boolean deleted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_img;
    }

    @Override
    protected void initData() {
        setupViews();
        // With no intent or a missing or empty list, the screen finishes before the pager is used,
        // because showCurrentImage reads imagePaths.size().
        if (imagePaths == null || imagePaths.size() == 0) {
            finish();
            return;
        }
        showCurrentImage();
        setListeners();
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_pre_vp_imgs);
        counterView = (TextView) findViewById(R.id.activity_pre_img_tv_title);

        titleBar = findViewById(R.id.activity_pre_img_fl_title);
    }

    protected void setupViews() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            imagePaths = intent.getStringArrayListExtra("imagePaths");
            currentPosition = intent.getIntExtra("currentPosition", 0);
        }
    }

    protected void showCurrentImage() {
        // For example, currentPosition 2 with five paths shows "3/5".
        updateCounter(currentPosition + 1, imagePaths.size());
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set first so the requested position falls within getCount.
        viewPager.setCurrentItem(currentPosition);
    }

    protected void setListeners() {
        findViewById(R.id.activity_pre_img_iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleted = true;
                // Removes by the pager's current index. notifyDataSetChanged, together with
                // getItemPosition returning POSITION_NONE, rebuilds every page so none keeps
                // showing the removed path.
                imagePaths.remove(viewPager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
                if (imagePaths.size() == 0) {
                    // Deleting the last image returns an empty list immediately.
                    finishWithResult();
                } else {
                    // The counter is read back from the pager after the data change, so it shows
                    // whichever index the pager settled on. Deleting the second of four images
                    // shows "2/3".
                    updateCounter(viewPager.getCurrentItem() + 1, imagePaths.size());
                }
            }
        });

        findViewById(R.id.activity_pre_img_fl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.verbose(TAG, "");
                // Visibility is what decides the toggle: hiding sets GONE only when its slide
                // ends, and showing sets VISIBLE as its slide starts.
                if (titleBar.getVisibility() == View.VISIBLE) {
                    hideTitle();
                } else {
                    showTitle();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateCounter(position + 1, imagePaths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void toggleTitle() {
        LogUtil.verbose(TAG,"");
            if (titleBar.getVisibility() == View.VISIBLE) {
                hideTitle();
            } else {
                showTitle();
            }
    }

    private void hideTitle() {
                if (hideAnimation == null) {
                    // Built on first use, when the bar has a measured height, and reused
                    // afterwards with that height. It slides the bar up by its own height.
                    hideAnimation = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
                    // fillAfter keeps the bar at its end position once the slide finishes.
                    hideAnimation.setFillAfter(true);
                    hideAnimation.setDuration(500);
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // GONE only at the end, so the bar stays visible while it slides out
                            // and the next tap shows it again.
                            titleBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                titleBar.startAnimation(hideAnimation);
    }

    private void showTitle() {
                if (showAnimation == null) {
                    showAnimation = new TranslateAnimation(0, 0, -titleBar.getHeight(), 0);
                    showAnimation.setFillAfter(true);
                    showAnimation.setDuration(500);
                    showAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Made visible at the start so the slide-in is drawn from off-screen.
                            titleBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                titleBar.startAnimation(showAnimation);
    }

    private void updateCounter(int currentP, int allSize) {
        counterView.setText(currentP + "/" + allSize);
    }

    @Override
    public void onBackEvent(View view) {
        // Routes the header back button through onBackPressed, so it follows the same result
        // logic.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After any deletion, back returns the remaining list instead of a plain cancel.
        if (deleted) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Same key as the input extra, so the caller reads the result the way it passed the list
        // in.
        intent.putStringArrayListExtra("imagePaths", imagePaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Zero until setupViews has assigned the list.
            return imagePaths == null ? 0 : imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PreImgActivity.this);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            iv.setLayoutParams(params);

                            // Each page is a new ImageView loaded from its path, and is built
                            // again whenever the pages are rebuilt.
                            ImageLoader.getInstance().load(PreImgActivity.this, iv, imagePaths.get(position));

            container.addView(iv);

            return iv;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces every page to be recreated on notifyDataSetChanged, because a
            // deletion shifts the positions of all later paths.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself is the page's key object returned by instantiateItem.
            return view == object;
        }
    };
}
