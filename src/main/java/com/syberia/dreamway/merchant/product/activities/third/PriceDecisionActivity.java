/*
 * Edits the price of one age band of a team product. EXTRA_TYPE picks the band: 1 for adult, 2 for
 * child, 3 for infant. initData fills the unit label, title, hints, age fields and any earlier
 * prices from the launching intent, and the header's right button runs submit. submit checks the
 * needed fields and both price formats, then returns the values under the same EXTRA_ keys used
 * for input, so the caller can pass them back on the next launch. When isGentuan is false the note
 * is hidden, and for infants the start-age row is hidden and no start age is returned.
 */
package com.syberia.dreamway.merchant.product.activities.third;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.beans.PriceBean;

/**
 * 团队产品的价格设置页面，设置成人、儿童、婴儿的年龄段、外卖价和同行价
 */
public class PriceDecisionActivity extends BaseActivity {
    /**
     * These extra keys are shared by the launching intent and the result intent. EXTRA_PRICE_UNIT
     * carries a PriceBean, EXTRA_TYPE an int, EXTRA_IS_GENTUAN a boolean, and the rest carry
     * strings.
     */
    public static final String EXTRA_PRICE_UNIT = "value_price_unit";
    public static final String EXTRA_PRODUCT_UNIT = "value_product_unit";
    public static final String EXTRA_IS_GENTUAN = "value_is_gentuan";
    public static final String EXTRA_START_AGE = "value_start_age";
    public static final String EXTRA_ABORT_AGE = "value_abort_age";
    public static final String EXTRA_PRICE = "value_price";
    public static final String EXTRA_PRICE_PEER = "value_price_peer";
    public static final String EXTRA_TYPE = "value_type";
    private final String TAG = PriceDecisionActivity.class.getSimpleName();

    private TextView rightView;
    private TextView titleView;
    private TextView unitView;
    private TextView disView;
    private EditText startAgeEdit, abortAgeEdit;
    private EditText peerPriceEdit, priceEdit;
    private View startDividerView;

    private LinearLayout startAgeLayout;
    private boolean isGentuan;//是否为团
    /**
     * Set once in initData; submit later uses it to decide whether the start age is checked.
     */
    private int type;//0为没有传递，1为成人，2为儿童，3为婴儿

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_decision;
    }

    @Override
    protected void initView() {
        rightView = (TextView) findViewById(R.id.common_main_header_tv_right);
        // The header's right text becomes the done button, which initListeners wires to submit.
        rightView.setText("完成");
        titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        unitView = (TextView) findViewById(R.id.activity_price_decision_tv_unit);
        disView = (TextView) findViewById(R.id.activity_price_decision_tv_dis);
        startAgeEdit = (EditText) findViewById(R.id.activity_price_decision_et_start_age);
        abortAgeEdit = (EditText) findViewById(R.id.activity_price_decision_et_abort_age);
        peerPriceEdit = (EditText) findViewById(R.id.activity_price_decision_et_peer_price);
        priceEdit = (EditText) findViewById(R.id.activity_price_decision_et_price);
        startDividerView = findViewById(R.id.activity_price_decision_v_start_divider);
        startAgeLayout = (LinearLayout) findViewById(R.id.activity_price_decision_ll_start_age);
    }

    @Override
    protected void initData() {
        // Needs the views from initView to be found already, since it writes into them; a missing
        // EXTRA_TYPE leaves type at 0.
        Intent intent = getIntent();

        //此处是必须的参数
        type = intent.getIntExtra(EXTRA_TYPE, 0);

        //此时会有一些可能不需要的参数，例如用户之前填写的信息
        PriceBean priceBean = intent.getParcelableExtra(EXTRA_PRICE_UNIT);
        // The unit label keeps the product unit from its first slash on, with the bean's name in
        // front. For a productUnit of "元/人" the slash is at index 1, so the label is the name
        // followed by "/人"; with no slash only the name is shown.
        String productUnit = intent.getStringExtra(EXTRA_PRODUCT_UNIT);
        int position = productUnit.indexOf("/");
        String unit;
        if (position != -1) {
            unit = priceBean.getName() + productUnit.substring(position);
        } else {
            unit = priceBean.getName();
        }
        unitView.setText(unit);
        // Defaults to true when the extra is absent, which selects the first layout branch below.
        isGentuan = intent.getBooleanExtra(EXTRA_IS_GENTUAN, true);

        String playStartAge = intent.getStringExtra(EXTRA_START_AGE);
        String playAbortAge = intent.getStringExtra(EXTRA_ABORT_AGE);
        String price = intent.getStringExtra(EXTRA_PRICE);
        String peerPrice = intent.getStringExtra(EXTRA_PRICE_PEER);
        // Earlier prices are written only when non-empty, so otherwise the field stays empty and
        // shows its hint.
        if (!TextUtils.isEmpty(price)) {
            priceEdit.setText(price);
        }
        if (!TextUtils.isEmpty(peerPrice)) {
            peerPriceEdit.setText(peerPrice);
        }

        // Both branches use the same default ages when none was passed: adult 18–60, child 3–17,
        // infant 0–2. A type of 0 closes the screen.
        if (isGentuan) {
            switch (type) {
                case 0:
                    finish();
                    break;
                case 1:
                    startAgeEdit.setText(playStartAge == null ? "18" : playStartAge);
                    abortAgeEdit.setText(playAbortAge == null ? "60" : playAbortAge);
                    titleView.setText("成人价格设置");
                    startAgeEdit.setHint("请输入成人起始年龄岁数");
                    abortAgeEdit.setHint("请输入成人截止年龄岁数");
                    break;
                case 2:
                    startAgeEdit.setText(playStartAge == null ? "3" : playStartAge);
                    abortAgeEdit.setText(playAbortAge == null ? "17" : playAbortAge);
                    titleView.setText("儿童价格设置");
                    startAgeEdit.setHint("请输入儿童起始年龄岁数");
                    abortAgeEdit.setHint("请输入儿童截止年龄岁数");
                    break;
                case 3:
                    startAgeEdit.setText(playStartAge == null ? "0" : playStartAge);
                    abortAgeEdit.setText(playAbortAge == null ? "2" : playAbortAge);
                    titleView.setText("婴儿价格设置");
                    startAgeEdit.setHint("请输入婴儿起始年龄岁数");
                    abortAgeEdit.setHint("请输入婴儿截止年龄岁数");
                    break;
                default:
                    break;
            }
        } else {
            // Without isGentuan, infants get neither a prefilled nor a visible start age, matching
            // submit, which neither checks nor returns it in that case.
            disView.setVisibility(View.GONE);
            switch (type) {
                case 0:
                    finish();
                    break;
                case 1:
                    startAgeEdit.setText(playStartAge == null ? "18" : playStartAge);
                    abortAgeEdit.setText(playAbortAge == null ? "60" : playAbortAge);
                    titleView.setText("成人价格设置");
                    startAgeEdit.setHint("请输入成人起始年龄岁数");
                    abortAgeEdit.setHint("请输入成人截止年龄岁数");
                    break;
                case 2:
                    startAgeEdit.setText(playStartAge == null ? "3" : playStartAge);
                    abortAgeEdit.setText(playAbortAge == null ? "17" : playAbortAge);
                    titleView.setText("儿童价格设置");
                    startAgeEdit.setHint("请输入儿童起始年龄岁数");
                    abortAgeEdit.setHint("请输入儿童截止年龄岁数");
                    break;
                case 3:
                    abortAgeEdit.setText(playAbortAge == null ? "2" : playAbortAge);
                    titleView.setText("婴儿价格设置");
                    startAgeEdit.setHint("请输入婴儿起始年龄岁数");
                    abortAgeEdit.setHint("请输入婴儿截止年龄岁数");
                    startDividerView.setVisibility(View.GONE);
                    startAgeLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initListeners() {
        // No result is set unless submit passes every check, so leaving by back gives the caller
        // no values.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Accepts a single digit or a number without a leading zero, optionally followed by a dot and
     * at least one digit. For example "0", "12" and "0.5" pass, while "012", "1." and ".5" fail.
     */
    private boolean isValidPrice(String num) {
        String regex = "(\\d|[1-9]\\d+)(\\.\\d+)?";
        return num.matches(regex);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one message. An empty
     * field reports its own hint text, and a bad price format names which of the two prices is
     * wrong.
     */
    private void submit() {
        // Outside the infant case the start age must be filled. Ages are only checked for
        // presence, not for range or order.
        if (type != 3) {//为3（婴儿）时不检查起始年龄
            if (TextUtils.isEmpty(startAgeEdit.getText())) {
                showMessage(startAgeEdit.getHint().toString());
            } else if (TextUtils.isEmpty(abortAgeEdit.getText())) {
                showMessage(abortAgeEdit.getHint().toString());
            } else if (TextUtils.isEmpty(priceEdit.getText())) {
                showMessage(priceEdit.getHint().toString());
            } else if (TextUtils.isEmpty(peerPriceEdit.getText())) {
                showMessage(peerPriceEdit.getHint().toString());
            } else if (!isValidPrice(priceEdit.getText().toString())) {
                showMessage("请输入正确的外卖价");
            } else if (!isValidPrice(peerPriceEdit.getText().toString())) {
                showMessage("请输入正确的同行价");
            } else {
                Intent intent = new Intent();
                if (isGentuan) {
                    intent.putExtra(EXTRA_START_AGE, startAgeEdit.getText().toString());
                    intent.putExtra(EXTRA_ABORT_AGE, abortAgeEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE, priceEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE_PEER, peerPriceEdit.getText().toString());
                } else {
                    if (type != 3) {
                        intent.putExtra(EXTRA_START_AGE, startAgeEdit.getText().toString());
                    }
                    intent.putExtra(EXTRA_ABORT_AGE, abortAgeEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE, priceEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE_PEER, peerPriceEdit.getText().toString());
                }

                // RESULT_OK is set before finish so the extras reach the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {//为婴儿的时候
            if (TextUtils.isEmpty(abortAgeEdit.getText())) {
                showMessage(abortAgeEdit.getHint().toString());
            } else if (TextUtils.isEmpty(priceEdit.getText())) {
                showMessage(priceEdit.getHint().toString());
            } else if (TextUtils.isEmpty(peerPriceEdit.getText())) {
                showMessage(peerPriceEdit.getHint().toString());
            } else if (!isValidPrice(priceEdit.getText().toString())) {
                showMessage("请输入正确的外卖价");
            } else if (!isValidPrice(peerPriceEdit.getText().toString())) {
                showMessage("请输入正确的同行价");
            } else {
                Intent intent = new Intent();
                if (isGentuan) {
                    intent.putExtra(EXTRA_START_AGE, startAgeEdit.getText().toString());
                    intent.putExtra(EXTRA_ABORT_AGE, abortAgeEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE, priceEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE_PEER, peerPriceEdit.getText().toString());
                } else {
                    intent.putExtra(EXTRA_ABORT_AGE, abortAgeEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE, priceEdit.getText().toString());
                    intent.putExtra(EXTRA_PRICE_PEER, peerPriceEdit.getText().toString());
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

}
