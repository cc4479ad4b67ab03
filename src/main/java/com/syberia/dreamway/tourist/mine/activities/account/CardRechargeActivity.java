/*
 * Lets the user enter a top-up amount and submit it through RechargePresenter. initData creates
 * the presenter, and initListeners attaches an input filter that limits the field to non-negative
 * amounts with at most two decimals. The charge button checks connectivity, disables itself and
 * calls startRecharge. Results arrive through StateCallback: onFailed re-enables the button and
 * shows a message, while onResult re-enables it, sets RESULT_OK and finishes, which makes
 * AccountActivity fetch the balance again.
 */
package com.syberia.dreamway.tourist.mine.activities.account;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.tourist.mine.presenter.RechargePresenter;
import com.torsanor.afccutil.net.NetworkUtil;

public class CardRechargeActivity extends BaseActivity<RechargePresenter> implements StateCallback<Object> {
    private EditText amountInput;
    private final String logTag = "CardRechargeAA";
    private View chargeButton;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_recharge;
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("充值");

        amountInput = (EditText) findViewById(R.id.activity_card_recharge_et_amount);
        chargeButton = findViewById(R.id.activity_card_recharge_btn_charge);
    }

    @Override
    protected void initData() {
        this.presenter = new RechargePresenter(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListeners() {
        InputFilter filter = new InputFilter() {
            /**
             * 正则表达式 需求：非负数，最多两位小数
             *
             */
            private String pattern = "^(([1-9]\\d*)|[0])(\\.(\\d){0,2})?$";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                //temp = 输入框修改后的完整内容
                String temp = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // The text as it would read after the edit is tested, and empty text is allowed so
                // the field can be cleared. On a mismatch the replaced slice of dest is returned,
                // which leaves the text unchanged. For example, typing 5 after "3.14" gives
                // "3.145", so the empty slice is returned and nothing is inserted; deleting the
                // leading 1 from "1.05" gives ".05", so the deleted "1" is put back.
                if (!temp.isEmpty() && !temp.matches(pattern)) {
                    return dest.subSequence(dstart, dend);
                }
                // Returning source accepts the edit exactly as typed.
                return source;
            }

        };
        InputFilter[] filters = {filter};
        amountInput.setFilters(filters);
    }

    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.activity_card_recharge_btn_charge:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showToastRes(R.string.net_no_internet);
                } else {
                    // The button stays disabled while the request is pending, to stop repeat
                    // submits; both callbacks enable it again.
                    chargeButton.setEnabled(false);
                    // The raw text is passed on as it is, so empty text or "0.", which the filter
                    // lets through, is not checked here.
                    presenter.startRecharge(this, amountInput.getText().toString());
                }
                break;
            default:break;
        }
    }

    @Override
    public void onFailed(int successCode, Object request, String e) {
        chargeButton.setEnabled(true);
        if (e == null){
            // A failure without a message is reported as still being processed rather than as an
            // error.
            showToast("正在处理，请稍后查询");
        } else {
            showToast(e);
        }

    }

    @Override
    public void onResult(int successCode, Object request, Object data) {
        chargeButton.setEnabled(true);
        showToast("充值成功");
        // RESULT_OK is the value AccountActivity checks before it fetches the balance again.
        setResult(RESULT_OK);
        finish();
    }
}
