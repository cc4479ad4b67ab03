/*
 * Shows the merchant's pictures and videos in one grid. The user can add items through a picker,
 * enter an edit mode to select, delete or reorder them, and then save. initData asks the presenter
 * for the current user's media; the answer arrives in onData, which splits it into pictures and
 * videos by path, or in onStateChanged on failure. Saving runs as a chain: uploadPictures sends
 * picture paths, its callback calls uploadVideos, and video success calls uploadAlbumInfo, which
 * posts the whole list and closes the screen only when the parsed result reports no failure. The
 * editing flag is shared by the grid click listener, the button handler and onBackPressed, so all
 * three behave differently while edit mode is on.
 */
package com.syberia.dreamway.merchant.main.activities;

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
import com.syberia.dreamway.merchant.main.upload.MerchantMediaItem;
import com.syberia.dreamway.merchant.main.upload.UploadResult;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.merchant.main.upload2.VideoUploader;
import com.syberia.dreamway.merchant.presenter.MerchantListPresenter;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.FileTypeUtil;
import com.syberia.dreamway.utils.ImageUploadUtil;
import com.syberia.dreamway.utils.ListCallback;
import com.syberia.dreamway.utils.PhotoUploader;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册页，管理图片与视频
 */
public class AlbumAllActivity extends BaseActivity<MerchantListPresenter> implements DataCallback<VideoInfo> {
    private final String tag = "AlbumAllActivity";

    private View backView, editLayout;

    private TextView completeText, functionText;

    private CompoundButton selectAllBox;

    private GridView pictureGrid;

    /**
     * True while the grid is in selection mode. Only the function button sets it and only
     * exitEditMode clears it.
     */
    private boolean editing = false;

    private AlbumAllAdapter adapter;

    /**
     * Passed to the picker and matched in onActivityResult, so results from other started
     * activities are ignored.
     */
    private int requestCode = 200;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pictures_add;
    }

    @Override
    protected void initView() {
        findViewById(R.id.activity_pictures_add_tv_description).setVisibility(View.GONE);		// 隐藏相册页的说明文字
        ((TextView) findViewById(R.id.activity_pictures_add_tv_title)).setText("相册");
        backView = findViewById(R.id.activity_pictures_add_iv_back);
        selectAllBox = (CompoundButton) findViewById(R.id.activity_pictures_add_btn_sltall);
        functionText = (TextView) findViewById(R.id.activity_pictures_add_tv_function);
        pictureGrid = (GridView) findViewById(R.id.activity_pictures_add_gv_pictures);
        editLayout = findViewById(R.id.activity_pictures_add_ll_edit);
        completeText = (TextView) findViewById(R.id.activity_pictures_add_tv_complete);
    }

    @Override
    protected void initData() {
        adapter = new AlbumAllAdapter(this);
        pictureGrid.setAdapter(adapter);
        presenter = new MerchantListPresenter(this);
        loadData();
    }

    private void loadData(){
        // A loading dialog is shown before the request, and both onData and onStateChanged hide
        // it.
        showLoading("正在获取数据，请稍后……");
        presenter.loadMerchantsById(UserSession.getCurrentUserInfo().getUid());
    }

    @Override
    protected void initListeners() {
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the adapter's layout. In edit mode any tap toggles selection
                // and resyncs the select-all box. Otherwise the position equal to getMediaCount,
                // the cell right after the media items, opens the picker, and positions below
                // getVideoCount are treated as videos, so videos fill the front of the grid.
                // Picture taps do nothing outside edit mode.
                if(editing){
                    adapter.toggleChecked(position);
                    selectAllBox.setChecked(adapter.isAllChecked());
                }else if(position==adapter.getMediaCount()){
                    ImagePickerUtil.pickMedia(AlbumAllActivity.this, requestCode);
                }else if(position < adapter.getVideoCount()) {
                    Intent intent = new Intent(AlbumAllActivity.this, VideoCacheActivity.class);
                    // The item is cast to VideoInfo, and its path is passed as video_url to
                    // VideoCacheActivity.
                    intent.putExtra("video_url", ((VideoInfo)adapter.getItem(position)).getPath());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选取图片项返回处理
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's request code with RESULT_OK and a non-null intent is handled, so a
        // cancelled picker does nothing.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            String videoPath = ImagePickerUtil.getPathFromResult(this, data);
            if (videoPath != null) {
                if (FileTypeUtil.isVideoPath(videoPath)) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setPath(videoPath);
                    // The extension is taken from the last dot, lowercased, and keeps the dot: for
                    // /sdcard/Movie/Clip.MP4 the format is .mp4.
                    String sign = videoPath.toLowerCase().substring(videoPath.lastIndexOf("."));	// 视频类型标识
                    videoInfo.setFormat(sign);
                    adapter.addVideo(videoInfo);
                } else if (FileTypeUtil.isImagePath(videoPath)) {
                    // Images use the path constructor instead of setters and go through addPicture
                    // rather than addVideo.
                    VideoInfo videoInfo = new VideoInfo(videoPath);
                    adapter.addPicture(videoInfo);
                } else {
                    showToast("不支持的格式");
                }
            } else {
                showToast("选取失败");
            }
        }
    }


    public void onViewClick(View v) {
        switch (v.getId()) {
            // Select-all, delete and stick act on the items currently checked in the adapter.
            case R.id.activity_pictures_add_btn_sltall:        				// 全选按钮
                adapter.toggleSelectAll();
                break;
            case R.id.activity_pictures_add_btn_delete:        				// 删除按钮
                adapter.deleteChecked();
                break;
            case R.id.activity_pictures_add_btn_stick:        				// 置顶按钮
                adapter.moveCheckedToTop();
                break;
            case R.id.activity_pictures_add_iv_back:                        // 返回按钮
                finish();
                break;
            case R.id.activity_pictures_add_tv_complete:                    // 完成按钮
                // The same button leaves edit mode or, outside it, starts saving. It is disabled
                // before the upload so a second tap cannot start another chain, and the dismiss
                // listener set in uploadPictures enables it again.
                if (editing) {
                    exitEditMode();
                } else {
                    // With no network the save stops before the button is disabled, so the user
                    // can retry at once.
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        showToast(getString(R.string.net_no_internet));
                        return;
                    }
                    completeText.setEnabled(false);
                    uploadPictures();
                }
                break;
            case R.id.activity_pictures_add_tv_function:                    // 功能按钮，开启管理模式
                // Entering edit mode hides the back and function controls and shows the edit bar.
                // setEditing runs even when already editing and then just repeats the same state.
                if (!editing) {
                    editing = true;
                    backView.setVisibility(View.GONE);
                    functionText.setVisibility(View.GONE);
                    completeText.setText("完成");
                    editLayout.setVisibility(View.VISIBLE);
                }
                adapter.setEditing(editing);
                break;
            default:
                break;
        }

    }

    /**
     * Undoes what the function button did and also clears the checked items and the select-all
     * box, so the next edit session starts with nothing selected.
     */
    private void exitEditMode() {
        editing = false;
        backView.setVisibility(View.VISIBLE);
        functionText.setVisibility(View.VISIBLE);
        completeText.setText(R.string.confirm);
        editLayout.setVisibility(View.GONE);
        adapter.clearChecked();
        selectAllBox.setChecked(false);
        adapter.setEditing(editing);
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only a back press outside edit mode closes the screen.
        if (!editing) {
            super.onBackPressed();
        } else {
            // 退出编辑模式
            exitEditMode();
        }
    }

    @Override
    public void onData(int state, ArrayList<VideoInfo> datas) {
        hideProgress();
        LogUtil.debug(tag,"showData: " + datas);
        // A null list leaves the grid unchanged, though the dialog has already been hidden.
        if (datas != null) {
            LinkedList<VideoInfo> pics = new LinkedList<>();
            LinkedList<VideoInfo> videos = new LinkedList<>();
            for (VideoInfo data : datas) {
                // Items are sorted by their urls value, and anything FileTypeUtil does not match
                // as an image goes into the video list.
                if (FileTypeUtil.isImagePath(data.getUrls())) {
                    // 图片
                    pics.add(data);
                } else {
                    videos.add(data);
                }
            }

            //将图片与视频信息显示
            adapter.prependMedia(videos, pics);
            // Counts are cached as strings and written only when missing or different, read after
            // prependMedia. For example, a stored "3" with 4 pictures now in the adapter becomes
            // "4".
            if (UserSession.getPicNum()==null||!UserSession.getPicNum().equals("" + adapter.getPictureCount())) {
                UserSession.setPicNum("" + adapter.getPictureCount());
            }
            if (UserSession.getVideoNum()==null||!UserSession.getVideoNum().equals("" + adapter.getVideoCount())) {
                UserSession.setVideoNum("" + adapter.getVideoCount());
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Every state reported here is treated as a failed load; the state value is not inspected.
        hideProgress();
        showToast("数据获取失败");
    }

    //更新相册，更新服务器可删除，可添加，可移动他们的顺序
    private PhotoUploader uploader;
    /**
     * Last step of the save chain, run after both uploads have stored remote urls in the adapter.
     * The uploader is created once and reused for later saves.
     */
    private void uploadAlbumInfo() {
        if (uploader == null) {
            uploader = new PhotoUploader();
        }
        // Passes null as the type, so the whole mixed media list is sent without a picture
        // category.
        uploader.uploadPhotos(adapter.getAllMedia(), null, new PhotoUploader.UploadCallback() {
            @Override
            public void onComplete(String resultJson) {
                hideProgress();
                String picFail = "有图片没有上传成功，";
                String delFail = "有图片没有删除成功，";
                String reTry = "请重新试";
                LogUtil.verbose(tag, "图片信息上传到相册:\n" + resultJson);
                Type type = new TypeToken<UploadResult>() {
                }.getType();
                // If parsing yields null, only the dialog is hidden and no message appears.
                UploadResult upResult = (UploadResult) DataParser.INSTANCE.fromJsonType(resultJson, type);
                if (upResult != null) {

                    // The message comes from two flags. A delete failure together with an
                    // incomplete upload shows both prefixes, and each failure alone shows its own.
                    // Only when all uploads succeeded and nothing failed to delete are the counts
                    // saved, RESULT_OK set and the screen finished.
                    if(upResult.isDelFail()&&!upResult.isUploadAll()){
                        showToast(delFail+picFail+reTry);
                    }else{
                        if(!upResult.isUploadAll()){
                            showToast(picFail+reTry);
                        }else{
                            if(upResult.isDelFail()){
                                showToast(delFail+reTry);
                            }else{
                                showToast(getString(R.string.succeed));
                                UserSession.setPicNum("" + adapter.getPictureCount());
                                UserSession.setVideoNum("" + adapter.getVideoCount());
                                setResult(RESULT_OK);
                                finish();

                            }
                        }
                    }

                }
            }
        });
    }

    //上传图片
    private void uploadPictures() {
        showLoading(getString(R.string.updating_information));
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                completeText.setEnabled(true);
            }
        });
        // Collects the urls of every picture in the adapter for ImageUploadUtil; the result
        // arrives in the callback field.
        List<String> urls = new ArrayList<>();
        for (MerchantMediaItem info : adapter.getPictures()) {
            urls.add(info.getUrls());
        }
        ImageUploadUtil iImageUploadUtil = new ImageUploadUtil();
        iImageUploadUtil.uploadImages(urls, callback);

    }

    /**
     * Picture step of the chain. onLoaded stores the returned urls and moves on to videos with the
     * dialog still open, while onResult ends the chain.
     */
    private ListCallback callback = new ListCallback() {

        @Override
        public void onLoaded(ArrayList<String> urls) {           //onLoaded，上传完成；onResult，上传失败

            adapter.setPictureUrls(urls);
            // 接着上传视频
            uploadVideos();
        }

        @Override
        public void onResult(int desc, String message, ArrayList<String> remained) {
            // desc 0 means no usable urls came back. Any other value keeps the partial urls in the
            // adapter. Either way uploadVideos is never reached.
            if (desc == 0) {
                // 图片上传错误
                showUploadError(message == null ? "图片上传失败，请重试" : message);
            } else {
                // 图片上传了一部分，记录下url，剩余的等下一次再上传
                adapter.setPictureUrls(remained);
                showUploadError("部分图片上传失败，请重试");
            }

        }
    };

    /**
     * Second step: the adapter's videos are uploaded, and on success their urls are stored before
     * uploadAlbumInfo runs.
     */
    private void uploadVideos() {

        (new VideoUploader()).upload(adapter.getVideos(), new ListCallback() {

            @Override
            public void onLoaded(ArrayList<String> results) {
                adapter.setVideoUrls(results);
                uploadAlbumInfo();
            }

            @Override
            public void onResult(int desc, String message, ArrayList<String> results) {
                // desc 1 still carries urls from a partial upload, which are kept. Every failure
                // ends with the same message.
                if (desc == 1) {
                    adapter.setVideoUrls(results);
                }
                showUploadError("上传视频失败");

            }

        });

    }

    /**
     * Ends a failed chain. A null message falls back to the generic upload-failure string.
     */
    private void showUploadError(String message) {
        hideProgress();
        showToast(message == null ? getString(R.string.upload_fail) : message);
    }
}
