/*
 * Hosts the conversation list as a child fragment inside a shared container layout. The header
 * shows an image title in tourist mode and a text title otherwise. The child reference survives
 * recreation: onSaveInstanceState stores it through the child fragment manager, and init reads it
 * back before super.init. Because of that, initData creates and adds a new list only when none was
 * restored. refreshConversations forwards to the child once it exists.
 */
package com.syberia.dreamway.merchant.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.merchant.communicate.CommunicateListFragment;

public class ChatFragment extends BaseFragment {
    private boolean isTour;

    private CommunicateListFragment conversationFragment;

    public static ChatFragment newInstance(boolean isTour) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTour", isTour);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the flag stored by newInstance; if the fragment is created without those
        // arguments, getArguments returns null here.
        isTour = getArguments().getBoolean("isTour");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_replace;
    }

    @Override
    protected void init(View root, Bundle savedInstanceState) {
        // Restore the child saved in onSaveInstanceState before super.init runs;
        // initData only adds a child when the field is null, so a restored list is
        // not added twice.
        if (savedInstanceState != null) {
            conversationFragment = (CommunicateListFragment) getChildFragmentManager()
                    .getFragment(savedInstanceState, CommunicateListFragment.class.getName());
        }
        super.init(root, savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getChildFragmentManager();
        if (conversationFragment != null) {
            // The key is the concrete class name, so it matches the CommunicateListFragment class
            // name that init uses for the lookup.
            fm.putFragment(outState, conversationFragment.getClass().getName(), conversationFragment);
        }
    }

    @Override
    protected void initView(View root) {
        if (isTour) {
            ((ImageView) root.findViewById(R.id.common_main_header_iv_title))
                    .setImageResource(R.drawable.dreamway_msg);
        } else {
            ((TextView) root.findViewById(R.id.common_main_header_tv_title))
                    .setText("聊天");
        }
        // Hides the header's left icon in both modes.
        root.findViewById(R.id.common_main_header_iv_left).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (conversationFragment == null) {
            conversationFragment = new CommunicateListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.common_replace_fl_container, conversationFragment).commit();
        }
    }

    public void refreshConversations() {
        // Does nothing until initData has created the child or init has restored it.
        if (conversationFragment != null) {
            conversationFragment.refreshData();
        }
    }

}
