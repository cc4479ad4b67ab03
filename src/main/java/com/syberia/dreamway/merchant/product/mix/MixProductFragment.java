/*
 * Fragment showing a paged product list for one uid inside a StateView, which handles
 * pull-to-refresh, pull-up load-more and the no-data and no-network screens. Each request goes
 * through loadList, which builds parameters from extraParams, uid and the current page and hands
 * them to ProductListPresenter; the presenter answers through onData on success and onStateChanged
 * on failure. The same state code, 0 initial, 1 refresh, 2 load-more, travels through the whole
 * round trip, and page is raised before a load-more and lowered again when the network is down or
 * the presenter reports failure.
 */
package com.syberia.dreamway.merchant.product.mix;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.merchant.presenter.ProductListPresenter;
import com.syberia.dreamway.merchant.product.ProductFragment;
import com.syberia.dreamway.merchant.product.ProductListView;
import com.syberia.dreamway.merchant.product.adapter.ProductAdapter;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixProductFragment extends BaseFragment<ProductListPresenter> implements ProductListView {

	private int showWhichFirst;
	private Map<String, String> extraParams;
	private int page = 1;
	private String uid;
	private StateView stateView;
	private ProductAdapter adapter;
	private final String TAG = "MixProduct";

	/**
	 * showWhichFirst picks the mode filter in initData: 0 sends no mode, 1 sends "1,2" and 2 sends
	 * "3".
	 */
	public static MixProductFragment newInstance(int args, String uid) {

		MixProductFragment mixFragment = new MixProductFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("showWhichFirst", args);
		bundle.putString("mUid", uid);
		mixFragment.setArguments(bundle);
		return mixFragment;
	}

	/**
	 * Resets to the first page but does not reload, so call loadList afterwards; if called before
	 * initData, the map is kept there, but its mode entry is overwritten.
	 */
	public void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
		page=1;
	}

	public void clearState() {
		stateView.stopRefreshing();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			showWhichFirst = b.getInt("showWhichFirst", 0);
			uid = b.getString("mUid");
		}
		presenter = new ProductListPresenter(this);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_state_page;
	}

	@Override
	protected void initView(View contentView) {
		stateView = (StateView) contentView
				.findViewById(R.id.common_state_page_sv_content);
	}

	@Override
	protected void initData() {
		stateView.setLayoutManager(new LinearLayoutManager(getActivity()));
		if (extraParams == null) {
			extraParams = new HashMap<>();
		}
		adapter = new ProductAdapter(getActivity(),
				(ProductFragment) getParentFragment(), this);
		stateView.setAdapter(adapter);
		switch (showWhichFirst) {
		case 0:
			// Putting null hides any earlier mode, since loadList skips null values; for example,
			// a mode set through setExtraParams is overwritten here and then dropped from the
			// request.
			extraParams.put("mode", null);
			break;
		case 1:
			extraParams.put("mode", "1,2");
			break;
		case 2:
			extraParams.put("mode", "3");
			break;
		}
		loadList(0, true);
	}

	@Override
	protected void initEvent(View rootView) {
		stateView.setOnPullListener(new StateView.PullListener() {

			@Override
			public void onPullDown() {
				LogUtil.verbose(TAG, "onRefresh : ");
				page = 1;
				loadList(1, false);
			}

			@Override
			public void onPullUp() {
				LogUtil.verbose(TAG, "onLoadMore : ");
				page++;
				loadList(2, false);
			}
		});
		stateView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {

			@Override
			public void onPullDown() {
				LogUtil.verbose(TAG, "onRefresh : ");
				page = 1;
				loadList(1, false);
			}
		});
		stateView.setNoNetClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadList(0, false);
			}
		});
	}

	// state: 0 = initial load, 1 = refresh, 2 = load more
	public void loadList(int state, boolean isShowProgress) {
		if (!isAdded()) {
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(getActivity())) {// 检测网络
			LogUtil.debug(TAG, "getOnlineList: list:noNet");
			// Undoes the increment done by onPullUp, so a retry asks for the same page.
			if (state == 2) page--;
			showState(0);
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("online", "0,1");
		if (extraParams != null) {
			for (Map.Entry<String, String> en : extraParams.entrySet()) {
				// Null keys or values are skipped, and uid and p are put afterwards, so they
				// replace any extra with the same name, while an extra online entry replaces the
				// default "0,1"; for example, showWhichFirst 2 on page 3 sends online=0,1, mode=3,
				// the uid and p=3.
				if (en.getKey() != null && en.getValue() != null) {
					params.put(en.getKey(), en.getValue());
				}
			}
		}
		params.put("uid", uid);
		params.put("p", page + "");
		LogUtil.verbose(TAG, "params:" + params.toString());
		if (isShowProgress) {
			showLoading();
		}
		presenter.loadPagedProducts(state, params);
	}

	// state: 0 = no network, 1 = no data or load failed, 2 = content
	public void showState(int state) {
		if (!isAdded()) {
			return;
		}
		if (state == 0) {
			showToast(R.string.net_no_internet);
		}
		stateView.setState(state);
	}

	@Override
	public void onStateChanged(int state) {
		dismissProgressDialog();
		super.onStateChanged(state);
		if (state == 2) {
			// A failed load-more steps page back, so the next pull-up asks for the same page
			// again.
			page--;
			stateView.setLoadMoreResult(false);
		} else if (state == 1) {
			stateView.setRefreshResult(false);
		} else {
			// Any other state, including the initial load 0, switches to the no-data screen.
			showState(1);
		}
	}

    @Override
    public void showProductList(int state, List<Category> data) {

    }

	@Override
	public void onData(int type, ArrayList<ProductBean> data) {
		dismissProgressDialog();
		if (type == 2) {
			stateView.setLoadMoreResult(true);
		} else if (type == 1) {
			stateView.setRefreshResult(true);
		}
		if (data != null) {
			LogUtil.verbose(TAG, "");
			showState(2);
			// Load-more appends each product; initial load and refresh replace the list and scroll
			// to the top.
			if (type == 2) {
				for (ProductBean product : data) adapter.addProduct(product);
			} else {
				adapter.setProducts(data);
				stateView.scrollTo(0, 0);
			}
		} else {
			// With no data, an initial load or refresh empties the list and shows the no-data
			// screen, while a load-more keeps the current list and only shows a toast.
			if (type != 2) {
				showState(1);
				adapter.setProducts((List<ProductBean>) null);
			} else {
				showToast("");
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (stateView != null) {
			stateView.resetPull();
		}
	}

}
