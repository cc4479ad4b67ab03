package com.syberia.dreamway.merchant.communicate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.merchant.chat.adapter.ConversationAdapter;

/**
 * 沟通列表，可刷新
 */

public class CommunicateListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ConversationAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communicate_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_communicate_list_rv_content);
    }

    @Override
    protected void initParams() {
        final LinearLayoutManager layoutManger = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManger);
    }

    @Override
    protected void initData() {
        adapter = new ConversationAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }


    /**
     * Does nothing until initData has created the adapter.
     */
    public void refreshData(){
        if(adapter != null){
            adapter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's pending load when the fragment is destroyed. The null check covers a
        // fragment destroyed before initData ran.
        if(adapter != null){
            adapter.destroy();
        }
    }
}
