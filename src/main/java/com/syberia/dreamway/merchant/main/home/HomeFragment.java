/*
 * Shows a lecturer's or organization's home page in a WebView and sends the page's links to native
 * screens. newInstance puts the orgFirst flag in the arguments, onCreate reads it, and initData
 * then loads one of two home URLs. initData and initEvent rely on initView having already set
 * webView and noNetLayout. Every navigation goes to handleUrl, which starts most screens for a
 * result with requestCode, and onActivityResult then reloads the page and refreshes the user data.
 * onDestroy detaches and destroys the WebView and releases the voice player.
 */
package com.syberia.dreamway.merchant.main.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.UserCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.presenter.UserInfoPresenter;
import com.syberia.dreamway.merchant.main.activities.AlbumAllActivity;
import com.syberia.dreamway.merchant.main.activities.VoiceActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertAuthActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertInformationActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertServiceActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ServiceActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrgAuthActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrgServiceActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrganizationInformationActivity;
import com.syberia.dreamway.merchant.mine.activities.RepositoryActivity;
import com.syberia.dreamway.utils.VoicePlayUtil;
import com.syberia.dreamway.utils.web.NativeWebUtil;
import com.syberia.dreamway.utils.web.WebClient;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

/**
 * 我是讲师机构则该界面就作为讲师或机构的首页
 */

public class HomeFragment extends BaseFragment<UserInfoPresenter> implements
        UserCallback {
    /**
     * True loads the indexsj home URL and false loads the indexdr one; it is false unless
     * newInstance set it.
     */
    private boolean orgFirst;        //是否机构优先(进入机构首页)
    private final String tag = "HomeFragment";
    /**
     * The one request code used by every startActivityForResult call here; onActivityResult
     * reloads the page only for this code.
     */
    private final int requestCode = 100;
    private WebView webView;
    private View noNetLayout;

    private Handler handler = new Handler();
    /**
     * Created lazily, and only when the current user has a voice URL; released in onDestroy.
     */
    private VoicePlayUtil voicePlayer;

    public HomeFragment() {

    }

    /**
     * Storing the flag in the arguments bundle, rather than a field, lets the framework restore it
     * when it recreates the fragment.
     */
    public static HomeFragment newInstance(boolean orgFirst) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("orgFirst", orgFirst);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are null when the no-argument constructor is used directly, so orgFirst keeps
        // its default of false.
        if (args != null)
            this.orgFirst = args.getBoolean("orgFirst");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compatible_web;
    }

    @Override
    protected void initView(View view) {
        // The stub's layout must be set before inflate; a stub can be inflated only once, so this
        // must run once per view.
        ViewStub mStub = (ViewStub) view.findViewById(R.id.fragment_web_vs_web);
        //使用setLayoutResource(R.layout.xxx)来设置加载的布局
        mStub.setLayoutResource(R.layout.native_web);
        View mInflate = mStub.inflate();
        webView = (WebView) mInflate.findViewById(R.id.native_web_wv_content);
        noNetLayout = view.findViewById(R.id.part_no_net_ll_root);
        // Stays hidden until a load error or SSL error calls showNoNetView.
        noNetLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // The presenter reports back through this fragment's UserCallback methods, so it must
        // exist before loadData, which skips the call while the presenter is null.
        presenter = new UserInfoPresenter(this);
        loadData();
        // A load error and an SSL error are handled alike by swapping to the no-network view; on
        // an SSL error the request is cancelled, not continued.
        NativeWebUtil mWebUtil = new NativeWebUtil(webView, new WebClient() {
            @Override
            public void onError(String url) {
                showNoNetView();
            }

            @Override
            public void onSslError(SslErrorHandler handler, SslError error) {
                LogUtil.warn(tag, "onLoadHttpsError: ");
                handler.cancel();
                showNoNetView();
            }

            // Returning true stops the WebView from navigating by itself, so handleUrl alone
            // decides where each link goes.
            @Override
            public boolean shouldOverrideUrl(String url) {
                handleUrl(webView, url);
                return true;
            }
        });
        mWebUtil.setupClients();

        // getActivity is null while the fragment is detached, so the network check and load run
        // only while it is added.
        if (isAdded()) {
            //开始加载webview
            if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
                if (orgFirst) {
                    // Built from the current user's uid; for uid 42 this gives
                    // .../indexsj/uid/42/session_id/42/sjflag/y.
                    webView.loadUrl("https://m.home.example/usersj/indexsj/uid/" + UserSession.getCurrentUserInfo().getUid() + "/session_id/" + UserSession.getCurrentUserInfo().getUid() + "/sjflag/y");
                } else {
                    webView.loadUrl("https://m.home.example/usersj/indexdr/uid/" + UserSession.getCurrentUserInfo().getUid() + "/session_id/" + UserSession.getCurrentUserInfo().getUid() + "/sjflag/y");
                }
            } else {
                // With no network only a toast is shown; the no-network layout stays hidden in
                // this case.
                showToast(R.string.net_no_internet);
            }
        }
        initVoicePlayer();
    }


    /**
     * Checks URL suffixes in order, and the first matching branch wins. For example, a URL ending
     * in serve_dr starts ExpertServiceActivity with extra selected=1.
     */
    private void handleUrl(WebView view, String url) {
        LogUtil.error(tag, "url:" + url);
        //处理返回按钮
        if (url.endsWith("/return") || url.endsWith("/home")) {
            // A suffix of /return or /home closes the host activity instead of opening anything.
            getActivity().finish();
        }
        //处理服务设置
        else if (url.endsWith("serve_sj")) {
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), OrgServiceActivity.class);
                // Started for a result so that the page reloads when the settings screen returns
                // RESULT_OK.
                startActivityForResult(mIntent, requestCode);
            }
        } else if (url.endsWith("serve_dr")) {
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), ExpertServiceActivity.class);
                mIntent.putExtra("selected", 1);
                startActivityForResult(mIntent, requestCode);
            }
        }

        //处理图集设置
        else if (url.endsWith("product_sj") || url.endsWith("product_dr") ||
                url.endsWith("product_sj_all") || url.endsWith("product_dr_all")) {
            // Both product and commodity links open RepositoryActivity: whichFirst is 1 here and 2
            // for commodity. They use startActivity, so no reload follows.
            Intent mIntent = new Intent(getActivity(), RepositoryActivity.class);
            mIntent.putExtra("whichFirst", 1);
            startActivity(mIntent);
        }
        //处理资料设置
        else if (url.endsWith("commodity_sj") || url.endsWith("commodity_dr") ||
                url.endsWith("commodity_sj_all") || url.endsWith("commodity_dr_all")) {
            Intent mIntent = new Intent(getActivity(), RepositoryActivity.class);
            mIntent.putExtra("whichFirst", 2);
            startActivity(mIntent);
        }

        //处理电话服务设置
        else if (url.endsWith("charge_dr")) {
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), ServiceActivity.class);
                startActivityForResult(mIntent, requestCode);
            }
        }

        //处理基本资料
        else if (url.endsWith("basic_sj")) {
            launchActivity(OrganizationInformationActivity.class);
        } else if (url.endsWith("basic_dr")) {
            launchActivity(ExpertInformationActivity.class);
        } else if (url.endsWith("top_renzhen_sj")) {
            launchActivity(OrgAuthActivity.class);
        } else if (url.endsWith("top_renzhen_dr")) {
            launchActivity(ExpertAuthActivity.class);
        } else if (url.endsWith("")) {
            launchActivity(OrganizationInformationActivity.class);
        } else if (url.endsWith("")) {
            launchActivity(ExpertInformationActivity.class);
        }

        //处理主页的语音
        else if (url.endsWith("") || url.endsWith("")) {
            playVoice();
        }

        //处理主页的图集按钮
        else if (url.endsWith("photo_sj") || url.endsWith("photo_dr")) {
            launchActivity(AlbumAllActivity.class);
        } else if (Validator.containsIgnoreCase(url, "Usersj/indexpicdr/uid/") || Validator.containsIgnoreCase(url, "Usersj/indexpicsj/uid/")
                || Validator.containsIgnoreCase(url, "Usersj/prolistdr/uid/") || Validator.containsIgnoreCase(url, "Usersj/prolistsj/uid/")
                || Validator.containsIgnoreCase(url, "usersj/indexdr/uid/") || Validator.containsIgnoreCase(url, "usersj/indexsj/uid/")) {
            view.loadUrl(url);
        } else {
            openWebPage(url);
        }
    }

    /**
     * Public so the host can refresh the page; it does nothing after onDestroy has cleared
     * webView.
     */
    public void reloadWeb() {
        if (webView != null)
            webView.reload();
    }

    /**
     * Passes the URL under the key connect_url and starts the activity from the host activity, so
     * no result comes back to this fragment.
     */
    private void openWebPage(String webUrl) {
        Intent intent = new Intent(getActivity(), WebTitleActivity.class);
        intent.putExtra("connect_url", webUrl);
        getActivity().startActivity(intent);
    }

    /**
     * initEvent's click listener undoes this swap and reloads the page.
     */
    private void showNoNetView() {
        webView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        showToast("");
    }

    private void initVoicePlayer() {
        // Runs only when there is a voice URL and no player yet, so repeated calls reuse the same
        // player. A null error text is shown as an empty toast.
        if (!TextUtils.isEmpty(UserSession.getCurrentUserInfo().getVoiceurl()) && voicePlayer == null) {
            voicePlayer = new VoicePlayUtil(UserSession.getCurrentUserInfo().getVoiceurl(), new VoicePlayUtil.VoicePlayListener() {
                @Override
                public void onError(String resultDescribe) {
                    showToast(resultDescribe == null ? "" : resultDescribe);
                }
            });
        }
    }

    /**
     * With no voice URL the user is sent to VoiceActivity for a result, which reloads the page on
     * RESULT_OK. Otherwise the player is created if needed and toggled.
     */
    private void playVoice() {
        if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getVoiceurl())) {
            startActivityForResult(new Intent(getActivity(), VoiceActivity.class), requestCode);
        } else {
            if (voicePlayer == null)
                initVoicePlayer();
            voicePlayer.togglePlayback();
        }
    }

    private void launchActivity(Class<?> pClass) {
        // Skipped while detached, because the Intent needs the activity as its context.
        if (isAdded()) {
            LogUtil.error(tag, "");
            Intent intent = new Intent(getActivity(), pClass);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void initEvent(View view) {
        // Tapping the no-network layout is the retry: it shows the WebView again and reloads the
        // last page.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        LogUtil.error(tag, "" + UserSession.getPicNum() + "" + UserSession.getVideoNum());
        // The requestCode parameter hides the field, so the field is read through
        // this.requestCode.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode
                && webView != null) {
            webView.reload();
        }
        // Runs after every returning screen, whatever its result, so the session's user info is
        // refreshed from the presenter.
        loadData();
    }

    protected void loadData() {
        if (presenter != null)
            presenter.loadData();
    }

    @Override
    public void onDestroy() {
        // Removes any pending messages from the handler before the view is torn down.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.removeAllViews();
            // The WebView is removed from its parent before destroy, and then the field is nulled
            // so that reloadWeb and onActivityResult skip it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        if (voicePlayer != null) {
            voicePlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Load failures are ignored, so the session keeps its previous user info.
     */
    @Override
    public void onFailed(int pageIndex, Object object, String msg) {

    }

    @Override
    public void onResult(int pageIndex, Object object, UserInfo2 userInfo) {
        // saveInfoEternal needs the activity, so the session is saved only while the fragment is
        // attached.
        if (isAdded()) {
            UserSession.saveInfoEternal(getActivity());
        }
        LogUtil.debug(tag, "getDataSucceed: ");
    }

}
