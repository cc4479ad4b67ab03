/*
 * Lets the user pick service scope entries in an AgentSelectAdapter list and saves them. initData
 * copies the session's current scope into oldScope and preselects it. Confirm disables the button,
 * and if anything is selected, uploadScope sends up to two requests: one clearing each deselected
 * type with an empty field, and one carrying the new selection joined by commas. onResult stores
 * the tag list in UserSession and closes with RESULT_OK; failures re-enable the button.
 */
package com.syberia.dreamway.merchant.main.activities.expert;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.main.adapter.AgentSelectAdapter;
import com.syberia.dreamway.merchant.presenter.MerchantSettingsPresenter;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ExpertServiceActivity extends BaseActivity<MerchantSettingsPresenter> implements StateCallback<Object> {
    /**设置服务范围---完成*/
    private TextView confirmView;
    /**服务范围列表显示*/
    private ListView scopeList;
    /**服务范围适配器*/
    private AgentSelectAdapter scopeAdapter;
    /**选择的类型*/
    private int selectedType;
    /**旧的服务范围*/
    private ArrayList<String> oldScope;
    /**服务范围的日志标签*/
    private final String logTag = "serviceResult";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_service;
    }

    @Override
    protected void initView() {
        scopeList = (ListView) findViewById(R.id.activity_expert_service_flv_content);
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("设置服务范围");
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);
    }

    @Override
    protected void initData() {
        presenter = new MerchantSettingsPresenter(this);
        scopeAdapter = new AgentSelectAdapter(this);
        scopeList.setAdapter(scopeAdapter);
        // selectedType is read here but only used in a log line.
        selectedType = getIntent().getIntExtra("selected", 0);
        ArrayList<String> select = UserSession.getCurrentUserInfo().getScope();
        if (select != null) {
            // The "not set" alert is hidden only when the first stored entry is non-empty; a list
            // like [""] keeps it visible.
            if (select.size() != 0 && !TextUtils.isEmpty(select.get(0))) {
                LogUtil.verbose(logTag, "initData : Gone;" + select.size());
                findViewById(R.id.activity_expert_service_ll_unsearch_alert).setVisibility(View.GONE);
            }
            oldScope = new ArrayList<>();
            // oldScope is a separate list, so the removeAll in uploadScope does not change the
            // session's scope list.
            oldScope.addAll((Collection<? extends String>) select.clone());
            scopeAdapter.selectPaths(select);
        } else {
            oldScope = new ArrayList<>();
        }
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps; it is re-enabled on an empty selection or on
                // upload failure.
                confirmView.setClickable(false);
                confirmSelection();
            }
        });
    }

    private void confirmSelection() {
        ArrayList<String> selected = scopeAdapter.getSelectedPaths();
        if(selected.size() != 0) {
            uploadScope();
        } else {
            confirmView.setClickable(true);
            showMessage("请先设置服务范围");
        }
    }

    private void uploadScope() {
        showLoading(getString(R.string.updating_information));
        ArrayList<String> selected = scopeAdapter.getSelectedPaths();
        //去除相同类型标准
        if (oldScope != null) {
            // Leaves only the deselected entries. For example, old [A, B] with selected [B, C]
            // gives oldScope [A], so only A is cleared. oldScope is changed in place, so a retry
            // after a failure compares against this reduced list.
            oldScope.removeAll(selected);
        }
        LogUtil.verbose(logTag, "status:" + selectedType);
        //提交已取消的服务类型
        if(oldScope.size() != 0) {
            Map<String, String> params = new HashMap<>();
            // The clearing request carries the session username and password with the per-type
            // keys.
            params.put("username", UserSession.getCurrentUserInfo().getUsername());
            params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
            for (String type : oldScope) {
                putScopeParam(type, params);
            }
            LogUtil.verbose(logTag, "params:" + params.keySet());
            presenter.updateSettings(params);
        }
        //提交当前选择的服务范围
        StringBuilder sb = new StringBuilder();
        // Joins with commas and then drops the trailing one, so [A, B] becomes "A,B," and then
        // "A,B". This needs at least one entry, which confirmSelection guarantees; with none,
        // deleteCharAt(-1) would throw.
        for (int i = 0; i < selected.size(); i++) {
            sb.append(selected.get(i)).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        Map<String, String> scopeParams = new HashMap<>();
        scopeParams.put("scope", sb.toString());
        presenter.setParams(scopeParams);
        // The selected list is passed as the tag that onResult later casts and saves.
        presenter.loadDataWithTag(selected);
    }

    private void putScopeParam(String scope, Map<String, String> params) {
        // Checks run in this order and the first matching substring picks the single key set to
        // empty. A type matching none of them adds nothing.
        if (scope.contains("咨询师")) {
            params.put("zixunshi", "");
        } else if (scope.contains("策划师")) {
            params.put("cehuashi", "");
        } else if (scope.contains("出境游")) {
            params.put("chujinyou", "");
        } else if (scope.contains("导游")) {
            params.put("daoyou", "");
        } else if (scope.contains("领队")) {
            params.put("lingdui", "");
        } else if (scope.contains("代租车")) {
            params.put("daizuche", "");
        } else if (scope.contains("代订票")) {
            params.put("daidingpiao", "");
        } else if (scope.contains("代订房")) {
            params.put("daidingfang", "");
        } else if (scope.contains("其他代理")) {
            params.put("qitadaili", "");
        }
    }

    private void onUploadFailed() {
        // onFailed has already hidden the loading view, so hiding it again here does no harm.
        hideLoading();
        confirmView.setClickable(true);
        showToast(R.string.upload_fail);
    }

    private void onUploadSuccess(ArrayList<String> next) {
        LogUtil.debug(logTag, "next: " + next);
        // Updates the in-memory session and then persists it, so the new scope outlives this page.
        UserSession.getCurrentUserInfo().setScope(next);
        UserSession.saveInfoEternal(this);
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    public void onFailed(int state, Object tag, String reason) {
        hideLoading();
        LogUtil.verbose(logTag, reason == null ? "服务范围上传失败" : reason);
        onUploadFailed();
    }

    @Override
    public void onResult(int state, Object tag, Object data) {
        hideLoading();
        // Every onResult call is treated as success and requires the tag to be an
        // ArrayList<String>.
        onUploadSuccess((ArrayList<String>) tag);
    }
}
