/*
 * Shows a web page inside the app and turns links clicked in that page into native actions.
 * initView chooses the platform WebView or the X5 WebView and wraps it in a WebUtil controller.
 * Both client variants send link clicks through shouldOverrideUrl to handleUrl. handleUrl checks
 * app-specific patterns for dialing, sharing, paying, login, addresses, chat, voice playback and
 * recharge, and sends any other link to loadUrl, which either loads it in this view through
 * loadPage or starts a new WebTitleActivity. currentUrl is the shared state that most handlers
 * read. Presenter results, file-chooser callbacks, activity results and an EventBus EmptyMarker
 * event all come back into the same fields.
 */
package com.syberia.dreamway.commonfunction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.PayActivity;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EmptyMarker;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.callback.DeliveryCallback;
import com.syberia.dreamway.presenter.DeliveryPresenter;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.activities.account.CardRechargeActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressDetailActivity;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;
import com.syberia.dreamway.utils.FileTypeUtil;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.ShareHelper;
import com.syberia.dreamway.utils.UrlUtils;
import com.syberia.dreamway.utils.VoicePlayUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.utils.web.NativeWebUtil;
import com.syberia.dreamway.utils.web.SdkVersion;
import com.syberia.dreamway.utils.web.WebClient;
import com.syberia.dreamway.utils.web.WebUtil;
import com.syberia.dreamway.utils.web.X5WebUtil;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

/**
 * Results of presenter requests come back through the DeliveryCallback overrides near the end of
 * the class, not as return values.
 */
public class OrderListFragments extends BaseFragment<DeliveryPresenter> implements DeliveryCallback {
    /**
     * The same two keys are used for this fragment's arguments and for the extras that
     * openInTitlePage puts on a new WebTitleActivity intent.
     */
    private static final String CONNECT_URL_KEY = "connect_url";
    private static final String READY_FINISH_KEY = "tag_ready_finish";

    private WebUtil webController;

    /**
     * When true, an EmptyMarker event finishes the host activity with RESULT_OK. It is read from
     * the arguments, forced to true by loadPage for some page kinds, and passed on to pages opened
     * by openInTitlePage.
     */
    private boolean readyFinish;
    private View noNetView;
    /**
     * At most one pending chooser callback is expected. onActivityResult gives the picked image to
     * uploadCallback first, then to filePathCallback, and clears whichever it answered.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private final String logTag = "CompatibleWeb";
    /**
     * The request codes must stay distinct because onActivityResult uses them to pick a branch.
     */
    private final int REQUEST_ADDRESS = 101;
    private final int REQUEST_ADDRESS_DETAIL = 302;
    private final int REQUEST_CHOOSE_PHOTO = 102;
    /**
     * Created lazily in loadPage, and only partner-site URLs are pushed onto it. shouldOverrideUrl
     * compares a new link with the entry below the top to detect a return to the previous page.
     */
    private Stack<String> urlHistory;
    /**
     * Set once setUserVisibleHint has run. initData then leaves the first load to loadData, so the
     * page is not loaded twice.
     */
    private boolean hintReceived = false;
    private VoicePlayUtil voicePlayer;
    /**
     * When true, a link related to the current URL is loaded in place instead of in a new
     * activity.
     */
    private boolean similarReload;
    private String currentUrl = "";
    /**
     * Set by handleBackPressed and cleared on every link that reaches handleUrl. While it is set,
     * a page start on a no-return URL calls the activity's back handling instead.
     */
    private boolean backPressed=false;
    /**
     * Limits reloadWithSession to opening its session page once per fragment instance.
     */
    private boolean sessionPageOpened = false;
    /**
     * Holds the delayed progress-hide posts. showProgressDialog and onDestroy remove them.
     */
    private Handler handler = new Handler();

    /**
     * Each pattern's first group is the value that openPay reads. matchGroup applies them
     * case-insensitively. Example: "…/orderno/A12/je/35.50/unit/CNY/paytype/abc" gives "A12",
     * "35.50", "CNY" and "abc".
     */
    private final String orderNoRegex = "orderno/(\\w+)";
    private final String moneyRegex = "je/(\\d+(\\.\\d*)?)";
    private final String unitRegex = "unit/([^/]+)";
    private final String payTypeRegex="paytype/(\\w+)";

    /**
     * The three-argument form also stores "SimilarReload". The two-argument form leaves that key
     * out, so onCreate falls back to false.
     */
    public static OrderListFragments newInstance(String connectUrl, boolean readyFinish,boolean similarReload) {
        OrderListFragments webFragment = new OrderListFragments();
        Bundle param = new Bundle();
        param.putString(CONNECT_URL_KEY, connectUrl);
        param.putBoolean(READY_FINISH_KEY, readyFinish);
        param.putBoolean("SimilarReload",similarReload);
        webFragment.setArguments(param);
        return webFragment;
    }
    public static OrderListFragments newInstance(String connectUrl, boolean readyFinish) {
        OrderListFragments webFragment = new OrderListFragments();
        Bundle param = new Bundle();
        param.putString(CONNECT_URL_KEY, connectUrl);
        param.putBoolean(READY_FINISH_KEY, readyFinish);
        webFragment.setArguments(param);
        return webFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are dereferenced without a null check, so the fragment must be created
        // through newInstance.
        Bundle param = getArguments();
        // Registered here and unregistered in onDestroy, so onEventFinish receives events for the
        // fragment's whole lifetime.
        EventBusHelper.getInstance().register(this);
        currentUrl = param.getString(CONNECT_URL_KEY);
        readyFinish = param.getBoolean(READY_FINISH_KEY, false);
        similarReload=param.getBoolean("SimilarReload",false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compatible_web;
    }

    @Override
    protected void initView(View containView) {
        ViewStub viewStub = (ViewStub) containView.findViewById(R.id.fragment_web_vs_web);
        // The platform WebView is used on Lollipop or later, or for any URL that
        // isDianPingTongxingUrl rejects. X5 is used only below Lollipop for URLs it accepts.
        if (SdkVersion.isLollipopOrLater() || !UrlUtils.isDianPingTongxingUrl(currentUrl)) {
            viewStub.setLayoutResource(R.layout.native_web);
            View view = viewStub.inflate();
            // Both WebClient implementations forward to the same fragment methods. Only the
            // WebView, SSL and JsResult types differ between them.
            webController = new NativeWebUtil((android.webkit.WebView) view, new WebClient() {
                @Override
                public void onReceivedTitle(String title) {
                    Activity activity = getActivity();
                    if (activity instanceof WebTitleActivity) {
                        ((WebTitleActivity) activity).setTitleText(title);
                    }
                }

                @Override
                public void onError(String desc) {
                    showError(desc);
                }

                @Override
                public void onSslError(android.webkit.SslErrorHandler handler, android.net.http.SslError sslError) {
                    // 证书有问题时不继续加载
                    handler.cancel();
                    // A null description makes showError show its default tap-to-reload message.
                    showError(null);
                }

                @Override
                public void onPageStarted(String url) {
                    // During a back navigation, a page marked no-return is skipped by passing the
                    // back action up to the activity, so the user never lands on it.
                    if (backPressed && UrlUtils.isUrlNoReturn(url))
                        getActivity().onBackPressed();
                    else {
                        LogUtil.verbose(logTag, "onPageStart: " + System.currentTimeMillis());
                        // The second argument makes the dialog cancelable. A pending delayed hide
                        // is removed first by the override below.
                        showProgressDialog("请稍后，正在加载…", true);
                    }
                }

                @Override
                public void onPageFinished() {
                    LogUtil.verbose(logTag, "onPageStop: " + System.currentTimeMillis());
                    hideProgress();
                    // The cookie lookup for currentUrl is only used to log whether any cookies
                    // exist.
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookies = cookieManager.getCookie(currentUrl);
                    LogUtil.debug(logTag, "onPageStop: " + (cookies != null));
                }

                @Override
                public boolean onJsAlert(String msg, android.webkit.JsResult result) {
                    // The dialog cannot be dismissed by back or by an outside touch. Each button
                    // dismisses it and answers the JsResult with confirm or cancel.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(msg);
                    builder.setTitle("提示");
                    builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                        dialog.dismiss();
                        result.confirm();
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                        result.cancel();
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    return true;
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                    // The callback is stored, and the picker result is delivered later through
                    // onActivityResult with REQUEST_CHOOSE_PHOTO.
                    uploadCallback = uploadFile;
                    LogUtil.debug(logTag, "onShowFileChooser: Native");
                    ImagePickerUtil.pickImageFromFragment(OrderListFragments.this, REQUEST_CHOOSE_PHOTO);
                }

                @Override
                public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                    OrderListFragments.this.filePathCallback = filePathCallback;
                    LogUtil.debug(logTag, "onShowFileChooser: Native");
                    ImagePickerUtil.pickImageFromFragment(OrderListFragments.this, REQUEST_CHOOSE_PHOTO);
                    // Returning true tells the WebView that the app will invoke filePathCallback
                    // itself.
                    return true;
                }

                @Override
                public boolean shouldOverrideUrl(String url) {
                    // 跳回上一个页面时按返回处理
                    if (UrlUtils.isPartnerSiteUrl(url) && urlHistory != null && urlHistory.size()>1 && urlHistory.get(urlHistory.size() - 2).equalsIgnoreCase(url)) {
                            urlHistory.pop();
                            handleBackPressed();
                    } else {
                        backPressed = false;
                        handleUrl(url);
                    }
                    // Returning true stops the WebView from following the link on its own. Any
                    // loading is done by handleUrl through the controller.
                    return true;
                }
            });
        } else {
            viewStub.setLayoutResource(R.layout.x5_web);
            View view = viewStub.inflate();
            // This is the X5 variant, built with the same callbacks but the X5 SSL, JsResult and
            // ValueCallback types.
            webController = new X5WebUtil((WebView) view, new WebClient() {
                @Override
                public void onReceivedTitle(String title) {
                    Activity activity = getActivity();
                    if (activity instanceof WebTitleActivity) {
                        ((WebTitleActivity) activity).setTitleText(title);
                    }
                }

                @Override
                public void onError(String desc) {
                    showError(desc);
                }

                @Override
                public void onSslError(SslErrorHandler sslErrorHandler, SslError sslError) {
                    // 证书有问题时不继续加载
                    sslErrorHandler.cancel();
                    showError(null);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // The X5 ValueCallback is stored in the same field as the platform one.
                    // onActivityResult answers it the same way.
                    OrderListFragments.this.filePathCallback = filePathCallback;
                    LogUtil.debug(logTag, "onShowFileChooser: tencent");
                    ImagePickerUtil.pickImageFromFragment(OrderListFragments.this, REQUEST_CHOOSE_PHOTO);
                    return true;
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                    uploadCallback = uploadFile;
                    LogUtil.debug(logTag, "onShowFileChooser: tencent");
                    ImagePickerUtil.pickImageFromFragment(OrderListFragments.this, REQUEST_CHOOSE_PHOTO);
                }

                @Override
                public boolean shouldOverrideUrl(String url) {
                    // Same back detection as the native client. Other links go through handleUrl,
                    // and returning true keeps the X5 view from loading any link itself.
                    if (UrlUtils.isPartnerSiteUrl(url) && urlHistory!= null && urlHistory.size()>1 && urlHistory.get(urlHistory.size() - 2).equalsIgnoreCase(url)) {
                            urlHistory.pop();
                            handleBackPressed();
                    } else {
                        backPressed = false;
                        handleUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(String url) {
                    // This matches the native client's back skip, without the timing log.
                    if (backPressed && UrlUtils.isUrlNoReturn(url))
                        getActivity().onBackPressed();
                    else
                        showProgressDialog("请稍后，正在加载…", true);
                }

                @Override
                public void onPageFinished() {
                    hideProgress();
                }

                @Override
                public boolean onJsAlert(String msg, JsResult jsResult) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(msg);
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        jsResult.confirm();
                    });
                    builder.setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                        jsResult.cancel();
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    return true;
                }

                // This overload takes the platform JsResult and shows the same non-cancelable
                // dialog as the X5 overload above.
                @Override
                public boolean onJsAlert(String msg, android.webkit.JsResult result) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(msg);
                    builder.setTitle("提示");
                    builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                        dialog.dismiss();
                        result.confirm();
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                        result.cancel();
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    return true;
                }
            });
        }

        // The error view starts hidden. showError shows it, and a tap hides it again once a reload
        // is issued.
        noNetView = containView.findViewById(R.id.part_no_net_ll_root);
        noNetView.setVisibility(View.GONE);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is set before super so that initData can tell the hint has already been
        // delivered.
        hintReceived = true;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadData() {
        loadCurrentUrl();
    }

    @Override
    protected void showProgressDialog(String msg, boolean isCanceled) {
        // Removing pending posts keeps a hide delayed by the previous page finish from closing
        // this new dialog.
        handler.removeCallbacksAndMessages(null);
        super.showProgressDialog(msg, isCanceled);
    }

    @Override
    protected void hideProgress() {
        // The 200 ms delay lets a page start that follows right after a finish cancel the hide, so
        // the dialog does not flicker.
        handler.postDelayed(() -> OrderListFragments.super.hideProgress(), 200);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadCurrentUrl() {
        // The clients must be installed before anything is loaded, so that page callbacks reach
        // the fragment.
        webController.setupClients();
        updateTitleBar(currentUrl);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showError(getString(R.string.net_no_internet));
            webController.loadUrl(currentUrl);
            webController.onPause();
            loadUrl(currentUrl, false, true);
            webController.onPause();
        } else {
            // A null URL leaves nothing to show, so the host activity is closed.
            if (currentUrl != null) {
                loadUrl(currentUrl, false, true);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void initData() {
        presenter = new DeliveryPresenter(this);
        // If setUserVisibleHint has not run, nothing else starts the first load, so it starts here
        // once the presenter exists.
        if (!hintReceived)
            loadCurrentUrl();
    }

    /**
     * Checks run in order and the first match wins. For example, a chat link that also contains
     * "/home" finishes the activity and never reaches the chat branch.
     */
    private void handleUrl(String targetUrl) {
        LogUtil.verbose(logTag, "handleUrl");
        if (!Validator.isUrl(targetUrl)) {
            // Only links rejected by Validator.isUrl are checked here. Of those, only "tel:"
            // followed by digits alone is dialed; "tel:4001234567" matches, while "tel:+86…" does
            // not and is dropped.
            if (targetUrl.matches("tel:\\d+")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(targetUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (targetUrl.contains("/url_appdo_share")) {
            presenter.parseShareLink(targetUrl.substring(targetUrl.indexOf("/url_appdo_share")));
        } else if (targetUrl.contains("/return")) {
            LogUtil.info(logTag, "dealUrlFirst");
            getActivity().finish();
        } else if (targetUrl.contains("/home") || (Validator.containsIgnoreCase(targetUrl, "apro/detail/id/") && UrlUtils.isOrderUrl(currentUrl))) {
            getActivity().finish();
        } else if (Validator.containsIgnoreCase(targetUrl, "product_sj_all") || Validator.containsIgnoreCase(targetUrl, "product_dr_all")) {
            openMerchantProduct(true);
        } else if (Validator.containsIgnoreCase(targetUrl, "url_appdo_login")) {
            openLogin();
        } else if (Validator.containsIgnoreCase(targetUrl, "commodity_sj_all") || Validator.containsIgnoreCase(targetUrl, "commodity_dr_all")) {
            openMerchantProduct(false);
        } else if (Validator.containsIgnoreCase(targetUrl, "url_appdo_chooseuseraddress")) {
            // Both address actions only request the delivery list. onDeliveries then chooses
            // between the list screen and the detail screen.
            requestAddressList();
        } else if (Validator.containsIgnoreCase(targetUrl, "url_appdo_toaddlianxiren")) {
            requestAddressList();
        } else if (Validator.containsIgnoreCase(targetUrl, "url_appdo_usertopay")) {
            openPay(targetUrl);
        } else if (Validator.containsIgnoreCase(targetUrl, "topUp")) {
            startActivity(new Intent(getActivity(), CardRechargeActivity.class));
        } else {
            // These voice links never load a page. They play or toggle the page owner's recording.
            if (Validator.containsIgnoreCase(targetUrl, "top_mp3_sj") || Validator.containsIgnoreCase(targetUrl, "top_mp3_dr"))
                handlePersonalUrl();
            else {
                if (isChatUrl(targetUrl)) {
                    // Example: "…/url_tochat_uid/42/session_id/" gives "42". The session segment
                    // must be present, but its digits may be empty.
                    String uid = getChatUid(targetUrl);
                    // Nothing further happens here when checkLoginOrRedirect returns false.
                    if (LoginUtil.checkLoginOrRedirect(getActivity())) {
                        if (UserSession.getCurrentUserInfo().getUid().equals(uid))
                            showToast("聊天对象是自己");
                        else {
                            Intent intent = new Intent(getActivity(), CommunicateActivity.class);
                            intent.putExtra("communicate_uid", uid);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Ordinary links may open a new activity and do not update the title bar
                    // before loadInWeb decides.
                    loadUrl(targetUrl,true,false);
                }
            }
        }
    }

    private void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 播放录音，尚未加载录音时先请求录音信息
     */
    private void handlePersonalUrl() {
        // The first tap fetches the uid's profile, and onTourist then builds the player from its
        // voice URL. Later taps only toggle playback.
        if (voicePlayer == null) {
            String personUid = matchGroup(currentUrl, "uid/(\\d+)");
            presenter.loadTouristInfo(personUid);
        } else
            playVoice(null);
    }

    /**
     * The url argument is used only when the player is first created. Later calls ignore it, which
     * is why handlePersonalUrl can pass null.
     */
    private void playVoice(String url) {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayUtil(url, new VoicePlayUtil.VoicePlayListener() {
                @Override
                public void onError(String error) {
                    showToast(error);
                }
            });
        } else voicePlayer.togglePlayback();
    }

    private boolean isChatUrl(String targetUrl) {
        return Validator.containsIgnoreCase(targetUrl, "url_tochat_uid");
    }

    private String getChatUid(String targetUrl) {
        // Only group 1, the uid, is returned by matchGroup.
        return matchGroup(targetUrl, "url_tochat_uid/(\\d+)/session_id/(\\d*)");
    }

    private void requestAddressList() {
        // The uid comes from the current session. The presenter answers through onDeliveries or
        // onCheck.
        presenter.loadDeliveries(UserSession.getCurrentUserInfo().getUid());
    }

    private void openAddressDetail() {
        Intent intent = new Intent(getActivity(), AddressDetailActivity.class);
        intent.putExtra("isSetDefault", true);
        startActivityForResult(intent, REQUEST_ADDRESS_DETAIL);
    }

    private void openAddressList() {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        // The local variable shadows the field. Example: "…/huoid/77" passes "77" as the
        // preselected addressId.
        String currentUrl = this.currentUrl;
        if (currentUrl.contains("/huoid/"))
            intent.putExtra("addressId", currentUrl.substring(currentUrl.lastIndexOf("/") + 1));
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /**
     * Returns whether a reload was issued, so the click handler only restores the web view when
     * the device is online.
     */
    private boolean reloadIfOnline() {
        boolean result;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            webController.reload();
            result = true;
        } else {
            result = false;
            showError(getString(R.string.net_no_internet));
        }
        return result;
    }

    private void openMerchantProduct(boolean isTourFirst) {
        // Example: "…/uid/305/…" gives "305". The extra is 1 for the product links and 2 for the
        // commodity links.
        String mUid = matchGroup(currentUrl, "/uid/(\\d+)");
        if (mUid != null) {
            Intent intent = new Intent(getActivity(), MerchantProductActivity.class);
            intent.putExtra("merchant_uid", mUid);
            intent.putExtra("merchant_which_first", isTourFirst ? 1 : 2);
            startActivity(intent);
        } else
            showToast("无效的网址");
    }

    /**
     * Order number, amount and currency are required, in that order. The first one missing shows
     * the alert and returns before anything starts. The pay type is optional.
     */
    private void openPay(String link) {
        String alertLink = "订单信息不足，无法进行支付，请重新确认订单或升级应用";
        Intent intent = new Intent(getActivity(), PayActivity.class);
        // Only an addones order page marks the payment as not a tour payment.
        if (Validator.containsIgnoreCase(currentUrl, "/order/addones/"))
            intent.putExtra("tag_is_tour_pay", false);
        else
            intent.putExtra("tag_is_tour_pay", true);
        String value;
        // 订单编号
        value = matchGroup(link, orderNoRegex);
        LogUtil.debug(logTag, "goToPay: order:" + value);
        if (value == null || value.equals("")) {
            showToast(alertLink);
            return;
        }
        intent.putExtra("tag_order_num", value);
        // 金额
        value = matchGroup(link, moneyRegex);
        LogUtil.debug(logTag, "goToPay: money:" + value);
        if (value == null || value.equals("")) {
            showToast(alertLink);
            return;
        }
        intent.putExtra("tag_money", value);
        // 币种
        value = matchGroup(link, unitRegex);
        LogUtil.debug(logTag, "goToPay: unit:" + value);
        if (value == null || value.equals("")) {
            showToast(alertLink);
            return;
        }
        intent.putExtra("tag_order_symbol", value);
        // 支付渠道
        value = matchGroup(link, payTypeRegex);
        if (value != null && !value.equals("")) {
            intent.putExtra("tag_pay_type", value);
        }

        LogUtil.verbose(logTag, "跳转到支付页面");
        startActivity(intent);
    }

    /**
     * Returns group 1 of the first case-insensitive match, or null when either input is null or
     * nothing matches. The pattern is compiled again on each call.
     */
    private String matchGroup(String source, String regex) {
        String res = null;
        if (source == null) return null;
        if (regex == null) return null;
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            res = matcher.group(1);
        }
        return res;
    }

    private void showError(String desc) {
        // The web view and the error view are swapped, so only one of them is visible at a time.
        webController.getView().setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        showToast(desc == null ? "加载失败，点击屏幕重新加载" : desc);
    }

    @Override
    protected void initEvent(View containView) {
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is restored only after reloadIfOnline actually starts a reload.
                // Offline, it shows the error again.
                if (reloadIfOnline()) {
                    if (webController.getView().getVisibility() != View.VISIBLE)
                        webController.getView().setVisibility(View.VISIBLE);
                    if (noNetView.getVisibility() != View.GONE)
                        noNetView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Example: ".../order/addones/id/5" has no numeric session_id, so the user's uid is appended
     * before loading.
     */
    private void loadUrl(String targetUrl, boolean startNewActivity, boolean judgeTitle) {
        LogUtil.debug(logTag, "loadNewUrlTime: " + System.currentTimeMillis());
        // 须要补充session
        if (needsSessionId(targetUrl))
            // 拼接成功返回拼接过的链接，否则返回null
            targetUrl = appendSessionId(targetUrl);
        // appendSessionId returns null when the login check fails. In that case nothing loads and
        // the current page stays.
        if (targetUrl != null) {
            loadInWeb(targetUrl, startNewActivity, judgeTitle);
        }
    }

    private void loadInWeb(String targetUrl, boolean startNewActivity, boolean judgeTitle) {
        LogUtil.verbose(logTag, "load : loadbyintent");
        if (judgeTitle) {
            updateTitleBar(targetUrl);
        }
        // Relatedness is measured against the page currently shown, before loadPage replaces
        // currentUrl.
        boolean isRelated = UrlUtils.isRelatedUrl(targetUrl, currentUrl);
        if (similarReload && isRelated)
            loadPage(targetUrl);
        else if ((UrlUtils.isPartnerSiteUrl(targetUrl) || UrlUtils.isUrlNoReturn(currentUrl)) || !startNewActivity || UrlUtils.isUserUrl(targetUrl)) {
            loadPage(targetUrl);
        } else {
            openNewPage(targetUrl, isRelated);
        }
    }

    private void loadPage(String url) {
        // The URL is pushed before loading, so the back detection in shouldOverrideUrl can see it
        // as the top entry.
        if (UrlUtils.isPartnerSiteUrl(url)) {
            if (urlHistory==null) {
                urlHistory = new Stack<>();
            }
            urlHistory.push(url);
        }
        LogUtil.debug(logTag, "reloadUrl");
        if (UrlUtils.isAproDetailUrl(url) || UrlUtils.isTongxingAddUrl(url) || UrlUtils.isYingxiaoAddUrl(url) || UrlUtils.isDianPingAddUrl(url)) {
            // Once set here, readyFinish stays true, because only onCreate assigns it otherwise.
            readyFinish = true;
        }
        webController.loadUrl(url);
        // currentUrl is updated before the activity hook and the title refresh, so both see the
        // page that was just requested.
        this.currentUrl = url;

        Activity activity = getActivity();
        if (activity instanceof WebTitleActivity) {
            ((WebTitleActivity) activity).handleUrl(currentUrl);
        }
        updateTitleBar(currentUrl);
    }

    private void openNewPage(String targetUrl, boolean isRelated) {
        openInTitlePage(targetUrl);
        // A related page replaces the current activity instead of stacking on top of it.
        if (isRelated) {
            getActivity().finish();
        }
    }

    private void openInTitlePage(String title) {
        LogUtil.info(logTag, "loadByIntent: ");
        Intent intent = new Intent(getActivity(), WebTitleActivity.class);
        // The new activity receives the same keys used in this fragment's arguments, carrying the
        // current readyFinish value.
        intent.putExtra(CONNECT_URL_KEY, title);
        intent.putExtra(READY_FINISH_KEY, readyFinish);
        startActivity(intent);
    }

    private boolean needsSessionId(String targetUrl) {
        boolean result = false;
        // Only the three order-add paths are checked. The result is true when they lack
        // "session_id/" followed by at least one digit, so "…/session_id/" with no digits still
        // counts as missing.
        if (Validator.containsIgnoreCase(targetUrl, "/order/addoneg/") || Validator.containsIgnoreCase(targetUrl, "/order/addones/") || Validator.containsIgnoreCase(targetUrl, "/order/addonef/")) {
            result = matchGroup(targetUrl, "session_id/(\\d+)") == null;
        }
        return result;
    }

    private String appendSessionId(String url) {
        String result = null;
        if (LoginUtil.checkLoginOrRedirect(getActivity())) {
            StringBuilder stringBuilder = new StringBuilder(url);
            int appendIndex;
            if ((appendIndex = stringBuilder.indexOf("/session_id/")) == -1)
                result = stringBuilder.append("/session_id/").append(UserSession.getCurrentUserInfo().getUid()).toString();
            else {
                // An empty segment gets the uid inserted right after the first "/session_id/". For
                // example, "a/session_id//b" becomes "a/session_id/9/b".
                stringBuilder.insert(appendIndex + "/session_id/".length(), UserSession.getCurrentUserInfo().getUid());
                result = stringBuilder.toString();
            }
        }
        return result;
    }

    /**
     * This local check is used only by reloadWithSession. Other branches use UrlUtils.isUserUrl.
     * The matching here is case-insensitive.
     */
    private boolean isUserUrl(String targetUrl) {
        return isDrUserUrl(targetUrl) || isSjUserUrl(targetUrl);
    }

    private boolean isDrUserUrl(String targetUrl) {
        return Validator.containsIgnoreCase(targetUrl, "usersj/indexdr/uid/")
                || Validator.containsIgnoreCase(targetUrl, "Usersj/prolistdr/uid/")
                || Validator.containsIgnoreCase(targetUrl, "Usersj/indexpicdr/uid/");
    }

    private boolean isSjUserUrl(String targetUrl) {
        return Validator.containsIgnoreCase(targetUrl, "usersj/indexsj/uid/")
                || Validator.containsIgnoreCase(targetUrl, "Usersj/prolistsj/uid/")
                || Validator.containsIgnoreCase(targetUrl, "Usersj/indexpicsj/uid/");
    }

    private void updateTitleBar(String target) {
        Activity activity = getActivity();
        if (activity instanceof WebTitleActivity) {
            // The first flag is false for user or partner-site targets. The second flag depends on
            // currentUrl, which is still the previous page when called from loadInWeb.
            if (UrlUtils.isUserUrl(target)||UrlUtils.isPartnerSiteUrl(target))
                ((WebTitleActivity) activity).updateTitleBar(false, UrlUtils.isAproDetailUrl(currentUrl) || UrlUtils.isUserUrl(target));
            else
                ((WebTitleActivity) activity).updateTitleBar(true, UrlUtils.isAproDetailUrl(currentUrl) || UrlUtils.isUserUrl(target));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug(logTag, "onActivityResult: " + requestCode + ";" + resultCode + ";" + data);
        // The two address screens return the id under different keys: "addressId" from the list
        // screen and "address_id" from the detail screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADDRESS && data != null) {
            String addressId = data.getStringExtra("addressId");
            if (addressId != null)
                applyAddress(addressId);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADDRESS_DETAIL && data != null) {
            String addressId = data.getStringExtra("address_id");
            if (addressId != null)
                applyAddress(addressId);
        } else if (requestCode == REQUEST_CHOOSE_PHOTO) {
            LogUtil.debug(logTag, "onActivityResult: REQUEST_CHOOSE_PHOTO");
            if (resultCode == Activity.RESULT_OK) {
                if (uploadCallback != null) {
                    LogUtil.debug(logTag, "onActivityResult:mUploadFile ");
                    Uri imageUri = extractImageUri(data);
                    uploadCallback.onReceiveValue(imageUri);
                    // Clearing the callback stops a later picker result from being sent to a
                    // request that has already been answered.
                    uploadCallback = null;

                } else if (filePathCallback != null) {
                    LogUtil.debug(logTag, "onActivityResult:mFileChooseCallback ");
                    Uri imageUri = extractImageUri(data);
                    if (imageUri == null) {
                        // A failed extraction answers with null, not with an empty array.
                        filePathCallback.onReceiveValue(null);
                    } else {
                        filePathCallback.onReceiveValue(new Uri[]{imageUri});
                    }
                    filePathCallback = null;
                } else {
                    LogUtil.debug(logTag, "onActivityResult: 未知");
                }
            } else {
                LogUtil.debug(logTag, "onActivityResult:PicCancel ");
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }

        }
    }

    @Nullable
    private Uri extractImageUri(Intent data) {
        Uri imageUri;
        String path = ImagePickerUtil.getImagePathFromResult(getActivity(), data);
        if (path == null) {
            LogUtil.debug(logTag, "onActivityResult: 路径获取失败");
            showToast("选择图片失败");
            imageUri = null;
        } else {
            if (FileTypeUtil.isImagePath(path)) {
                LogUtil.debug(logTag, "onActivityResult: 正常");
                imageUri = Uri.fromFile(new File(path));
            } else {
                LogUtil.debug(logTag, "onActivityResult: 图片格式错误");
                imageUri = null;
                showToast("请选择png格式或者jpg格式的图片");
            }
        }
        return imageUri;
    }

    private void applyAddress(String addId) {
        String newUrl;
        String oldUrl = currentUrl;
        // Example with addId "80": "…/huoid/77" becomes "…/huoid/80", and "…/order/x" becomes
        // "…/order/x/huoid/80". Only the last path segment is replaced.
        if (Validator.containsIgnoreCase(oldUrl, "/huoid/")) {
            newUrl = oldUrl.substring(0, oldUrl.lastIndexOf("/") + 1) + addId;
        } else {
            newUrl = oldUrl + "/huoid/" + addId;
        }
        LogUtil.verbose(logTag, "onActivityResult : addId" + addId);
        // The new URL may open a new activity, following the same rules as a clicked link.
        loadUrl(newUrl, true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed hides are removed so that none run after the fragment is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (webController != null) {
            // The view is detached from its parent before destroy is called on it, and the
            // controller reference is dropped afterwards.
            ViewGroup parent = (ViewGroup) webController.getView().getParent();
            if (parent != null)
                parent.removeView(webController.getView());
            webController.getView();
            if (webController.getView() instanceof android.webkit.WebView) {
                ((android.webkit.WebView) webController.getView()).destroy();
            } else if (webController.getView() instanceof WebView) {
                ((WebView) webController.getView()).destroy();
            }
            webController = null;
        }

        EventBusHelper.getInstance().unregister(this);
        if (voicePlayer != null)
            voicePlayer.release();
    }

    @Subscribe
    public void onEventFinish(EmptyMarker model) {
        LogUtil.debug(logTag, "onEventFinish: " + readyFinish);
        if (readyFinish) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else {
            LogUtil.info(logTag, "onEventFinish: 获取掉");
            // Without readyFinish, only an order-list page reloads; any other page ignores the
            // event.
            if (UrlUtils.isOrderListUrl(currentUrl)) {
                LogUtil.info(logTag, "onEventFinish: 重载");
                webController.reload();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but a qualifying page is opened only once.
        reloadWithSession();
    }

    private void reloadWithSession() {
        String targetUrl = currentUrl;
        // A page is opened only when currentUrl has no "/session_id/", a uid exists, and the URL
        // is a user or apro detail page. Example with uid 9: "…/usersj/indexsj/uid/5" opens
        // "…/usersj/indexsj/uid/5/session_id/9".
        if (targetUrl != null && !sessionPageOpened) {
            if (!Validator.containsIgnoreCase(targetUrl, "/session_id/")) {
                if (UserSession.getCurrentUserInfo().getUid() != null) {
                    if (isUserUrl(targetUrl) || UrlUtils.isAproDetailUrl(targetUrl)) {
                        sessionPageOpened = true;
                        openInTitlePage(targetUrl + "/session_id/" + UserSession.getCurrentUserInfo().getUid());
                    }
                }
            }
        }
    }


    @Override
    public void onDeliveries(ArrayList<DeliveryBean> deliveries) {
        // A null list opens the add-address detail screen. Any non-null list, even an empty one,
        // opens the address list.
        if (deliveries == null)
            openAddressDetail();
        else openAddressList();
    }

    @Override
    public void onCheck(String desc) {
        openAddressDetail();
    }


    @Override
    public void onTourist(UserProfile userInfo) {
        // An empty or null voice URL shows a toast instead of creating the player.
        String url = userInfo.getVoiceurl();
        if (!TextUtils.isEmpty(url)) {
            playVoice(url);
        } else showToast("该商家没有留下录音");
    }

    @Override
    public void onDelete(String message) {
        // A null message falls back to a fixed text about failing to load the recording.
        showToast(message == null ? "获取录音信息失败" : message);
    }

    @Override
    public void onAddressSaved(String title, String image, String describe, String targetUrl) {
        // Opens a share of targetUrl with the given image, title and description.
        ShareHelper.createWithImage(getActivity(), targetUrl, image, title, describe, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).open();
    }

    /**
     * Returns true when the back press was handled here. For the fixed tongxing detail prefix, the
     * full orderxysj order pattern, or a dianping page while readyFinish is set, it posts
     * EmptyMarker and leaves the rest to onEventFinish. Otherwise it goes back in the WebView
     * history if it can.
     */
    public boolean handleBackPressed() {
        boolean result;
        LogUtil.info(logTag,"onBackPressed: ");
        // The flag is set first, so onPageStarted for the page reached by goBack can skip a
        // no-return page.
        backPressed=true;
        if (currentUrl.contains("https://m.travel.example/tongxing/detail/")
                ||currentUrl.matches("https://m.travel.example/Order/orderxysj/orderno/\\w+/session_id/\\d+")
                ||(readyFinish && Validator.containsIgnoreCase(currentUrl, "usersj/dianping/uid"))) {
            LogUtil.info(logTag,"onBackPressed: FinishWeb");
            EventBusHelper.getInstance().post(new EmptyMarker());
            result = true;
        } else {
            result = webController.canGoBack();
            LogUtil.info(logTag,"onBackPressed: "+result);
            if (result) webController.goBack();
        }
        return result;
    }

    /**
     * Returns the URL last assigned from the arguments or by loadPage.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }
}
