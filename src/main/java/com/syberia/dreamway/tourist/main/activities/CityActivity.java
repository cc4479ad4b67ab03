/*
 * Lets the user pick a city and returns it to the caller as "set_city", "whole_city_name" and
 * "isInChina". A ViewPager holds two InlandFragment pages, created with "1" and "36". The inside
 * and outside rows switch between them, and every page change recolors the tabs through
 * updateTabs. The current-location row returns MapFragment.city directly. Results from
 * SearchCityActivity or under CityListAdapter.REQUEST_CITY_DETAIL are forwarded unchanged through
 * returnResult, which also closes this screen.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.adapter.FragmentListPagerAdapter;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.main.adapter.CityListAdapter;
import com.syberia.dreamway.tourist.main.fragments.InlandFragment;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

public class CityActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView outsideTab;
    private View outsideIndicator;
    private TextView insideTab;
    private View insideIndicator;
    /**
     * Identifies the SearchCityActivity result in onActivityResult.
     */
    private final int requestCodeSearch=100;
    private TextView currentCityText;
    private Context context;
    private final String logTag="cityActivity";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initView() {
        context=this;
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("城市选择");
        viewPager=(ViewPager)findViewById(R.id.activity_city_vp_cities);
        outsideTab=(TextView)findViewById(R.id.activity_city_tv_outside);
        outsideIndicator=findViewById(R.id.activity_city_v_outside);
        insideTab=(TextView)findViewById(R.id.activity_city_tv_inside);
        insideIndicator=findViewById(R.id.activity_city_v_inside);
        currentCityText=(TextView)findViewById(R.id.activity_city_tv_current);
    }

    @Override
    protected void initData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Page index 0 belongs to the inside tab and index 1 to the outside tab. The tab click
        // handlers and updateTabs both depend on this order.
        fragments.add(InlandFragment.newInstance("1"));
        fragments.add(InlandFragment.newInstance("36"));
        FragmentListPagerAdapter pagerAdapter = new com.syberia.dreamway.adapter.FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // The placeholder text is also the sentinel checked in the location click handler, so the
        // two strings must stay identical.
        currentCityText.setText(MapFragment.city !=null?MapFragment.city :"未获取到地理位置");
    }


    @Override
    protected void initListeners() {
        findViewById(R.id.activity_city_rl_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing against the placeholder tells whether a location was ever obtained.
                if (currentCityText.getText().toString().equals("未获取到地理位置")) {
                    showToast("未获取到地理位置，请手动选择位置");
                } else {

                    Intent intent = new Intent();
                    // The location row sets no "isInChina" extra. ChangePositionActivity's
                    // getBooleanExtra default then reads it as true.
                    intent.putExtra("set_city", currentCityText.getText().toString());
                    intent.putExtra("whole_city_name", currentCityText.getText().toString());

                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });

        findViewById(R.id.activity_city_fl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,SearchCityActivity.class);
                startActivityForResult(i,requestCodeSearch);
            }
        });

        findViewById(R.id.activity_city_rl_inside).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Switching pages fires onPageSelected, which updates the tab colors; tapping the
                // tab that is already selected does nothing.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        findViewById(R.id.activity_city_rl_outside).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // updateTabs is called only from onPageSelected, so the tab colors change only on a page
        // switch.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {

            }

            public void onPageSelected(int position) {
                updateTabs(position);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTabs(int position){
        int color_blue_0fadff;
        int color_32;
        // Context.getColor(int) exists only from API 23, so older devices read the colors through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            color_blue_0fadff = getColor(R.color.color_blue_0fadff);
            color_32 = getColor(R.color.color_32);
        } else {
            color_blue_0fadff = getResources().getColor(R.color.color_blue_0fadff);
            color_32 = getResources().getColor(R.color.color_32);
        }
        // Position 0 highlights the inside tab, and any other position highlights the outside tab.
        if (position == 0) {
            insideTab.setTextColor(color_blue_0fadff);
            outsideTab.setTextColor(color_32);
            insideIndicator.setVisibility(View.VISIBLE);
            outsideIndicator.setVisibility(View.GONE);
        } else {
            insideTab.setTextColor(color_32);
            outsideTab.setTextColor(color_blue_0fadff);
            outsideIndicator.setVisibility(View.VISIBLE);
            insideIndicator.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.verbose(logTag,"获取到数据");
        // A search result is forwarded only when "set_city" is present. The whole name falls back
        // to the city when absent, and inChina defaults to true.
        if (requestCodeSearch==requestCode&&resultCode==RESULT_OK){
            if (data!=null){

                boolean inChina=data.getBooleanExtra("isInChina",true);
                String city=data.getStringExtra("set_city");
                String selectName=data.getStringExtra("whole_city_name");
                LogUtil.verbose(logTag,city+"\t"+selectName);
                if (city !=null){
                    returnResult(city,selectName!=null?selectName:city,inChina);
                }
            }
            
        } else if (requestCode==CityListAdapter.REQUEST_CITY_DETAIL&&resultCode==RESULT_OK&&data!=null){
            // Results under REQUEST_CITY_DETAIL are passed upward the same way.
            boolean inChina=data.getBooleanExtra("isInChina",true);
            String city=data.getStringExtra("set_city");
            String wholeName=data.getStringExtra("whole_city_name");
            LogUtil.verbose(logTag,"cityActivity:whole\t"+wholeName);
            if (city!=null){
                returnResult(city,wholeName!=null?wholeName:city,inChina);

            }
        }
    }

    /**
     * Sends the three extras back to the caller and finishes, so one pick closes the whole
     * selection flow at this level.
     */
    private void returnResult(String city,String whole,boolean inChina){
        Intent i=new Intent();
        i.putExtra("isInChina",inChina);
        i.putExtra("set_city",city);

        i.putExtra("whole_city_name",whole);
        setResult(RESULT_OK,i);

        finish();
    }


}
