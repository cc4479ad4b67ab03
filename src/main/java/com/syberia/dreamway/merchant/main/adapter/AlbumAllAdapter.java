/*
 * Backs a grid of merchant media where all videos come first and all pictures follow. When not
 * editing, one extra trailing cell shows an add-image icon. Callers fill the two lists through the
 * set, add and prepend methods, toggle per-item checked flags while editing, and then delete or
 * reorder the checked items. Most mutators end by notifying the adapter so the grid redraws.
 * Deleted items are not discarded: they move to separate lists with their deletion flag set, and
 * getAllMedia and the WithDeleted getters return live and deleted items together.
 */
package com.syberia.dreamway.merchant.main.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.upload.MerchantMediaItem;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.VideoCoverLoader;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.dialog.ChooseDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AlbumAllAdapter extends BaseAdapter {
    private List<VideoInfo> pictures = new ArrayList<VideoInfo>();
    /**
     * Holds pictures removed by deleteChecked, so getAllMedia and getPicturesWithDeleted can still
     * report them with their deletion flag.
     */
    private ArrayList<VideoInfo> deletedPictures = new ArrayList<VideoInfo>();
    private List<VideoInfo> videos = new ArrayList<VideoInfo>();
    private ArrayList<VideoInfo> deletedVideos = new ArrayList<VideoInfo>();

    /**
     * When true, the grid shows check marks and drops the trailing add cell (see getCount).
     */
    private boolean editing = false;
    private final String tag = "AlbumAllAdapter";
    private FragmentActivity context;
    private LayoutInflater inflater;

    public AlbumAllAdapter(FragmentActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addPicture(VideoInfo path) {
        // Inserted at index 0, so the newest picture is shown first among pictures, though still
        // after all videos.
        pictures.add(0, path);
        notifyDataSetChanged();
    }

    public void addVideo(VideoInfo path) {
        videos.add(0, path);
        notifyDataSetChanged();
    }


    public void setPictureUrls(List<String> urls) {
        if (urls != null) {
            try {
                for (int i = 0; i < urls.size(); i++) {
                    // URLs are matched to pictures by index: urls[i] goes to the i-th picture.
                    // With more URLs than pictures, the first pictures are updated and then get
                    // throws. The exception is only logged, and notifyDataSetChanged is skipped
                    // because it sits inside the try.
                    pictures.get(i).setUrls(urls.get(i));
                }
                notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e) {
                LogUtil.verbose(tag, e.getMessage());
            }

        }
    }

    public void setPictures(List<VideoInfo> pictures) {
        if (pictures != null) {
            // The caller's list is kept by reference, so later adds, removals and reorders here
            // change that same list. A null argument leaves the current list in place.
            this.pictures = pictures;
            notifyDataSetChanged();
        }
    }

    public void setVideoUrls(List<String> urls) {
        if (urls != null) {
            try {
                for (int i = 0; i < urls.size(); i++) {
                    videos.get(i).setUrls(urls.get(i));
                }
                notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e) {
                LogUtil.verbose(tag, e.getMessage());
            }

        }
    }

    public void setVideos(List<VideoInfo> videos) {
        if (videos != null) {
            this.videos = videos;
            notifyDataSetChanged();
        }
    }

    public void prependMedia(List<VideoInfo> video, List<VideoInfo> picture) {
        // Each list is inserted as a block ahead of existing items and keeps its own order. A null
        // list is skipped while the other is still prepended.
        if (video != null)
            videos.addAll(0, video);
        if (picture != null)
            pictures.addAll(0, picture);
        notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public boolean isAllChecked() {
        // Returns true when both lists are empty, since no unchecked item is found.
        for (VideoInfo media : pictures) {
            if (!media.isChecked())
                return false;
        }
        for (VideoInfo media : videos) {
            if (!media.isChecked())
                return false;
        }
        return true;
    }

    public void toggleChecked(int position) {
        VideoInfo item;
        // Positions follow the grid layout: videos occupy 0..videos.size()-1 and pictures follow.
        // With 2 videos, position 3 maps to pictures index 1.
        if (position < videos.size()) {
            item = videos.get(position);
        } else {
            item = pictures.get(position - videos.size());
        }
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void toggleSelectAll() {
        // Works as select-all that falls back to clear-all. The first two loops check every
        // unchecked item, and only if none were unchecked does the second pass clear them all.
        // With 3 items, one unchecked, the result is all checked; calling again clears all three.
        boolean areAllChecked = true;
        for (VideoInfo media : pictures) {
            if (!media.isChecked()) {
                areAllChecked = false;
                media.setChecked(true);
            }
        }
        for (VideoInfo media : videos) {
            if (!media.isChecked()) {
                areAllChecked = false;
                media.setChecked(true);
            }
        }
        if (areAllChecked) {
            for (VideoInfo media : pictures) {
                media.setChecked(false);
            }
            for (VideoInfo media : videos) {
                media.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getMediaCount() {
        return pictures.size() + videos.size();
    }

    public int getPictureCount() {
        return pictures.size();
    }

    public int getVideoCount() {
        return videos.size();
    }

    @Override
    public int getCount() {
        // When not editing, one cell is added after the last picture for the add-image icon drawn
        // in getView. With 2 videos and 3 pictures that gives 6 cells, or 5 while editing.
        return editing ? videos.size() + pictures.size() : videos.size() + pictures.size() + 1;
    }

    public List<VideoInfo> getPictures() {
        return pictures;
    }

    public List<VideoInfo> getAllMedia() {
        // The order is live pictures, live videos, deleted pictures, deleted videos; deleted
        // entries carry the flag set by deleteChecked.
        List<VideoInfo> medias = new ArrayList<>();
        medias.addAll(pictures);
        medias.addAll(videos);
        medias.addAll(deletedPictures);
        medias.addAll(deletedVideos);
        return medias;
    }


    public ArrayList<VideoInfo> getPicturesWithDeleted() {
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.addAll(pictures);
        list.addAll(deletedPictures);
        return list;
    }

    public ArrayList<VideoInfo> getVideosWithDeleted() {
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.addAll(videos);
        list.addAll(deletedVideos);
        return list;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same video-then-picture mapping as toggleChecked; only positions below
        // getMediaCount map to an item.
        return position < videos.size() ? videos.get(position) : pictures.get(position - videos.size());
    }

    public void deleteChecked() {
        // Deletion happens in the dialog callback, so nothing is removed until the button reported
        // as true is chosen. The other button leaves all lists and checks untouched.
        DialogHelper.getInstance().createChooseDialog("确定删除选中的图片？", "取消", "确认", context, R.layout.dialog_choose, new ChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(ChooseDialog dialog, boolean whichButton) {
                if (whichButton) {
                    VideoInfo item;
                    // Walking from the end lets remove(i) drop an item without shifting the
                    // indices still to be visited. Because of this order, the deleted lists
                    // receive items in reverse of their grid order.
                    for (int i = pictures.size() - 1; i >= 0; i--) {
                        item = pictures.get(i);
                        if (item.isChecked()) {
                            item.setIsDel(true);
                            deletedPictures.add(item);
                            pictures.remove(i);
                        }
                    }
                    for (int i = videos.size() - 1; i >= 0; i--) {
                        item = videos.get(i);
                        if (item.isChecked()) {
                            item.setIsDel(true);
                            deletedVideos.add(item);
                            videos.remove(i);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }).show();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void moveCheckedToTop() {
        VideoInfo item;
        LinkedList<VideoInfo> list = new LinkedList<>();
        // Scanning backwards with addFirst keeps the checked items in their original relative
        // order. Example: [A, B*, C, D*] collects [B, D], leaves [A, C], and ends as [B, D, A, C].
        for (int i = pictures.size() - 1; i >= 0; i--) {
            if (pictures.get(i).isChecked()) {
                item = pictures.get(i);
                list.addFirst(item);
                pictures.remove(item);
            }
        }
        pictures.addAll(0, list);
        list = new LinkedList<>();
        // Videos are regrouped the same way, independently of pictures, so checked videos still
        // stay ahead of all pictures.
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (videos.get(i).isChecked()) {
                item = videos.get(i);
                list.addFirst(item);
                videos.remove(item);
            }
        }
        videos.addAll(0, list);
        notifyDataSetChanged();
    }

    public void clearChecked() {
        // Unlike the other check mutators, this does not notify the adapter, so the grid shows the
        // cleared marks only after its next refresh.
        for (VideoInfo media : pictures) {
            media.setChecked(false);
        }
        for (VideoInfo media : videos) {
            media.setChecked(false);
        }
    }

    /**
     * Cached on each inflated cell through setTag, so recycled cells skip the findViewById
     * lookups.
     */
    class ViewHolder {
        View mainText, checkedView, playIcon;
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
            holder.playIcon = convertView.findViewById(R.id.item_add_pics_iv_play);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        View checkedView;
        String url;
        // Video cells load a cover from the local path and show the play icon; picture cells load
        // from the URL and hide it. Both visibilities are set on every call because a recycled
        // cell may have shown the other kind.
        if (position < videos.size()) { // 有视频
            holder.playIcon.setVisibility(View.VISIBLE);
            if (editing) { // 可编辑
                VideoInfo item = videos.get(position);
                url = item.getPath();
                LogUtil.verbose(tag, "path:" + url);
                VideoCoverLoader.getInstance().load(context, url, holder.contentImage);
                checkedView = holder.checkedView;
                if (item.isChecked()) {
                    checkedView.setVisibility(View.VISIBLE);
                } else {
                    checkedView.setVisibility(View.GONE);
                }
            } else {
                url = videos.get(position).getPath();
                LogUtil.verbose(tag, "path:" + url);
                VideoCoverLoader.getInstance().load(context, url, holder.contentImage);
                holder.checkedView.setVisibility(View.GONE);
            }
        } else { //无视频
            // Converts the grid position into a picture index; the trailing add cell becomes an
            // index equal to pictures.size().
            position = position - videos.size();
            holder.playIcon.setVisibility(View.GONE);
            if (editing) { // 可编辑
                MerchantMediaItem item = pictures.get(position);
                url = item.getUrls();
                ImageLoader.getInstance().load(context, holder.contentImage, url);
                checkedView = holder.checkedView;
                if (item.isChecked()) {
                    checkedView.setVisibility(View.VISIBLE);
                } else {
                    checkedView.setVisibility(View.GONE);
                }
            } else {  // 不可编辑
                ImageView content = holder.contentImage;
                // Only reached when not editing, where getCount adds the extra cell. That index
                // has no picture, so it shows the add icon.
                if (position >= pictures.size()) {
                    ImageLoader.getInstance().loadResource(context, content, R.drawable.icon_add_image);
                } else {
                    ImageLoader.getInstance().load(context, content, pictures.get(position).getUrls());
                }
                holder.checkedView.setVisibility(View.GONE);
            }
        }

        // The main text is hidden for every cell and is only changed when it is not already gone.
        if (holder.mainText.getVisibility() != View.GONE) {
            holder.mainText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
