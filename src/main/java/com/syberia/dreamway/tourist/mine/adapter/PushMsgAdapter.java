/*
 * Shows push messages as rows with a title, the content, a read marker and a short time. addItems
 * appends a batch and redraws the list. onBindViewHolder fills the holder's views from the message
 * at that position.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.datas.PushMsgBean;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PushMsgAdapter extends RecyclerView.Adapter<PushMsgAdapter.PushMsgViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    private List<PushMsgBean> items = new ArrayList<>();

    public PushMsgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addItems(List<PushMsgBean> list) {
        // Null batches are ignored, and nothing removes duplicates.
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public PushMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushMsgViewHolder(inflater.inflate(R.layout.item_push_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(PushMsgViewHolder holder, int position) {
        PushMsgBean bean = items.get(position);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        // A read message gets INVISIBLE rather than GONE, which keeps the marker's space so read
        // and unread rows have the same layout.
        if (bean.isHaveRead()) {
            ViewUtils.setVisibilityIfChanged(holder.readMark, View.INVISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(holder.readMark, View.VISIBLE);
        }
        // The push time is shown as month-day and 24-hour hour:minute, without a year.
        holder.time.setText(DateUtils.formatTime("MM-dd HH:mm", bean.getPushTime()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PushMsgViewHolder extends RecyclerView.ViewHolder {

        private View readMark;
        private TextView title;
        private TextView time;
        private TextView content;

        private PushMsgViewHolder(View itemView) {
            super(itemView);
            readMark = itemView.findViewById(R.id.item_push_msg_v_read);
            title = (TextView) itemView.findViewById(R.id.item_push_msg_tv_title);
            time = (TextView) itemView.findViewById(R.id.item_push_msg_tv_time);
            content = (TextView) itemView.findViewById(R.id.item_push_msg_tv_content);
        }
    }

}
