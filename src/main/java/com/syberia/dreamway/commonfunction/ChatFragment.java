/*
 * Shows a one-to-one text chat with a single partner, whose username arrives in the fragment
 * arguments and keys every conversation lookup. onCreate reads the arguments and closes the host
 * activity if the username is missing. When the nickname or avatar is absent, onCreate asks the
 * presenter for the partner's profile, and the answer comes back through onResult or onFailed,
 * which update the title and the adapter's avatar. Sending builds a text message, appends it to
 * the adapter at once and sends it on a TaskExecutor thread, and a failed send refreshes that row.
 * Incoming messages arrive through onEventMainThread while the receiver is registered, from
 * onResume until onPause.
 */
package com.syberia.dreamway.commonfunction;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.callback.TouristCallback;
import com.syberia.dreamway.commonfunction.adapter.MessageAdapter;
import com.syberia.dreamway.presenter.TouristDetailPresenter;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.utils.TaskExecutor;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment<TouristDetailPresenter> implements TouristCallback {
    /**
     * Partner's username and the conversation key; it is required, and the profile lookup uses it
     * minus its first three characters as the uid.
     */
    private String customName;
    private String nickName;
    private String avatarUrl;
    private TextView titleView;
    private final String logTag = "ChatFragmentAA";
    private EditText inputEditText;
    private Conversation conversation;
    private RecyclerView messageList;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed initial
     * scroll and the send-failure refreshes, and onDestroy clears it.
     */
    private Handler handler = new Handler();
    private MessageAdapter adapter;

    /**
     * Packs the values under the keys onCreate reads back, so the keys must match exactly,
     * including "nike_name"; a null nickname or avatar is allowed and triggers a profile lookup.
     */
    public static ChatFragment newInstance(String jgName, String nickname,
                                           String mAvatarUrl) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("custom_name", jgName);
        bundle.putString("nike_name", nickname);
        bundle.putString("avatar_url", mAvatarUrl);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its TouristCallback, so its answers come back
        // through onResult and onFailed.
        presenter = new TouristDetailPresenter(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            customName = arguments.getString("custom_name");
            nickName = arguments.getString("nike_name");
            avatarUrl = arguments.getString("avatar_url");
            // Without a username nothing can be loaded or sent, so the activity is closed;
            // returning here also keeps the substring call below from running on null.
            if (customName == null) {
                getActivity().finish();
                return;
            }
        } else {
            getActivity().finish();
            return;
        }
        LogUtil.verbose(logTag, "onCreate : 传递过来的值：" + "\njgName:" + customName
                + "\t;nickname:" + nickName + "\t;mAvatarUrl:" + avatarUrl);
        if (nickName == null || avatarUrl == null) {
            // Drops the first three characters, e.g. "abc123" becomes "123"; a username shorter
            // than three characters makes substring throw.
            String uid = customName.substring(3);
            fetchChatInfo(uid);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with unRegisterEventReceiver in onPause, so incoming messages are delivered only
        // while the fragment is resumed.
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * When offline it only shows a toast, and the title and avatar keep whatever values they had;
     * otherwise the uid goes to the presenter both in the params map and as an argument, with flag
     * 0.
     */
    private void fetchChatInfo(String uid) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToast(R.string.net_no_internet);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            LogUtil.verbose(logTag, "getChatInfoOnline : params:uid:" + uid);
            presenter.setParams(params);
            presenter.loadTouristInfo(0, uid);
        }
    }





    /**
     * Ignores the call while titleView is still null, that is, before initView has run.
     */
    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }


    @Override
    protected void initData() {
        //fetch user info
        fetchUserInfo();
        messageList.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        // Loads at most the 40 newest stored messages (offset 0, count 40), and the adapter
        // reverses them to oldest-first; with no stored conversation the list starts empty.
        Conversation singleConversation = JMessageClient.getSingleConversation(customName);
        if (singleConversation != null) {
            List<Message> messagesFromNewest = singleConversation.getMessagesFromNewest(0, 40);
            adapter = new MessageAdapter(getActivity(), messagesFromNewest, avatarUrl, customName);
        } else {
            adapter = new MessageAdapter(getActivity(), null, avatarUrl, customName);
        }
        messageList.setAdapter(adapter);
        // Posted through handler with a 100 ms delay, so onDestroy removes it if it is still
        // pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageList.scrollToPosition(adapter.getItemCount() - 1);//recyclerview滑动到底部
            }
        }, 100);
    }

    private void fetchUserInfo() {
        // request the chat partner's user info; the result is not used
        JMessageClient.getUserInfo(customName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int i, String s, UserInfo userInfo) {

            }
        });
    }

    @Override
    protected void initView(View rootView) {
        // 设置标题为好友昵称
        titleView = (TextView) rootView.findViewById(R.id.common_main_header_tv_title);
        // The nickname may still be null here; onResult or onFailed sets the title
        // later.
        if (nickName != null) {
            setTitle(nickName);
        }
        inputEditText = (EditText) rootView.findViewById(R.id.activity_communicate_et_msg);
        messageList = (RecyclerView) rootView.findViewById(R.id.activity_communicate_rv_content);
        inputEditText.requestFocus();
    }

    @Override
    protected void initEvent(View rootView) {
        // 监听软键盘弹出事件，优化显示效果
        new KeyboardUtil(getActivity(), rootView, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown) {
                if (shown) {
                    // 如果键盘显示，需要滚动到RecyclerView最后一条消息
                    messageList.smoothScrollToPosition(Integer.MAX_VALUE);
                }
            }
        });

        //点击事件
        rootView.findViewById(R.id.activity_communicate_iv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, so no conversation is looked up or created.
                if (!TextUtils.isEmpty(inputEditText.getText())) {
                    //1、创建一个文本消息实体
                    final TextContent content = new TextContent(inputEditText.getText().toString());

                    //2、获取单聊会话
                    if (conversation == null) {
                        // The conversation is kept in the field, so the lookup and creation only
                        // happen until one exists.
                        conversation = JMessageClient.getSingleConversation(customName, null);
                    }
                    //3、如果会话为空，使用SDK方法createSingleConversation创建一个
                    if (conversation == null) {
                        conversation = Conversation.createSingleConversation(customName, null);
                    }
                    //4、设置自定义extra字段
                    content.setStringExtra("headUrl", UserDisplayUtils.getMyAvatarUrl());
                    content.setStringExtra("nikeName", UserDisplayUtils.getMyName());
                    //5、通过会话，在本地创建一个消息实体Message
                    final Message message = conversation.createSendMessage(content, customName);
                    // The message is shown before it is sent; position is its index in the adapter
                    // list, and the failure callback uses it to refresh that row.
                    int position = adapter.addMessage(message);
                    LogUtil.debug(logTag, "send: " + position);
                    // Registered before sendMessage runs, so the callback is in place when the SDK
                    // reports the result.
                    message.setOnSendCompleteCallback(new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            // The result can arrive after the fragment is detached, and then it is
                            // dropped.
                            if (!isAdded()) {
                                return;
                            }
                            // A code of 0 means the send succeeded; any other code posts a row
                            // refresh, and bindItem then reads the send_fail status and shows the
                            // failed icon.
                            if (responseCode != 0) {
                                LogUtil.info(logTag, "Conversation.createSingleConversation, responseCode = " + responseCode + " ; LoginDesc = " + responseMessage);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifySendFailed(position);
                                    }
                                });
                            }
                        }
                    });
                    //6、发送消息,SDK会自动调用消息实体的onSendCompleteCallback方法返回发送结果
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // sendMessage runs on a TaskExecutor thread rather than inside the
                            // click handler.
                            JMessageClient.sendMessage(message);
                        }
                    });
                    messageList.smoothScrollToPosition(Integer.MAX_VALUE);
                    inputEditText.setText("");
                    LogUtil.verbose(logTag, "onClick :Extra " + content.getStringExtras());
                }
            }
        });
    }


    /**
     * Messages from any user other than customName are ignored, and only text content is appended;
     * other content types are dropped.
     */
    public void onEventMainThread(MessageEvent event) {
        //收到一条消息时，触发该事件回调，根据需求处理
        Message msg = event.getMessage();
        String userName = msg.getFromUser().getUserName();
        if (!customName.equals(userName)) {
            return;
        }
        switch (msg.getContentType()) {
            case text:
                //处理文字消息
                adapter.addMessage(msg);
                messageList.smoothScrollToPosition(Integer.MAX_VALUE);
                break;

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // This local variable shadows the field; the unread count is reset each time the chat
        // stops being in front.
        Conversation conversation = JMessageClient.getSingleConversation(customName);
        if (conversation != null) {
            conversation.resetUnreadCount();
        }
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    public void onDestroy() {
        // Removes the pending initial scroll and any posted failure refreshes, so none of them
        // runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onFailed(int flag, Object obj, String message) {
        // Only obj's string form is used as the title; flag and message are ignored.
        if (obj != null) {
            nickName = obj.toString();
            setTitle(nickName);
        }
    }

    @Override
    public void onResult(int flag, Object msgObject, UserProfile fetchedChatInfo) {
        // A nickname passed in the arguments wins over the fetched one, and the avatar is replaced
        // only when it is null or empty.
        if (nickName == null) {
            nickName = UserDisplayUtils.getUserName(fetchedChatInfo);
        }
        setTitle(nickName);
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = UserDisplayUtils.getAvatarUrl(fetchedChatInfo);
            // If the adapter does not exist yet, initData reads the updated avatarUrl
            // field when it builds the adapter.
            if (adapter != null) {
                adapter.setAvatarUrl(avatarUrl);
            }
        }
    }
}
