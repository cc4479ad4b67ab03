/*
 * Full-screen player for one video given by path or URL in the intent. A URL is cached under
 * cacheDir by its last path segment: a cached file plays at once; otherwise it is downloaded,
 * immediately on Wi-Fi or after a confirmation dialog on mobile data, while no network shows a
 * dialog that closes the screen. Playback waits for onResume through resumed and playPending, and
 * the position saved in onPause and the instance state is restored by seeking before start.
 * dialogState tells onChoose which of the two dialogs the user answered.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.http.Cancelable;
import com.syberia.dreamway.utils.http.DownloadCallback;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;
import com.torsanor.afccutil.net.NetworkUtil;

import java.io.File;

public class VideoCacheActivity extends BaseActivity implements MultiChooseDialog.OnMultiChooseListener{
    private static final String TAG_LOG = "VideoCacheActivity";
    //视频url链接
    public static final String EXTRA_VIDEO_URL = "video_url";
    //视频播放界面
    private VideoView videoView;
    //加载等待
    private View progressBar;
    //视频url
    private String videoUrl;
    //当前播放位置
    private int currentPosition = 0;
    //是否resume
    private boolean resumed = false;
    //是否准备播放
    private boolean playPending = false;
    //缓存目录
    private String cacheDir = AppConstants.VIDEO_PIC_DIR;
    //下载文件路径
    private String localPath;
    //下载器
    private Cancelable downloader;
    //非wifi情况下的提示对话框
    private MultiChooseDialog dialog;
    //0：非wifi提示，1：网络不可用提示
    private int dialogState;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Restores the position after recreation; the key matches the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("mCurrentPosition");
            LogUtil.debug(TAG_LOG, "onCreate: current:" + currentPosition);
        }
        //视频数据
        initData();
        initListeners();
    }

    @Override
    protected void initBase() {
        // The full-screen window flag is set in initBase.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        videoView = (VideoView) findViewById(R.id.activity_video_play_vv_video);
        progressBar = findViewById(R.id.activity_video_play_pb_progress);
    }

    @Override
    protected void initData() {
        LogUtil.verbose(TAG_LOG, "initData:调用");

        // The controller and the view are linked both ways so the on-screen controls drive this
        // VideoView.
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        LogUtil.debug(TAG_LOG,"videoUrl: "+videoUrl);
        // Without a path or URL there is nothing to play, so the screen closes.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
        } else {

            // A value that is not a URL is treated as a local path and played without caching.
            if (Validator.isUrl(videoUrl)){
                String fileName = getFileName(videoUrl);
                // The cache path uses the URL's last segment, e.g. a URL ending in "/clips/b.mp4"
                // maps to cacheDir + "/b.mp4".
                localPath = cacheDir + File.separator + fileName;
                File videoFile = new File(localPath);
                if (videoFile.exists()) {
                    //如果文件存在视频下载了
                    playVideo(localPath);
                } else {
                    if (NetworkUtil.isNetworkAvailable((Context) this)) {
                        //是否是wifi
                        if (NetworkUtil.isWifi(this)) {
                            //直接下载
                            downloadVideo(videoUrl);
                        } else {
                            //弹出对话框
                            showNotWifiDialog("当前为非WIFI环境，需要下载该视频，是否继续？");
                        }
                    } else {
                        //提示网络不可用。点击确定结束
                        dialogState = 1;
                        // This dialog is kept in the dialog field; dialogState 1 makes
                        // onChoose close the screen on either button.
                        dialog = DialogHelper.getInstance().createMultiChooseDialog(getString(R.string.net_no_internet),this, R.layout.dialog_mutiple_bg);
                        dialog.show();
                    }
                }
            }else {
                playVideo(videoUrl);
            }

        }


    }


    @Override
    protected void initListeners() {

        // Hides the progress view shown during download once the player is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideProgress();
            }
        });

        // Pauses and shows the progress view again; returning true marks the error as handled, so
        // VideoView shows no error dialog of its own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.debug(TAG_LOG, "onError: videoError");
                videoView.pause();
                showProgress();
                return true;
            }
        });


    }

    /**
     * Returns the text after the last slash, or the whole string when there is none, e.g.
     * "a/b/c.mp4" gives "c.mp4".
     */
    private String getFileName(String url) {
        int index = url.lastIndexOf("/");
        return index != -1 ? url.substring(index + 1, url.length()) : url;
    }


    private void downloadVideo(String url) {
        showProgress();
        // The file name comes from localPath, giving the same name initData checked, so a finished
        // download is found in the cache next time; playback uses localPath rather than the
        // returned filePath. A failed download only shows a toast, with no retry.
        downloader = HttpHelper.getInstance().download(url, cacheDir, getFileName(localPath), new DownloadCallback() {
            @Override
            public void onDownloadError(int requestCode, Exception e) {
                hideProgress();
                showToast("网络错误");
            }

            @Override
            public void onFinish(int requestCode, String filePath) {
                hideProgress();
                LogUtil.verbose(TAG_LOG, "成功" + filePath);
                playVideo(localPath);
            }
        });

    }

    /**
     * Visibility is changed only when it differs from the requested state.
     */
    private void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentPosition", currentPosition);
    }

    protected void hideProgress() {
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showNotWifiDialog(String hint) {
        dialog = DialogHelper.getInstance().createMultiChooseDialog(hint, this, R.layout.dialog_mutiple_bg);
        dialogState =0;
        dialog.show();
    }

    /**
     * The path is set at once, but start waits until the activity is resumed, since the download
     * callback or initData can run before onResume.
     */
    private void playVideo(String url) {
        LogUtil.verbose(TAG_LOG, "playVideo:播放" + resumed);

        videoView.setVideoPath(url);
        if (resumed) {
            startPlayback();
        } else {
            playPending = true;
        }
    }

    /**
     * Seeks to the saved position first so a resume or recreation continues where playback
     * stopped.
     */
    private void startPlayback() {
        videoView.seekTo(currentPosition);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so any playVideo call while paused defers start; the position is read
        // after pausing.
        resumed = false;
        videoView.pause();
        currentPosition = videoView.getCurrentPosition();
        LogUtil.verbose(TAG_LOG, "onPause:currentPosition:" + currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.verbose(TAG_LOG, "onResume:currentPosition:" + currentPosition);
        resumed = true;
        // playPending is never cleared, so each later resume seeks back to the position saved in
        // onPause and starts again.
        if (playPending) {
            startPlayback();
        }
        LogUtil.verbose(TAG_LOG, "onResume:videoPlaying" + videoView.isPlaying());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.verbose(TAG_LOG, "onDestroy:videoPlaying");
        resumed = false;
        if (videoView != null) {
            LogUtil.verbose(TAG_LOG, "onDestroy:videoPlaying" + videoView.isPlaying());
        }
        // Stops the download started by downloadVideo and dismisses whichever dialog the field
        // holds.
        if (downloader != null) {
            downloader.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onChoose(MultiChooseDialog dialog, boolean clickEnsure) {
        //对话框为弹出网络提示
        if (dialogState ==0){
            if (clickEnsure) {
                downloadVideo(videoUrl);
                this.dialog.dismiss();
            } else {
                this.dialog.dismiss();
                finish();
            }
        }else {
            //提示网络不可用
            this.dialog.dismiss();
            finish();
        }
    }
}
