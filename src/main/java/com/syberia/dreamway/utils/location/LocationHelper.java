/*
 * Wraps an AMap location client to get one high-accuracy fix with address data, and reports the
 * result or an error to a LocationCallback. The constructor creates and configures the client,
 * with this object as its listener. startLocation requests the fix, the SDK then calls
 * onLocationChanged, and stopLocation stops and destroys the client. After stopLocation the client
 * field is null, so a later startLocation does nothing and another fix needs a new helper.
 */
package com.syberia.dreamway.utils.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Description: 高德SDK 定位相关的帮助类
 */
public class LocationHelper implements AMapLocationListener{

    /**
     * 声明mlocationClient对象
     */
    private AMapLocationClient locationClient = null;

    /**
     * May be null; notifyLocation and notifyError check it before each call.
     */
    private LocationCallback listener;

    /**
     * 定位回调
     */
    public interface LocationCallback{
        void onLocation(AMapLocation aMapLocation);
        void onError(String message);
    }

    public LocationHelper(Context context, LocationCallback listener){
        this.listener = listener;
        initAMap(context);
    }

    /**
     * 初始化定位
     */
    private void initAMap(Context context) {
        // 初始化client
        locationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        //获取地址信息
        locationOption.setNeedAddress(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
    }

    /**
     * 开始定位
     */
    public void startLocation(){
        // 启动定位
        if (null != locationClient){
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation(){
        // 关闭定位并释放client
        if (null != locationClient) {
            locationClient.stopLocation();
            // Destroying the client and clearing the field turns every later start or stop call
            // into a no-op.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if(null != loc) {
            // Error code 0 marks a usable fix. Any other code, or a null location, reports an
            // empty error message, so callers cannot tell failure causes apart.
            if (loc.getErrorCode() == 0) {
                notifyLocation(loc);
            } else {
                notifyError("");
            }
        }else {
            notifyError("");
        }
    }

    private void notifyError(String message){
        if(listener != null){
            listener.onError(message);
        }
    }

    private void notifyLocation(AMapLocation location){
        if(listener != null){
            listener.onLocation(location);
        }
    }

}
