/*
 * Abstract base screen that fixes the creation order: preCreate, AppManager registration,
 * super.onCreate, initBase, event registration, the getLayoutId layout, initView, then initParams,
 * initListeners and initData. onDestroy undoes this setup. It owns an optional presenter, released
 * on destroy, and a single reusable ProgressDialog that all the loading helpers share. onResume
 * and onPause pair the JPush and Pgyer feedback hooks. Activity results are passed on to fragments
 * and their child fragments, and TypeHolder account events can close the screen.
 */
package com.syberia.dreamway.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.syberia.dreamway.R;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.utils.PgyerManager;
import com.torsanor.afccutil.activity.AppManager;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;
import java.util.List;

/**
 * <pre>描述 ：申明Activity，规定其必须实现的接口和方法</pre>
 */
public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity implements BaseCallback {

    /**
     * Created by subclasses; onDestroy releases it, which clears its weak view reference and
     * cancels its model.
     */
    protected P presenter;

    protected abstract int getLayoutId();

    private final String TAG = "BaseActivity";

    protected ProgressDialog progressDialog;

    /**
     * 创建前的准备
     */
    protected void preCreate() {

    }

    /**
     * These let a subclass stay open on account events: eventExitAccount finishes only when the
     * flag matching typeCode 0 or 1 is true.
     */
    protected boolean finishOnCode0 = true, finishOnCode1 = true;

    protected void initBase() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so subclasses can do setup that must come before the
        // framework's creation of the activity.
        preCreate();
        AppManager.getInstance().addActivity(this);//添加到ActivityStack
        super.onCreate(savedInstanceState);
        initBase();
        // 注册event
        EventBusHelper.getInstance().register(this);
        // The layout must be set before initView and before init, which wires listeners and loads
        // data.
        setContentView(getLayoutId());
        initView();
        init(savedInstanceState);
    }

    protected void applyImmersive(Window window) {
        // Hides both the status bar and the navigation bar while laying content out behind them.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN; //hide status bar
        // Sticky immersive mode exists from KitKat on; older versions fall back to low-profile
        // mode, which only dims the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Override this to use savedInstanceState; the default ignores it and runs initAll.
     */
    protected void init(Bundle savedInstanceState) {
        initAll();
    }

    protected void initAll() {
        initParams();
        initListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush and Pgyer are registered here and undone in onPause in reverse order.
        JPushInterface.onResume(this);
        PgyerManager.registerFeedback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PgyerManager.unregisterFeedback();
        JPushInterface.onPause(this);
    }


    /**
     * 获取布局后 初始化View
     */
    protected void initView() {
    }

    /**
     * 初始化监听器
     */
    protected void initListeners() {

    }

    /**
     * 初始化参数
     */
    protected void initParams() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    protected void refreshData() {
    }

    /**
     * Calls the framework back handling directly, so any onBackPressed override in a subclass is
     * not run.
     */
    public void onBackEvent(View v) {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Key logic:

        // requestCode is a 32 bit int. The high 16 bits store a 1-based Fragment ID while the lower 16 bits store the
        // requestCode that is sent from the fragment.

        int index = requestCode >> 16;
        // The high 16 bits hold a 1-based fragment ID, and zero means the result is dropped here.
        // For example, 0x00020005 gives index 2, which becomes 1 after the decrement, and
        // fragments receive request code 5.
        if (index != 0) {
            index--;

            // Dispatch then covers every fragment the manager lists, and each receives the masked
            // code.
            if (fragmentManager.getFragments() != null && (index >= 0)) {
                List<Fragment> fragments = fragmentManager.getFragments();
                dispatchToFragments(fragments, requestCode, resultCode,
                        data);
            } else {
                // Reached when the manager has no fragment list, or when the index is negative
                // because the sign-extending shift saw the top bit of requestCode set.
                LogUtil.debug(TAG,
                        "Activity result fragment index out of range: 0x"
                                + Integer.toHexString(requestCode));
            }
        }
    }

    /**
     * Recursive with dispatchToFragment, so child fragments at any depth receive the result; null
     * entries are skipped.
     */
    private void dispatchToFragments(List<Fragment> fragments,
                                     int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragments) {
            if (fragment != null)
                dispatchToFragment(fragment, requestCode, resultCode,
                        data);
        }
    }

    /**
     * Delivers the low 16 bits, which is the code the fragment sent, then descends into the
     * fragment's child manager.
     */
    private void dispatchToFragment(Fragment fragment, int requestCode,
                                    int resultCode, Intent data) {
        // Take the last 16 bites
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        /** dispatch activity result from parent fragment to child fragment */
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null)
            dispatchToFragments(fragments, requestCode, resultCode,
                    data);
    }

    /**
     * 封装toast
     */
    protected void showToast(String msg) {
        // Null or empty text falls back to a fixed failure message, so the user still sees a
        // toast.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(this, "失败");
        } else {
            ToastUtil.showShort(this, msg);
        }
    }

    /**
     * 封装toast
     */
    protected void showToast(int res) {
        // Only positive values are treated as resource IDs; 0 or a negative value shows nothing.
        if (res > 0) {
            ToastUtil.showShort(this, res);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, the touch dismisses the soft keyboard and the hide call's return
        // value becomes the result; super.onTouchEvent is then skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown reverses onCreate: input-method references first, then event and stack
        // registration, then presenter and dialog, all before super.onDestroy.
        fixInputMethodLeak(this);
        EventBusHelper.getInstance().unregister(this);//解注册event
        AppManager.getInstance().removeActivity(this);//从ActivityStack中清除
        if (presenter != null) {
            presenter.release();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Uses reflection to clear InputMethodManager fields that still point at a view belonging to
     * destContext, so the destroyed activity is not held by the service. A missing field is caught
     * and printed and the loop goes on. A null or non-View value is skipped. The first View from
     * another context ends the loop and leaves the later fields unchecked.
     */
    public static void fixInputMethodLeak(Context destContext) {
        if (destContext == null) return;
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(imm);
                if (obj == null || !(obj instanceof View)) {
                    continue;
                }
                View v = (View) obj;
                if (v.getContext() == destContext) {
                    f.set(imm, null); // 置空，破坏掉path to gc节点
                } else {
                    // 不是想要置空的对象，不处理，直接退出循环
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 登录状态发生变化，如退出登录
     */
    @Subscribe
    public void eventExitAccount(TypeHolder msg) {
        LogUtil.verbose(TAG, "eventExitAccount : ");
        // typeCode 0 and 1 each finish the activity only when their flag is true; other codes are
        // ignored.
        if (finishOnCode0 && msg.typeCode == 0) {
            LogUtil.verbose(TAG, "eventExitAccount : " + getLocalClassName());
            // 退出登录
            finish();
        } else if (finishOnCode1 && msg.typeCode == 1) {
            LogUtil.verbose(TAG, "eventExitAccount : " + getLocalClassName());
            finish();

        }
    }

    @Override
    public void onStateChanged(int state) {
        // Shows the same resource whatever state is passed.
        showToast(R.string.no_data_re_get);
    }

    protected void showLoading() {
        showLoading(null);
    }

    protected void showLoading(String msg) {
        showProgressDialog(msg, false);
    }

    /**
     * Has effect only while a dialog instance exists. dismissProgressDialog drops that instance,
     * so the listener must be set again after the next show.
     */
    protected void setDismissListener(DialogInterface.OnDismissListener listener) {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(listener);
        }
    }

    protected void showProgressDialog(String msg, boolean cancelable) {
        // One dialog is reused across calls, and a null message uses a default wait text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (msg == null) {
            progressDialog.setMessage("请稍后…");
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The instance is dropped only if it was showing; an already hidden dialog is kept for
        // reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * hideLoading, hideProgress and dismissLoading are interchangeable names for
     * dismissProgressDialog.
     */
    protected void hideLoading() {
        dismissProgressDialog();
    }

    protected void hideProgress() {
        dismissProgressDialog();
    }

    protected void dismissLoading() {
        dismissProgressDialog();
    }

    protected void showMessage(String msg) {
        showToast(msg);
    }

    protected void showToastRes(int res) {
        showToast(res);
    }
}
