/*
 * Application subclass that sets up the app's SDKs and background service in a fixed order when
 * the process starts. The order is the logging switch, the HTTP helper, preferences, the database,
 * OrderUpService, JMessage, crash reporting, the X5 web engine and Umeng sharing. Share platform
 * settings are registered in the constructor, which runs before onCreate, so they are in place
 * when UMShareAPI.get runs at the end of initSdks.
 */
package com.syberia.dreamway;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import cn.jpush.im.android.api.JMessageClient;

import com.syberia.dreamway.servs.OrderUpService;
import com.syberia.dreamway.utils.CrashHandler;
import com.syberia.dreamway.utils.PgyerManager;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.LogUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.litepal.LitePalApplication;

public class AppContext extends MultiDexApplication {
    private final String logTag = "AppContext";

    public AppContext() {
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setSinaWeibo("", "",
                "https://api.weibo.com/oauth2/default.html");
        PlatformConfig.setQQZone("", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();// 初始化各sdk
    }

    /**
     * 初始化各sdk
     */
    private void initSdks() {
        // 日志开关
        LogUtil.enabled = BuildConfig.DEBUG;
        // Logging is switched first so that every later LogUtil call follows the build type, and
        // HttpHelper is set up here, before OrderUpService is started in the next step.
        initDataStore();
        // 初始化需要context的库 及 起服务
        initLibrariesAndService();

        JMessageClient.setDebugMode(BuildConfig.DEBUG);
        JMessageClient.init(this);
        // 初始化服务
        initServices();
        // 初始化浏览器控件
        initWebEngine();
        // This flag is set to true outright rather than from BuildConfig.DEBUG, as the LogUtil and
        // JMessage switches are.
        Config.DEBUG = true;
        UMShareAPI.get(this);
    }

    /**
     * 初始化服务
     */
    private void initServices() {
        CrashHandler.getInstance().init(this);
        PgyerManager.registerCrash(this);
    }

    private void initDataStore() {
        // 网络请求
        HttpHelper.getInstance().init(this);
    }

    /**
     * 初始化需要context的库 及 起服务
     */
    private void initLibrariesAndService() {
        // 初始化 应用偏好设置存储
        PrefsStore.init(this);
        // 初始化 数据库
        LitePalApplication.initialize(this);
        // 启动服务
        startService(new Intent(this, OrderUpService.class));
    }

    /**
     * 初始化浏览器控件
     */
    private void initWebEngine() {
        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            // arg0 reports whether the X5 view finished initialising; both callbacks only log.
            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtil.error(logTag, " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtil.error(logTag, " onViewInitFinished is ");
            }
        };

        // Reports download and install progress of the X5 core; each step is only logged at debug
        // level.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LogUtil.debug(logTag, "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtil.debug(logTag, "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                LogUtil.debug(logTag, "onDownloadProgress:" + i);
            }
        });
        // x5内核预初始化
        QbSdk.initX5Environment(this, cb);
    }
}
