/*
 * Wraps a RecyclerView in a pull-to-refresh layout alongside a pull-to-refresh no-data view and a
 * tappable no-network view. The three layouts are registered in a ViewSlots helper under slots 2,
 * 1 and 0, and setState forwards its value to that helper. Pulls on the content view go to a
 * PullListener and pull-downs on the no-data view go to a separate NoDataPullDownListener. The
 * caller reports back through setRefreshResult or setLoadMoreResult.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.syberia.dreamway.R;
import com.syberia.dreamway.utils.ViewSlots;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

public class StateView extends FrameLayout {

    private PullToRefreshLayout contentLayout;
    private RecyclerView recyclerView;
    private PullToRefreshLayout noDataLayout;
    private View noNetLayout;
    private ViewSlots stateHelper;
    private PullListener pullListener;
    private NoDataPullDownListener noDataListener;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_state, this, true);
        initView();
    }

    private void initView() {
        contentLayout = (PullToRefreshLayout) findViewById(R.id.view_state_prl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.view_state_rv_content);
        noDataLayout = (PullToRefreshLayout) findViewById(R.id.part_no_data_ll_root);
        noNetLayout = findViewById(R.id.part_no_net_ll_root);
        // The no-data view only supports pulling down, and its load-more callback below is empty.
        noDataLayout.setPullUpEnable(false);

        stateHelper = new ViewSlots();
        stateHelper.setView(2, contentLayout);
        stateHelper.setView(1, noDataLayout);
        stateHelper.setView(0, noNetLayout);
        // Applies slot value 4 as the starting state before any setState call.
        stateHelper.apply(4);


        contentLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Listeners may be set later or never, and pulls made while none is set are
                // ignored.
                if (pullListener != null)
                    pullListener.onPullDown();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (pullListener != null)
                    pullListener.onPullUp();
            }
        });


        noDataLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (noDataListener != null)
                    noDataListener.onPullDown();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setHasFixedSize(boolean fixed){
        recyclerView.setHasFixedSize(fixed);
    }

    public void setPullDownEnabled(boolean enabled) {
        contentLayout.setPullDownEnable(enabled);
    }

    public void setPullUpEnabled(boolean enabled) {
        contentLayout.setPullUpEnable(enabled);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolls the list instead of this frame. It first jumps to item 0, then offsets by x and
        // y, so scrollTo(0, 300) ends 300 px below the top of the list.
        recyclerView.scrollToPosition(0);
        recyclerView.scrollBy(x, y);
    }

    public void setOnPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    public void setNoNetClickListener(OnClickListener listener) {
        noNetLayout.setOnClickListener(listener);
    }

    public void setNoDataPullDownListener(NoDataPullDownListener listener) {
        noDataListener = listener;
    }

    public void setRefreshResult(boolean succeed) {
        // Success is passed to the refresh layout as 0 and failure as 1.
        contentLayout.refreshFinish(succeed ? 0 : 1);
    }

    public void setLoadMoreResult(boolean succeed) {
        // Finishes load-more on whichever layout is visible, checking the no-data view first. If
        // neither is visible, nothing happens.
        if (noDataLayout.getVisibility() == VISIBLE) {
            noDataLayout.loadmoreFinish(succeed ? 0 : 1);
        } else if (contentLayout.getVisibility() == VISIBLE) {
            contentLayout.loadmoreFinish(succeed ? 0 : 1);
        }
    }

    public void stopRefreshing() {
        // Calls autoRefresh on the no-data view when it is visible, and otherwise on the content
        // view whatever its visibility.
        if (noDataLayout.getVisibility() == VISIBLE) {
            noDataLayout.autoRefresh();
        } else {
            contentLayout.autoRefresh();
        }
    }

    public void setState(int state) {
        // Before switching to state 0, any load-more still pending on a visible layout is closed
        // as failed.
        if (state == 0) {
            setLoadMoreResult(false);
        }
        stateHelper.apply(state);
    }

    public void resetPull() {
        contentLayout.resetPull();
        noDataLayout.resetPull();
    }

    public interface PullListener {
        void onPullDown();

        void onPullUp();
    }

    public interface NoDataPullDownListener {
        void onPullDown();
    }
}
