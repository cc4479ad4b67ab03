/*
 * Settings screen that shows and clears the cached-file size, switches push notifications on or
 * off, checks the server for a newer app version, downloads and installs it, and opens feedback,
 * password change and logout. initAll runs initData, which shows the stored cache size and starts
 * a silent version request; then bindListeners; then a background recount of the cache size.
 * Version replies reach onResult or onFailed through InitPresenter. Each carries a Boolean that is
 * true for the silent first check, which suppresses dialogs and toasts. The reply is cached in
 * versionCode, versionName and apkUrl so later taps can reuse it. An accepted update runs through
 * showUpdateDialog, startDownload, an optional mobile-data confirmation, downloadApk and
 * installApk, which verifies the signature before installing.
 */
package com.syberia.dreamway.commonfunction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.common.android.net.NetworkUtils;
import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.FeedBackActivity;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.AppVersion;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.BeanCallback;
import com.syberia.dreamway.presenter.InitPresenter;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.utils.ApkInstaller;
import com.syberia.dreamway.utils.CacheCleaner;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.SessionUtils;
import com.syberia.dreamway.utils.TaskExecutor;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.http.Cancelable;
import com.syberia.dreamway.utils.http.DownloadCallback;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.dialog.ChooseDialog;
import com.torsanor.afccutil.dialog.MultiChooseDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class SettingActivity extends BaseActivity<InitPresenter> implements BeanCallback {

    /**
     * Shown and hidden together with redDot by setNewVersionVisible.
     */
    private View newVersionTag;
    private View redDot;
    /**
     * Together with versionName and versionCode this holds the last version reply; an empty value
     * here makes requestVersion ask the server again.
     */
    private String apkUrl;  // APK下载地址
    private ProgressDialog progressDialog;
    private String versionName;
    /**
     * Written by CacheSizeTask on a worker thread and read by the clean-row click on the UI
     * thread; 0 means there is nothing to clean.
     */
    private long cacheSize;  // 文件大小
    /**
     * Handle returned by HttpHelper.download, kept so the progress dialog's cancel paths can stop
     * the transfer.
     */
    private Cancelable downloadTask;
    private ImageView rightIcon;
    private CheckBox noticeSwitch;
    private View cleanRow;
    private TextView cacheSizeText;
    private View modifyPassLayout;
    private final String TAG = "SettingActivity";
    /**
     * 0 means no usable version reply yet, which forces a server request on the next update tap.
     */
    private int versionCode = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * initData must run before bindListeners: its setChecked call on noticeSwitch happens while no
     * listener is attached, so opening the screen never calls stopPush or resumePush. It also
     * relies on initView having already assigned the views it uses.
     */
    @Override
    protected void initAll() {
        initData();
        bindListeners();
        calculateCacheSize();
    }

    @Override
    protected void initView() {
        TextView title = (TextView) (findViewById(R.id.common_main_header_tv_title));
        title.setText("设置");
        rightIcon = (ImageView) findViewById(R.id.common_main_header_iv_right);
        noticeSwitch = (CheckBox) findViewById(R.id.activity_setting_cb_notice_switch);
        cleanRow = findViewById(R.id.activity_setting_rl_clean);
        cacheSizeText = (TextView) findViewById(R.id.activity_setting_tv_cache);
        modifyPassLayout = findViewById(R.id.activity_setting_fl_modify_pass);
        newVersionTag = findViewById(R.id.activity_setting_tv_new);
        redDot = findViewById(R.id.activity_setting_iv_red);
    }

    @Override
    protected void initData() {
        presenter = new InitPresenter(this);
        setNewVersionVisible(false);
        // The checkbox starts from the live push state rather than a stored preference.
        noticeSwitch.setChecked(!JPushInterface.isPushStopped(this));
        rightIcon.setVisibility(View.GONE);
        // 显示上次缓存的cache size
        cacheSize = (Long) PrefsStore.getObject(this, "sp_cache_size", 0L);
        cacheSizeText.setText(formatSize(cacheSize));
        // Passing true always reaches the server and keeps the result silent apart from the badge.
        requestVersion(true); // 获取版本信息
    }

    protected void bindListeners() {
        findViewById(R.id.activity_setting_rl_update)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false marks a user tap, so the result ends in either an update dialog or
                        // an "already latest" toast.
                        requestVersion(false);
                    }
                });

        noticeSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            JPushInterface.resumePush(getApplication());
                        } else {
                            JPushInterface.stopPush(getApplication());
                        }
                    }
                });

        cleanRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last known size, which may still be the stored value if the recount has
                // not finished.
                if (cacheSize == 0) {
                    showToast("不用清理缓存");
                } else {
                    DialogHelper.getInstance()
                            .createMultiChooseDialog("将会清除\n" + AppConstants.ROOT_DIR + "\n目录下所有文件" +
                                            "以及文件夹，确定继续？", SettingActivity.this, R.layout.dialog_mutiple_bg,
                                    new MultiChooseDialog.OnMultiChooseListener() {
                                        @Override
                                        public void onChoose(MultiChooseDialog dialog, boolean clickEnsure) {
                                            if (clickEnsure) {
                                                showToast("开始清理缓存");
                                                // Clearing runs off the UI thread; the follow-up
                                                // CacheSizeTask measures again, then updates the
                                                // label and the stored size.
                                                TaskExecutor.getInstance().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CacheCleaner.clearAllCaches(SettingActivity.this,
                                                                AppConstants.ROOT_DIR);
                                                        // 清除缓存后重新计算一遍文件大小
                                                        TaskExecutor.getInstance().execute(new CacheSizeTask());
                                                    }
                                                });
                                            }
                                            // The dialog closes whether or not the user confirmed.
                                            dialog.dismiss();
                                        }
                                    }).show();

                }
            }
        });

        findViewById(R.id.activity_setting_rl_suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens only when checkLoginOrRedirect returns true.
                if (LoginUtil.checkLoginOrRedirect(SettingActivity.this)) {
                    startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                }
            }
        });

        modifyPassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid is treated as logged out: login is started for a result, and
                // onActivityResult refreshes on RESULT_OK.
                if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getUid())) {
                    startActivityForResult(new Intent(SettingActivity.this, LoginActivity.class), 1);
                } else {
                    startActivity(new Intent(SettingActivity.this, PassModifyActivity.class));
                }
            }
        });

        //退出登录
        findViewById(R.id.activity_basic_info_tv_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance()
                        .createChooseDialog("确定要退出当前账号？", "取消", "退出",
                                SettingActivity.this, R.layout.dialog_choose,
                                new ChooseDialog.OnChooseListener() {
                                    @Override
                                    public void onChoose(ChooseDialog dialog, boolean clickRight) {
                                        // clickRight is the right-hand "退出" option; the session is
                                        // cleared before the screen closes.
                                        if (clickRight) {
                                            SessionUtils.logout(SettingActivity.this);
                                            SettingActivity.this.finish();
                                        }
                                    }
                                }).show();
            }
        });
    }

    private void calculateCacheSize() {
        TaskExecutor.getInstance().execute(new CacheSizeTask());
    }

    /**
     * Sums three locations: the internal cache, the external cache and the image directory. The
     * field is assigned on the worker thread; the label text and the persisted value are then
     * posted to the UI thread.
     */
    public class CacheSizeTask implements Runnable {
        @Override
        public void run() {
            File cacheDir = getCacheDir();
            File externalCacheDir = getExternalCacheDir();
            File imagePath = new File(AppConstants.IMAGE_DIR);
            cacheSize = calculateFilesSize(cacheDir, externalCacheDir, imagePath);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The local name shadows the field, so the field is reached through
                    // SettingActivity.this.
                    String cacheSize = formatSize(SettingActivity.this.cacheSize);
                    cacheSizeText.setText(cacheSize);
                    PrefsStore.putObject(SettingActivity.this, "sp_cache_size", SettingActivity.this.cacheSize);
                }
            });
        }
    }

    /**
     * Null entries, such as getExternalCacheDir() when external storage is unavailable, are logged
     * with their index and skipped, as are paths that do not exist. For example, sizes 100, null
     * and 50 give 150.
     */
    public long calculateFilesSize(File... files) {
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) {
                LogUtil.verbose(TAG, "有空文件");
                LogUtil.verbose(TAG, "当前：" + i);
            }
            if (files[i] != null && files[i].exists()) {
                total += getDirSize(files[i]);
            }
        }
        return total;
    }

    /**
     * Recursively adds the length of every regular file under dir; anything that is not a regular
     * file is descended into as a directory.
     */
    private long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles() returns null for unreadable directories
        if (files == null) {
            return size;
        }
        for (File fl : files) {
            if (fl.isFile()) {
                size += fl.length();
            } else {
                size += getDirSize(fl);
            }
        }
        return size;
    }

    /**
     * Integer division truncates. 1536 gives "1KB", 5500000 gives 5371 KB and then "5MB", exactly
     * 1048576 is not above the MB limit and gives "1024KB", and 0 gives "0B".
     */
    private String formatSize(long size) {
        String unit = "B";
        if (size > 1024 * 1024) {
            size = size / 1024 / 1024;
            unit = "MB";
        } else if (size > 1024) {
            size /= 1024;
            unit = "KB";
        }
        return size + unit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK triggers a refresh; in this screen that comes from the
        // login started by the password row.
        if (resultCode == RESULT_OK) {
            refreshData();
        }
    }

    /**
     * requestParam is the Boolean given to loadInit. Any RuntimeException, such as null data, a
     * non-numeric code like "1.2" or a bad cast, is sent to onFailed, which clears the cached
     * reply. A code of "12" parses to 12.
     */
    @Override
    public void onResult(int tag, Object requestParam, AppVersion data) {
        boolean isInit;
        try {
            isInit = (Boolean) requestParam;
            AppVersion.AndroidVersionInfo android = data.getAndroid();
            versionCode = Integer.parseInt(android.getVersionCode());
            versionName = android.getVersionName();
            apkUrl = android.getApkurl();
        } catch (RuntimeException e) {
            onFailed(0, requestParam, null);
            return;
        }
        // Only user-triggered checks (isInit false) show a dialog or toast; the badge is updated
        // in both cases.
        checkVersion(versionCode, versionName, !isInit, apkUrl);
    }

    @Override
    public void onFailed(int what, Object extra, String msg) {
        // Clearing the cache makes the next requestVersion go back to the server.
        versionCode = 0;
        versionName = null;
        apkUrl = null;
        // extra is the same Boolean request parameter, so only failures from a user tap show the
        // toast.
        boolean isInit = (boolean) extra;
        if (!isInit)
            showToast("获取最新版本失败");
    }

    /**
     * The first check always goes to the server. A tap reuses the cached reply only when all three
     * values are present; otherwise it fetches again with isInit false.
     */
    private void requestVersion(boolean isInit) {
        // 如果没有获取到版本信息，则强制访问一次服务器获取
        if (isInit || TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(versionName) || versionCode == 0)
            presenter.loadInit(isInit);
        else
            checkVersion(versionCode, versionName, true, apkUrl);
    }

    /**
     * Only the right-hand choice starts the download.
     */
    private void showUpdateDialog(final String versionName, final String url) {
        DialogHelper.getInstance()
                .createChooseDialog("最新版本为" + versionName + "，确定下载最新版本？", this, R.layout.dialog_choose, new ChooseDialog
                        .OnChooseListener() {
                    @Override
                    public void onChoose(ChooseDialog dialog, boolean clickRight) {
                        if (clickRight)
                            startDownload(versionName, url);
                    }
                })
                .show();
    }

    /**
     * Compares the remote code with the installed versionCode: remote 12 against installed 11
     * marks an update, while 11 against 11 does not. requestFlag decides whether the user sees a
     * dialog or toast; the badge is set either way.
     */
    private void checkVersion(int code, String versionName, boolean requestFlag, String apkUrl) {
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int currentCode = packageInfo.versionCode;
            if (code > currentCode) {
                if (requestFlag)
                    showUpdateDialog(versionName, apkUrl);
                setNewVersionVisible(true);
            } else {
                setNewVersionVisible(false);
                if (requestFlag)
                    showToast("当前已是最新版本");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only arises if the app's own package cannot be found; the badge is then left
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Only newVersionTag's visibility is checked; redDot is assumed to follow it.
     */
    private void setNewVersionVisible(boolean haveNewVersion) {
        if (haveNewVersion) {
            if (newVersionTag.getVisibility() != View.VISIBLE) {
                newVersionTag.setVisibility(View.VISIBLE);
                redDot.setVisibility(View.VISIBLE);
            }
        } else {
            if (newVersionTag.getVisibility() != View.GONE) {
                newVersionTag.setVisibility(View.GONE);
                redDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no network only a toast appears. On Wi-Fi the download starts at once; any other
     * connection asks first.
     */
    private void startDownload(final String version, final String url) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.net_no_internet);
        } else {
            // Wifi
            if (NetworkUtils.isWifiConnected(this)) {
                downloadApk(version, url);
            } else {
                confirmMobileDownload(version, url);
            }
        }
    }

    private void confirmMobileDownload(final String version, final String url) {
        DialogHelper.getInstance()
                .createChooseDialog("当前为非Wifi环境继续下载需要使用流量，确定继续？", this, R.layout.dialog_choose, new ChooseDialog
                        .OnChooseListener() {
                    @Override
                    public void onChoose(ChooseDialog dialog, boolean clickRight) {
                        if (clickRight)
                            downloadApk(version, url);
                    }
                })
                .show();
    }

    /**
     * A new dialog is built for each download because dismissProgressDialog nulls the reference.
     * The cancel button dismisses first and then cancels downloadTask; the back key cancels it too.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("下载中请等待");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling with the back key also drops the reference here, because
                    // dismissProgressDialog is not called on this path.
                    progressDialog = null;
                    if (downloadTask != null)
                        downloadTask.cancel();
                }
            });
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissProgressDialog();
                            if (downloadTask != null)
                                downloadTask.cancel();
                        }
                    });
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The reference is cleared only if the dialog was showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The download directory is created if needed; if mkdirs fails, the method returns before any
     * dialog appears. The file is named from the version, so version "2.1" becomes
     * dreamWay2.1.apk. Errors and cancellation close the dialog and show a toast; a finished
     * download goes to installApk.
     */
    private void downloadApk(final String version, String url) {
        File file = new File(AppConstants.APK_DOWNLOAD_DIR);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                showToast("没有权限下载apk到SD卡");
                return;
            }
        }
        showProgressDialog();
        downloadTask = HttpHelper.getInstance().download(url, AppConstants.APK_DOWNLOAD_DIR, "dreamWay" + version +
                ".apk", new DownloadCallback() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                dismissProgressDialog();
                showToast("下载出现错误，请重试");
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                LogUtil.verbose(TAG, "onProgress : progress:" + progress + ";fileCount:" + fileCount);
                // progressDialog can be null when the user cancelled the dialog while progress
                // callbacks were still arriving.
                if (progressDialog != null)
                    progressDialog.setProgress(progress);
            }

            @Override
            public void onFinish(int what, String filePath) {
                dismissProgressDialog();
                installApk(filePath);
            }

            @Override
            public void onCancel(int what) {
                dismissProgressDialog();
                showToast("取消下载");
            }
        });
    }

    /**
     * A file that fails the signature check gets the same toast as a download error and is not
     * installed.
     */
    private void installApk(String filePath) {
        if (!isSignedAsThisApp(filePath)) {
            showToast("下载出现错误，请重试");
            return;
        }
        ApkInstaller.install(filePath, this);
    }

    /**
     * The archive's package name must equal this app's, and its signature set must equal the
     * installed app's signature set. Comparing HashSets ignores order and duplicates. A null path,
     * an unreadable archive, empty signatures or a lookup failure all return false.
     */
    private boolean isSignedAsThisApp(String filePath) {
        if (filePath == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && own.length > 0
                    && new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
