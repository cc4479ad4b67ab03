/*
 * Reports whether the device has a connected network, and whether that network is Wi-Fi, from the
 * connectivity service's active network info. Both checks share one lookup that turns a missing
 * service into null, so they answer false instead of throwing.
 */
package com.torsanor.afccutil.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil
{
    private NetworkUtil()
    {
        // Throwing here stops instantiation even through reflection, since the class holds only
        // static helpers.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接是否为wifi
     */
    public static boolean isWifi(Context context)
    {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
