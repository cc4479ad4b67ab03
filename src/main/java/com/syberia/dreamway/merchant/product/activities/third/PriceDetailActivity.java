/*
 * Adds a new price detail or edits an existing one by hosting a PriceDetailForm and returning its
 * result. To edit, the launcher passes "priceDetail" and "pricePosition"; without both, the form
 * starts empty. On confirm the form builds the final PriceDetail through a callback, and the
 * activity returns it with the same position so the caller knows which entry to replace.
 */
package com.syberia.dreamway.merchant.product.activities.third;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.editor.PriceDetailForm;
import com.torsanor.afccutil.util.LogUtil;

/**
 * 添加或编辑一条价格明细的页面
 */
public class PriceDetailActivity extends BaseActivity {
    private final String TAG = PriceDetailActivity.class.getSimpleName();

    private TextView rightView;
    private int pricePosition;//所编辑价格的位置，-1表示没有传递
    private PriceDetailForm priceDetailForm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_detail;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("添加价格");
        rightView = (TextView) findViewById(R.id.common_main_header_tv_right);
        rightView.setText(R.string.confirm);
        priceDetailForm = new PriceDetailForm(findViewById(R.id.part_price_detail_ll_root), this, true);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        PriceDetail priceDetailOrginal = intent.getParcelableExtra("priceDetail");
        pricePosition = intent.getIntExtra("pricePosition", -1);
        // The form is prefilled only when both extras are present; a detail without a position is
        // treated as a new entry.
        if (priceDetailOrginal != null && pricePosition != -1) {
            priceDetailForm.setPriceDetail(priceDetailOrginal, false);
        }
    }

    @Override
    protected void initListeners() {
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        priceDetailForm.getFinalPrice(true, new PriceDetailForm.PriceDetailCallback() {
            @Override
            public void onResult(PriceDetail priceDetail) {
                Intent intent = new Intent();
                LogUtil.debug(TAG, "setData: " + priceDetail);
                // If the form hands back null, the screen closes without setting a result.
                if (priceDetail != null) {
                    intent.putExtra("priceDetail", priceDetail);
                    // The position is echoed only in edit mode, so a result without it means a new
                    // detail was added.
                    if (pricePosition != -1) {
                        intent.putExtra("pricePosition", pricePosition);
                    }
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities launched while this screen is showing are passed straight to the
        // form.
        priceDetailForm.onActivityResult(requestCode, resultCode, data);
    }
}
