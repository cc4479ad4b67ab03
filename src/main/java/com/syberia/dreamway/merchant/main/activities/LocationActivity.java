/*
 * Lets the user pick a map point for the address passed in the "location" extra, and returns that
 * point as latitude and longitude strings. init reads the extras and inflates the map only when
 * the address starts with "中国". It then seeds the coordinates from the session user info and
 * either shows the stored point or geocodes the address text asynchronously. Map taps and geocode
 * results move one shared marker and update the latitude and longitude fields. The confirm button
 * copies those fields into the result Intent and the session user info.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.torsanor.afccutil.util.LogUtil;

/**
 * 打开地图，获取位置
 */
public class LocationActivity extends BaseActivity {

    private MapView mapView;
    public static final String TAG_USE_OLD_DATE="tag_use_old_date";
    private AMap map;

    private Marker positionMarker;
    /**
     * 190 lies outside any valid coordinate, so until a stored or picked value replaces it, the
     * range check in showOrSearchPosition fails and the address is geocoded instead.
     */
    private double latitude=190;
    private double longitude=190;
    private String location;
    /**
     * Taken from the TAG_USE_OLD_DATE extra. When true, a stored session position may be shown
     * instead of searching.
     */
    private boolean useOldData;
    private final String logTag="positionInfo";
    /**
     * Decides whether the map exists at all. Every use of mapView and map is guarded by this flag.
     */
    private boolean isChinaLocation;
    TextView confirmTextView;


    @Override
    protected void init(Bundle savedInstanceState) {

        Intent i=getIntent();
        location=i.getStringExtra("location");
        useOldData = i.getBooleanExtra(TAG_USE_OLD_DATE,false);
        // The caller must supply the location extra, because startsWith is called on it directly.
        isChinaLocation=location.startsWith("中国");
        // Order matters: initViews creates map before locateAddress and bindListeners use it.
        initViews(savedInstanceState);
        locateAddress();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    private void initViews(Bundle savedInstanceState) {
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("地址认证");
        confirmTextView= (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmTextView.setText(R.string.confirm);

        // The stub is inflated only in the map case; otherwise it is left empty and mapView stays
        // null.
        ViewStub mStub= (ViewStub) findViewById(R.id.activity_location_vs_map);
        if(isChinaLocation){
            mStub.setLayoutResource(R.layout.map_2d);
            mapView = (MapView)mStub.inflate().findViewById(R.id.map_2d_map);
            mapView.onCreate(savedInstanceState);
            map = mapView.getMap();
        }
    }

    private void bindListeners() {
        if(isChinaLocation){
            map.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    latitude=latLng.latitude;
                    longitude=latLng.longitude;

                    // The first tap clears everything on the map before adding the marker; later
                    // taps just move that same marker.
                    if(positionMarker==null){
                        map.clear();
                        positionMarker=map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
                    }
                    else positionMarker.setPosition(latLng);
                }
            });

        }
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates leave as strings built by concatenation. If no point was ever chosen
                // or loaded, the placeholder goes out as "190.0".
                Intent i=new Intent();
                Category c=new Category();
                c.setClasssys0(latitude+"");
                c.setClasssys1(longitude+"");
                LogUtil.verbose(logTag,"lat:"+latitude+"lng:"+longitude);

                UserInfo2 instance = UserSession.getCurrentUserInfo();
                // amapy holds latitude and amapx longitude, matching how locateAddress reads them
                // back.
                instance.setAmapy(latitude+"");
                instance.setAmapx(longitude+"");
                i.putExtra("location",c);
                setResult(RESULT_OK,i);
                finish();
            }
        });
    }


    protected void locateAddress() {
        UserInfo2 m = UserSession.getCurrentUserInfo();
        if(isChinaLocation)
        {
            // Only non-empty stored values replace the 190 placeholders. parseDouble throws on
            // text that is not a number.
            if(!TextUtils.isEmpty(m.getAmapy())) latitude =Double.parseDouble(m.getAmapy());
            if(!TextUtils.isEmpty(m.getAmapx())) longitude=Double.parseDouble(m.getAmapx());
            LogUtil.verbose(logTag,"lat:"+latitude+"lng:"+longitude);
            LogUtil.verbose(logTag,"当前已改变经纬度："+latitude +longitude);
            // The listener is attached before showOrSearchPosition may start the asynchronous
            // query, so the callback is in place when results arrive.
            final GeocodeSearch search=new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {

                    // rCode 1000 is handled as success. The first match centres the camera at zoom
                    // 15 and places or moves the marker.
                    if(rCode==1000){

                        if(result!=null&&result.getGeocodeAddressList()!=null&&result.getGeocodeAddressList().size()>0){
                            GeocodeAddress address = result.getGeocodeAddressList().get(0);
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(address.getLatLonPoint()), 15));
                            //显示标志位置
                            if(positionMarker==null)   positionMarker=map.addMarker(new MarkerOptions().anchor(0.5f,1).
                                            icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)).
                                            position(toLatLng(address.getLatLonPoint())));

                            else  positionMarker.setPosition(toLatLng(address.getLatLonPoint()));
                        }
                        else showToast("没有搜索到相关数据，请手动选择地图点");
                        // The fields follow the marker, so a success with no match keeps an
                        // earlier marker's position. If there is no marker, the fields keep their
                        // prior values.
                        if(positionMarker!=null){
                            longitude=positionMarker.getPosition().longitude;
                            latitude=positionMarker.getPosition().latitude;
                        }

                    }else if(rCode==27)
                    {
                        // rCode 27 shows the net_no_internet message; any other code is logged and
                        // a generic message is shown.
                        showToast(getString(R.string.net_no_internet));
                    }
                    else {
                        LogUtil.verbose(logTag,"rcode:"+rCode);
                        showToast("未知异常");
                    }
                }
            });
            showOrSearchPosition(m.getAmapx(), m.getAmapy(),search);
        }else  skipMap();
    }
    /**
     * x and y are the stored longitude and latitude strings. The stored point is shown only when
     * useOldData is set, both strings are non-empty and both parsed values are within ±180. For
     * example, a stored latitude of "30.5" with an empty longitude string falls back to geocoding.
     */
    private void showOrSearchPosition(String x,String y,GeocodeSearch search){

        if(useOldData
                &&!TextUtils.isEmpty(x)
                &&!TextUtils.isEmpty(y)
                &&Math.abs(latitude)<=180
                &&Math.abs(longitude)<=180)
        {
            LogUtil.verbose(logTag,"以前位置"+latitude+"\t"+longitude);
            LatLng ll=new LatLng(latitude,longitude);
            positionMarker=map.addMarker(new MarkerOptions().anchor(0.5f,0.9f).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)).position(ll));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll,15));
        }else {
            LogUtil.verbose(logTag,"位置反查:"+location);
            // The query uses the full address text with an empty city string. Its result arrives
            // in onGeocodeSearched.
            GeocodeQuery geocode=new GeocodeQuery(location,"");
            search.getFromLocationNameAsyn(geocode);
        }
    }
    private void skipMap()
    {

    }
    private void releaseResources()
    {

    }
    /**
     * Converts the search service's point type into the map's LatLng for camera and marker calls.
     */
    private LatLng toLatLng(LatLonPoint latLonPoint)
    {
        return new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // mapView exists only in the map case, so each lifecycle forward checks the same flag.
        if(isChinaLocation)mapView.onLowMemory();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(isChinaLocation)mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(isChinaLocation)mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(isChinaLocation){
            // Lets the map save its own state into the bundle that initViews later passes to
            // mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isChinaLocation){
            mapView.onDestroy();
        }

    }

}
