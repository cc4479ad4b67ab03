/*
 * Lists the current user's album videos in a grid, lets the user add, check, delete and reorder
 * them, and saves the result through two upload stages. The presenter load is started with a list
 * of video extensions; onData puts the loaded list into the adapter and onStateChanged reports a
 * failed load. Outside edit mode a tap opens the picker or hands the item's path to
 * VideoCacheActivity for playback. The complete button first checks the network, then runs
 * uploadVideos, whose second stage reports to uploadCallback. The flag videoNumChanged is set by
 * onData or by a fully successful upload, and onBackPressed turns it into RESULT_OK for the
 * caller.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.main.adapter.AlbumAllAdapter;
import com.syberia.dreamway.merchant.main.upload.UploadResult;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.merchant.main.upload2.VideoUploader;
import com.syberia.dreamway.merchant.presenter.MerchantListPresenter;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.ListCallback;
import com.syberia.dreamway.utils.PhotoUploader;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.net.NetworkUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 相册视频列表
 */

public class VideoActivity extends BaseActivity<MerchantListPresenter> implements DataCallback<VideoInfo> {
    private static final String TAG_LOG = "VideoActivity";
    /**
     * Intent key whose value is stored in picType and passed unchanged to PhotoUploader in the
     * second upload stage.
     */
    public static final String EXTRA_PIC_TYPE = "pic_type";
    private TextView functionText, completeText;
    private View backButton, editLayout;
    private CompoundButton selectAllBox;
    private GridView gridView;
    private AlbumAllAdapter videoAdapter;
    private String picType;
    /**
     * Decides what a grid tap does, what the complete button does and whether back closes the
     * screen or only leaves edit mode.
     */
    private boolean editMode = false;
    /**
     * Request code for the video picker; onActivityResult only handles results carrying this
     * value.
     */
    private int requestCode = 200;
    //视频个数改变标志
    private boolean videoNumChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pictures_add;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.activity_pictures_add_tv_title)).setText("相册视频");
        backButton = findViewById(R.id.activity_pictures_add_iv_back);
        functionText = (TextView) findViewById(R.id.activity_pictures_add_tv_function);
        gridView = (GridView) findViewById(R.id.activity_pictures_add_gv_pictures);
        findViewById(R.id.activity_pictures_add_tv_description).setVisibility(View.GONE);
        editLayout = findViewById(R.id.activity_pictures_add_ll_edit);
        completeText = (TextView) findViewById(R.id.activity_pictures_add_tv_complete);
        selectAllBox = (CompoundButton) findViewById(R.id.activity_pictures_add_btn_sltall);
    }

    @Override
    protected void initData() {
        presenter = new MerchantListPresenter(this);
        picType = getIntent().getStringExtra(EXTRA_PIC_TYPE);
        videoAdapter = new AlbumAllAdapter(this);
        gridView.setAdapter(videoAdapter);
        loadVideoList();
    }

    private void loadVideoList(){
        showLoading("正在获取数据，请稍后……");
        // Loads the current session user's media filtered by this comma-separated list of video
        // extensions; the loading dialog shown above is hidden in onData or onStateChanged.
        presenter.loadMerchants(UserSession.getCurrentUserInfo().getUid(), "mp4,avi,mov,wmv,rm,rmvb,asf,flv,3gp,mkv");
    }

    /**
     * Used by the upload failure path so the loading dialog is closed before the message appears.
     */
    private void showError(String message) {

        hideLoading();
        showToast(message);

    }

    @Override
    protected void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only flips the item's check, and the select-all box is
                // re-synced so it is checked only when every item is.
                if (editMode) {
                    videoAdapter.toggleChecked(position);
                    selectAllBox.setChecked(videoAdapter.isAllChecked());
                } else {
                    // The position equal to the media count is the cell one past the last video,
                    // e.g. with 3 videos positions 0 to 2 are videos and position 3 opens the
                    // picker.
                    if (position == videoAdapter.getMediaCount()) {
                        ImagePickerUtil.pickVideo(VideoActivity.this, requestCode);
                    } else {
                        VideoInfo item = (VideoInfo) videoAdapter.getItem(position);
                        Intent intent = new Intent(VideoActivity.this, VideoCacheActivity.class);
                        // The stored path is sent as the URL; VideoCacheActivity downloads URLs
                        // into its cache and plays anything else directly.
                        intent.putExtra(VideoCacheActivity.EXTRA_VIDEO_URL, item.getPath());
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Ignores other requests, cancelled picks and results without data.
        if (reqCode == requestCode && resultCode == RESULT_OK && data != null) {
            String videoPath = ImagePickerUtil.getVideoPathFromResult(this, data);
            if (videoPath != null) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPath(videoPath);
                // The format is the lowercased text from the last dot, e.g. "/dcim/Clip.MP4" gives
                // ".mp4"; a path with no dot is rejected and not added.
                if (videoPath.lastIndexOf(".") != -1) {
                    String sign = videoPath.toLowerCase().substring(videoPath.lastIndexOf("."));
                    videoInfo.setFormat(sign);
                    videoAdapter.addVideo(videoInfo);
                } else {
                    showToast("未知的视频格式");
                }
            } else {
                showToast("选取失败");
            }
        }
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_pictures_add_btn_sltall:
                // The box changes its own checked state on click; this only updates the adapter's
                // checks to match.
                videoAdapter.toggleSelectAll();
                break;
            case R.id.activity_pictures_add_btn_delete:
                videoAdapter.deleteChecked();
                break;
            case R.id.activity_pictures_add_btn_stick:
                videoAdapter.moveCheckedToTop();
                break;
            // The same text view leaves edit mode while editing and starts the upload otherwise.
            case R.id.activity_pictures_add_tv_complete:
                if (editMode) {
                    exitEditMode();
                } else {
                    //如果网络为空
                    if (!NetworkUtil.isNetworkAvailable((Context) this)) {
                        showToast(getString(R.string.net_no_internet));
                        return;
                    }
                    //非wifi情况下的判断
                    if (!NetworkUtil.isWifi(this)) {
                        // On mobile data the upload runs only if the user confirms; the dialog is
                        // dismissed on either choice.
                        DialogHelper.getInstance().createMultiChooseDialog("当前为非wifi环境，上传视频可能会花费大量流量，是否继续", this, R.layout.dialog_mutiple_bg, new MultiChooseDialog.OnMultiChooseListener() {
                            @Override
                            public void onChoose(MultiChooseDialog dialog, boolean clickEnsure) {
                                if (clickEnsure) {
                                    uploadVideos();
                                }
                                dialog.dismiss();

                            }
                        }).show();
                    } else {
                        uploadVideos();
                    }
                }
                break;
            case R.id.activity_pictures_add_tv_function:
                // Entering edit mode hides back and the function text, relabels the complete
                // button and shows the edit bar; exitEditMode reverses each of these.
                if (!editMode) {
                    editMode = true;
                    backButton.setVisibility(View.GONE);
                    functionText.setVisibility(View.GONE);
                    completeText.setText("完成");
                    editLayout.setVisibility(View.VISIBLE);
                }
                videoAdapter.setEditing(editMode);
                break;
        }
    }

    private void exitEditMode() {
        editMode = false;
        backButton.setVisibility(View.VISIBLE);
        functionText.setVisibility(View.VISIBLE);
        completeText.setText(R.string.confirm);
        editLayout.setVisibility(View.GONE);
        // Checks and the select-all box are cleared so a later edit session starts with nothing
        // selected.
        videoAdapter.clearChecked();
        selectAllBox.setChecked(false);
        videoAdapter.setEditing(editMode);
    }

    @Override
    public void onBackEvent(View view) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Back while editing only leaves edit mode; otherwise a changed video count is reported as
        // RESULT_OK before the screen closes.
        if (!editMode) {
            if (videoNumChanged) {
                LogUtil.verbose(TAG_LOG, "设置视频个数已改变");
                setResult(RESULT_OK);
            }


            super.onBackPressed();
        } else {
            exitEditMode();
        }
    }

    private void uploadVideos() {
        // The button stays disabled until the loading dialog is dismissed, so a second upload
        // cannot start while one is running.
        completeText.setEnabled(false);

        showLoading(getString(R.string.updating_information));
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                completeText.setEnabled(true);
            }
        });
        LogUtil.verbose(TAG_LOG, "正在上传视频");
        // Stage one uploads the adapter's videos; on success their URLs are stored in the adapter
        // and stage two sends the full list, deleted entries included, with picType to
        // uploadCallback.
        new VideoUploader().upload(videoAdapter.getVideos(), new ListCallback() {
            @Override
            public void onLoaded(ArrayList<String> data) {
                videoAdapter.setVideoUrls(data);
                new PhotoUploader().uploadPhotos(videoAdapter.getVideosWithDeleted(), picType, uploadCallback);
            }

            @Override
            public void onResult(int result, String failReason, ArrayList<String> data) {
                // On failure, URLs returned with result 1 are still stored; the message falls back
                // to a generic one when no reason is given.
                if (result == 1) {
                    videoAdapter.setVideoUrls(data);
                }
                showError(failReason == null ? "上传失败" : failReason);
            }
        });
    }

    /**
     * Parses the server reply into UploadResult and replaces the adapter's list with its data; a
     * reply that fails to parse only hides the loading dialog. Delete and upload failures pick one
     * of three retry messages; only full success stores the new count, sets videoNumChanged and
     * calls onBackPressed, which closes with RESULT_OK when not in edit mode.
     */
    private PhotoUploader.UploadCallback uploadCallback = new PhotoUploader.UploadCallback() {
        @Override
        public void onComplete(String parsedData) {
            hideLoading();
            String picFail = "有视频没有上传成功，";
            String delFail = "有视频没有删除成功，";
            String reTry = "请重新试";
            LogUtil.verbose(TAG_LOG, "视频信息上传到相册:\n" + parsedData);
            Type type = new TypeToken<UploadResult>() {
            }.getType();
            UploadResult upResult = (UploadResult) DataParser.INSTANCE.fromJsonType(parsedData, type);
            if (upResult != null) {
                LogUtil.verbose(TAG_LOG, "上传后视频个数：" + upResult);
                videoAdapter.setVideos(upResult.getData());
                //删除和上传都失败
                if (upResult.isDelFail() && !upResult.isUploadAll()) {
                    showToast(delFail + picFail + reTry);
                    //有文件没有上传成功
                } else if (!upResult.isUploadAll()) {
                    showToast(picFail + reTry);
                } else if (upResult.isDelFail()) {

                    showToast(delFail + reTry);
                } else {
                    showToast(getString(R.string.succeed));
                    // The session keeps the count as a string, so it is stored as the decimal text
                    // of the adapter's media count.
                    UserSession.setVideoNum(videoAdapter.getMediaCount() + "");
                    videoNumChanged = true;
                    onBackPressed();

                }
            }
        }
    };

    @Override
    public void onData(int flag, ArrayList<VideoInfo> data) {
        hideLoading();
        videoAdapter.prependMedia(data, null);
        if (data != null && UserSession.getVideoNum() != null) {
            //如果视频个数改变，在onBackPressed时设置resultOk;
            if (!UserSession.getVideoNum().equals(data.size() + "")) {
                videoNumChanged = true;
                UserSession.setVideoNum(data.size() + "");
            }
        }
    }

    @Override
    public void onStateChanged(int flag) {
        hideLoading();
        showToast("获取列表失败");
    }
}
