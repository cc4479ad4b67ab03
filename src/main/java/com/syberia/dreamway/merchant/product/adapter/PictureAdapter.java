/*
 * A BaseAdapter for a picture picker holding PictureCheck entries, each a path plus a checked
 * flag. Out of edit mode it shows each picture and, while below the cap, one trailing add tile. In
 * edit mode it shows only pictures, with a check mark on checked ones. Callers switch modes with
 * setEditing, change selection with toggleChecked, toggleAll or uncheckAll, reorder with
 * moveCheckedToFront, and remove checked entries through a confirm dialog in deleteChecked.
 * getPicturePaths reads the paths back in display order.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.PictureCheck;
import com.syberia.dreamway.utils.ImageLoader;
import com.torsanor.afccutil.dialog.ChooseDialog;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 添加图片的适配器
 */

public class PictureAdapter extends BaseAdapter {

    private final String logTag = "AddPictureAdapter";

    private LayoutInflater inflater;
    private ArrayList<PictureCheck> checks = new ArrayList<>();
    private boolean editing = false;
    private Context context;
    /**
     * Cap on shown rows, default 5; a value of 0 means no cap in getCount.
     */
    private int maxCount = 5;

    public PictureAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    // 最大数量
    public PictureAdapter(Context context, int maxNum) {
        // Chains to the one-argument constructor first so context and inflater are set before the
        // cap is changed.
        this(context);
        this.maxCount = maxNum;
        LogUtil.verbose(logTag, "maxNum:" + maxCount);
    }

    public void addPicture(String url) {
        PictureCheck check = new PictureCheck(url);
        checks.add(check);
        notifyDataSetChanged();
    }

    /**
     * Wrappers are built in a temporary list and added at once, so the view is notified once for
     * the whole batch; a null list throws in the loop.
     */
    public void addPictures(ArrayList<String> urls) {
        ArrayList<PictureCheck> pictures = new ArrayList<>();
        for (String url : urls) {
            PictureCheck check = new PictureCheck(url);
            pictures.add(check);
        }
        checks.addAll(pictures);
        notifyDataSetChanged();
    }

    // 设置编辑模式
    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    // 判断是否已全部勾选
    public boolean isAllChecked() {
        // Returns true for an empty list, since no entry fails the check.
        boolean corrent = true;
        for (PictureCheck check : checks) {
            if (!check.isChecked()) {
                corrent = false;
                break;
            }
        }
        return corrent;
    }

    // 切换选中
    public void toggleChecked(int position) {
        // position must index a picture, not the add tile; ArrayList.get throws for positions past
        // the last picture.
        PictureCheck check = checks.get(position);
        if (check.isChecked()) {
            check.setIsChecked(false);
        } else {
            check.setIsChecked(true);
        }
        notifyDataSetChanged();
    }

    // 全选/反选
    public void toggleAll() {
        // The first pass checks every unchecked picture and records that one was found; only if
        // all were already checked does the second pass clear them. For example [on, off] becomes
        // [on, on], and a second call gives [off, off]. An empty list stays empty.
        boolean current = true;
        for (PictureCheck check : checks) {
            if (!check.isChecked()) {
                current = false;
                check.setIsChecked(true);
            }
        }
        if (current) {
            for (PictureCheck check : checks) {
                check.setIsChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getPictureCount() {
        return checks.size();
    }

    // 编辑时显示所有，非编辑时多显示一个添加项，均不超过最大数量
    @Override
    public int getCount() {
        // Worked with maxCount 5: 3 pictures give 3 rows while editing and 4 otherwise, the extra
        // being the add tile; 5 or more pictures give 5 either way, so no add tile appears at the
        // cap and pictures past the fifth are not shown.
        if (maxCount != 0) {
            if (editing) {
                if (checks.size() >= maxCount) {
                    return maxCount;
                } else {
                    return checks.size();
                }
            } else {
                if (checks.size() >= maxCount) {
                    return maxCount;
                } else {
                    return checks.size() + 1;
                }
            }
        } else {
            if (editing) {
                return checks.size();
            } else {
                return checks.size() + 1;
            }
        }
    }

    public ArrayList<String> getPicturePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PictureCheck check : checks) {
            paths.add(check.getPath());
        }
        return paths;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    // 删除选中的图片
    public void deleteChecked() {
        // Only the dialog is shown here; the removal runs later in the callback, and only when
        // clickRight is true.
        DialogHelper.getInstance().createChooseDialog("确定删除选中的图片？", "取消", "确认", context, R.layout.dialog_choose, new ChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(ChooseDialog dialog, boolean clickRight) {
                if (!clickRight) {
                    return;
                }
                // Walks backwards so removing index i does not shift the indexes still to be
                // visited.
                for (int i = checks.size() - 1; i >= 0; i--) {
                    if (checks.get(i).isChecked()) {
                        checks.remove(i);
                    }
                }
                notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 将选中的图片移到队首
    public void moveCheckedToFront() {
        LinkedList<PictureCheck> boxes = new LinkedList<>();
        // Scanning from the end and pushing each checked entry to the front of boxes keeps their
        // relative order; for example [a, B, c, D] with B and D checked becomes [B, D, a, c].
        for (int i = checks.size() - 1; i >= 0; i--) {
            if (checks.get(i).isChecked()) {
                PictureCheck box = checks.get(i);
                boxes.addFirst(box);
                checks.remove(box);
            }
        }
        checks.addAll(0, boxes);
        notifyDataSetChanged();
    }

    /**
     * Changes flags only; rows update on the next notifyDataSetChanged, such as the one in
     * setEditing.
     */
    public void uncheckAll() {
        for (PictureCheck check : checks) {
            check.setIsChecked(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_pics, parent, false);
            holder = new PictureHolder();
            holder.mainView = convertView.findViewById(R.id.item_add_pics_tv_main);
            holder.checkView = convertView.findViewById(R.id.item_add_pics_iv_checked);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_add_pics_iv_content);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }
        // In edit mode every position is a picture, because getCount adds no add tile then.
        if (editing) {
            PictureCheck check = checks.get(position);
            String url = check.getPath();
            ImageLoader.getInstance().load(context, holder.imageView, url);
            View checkedView = holder.checkView;
            if (check.isChecked()) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }
        } else {
            // Any position past the last picture is the add tile, drawn from the add-image
            // drawable.
            if (position < checks.size()) {
                String url = checks.get(position).getPath();
                ImageLoader.getInstance().load(context, holder.imageView, url);
            } else {
                ImageLoader.getInstance().loadResource(context, holder.imageView, R.drawable.icon_add_image);
            }
            holder.checkView.setVisibility(View.GONE);
        }

        // Only row 0 shows mainView, and only when a picture exists, so the lone add tile of an
        // empty list never does.
        if (checks.size() != 0 && position == 0) {
            holder.mainView.setVisibility(View.VISIBLE);
        } else {
            holder.mainView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class PictureHolder {
        View mainView;
        View checkView;
        ImageView imageView;
    }
}
