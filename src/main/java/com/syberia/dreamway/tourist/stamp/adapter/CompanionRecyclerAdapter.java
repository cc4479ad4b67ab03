/*
 * Adapts the same join list to a RecyclerView using the item_commu_list row layout.
 * onCreateViewHolder and onBindViewHolder pass straight to the public createHolder and bindHolder,
 * and each ViewHolder looks up its views once in its constructor. addJoins appends entries and
 * refreshes the whole list. Unlike the ListView adapter, it shows the username only and keeps the
 * notes line visible, with "无" when there are no contents.
 */
package com.syberia.dreamway.tourist.stamp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;
import com.syberia.dreamway.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 结伴详情
 */
public class CompanionRecyclerAdapter extends RecyclerView.Adapter<CompanionRecyclerAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Only grows: addJoins appends and nothing here removes entries.
     */
    private ArrayList<CompanionDetail.JoinsEntity> joins = new ArrayList<>();


    public CompanionRecyclerAdapter(Context mContext) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends without removing duplicates and calls notifyDataSetChanged, so every visible row is
     * rebound.
     */
    public void addJoins(ArrayList<CompanionDetail.JoinsEntity> newJoins){
        this.joins.addAll(newJoins);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        bindHolder(holder,i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    /**
     * viewType is not used; every row uses the one layout.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType){
        View itemRoot = inflater.inflate(R.layout.item_commu_list,parent,false);
        return new ViewHolder(itemRoot);
    }

    public void bindHolder(ViewHolder holder, int position) {

        CompanionDetail.JoinsEntity item = this.joins.get(position);
        ImageLoader.getInstance().load(context,holder.avatarView,item.getTouxiang());
        // Shows the username only, with no nickname fallback.
        holder.nameView.setText(item.getUsername());
        holder.addNumView.setText(Html.fromHtml(context.getString(
                R.string.join_people, item.getNum())));

        holder.phoneView.setText(item.getTel() == null ? "无" : item.getTel());
        // Null contents still fill the notes line, using "无", so the view never needs to be
        // hidden.
        if (item.getContents() != null) {
            holder.backupView.setText(context.getString(R.string.companion_backup,
                    item.getContents()));
        } else {
            holder.backupView.setText(context.getString(R.string.companion_backup,
                    "无"));
        }
        // Setting a listener on each bind replaces the one left from the holder's previous
        // position.
        holder.msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows joins directly, so it changes only after addJoins.
        return joins.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private View itemRoot;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView addNumView;
        private TextView phoneView;
        private TextView backupView;
        private View msgView;

        /**
         * Views are found once per holder, so bindHolder can fill a reused row without new
         * lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView
                    .findViewById(R.id.item_commu_list_civ_avatar);
            nameView = (TextView) itemView
                    .findViewById(R.id.item_commu_list_tv_name);
            addNumView = (TextView) itemView
                    .findViewById(R.id.item_commu_list_tv_add_num);
            phoneView = (TextView) itemView
                    .findViewById(R.id.item_commu_list_tv_phone_num);
            backupView = (TextView) itemView
                    .findViewById(R.id.item_commu_list_tv_back_up);
            msgView = itemView
                    .findViewById(R.id.item_commu_list_iv_msg);
        }
    }

}
