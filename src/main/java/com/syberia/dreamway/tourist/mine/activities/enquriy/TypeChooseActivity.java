/*
 * Shows a single-choice list in a screen titled by the int extra "selected_type", and when the
 * header's confirm button is tapped it returns the adapter's selected name under that same key
 * with RESULT_OK. initView finds the RecyclerView; initData then reads the extra, sets the title,
 * fills the list and wires the button. setupList uses that RecyclerView, so initView has to run
 * before initData.
 */
package com.syberia.dreamway.tourist.mine.activities.enquriy;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.CityBean;
import com.syberia.dreamway.tourist.mine.adapter.ChooseAdapter;

import java.util.ArrayList;

public class TypeChooseActivity extends BaseActivity {
    private final String extraKey = "selected_type";
    private ChooseAdapter adapter;
    private RecyclerView recyclerView;
    private String[] options = new String[]{"酒店级别","旅行方式","旅行类别"};
    private int selectedType;

    private final String tag = "TypeChooseActivity";

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra indexes options, so only 0 to 2 are valid; a missing extra gives 0, the first
        // title.
        selectedType = intent.getIntExtra(extraKey,0);
        ((TextView)this.findViewById(com.syberia.dreamway.R.id.common_main_header_tv_title)).setText(options[selectedType]);
        setupList();
        setupConfirm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list;
    }

    @Override
    protected void initView() {
        ((TextView)this.findViewById(com.syberia.dreamway.R.id.common_main_header_tv_title)).setText(options[selectedType]);
        recyclerView = (RecyclerView)this.findViewById(R.id.common_list_rv_content);
    }

    protected void setupList() {
        adapter = new ChooseAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<CityBean> beans = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        list.add("三星酒店");
        list.add("四星酒店");
        list.add("五星酒店");
        list.add("六星酒店");
        // Only index 0 is built with the flag argument true; of the four entries, the other three
        // use the one-argument constructor.
        for (int i = 0 ;i<list.size();i++){
            if(i == 0){
                beans.add(new CityBean(list.get(i),true));
            }else {
                beans.add(new CityBean(list.get(i)));
            }
        }
        adapter.addItems(beans);
    }

    private void confirmSelection(){
        Intent intent = new Intent();
        // The result reuses the request key but carries a String name, not the int that was read
        // in.
        intent.putExtra(extraKey,adapter.getSelectedName());
        setResult(RESULT_OK,intent);
        finish();
    }

    protected void setupConfirm() {
        // The header's right-hand text view serves as the confirm button.
        TextView mConfirm = (TextView)this.findViewById(R.id.common_main_header_tv_right);
        mConfirm.setText(R.string.confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }
}
