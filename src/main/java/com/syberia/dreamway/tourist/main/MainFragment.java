/*
 * Hosts a three-tab screen (map, home page and nearby merchants), with each tab a child fragment
 * in one shared container. A tab's fragment is created and added the first time it is shown, and
 * after that it is only hidden or shown. On recreation, init fetches the saved children back
 * before initData shows the saved tab. The header rows open a position picker and a city picker.
 * Their results feed the map fragment's geocode, and the chosen city name is also written to the
 * header label. The header labels are held in static weak references, which onDestroy clears.
 */
package com.syberia.dreamway.tourist.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.tourist.main.activities.ChangePositionActivity;
import com.syberia.dreamway.tourist.main.activities.CityActivity;
import com.syberia.dreamway.tourist.main.activities.SearchActivity;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;
import com.syberia.dreamway.tourist.main.fragments.SurroundMerchantFragment;
import com.syberia.dreamway.tourist.main.fragments.TouristHomeFragment;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.ref.WeakReference;

public class MainFragment extends BaseFragment {
    private final String TAG = "dwMainFrag";
    /**
     * These request codes are how onActivityResult tells the position picker's result from the
     * city picker's result.
     */
    private final int REQUEST_CHANGE_POSITION = 110;
    private final int REQUEST_CHANGE_CITY = 120;
    /**
     * Result extra keys. CityListAdapter writes the same keys when it returns a chosen city.
     */
    public static final String IS_IN_CHINA_KEY = "isInChina";

    public static final String SET_CITY_KEY = "set_city";
    public static final String WHOLE_CITY_NAME_KEY = "whole_city_name";

    /**
     * Because onDestroy sets these to null, any reader must check both the reference and what it
     * points to, as onActivityResult does.
     */
    public static WeakReference<TextView> locationText;
    public static WeakReference<TextView> cityText;
    /**
     * Read only when the merchant tab is first created. A later change does not reach a merchant
     * fragment that already exists.
     */
    public static String currentCityName;

    private MapFragment mapFragment;
    private TouristHomeFragment infoFragment;
    private SurroundMerchantFragment merchantFragment;

    private View searchIcon;

    private Fragment currentFragment;
    private final int SELECTED_COLOR = 0xFF0FADDF, UNSELECTED_COLOR = 0xFF646464;

    /**
     * Index of the visible tab: 0 is the map, 1 the home page, 2 the merchants. It is restored
     * from saved state in init.
     */
    private int currentItem = 0;

    /**
     * Parallel arrays: index i gives the label and indicator of tab i, and must match the case
     * numbers in showTab.
     */
    private int[] tabTextIds = new int[]{
            R.id.fragment_dwmain_tv_map, R.id.fragment_dwmain_tv_product, R.id.fragment_dwmain_tv_merchant
    }, tabViewIds = new int[]{
            R.id.fragment_dwmain_v_map, R.id.fragment_dwmain_v_product, R.id.fragment_dwmain_v_merchant
    };

    private TextView[] tabTexts = new TextView[3];
    private View[] tabViews = new View[3];

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dwmain;
    }

    @Override
    protected void initView(View rootView) {
        searchIcon = rootView.findViewById(R.id.fragment_dwmain_iv_search);
        locationText = new WeakReference<>((TextView) rootView.findViewById(R.id.fragment_dwmain_tv_location));

        cityText = new WeakReference<>((TextView) rootView.findViewById(R.id.fragment_dwmain_tv_city));

        for (int i = 0; i < tabTextIds.length; i++) {
            tabTexts[i] = (TextView) rootView.findViewById(tabTextIds[i]);
        }

        for (int i = 0; i < tabViewIds.length; i++) {
            tabViews[i] = rootView.findViewById(tabViewIds[i]);
        }
    }

    @Override
    protected void init(View rootView, Bundle savedInstanceState) {
        // The child fragment manager re-creates saved children on its own. Fetching them back
        // under the keys written in onSaveInstanceState sets the fields, so showTab, which adds
        // only when a field is null, does not add a second copy.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("currentItem");
            FragmentManager fm = getChildFragmentManager();
            mapFragment = (MapFragment) fm.getFragment(savedInstanceState, "mMapF");
            infoFragment = (TouristHomeFragment) fm.getFragment(savedInstanceState, "mInfoF");

            merchantFragment = (SurroundMerchantFragment) fm.getFragment(savedInstanceState, "mMerchantFrag");
        }

        super.init(rootView, savedInstanceState);
    }

    @Override
    protected void initData() {
        // Shows the restored tab, or tab 0 on a fresh start.
        showTab(currentItem);
    }

    /**
     * Builds one transaction: create and add the tab's fragment if it is missing, hide the current
     * one, show this one, then commit and restyle the labels. Example: the first switch from tab 0
     * to 2 adds the merchant fragment, hides the map and shows the merchants. An index outside
     * 0..2 matches no case, so an empty transaction is committed and every label is drawn
     * unselected.
     */
    private void showTab(int which) {
        currentItem = which;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (which) {
            case 0:
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                    addFragment(mapFragment, ft);
                }
                showFragment(mapFragment, ft);
                break;
            case 1:
                if (infoFragment == null) {
                    infoFragment = new TouristHomeFragment();
                    addFragment(infoFragment, ft);
                }
                showFragment(infoFragment, ft);
                break;
            case 2:
                if (merchantFragment == null) {
                    // Gets the city name as it is at first display only.
                    merchantFragment = SurroundMerchantFragment.newInstanceByPosition(currentCityName);
                    addFragment(merchantFragment, ft);
                }
                showFragment(merchantFragment, ft);
                break;
        }
        // The commit is applied asynchronously by the fragment manager, so the fragment changes
        // take effect slightly after this call returns.
        ft.commit();
        updateTabStyles(which);
    }

    /**
     * Exactly one label gets the selected color and a visible indicator. INVISIBLE rather than
     * GONE keeps each indicator's layout space, so the tab row does not shift.
     */
    private void updateTabStyles(int which) {
        for (int i = 0; i < tabTexts.length; i++) {
            if (i == which) {
                tabTexts[i].setTextColor(SELECTED_COLOR);
                ViewUtils.setVisibilityIfChanged(tabViews[i], View.VISIBLE);
            } else {
                tabTexts[i].setTextColor(UNSELECTED_COLOR);
                ViewUtils.setVisibilityIfChanged(tabViews[i], View.INVISIBLE);
            }
        }
    }

    /**
     * Every tab shares the same container. Which one the user sees is decided only by hide and
     * show in showFragment.
     */
    private void addFragment(Fragment fragment, FragmentTransaction ft) {
        ft.add(R.id.fragment_dwmain_fl_container, fragment);

    }

    private void showFragment(Fragment fragment, FragmentTransaction fm) {
        // Asking for the fragment that is already current does nothing. Otherwise the previous
        // fragment is hidden in the same transaction, so only one is visible after the commit.
        if (currentFragment != fragment) {
            if (currentFragment != null) {
                fm.hide(currentFragment);
            }
            fm.show(fragment);
            currentFragment = fragment;
        }
    }


    /**
     * Stores each created child under the key init reads back, plus the visible tab index. The
     * index is mapped from currentFragment: map gives 0, home gives 1, anything else gives 2.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getChildFragmentManager();
        if (mapFragment != null)
            fm.putFragment(outState, "mMapF", mapFragment);
        if (infoFragment != null)
            fm.putFragment(outState, "mInfoF", infoFragment);

        if (merchantFragment != null)
            fm.putFragment(outState, "mMerchantFrag", merchantFragment);

        //记住当前显示的是哪个
        outState.putInt("currentItem", currentFragment == mapFragment ? 0 : currentFragment == infoFragment ? 1 : 2);
    }

    /**
     * A negative requestCode starts the activity without expecting a result. Any other value
     * routes the result back to onActivityResult.
     */
    private void openActivity(Class activityClass, int requestCode) {
        Intent intent = new Intent(getActivity(), activityClass);

        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.fragment_dwmain_rl_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangePositionActivity.class);
                // Passes the map fragment's buildCurrentOption value to the position picker under
                // the extra mCurrentPositionInfo.
                intent.putExtra("mCurrentPositionInfo", mapFragment.buildCurrentOption());
                startActivityForResult(intent, REQUEST_CHANGE_POSITION);
            }
        });

        rootView.findViewById(R.id.fragment_dwmain_rl_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CityActivity.class, REQUEST_CHANGE_CITY);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchActivity.class, -1);
            }
        });

        for (int i = 0; i < tabTexts.length; i++) {
            // Copied into a final local because the anonymous listener can capture only final
            // locals. Each listener keeps its own tab index.
            final int finalI = i;
            tabTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(finalI);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug(TAG, "onActivityResult: " + requestCode + ";result:" + resultCode);
        if (requestCode == REQUEST_CHANGE_CITY && resultCode == Activity.RESULT_OK && data != null) {
            // Defaults to true, so a result without the flag is treated as inside China.
            boolean isInChina = data.getBooleanExtra(IS_IN_CHINA_KEY, true);
            LogUtil.verbose(TAG, "isInChina:" + isInChina);
            if (isInChina) {
                String city = data.getStringExtra(SET_CITY_KEY), quryName = data.getStringExtra(WHOLE_CITY_NAME_KEY);
                LogUtil.verbose(TAG, city + ";全名：" + quryName);
                if (city != null) {
                    if (cityText != null && cityText.get() != null) {
                        cityText.get().setText(city);
                    }
                    // Geocodes by the whole name when one was sent, otherwise by the short name.
                    // Example: prefix "A" with district "B" arrives as whole name "AB", and "AB"
                    // is geocoded.
                    mapFragment.geocode(quryName != null ? quryName : city, null);
                }
            } else {
                showToast(R.string.unsupport_other_country);

            }
        } else if (requestCode == REQUEST_CHANGE_POSITION && resultCode == Activity.RESULT_OK && data != null) {
            boolean isInChina = data.getBooleanExtra(IS_IN_CHINA_KEY, true);
            LogUtil.verbose(TAG, "isInChina:" + isInChina);
            if (isInChina) {
                LatLonPoint p = data.getParcelableExtra("position");
                if (p != null) {
                    // A null name with a point asks the map fragment to geocode from coordinates
                    // instead.
                    mapFragment.geocode(null, p);
                }
            } else {
                showToast(R.string.unsupport_other_country);

            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.verbose(TAG, "onDestroy");
        // Cleared here so static readers no longer reach labels from a destroyed view.
        locationText = null;
        cityText = null;
        super.onDestroy();
    }

}
