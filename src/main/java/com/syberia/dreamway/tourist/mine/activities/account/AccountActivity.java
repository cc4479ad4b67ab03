/*
 * Shows the current user's wallet balance and links to a statement web page, a withdrawal screen
 * and a card top-up screen. The balance is fetched again on every onStart through initData and
 * fetchBalance, which shows a loading message and calls presenter.load. The presenter answers
 * through StateCallback: onResult passes the data to onBalanceLoaded, and onFailed shows a toast,
 * and both hide the loader. The presenter is created in initParams, so fetchBalance relies on
 * initParams having run before onStart. A top-up screen that returns RESULT_OK triggers another
 * fetch.
 */
package com.syberia.dreamway.tourist.mine.activities.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.tourist.presenter.UserPresenter;

public class AccountActivity extends BaseActivity<UserPresenter> implements StateCallback{
    private TextView balanceText;
    private TextView headerRightText;
    /**
     * Request code for the top-up screen, so onActivityResult can tell its result apart from
     * others.
     */
    private final int rechargeRequestCode = 101;

    @Override
    public void onResult(int successCode, Object request, Object data) {
        // The cast assumes the presenter delivers the balance as a String; any other type would
        // throw ClassCastException here.
        onBalanceLoaded(successCode, request, (String) data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        headerRightText = (TextView) findViewById(R.id.common_main_header_tv_right);
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("我的钱包");

        balanceText = (TextView) findViewById(R.id.activity_account_tv_balance);

    }

    @Override
    protected void initParams() {
        headerRightText.setText("明细");
        // The presenter is created here rather than in initData, because initData runs again on
        // every onStart and would otherwise replace it on each return to this screen.
        presenter = new UserPresenter(this);
        initListeners();
    }

    @Override
    protected void initListeners() {
        headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开账户明细页面
                String url = String.format("https://m.travel.example/Usersj/zhangdan/uid/%1$s/username/%2$s/passwd/%3$s",
                        UserSession.getCurrentUserInfo().getUid(),
                        UserSession.getCurrentUserInfo().getUsername(),
                        UserSession.getCurrentUserInfo().getPasswd());
                // The statement page address carries the session's uid, username and password as
                // path segments, filled by the positional specifiers %1$s to %3$s, and is opened
                // in WebTitleActivity under the fixed title "明细".
                openWebPage(url,"明细");
            }
        });
        // Despite its detail id, this button opens the withdrawal screen; the statement page is
        // opened from the header text instead.
        findViewById(R.id.activity_account_btn_detail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, CashActivity.class));
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on each onStart keeps the balance current when the user comes back from any
        // other screen.
        initData();
    }

    @Override
    protected void initData(){
        //重新获取余额
        fetchBalance();
    }

    private void fetchBalance() {
        showLoading("正在获取余额，请稍后……");
        presenter.load();
    }

    /**
     * Only the recharge button id is handled; clicks from any other view fall through with no
     * effect.
     */
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.activity_account_btn_recharge:
                //跳转到充值
                startActivityForResult(new Intent(this, CardRechargeActivity.class), rechargeRequestCode);
                break;
        }

    }

    //打开h5网页
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(this, WebTitleActivity.class);
        intent.putExtra("connect_url", url);
        intent.putExtra("connect_fixed_title", title);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only when the top-up screen ends with RESULT_OK, which
        // CardRechargeActivity sets only after a successful charge.
        if (requestCode == rechargeRequestCode && resultCode == RESULT_OK){
            initData();
        }
    }

    @Override
    public void onFailed(int successCode, Object request, String e) {
        hideLoading();
        // A null message falls back to a fixed text saying the balance could not be fetched.
        showToast(e == null?"获取余额失败":e);
    }

    public void onBalanceLoaded(final int fromMethod, Object request, String data) {
        hideLoading();
        // The raw balance string is inserted into the money_amount string resource, which supplies
        // the display format.
        balanceText.setText(getString(R.string.money_amount,data));

    }
}
