/*
 * Hosts the tourist side's five tab fragments in one container and switches among them with a
 * radio group. Fragments are added once, under fixed tags, and from then on are only shown or
 * hidden, so each keeps its state. After the activity is recreated they are found again by tag
 * instead of being added twice. tabTags, tabIds and the array from createTabs are parallel by
 * index, and index 3 is the chat tab that gets refreshed whenever it becomes visible.
 */
package com.syberia.dreamway.tourist;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.callback.UserCallback;
import com.syberia.dreamway.merchant.chat.ChatFragment;
import com.syberia.dreamway.presenter.TouristLoginPresenter;
import com.syberia.dreamway.tourist.find.DWFindFragment;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.tourist.main.MainFragment;
import com.syberia.dreamway.tourist.stamp.StampFragment;
import com.syberia.dreamway.tourist.mine.MineFragment;

import java.lang.ref.WeakReference;

/**
 * 游客端主界面: 首页、发现、同行、消息、我的 五个标签
 */
public class TouristMainActivity extends BaseActivity<TouristLoginPresenter> implements UserCallback {

    /**
     * 主界面是否存活
     */
    public static WeakReference<Context> contextRef;

    /**
     * Tags under which the fragments are added; kept in the same order as tabIds and createTabs.
     */
    private final String[] tabTags = {"tab_main", "tab_find", "tab_stamp", "tab_chat", "tab_mine"};
    private final int[] tabIds = {R.id.activity_tourist_main_rb_main, R.id.activity_tourist_main_rb_find,
            R.id.activity_tourist_main_rb_stamp, R.id.activity_tourist_main_rb_chat, R.id.activity_tourist_main_rb_mine};
    /**
     * showTab and onResume index into this array, so they rely on initParams having filled it.
     */
    private Fragment[] tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tourist_main;
    }

    @Override
    protected void initParams() {
        // Weak, so the static field never keeps a destroyed activity alive; onDestroy also clears
        // it.
        contextRef = new WeakReference<Context>(this);
        // 退出登录时主界面保留
        finishOnCode1 = false;
        FragmentManager fm = getSupportFragmentManager();
        tabs = new Fragment[tabTags.length];
        for (int i = 0; i < tabs.length; i++) {
            // After recreation the fragment manager still holds the earlier fragments. Reusing
            // them by tag avoids adding a second copy of each.
            tabs[i] = fm.findFragmentByTag(tabTags[i]);
        }
        // Only the first tab is checked; when it is missing, all five are created and added.
        if (tabs[0] == null) {
            tabs = createTabs();
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0; i < tabs.length; i++) {
                transaction.add(R.id.activity_tourist_main_fl_container, tabs[i], tabTags[i]);
            }
            // commitNow adds the fragments synchronously, so they are attached before any later
            // show or hide transaction refers to them.
            transaction.commitNow();
        }
    }

    private Fragment[] createTabs() {
        // The order must match tabTags and tabIds. The chat fragment has to stay at index 3, where
        // showTab and onResume cast it.
        return new Fragment[]{
                new MainFragment(),
                new DWFindFragment(),
                new StampFragment(),
                ChatFragment.newInstance(true),
                new MineFragment()
        };
    }

    @Override
    protected void initListeners() {
        RadioGroup group = (RadioGroup) findViewById(R.id.activity_tourist_main_rg_tabs);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Applies the initially checked button once, because the listener fires only on later
        // changes. Until this runs, all five added fragments are visible.
        showTab(group.getCheckedRadioButtonId());
    }

    /**
     * Shows the fragment whose radio id equals checkedId and hides every other one in a single
     * transaction; an id that matches none hides them all. For the chat tab it also refreshes the
     * conversations. Because commit is asynchronous, that refresh can run before the show takes
     * effect.
     */
    private void showTab(int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (tabIds[i] == checkedId) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
        }
        transaction.commit();
        if (checkedId == R.id.activity_tourist_main_rb_chat) {
            ((ChatFragment) tabs[3]).refreshConversations();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到消息标签时(如从聊天返回)刷新会话列表
        if (((RadioGroup) findViewById(R.id.activity_tourist_main_rg_tabs)).getCheckedRadioButtonId() == R.id.activity_tourist_main_rb_chat) {
            ((ChatFragment) tabs[3]).refreshConversations();
        }
    }

    @Override
    protected void initData() {
        // Creates the presenter, then asks for fresh user info only when a user is logged in;
        // guests skip the request.
        presenter = new TouristLoginPresenter(this);
        // 已登录时刷新用户信息
        if (LoginUtil.isLoggedIn()) {
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onResult(int type, Object tag, UserInfo2 info) {
    }

    @Override
    public void onFailed(int state, Object tag, String msg) {
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance that already replaced it is not wiped.
        if (contextRef != null && contextRef.get() == this) {
            contextRef = null;
        }
        super.onDestroy();
    }
}
