/*
 * BaseAdapter that shows a list of picture URLs as fixed-height, center-cropped image cells and
 * loads each one through ImageLoader.
 */
package com.syberia.dreamway.tourist.stamp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syberia.dreamway.utils.ImageLoader;
import com.torsanor.afccutil.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 同行列表中的图片九宫格
 */
public class PicAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list. setPics replaces its contents, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<String> pics = new ArrayList<>();

    public PicAdapter(Context context) {
        this.context = context;
    }

    public void setPics(List<String> pics) {
        this.pics.clear();
        // A null list empties the grid instead of failing.
        if (pics != null) {
            this.pics.addAll(pics);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setPics.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A recycled cell is reused as it is. Only a new one gets the scale type and a 100 dp
        // height spanning the column width.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(context, 100)));
        }
        ImageLoader.getInstance().load(context, imageView, pics.get(position));
        return imageView;
    }
}
