/*
 * Shows an order's amount and number and lets the user pay it from the remaining balance or
 * through Alipay, via PayPresenter. initData checks the money, currency symbol and order number
 * extras and finishes at once if any is empty. Otherwise it asks the presenter for the order so
 * onBean can fill in the address, contact and payment subject. The pay button builds a
 * PaymentConfig and calls the presenter with method 0 or 1. onResult, or onFailed with a non-null
 * tag, leads to openOrderWeb, which opens the order page, posts an EmptyMarker event and finishes.
 * Back asks for confirmation instead of leaving directly.
 */
package com.syberia.dreamway.activities;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.beans.EmptyMarker;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.bean.OrderWrapper;
import com.syberia.dreamway.bean.PaymentConfig;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.TextCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.presenter.PayPresenter;
import com.syberia.dreamway.servs.OrderUpService;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.dialog.ChooseDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PayActivity extends BaseActivity<PayPresenter> implements TextCallback {
    private final String logTag = "PayActivity";
    private TextView amountView;
    private TextView orderView;
    private TextView addressView;
    private TextView contactView;

    private RadioButton remainingRadio;
    private RadioButton alipayRadio;
    private View payButton;
    public static final String TAG_MONEY = "tag_money";

    public static final String TAG_ORDER_SYMBOL = "tag_order_symbol";
    public static final String TAG_ORDER_NUM = "tag_order_num";
    public static final String TAG_PAY_TYPE = "tag_pay_type";
    public static final String TAG_IS_TOUR_PAY = "tag_is_tour_pay";

    /**
     * Amount as passed in the intent; it is shown and sent as the total fee unchanged.
     */
    private String money;
    /**
     * URL-decoded in initData, then used both for display and for payment.
     */
    private String unitSymbol;

    private String orderNum;

    /**
     * Payment subject taken from the order title in onBean; until that arrives, buildPayBean uses
     * the order number instead.
     */
    private String subject;

    private String payType;

    /**
     * Chooses which of two order page addresses openOrderWeb builds.
     */
    private boolean isTourPay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("在线支付");
        amountView = (TextView) findViewById(R.id.activity_pay_tv_amount);
        orderView = (TextView) findViewById(R.id.activity_pay_tv_order);
        contactView = (TextView) findViewById(R.id.activity_pay_tv_contact);
        remainingRadio = (RadioButton) findViewById(R.id.activity_pay_cb_remaining);
        alipayRadio = (RadioButton) findViewById(R.id.activity_pay_cb_alipay);
        addressView = (TextView) findViewById(R.id.activity_pay_tv_address);
        payButton = findViewById(R.id.activity_pay_btn_pay);
    }

    @Override
    protected void initData() {
        presenter = new PayPresenter(this);
        Intent intent = getIntent();
        // A missing TAG_IS_TOUR_PAY extra counts as a tour payment.
        isTourPay = intent.getBooleanExtra(TAG_IS_TOUR_PAY, true);
        money = intent.getStringExtra(TAG_MONEY);
        unitSymbol = intent.getStringExtra(TAG_ORDER_SYMBOL);
        orderNum = intent.getStringExtra(TAG_ORDER_NUM);
        payType = intent.getStringExtra(TAG_PAY_TYPE);
        // payType is optional, but money, symbol and order number are required; if any is null or
        // empty, the screen shows a toast and finishes without requesting anything.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(unitSymbol) || TextUtils.isEmpty(orderNum)) {
            showToast("订单信息不足，请重新下单");
            finish();
        } else {
            // The order lookup is asynchronous and answers through onBean or onText.
            requestOrderInfo(orderNum);

            try {
                // Percent escapes are decoded, so "%24" becomes "$" before being formatted into
                // the amount; if decoding throws, the amount text stays unset.
                unitSymbol = URLDecoder.decode(unitSymbol, "UTF-8");
                LogUtil.verbose(logTag, "initData : " + unitSymbol);
                amountView.setText(Html.fromHtml(getString(R.string.pay_amount, unitSymbol, money)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            orderView.setText(getString(R.string.order_num, orderNum));
        }
    }

    private void requestOrderInfo(String orderNum) {
        presenter.loadOrder(orderNum);
    }

    @Override
    protected void initListeners() {
        // The two radios are kept exclusive by hand: checking one unchecks the other, so at most
        // one is checked.
        remainingRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipayRadio.setChecked(false);
                }
            }
        });
        alipayRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    remainingRadio.setChecked(false);
                }
            }
        });
        // Tapping a whole row checks its radio, which then clears the other through the listeners
        // above.
        findViewById(R.id.activity_pay_rl_remaining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!remainingRadio.isChecked()) {
                    remainingRadio.setChecked(true);
                }
            }
        });

        findViewById(R.id.activity_pay_rl_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!alipayRadio.isChecked()) {
                    alipayRadio.setChecked(true);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the call and re-enabled only in onFailed or
                // onResult, so a second tap cannot start another payment while one is running.
                if (!NetworkUtil.isNetworkAvailable(PayActivity.this)) {
                    showToastRes(R.string.net_no_internet);
                }else {
                    payButton.setEnabled(false);
                    // Method 0 pays from the remaining balance and 1 through Alipay; the decoded
                    // symbol is passed alongside the config.
                    if (remainingRadio.isChecked()) {
                        presenter.pay(PayActivity.this, 0, buildPayBean(),unitSymbol);
                    } else if (alipayRadio.isChecked()) {
                        presenter.pay(PayActivity.this, 1, buildPayBean(),unitSymbol);
                    }
                }
            }
        });
    }

    /**
     * Fills a PaymentConfig from the order: the out trade number and total fee come from the
     * extras. The body joins the current user's uid with the optional pay type and symbol. For uid
     * 7, pay type 2 and symbol $ the body is uid/7/paytype/2/unit/$; with no pay type it is
     * uid/7/unit/$.
     */
    public PaymentConfig buildPayBean() {
        PaymentConfig bean = new PaymentConfig();
        bean.setAlipaySubject(subject == null ? orderNum : subject);
        StringBuilder stringBuilder = new StringBuilder("uid/" + UserSession.getCurrentUserInfo().getUid());
        if (!TextUtils.isEmpty(payType)) {
            stringBuilder.append("/paytype/").append(payType);
        }
        if (!TextUtils.isEmpty(unitSymbol)) {
            stringBuilder.append("/unit/").append(unitSymbol);
        }
        bean.setAlipayBody(stringBuilder.toString());
        bean.setAlipayOutTradeNo(orderNum);
        bean.setAlipayTotalFee(money);
        LogUtil.verbose(logTag, "支付信息 : orderNo:" + orderNum + ";sinBol:" + unitSymbol + ";money:" + money + ";payType:" + payType);
        return bean;
    }

    @Override
    public void onBackEvent(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the dialog's right-hand choice opens the order page, which
        // also finishes this screen.
        DialogHelper.getInstance().createChooseDialog("退出支付", "退出后，订单支付失败\n请在我的订单中继续完成支付",
                "取消", "退出", this, R.layout.dialog_choose, new ChooseDialog.OnChooseListener() {
                    @Override
                    public void onChoose(ChooseDialog dialog, boolean isRight) {
                        if (isRight) {
                            openOrderWeb();
                        }
                    }
                }).show();
    }

    @Override
    public void onBean(OrderWrapper wrapper) {
        // Each level of the order is null-checked before use. Any missing part is reported through
        // onText as a lookup failure, and subject keeps its fallback.
        if (wrapper.getOrder() != null && wrapper.getOrder().getContents()
                != null && wrapper.getOrder().getContents().getLianxiinfo() != null) {
            addressView.setText(wrapper.getOrder().getContents().getLianxiinfo().getAddress());
            contactView.setText(getString(R.string.contact_info, wrapper.getOrder().getContents().getLianxiinfo().getLianxiren(),
                    wrapper.getOrder().getContents().getLianxiinfo().getTel()));
            subject = wrapper.getOrder().getProtitle();
        }else {
            onText("获取订单信息失败");
        }

    }

    @Override
    public void onText(String text) {
        // Null text falls back to a fixed lookup-failure message.
        showToast(text == null ? "获取订单信息失败" : text);
    }

    @Override
    public void onFailed(int what, Object tag, String message) {
        // A null tag only shows a long toast with the message, or a fixed fallback text; a
        // non-null tag starts OrderUpService and moves on to the order page.
        payButton.setEnabled(true);
        if (tag == null) {
            ToastUtil.showLong(this, message == null ? "支付确认中，请稍后查询" : message);
        } else {
            startOrderService();
        }
    }

    @Override
    public void onResult(int what, Object tag, Object message) {
        // Success shows a toast and goes straight to the order page.
        payButton.setEnabled(true);
        showToast("完成支付");
        openOrderWeb();
    }

    private void startOrderService() {
        Intent intent = new Intent(this, OrderUpService.class);
        startService(intent);
        openOrderWeb();
    }

    /**
     * Builds the page address from the order number and the current user's details, in one of two
     * forms chosen by isTourPay. It posts an EmptyMarker on the event bus, starts WebTitleActivity
     * with the address under connect_url and finishes this screen.
     */
    private void openOrderWeb() {
        Intent intent;
        intent = new Intent(this, WebTitleActivity.class);
        if (isTourPay) {
            intent.putExtra("connect_url", String.format("https://m.tourapp.example/Order/ordertwo/orderno/%1$s/username/%2$s/passwd/%3$s", orderNum, UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd()));
        }else {
            intent.putExtra("connect_url", String.format("https://m.tourapp.example/order/showordershoptwo/orderno/%1$s/session_id/%2$s", orderNum, UserSession.getCurrentUserInfo().getUid()));
        }
        EventBusHelper.getInstance().post(new EmptyMarker());
        startActivity(intent);
        finish();
    }

}
