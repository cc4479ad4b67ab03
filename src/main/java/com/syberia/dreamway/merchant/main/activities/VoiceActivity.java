/*
 * Records a voice message from the microphone into an AAC file, plays back either that recording
 * or the user's stored voice, and uploads a recording through the presenter. An integer state
 * (idle, recording, recorded, playback) decides which views are visible; click handlers change the
 * state and then call updateViewState. One shared Timer runs a seconds counter and a progress
 * poll, and its TimerTasks post to Handlers so the views are changed on the main thread.
 * originalPath holds the last saved voice: cancelling or backing out of a new recording restores
 * it, and the result intent reports whether one exists.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StringCallback;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.presenter.VoiceUploadPresenter;
import com.syberia.dreamway.utils.cache.FileCacheManager;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.views.RoundProgressBar;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The presenter reports upload results back to this activity through the StringCallback methods
 * onResult and onFailed.
 */
public class VoiceActivity extends BaseActivity<VoiceUploadPresenter> implements StringCallback {


    /**
     * voicePath -> TAG_VOICE_PATH 用户是否分享了录音
     */

    public static final String TAG_VOICE_PATH = "tag_voice_path";
    private final String tag = "VoiceActivity";
    @Override
    public void onResult(int i, Object o, String data) {
        // The callback's data string is treated as the saved voice path.
        onVoiceSaved(i, o, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice;
    }

    /**
     * Created lazily by initPlayer, reused across data sources, and released in onDestroy.
     */
    private MediaPlayer player;
    /**
     * Set true only in onPrepared, and the play button starts playback only while it is true.
     */
    private boolean playerReady = false;
    private TextView timeText;
    private ImageView playButton;
    private ImageView leftWave;
    private ImageView rightWave;

    private AnimationDrawable leftAnim;
    private AnimationDrawable rightAnim;

    /**
     * One timer drives both the seconds counter and the progress poll; onDestroy cancels it so no
     * further task runs.
     */
    private Timer timer;

    private MediaRecorder recorder;
    /**
     * True only between a successful recorder.start() and the following stop, so stop() is called
     * only on a recorder that actually began.
     */
    private boolean recorderStarted = false;
    private RoundProgressBar progressBar;
    private View uploadButton;

    private TimerTask progressTask;
    private TimerTask timeTask;
    /**
     * Starts at 1, the value of STATE_IDLE.
     */
    private int state = 1;

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.common_main_header_tv_title);
        title.setText("语音留言");

        progressBar = (RoundProgressBar) findViewById(R.id.activity_voice_rpb_speak);

        timeLayout = findViewById(R.id.activity_voice_rl_time);
        wholeOperateLayout = findViewById(R.id.activity_voice_fl_whole_operate);
        operateLayout = findViewById(R.id.activity_voice_ll_operate);
        succeedView = findViewById(R.id.activity_voice_tv_succeed);
        hintView = findViewById(R.id.activity_voice_tv_hint);
        playButton = (ImageView) findViewById(R.id.activity_voice_iv_play);
        reRecordView = findViewById(R.id.activity_voice_tv_re_record);
        timeText = (TextView) findViewById(R.id.activity_voice_tv_time);
        leftWave = (ImageView) findViewById(R.id.activity_voice_iv_voice_left);
        rightWave = (ImageView) findViewById(R.id.activity_voice_iv_voice_right);

        uploadButton = findViewById(R.id.activity_voice_tv_upload);
    }

    @Override
    protected void initData() {
        // Passing this makes the activity the presenter's callback, so upload results arrive in
        // onResult or onFailed.
        presenter = new VoiceUploadPresenter(this);

        timer = new Timer();

        String userVoice = null;
        // A non-empty stored voice URL puts the page straight into playback of that URL, and it
        // also becomes originalPath for later restores.
        if(!TextUtils.isEmpty(UserSession.getCurrentUserInfo().getVoiceurl())){
            userVoice = UserSession.getCurrentUserInfo().getVoiceurl();
        }
        if(userVoice != null){
            this.voicePath = userVoice;
            this.originalPath = userVoice;
            initPlayer(); //进入语音界面的时候 初始化播放器
            state = STATE_PLAYBACK;
            // Shows "0" until onPrepared replaces it with the length in whole seconds.
            timeText.setText("0");
        }

        // A single recorder is kept and re-armed by initRecorder after every stop or abort.
        recorder = new MediaRecorder();
        initRecorder();
        initAnimations();
    }

    /**
     * 初始化音符动画
     */
    private void initAnimations(){
        leftWave.setImageResource(R.drawable.anim_record_voice_left);
        // The cast requires the set drawable to be an animation list, whose frames the start and
        // stop helpers then run.
        leftAnim = (AnimationDrawable) leftWave.getDrawable();
        rightWave.setImageResource(R.drawable.anim_record_voice_right);
        rightAnim = (AnimationDrawable) rightWave.getDrawable();
    }

    /**
     * 开始动画
     */
    private void startAnimations(){
        // Null checks keep these calls harmless if they run before initAnimations.
        if(leftAnim != null){
            leftAnim.start();
        }
        if(rightAnim != null){
            rightAnim.start();
        }
    }

    /**
     * 停止动画
     */
    private void stopAnimations(){
        if(leftAnim != null){
            leftAnim.stop();
        }
        if(rightAnim != null){
            rightAnim.stop();
        }
    }

    /**
     * Only switches the visible views; callers set state first, and any value outside the four
     * constants changes nothing.
     */
    protected void updateViewState() {
        switch (state){
            case STATE_IDLE:
                showIdleState();
                break;
            case STATE_RECORDING:
                showRecordingState();
                break;
            case STATE_RECORDED:
                showRecordedState();
                break;
            case STATE_PLAYBACK:
                showPlaybackState();
                break;
            default:
                break;
        }
    }

    // 是否在播放
    private boolean playing = false;

    /**
     * 显示开始录制的时候的状态
     */
    private void showIdleState(){
        // Idle shows only the hint and the plain round button, with no timer or action row.
        wholeOperateLayout.setVisibility(View.GONE);
        succeedView.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.bg_blue_circle_89);
    }

    /**
     * 显示正在录制时的状态
     */
    private void showRecordingState(){
        // Besides changing views, this resets the counter text and starts the seconds task and
        // wave animations, which the stop-recording branch later cancels.
        timeLayout.setVisibility(View.VISIBLE);
        wholeOperateLayout.setVisibility(View.GONE);
        succeedView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.icon_blue_stop);
        timeText.setText("0");
        startTimeTimer();
        startAnimations();
    }

    /**
     * 显示播放
     */
    private void showRecordedState(){
        // Recorded shows the operate row with cancel and upload and hides re-record, the reverse
        // of the playback layout below.
        timeLayout.setVisibility(View.VISIBLE);
        wholeOperateLayout.setVisibility(View.VISIBLE);
        operateLayout.setVisibility(View.VISIBLE);
        reRecordView.setVisibility(View.GONE);
        succeedView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.icon_blue_play);
        stopAnimations();
    }

    private void showPlaybackState(){
        // Playback of a saved voice hides the operate row and shows the success text and the
        // re-record link instead.
        timeLayout.setVisibility(View.VISIBLE);
        wholeOperateLayout.setVisibility(View.VISIBLE);
        operateLayout.setVisibility(View.GONE);
        reRecordView.setVisibility(View.VISIBLE);
        succeedView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.icon_blue_play);
        stopAnimations();
    }

    /**
     * 定时刷新播放进度
     */
    private void startProgressTimer(){
        // A fresh TimerTask is built on each call because java.util.Timer refuses to schedule a
        // task that was already scheduled or cancelled.
        progressTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.verbose(tag, "progressTask");
                progressHandler.sendEmptyMessage(0);
            }
        };
        // Polls every 300 ms from the start, posting to progressHandler so the ring is updated on
        // the main thread.
        timer.schedule(progressTask, 0, 300);
    }

    /**
     * 这个方法是显示时间
     */
    private void startTimeTimer(){
        timeTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.verbose(tag, "timerTask2");
               timeHandler.sendEmptyMessage(0);
            }
        };
        // Fires at once and then every second; callers reset elapsedSeconds before starting it so
        // counting begins at zero.
        timer.scheduleAtFixedRate(timeTask, 0, 1000);
    }

    private int elapsedSeconds = 0;
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The value is shown before incrementing, so after a reset the ticks display 0, 1, 2
            // and so on.
            timeText.setText(String.valueOf(elapsedSeconds));
            elapsedSeconds++;
            return true;
        }
    });

    /**
     * True from the click that starts recording until the click that stops it, so the same button
     * toggles recording.
     */
    private boolean pressed = false;

    /**
     * 播放器显示
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The ring's max follows the duration in milliseconds, so a 5000 ms clip at position
            // 2500 fills half the ring; zero values are skipped.
            if(player.getCurrentPosition() > 0){
                progressBar.setProgress(player.getCurrentPosition());
            }
            if(player.getDuration() > 0){
                progressBar.setMax(player.getDuration());
            }
            return true;
        }
    });

    /**
     * Builds the player and its listeners once, then on every call resets it, points it at
     * voicePath and prepares asynchronously; nothing happens while voicePath is null.
     */
    private void initPlayer(){
        LogUtil.error(tag, "initPlayer");
        if(voicePath != null){
            LogUtil.verbose(tag, "初始化播放器");
            if(player == null){
                LogUtil.error(tag, "重设置");
                player = new MediaPlayer();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Playback reaching its end stops the counter, progress poll and
                        // animations and returns the button to its play icon, as a manual stop
                        // does.
                        stopAnimations();

                        if(timeTask != null){
                            timeTask.cancel();
                        }

                        if(progressTask != null){
                            progressTask.cancel();
                        }

                        // Max 1 with progress 0 empties the ring without a zero max.
                        progressBar.setMax(1);
                        progressBar.setProgress(0);
                        playButton.setImageResource(R.drawable.icon_blue_play);
                        playing = false;
                        LogUtil.error(tag, "setOnCompletionListener");
                    }
                });
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        int du = mp.getDuration();
                        // Integer division gives whole seconds, so 4500 ms shows "4".
                        timeText.setText(String.valueOf(du/1000));
                        LogUtil.verbose(tag, "du:" + du);
                        playerReady = true;
                    }
                });
            }
            // Reset returns the player to its idle state, which setDataSource needs before the
            // source can be changed on a reused player.
            player.reset();

            try {
                // For a URL, a copy under the voice folder is played if it exists; otherwise a
                // download to that spot is started and the URL is streamed meanwhile.
                if(Validator.isUrl(voicePath)){ //如果是URL地址 就先展示本地看看是否存在
                    File local = new File(buildLocalPath(voicePath));
                    if(!local.exists()){
                        // If the folder is missing and cannot be created, the method returns
                        // before setDataSource and prepareAsync run.
                        if(!local.getParentFile().exists() && !local.getParentFile().mkdirs()){
                            showToast("无法保存录音，请授权读取内存卡的权限");
                            return;
                        }
                        downloadFile(voicePath, local.getParent(), local.getName());
                        player.setDataSource(voicePath);
                    }else{
                        player.setDataSource(local.getAbsolutePath());
                    }
                }else{
                    player.setDataSource(voicePath);
                }

                player.prepareAsync();
                // This flag stays false until preparation finishes later, in onPrepared.
                playerReady = false;
            } catch (IOException e) {
                // A failed data source leaves playerReady false, so play clicks are ignored.
                playerReady = false;
            }
        }
    }

    /**
     * MediaRecorder needs the source set before the output format and the format before the
     * encoder; the output file is set later, just before prepare.
     */
    private void initRecorder(){
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    }

    /**
     * Only acts while playing; pausing and seeking to 0 makes the next start play from the
     * beginning.
     */
    private void stopPlayback(){
        if(playing){
            playing = false;
            player.pause();
            player.seekTo(0);
            progressBar.setProgress(0);
            playButton.setImageResource(R.drawable.icon_blue_play);
            stopAnimations();
            progressTask.cancel();
            timeTask.cancel();
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clearing voicePath means the next press of the main button starts a fresh recording, and
     * initRecorder re-arms the recorder for it.
     */
    private void abortRecording(){
        pressed = false;
        recorderStarted = false;
        voicePath = null;
        if(timeTask != null){
            timeTask.cancel();
        }
        stopAnimations();
        state = STATE_IDLE;
        updateViewState();
        initRecorder();
    }

    /**
     * The file or URL to play or upload; null means the next press of the main button records.
     */
    private String voicePath;
    /**
     * The last saved voice, restored by cancel and back and reported in the result intent.
     */
    private String originalPath;

    private final int STATE_IDLE = 1;
    private final int STATE_RECORDING = 2;
    private final int STATE_RECORDED = 3;
    private final int STATE_PLAYBACK = 4;
    private View timeLayout;
    private View operateLayout;
    private View wholeOperateLayout;
    private View succeedView;
    private View hintView;
    private View reRecordView;

    @Override
    public void onBackEvent(View v) {
        exitPage();
    }

    /**
     * The main round button has three roles: stop an active recording, start a recording when
     * there is no path, or toggle playback of the current path.
     */
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.activity_voice_rl_play:
                if(pressed){
                    LogUtil.verbose(tag, "停止录音");
                    pressed = false;
                    // State and views switch to recorded before recorder.stop, and a failed stop
                    // falls back to abortRecording, which returns to idle.
                    state = STATE_RECORDED;

                    if(timeTask != null){
                        timeTask.cancel();
                        stopAnimations();
                        LogUtil.verbose(tag, "取消时间与动画");
                    }

                    updateViewState();
                    LogUtil.verbose(tag, "ACTION_UP" + recorderStarted);
                    if(recorderStarted){
                        try {
                            // Android's MediaRecorder.stop throws a RuntimeException when no valid
                            // audio was captured, such as a stop right after start.
                            recorder.stop();
                            recorderStarted = false;
                            // The just-written local file becomes the player's source so it can be
                            // listened to before upload.
                            initPlayer();
                        } catch (RuntimeException e) {
                            abortRecording();
                        }
                    }
                    // Re-arms the recorder for the next recording whether or not the stop
                    // succeeded.
                    initRecorder();
                }else{
                    if(voicePath == null){
                        LogUtil.verbose(tag, "开始录音");
                        pressed = true;
                        elapsedSeconds = 0;
                        state = STATE_RECORDING;
                        updateViewState();
                        File file = new File(AppConstants.VOICE_DIR);

                        if(!file.exists()){
                            boolean ret = file.mkdirs();
                            if(!ret){
                                showToast("没有写文件到存储卡的权限");
                                abortRecording();
                                return;
                            }
                        }
                        // The file name is the current time in milliseconds plus ".aac", matching
                        // the AAC ADTS output set in initRecorder.
                        voicePath = AppConstants.VOICE_DIR + File.separator + Calendar.getInstance().getTimeInMillis() + ".aac";
                        recorder.setOutputFile(voicePath);
                        try {
                            // prepare must follow setOutputFile, and start must follow prepare;
                            // any failure returns the page to idle.
                            recorder.prepare();
                            recorder.start();
                            recorderStarted = true;
                        } catch (Exception e) {
                            LogUtil.verbose(tag, "错误");
                            recorderStarted = false;
                            pressed = false;
                            abortRecording();
                            ToastUtil.showShort(this, "系统错误");
                        }
                    }else{
                        // Reset so the seconds counter restarts from zero for each playback.
                        elapsedSeconds = 0;
                        LogUtil.verbose(tag, "isPlayerContinue:" + playerReady);
                        // Clicks before preparation finishes do nothing.
                        if(playerReady && player != null){ //播放文件
                            if(!playing){ //开始播放
                                LogUtil.verbose(tag, "开始播放");
                                playButton.setImageResource(R.drawable.icon_blue_stop);
                                playing = true;
                                startAnimations();
                                startProgressTimer();
                                startTimeTimer();
                                player.start();
                            }else{ //停止播放
                                LogUtil.verbose(tag, "停止播放");
                                playing = false;
                                player.pause();
                                player.seekTo(0);
                                progressBar.setProgress(0);
                                playButton.setImageResource(R.drawable.icon_blue_play);
                                stopAnimations();

                                // Both tasks were created when playing became true, so they are
                                // set here.
                                progressTask.cancel();
                                timeTask.cancel();
                            }
                        }
                    }
                }
                break;
            case R.id.activity_voice_tv_cancel:
                LogUtil.verbose(tag, "取消");
                // Cancel discards a new recording: the saved voice, if any, is restored and
                // re-prepared, otherwise the page returns to idle.
                stopPlayback();
                if(originalPath != null){
                    voicePath = originalPath;
                    state = STATE_PLAYBACK;
                    updateViewState();
                    initPlayer();
                }else{
                    state = STATE_IDLE;
                    voicePath = null;
                    updateViewState();
                }
                break;
            case R.id.activity_voice_tv_re_record: { //重新录制
                LogUtil.verbose(tag, "重新录制");
                // originalPath is kept, so a later cancel or back press can still restore the
                // saved voice.
                stopPlayback();
                state = STATE_IDLE;
                voicePath = null;
                updateViewState();
            }
            break;
            case R.id.activity_voice_tv_upload:
                LogUtil.verbose(tag, "上传");
                upload();
                break;
            default:
                break;
        }
    }

    private void upload(){
        showLoading();
        //上传
        if(voicePath.lastIndexOf(".") == -1){
            onUploadError("无效的录音");
        }else{
            String ext = voicePath.toLowerCase().substring(voicePath.lastIndexOf("."));
            VideoInfo videoInfo = new VideoInfo(
                    voicePath/*File Path*/,
                    ext /*Extension*/);
            presenter.uploadVoice(videoInfo);
        }
    }

    /**
     * A null message falls back to the generic failure text.
     */
    private void onUploadError(String message){
        uploadButton.setEnabled(true);
        hideLoading();
        if(message != null){
            showToast(message);
        }else{
            showToast("上传失败");
        }
    }

    @Override
    protected void showLoading() {
        // Disabled while the request runs so the upload cannot be started twice.
        uploadButton.setEnabled(false);
        super.showLoading(getString(R.string.updating_information));
    }

    @Override
    protected void hideLoading() {
        uploadButton.setEnabled(true);
        super.hideLoading();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * 推出回调答案
     */
    private void exitPage(){
        // Backing out of a new recording while a saved voice exists returns to playback of that
        // voice and stays on the page; the next back press then finishes.
        if(state == STATE_RECORDED || state == STATE_RECORDING){
            if(originalPath != null){
                if(playing){
                    playing = false;
                    progressTask.cancel();
                    timeTask.cancel();
                }

                // Clearing these flags without calling stop leaves the recorder to initRecorder's
                // reset below.
                if(state == STATE_RECORDING){
                    pressed = false;
                    recorderStarted = false;
                    if(timeTask != null){
                        timeTask.cancel();
                    }
                }

                voicePath = originalPath;
                initPlayer();
                initRecorder();
                state = STATE_PLAYBACK;
                updateViewState();
                return;
            }
        }
        Intent response = new Intent();
        // The boolean extra tells the caller whether a saved voice exists when the page closes.
        response.putExtra(TAG_VOICE_PATH, originalPath != null);
        setResult(Activity.RESULT_OK, response);
        finish();
    }

    /**
     * 创建本地使用的路径
     * @param url 路径
     * @return 返回值
     */
    private String buildLocalPath(String url){
        //获取文件的缓存地址
        FileCacheManager.getInstance().getCachePath(url);
        // The cached copy is named after the URL's last path segment, so ".../v/abc.aac" maps to
        // "abc.aac" in the voice folder.
        String name = url.substring(url.lastIndexOf("/") + 1);
        return AppConstants.VOICE_DIR + File.separator + name;
    }

    private void downloadFile(String url, String fileFolder, String fileName){
        // The download is started with null as its last argument.
        HttpHelper.getInstance().download(url, fileFolder, fileName, null);
    }

    @Override
    protected void onDestroy() {
        // Players and recorder hold native resources, so both are released when the page is
        // destroyed.
        if(player != null){
            player.release();
        }

        if(recorder != null){
            recorder.release();
        }

        // Queued ticks are dropped so no handler touches views after destruction.
        if(timeHandler != null){
            timeHandler.removeCallbacksAndMessages(null);
        }
        if(progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
        }
        if(timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFailed(int state, Object tag, String response) {
        if(tag != null){
            voicePath = (String)tag;
            originalPath = voicePath;
        }
        onUploadError(response);
    }

    /**
     * A non-null returned path becomes the current and saved voice and is written into the
     * persisted user info; either way the page moves to playback state.
     */
    public void onVoiceSaved(int state, Object tag, String path){

        if(path != null){ //返回地址
            voicePath = path;
            originalPath = voicePath;
            UserSession.getCurrentUserInfo().setVoiceurl(voicePath);
            UserSession.saveInfoEternal(this); //设置用户信息
        }
        hideLoading();
        this.state = STATE_PLAYBACK;
        updateViewState();
    }

}
