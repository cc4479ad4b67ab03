package com.syberia.dreamway.merchant.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.commonfunction.CommunicateActivity;
import com.syberia.dreamway.callback.TouristCallback;
import com.syberia.dreamway.presenter.TouristDetailPresenter;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.dialog.ChooseDialog;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the logged-in user's JMessage conversations. Rows without a cached nickname are filled in
 * asynchronously through TouristDetailPresenter, with the row's ViewHolder passed as the request
 * tag.
 */
public class ConversationAdapter extends RecyclerView.Adapter {
    private final String tag = "ChatFragment";
    private List<Conversation> conversations = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    private TouristDetailPresenter userInfoLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((ChatViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public ConversationAdapter(Activity activity) {
        // Starts empty when not logged in or when the SDK returns no list.
        if (LoginUtil.isLoggedIn()) {
            if (JMessageClient.getConversationList() != null)
                conversations.addAll(JMessageClient.getConversationList());
        }
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        userInfoLoader = new TouristDetailPresenter(listener);
    }

    public void refresh() {
        // Cleared first, so a logged-out user gets an empty list on the next refresh.
        conversations.clear();
        if (LoginUtil.isLoggedIn() ) {
            if (JMessageClient.getConversationList() != null) {
                LogUtil.verbose(tag, "reFresh : 重置列表");
                conversations.addAll(JMessageClient.getConversationList());
            }
        }

        notifyDataSetChanged();

    }

    public ChatViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(inflater.inflate(R.layout.item_message_receive, parent, false));
    }

    public void bindHolder(ChatViewHolder holder, final int pos) {
        final Conversation conversation = conversations.get(pos);
        // Nickname and note text act as a local cache of display name and avatar URL; an empty
        // nickname means the profile has not been fetched yet.
        if (TextUtils.isEmpty(((UserInfo) conversation.getTargetInfo()).getNickname())) {
            // Blank the recycled view so the previous row's name does not show while the profile
            // loads.
            holder.nameView.setText("");
            // user names carry a 3-character prefix before the uid
            loadUserInfo(((UserInfo) conversation.getTargetInfo()).getUserName().substring(3), holder);
        } else {
            LogUtil.verbose(tag, "onBindViewHolder : 数据库中有值：" +
                    (((UserInfo) conversation.getTargetInfo()).getNickname()) +
                    ";noteText:" + ((UserInfo) conversation.getTargetInfo()).getNoteText());
            holder.nameView.setText(((UserInfo) conversation.getTargetInfo()).getNickname());
            ImageLoader.getInstance().loadCamera(activity, holder.avatar,
                    ((UserInfo) conversation.getTargetInfo()).getNoteText());
        }
        LogUtil.verbose(tag, "onBindViewHolder : " + holder.nameView.getText() +
                "；未读消息数:" + conversation.getUnReadMsgCnt());
        // INVISIBLE keeps the badge's space, so the row layout does not shift.
        if (conversation.getUnReadMsgCnt() == 0) {
            ViewUtils.setVisibilityIfChanged(holder.unreadView, View.INVISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(holder.unreadView, View.VISIBLE);
            // Counts from 1 to 98 show as digits; 99 and above show an ellipsis.
            if (conversation.getUnReadMsgCnt() < 99) {
                holder.unreadView.setText(String.valueOf(conversation.getUnReadMsgCnt()));
            } else {
                holder.unreadView.setText("…");
            }
        }
        if (conversation.getLatestMessage() != null) {
            holder.contentView.setText(((TextContent) conversation
                    .getLatestMessage().getContent()).getText());
            // Shows only the date of the latest message, in the date_format_M_d pattern.
            holder.timeView.setText(DateUtils.formatTime(activity.getString(R.string.date_format_M_d),
                    conversation.getLatestMessage().getCreateTime()));
        } else {
            holder.timeView.setText("");
            holder.contentView.setText("");
        }

        // pos is captured at bind time, and the click reads conversations at that index.
        holder.itemView.setOnClickListener(new ItemClickListener(pos));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogHelper.getInstance().createChooseDialog("确定删除当前会话？",
                        activity, R.layout.dialog_choose,
                        new ChooseDialog.OnChooseListener() {

                            @Override
                            public void onChoose(ChooseDialog dialog, boolean isPositive) {
                                // Deletes by user name, then refresh rebuilds the whole list from
                                // the SDK.
                                if (isPositive) {
                                    JMessageClient.deleteSingleConversation(((UserInfo) conversation
                                            .getTargetInfo()).getUserName());
                                    refresh();
                                }
                            }
                        }).show();
                // Consume the long press so the click listener does not also fire.
                return true;
            }
        });
    }

    private TouristCallback listener = new TouristCallback() {
        @Override
        public void onFailed(int state, Object tag, String msg) {
            ChatViewHolder holder = (ChatViewHolder) tag;
        }

        @Override
        public void onResult(int state, Object tag, UserProfile profile) {
            ChatViewHolder holder = (ChatViewHolder) tag;
            // The holder may have been recycled or removed since the request; NO_POSITION means
            // there is no row left to update.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The row is resolved from the holder's current position, not the position it had
                // at request time.
                Conversation conversation = conversations.get(holder.getAdapterPosition());
                UserInfo info = (UserInfo) conversation.getTargetInfo();
                // Writing the nickname and avatar URL back into UserInfo lets later binds take the
                // cached branch instead of loading again.
                info.setNickname(UserDisplayUtils.getUserNameByStatus(profile));
                holder.nameView.setText(info.getNickname());
                info.setNoteText(UserDisplayUtils.getAvatarUrl(profile));
                ImageLoader.getInstance().loadCamera(activity, holder.avatar,
                        UserDisplayUtils.getAvatarUrl(profile));
                LogUtil.verbose(ConversationAdapter.this.tag, "onSucceed : 网络获取到值：" + info.getNickname() +
                        ";url:" + info.getNoteText() + ";");
                // Rebinds the row, which now goes through the cached branch.
                notifyItemChanged(holder.getAdapterPosition());
            }
        }

        @Override
        public void onStateChanged(int state) {
        }
    };

    private void loadUserInfo(String uid, ChatViewHolder holder) {
        userInfoLoader.loadTouristInfoByUid(uid, holder);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * Releases the presenter; call this from the host's teardown.
     */
    public void destroy() {
        userInfoLoader.release();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private TextView contentView;
        private TextView unreadView;
        private TextView timeView;

        private ChatViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_message_receive_civ_avatar);
            nameView = itemView.findViewById(R.id.item_message_receive_tv_name);
            contentView = itemView.findViewById(R.id.item_message_receive_tv_content);
            unreadView = itemView.findViewById(R.id.item_message_receive_tv_new);
            timeView = itemView.findViewById(R.id.item_message_receive_tv_time);
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Conversation conversation = conversations.get(position);
            LogUtil.verbose("ChatFragment", "onClick :orgUnread: " + conversation.getUnReadMsgCnt());
            LogUtil.verbose("ChatFragment", "onClick :orgAllMsg: " + conversation.getAllMessage());
            // The chat opens only when checkLoginOrRedirect returns true.
            if (LoginUtil.checkLoginOrRedirect(activity)) {
                Intent intent = new Intent(activity, CommunicateActivity.class);
                // Passes the full user name with its prefix, plus the cached nickname and the
                // avatar URL held in note text.
                intent.putExtra("communicate_uid",
                        ((UserInfo) conversation.getTargetInfo()).getUserName());
                intent.putExtra("communicate_nike_name",
                        ((UserInfo) conversation.getTargetInfo()).getNickname());
                intent.putExtra("communicate_avatar_url",
                        ((UserInfo) conversation.getTargetInfo()).getNoteText());
                activity.startActivity(intent);
            }
        }
    }


}
