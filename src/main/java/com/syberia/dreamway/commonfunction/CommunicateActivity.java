/*
 * Opens a one-to-one JMessage chat with the user whose id, nickname and avatar URL come in as
 * intent extras, and hosts a ChatFragment for that user in the layout's root container. Each
 * onStart re-reads the current intent, enters that single conversation and replaces the fragment.
 * A new intent replaces the stored one, exits the current conversation and sets up the new one.
 * onStop exits the conversation entered on start.
 */
package com.syberia.dreamway.commonfunction;

import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.torsanor.afccutil.util.LogUtil;

public class CommunicateActivity extends BaseActivity {
    /**
     * Keys the caller puts in the launching intent. A missing uid finishes the screen; the
     * nickname and avatar may be absent and are passed on as null.
     */
    public static final String EXTRA_UID = "communicate_uid";
    public static final String EXTRA_NIKE_NAME = "communicate_nike_name";
    public static final String EXTRA_AVATAR_URL = "communicate_avatar_url";

    private String targetUid;

    private final String TAG = "ChatFragment";

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_communicate;
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
        } else {
            // setIntent makes the later onStart, which reads getIntent(), use this intent rather
            // than the one that first launched the screen.
            setIntent(intent);
            // Leaves the previous chat before initData enters the conversation for the new target.
            JMessageClient.exitConversation();
            initData(intent);
        }
    }

    protected void initData(Intent intent) {
        targetUid = intent.getStringExtra(EXTRA_UID);
        String nikeName = intent.getStringExtra(EXTRA_NIKE_NAME);
        String avatarUrl = intent.getStringExtra(EXTRA_AVATAR_URL);

        if (targetUid == null) {
            finish();
        } else {
            // A uid that has "gwx" nowhere in it gets that prefix, so "123" becomes "gwx123";
            // "gwx123" is used unchanged.
            if (!targetUid.contains("gwx")) {
                targetUid = "gwx" + targetUid;
            }
            JMessageClient.enterSingleConversation(targetUid);
            LogUtil.verbose(TAG, "initData : " + targetUid + ";" + nikeName + ";" +
                    avatarUrl);
            // replace rather than add, so repeated onStart calls swap the chat fragment instead of
            // stacking copies in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_communicate_fl_root, ChatFragment.newInstance(targetUid, nikeName, avatarUrl)).commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        JMessageClient.exitConversation();
        if (targetUid != null && !targetUid.contains("")) {
            targetUid = "" + targetUid;
        }
    }
}
