/*
 * Lets the user pick a position, either from a stored search history or from input tips searched
 * within the chosen city, and returns it as the activity result. The history is a JSON list kept
 * in user preferences under "sp_search_position". initData loads it into positionList,
 * savePosition moves a picked entry to the front and writes it back, and the clear item wipes both
 * the list and the stored key. The city shown above the input starts as MapFragment.city and can
 * be replaced through CityActivity. That city prefixes every tips query, and CityActivity's
 * "isInChina" flag travels back with the chosen position.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.main.adapter.LatLngAdapter;
import com.syberia.dreamway.tourist.main.beans.LatLngOption;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.UserSpUtil;
import com.syberia.dreamway.utils.location.InputTipsHelper;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
    获取当前更改城市的 activity
 */
public class ChangePositionActivity extends BaseActivity {

    /**
     * Matches the CityActivity result in onActivityResult.
     */
    private final int requestCodeCity=300;
    private Context context;
    private EditText searchInput;
    private View clearButton;
    private ListView positionListView;
    private TextView cityNameText;
    private View cityView;

    private ArrayList<LatLngOption> positionList;
    private LatLngAdapter positionAdapter;
    private final String logTag="ChangePositionActivity";
    private String currentCity;
    /**
     * Starts true and changes only when CityActivity returns a result; it is passed back with
     * every chosen position.
     */
    private boolean inChina=true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_position;
    }

    @Override
    protected void initView() {
        context=this;
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("我的位置");
        searchInput=(EditText)findViewById(R.id.activity_change_position_et_input);
        clearButton=findViewById(R.id.activity_change_position_iv_clear);
        positionListView=(ListView)findViewById(R.id.activity_change_position_lv_cities);
        cityView=findViewById(R.id.activity_change_position_rl_city);
        cityNameText=(TextView)findViewById(R.id.activity_change_position_tv_city);
    }

    @Override
    protected void initData() {
        // The caller's current position is handed to the adapter along with the list.
        LatLngOption mCurrentPosition=getIntent().getParcelableExtra("mCurrentPositionInfo");
        positionAdapter=new LatLngAdapter(this,mCurrentPosition);
        positionListView.setAdapter(positionAdapter);
        Type listType=new TypeToken<List<LatLngOption>>(){}.getType();
        // With nothing stored, the default "[]" parses to an empty list. The null check below
        // covers a parse that returns null, so positionList is never null after initData.
        String positionJson=UserSpUtil.getUserSpValue(this,"sp_search_position","[]");
        positionList=(ArrayList<LatLngOption>)DataParser.INSTANCE.fromJsonType(positionJson,listType);
        LogUtil.verbose(logTag,"json"+positionJson+"\n"+positionList);
        if (positionList==null){
            positionList=new ArrayList<LatLngOption>();
        }
        positionAdapter.setOptions(positionList);
        // MapFragment.city is a static field, and an empty string stands in when it is null so the
        // label never shows "null".
        currentCity=MapFragment.city==null?"":MapFragment.city;
        cityNameText.setText(currentCity);


    }

    /**
     * 这里的位置保存目前只保存LatLngOption
     */
    private void savePosition(LatLngOption option) {
        // The province is cleared before the duplicate check and before saving, so entries written
        // here carry no province.
        if (!TextUtils.isEmpty(option.getProvince())) {
            option.setProvince(null);
        }
        // Removing and reinserting at index 0 moves a repeated pick to the front instead of
        // duplicating it. Example: with history [A, B], picking B gives [B, A]. Whether two
        // options match is decided by LatLngOption.equals.
        if (positionList.contains(option)){
            positionList.remove(option);
        }
       positionList.add(0,option);
        Gson gson=new Gson();
        Type type=new TypeToken<List<LatLngOption>>(){}.getType();
        // The whole list is serialized again and overwrites the stored value on each pick.
        String json=gson.toJson(positionList,type);
        LogUtil.verbose(logTag,"json:"+json);
        UserSpUtil.putUserSpValue(this,"sp_search_position",json);
    }


    @Override
    protected void initListeners() {

        positionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clear row empties the adapter, the in-memory history and the stored key, and
                // the screen stays open.
                if (positionAdapter.isClearItem(position)) {
                    // 如果点击了清除按钮，那么不关闭，进行数据清除
                    positionAdapter.setOptions(null);
                    positionList.clear();
                    UserSpUtil.removeUserSpValue(context, "sp_search_position");
                } else {
                    // The result carries the current inChina flag and the option's LatLngPoint,
                    // and the history is saved before finish().
                    Intent i = new Intent();
                    LatLngOption option = positionAdapter.getOption(position);
                    i.putExtra("isInChina", inChina);
                    i.putExtra("position", option.getLatLngPoint());
                    savePosition(option);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CityActivity.class);
                // Started for a result so onActivityResult can receive "set_city" and "isInChina".
                startActivityForResult(intent, requestCodeCity);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 判断一下输入，当空的时候直接退出清空，并且展示历史记录

                if (s.length() == 0) {
                    // Empty input hides the clear button and shows the history again. The
                    // adapter's second argument is 1 here and 2 for tips, which keeps the two
                    // lists apart.
                    clearButton.setVisibility(View.GONE);
                    positionAdapter.setOptions(positionList,1);

                } else {
                    // The visibility check skips a redundant setVisibility call on every
                    // keystroke.
                    if (clearButton.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /**
                 * 判断是否是“搜索”，这个是根据你的“软键盘”上的“ime”设置的。
                 */
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(searchInput.getText())) {

                        // The query is the displayed city followed by the input. Example: city
                        // "广州" and input "天河" give "广州天河".
                        InputTipsHelper.searchTips(context,
                                cityNameText.getText()+searchInput.getText().toString(),"",
                                new InputTipsHelper.TipsCallback() {
                                    @Override
                                    public void onTipsFound(List<LatLngOption> tipList) {
                                        positionAdapter.setOptions(tipList, 2);
                                    }

                                    @Override
                                    public void onError(String reason) {

                                        showToast(reason == null ? "没有搜索到位置" : reason);
                                    }
                                });

                    }else {
                        showToast("请输入当前所在位置");
                    }
                    // Returning true consumes the search action, including for empty input. Any
                    // other editor action returns false and keeps its default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        
        // A cancelled result or null data leaves the city and flag unchanged. inChina is updated
        // before set_city is checked, so it changes even when no city name comes back.
        if (requestCode==requestCodeCity&&resultCode==RESULT_OK&&data!=null){
            inChina=data.getBooleanExtra("isInChina",true);
            currentCity=data.getStringExtra("set_city");
            LogUtil.verbose(logTag, currentCity ==null?"没有接受到值":currentCity);
            if (currentCity !=null) {
                cityNameText.setText(currentCity);
            }
        }
    }

}
