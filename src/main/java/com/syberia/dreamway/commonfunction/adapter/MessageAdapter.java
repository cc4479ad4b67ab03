/*
 * Renders a chat's text messages oldest-first in a RecyclerView and picks a sent or received row
 * layout by comparing each message's sender with the conversation target. The adapter keeps its
 * own list: the constructor reverses the initial messages into it, and addMessage appends one and
 * returns its index for later refreshes. Each row shows a time header only after a gap of more
 * than ten minutes, and a long press on the text offers copy or delete. Delete removes the message
 * from both the stored conversation and the list. Received rows use the partner avatar, which
 * setAvatarUrl can change later, and sent rows use the current user's avatar.
 */
package com.syberia.dreamway.commonfunction.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.torsanor.afccutil.display.DensityUtil;
import com.torsanor.afccutil.display.ScreenUtils;
import com.torsanor.afccutil.util.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    private static final String TAG = "SingleAdapterAA";
    /**
     * Ten minutes in milliseconds, 600000.
     */
    private static final int MESSAGE_TIME_GAP = 10 * 60 * 1000;
    // view types: messages sent by the current user / messages from the chat partner
    private static final int VIEW_TYPE_SEND = 0;
    private static final int VIEW_TYPE_RECEIVE = 1;
    /**
     * Oldest first; each index is the adapter position of that row.
     */
    private List<Message> messages = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Screen width minus 105 dp, applied only to sent bubbles.
     */
    private int itemMaxWidth;
    private String customName;

    private String avatarUrl;

    /**
     * Reverses the caller's list in place before copying it, e.g. newest-first [m3, m2, m1]
     * becomes [m1, m2, m3]; null leaves the adapter empty.
     */
    public MessageAdapter(Context context, List<Message> contents, String avatarUrl, String customName) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        itemMaxWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 105.0F);
        LogUtil.debug(TAG, "SingleConversationAdapter: " + (contents == null));
        if (contents != null) {
            Collections.reverse(contents);
            this.messages.addAll(contents);
        }
        this.customName = customName;
        this.avatarUrl = avatarUrl;

    }

    /**
     * Rebinds every row, so received rows reload with the new avatar.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        notifyDataSetChanged();
    }

    /**
     * Any view type other than VIEW_TYPE_SEND gets the received layout.
     */
    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SEND) {
            return new SentViewHolder(
                    inflater.inflate(R.layout.item_send, parent, false));
        }
        return new ReceivedViewHolder(
                inflater.inflate(R.layout.item_receive, parent, false));
    }

    /**
     * -1 is what addMessage returns for a null message, so it is skipped; the refresh makes
     * bindItem reread the message status.
     */
    public void notifySendFailed(int position) {
        if (position != -1) {
            LogUtil.debug(TAG, "notifyFailed: ");
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        // A message counts as received when its sender's ID equals the target's ID; the cast to
        // UserInfo limits this to single-chat messages.
        if (message.getFromUser().getUserID() == ((UserInfo) message.getTargetInfo()).getUserID()) {
            return VIEW_TYPE_RECEIVE;
        }
        return VIEW_TYPE_SEND;
    }

    /**
     * Returns the old size as the new index, e.g. 5 with five messages already present; a null
     * message changes nothing and returns -1.
     */
    public int addMessage(Message message) {
        int position = -1;
        if (message != null) {
            position = messages.size();
            messages.add(message);
            notifyItemInserted(position);
        }
        return position;
    }

    public void bindItem(final MessageViewHolder holder, int position) {
        boolean timeVisible = true;
        final Message currentMessage = messages.get(position);
        if (holder instanceof SentViewHolder) {
            if (holder.contentText.getMaxWidth() != itemMaxWidth) {
                holder.contentText.setMaxWidth(itemMaxWidth);
            }
            // Sent rows always show the current user's avatar, not one stored in the message.
            ImageLoader.getInstance().loadCamera(context, holder.avatar, UserDisplayUtils.getMyAvatarUrl());
            // The icon is set in both directions because holders are recycled between rows.
            if (MessageStatus.send_fail == currentMessage.getStatus()) {
                if (((SentViewHolder) holder).failedIcon.getVisibility() != View.VISIBLE) {
                    ((SentViewHolder) holder).failedIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (View.GONE != ((SentViewHolder) holder).failedIcon.getVisibility()) {
                    ((SentViewHolder) holder).failedIcon.setVisibility(View.GONE);
                }
            }
        } else {
            ImageLoader.getInstance().loadCamera(context, holder.avatar, avatarUrl);
        }
        MessageContent messageContent = currentMessage.getContent();
        // The content is cast to TextContent, so every message in the list must hold text.
        holder.contentText.setText(((TextContent) messageContent).getText());
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context)
                        .setItems(new String[]{"复制", "删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 copies the text to the clipboard, and any other item
                                // deletes the message from the stored conversation and the list,
                                // then rebinds all rows.
                                if (which == 0) {
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText("示例应用聊天复制内容", holder.contentText.getText()));
                                } else {
                                    JMessageClient.getSingleConversation(customName).deleteMessage(currentMessage.getId());
                                    messages.remove(currentMessage);
                                    notifyDataSetChanged();
                                }
                            }
                        })
                        .create().show();
                return true;
            }
        });
        // With a previous message at 12:00:00 and this one at 12:10:01, the gap of 601000 ms
        // exceeds 600000 and the header shows; a gap of exactly ten minutes hides it. The first
        // row instead shows its header only if it is more than ten minutes older than now.
        if (position > 0) {
            Message preMessage = messages.get(position - 1);
            timeVisible = MESSAGE_TIME_GAP < currentMessage.getCreateTime() - preMessage.getCreateTime();
        } else {
            timeVisible = System.currentTimeMillis() - currentMessage.getCreateTime() > MESSAGE_TIME_GAP;
        }
        updateTimeVisibility(timeVisible, holder, currentMessage.getCreateTime());
    }

    /**
     * Shows the header with the time formatted by the pattern "EEE aa hh:mm", or hides it; the
     * visibility is set both ways because holders are reused.
     */
    private void updateTimeVisibility(boolean visible, MessageViewHolder holder, long time) {
        if (visible) {
            if (holder.timeContainer.getVisibility() != View.VISIBLE) {
                holder.timeContainer.setVisibility(View.VISIBLE);
            }

            //设置时间
            LogUtil.verbose(TAG, "onBindViewHolder : CreateTime:" + time);
            String timeStr = DateUtils.formatTime("EEE aa hh:mm", time);
            LogUtil.verbose(TAG, "onBindViewHolder : CreateTime:" + timeStr);
            holder.timeText.setText(timeStr);
        } else {
            if (holder.timeContainer.getVisibility() != View.GONE) {
                holder.timeContainer.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    /**
     * Base holder whose fields the subclasses fill; both layouts share the same time view IDs.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;
        TextView timeText;
        CircleImageView avatar;
        View timeContainer;

        MessageViewHolder(View itemView) {
            super(itemView);
        }

    }

    private class ReceivedViewHolder extends MessageViewHolder {

        ReceivedViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.item_receive_tv_content);
            avatar = (CircleImageView) itemView.findViewById(R.id.item_receive_civ_avatar);
            timeText = (TextView) itemView.findViewById(R.id.item_time_tv_time);
            timeContainer = itemView.findViewById(R.id.item_time_fl_time);
        }
    }

    private class SentViewHolder extends MessageViewHolder {

        /**
         * Only sent rows have this icon; bindItem shows it when the message status is send_fail.
         */
        private ImageView failedIcon;

        SentViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.item_send_tv_content);
            avatar = (CircleImageView) itemView.findViewById(R.id.item_send_civ_avatar);
            timeText = (TextView) itemView.findViewById(R.id.item_time_tv_time);
            timeContainer = itemView.findViewById(R.id.item_time_fl_time);
            failedIcon = (ImageView) itemView.findViewById(R.id.item_send_iv_failed);
        }
    }

}
