/*
 * Abstract base fragment whose onCreateView inflates getLayoutId and runs initView, then
 * initParams, initEvent, initData and initLoad. It also offers lazy loading that runs once.
 * lazyLoad is called from both setUserVisibleHint and onViewCreated, so loadData runs after
 * whichever comes last, once the view exists and the hint says visible. The fragment owns a
 * presenter, released in onDestroy, and a reusable ProgressDialog; toasts and the dialog appear
 * only while the fragment is added.
 */
package com.syberia.dreamway.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syberia.dreamway.R;

/**
 * <pre>描述 ：申明Fragment，规定其必须实现的接口和方法</pre>
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment implements BaseCallback {

    /**
     * Created on first show, and dropped after a dismiss that found it showing.
     */
    private ProgressDialog progressDialog;

    protected P presenter;

    protected abstract int getLayoutId();

    /**
     * 当前Fragment是否对用户可见
     */
    protected boolean visibleToUser;

    /**
     * 当前Fragment是否为首次加载
     */
    protected boolean firstLoad = true;

    /**
     * 当前Fragment是否已创建过view
     */
    protected boolean viewCreated;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before lazyLoad so its check sees the new value; a hint of false only records the
        // state.
        this.visibleToUser = isVisibleToUser;
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the fragment was marked visible before its view existed.
        lazyLoad();
    }

    /**
     * 可用于懒加载
     */
    protected void lazyLoad() {
        // firstLoad is cleared before loadData, so each instance loads at most once. visibleToUser
        // starts false, so without setUserVisibleHint(true) loadData is never reached.
        if (firstLoad && viewCreated && visibleToUser) {
            firstLoad = false;
            loadData();
        }
    }


    /**
     * 子类重写并加载数据
     */
    protected void loadData() {
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        init(root, savedInstanceState);
        // Set after init and before onViewCreated calls lazyLoad, so loadData never runs while
        // init is still running.
        viewCreated = true;
        return root;
    }

    protected void init(View rootView, Bundle savedInstanceState) {
        initAll(rootView);
    }

    protected void initAll(View rootView) {
        initParams();
        initEvent(rootView);
        initData();
        initLoad(rootView);
    }

    /**
     * 初始化View
     */
    protected void initView(View rootView) {
    }

    /**
     * 初始化参数
     */
    protected void initParams() {
    }

    /**
     * 初始化，设置监听器
     */
    protected void initEvent(View rootView) {
    }

    /**
     * 加载数据
     */
    protected void initData() {
    }

    protected void initLoad(View rootView) {
    }

    protected void showToast(String msg) {
        // isAdded guards against getActivity returning null after detach; null text is ignored.
        if (isAdded() && msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(int msg) {
        if (isAdded()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the presenter released after the framework's own onDestroy.
        super.onDestroy();
        dismissProgressDialog();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Shows one fixed resource whatever state is passed.
        showToast(R.string.no_data);
    }

    protected void showLoading() {
        showLoading((String) null);
    }

    protected void showLoading(String msg) {
        showProgressDialog(msg, false);
    }

    protected void showProgressDialog(String msg, boolean cancelable) {
        // Nothing is shown while the fragment is not attached to an activity.
        if (isAdded()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            if (msg == null) {
                progressDialog.setMessage("请稍后…");
            } else {
                progressDialog.setMessage(msg);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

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
