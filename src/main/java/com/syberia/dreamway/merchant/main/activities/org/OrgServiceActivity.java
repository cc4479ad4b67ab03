/*
 * Lets the merchant pick service-scope paths from two selectable lists and saves the choice; each
 * list is shown or hidden by its own checkbox. initData pre-selects both adapters from a copy of
 * the session's scope, and unchecking a box hides its list and clears its selection. On confirm,
 * the selected paths of both adapters are joined with commas into a "scope" parameter and sent
 * through MerchantSettingsPresenter, with the path list passed as the request tag. onResult stores
 * that tag as the new scope in UserSession and closes with RESULT_OK, while onFailed re-enables
 * the confirm button.
 */
package com.syberia.dreamway.merchant.main.activities.org;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.main.adapter.ServiceSelectAdapter;
import com.syberia.dreamway.merchant.presenter.MerchantSettingsPresenter;
import com.syberia.dreamway.views.FullListView;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrgServiceActivity extends BaseActivity<MerchantSettingsPresenter> implements StateCallback<Object> {

    private final String TAG = "OrgServiceActivity";

    private CheckBox includeCheckBox;
    private CheckBox concludeCheckBox;
    private View includeLayout;
    private View concludeLayout;
    private FullListView includeListView;
    private FullListView concludeListView;

    private TextView confirmView;

    private ServiceSelectAdapter includeAdapter;
    private ServiceSelectAdapter concludeAdapter;

    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_org_service;
    }

    @Override
    protected void initView() {
        ((ScrollView) findViewById(R.id.activity_org_service_sv_scroll)).smoothScrollTo(0,0);
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("设置服务范围");
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);

        concludeListView = (FullListView) findViewById(R.id.activity_org_service_flv_conclude);
        includeListView = (FullListView) findViewById(R.id.activity_org_service_flv_include);
        includeCheckBox = (CheckBox) findViewById(R.id.activity_org_service_tb_include);
        concludeCheckBox = (CheckBox) findViewById(R.id.activity_org_service_tb_conclude);
        includeLayout = findViewById(R.id.activity_org_service_ll_include);
        concludeLayout = findViewById(R.id.activity_org_service_ll_conclude);
    }

    @Override
    protected void initData() {
        // The activity passes itself to the presenter; its StateCallback methods, onResult and
        // onFailed, end each submit.
        presenter = new MerchantSettingsPresenter(this);

        // Both lists use the same adapter class, built with type 1 for include and 2 for conclude.
        includeAdapter = new ServiceSelectAdapter(this, 1);
        includeListView.setAdapter(includeAdapter);
        concludeAdapter = new ServiceSelectAdapter(this, 2);
        concludeListView.setAdapter(concludeAdapter);

        ArrayList<String> paths = null;
        if(UserSession.getCurrentUserInfo().getScope() != null) {
            // ArrayList.clone gives a shallow copy, so the session's own list is not the one
            // handed to the adapters. A null scope leaves paths null and skips all pre-selection.
            paths = (ArrayList<String>) UserSession.getCurrentUserInfo().getScope().clone();
        }
        if(paths != null) {
            // The alert is hidden only when the first entry is non-empty, so a list like [""]
            // keeps it shown.
            if(paths.size() != 0 && !TextUtils.isEmpty(paths.get(0))) {
                findViewById(R.id.activity_org_service_ll_unsearch_alert).setVisibility(View.GONE);
            }
            // The boolean from selectPaths decides the checkbox state and the visibility of this
            // adapter's list.
            if (includeAdapter.selectPaths(paths)) {
                includeCheckBox.setChecked(true);
            } else {
                includeCheckBox.setChecked(false);
                includeLayout.setVisibility(View.GONE);
            }
            if (concludeAdapter.selectPaths(paths)) {
                concludeCheckBox.setChecked(true);
                concludeLayout.setVisibility(View.VISIBLE);
            } else {
                concludeCheckBox.setChecked(false);
            }
        }

    }

    @Override
    protected void initListeners() {
        includeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    includeLayout.setVisibility(View.VISIBLE);
                } else {
                    includeLayout.setVisibility(View.GONE);
                    // Clearing on uncheck keeps hidden choices out of submit, which reads both
                    // adapters whatever the checkbox state.
                    includeAdapter.clearSelection();
                }
            }
        });

        concludeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    concludeLayout.setVisibility(View.VISIBLE);
                } else {
                    concludeLayout.setVisibility(View.GONE);
                    concludeAdapter.clearSelection();
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until a failure path calls onSubmitFailed, which
                // blocks repeated submits while a request is pending. On success the activity
                // finishes instead.
                confirmView.setClickable(false);
                submit();
            }
        });
    }

    private void submit() {
        ArrayList<String> paths = includeAdapter.getSelectedPaths();
        // The include selections come first, followed by the conclude selections.
        paths.addAll(concludeAdapter.getSelectedPaths());

        LogUtil.verbose(TAG, paths.toString());

        if(paths.size() != 0) {
            StringBuilder rec = new StringBuilder();
            // For example, paths ["a","b"] build "a,b,", and the trailing comma is then removed,
            // giving "a,b".
            for (int i = 0; i < paths.size(); i++) {
                rec.append(paths.get(i)).append(",");
            }
            // The size check above guarantees at least one appended comma, so this always removes
            // a comma and never runs on an empty builder.
            rec.deleteCharAt(rec.length() - 1);

            Map<String, String> params = new HashMap<>();
            params.put("scope", rec.toString());
            showLoading();
            presenter.setParams(params);

            // The list travels as the tag so that onResult can store the paths that were
            // submitted.
            presenter.loadDataWithTag(paths);
        } else {
            // An empty selection never reaches the presenter. The button is re-enabled and a
            // prompt is shown.
            onSubmitFailed("请先设置服务范围");
        }
    }

    private void onSubmitFailed(String msg) {
        confirmView.setClickable(true);
        // A null message falls back to the upload_fail string.
        showToast(msg == null ? getString(R.string.upload_fail) : msg);
    }

    private void onSaveSuccess(ArrayList<String> paths) {
        LogUtil.debug(TAG, "next: " + paths);

        // The scope is replaced before saveInfoEternal so that the persisted info includes it.
        UserSession.getCurrentUserInfo().setScope(paths);
        UserSession.saveInfoEternal(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailed(int errorType, Object obj, String msg) {
        hideLoading();
        // The message argument is ignored, and passing null makes onSubmitFailed show the generic
        // upload_fail text.
        onSubmitFailed(null);
    }

    @Override
    public void onResult(int errorType, Object tag, Object obj) {
        hideLoading();
        // The tag is cast back to the ArrayList<String> type that submit passed to
        // loadDataWithTag.
        onSaveSuccess((ArrayList<String>) tag);
    }

}
