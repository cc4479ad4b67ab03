/*
 * Shows only the merchant's album pictures for the picture type given in the intent, and lets the
 * user add several photos, then select, delete or reorder them and save. initData reads the type
 * and asks the presenter for jpg, gif and png media; onData prepends them, and onStateChanged
 * reports failure. Saving has two steps: uploadPictures sends picture paths and, on full success,
 * uploadAlbumInfo posts the list including deleted items with picType, then gives the server's
 * data to the adapter. hasChanged is set when the cached picture count changes or a save fully
 * succeeds, and onBackPressed then returns RESULT_OK to the caller.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import java.util.List;

/**
 * 相册图页
 */
public class AlbumPicActivity extends BaseActivity<MerchantListPresenter> implements DataCallback<VideoInfo> {
    private final String tag = "AlbumPicActivity";

    /**
     * Its value becomes picType and is sent with every album save.
     */
    public static final String EXTRA_PIC_TYPE = "pic_type";           //传入的图片类型，用于识别要相册的是什么图片
    private View backView, editLayout;

    private TextView completeText, functionText;

    private String picType;

    private CheckBox selectAllBox;

    private GridView pictureGrid;

    private AlbumAllAdapter adapter;

    /**
     * editing is read by item clicks, the complete button and back handling. hasChanged only ever
     * goes from false to true.
     */
    private boolean editing = false, hasChanged = false; // 标识是否改变了有关数据，在返回时处理

    /**
     * Passed to the multi-photo picker and matched in onActivityResult.
     */
    private int requestCode = 200;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pictures_add;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.activity_pictures_add_tv_title)).setText("相册图片");
        backView = findViewById(R.id.activity_pictures_add_iv_back);
        functionText = (TextView) findViewById(R.id.activity_pictures_add_tv_function);
        pictureGrid = (GridView) findViewById(R.id.activity_pictures_add_gv_pictures);
        findViewById(R.id.activity_pictures_add_tv_description).setVisibility(View.GONE);
        editLayout = findViewById(R.id.activity_pictures_add_ll_edit);
        completeText = (TextView) findViewById(R.id.activity_pictures_add_tv_complete);
        selectAllBox = (CheckBox) findViewById(R.id.activity_pictures_add_btn_sltall);
    }

    @Override
    protected void initData() {
        presenter = new MerchantListPresenter(this);
        picType = getIntent().getStringExtra(EXTRA_PIC_TYPE);
        adapter = new AlbumAllAdapter(this);
        pictureGrid.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        showLoading("正在获取数据，请稍后……");
        // The extension list is handed to the presenter to limit which media are loaded.
        presenter.loadMerchants(UserSession.getCurrentUserInfo().getUid(), "jpg,gif,png");
    }

    @Override
    protected void initListeners() {
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode only the cell after the last media item reacts, opening a
                // picker capped at 9 photos; picture taps do nothing.
                if (editing) {
                    adapter.toggleChecked(position);
                    selectAllBox.setChecked(adapter.isAllChecked());
                } else if (position == adapter.getMediaCount()) {
                    ImagePickerUtil.pickPhotos(AlbumPicActivity.this, 9, requestCode);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理选择图片
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {

            ArrayList<String> photos = ImagePickerUtil.getSelectedPhotos(data);

            ArrayList<VideoInfo> datas = new ArrayList<>();
            // A null or empty selection returns before anything is added or any toast is shown.
            if (photos == null || photos.size() == 0) {
                return;
            }
            // 遍历选择列表，筛除非图片文件
            boolean haveUselessPic = false;
            // Each path is checked on its own. Image paths become VideoInfo items with the path
            // stored in urls, and other paths only raise the flag, so a single toast covers them
            // all. For example, 3 images and 2 other files add 3 items and show the toast once.
            for (int i = 0; i < photos.size(); i++) {
                if (FileTypeUtil.isImagePath(photos.get(i))) {
                    VideoInfo bean = new VideoInfo();
                    bean.setUrls(photos.get(i));
                    datas.add(bean);
                } else {
                    if (!haveUselessPic)
                        haveUselessPic = true;
                }
            }
            LogUtil.verbose(tag,"结果添加："+datas);
            // The picks go in as pictures, with null for the video list.
            adapter.prependMedia(null, datas);

            if (haveUselessPic) {
                showToast("只支持jpg与png格式的图片");
            }
        }

    }


    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pictures_add_btn_sltall:                    // 全选按钮
                adapter.toggleSelectAll();
                break;
            case R.id.activity_pictures_add_btn_delete:                    // 删除按钮
                adapter.deleteChecked();
                break;
            case R.id.activity_pictures_add_btn_stick:                    // 置顶按钮
                adapter.moveCheckedToTop();
                break;

            case R.id.activity_pictures_add_tv_complete:                // 完成按钮
                // Leaves edit mode or starts the save. The button is disabled during the save and
                // enabled again by the dismiss listener set in uploadPictures.
                if (editing) {
                    exitEditMode();
                } else {
                    // 更新相册图片信息
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        showToast(getString(R.string.net_no_internet));
                        return;
                    }
                    completeText.setEnabled(false);
                    uploadPictures();


                }
                break;
            case R.id.activity_pictures_add_tv_function:                // 功能按钮，开启管理模式
                // Entering edit mode hides the back and function controls and shows the edit bar;
                // setEditing repeats the state even if already editing.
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
     * Also clears the select-all box and checked items, so a later edit session starts with
     * nothing selected.
     */
    private void exitEditMode() {
        editing = false;
        backView.setVisibility(View.VISIBLE);
        functionText.setVisibility(View.VISIBLE);
        completeText.setText(R.string.confirm);
        editLayout.setVisibility(View.GONE);
        selectAllBox.setChecked(false);
        adapter.clearChecked();
        adapter.setEditing(editing);
    }

    @Override
    public void onBackEvent(View backView) {
        // The title-bar back view is routed through onBackPressed, so it also leaves edit mode
        // first and reports hasChanged.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!editing) {
            // RESULT_OK is set only when a count change or a successful save marked the screen as
            // changed.
            if (hasChanged) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        } else {
            // 退出编辑模式
            exitEditMode();
        }
    }


    //更新相册，更新服务器可删除，可添加，可移动他们的顺序
    private void uploadAlbumInfo() {

        LogUtil.verbose(tag, "上传信息");
        PhotoUploader uploader = new PhotoUploader();
        // Removed pictures are included in the list, and picType tells the server which album
        // category is updated.
        uploader.uploadPhotos(adapter.getPicturesWithDeleted(), picType, new PhotoUploader.UploadCallback() {
            @Override
            public void onComplete(String resultJson) {
                hideProgress();
                LogUtil.verbose(tag, "信息上传完成");
                String picFail = "有图片没有上传成功，";
                String delFail = "有图片没有删除成功，";
                String reTry = "请重新试";
                LogUtil.verbose(tag, "图片信息上传到相册:\n" + resultJson);
                Type type = new TypeToken<UploadResult>() {
                }.getType();
                UploadResult upResult = (UploadResult) DataParser.INSTANCE.fromJsonType(resultJson, type);
                if (upResult != null) {
                    // The server's data goes to the adapter before any flag is checked, whatever
                    // the outcome.
                    adapter.setPictures(upResult.getData());
                    if (upResult.isDelFail() && !upResult.isUploadAll()) {
                        showToast(delFail + picFail + reTry);
                    } else {
                        if (!upResult.isUploadAll()) {
                            showToast(picFail + reTry);
                        } else {
                            if (upResult.isDelFail()) {
                                showToast(delFail + reTry);
                            } else {
                                showToast(R.string.succeed);
                                // 保存临时信息
                                UserSession.setPicNum("" + adapter.getMediaCount());
                                hasChanged = true;
                                onBackPressed();
                            }
                        }
                    }

                }
            }
        });


    }

    private void uploadPictures() {
        showLoading(getString(R.string.updating_information));
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                completeText.setEnabled(true);
            }
        });
        // Gathers every picture url in the adapter for ImageUploadUtil.
        List<String> urls = new ArrayList<>();
        for (MerchantMediaItem info : adapter.getPictures()) {
            urls.add(info.getUrls());
        }
        ImageUploadUtil iImageUploadUtil = new ImageUploadUtil();
        iImageUploadUtil.uploadImages(urls, new ListCallback() {

            @Override
            public void onLoaded(ArrayList<String> urls) {

                // Full upload success stores the remote urls and continues to uploadAlbumInfo
                // while the dialog stays open.
                adapter.setPictureUrls(urls);
                uploadAlbumInfo();
            }

            @Override
            public void onResult(int desc, String message, ArrayList<String> remained) {
                // Any failure hides the dialog and stops here, so uploadAlbumInfo is not called.
                hideProgress();
                if (desc == 0) {
                    // 图片上传错误
                    showToast(message == null ? "图片上传失败，请重试" : message);
                } else {
                    // 图片上传了一部分，记录下url，剩余的等下一次再上传
                    adapter.setPictureUrls(remained);
                    // A null message falls back to the partial-failure text.
                    showToast(message == null ? "部分图片上传失败，请重试" : message);
                }
            }
        });
    }

    @Override
    public void onData(int state, ArrayList<VideoInfo> datas) {
        hideProgress();
        // The list is prepended before the null check, so prependMedia may receive null.
        adapter.prependMedia(null, datas);
        if (datas != null) {
            // The cached count is compared only when one is already stored. For example, a stored
            // "5" with 6 loaded pictures becomes "6" and marks the screen changed, while a missing
            // count stays unset.
            if (UserSession.getPicNum() != null && !UserSession.getPicNum().equals(""+datas.size())) {
                UserSession.setPicNum("" + datas.size());
                hasChanged = true;
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Every state reported here is shown as a failed picture load.
        hideProgress();
        showToast("获取图片失败");
    }
}
