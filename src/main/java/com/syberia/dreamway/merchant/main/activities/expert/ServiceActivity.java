/*
 * Edits and saves a fee value for each service in the session user's scope list. The adapter is
 * filled from that list, the current values are requested from the presenter, and
 * onMerchantsLoaded writes each returned value into the row at the same index. On save every row
 * must be non-empty; each row's title is mapped to a fixed parameter key and the map goes to
 * updateMerchantInfo together with the session username and passwd. onClear finishes with
 * RESULT_OK, and onError re-enables the save button.
 */
package com.syberia.dreamway.merchant.main.activities.expert;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.MerchantCallback;
import com.syberia.dreamway.manager.FullLinearLayoutManager;
import com.syberia.dreamway.merchant.main.adapter.FeeStandardAdapter;
import com.syberia.dreamway.merchant.main.upload.MerchantInfo;
import com.syberia.dreamway.presenter.MerchantInfoPresenter;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceActivity extends BaseActivity<MerchantInfoPresenter> implements MerchantCallback {

    private final String TAG = "ServiceActivity";


    private RecyclerView recyclerView;
    /**
     * Kept as a field because rows are read and written directly through its child views by index,
     * not through the adapter.
     */
    private FullLinearLayoutManager layoutManager;

    private View saveButton;
    /**
     * Index i of this list is used as child index i in fillScopeField, so the row order must match
     * the list order.
     */
    private ArrayList<String> scopeList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("服务收费标准");
        recyclerView = (RecyclerView) findViewById(R.id.activity_service_rv_content);
        saveButton = findViewById(R.id.activity_service_btn_save);
    }

    @Override
    protected void initData() {
        presenter = new MerchantInfoPresenter(this);

        layoutManager = new FullLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        FeeStandardAdapter mAdapter = new FeeStandardAdapter(this);
        recyclerView.setAdapter(mAdapter);

        scopeList = UserSession.getCurrentUserInfo().getScope();
        // A null scope list gives the adapter no rows, and onMerchantsLoaded then shows the
        // no-scope toast.
        if (scopeList != null)
            mAdapter.addServices(scopeList);



        // Runs after the adapter is set; the reply arrives asynchronously in onMerchantsLoaded.
        loadServiceScope();

    }

    public void loadServiceScope() {
        presenter.loadMerchantInfo(UserSession.getCurrentUserInfo().getUid());
    }


    /**
     * The substring checks run in a fixed order and the first match wins; each key is the same one
     * collectField uses, so loaded and submitted values line up. A null value leaves the row's
     * text untouched, and a name matching no branch is skipped.
     */
    private void fillScopeField(int index, String service, Map<String, MerchantInfo> object) {

        if (service.contains("咨询师")) {
            String text = getScopeValue(object, "zixunshi");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        } else if (service.contains("策划师")) {
            String text = getScopeValue(object, "cehuashi");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        }  else if (service.contains("出境游")) {
            String text = getScopeValue(object, "chujinyou");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        }    else if (service.contains("导游")) {
            String text = getScopeValue(object, "daoyou");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        }   else if (service.contains("领队")) {
            String text = getScopeValue(object, "lingdui");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        }  else if (service.contains("代租车")) {
            String text = getScopeValue(object, "daizuche");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        } else if (service.contains("代订票")) {
            String text = getScopeValue(object, "daidingpiao");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        }  else if (service.contains("代订房")) {
            String text = getScopeValue(object, "daidingfang");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        } else if (service.contains("其他代理")) {
            String text = getScopeValue(object, "qitadaili");
            if (text != null) {
                View childView = layoutManager.getChildAt(index);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                editText.setText(text);
            }
        }
    }


    /**
     * Returns the entry's getV value, or null when the map has no entry for that key.
     */
    private String getScopeValue(Map<String, MerchantInfo> object, String scope) {
        LogUtil.verbose(TAG, "getText: " + (scope == null) + ";" + scope);
        MerchantInfo field = object.get(scope);
        return field  != null ? field .getV() : null;
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.activity_service_btn_save:
                submit();
                break;

        }
    }

    private void submit() {
        // Nothing is sent unless checkAllFilled passes.
        if (checkAllFilled()) {

            // Stays unclickable until onError re-enables it; on success the screen finishes
            // instead.
            saveButton.setClickable(false);

            Map<String, String> map = new HashMap<>();
            map.put("username", UserSession.getCurrentUserInfo().getUsername());
            map.put("passwd", UserSession.getCurrentUserInfo().getPasswd());


            // Each row's title decides its key in collectField; a row whose title matches none of
            // the known substrings is left out of the map.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View childView = layoutManager.getChildAt(i);
                TextView textView = (TextView) childView.findViewById(R.id.view_required_edit_view_tv_title);
                EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
                collectField(textView, editText, map);
            }

            // only the keys are logged so the password stays out of the log
            LogUtil.verbose(TAG, "submit : parms:" + map.keySet());

            showLoading();
            presenter.updateMerchantInfo(map);
        }
    }

    /**
     * Stops at the first empty row and toasts its title. With no child rows it returns true.
     */
    private boolean checkAllFilled() {
        boolean result = true;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View childView = layoutManager.getChildAt(i);
            EditText editText = (EditText) childView.findViewById(R.id.view_required_edit_view_et_content);
            if (TextUtils.isEmpty(editText.getText())) {
                TextView textView = (TextView) childView.findViewById(R.id.view_required_edit_view_tv_title);
                showToast("请完善" + textView.getText());
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Checks run in a fixed order and the first matching substring decides the key; two rows that
     * map to the same key leave only the later row's text in the map.
     */
    private void collectField(TextView textView, EditText editText, Map<String, String> map) {
        String title = textView.getText().toString();
        String text = editText.getText().toString();

        LogUtil.verbose(TAG, title);

        if (title.contains("咨询师")) {
            map.put("zixunshi", text);
        } else if (title.contains("策划师")) {
            map.put("cehuashi", text);
        } else if (title.contains("出境游"))  {
            map.put("chujinyou", text);
        } else if (title.contains("导游"))   {
            map.put("daoyou", text);
        } else if (title.contains("领队"))   {
            map.put("lingdui", text);
        } else if (title.contains("代租车"))  {
            map.put("daizuche", text);
        } else if (title.contains("代订票"))  {
            map.put("daidingpiao", text);
        } else if (title.contains("代订房"))   {
            map.put("daidingfang", text);
        } else if (title.contains("其他代理"))    {
            map.put("qitadaili", text);
        }
    }

    /**
     * Fills rows only when both the reply and the scope list exist. Otherwise it toasts only if
     * the session scope is null or empty, so a null reply with a non-empty scope shows nothing.
     */
    @Override
    public void onMerchantsLoaded(Map<String, MerchantInfo> data) {

        if (data != null && scopeList != null) {
            for (int i = 0; i < scopeList.size(); ++i) {
                fillScopeField(i, scopeList.get(i), data);
            }
        } else {
            if (UserSession.getCurrentUserInfo().getScope() == null || UserSession.getCurrentUserInfo().getScope().size() == 0)
                showToast("没有设置服务范围");
        }

    }

    /**
     * Every state code leads to the same load-failure toast.
     */
    @Override
    public void onStateChanged(int code) {
        showToast("获取服务收费标准失败");
    }

    /**
     * Treated as a successful save: hides the loading view, returns RESULT_OK and closes.
     */
    @Override
    public void onClear() {
        hideLoading();

        showToast("上传成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError(String message) {
        hideLoading();
        saveButton.setClickable(true);

        showToast(message == null ? "上传失败，请重试" : message);
    }
}
