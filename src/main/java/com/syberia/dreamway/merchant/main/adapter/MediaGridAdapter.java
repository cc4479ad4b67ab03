/*
 * Backs a grid of video thumbnails with two modes: a normal mode with a trailing add tile, and an
 * editing mode where tiles show a checked mark and can be toggled, removed or reordered. The items
 * list drives every count and bind. deletedItems collects entries taken out by removeChecked, so
 * getAllItems returns live and deleted entries together. Every mutating method except clearChecked
 * ends with notifyDataSetChanged.
 */
package com.syberia.dreamway.merchant.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.utils.VideoCoverLoader;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaGridAdapter extends BaseAdapter {
    private final String logTag = "videoActivity";
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * 最大数量, 为0时不限制
     */
    private int maxNum;
    private List<VideoInfo> items = new ArrayList<>();
    private ArrayList<VideoInfo> deletedItems = new ArrayList<>();
    private boolean editing = false;

    public MediaGridAdapter(Activity context, int maxNum) {
        this.activity = context;
        this.maxNum = maxNum;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Pairs URLs with items by index, so the i-th URL goes to the i-th item. If there are more
     * URLs than items, the first missing index throws; the exception is logged, the loop stops,
     * surplus URLs are dropped and earlier assignments stay. The grid refreshes either way.
     */
    public void applyUrls(List<String> p) {
        if (p != null) {
            try {
                for (int i = 0; i < p.size(); i++) {
                    items.get(i).setUrls(p.get(i));
                }
            } catch (IndexOutOfBoundsException e) {
                LogUtil.verbose(logTag, e.getMessage());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes made to it by the caller or through
     * getItems change this adapter's data. A null argument leaves the current list in place.
     */
    public void setItems(List<VideoInfo> p) {
        if (p != null) {
            items = p;
            notifyDataSetChanged();
        }
    }

    /**
     * New items go to the front, so the newest appears first.
     */
    public void addItem(VideoInfo info) {
        LogUtil.verbose(logTag, "add:" + info.getPath());
        items.add(0, info);
        notifyDataSetChanged();
    }

    public void prependItems(List<VideoInfo> list) {
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        VideoInfo videoCheck = items.get(position);
        if (videoCheck.isChecked()) {
            videoCheck.setChecked(false);
        } else {
            videoCheck.setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * If any item is unchecked, this checks them all; only when every item was already checked
     * does it uncheck all. On an empty list the flag stays true and the clearing loop does
     * nothing.
     */
    public void toggleSelectAll() {
        boolean isAllSelected = true;
        for (VideoInfo picture :
                items) {
            if (!picture.isChecked()) {
                isAllSelected = false;
                picture.setChecked(true);
            }
        }
        if (isAllSelected) {
            for (VideoInfo e : items) {
                e.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return items.size();
    }

    /**
     * Normal mode adds one slot for the add tile, capped at maxNum, while editing mode shows only
     * real items. Example with maxNum 9: three items give 4 tiles normally and 3 when editing;
     * nine items give 9 in both modes, so the add tile disappears once the grid is full.
     */
    @Override
    public int getCount() {
        if (maxNum != 0) {
            if (editing) {
                return items.size() >= maxNum ? maxNum : items.size();
            } else {
                return items.size() >= maxNum ? maxNum : items.size() + 1;
            }
        } else {
            if (editing) {
                return items.size();
            } else {
                return items.size() + 1;
            }
        }
    }

    public ArrayList<VideoInfo> getAllItems() {
        ArrayList<VideoInfo> a = new ArrayList<>();
        a.addAll(items);
        a.addAll(deletedItems);
        return a;
    }

    public List<VideoInfo> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Walks backwards so that removing index i never shifts an index still to be visited. Removed
     * entries are flagged as deleted and kept in deletedItems.
     */
    public void removeChecked() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isChecked()) {
                items.get(i).setIsDel(true);
                deletedItems.add(items.get(i));
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Scanning from the end while pushing onto the front keeps checked items in their original
     * relative order. Example: A(checked), B, C(checked) becomes A, C, B.
     */
    public void moveCheckedToTop() {
        LinkedList<VideoInfo> pictureChecks = new LinkedList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isChecked()) {
                VideoInfo pictureCheck = items.get(i);
                pictureChecks.addFirst(pictureCheck);
                items.remove(pictureCheck);
            }
        }
        items.addAll(0, pictureChecks);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the grid, so the caller has to trigger a redraw for the marks to disappear.
     */
    public void clearChecked() {
        for (VideoInfo e :
                items) {
            e.setChecked(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MediaGridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_pics, parent, false);
            holder = new MediaGridViewHolder();
            holder.mainText = convertView.findViewById(R.id.item_add_pics_tv_main);
            holder.checkedIcon = convertView.findViewById(R.id.item_add_pics_iv_checked);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.item_add_pics_iv_content);
            holder.playIcon = convertView.findViewById(R.id.item_add_pics_iv_play);
            convertView.setTag(holder);
        } else {
            holder = (MediaGridViewHolder) convertView.getTag();
        }
        // In editing mode getCount never exceeds items.size, so position always points at a real
        // item here.
        if (editing) {
            VideoInfo videoInfo = items.get(position);

            String path = videoInfo.getPath();
            LogUtil.verbose("videoActivity", "path:" + path);
            VideoCoverLoader.getInstance().load(activity, path, holder.contentImage);
            View checked = holder.checkedIcon;
            if (videoInfo.isChecked()) {
                checked.setVisibility(View.VISIBLE);
            } else {
                checked.setVisibility(View.GONE);
            }
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            // The position equal to items.size is the trailing add tile, which shows the add icon
            // and no play icon.
            if (position < items.size()) {
                String path = items.get(position).getPath();
                LogUtil.verbose("videoActivity", "path:" + path);
                VideoCoverLoader.getInstance().load(activity, path, holder.contentImage);
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.contentImage.setImageResource(R.drawable.icon_add_image);
                holder.playIcon.setVisibility(View.GONE);
            }
            holder.checkedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class MediaGridViewHolder {
        View mainText;
        View checkedIcon;
        ImageView contentImage;
        View playIcon;
    }
}
