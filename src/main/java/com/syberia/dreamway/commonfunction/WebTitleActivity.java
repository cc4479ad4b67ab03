/*
 * Activity that hosts a web-page fragment. It can add a title bar inflated lazily from a ViewStub,
 * a colored strip under a translucent status bar, and a right-hand button that either shares the
 * current URL or opens a popup menu. Intent extras supply the URL, an optional fixed title and a
 * flag passed to the fragment. handleUrl decides from the URL whether a title bar is allowed and
 * whether the status strip is shown; updateTitleBar honours that decision. The fragment is stored
 * in the saved state and taken back on recreation, so initData shows the restored one instead of
 * adding a second.
 */
package com.syberia.dreamway.commonfunction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.FeedBackActivity;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.utils.LoginUtil;
import com.torsanor.afccutil.display.ScreenUtils;
import com.syberia.dreamway.utils.ShareHelper;
import com.syberia.dreamway.utils.UrlUtils;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.display.DensityUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class WebTitleActivity extends BaseActivity {

    private final String TAG = "CompatibleWeb";

    /**
     * Intent extra keys read in initData.
     */
    public static final String EXTRA_CONNECT_URL = "connect_url";
    public static final String EXTRA_CONNECT_FIXED_TITLE = "connect_fixed_title";
    public static final String EXTRA_TAG_READY_FINISH = "tag_ready_finish";

    private ViewStub titleStub;
    private OrderListFragments webFragment;
    private String fixedTitle;
    private View titleView;
    private TextView titleText;
    private PopupWindow moreMenu;
    private ImageView rightIcon;
    /**
     * Horizontal popup offset in pixels, computed on the first showMoreMenu and then reused.
     */
    private int menuOffset = 0;
    /**
     * Set by handleUrl, false for partner-site URLs; updateTitleBar shows the bar only when this
     * is true.
     */
    private boolean showTitleBar;
    private boolean readyFinish;
    /**
     * null means no strip is currently in the layout.
     */
    private View statusBarView;

    @Override
    protected void preCreate() {

    }

    /**
     * On API 19 and above, makes the status bar translucent (and transparent on 21 and above) and
     * inserts a colored view at index 0 of the root, sized to the status-bar height. Below API 19
     * nothing happens. Later calls only make the existing strip visible again.
     */
    private void setupStatusBar() {
        if (statusBarView == null) {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

                LinearLayout mRootView = (LinearLayout) findViewById(R.id.activity_web_title_fl_root);
                statusBarView = new View(this);
                statusBarView.setBackgroundColor(0xFF0FADFF);
                mRootView.addView(statusBarView, 0);
                ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();

                layoutParams.height = ScreenUtils.getStatusBarHeight(this);
                // -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
                layoutParams.width = -1;
                statusBarView.setLayoutParams(layoutParams);
            }
        } else {
            ViewUtils.setVisibilityIfChanged(statusBarView, View.VISIBLE);
        }
    }

    /**
     * Nulling the reference makes the next setupStatusBar build a new strip; the window flags set
     * earlier stay in place.
     */
    public void removeStatusBar() {
        if (statusBarView != null) {
            LinearLayout mRootView = (LinearLayout) findViewById(R.id.activity_web_title_fl_root);
            mRootView.removeView(statusBarView);
            statusBarView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_title;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Taking back the restored fragment keeps initData from adding a duplicate on top of the
        // one the FragmentManager re-created.
        if (savedInstanceState != null) {
            // fragment重新关联activity，防止fragment消失导致功能失效
            // 可见下面的 onSaveInstanceState 部分
            FragmentManager manager = getSupportFragmentManager();
            webFragment = (OrderListFragments) manager.getFragment(savedInstanceState, "webF3");
        }

        initData();
        refreshData();
    }

    @Override
    protected void initData() {
        // handleUrl must run before updateTitleBar below, because it sets showTitleBar, which
        // updateTitleBar checks.
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_CONNECT_URL);
        // 处理Url
        handleUrl(url);
        fixedTitle = intent.getStringExtra(EXTRA_CONNECT_FIXED_TITLE);
        readyFinish = intent.getBooleanExtra(EXTRA_TAG_READY_FINISH, false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 确定要设置的标题OK
        if (!TextUtils.isEmpty(fixedTitle)) {
            updateTitleBar(true, false);
            setTitleText(fixedTitle);
        }
        // A new fragment is added only when none was restored; either way it is shown and the
        // transaction committed.
        if (webFragment == null) {
            webFragment = OrderListFragments.newInstance(url, readyFinish);
            ft.add(R.id.activity_web_title_content, webFragment);
        }
        ft.show(webFragment);
        ft.commit();
    }

    @Override
    protected void initView() {
        titleStub = (ViewStub) findViewById(R.id.activity_web_vs_title);
    }

    /**
     * Both showTitleBar and isShowTitle must be true. The stub is inflated once and cached in
     * titleView, since a ViewStub cannot be inflated a second time; later calls only toggle
     * visibility. The button shares when the current URL passes UrlUtils.isAproDetailUrl, and
     * otherwise opens the popup menu.
     */
    public void updateTitleBar(boolean isShowTitle, boolean showMenuBtn) {
        if (showTitleBar && isShowTitle) { // 强制允许显示与判断
            if (titleView == null) {
                titleView = titleStub.inflate();
                titleText = (TextView) titleView.findViewById(R.id.common_main_header_tv_title);
            } else {
                ViewUtils.setVisibilityIfChanged(titleView, View.VISIBLE);
            }
            if (showMenuBtn) {
                setupMenuButton(UrlUtils.isAproDetailUrl(webFragment.getCurrentUrl()));
            } else {
                hideMenuButton();
            }
        } else {
            if (titleView != null) ViewUtils.setVisibilityIfChanged(titleView, View.GONE);
        }
    }

    /**
     * The fixed title, when present, overrides any title passed in; nothing happens until the
     * title bar has been inflated.
     */
    public void setTitleText(String title) {
        if (titleText != null)
            titleText.setText(fixedTitle != null ? fixedTitle : title);
    }

    /**
     * fragment相关
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager manager = getSupportFragmentManager();
        // 将值传递给manager，以便重启后重新加载该fragment
        if (webFragment != null)
            manager.putFragment(outState, "webF3", webFragment);
    }

    /**
     * A null url leaves showTitleBar unchanged and removes the status strip.
     */
    public void handleUrl(String url) {
        if (url != null) {
            showTitleBar = !UrlUtils.isPartnerSiteUrl(url);
        }
        if (url != null && url.contains("http://www.travel-app.example")) {
            setupStatusBar();
        } else {
            removeStatusBar();
        }
    }

    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first; the activity closes only when handleBackPressed returns
        // false.
        if (!webFragment.handleBackPressed())
            super.onBackPressed();
    }

    /**
     * The icon and the click action are set together, and each call replaces the listener, so
     * isShare stays in step with the icon.
     */
    private void setupMenuButton(final boolean isShare) {
        if (isShare) {
            setMenuIcon(R.drawable.ic_share);
        } else {
            setMenuIcon(R.drawable.ic_more_white);
        }
        ViewUtils.setVisibilityIfChanged(rightIcon, View.VISIBLE);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShare) {
                    shareUrl(webFragment.getCurrentUrl());
                } else {
                    showMoreMenu();
                }
            }
        });
    }

    /**
     * The icon is looked up lazily because it is part of the title layout, which exists only after
     * the stub is inflated.
     */
    private void setMenuIcon(int resId) {
        if (rightIcon == null)
            rightIcon = (ImageView) findViewById(R.id.common_main_header_iv_right);
        rightIcon.setImageResource(resId);
    }

    private void hideMenuButton() {
        if (rightIcon != null)
            ViewUtils.setVisibilityIfChanged(rightIcon, View.GONE);
    }

    /**
     * With a title bar, its current text serves as both the share title and the content; without
     * one, only the icon and URL are shared.
     */
    private void shareUrl(final String url) {
        UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast("取消分享");
            }
        };
        // 有标题栏时用当前标题作为分享的标题和内容
        if (titleText != null) {
            String title = titleText.getText().toString();
            ShareHelper.create(this, R.mipmap.ic_launcher, url, title, title, shareListener).open();
        } else {
            ShareHelper.createWithIcon(this, R.mipmap.ic_launcher, url, shareListener).open();
        }
    }

    /**
     * The offset is menu width minus icon width plus 5dp, so the popup lines up against the icon.
     * For example, 450px minus 144px plus 15px gives 321, so the popup is shown 321px to the left
     * and 20dp upward.
     */
    private void showMoreMenu() {
        createMoreMenu();
        if (menuOffset == 0)
            menuOffset = moreMenu.getWidth() - rightIcon.getWidth() + DensityUtil.dp2px(this, 5);
        LogUtil.debug(TAG, "showMore: " + menuOffset);
        moreMenu.showAsDropDown(rightIcon, -menuOffset, DensityUtil.dp2px(this, -20));
    }

    /**
     * Built once and reused. The PopupWindow is 150dp wide and focusable, with a fully transparent
     * background drawable. A tap handles the selected position and then dismisses the popup.
     */
    private void createMoreMenu() {
        if (moreMenu == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
            ListView mList = (ListView) view.findViewById(R.id.pop_menu_lv_content);
            List<MenuItem2> list = new ArrayList<>();
            list.add(new MenuItem2("私信", R.drawable.ic_menu_msg));
            list.add(new MenuItem2("首页", R.drawable.ic_menu_home));
            list.add(new MenuItem2("我要反馈", R.drawable.ic_menu_feedback));
            list.add(new MenuItem2("达人简介", R.drawable.ic_menu_intro));
            list.add(new MenuItem2("分享", R.drawable.share));
            list.add(new MenuItem2("联系卖家", R.drawable.ic_menu_connect));
            MenuAdapter adapter = new MenuAdapter(this, list);
            mList.setAdapter(adapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onMenuItemSelected(position);
                    moreMenu.dismiss();
                }
            });
            moreMenu = new PopupWindow(view, DensityUtil.dp2px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            moreMenu.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Positions follow the order in which items were added in createMoreMenu; positions not
     * matched by a case do nothing.
     */
    private void onMenuItemSelected(int position) {
        Intent intent = null;
        switch (position) {
            case 0:// 私信
                if (LoginUtil.checkLoginOrRedirect(this)) {
                    showToast("进入聊天列表页");
                }
                break;
            case 1:// 首页
                finish();
                break;
            case 2: // 反馈
                if (LoginUtil.checkLoginOrRedirect(this)) {
                    intent = new Intent(this, FeedBackActivity.class);
                    startActivity(intent);
                }
                break;
            case 4:// 分享
                shareUrl(webFragment.getCurrentUrl());
                break;
            case 5:// 联系卖家
                if (LoginUtil.checkLoginOrRedirect(this)) {
                    showToast("进入聊天页");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the given items into its own list and reuses row views through ViewHolder tags.
     */
    private class MenuAdapter extends BaseAdapter {
        private List<MenuItem2> items = new ArrayList<>();
        private LayoutInflater inflater;

        MenuAdapter(Context context, List<MenuItem2> items) {
            inflater = LayoutInflater.from(context);
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public MenuItem2 getMenuItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; clicks are routed by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with the parent but attachToRoot false keeps the row's layout params
                // without adding it to the list directly.
                convertView = inflater.inflate(R.layout.item_menu, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_menu_iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.item_menu_tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(items.get(position).title);
            holder.icon.setImageResource(items.get(position).iconRes);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
        }

        @Override
        public Object getItem(int i) {
            return getMenuItem(i);
        }
    }

    /**
     * Holds a menu label and its drawable resource id.
     */
    private class MenuItem2 {
        private String title;
        private int iconRes;

        MenuItem2(String title, int icon) {
            this.title = title;
            this.iconRes = icon;
        }
    }
}
