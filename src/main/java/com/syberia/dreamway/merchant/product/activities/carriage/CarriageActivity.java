/*
 * Edits the delivery-fee terms of a product held in a TransFee: either free delivery, or charged
 * delivery with an amount and a price for same-city and for other-city orders. initData fills the
 * form from the TransFee and a PriceBean passed in the intent; the two radio buttons are kept
 * mutually exclusive by their own listeners, and the fee radio alone controls whether the two
 * amount containers are visible. Text watchers keep the two amount fields of each city group
 * equal. Confirm writes the form back into the TransFee, returns it with RESULT_OK and finishes.
 */
package com.syberia.dreamway.merchant.product.activities.carriage;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.merchant.product.beans.TransFee;
import com.torsanor.afccutil.util.LogUtil;

public class CarriageActivity extends BaseActivity {

    /**
     * Intent extra keys: a TransFee passed in and sent back, the product unit string, and a
     * PriceBean whose name goes into the unit labels.
     */
    public static final String EXTRA_TRANS_FEE = "trans_fee";
    public static final String EXTRA_PRODUCT_UNIT = "tag_trans_product_unit";

    public static final String EXTRA_TRANS_UNIT = "trans_unit";


    private final String TAG = "CarriageActivity";

    private TextView confirmButton;

    private View sameCityContainer;
    private View diffCityContainer;

    private RadioButton freeRadio;
    private RadioButton feeRadio;

    private EditText sameFreeNum;
    private EditText sameFeeNum;

    private EditText samePrice;

    private EditText diffFreeNum;
    private EditText diffFeeNum;

    private EditText diffPrice;

    /**
     * Comes from the caller or is created in saveResult; the same object is updated in place and
     * returned.
     */
    private TransFee transFee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carriage;
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        titleView.setText("配送条件");

        confirmButton = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmButton.setText(R.string.confirm);

        sameCityContainer = findViewById(R.id.activity_carriage_ll_same);
        diffCityContainer = findViewById(R.id.activity_carriage_ll_diff);

        freeRadio = (RadioButton) findViewById(R.id.activity_carriage_rb_free);
        feeRadio = (RadioButton) findViewById(R.id.activity_carriage_rb_fee);

        sameFreeNum = (EditText) findViewById(R.id.activity_carriage_et_same_free_num);
        sameFeeNum = (EditText) findViewById(R.id.activity_carriage_et_same_fee_num);
        samePrice = (EditText) findViewById(R.id.activity_carriage_et_same_price);

        diffFreeNum = (EditText) findViewById(R.id.activity_carriage_et_diff_free_num);
        diffFeeNum = (EditText) findViewById(R.id.activity_carriage_et_diff_fee_num);
        diffPrice = (EditText) findViewById(R.id.activity_carriage_et_diff_price);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // The unit extra must be present, as indexOf is called on it directly. Only the text after
        // the first slash is kept: "price/box" becomes "box", and a value with no slash is used
        // whole.
        String productUnit = intent.getStringExtra(EXTRA_PRODUCT_UNIT);
        int start = productUnit.indexOf("/");
        if(start != -1) {
            productUnit = productUnit.substring(start + 1);
        }
        transFee = intent.getParcelableExtra(EXTRA_TRANS_FEE);

        LogUtil.verbose(TAG, "initData : " + transFee);

        if(transFee != null) {
            // Free delivery needs no more input, so only the radio is set; the amount containers
            // keep the visibility the layout gives them.
            if(transFee.sameCityFree) {
                freeRadio.setChecked(true);
            } else {
                // The charged case sets both radios and shows both containers itself, so the form
                // matches the TransFee straight away.
                feeRadio.setChecked(true);
                freeRadio.setChecked(false);
                if(diffCityContainer.getVisibility() != View.VISIBLE) {
                    diffCityContainer.setVisibility(View.VISIBLE);
                }
                if(sameCityContainer.getVisibility() != View.VISIBLE) {
                    sameCityContainer.setVisibility(View.VISIBLE);
                }
                // Both fields of each pair get the same free amount, which is the state the
                // watchers maintain; the prices go into their own fields.
                sameFreeNum.setText(transFee.sameCityFreeAmount);
                sameFeeNum.setText(transFee.sameCityFreeAmount);
                samePrice.setText(transFee.sameCityPrice);

                diffFreeNum.setText(transFee.diffCityFreeAmount);
                diffFeeNum.setText(transFee.diffCityFreeAmount);
                diffPrice.setText(transFee.diffCityPrice);

            }
        }

        // Without a PriceBean the six unit labels keep their layout text. With one, the two _2
        // labels combine its name with the unit, and the _0 and _1 labels take the unit alone.
        PriceBean priceBean = intent.getParcelableExtra(EXTRA_TRANS_UNIT);
        if(priceBean != null) {
            String name = priceBean.getName();
            ((TextView)findViewById(R.id.activity_carriage_et_same_unit_2)).setText(getString(R.string.carriage_info_unit, name, productUnit));
            ((TextView)findViewById(R.id.activity_carriage_et_diff_unit_2)).setText(getString(R.string.carriage_info_unit, name, productUnit));

            ((TextView)findViewById(R.id.activity_carriage_et_same_unit_0)).setText(getString(R.string.carriage_info_free, productUnit));
            ((TextView)findViewById(R.id.activity_carriage_et_same_unit_1)).setText(getString(R.string.carriage_info_no_free, productUnit));

            ((TextView)findViewById(R.id.activity_carriage_et_diff_unit_0)).setText(getString(R.string.carriage_info_free, productUnit));
            ((TextView)findViewById(R.id.activity_carriage_et_diff_unit_1)).setText(getString(R.string.carriage_info_no_free, productUnit));
        }

    }

    @Override
    protected void initListeners() {
        // Only confirm stores the form and sets a result; leaving any other way returns nothing
        // from this screen.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
                finish();
            }
        });

        // The two radios are kept exclusive by hand: checking one clears the other.
        freeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    feeRadio.setChecked(false);
                }

            }
        });
        // Container visibility follows the fee radio alone. Example: tapping the free row checks
        // free, whose listener clears fee, and fee's unchecked branch then hides both containers
        // with GONE.
        feeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    freeRadio.setChecked(false);
                    if(diffCityContainer.getVisibility() != View.VISIBLE) {
                        diffCityContainer.setVisibility(View.VISIBLE);
                    }
                    if(sameCityContainer.getVisibility() != View.VISIBLE) {
                        sameCityContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(diffCityContainer.getVisibility() != View.GONE) {
                        diffCityContainer.setVisibility(View.GONE);
                    }
                    if(sameCityContainer.getVisibility() != View.GONE) {
                        sameCityContainer.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Whole-row tap targets that set both radios directly instead of relying on the radio
        // listeners.
        findViewById(R.id.activity_carriage_fl_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeRadio.setChecked(true);
                feeRadio.setChecked(false);
            }
        });

        findViewById(R.id.activity_carriage_fl_fee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeRadio.setChecked(false);
                feeRadio.setChecked(true);
            }
        });

        sameFreeNum.addTextChangedListener(sameFreeWatcher);
        sameFeeNum.addTextChangedListener(sameFeeWatcher);
        diffFreeNum.addTextChangedListener(diffFreeWatcher);
        diffFeeNum.addTextChangedListener(diffFeeWatcher);
    }

    /**
     * When free is chosen only the flag changes, and any amounts and prices already in transFee
     * are sent back as they were. In the charged case the amounts are read from the free fields,
     * since the fee fields mirror them.
     */
    private void saveResult() {
        Intent intent = new Intent();
        if(transFee == null) {
            transFee = new TransFee();
        }

        if(freeRadio.isChecked()) {
            transFee.sameCityFree = true;
        } else {
            transFee.sameCityFree = false;
            transFee.sameCityFreeAmount = sameFreeNum.getText().toString();
            transFee.sameCityPrice = samePrice.getText().toString();

            transFee.diffCityFreeAmount = diffFreeNum.getText().toString();
            transFee.diffCityPrice = diffPrice.getText().toString();
        }

        LogUtil.debug(TAG, "setData: transFee:" + transFee);
        intent.putExtra(EXTRA_TRANS_FEE, transFee);
        setResult(RESULT_OK, intent);
    }

    // The watchers below keep each pair of amount fields in sync, detaching the
    // partner's watcher while writing so the update does not bounce back.
    private TextWatcher sameFreeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing 5 into the same-city free field copies 5 into the fee field while
            // the fee field's watcher is off, so this watcher is not fired again.
            sameFeeNum.removeTextChangedListener(sameFeeWatcher);
            sameFeeNum.setText(s);
            sameFeeNum.addTextChangedListener(sameFeeWatcher);
        }
    };

    private TextWatcher sameFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            sameFreeNum.removeTextChangedListener(sameFreeWatcher);
            sameFreeNum.setText(s);
            sameFreeNum.addTextChangedListener(sameFreeWatcher);
        }
    };

    /**
     * The other-city pair is built exactly like the same-city one; the watchers are fields so that
     * removeTextChangedListener receives the very instance that was added.
     */
    private TextWatcher diffFreeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            diffFeeNum.removeTextChangedListener(diffFeeWatcher);
            diffFeeNum.setText(s);
            diffFeeNum.addTextChangedListener(diffFeeWatcher);
        }
    };

    private TextWatcher diffFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            diffFreeNum.removeTextChangedListener(diffFreeWatcher);
            diffFreeNum.setText(s);
            diffFreeNum.addTextChangedListener(diffFreeWatcher);
        }
    };

}
