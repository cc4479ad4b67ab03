/*
 * Shows the user's position and nearby people and businesses on an AMap 2D map inside a fragment.
 * A LocationHelper fix, or a reverse geocode when the fix lacks address parts, updates the shared
 * city and address text in MainFragment, posts city and "longitude,latitude" events, places the
 * location marker, moves the camera and asks MapPresenter for nearby points. The presenter answers
 * through onData, which fills the two count labels and starts MarkerLoader on TaskExecutor.
 * MarkerLoader builds MarkerOptions off the main thread and hands them to markerHandler, which
 * adds them to the map. Each profile marker's title holds a JSON string that the info-window
 * adapter and the info-window click handler parse to show the profile and open a WebTitleActivity
 * page.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.CityName;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.DataCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.presenter.MapPresenter;
import com.syberia.dreamway.tourist.fragment.ContentFragment;
import com.syberia.dreamway.tourist.main.MainFragment;
import com.syberia.dreamway.tourist.main.activities.SurroundMerchantActivity;
import com.syberia.dreamway.tourist.main.beans.LatLngOption;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.TaskExecutor;
import com.syberia.dreamway.utils.location.LocationHelper;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图
 */
public class MapFragment extends BaseFragment<MapPresenter> implements DataCallback {
    /**
     * Last city name chosen by updateCity, which tries city, then province, then district; it is
     * static, so it outlives this fragment and other classes can read it.
     */
    public static String city = null;
    private final String logTag = "mapfragment";
    /**
     * Keys of the JSON object that MarkerLoader stores as a marker title and that the info-window
     * adapter and click handler read back; both sides must use the same keys.
     */
    private final String avatarKey = "jsonAvatarUrl";
    private final String nickNameKey = "jsonNickName";
    private final String scopeKey = "jsonScope";
    private final String uidKey = "jsonUid";
    private final String connectUrlKey = "jsonConnectUrl";
    public String area = null;
    /**
     * Most recent marker-building task, kept so onDestroy can remove it from TaskExecutor.
     */
    private MarkerLoader markerLoader;
    private TextView shopCountView, expertCountView;
    private ViewStub mapStub;
    private MapView mapView;
    private LocationHelper locationClient;
    private boolean refreshNeeded = true;

    /**
     * Marker for the user's own position; showLocationMarker replaces it, and the marker-click
     * listener compares against it to tell it apart from profile markers.
     */
    private Marker locationMarker;
    /**
     * Last point given to showLocationMarker with reShow false; resetMap redraws the marker from
     * it and buildCurrentOption returns it.
     */
    private LatLonPoint locationPoint;

    /**
     * Created without a Looper argument, so messages are handled on the thread that constructs the
     * fragment; MarkerLoader sends its finished list here so addMarker runs on that thread rather
     * than on the executor thread.
     */
    private Handler markerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The payload is the ArrayList built by MarkerLoader.run; addMarkerOptions tolerates
            // null.
            List<MarkerOptions> markerOptionses = (List<MarkerOptions>) msg
                    .obj;
            addMarkerOptions(markerOptionses);
            return true;
        }
    });
    /**
     * 高德地图用
     */
    private int zoomLevel = 14;
    /**
     * Map controller taken from mapView in initMapView; every method that touches markers or the
     * camera needs it, so initMapView must run first.
     */
    private AMap aMap;

    public MapFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    @Nullable
    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_map directly, the same layout getLayoutId names, and wires it up in a
        // fixed order: views, map stub, map and presenter, then location, map listeners and click
        // events, because those last steps use aMap and presenter.
        View root = inflater.inflate(R.layout.fragment_map, container, false);

        initView(root);
        mapStub = (ViewStub) root.findViewById(R.id.fragment_map_mv_m);
        initMapView(savedInstanceState);
        locateMyPosition();
        setMapListeners();
        initEvent(root);
        // 隐藏缩放控制
        disableZoomControls();
        return root;
    }


    /***
     * 初始化地图
     */
    private void initMapView(Bundle savedInstanceState) {
        // The presenter is created here, so loadNearby works only after initMapView has run.
        presenter = new MapPresenter(this);

        LogUtil.info(logTag, "inflateMap3d: 加载2d地图");
        // The stub is given the 2D map layout before inflating, and the MapView must get onCreate
        // with the saved state before getMap is used.
        mapStub.setLayoutResource(R.layout.map_2d);
        mapView = (MapView) mapStub.inflate().findViewById(R.id.map_2d_map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
    }

    @Override
    protected void initView(View root) {
        this.shopCountView = (TextView) root.findViewById(R.id.fragment_map_tv_shangjia_num);
        this.expertCountView = (TextView) root.findViewById(R.id.fragment_map_tv_daren_num);
    }

    @Override
    protected void initEvent(View root) {
        // Tapping the map closes the open info window of every marker currently on screen.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                List<Marker> markers = aMap.getMapScreenMarkers();
                //查看哪个Marker的InfoWindow是显示的并关闭它
                for (Marker marker : markers) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    }
                }
            }
        });
        // 定位按钮
        root.findViewById(R.id.fragment_map_iv_my_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.verbose(logTag, "myLocation:重新定位");
                locateMyPosition();
            }
        });
        // 职业星图按钮和机构入驻按钮
        root.findViewById(R.id.fragment_map_ll_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons open SurroundMerchantActivity with the shared "longitude,latitude"
                // string; which_first is 1 for this button and 2 for the other one.
                startActivity(new Intent(getActivity(), SurroundMerchantActivity.class).
                        putExtra("current_position", MainFragment.currentCityName).putExtra("which_first", 1));
            }
        });
        root.findViewById(R.id.fragment_map_ll_org).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SurroundMerchantActivity.class).
                        putExtra("current_position", MainFragment.currentCityName).putExtra("which_first", 2));
            }
        });
    }

    private void setMapListeners() {
        /***
         * 地图各种监听器
         */
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //点击地图上的当前位置
                return marker == locationMarker;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Titles come from MarkerLoader as JSON; a title that fails to parse leaves
                // jsonObject null and the click does nothing, and the location marker has no
                // title, so the empty check skips it.
                if (!TextUtils.isEmpty(marker.getTitle())) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(marker.getTitle());
                    } catch (JSONException e) {

                    }
                    if (jsonObject != null && jsonObject.optString(uidKey) != null) {
                        Intent connectUrl = new Intent(getActivity(), WebTitleActivity.class);
                        // connectUrlKey is true only for business markers, which open the indexsj
                        // page; other profiles open the indexdr page. When logged in, a session_id
                        // segment carrying the current user's uid is appended to either path.
                        if (jsonObject.optBoolean(connectUrlKey)) {
                            if (LoginUtil.isLoggedIn()) {
                                connectUrl.putExtra("connect_url", "https://m.travelapp.example/usersj/indexsj/uid/" + jsonObject.optString(uidKey) + "/session_id/" + UserSession.getCurrentUserInfo().getUid());
                            } else {
                                connectUrl.putExtra("connect_url", "https://m.travelapp.example/usersj/indexsj/uid/" + jsonObject.optString(uidKey));
                            }
                        } else {
                            if (LoginUtil.isLoggedIn()) {
                                connectUrl.putExtra("connect_url", "https://m.travelapp.example/usersj/indexdr/uid/" + jsonObject.optString(uidKey) + "/session_id/" + UserSession.getCurrentUserInfo().getUid());
                            } else {
                                connectUrl.putExtra("connect_url", "https://m.travelapp.example/usersj/indexdr/uid/" + jsonObject.optString(uidKey));
                            }
                        }
                        startActivity(connectUrl);
                    }
                }

            }
        });
        // getInfoWindow supplies the whole window view, and getInfoContents returns null; a marker
        // whose title is empty or not JSON still gets the inflated layout, just with no data
        // filled in.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View root = LayoutInflater.from(getActivity()).inflate(R.layout.map_info_window, null);
                LogUtil.verbose(logTag, "InfoWindow:" + marker.getTitle());
                if (!TextUtils.isEmpty(marker.getTitle())) {
                    JSONObject jsInfo = null;
                    try {
                        jsInfo = new JSONObject(marker.getTitle());
                        LogUtil.verbose(logTag, "Jsonshu:" + jsInfo.toString());
                    } catch (JSONException e) {
                    }
                    LogUtil.verbose(logTag, "是否为空：" + jsInfo);
                    // Fields missing from the JSON come back from optString as empty strings, so
                    // the avatar loader and the text views receive "" rather than null.
                    if (jsInfo != null) {
                        //加载图片
                        ImageLoader.getInstance().loadCamera(getActivity(), (ImageView) root.findViewById(R.id.map_info_window_civ_avatar), jsInfo.optString(avatarKey));
                        //昵称
                        ((TextView) root.findViewById(R.id.map_info_window_tv_name)).setText(jsInfo.optString(nickNameKey));
                        //业务领域
                        ((TextView) root.findViewById(R.id.map_info_window_tv_service)).setText(jsInfo.optString(scopeKey));
                    }
                }
                LogUtil.verbose(logTag, "getInfoWindow完成");
                return root;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * 定位
     */
    private void locateMyPosition() {
        // The isAdded check keeps getActivity from being used before the fragment is attached; the
        // LocationHelper is built once and reused, and each call starts location again.
        if (isAdded()) {
            if (locationClient == null) {
                //2、定位
                locationClient = new LocationHelper(getActivity(), new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocation(AMapLocation loc) {
                        // The fix can arrive after the fragment is detached, so the callback
                        // checks isAdded again before touching views or the map.
                        if (isAdded()) {
                            // updateCity prefers the city name, but the event below prefers the
                            // province: for province "Guangdong" and city "Shenzhen", the static
                            // city becomes "Shenzhen" while CityName carries "Guangdong".
                            updateCity(loc.getCity(), loc.getProvince(), loc.getDistrict());

                            String city = firstNonEmpty(loc.getProvince(), loc.getCity(), loc.getDistrict());
                            //向T1界面发送消息
                            if (ContentFragment.tag == null || !ContentFragment.tag.equals(city)) {
                                ContentFragment.tag = city;
                                EventBusHelper.getInstance().post(new CityName(city));
                            }
                            //显示定位后的位置
                            LatLng current = new LatLng(loc.getLatitude(), loc.getLongitude());
                            // A CameraPosition is built only to read isAbroad for this point;
                            // positions flagged abroad skip the address, marker, camera and
                            // nearby-load steps below.
                            CameraPosition cp = new CameraPosition.Builder().target(current).build();
                            if (cp.isAbroad) {
                                //如果为国际开始处理国际化数据
                                handleAbroad();
                            } else {
                                // If the fix lacks an address or province, a reverse geocode fills
                                // the address text and places the marker later; otherwise the
                                // address is shown with its region prefix stripped and the marker
                                // is placed now.
                                if (TextUtils.isEmpty(loc.getAddress()) || TextUtils.isEmpty(loc.getProvince())) {
                                    geocode(null, new LatLonPoint(loc.getLatitude(), loc.getLongitude()));
                                } else {
                                    if (MainFragment.locationText != null && MainFragment.locationText.get() != null)
                                        MainFragment.locationText.get().setText(stripRegion(loc.getAddress(), loc.getCity(), loc.getProvince(),
                                                loc.getDistrict()));
                                    showLocationMarker(new LatLonPoint(loc.getLatitude(), loc.getLongitude()), false);
                                }
                                // In both branches the camera moves straight to the fix at
                                // zoomLevel, with no tilt or bearing.
                                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(current, zoomLevel, 0f, 0f)));
                                LogUtil.verbose(logTag, "getAddress:" + loc.getAddress() + "Longitude:" + loc.getLongitude()
                                        + "lat:" + loc.getLatitude() + "city:" + loc.getCity() + "province:" + loc.getProvider() + "\t" + loc.getProvince());
                                // 标记可能要等反向地址解析完成后才创建
                                if (locationMarker != null) {
                                    //给当前位置赋值
                                    MainFragment.currentCityName = locationMarker.getPosition().longitude + "," + locationMarker.getPosition().latitude;
                                    //把当前位置通过事件总线发送给surround_merchant页面
                                    EventBusHelper.getInstance().post(MainFragment.currentCityName);
                                }
                                // Nearby points are requested for every domestic fix. The shared
                                // "longitude,latitude" string above is set only when a location
                                // marker already exists; on a first fix sent to reverse geocoding,
                                // the geocode callback sets it instead.
                                loadNearby(loc.getLongitude(), loc.getLatitude());
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Errors from LocationHelper are shown as they are through showMessage.
                        showMessage(error);
                    }
                });
            }
            // Runs for both a new and an existing helper, so each press of the locate button asks
            // for a fresh fix.
            locationClient.startLocation();
        }
    }

    private void disableZoomControls() {
        // Hides AMap's built-in zoom buttons.
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public
    void onResume() {
        super.onResume();
        // MapView must receive the host's lifecycle calls to manage its rendering and state;
        // onResume, onPause, onSaveInstanceState and onDestroy are all forwarded.
        mapView.onResume();
    }

    @Override
    public
    void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public
    void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 重置地图
     */
    private void resetMap() {
        // clear removes every marker, including the location marker; showLocationMarker with
        // reShow true then adds a fresh one from locationPoint, and adds none when locationPoint
        // is null.
        aMap.clear();
        showLocationMarker(locationPoint, true);
    }

    /**
     * 加载附近位置
     */
    public void loadNearby(double longitude, double Latitude) {
        // The presenter gets a "longitude,latitude" string, e.g. "113.93,22.54" for longitude
        // 113.93 and latitude 22.54; the null and 1 arguments are passed on unchanged, and results
        // come back through onData.
        presenter.fetchPoints(longitude + "," + Latitude, null, 1);
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // With a marker present, the map is cleared and reloaded around the marker's current
        // position without a new fix; with none, a full location pass runs instead.
        if (locationMarker != null) {
            LatLng latLng = locationMarker.getPosition();
            resetMap();
            loadNearby(latLng.longitude, latLng.latitude);
        } else {
            locateMyPosition();
        }
    }

    /**
     * 判断是否为商家
     *
     * @param info 用户数据
     * @return 是否为商家
     */
    private boolean isBusiness(UserProfile info) {
        // A profile counts as a business only when its user-type object is present and its Issj
        // value equals 1; a missing type object means it is not a business.
        return info.getIsusertypes() != null && 1 == info.getIsusertypes().getIssj();
    }

    /**
     * 展示地图模型数据
     */
    private void showDataByType(List<UserProfile> data, int type) {
        // Only type 0 is handled; onData always passes 0, and any other value draws nothing.
        if (type == 0) {
            addAmapMarkers(data);
        }
    }

    /**
     * 添加数据
     *
     * @param data 需要添加的数据
     */
    private void addAmapMarkers(List<UserProfile> data) {
        LogUtil.debug(logTag, "addAmapMarkers: " + data);
        // Null data sets both counters to 0 and clears the map back to just the location marker.
        if (data == null) {
            MapFragment.this.expertCountView.setText("0");
            this.shopCountView.setText("0");
            resetMap();
        } else {
            // The counts cover every profile, including ones MarkerLoader later skips for missing
            // coordinates, so the labels can exceed the number of markers drawn.
            int sjNum = 0; //商家数量;
            int rsNum = 0; //人数数量;
            for (UserProfile i : data) {
                if (isBusiness(i)) {
                    //判断为商家
                    sjNum++;
                } else {
                    //人士
                    rsNum++;
                }
            }
            //3、显示数据
            this.shopCountView.setText(String.valueOf(sjNum));
            this.expertCountView.setText(String.valueOf(rsNum));
            //添加地图Marker点
            resetMap();
            // resetMap runs first so old profile markers are gone before the new batch arrives;
            // the loader runs on TaskExecutor and posts its results back through markerHandler.
            markerLoader = new MarkerLoader(data);
            TaskExecutor.getInstance().execute(markerLoader);
        }
    }

    /**
     * 添加地图Marker点
     *
     * @param options Marker点
     */
    private void addMarkerOptions(List<MarkerOptions> options) {
        // Called from markerHandler with the loader's list; a null list adds nothing.
        if (options != null)
            for (MarkerOptions mo : options) {
                aMap.addMarker(mo);
            }
    }

    /**
     * 处理国际化数据
     */
    private void handleAbroad() {

    }

    /**
     * 地图数据加载线程
     */
    private class MarkerLoader implements Runnable {
        /**
         * Profiles to turn into markers, read on the executor thread.
         */
        private List<UserProfile> markers;

        MarkerLoader(List<UserProfile> data) {
            this.markers = data;
        }

        @Override
        public void run() {
            LogUtil.debug(logTag, "run: 异步计算");
            // Builds options off the main thread and sends the list even when it is empty, so
            // markerHandler gets one message per run.
            final ArrayList<MarkerOptions> optionses = new ArrayList<>();
            if (markers != null) {
                for (UserProfile single : markers) {
                    LogUtil.debug(logTag, "run: 开始计算");
                    //判断是否为商家
                    if (isBusiness(single)) {
                        //商家
                        LogUtil.info(logTag, "run: 添加商家信息");
                        // Profiles without both coordinates get no marker; Amapy is used as
                        // latitude and Amapx as longitude.
                        if (!TextUtils.isEmpty(single.getAmapy()) && !TextUtils.isEmpty(single.getAmapx())) {
                            LatLng latLng = new LatLng(Double.valueOf(single.getAmapy()), Double.valueOf(single.getAmapx()));
                            MarkerOptions options = new MarkerOptions();
                            options.position(latLng);
                            //添加InfoWindow内容数据
                            JSONObject sjInfo = new JSONObject();
                            // The title stores the info-window data as JSON; connectUrlKey true
                            // marks this marker as a business for the click handler, and uidKey is
                            // left out when the id is empty.
                            try {
                                sjInfo.put(avatarKey, single.getTouxiang());
                                sjInfo.put(nickNameKey, single.getNickname());
                                sjInfo.put(scopeKey, single.getScope());
                                sjInfo.put(connectUrlKey, true);
                                if (!TextUtils.isEmpty(single.getId()))
                                    sjInfo.put(uidKey, single.getId());
                            } catch (JSONException e) {
                                // On a JSON error the marker is still added, only without a title,
                                // so it shows no data and opens nothing when clicked.
                                sjInfo = null;
                            }
                            if (sjInfo != null) {
                                //使用拼接json字符串方法
                                LogUtil.verbose(logTag, "成功添加：" + sjInfo.toString());
                                options.title(sjInfo.toString());
                            }
                            //商家图标
                            int index = iconIndex(single.getId());
                            // iconIndex parity picks between two icons: id "37" is odd and gets
                            // org_1, while id "12" or a non-numeric id gets org_0.
                            if (index % 2 == 0) {
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.org_0));
                            } else {
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.org_1));
                            }
                            optionses.add(options);
                        }
                    } else {
                        // Any profile that is not a business and whose sex text lacks "男" takes
                        // the female branch below.
                        if (single.getSex().contains("男")) {
                            //男达人
                            LogUtil.info(logTag, "run: 男达人");
                            if (!TextUtils.isEmpty(single.getAmapy()) && !TextUtils.isEmpty(single.getAmapx())) {
                                LatLng latLng = new LatLng(Double.valueOf(single.getAmapy()), Double.valueOf(single.getAmapx()));
                                MarkerOptions options = new MarkerOptions();
                                options.position(latLng);
                                JSONObject jsInfo = new JSONObject();
                                try {
                                    jsInfo.put(avatarKey, single.getTouxiang());
                                    jsInfo.put(nickNameKey, single.getNickname());
                                    jsInfo.put(scopeKey, single.getScope());
                                    // connectUrlKey false sends clicks on this marker to the
                                    // indexdr page.
                                    jsInfo.put(connectUrlKey, false);
                                    if (!TextUtils.isEmpty(single.getId()))
                                        jsInfo.put(uidKey, single.getId());
                                } catch (JSONException e) {
                                    jsInfo = null;
                                }
                                if (jsInfo != null) {
                                    LogUtil.verbose(logTag, "sjInfo:" + jsInfo.toString());
                                    options.title(jsInfo.toString());
                                }
                                //男达人图标
                                int i = iconIndex(single.getId());
                                // Same parity rule as for businesses: male_0 for even or
                                // non-numeric ids, male_1 for odd ones.
                                if (i % 2 == 0) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.male_0));
                                } else {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.male_1));
                                }
                                optionses.add(options);
                            }
                        } else {
                            //女达人
                            LogUtil.info(logTag, "run: 女达人");
                            // Same build as the male branch apart from the female_0 and female_1
                            // icons.
                            if (!TextUtils.isEmpty(single.getAmapy()) && !TextUtils.isEmpty(single.getAmapx())) {
                                LatLng latLng = new LatLng(Double.valueOf(single.getAmapy()), Double.valueOf(single.getAmapx()));
                                MarkerOptions options = new MarkerOptions();
                                LogUtil.verbose(logTag, "addMarkers : yDr:" + single.getAmapy() + ";xDr:" + single.getAmapx());
                                options.position(latLng);
                                //添加InfoWindow内容数据
                                JSONObject jsInfo = new JSONObject();
                                try {
                                    jsInfo.put(avatarKey, single.getTouxiang());
                                    jsInfo.put(nickNameKey, single.getNickname());
                                    jsInfo.put(scopeKey, single.getScope());
                                    jsInfo.put(connectUrlKey, false);
                                    if (!TextUtils.isEmpty(single.getId()))
                                        jsInfo.put(uidKey, single.getId());
                                } catch (JSONException e) {
                                    jsInfo = null;
                                }
                                if (jsInfo != null) {
                                    options.title(jsInfo.toString());
                                }
                                //女达人图标
                                int j = iconIndex(single.getId());
                                if (j % 2 == 0) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.female_0));
                                } else {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.female_1));
                                }
                                optionses.add(options);
                            }
                        }
                    }
                }
            }
            LogUtil.debug(logTag, "run:optionses: " + optionses);
            // obtainMessage takes a Message bound to markerHandler; onDestroy drops it if it is
            // still queued.
            Message msg = markerHandler.obtainMessage();
            msg.obj = optionses;
            markerHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //地图
        if (locationClient != null) {
            // Stops updates when the view goes away, so no more fixes reach the callback;
            // locateMyPosition reuses this helper if the view is rebuilt.
            locationClient.stopLocation();
        }
    }

    /**
     * 从地址中剔除区域信息，只显示详细地址
     *
     * @param whole  完整的地址
     * @param closet 目标对象
     */
    private String stripRegion(String whole, String... closet) {
        //如果地址包含目标对象中的某一项，剔除该项及其之前的部分
        String target = "";
        // Checks the parts in argument order and cuts at the first one found, keeping the text
        // after it. With whole "GuangdongShenzhenNanshan Keyuan Rd" and parts ("Shenzhen",
        // "Guangdong", "Nanshan"), "Shenzhen" sits at index 9 with length 8, so the result is
        // "Nanshan Keyuan Rd". If no part matches, the whole address comes back. whole must be
        // non-null.
        for (String subString : closet)
            if (!TextUtils.isEmpty(subString) && whole.contains(subString)) {
                target = subString;
                LogUtil.verbose(logTag, "subString:" + subString + "\tindex:" + whole.indexOf(subString));
                break;
            }
        return whole.substring(whole.indexOf(target) + target.length());
    }

    /**
     * 取得第一个非空字串
     */
    private String firstNonEmpty(String... names) {
        // Returns the first argument that is neither null nor empty, or null when all of them are;
        // the argument order sets the priority.
        for (String name : names)
            if (!TextUtils.isEmpty(name))
                return name;
        return null;
    }

    /**
     * 取得图标序号
     */
    private int iconIndex(String id) {
        try {
            // Non-numeric ids, null and empty ones included, give 0 and so take the even icon; a
            // negative odd id leaves remainder -1 and takes the odd icon.
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 更新城市显示信息
     */
    private void updateCity(String... name) {
        // The first non-empty name in the callers' order is used; when all are empty, both the
        // static city and the shared city text keep their old values.
        String existString = firstNonEmpty(name);
        if (existString != null) {
            city = existString;
            // MainFragment holds the text view through a reference that can be empty, so both the
            // holder and its target are checked before setting text.
            if (MainFragment.cityText != null && MainFragment.cityText.get() != null) {
                MainFragment.cityText.get().setText(existString);
            }
        }
    }

    /**
     * 显示当前位置的标记
     * reShow 是否重新加载标记
     *
     * @param latLonPoint 位置
     */
    private void showLocationMarker(LatLonPoint latLonPoint, boolean reShow) {
        // Only a call with reShow false records the point, so the redraws done by resetMap never
        // change locationPoint.
        if (!reShow)
            this.locationPoint = latLonPoint;
        LogUtil.verbose(logTag, "执行");
        //修改位置
        if (!reShow && locationMarker != null) {
            // An existing tracked marker is just moved; when reShow is true or no marker exists, a
            // new default marker is added instead.
            LogUtil.verbose(logTag, "修改位置");
            locationMarker.setPosition(toLatLng(latLonPoint));
        } else if (latLonPoint != null) {
            //重新添加
            LogUtil.verbose(logTag, "重新添加");
            locationMarker = aMap.addMarker(new MarkerOptions().
                    position(toLatLng(latLonPoint)).icon(BitmapDescriptorFactory.defaultMarker()));
        }
    }

    /**
     * 搜索当前位置
     *
     * @param searchCity 搜索的城市
     */
    public void geocode(String searchCity, final LatLonPoint latLonPoint) {
        LogUtil.verbose(logTag, "开始搜索:" + searchCity);
        // With a city name, a forward geocode runs and its first hit is passed back into geocode
        // as a point, which then runs a reverse geocode; with only a point, the reverse geocode
        // runs directly; with both null, nothing is queried.
        if (isAdded()) {
            GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    if (isAdded()) {
                        //反向地址解析
                        if (rCode == 1000) {
                            // Only result code 1000 with a non-null address reaches the update
                            // path; anything else shows the same no-data message.
                            if (result != null && result.getRegeocodeAddress() != null) {
                                RegeocodeAddress reAdd = result.getRegeocodeAddress();
                                String address = reAdd.getFormatAddress();
                                LogUtil.verbose(logTag, reAdd.getFormatAddress());
                                // The formatted address is trimmed with city checked before
                                // province and district, then shown in MainFragment's location
                                // text.
                                address = stripRegion(address, reAdd.getCity(), reAdd.getProvince(), reAdd.getDistrict());
                                if (MainFragment.locationText != null && MainFragment.locationText.get() != null) {
                                    MainFragment.locationText.get().setText(address);
                                }
                                LogUtil.verbose(logTag, "City:" + reAdd.getCity() + "\nProvince:" + reAdd.getProvince());
                                updateCity(reAdd.getCity(), reAdd.getProvince(),reAdd.getDistrict());
                                String city = firstNonEmpty(reAdd.getProvince(), reAdd.getCity(), reAdd.getDistrict());
                                //向T1界面发送消息
                                if (ContentFragment.tag == null || !ContentFragment.tag.equals(city)) {
                                    ContentFragment.tag = city;
                                    EventBusHelper.getInstance().post(new CityName(city));
                                }
                                // The marker, camera, shared "longitude,latitude" string and
                                // nearby load all come from the queried point rather than from the
                                // address, so latLonPoint must be non-null here.
                                showLocationMarker(latLonPoint, false);
                                // Uses animateCamera here, unlike the direct moveCamera in the
                                // location callback.
                                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(toLatLng(latLonPoint), zoomLevel, 0f, 0f)));
                                //给当前位置赋值(格式是经度,纬度：1.2.3.4 经度在前)
                                MainFragment.currentCityName = latLonPoint.getLongitude() + "," + latLonPoint.getLatitude();
                                //把当前位置通过事件总线发送给surround_merchant页面
                                EventBusHelper.getInstance().post(MainFragment.currentCityName);
                                loadNearby(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                            } else {
                                showMessage("没有搜索到相关数据");
                            }
                        } else {
                            showMessage("没有搜索到相关数据");
                        }
                    }
                }

                /**
                 * 地址解析
                 * */
                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    if (isAdded()) {
                        if (rCode == 1000) {
                            if (result != null && result.getGeocodeAddressList() != null
                                    && result.getGeocodeAddressList().size() > 0) {
                                // Only the first geocode match is used; its point drives a second,
                                // reverse lookup through a new GeocodeSearch.
                                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                                LogUtil.verbose(logTag, "City:" + address.getCity() + "\nProvince:"
                                        + address.getProvince() + "\nDistrict" + address.getDistrict() + "\nAddress" + address.getFormatAddress());
                                geocode(null, address.getLatLonPoint());
                            } else {
                                showMessage("没有搜索到相关数据");
                            }
                        } else {
                            LogUtil.verbose(logTag, "rcode:" + rCode);
                            showMessage("没有搜索到相关数据");
                        }
                    }
                }
            });
            if (searchCity != null) {
                GeocodeQuery geocodeQuery = new GeocodeQuery(searchCity, "");
                geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
            } else if (latLonPoint != null) {
                // Reverse query around the point with 200 as its radius, in AMap's coordinate
                // system.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    }

    /**
     * 返回当前的LatLngOption
     */
    public LatLngOption buildCurrentOption() {
        LatLngOption option = null;
        // Returns null unless a location point is recorded and MainFragment's location text exists
        // and is non-empty; the option pairs that text with the recorded point and labels its
        // province as the current position.
        if (locationPoint != null && MainFragment.locationText != null && MainFragment.locationText.get() != null) {
            if (!TextUtils.isEmpty(MainFragment.locationText.get().getText())) {
                String address = MainFragment.locationText.get().getText().toString();
                option = new LatLngOption(address, locationPoint);
                option.setProvince("当前位置");
            }
        }
        return option;
    }

    private LatLng toLatLng(LatLonPoint point) {
        // Builds the map type from the search type's latitude and longitude; the point must be
        // non-null.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public void onData(int type, ArrayList<UserProfile> data) {
        // Null data still goes through showDataByType, so the counts reset to 0 and the map is
        // cleared before the no-data message is shown; the type argument is not used.
        if (data != null) {
            showDataByType(data, 0);
        } else {
            showDataByType(null, 0);
            MapFragment.this.showMessage("周围没有数据");
        }
        refreshNeeded = false;
    }

    @Override
    public void onStateChanged(int status) {
        refreshNeeded = true;
        super.onStateChanged(status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the MapView, then asks TaskExecutor to remove the loader and drops pending
        // marker messages, so no markers are added to the destroyed map.
        mapView.onDestroy();
        if (markerLoader != null) {
            TaskExecutor.getInstance().remove(markerLoader);
        }
        if (markerHandler != null) {
            markerHandler.removeCallbacksAndMessages(null);
        }
    }
}
