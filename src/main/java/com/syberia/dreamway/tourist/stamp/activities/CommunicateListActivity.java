/*
 * Shows the list of people who joined a companion trip, as passed in by the detail screen, with a
 * header giving the total head count. initData fills the list and header from the launching Intent
 * using the views found in initView, so it must run after initView.
 */
package com.syberia.dreamway.tourist.stamp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.stamp.adapter.CompanionListAdapter;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

public class CommunicateListActivity extends BaseActivity {

  /**
   * Log tag used for the list size message in initData.
   */
  private final String TAG = "CommunicateListActivityAA";

  private TextView peopleNumView;
  private ListView listView;

  private CompanionListAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_communicate_list;
  }

  @Override
  protected void initView() {
    peopleNumView = (TextView) findViewById(R.id.activity_communicate_list_tv_people);
    listView = (ListView) findViewById(R.id.activity_communicate_list_lv_list);
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    // Missing counts default to 1; haveNum only goes to the adapter, while the header shows
    // totalNum.
    ArrayList<CompanionDetail.JoinsEntity> joinsEntities =
        intent.getParcelableArrayListExtra("joinedPeople");
    int haveNum = intent.getIntExtra("haveNum", 1);
    int totalNum = intent.getIntExtra("totalNum", 1);

    adapter = new CompanionListAdapter(this, haveNum);
    // A missing list leaves the adapter empty instead of failing, and the header still shows
    // totalNum.
    if (joinsEntities != null) {
      adapter.addJoins(joinsEntities);
      LogUtil.verbose(TAG, "initData : " + joinsEntities.size());
    }
    listView.setAdapter(adapter);

    peopleNumView.setText(getString(R.string.joined_people_num, totalNum));
  }

  @Override
  protected void initListeners() {
    // The close icon only finishes this screen, so nothing is returned to the caller.
    findViewById(R.id.activity_communicate_list_iv_close)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                finish();
              }
            });
  }
}
