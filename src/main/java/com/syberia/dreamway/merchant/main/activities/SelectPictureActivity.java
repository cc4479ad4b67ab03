/*
 * Lets the user build an ordered list of picture paths, between leastCount and maxCount, and
 * returns it under EXTRA_PIC_SELECT. Paths passed in are shown first. Tapping the slot after the
 * last picture opens PhotoPicker for the remaining count, and picked paths that fail
 * FileTypeUtil.isImagePath are dropped with a toast. An edit mode, entered through the function
 * button and left through complete or back, lets the user check pictures, select all, delete
 * checked ones or move them to the front through PictureAdapter.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.adapter.PictureAdapter;
import com.syberia.dreamway.utils.FileTypeUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class SelectPictureActivity extends BaseActivity {

    private final String tag = "SelectPictureActivity";

    public static final String EXTRA_PICTURE_LEAST = "picture_least";
    public static final String EXTRA_PICTURE_MOST = "picture_most";
    public static final String EXTRA_PIC_SELECT = "pic_select";

    private View backView,descriptionView, editLayout;
    private TextView functionView, completeView;
    private CompoundButton selectAllView;
    private GridView gridView;

    /**
     * In edit mode, grid taps toggle checks; otherwise they can only open the picker.
     */
    private boolean editing = false;
    private PictureAdapter adapter;
    private int pickRequestCode = 200,maxCount,leastCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pictures_add;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.activity_pictures_add_iv_back);
        functionView = (TextView) findViewById(R.id.activity_pictures_add_tv_function);
        gridView = (GridView) findViewById(R.id.activity_pictures_add_gv_pictures);
        descriptionView = findViewById(R.id.activity_pictures_add_tv_description);
        editLayout = findViewById(R.id.activity_pictures_add_ll_edit);
        completeView = (TextView) findViewById(R.id.activity_pictures_add_tv_complete);
        selectAllView = (CompoundButton) findViewById(R.id.activity_pictures_add_btn_sltall);
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // Without extras, at least 4 and at most 6 pictures are asked for; the adapter is given
        // the maximum.
        leastCount = intent.getIntExtra(EXTRA_PICTURE_LEAST, 4);
        maxCount = intent.getIntExtra(EXTRA_PICTURE_MOST,6);
        LogUtil.verbose(tag, "getMax:" + maxCount + "\tleast:" + leastCount);

        adapter = new PictureAdapter(this,maxCount);
        final ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_PIC_SELECT);
        // Paths chosen earlier are shown again, so the user edits the previous list instead of
        // starting over.
        if(paths != null && paths.size() != 0){
            adapter.addPictures(paths);
        }
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (editing) {
                    adapter.toggleChecked(i);
                    // The select-all box follows the checks: it becomes checked only when every
                    // picture is checked.
                    selectAllView.setChecked(adapter.isAllChecked());
                } else {
                    // Position equal to the picture count is the add slot after the last picture:
                    // with 2 pictures and a maximum of 6, tapping position 2 opens the picker for
                    // up to 4 more.
                    if (i == adapter.getPictureCount()) // 点击末尾的添加位置时打开图片选择
                        PhotoPicker.builder().setPhotoCount(maxCount - adapter.getPictureCount())
                                .setShowCamera(true)
                                .setShowGif(false)
                                .setPreviewEnabled(true)
                                .start(SelectPictureActivity.this, pickRequestCode);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            // Paths come back under the "SELECTED_PHOTOS" key, and an empty or missing list leaves
            // the adapter unchanged.
            ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (paths == null || paths.size() == 0)
                return;
            // 检查文件格式
            List<String> invalidPaths = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                if (!FileTypeUtil.isImagePath(paths.get(i))) {
                    invalidPaths.add(paths.get(i));
                }
            }
            // Only the paths that fail the check are removed and the rest are still added.
            if (invalidPaths.size() != 0) {
                paths.removeAll(invalidPaths);
                showToast("只支持JPG与PNG格式的图片");
            }

            adapter.addPictures(paths);
        }

    }

    public void onViewClick(View view){
        switch (view.getId()) {
            case R.id.activity_pictures_add_btn_delete:
                adapter.deleteChecked();
                break;

            case R.id.activity_pictures_add_btn_stick:
                adapter.moveCheckedToFront();
                break;
            case R.id.activity_pictures_add_btn_sltall:
                adapter.toggleAll();
                break;

            // Complete either leaves edit mode or, outside it, returns the list when at least
            // leastCount pictures are present.
            case R.id.activity_pictures_add_tv_complete:
                if(editing) exitEditMode();
                else {
                    if(checkLeastCount()) {
                        returnResult();
                        finish();
                    }
                }
                break;
            case R.id.activity_pictures_add_iv_back:
                finish();
                break;
            case R.id.activity_pictures_add_tv_function:
                // The button only enters edit mode; if editing is already on, the adapter just
                // gets the same state again.
                if(!editing){
                    editing = true;
                    backView.setVisibility(View.GONE);
                    functionView.setVisibility(View.GONE);
                    completeView.setText("完成");
                    editLayout.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.GONE);
                }
                adapter.setEditing(editing); // 设置可编辑状态
                break;
        }
    }

    /**
     * Restores the normal header and clears every check, so a later edit starts with nothing
     * selected.
     */
    private void exitEditMode() {
        editing = false;
        backView.setVisibility(View.VISIBLE);
        selectAllView.setChecked(false);
        functionView.setVisibility(View.VISIBLE);
        completeView.setText(R.string.confirm);
        editLayout.setVisibility(View.GONE);
        descriptionView.setVisibility(View.VISIBLE);
        adapter.uncheckAll();
        adapter.setEditing(editing);
    }

    // 在编辑状态下，点击回退按钮，取消编辑状态而不是退出界面
    @Override
    public void onBackPressed() {
        if (!editing) {
            super.onBackPressed();
        } else {
            exitEditMode();
        }
    }

    private boolean checkLeastCount() {
        // With leastCount 4 and 3 pictures a toast names the minimum and false keeps the screen
        // open.
        if (adapter.getPicturePaths().size() < leastCount) {
            showToast(getString(R.string.picture_supposed_selected, leastCount));
            return false;
        }else return true;
    }


    private void returnResult() {
        Intent intent = new Intent();
        // setResult runs before finish in onViewClick, so the caller receives the paths in their
        // current order.
        intent.putStringArrayListExtra(EXTRA_PIC_SELECT,adapter.getPicturePaths());
        setResult(RESULT_OK,intent);
    }
}
