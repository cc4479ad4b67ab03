/*
 * Plays one voice clip with MediaPlayer. The constructor runs initPlayer. For a URL, initPlayer
 * uses the cached file, or downloads it and runs again when the download finishes; for any other
 * path it sets the source and prepares asynchronously. Once prepared, onPrepared starts playback
 * through togglePlayback, and later toggles stop and rewind or start again. Failures reach the
 * listener, and release cancels any download and frees the player.
 */
package com.syberia.dreamway.utils;

import android.media.MediaPlayer;

import com.syberia.dreamway.utils.cache.FileCacheManager;
import com.syberia.dreamway.utils.http.Cancelable;
import com.syberia.dreamway.utils.http.DownloadCallback;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.io.IOException;

public class VoicePlayUtil {

    private final String logTag = "VoicePlayUtil";
    private MediaPlayer mediaPlayer;
    private VoicePlayListener listener;
    private String voicePath;
    /**
     * Set by the onPrepared callback, which then starts playback.
     */
    private boolean prepared = false;
    /**
     * Cleared on completion so that the next togglePlayback starts playback again instead of
     * pausing.
     */
    private boolean playing = false;
    private Cancelable downloadTask;

    public VoicePlayUtil(String voicePath, VoicePlayListener listener) {
        this.voicePath = voicePath;
        this.listener = listener;
        initPlayer();
    }

    private void initPlayer() {
        LogUtil.verbose(logTag, "initPlayer");
        // With a null path no player is created and prepared stays false, so togglePlayback does
        // nothing.
        if (voicePath != null) {
            LogUtil.verbose(logTag, "初始化播放器");
            if (mediaPlayer == null) {
                LogUtil.verbose(logTag, "重设置");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        LogUtil.verbose(logTag, "setOnCompletionListener");
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        togglePlayback();
                    }
                });
            }
            // Returns the player to idle so setDataSource can be called again when initPlayer
            // re-enters after a download.
            mediaPlayer.reset();
            try {
                if (Validator.isUrl(voicePath)) {
                    String cachePath = FileCacheManager.getInstance().getCachePath(voicePath);
                    // No cached copy: download first and return before prepareAsync; onFinish
                    // re-enters initPlayer with the path the download reports.
                    if (cachePath == null) {
                        downloadVoice(voicePath);
                        return;
                    } else {
                        voicePath = cachePath;
                        mediaPlayer.setDataSource(voicePath);
                    }
                } else {
                    mediaPlayer.setDataSource(voicePath);
                }
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // A source that can't be opened leaves prepared false, so toggles do nothing, and
                // the listener gets the error.
                prepared = false;
                notifyError("语音无法播放");
            }
        }
    }

    /**
     * Does nothing until onPrepared has run; stopping pauses and seeks to 0, so the next start
     * plays from the beginning.
     */
    public void togglePlayback() {
        if (prepared && mediaPlayer != null) {
            if (!playing) {
                LogUtil.verbose(logTag, "开始播放");
                playing = true;
                mediaPlayer.start();
            } else {
                LogUtil.verbose(logTag, "停止播放");
                playing = false;
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        }
    }

    private void notifyError(String reason) {
        if (listener != null) {
            listener.onError(reason);
        }
    }

    private void downloadVoice(String url) {
        downloadTask = HttpHelper.getInstance().download(url, FileCacheManager.getInstance().getCacheFolder(), FileCacheManager.getInstance().encodeFilePath(url), new DownloadCallback() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                notifyError("获取录音失败");
            }

            @Override
            public void onFinish(int what, String cachePath) {
                // Swaps the URL for the downloaded file path; the player already exists, so
                // initPlayer only resets, sets the source and prepares.
                voicePath = cachePath;
                initPlayer();
            }
        });
    }

    public void release() {
        if(downloadTask != null){
            downloadTask.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface VoicePlayListener {
        void onError(String reason);
    }
}
