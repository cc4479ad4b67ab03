/*
 * Backs a grid of pictures capped at maxNum cells. While editing is off and there is room, an
 * add-image cell follows the last picture. Pictures are supplied through the set, add and prepend
 * methods, checked one by one or all at once while editing, and then deleted or moved to the
 * front. Deleted items move to a separate list with their deletion flag set, and getAllMedia
 * returns live and deleted pictures together. Most mutators notify the adapter so the grid
 * redraws.
 */
package com.syberia.dreamway.merchant.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.upload.MerchantMediaItem;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.utils.ImageLoader;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AlbumPicAdapter extends BaseAdapter {
    private List<VideoInfo> pictures = new ArrayList<VideoInfo>();
    private ArrayList<VideoInfo> deletedPictures = new ArrayList<VideoInfo>();

    private boolean editing = false;
    private final String tag = "AlbumPicActivity";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Cap on the number of grid cells, where 0 means no cap. It defaults to 5 unless the
     * two-argument constructor sets it.
     */
    private int maxNum = 5;

    public AlbumPicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AlbumPicAdapter(Context context, int maxNum) {
        this(context);
        this.maxNum = maxNum;
        LogUtil.verbose(tag, "maxNum:" + this.maxNum);
    }

    public void addPicture(VideoInfo path) {
        pictures.add(0, path);
        notifyDataSetChanged();
    }

    public void setPictureUrls(List<String> urls) {
        if (urls != null) {
            try {
                for (int i = 0; i < urls.size(); i++) {
                    // Pictures get URLs by index. If there are more URLs than pictures, the extra
                    // ones throw, which is only logged, and notifyDataSetChanged still runs
                    // because it sits after the catch.
                    pictures.get(i).setUrls(urls.get(i));
                }
            } catch (IndexOutOfBoundsException e) {
                LogUtil.verbose(tag, e.getMessage());
            }
            notifyDataSetChanged();
        }
    }


    public void setPictures(List<VideoInfo> pictures) {
        if (pictures != null) {
            // Keeps the caller's list by reference; null is ignored.
            this.pictures = pictures;
            notifyDataSetChanged();
        }
    }

    public void prependPictures(List<VideoInfo> pictures) {
        // The argument must not be null, because this log call dereferences it before the prepend.
        LogUtil.verbose(tag, "before：" + pictures.toString());
        this.pictures.addAll(0, pictures);
        LogUtil.verbose(tag, "after:" + this.pictures.toString());
        notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public void toggleChecked(int position) {
        // Positions map directly to picture indices, since this grid holds no videos.
        VideoInfo item = pictures.get(position);
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public boolean isAllChecked() {
        for (VideoInfo media : pictures) {
            if (!media.isChecked())
                return false;
        }
        return true;
    }

    public boolean toggleSelectAll() {
        // Checks every unchecked picture, or clears them all if none were unchecked. The return
        // value is true only in that clear case, which includes an empty list.
        boolean isAllOp = true;
        for (VideoInfo media : pictures) {
            if (!media.isChecked()) {
                isAllOp = false;
                media.setChecked(true);
            }
        }
        if (isAllOp) {
            for (VideoInfo media : pictures) {
                media.setChecked(false);
            }
        }
        notifyDataSetChanged();
        return isAllOp;
    }

    public int getPictureCount() {
        return pictures.size();
    }

    @Override
    public int getCount() {
        if (maxNum != 0) {
            // With maxNum 5, 3 pictures give 4 cells (3 plus the add cell), and 5 or more give
            // exactly 5 cells with no add cell. While editing, 7 pictures still show only 5 cells,
            // so the last 2 cannot be checked from the grid.
            return editing ? (pictures.size() >= maxNum ? maxNum : pictures.size()) : (pictures.size() >= maxNum ? maxNum : (pictures.size() + 1));
        } else {
            // Without a cap, the count is the picture count, plus one add cell when not editing.
            return editing ? pictures.size() : pictures.size() + 1;
        }
    }

    public List<VideoInfo> getPictures() {
        return pictures;
    }

    public ArrayList<VideoInfo> getAllMedia() {
        LogUtil.verbose(tag, "setDataBefore:" + pictures.toString());
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.addAll(pictures);
        list.addAll(deletedPictures);
        return list;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    public void deleteChecked() {
        // Deletes with no confirmation dialog. Iterating from the end keeps remove(i) from
        // shifting the indices still to be visited.
        for (int i = pictures.size() - 1; i >= 0; i--) {
            if (pictures.get(i).isChecked()) {
                pictures.get(i).setIsDel(true);
                deletedPictures.add(pictures.get(i));
                pictures.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void moveCheckedToTop() {
        VideoInfo item;
        LinkedList<VideoInfo> list = new LinkedList<>();
        // The backwards scan with addFirst keeps checked pictures in their original relative
        // order, e.g. [A, B*, C, D*] becomes [B, D, A, C].
        for (int i = pictures.size() - 1; i >= 0; i--) {
            if (pictures.get(i).isChecked()) {
                item = pictures.get(i);
                list.addFirst(item);
                pictures.remove(item);
            }
        }
        pictures.addAll(0, list);
        notifyDataSetChanged();
    }

    public void clearChecked() {
        // Does not notify the adapter, so the grid updates only on its next refresh.
        for (VideoInfo media : pictures) {
            media.setChecked(false);
        }

    }

    class ViewHolder {
        View mainText, checkedView;
        ImageView contentImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_pics, parent, false);
            holder = new ViewHolder();
            holder.mainText = convertView.findViewById(R.id.item_add_pics_tv_main);
            holder.checkedView = convertView.findViewById(R.id.item_add_pics_iv_checked);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.item_add_pics_iv_content);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        View checkedView = null;

        // While editing, every cell is a picture because getCount drops the add cell. The check
        // mark is set on each call because cells are recycled.
        if (editing) {
            MerchantMediaItem item = pictures.get(position);
            ImageLoader.getInstance().load(context, holder.contentImage, item.getUrls());

            checkedView = holder.checkedView;
            if (item.isChecked()) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }
        } else {
            ImageView content = holder.contentImage;
            // The index equal to pictures.size() is the add cell that getCount includes while
            // below the cap.
            if (position >= pictures.size()) {
                ImageLoader.getInstance().loadResource(context, content, R.drawable.icon_add_image);
            } else {
                ImageLoader.getInstance().load(context, content, pictures.get(position).getUrls());
            }
            holder.checkedView.setVisibility(View.GONE);
        }

        if (holder.mainText.getVisibility() != View.GONE) {
            holder.mainText.setVisibility(View.GONE);
        }


        return convertView;
    }
}
