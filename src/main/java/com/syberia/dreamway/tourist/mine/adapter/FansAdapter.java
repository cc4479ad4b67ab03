/*
 * Binds a growing list of user profiles to fan rows that show an avatar, a display name and a
 * signature. addItems appends a batch and redraws the whole list. onCreateViewHolder inflates a
 * row and FansViewHolder looks up its views once; onBindViewHolder then fills those views from the
 * profile at that position.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<UserProfile> items = new ArrayList<>();

    public FansAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null batches are ignored, and duplicates are kept because items are appended without any
     * check.
     */
    public void addItems(List<UserProfile> infos) {
        if (infos != null) {
            items.addAll(infos);
            // Redraws every row rather than notifying an inserted range.
            notifyDataSetChanged();
        }
    }

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansViewHolder(inflater.inflate(R.layout.item_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(FansViewHolder holder, int position) {
        UserProfile orgInfo = items.get(position);
        ImageLoader.getInstance().load(context, holder.avatar, orgInfo.getTouxiang());
        // The name text comes from UserDisplayUtils applied to the whole profile, not from a
        // single field.
        holder.name.setText(UserDisplayUtils.getUserNameByStatus(orgInfo));
        holder.sign.setText(orgInfo.getSignature());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FansViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView name;
        private TextView sign;
        private TextView attention;

        FansViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.item_fans_sriv_avatar);
            name = (TextView) itemView.findViewById(R.id.item_fans_tv_name);
            sign = (TextView) itemView.findViewById(R.id.item_fans_tv_sign);
            attention = (TextView) itemView.findViewById(R.id.item_fans_tv_attention);
        }
    }

}
