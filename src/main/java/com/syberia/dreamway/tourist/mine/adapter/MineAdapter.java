/*
 * Renders a menu of MenuItem2 entries, each as an ImageItemView with a title, an icon and a title
 * color chosen by the entry's bold flag. Clicking a row either opens a web link through
 * WebLinkClickListener or starts the entry's target activity. In both cases the entry's
 * forced-login flag is applied: it is passed to the listener for web rows and checked directly for
 * activity rows.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.mine.beans.MenuItem2;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.syberia.dreamway.views.ImageItemView;

import java.util.ArrayList;

public class MineAdapter extends RecyclerView.Adapter<MineAdapter.MineViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MenuItem2> items = new ArrayList<>();

    public MineAdapter(Context mContext, ArrayList<MenuItem2> list) {
        // The passed list replaces the initial empty one without being copied, so later changes to
        // it show after a notify.
        items = list;
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineViewHolder(inflater.inflate(R.layout.item_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(MineViewHolder holder, int position) {
        final MenuItem2 mine = items.get(position);
        holder.content.setTitleName(mine.getTitle());
        holder.content.setImg(mine.getDrawableRes());
        if (mine.isBoldText()) {
            // Bold entries get a dark opaque gray title; the others get a lighter gray.
            holder.content.setTitleColor(0xFF323232);
        } else {
            holder.content.setTitleColor(0xFF969696);
        }

        // A listener is set on every bind because a recycled holder would otherwise keep the
        // action of the row it showed before.
        if (mine.isGoToWeb()) {
            holder.itemView.setOnClickListener(new WebLinkClickListener(context, mine.getUrl(),  mine.isForceLog()));
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With forced login the activity starts only when
                    // LoginUtil.checkLoginOrRedirect returns true; without it the activity starts
                    // at once.
                    if (mine.isForceLog()){
                        if (LoginUtil.checkLoginOrRedirect(context)){
                            context.startActivity(new Intent(context, mine.getPointClass()));
                        }
                    }else{
                        context.startActivity(new Intent(context, mine.getPointClass()));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MineViewHolder extends RecyclerView.ViewHolder {

        private ImageItemView content;

        MineViewHolder(View itemView) {
            super(itemView);
            content = (ImageItemView) itemView.findViewById(R.id.item_mine_iiv_content);
        }

    }

}
