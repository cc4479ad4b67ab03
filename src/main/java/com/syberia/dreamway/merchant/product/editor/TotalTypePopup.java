/*
 * A full-screen dropdown popup that shows product counts in three rows: a whole row, a tour row
 * and a goods row. The whole row, or an item in the tour or goods list, fills params with mode and
 * types filters and passes them with a title to TypeSelectListener. Counts are requested through
 * ProductLoadPresenter, which reports back through onData and onStateChanged because this class is
 * its DataCallback. onData splits the statistics by mode, sums each group's c_num into the totals,
 * and reloads the adapter for the selected tab. TypeAdapter shows either the tour or the goods
 * list, each headed by an "all" entry that carries the group total.
 */
package com.syberia.dreamway.merchant.product.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.merchant.presenter.ProductLoadPresenter;
import com.syberia.dreamway.merchant.product.beans.ProStatics;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部商品弹窗
 */

public class TotalTypePopup implements DataCallback<ProStatics> {
	/**
	 * Kept so refresh can repeat the same request.
	 */
	private boolean onlineOnly;
	private final String tag = "TotalTypePop";
	/*
		* 布局控件
		*/
	private View wholeRow, goodsRow, tourRow;//商品总量，旅游，商品的行
	private TextView wholeTotalText, tourTotalText, goodsTotalText;//所有文字
	private View allContainer;//全部
	private PopupWindow popupWindow;
	private TypeAdapter adapter;
	private ListView listView;
	private TypeSelectListener listener;
	/**
	 * The same map is passed to the listener on every selection. Its entries are overwritten and
	 * never removed, and the whole row stores null for both keys.
	 */
	private Map<String, String> params = new HashMap<>();
	private ProductLoadPresenter statsLoader;
	private String uid;
	/**
	 * tourTotal and goodsTotal are read by TypeAdapter.setData for the header counts, so onData
	 * updates them before highlightTab reloads the adapter.
	 */
	private int tourTotal = 0;
	private int goodsTotal = 0;
	/**
	 * The context is held weakly. initView and showToast do nothing once it has been collected.
	 */
	private WeakReference<Context> contextRef;

	/**
	 * whichFirst is 0 for the whole row, 1 for tour and 2 for goods. It sets the first tab and is
	 * also sent as the request flag.
	 */
	public TotalTypePopup(Context context, String uid,int whichFirst, boolean isOnlineOnly, TypeSelectListener listener) {
		contextRef = new WeakReference<>(context);
		this.uid = uid;
		this.listener = listener;
		statsLoader = new ProductLoadPresenter(this);
		onlineOnly = isOnlineOnly;
		// Field initializers, including selectedIndex = 1 declared further down, run before this
		// body, so this assignment wins.
		selectedIndex = whichFirst;
		initView(isOnlineOnly, whichFirst);
		selectTab(whichFirst);

	}

	/**
	 * popupWindow exists only once initView has run past its context check.
	 */
	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void setDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	private List<ProStatics> tourData = new ArrayList<>();//旅游商品集合
	private List<ProStatics> goodsData = new ArrayList<>();//实体商品集合
	private int selectedIndex = 1;

	private void notifySelected(String title) {
		if (listener != null) listener.onTypeSelected(params, title);
	}

	@SuppressLint("InflateParams")
	private void initView(boolean onlineOnly, int whichFirst) {
		if (contextRef == null || contextRef.get() == null) return;
		// Inflated with a null root because the view becomes the popup's content.
		final View v = LayoutInflater.from(contextRef.get()).inflate(R.layout.pop_goods, null);
		wholeTotalText = (TextView) v.findViewById(R.id.pop_goods_tv_whole_total);
		tourTotalText = (TextView) v.findViewById(R.id.pop_goods_tv_tour_total);
		goodsTotalText = (TextView) v.findViewById(R.id.pop_goods_tv_goods_total);

		wholeRow = v.findViewById(R.id.pop_goods_rl_whole);
		tourRow = v.findViewById(R.id.pop_goods_rl_tour);
		goodsRow = v.findViewById(R.id.pop_goods_rl_goods);

		allContainer = v.findViewById(R.id.pop_goods_fl_all);
		// A tap on the background, outside the rows and list, dismisses the popup.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		listView = (ListView) v.findViewById(R.id.pop_goods_lv_goods);

		adapter = new TypeAdapter(contextRef.get());
		listView.setAdapter(adapter);
		// Null values for both keys mean no filter. The popup is dismissed before the listener is
		// told.
		wholeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
				params.put("mode",null);
				params.put("types",null);
				popupWindow.dismiss();
				notifySelected("全部");
			}
		});
		// The tour and goods rows only switch the list. The selection itself happens when a list
		// item is tapped.
		tourRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});

		goodsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});
		// Runs before popupWindow is created, which works because selectTab only touches the views
		// and the adapter.
		selectTab(whichFirst);
		// The popup is focusable, over a translucent dark background.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x77000000);
		popupWindow.setBackgroundDrawable(dw);
		// Requested once the popup exists. The response arrives later in onData.
		requestStats(onlineOnly,whichFirst);
	}
	//根据选中的行,呈现不同的内容

	private void selectTab(int index) {
		// An index outside 0..2 is stored but changes no views.
		selectedIndex = index;
		switch (index) {
			case 0://全部页
				// The whole tab shows allContainer and hides the list, and tabs 1 and 2 do the
				// reverse.
				if(allContainer.getVisibility()!=View.VISIBLE)   allContainer.setVisibility(View.VISIBLE);
				if(listView.getVisibility()!=View.GONE) listView.setVisibility(View.GONE);
				highlightTab(0);
				break;
			case 1://旅游模式
				if(listView.getVisibility()!=View.VISIBLE) listView.setVisibility(View.VISIBLE);
				if(allContainer.getVisibility()!=View.GONE) allContainer.setVisibility(View.GONE);
				highlightTab(1);
				break;
			case 2://实物模式
				if(listView.getVisibility()!=View.VISIBLE) listView.setVisibility(View.VISIBLE);
				if(allContainer.getVisibility()!=View.GONE) allContainer.setVisibility(View.GONE);
				highlightTab(2);
				break;
		}
	}

	/**
	 * Tabs 1 and 2 also reload the adapter from the current tourData or goodsData, so calling this
	 * after new data refreshes the list.
	 */
	public void highlightTab(int whichTab) {
		// The selected row is white and the other rows are light grey.
		int myBackground = 0xfff1f1f1;
		switch (whichTab) {
			case 0:
				wholeRow.setBackgroundColor(Color.WHITE);
				tourRow.setBackgroundColor(myBackground);
				goodsRow.setBackgroundColor(myBackground);
				break;
			case 1:
				tourRow.setBackgroundColor(Color.WHITE);
				wholeRow.setBackgroundColor(myBackground);
				goodsRow.setBackgroundColor(myBackground);
				// The adapter receives only the list for its mode, and the other argument is null.
				adapter.setData(null, tourData, true);
				break;
			case 2:
				goodsRow.setBackgroundColor(Color.WHITE);
				wholeRow.setBackgroundColor(myBackground);
				tourRow.setBackgroundColor(myBackground);
				adapter.setData(goodsData, null, false);
				break;
		}
	}

	public void refresh() {
		requestStats(onlineOnly,selectedIndex);
	}

	/**
	 * onlineOnly true sends "1" and false sends "0,1". whichTab comes back as the flag in onData.
	 */
	private void requestStats(boolean onlineOnly,int whichTab) {
		// onlineOnly true sends "1", false sends "0,1". whichTab comes back as the flag in
		// onData.
		statsLoader.loadProducts(whichTab,uid, onlineOnly?"1":"0,1");
	}


	@Override
	public void onData(int flag, ArrayList<ProStatics> data) {
		// Null data zeroes the totals and nulls both lists. highlightTab is not called, so the
		// list keeps what it last showed.
		if (data != null) {
			ArrayList<ProStatics> tourData0 = new ArrayList<>();
			ArrayList<ProStatics> goodsData0 = new ArrayList<>();

			for (ProStatics d : data) {
				// Mode "3" is goods, and every other mode, null included, is tour.
				if ("3".equals(d.getMode())) {
					goodsData0.add(d);
				} else {
					tourData0.add(d);
				}
			}

			tourData = tourData0;
			// This local shadows the field until the loop ends. A null or non-numeric c_num is
			// skipped, so "5", "x" and "7" sum to 12.
			int tourTotal = 0;
			for (ProStatics s : tourData) {
				try {
					tourTotal+=Integer.valueOf(s.getC_num());
				} catch (NumberFormatException | NullPointerException e) {
					e.printStackTrace();
				}
			}
			this.tourTotal = tourTotal;
			tourTotalText.setText(String.valueOf(this.tourTotal));
			goodsData = goodsData0;
			int goodsTotal = 0;
			for (ProStatics s : goodsData) {
				try {
					goodsTotal+=Integer.valueOf(s.getC_num());
				} catch (NumberFormatException | NullPointerException ignored) {}
			}
			this.goodsTotal = goodsTotal;
			goodsTotalText.setText(String.valueOf(this.goodsTotal));
			// The whole count is the sum of the two group totals.
			wholeTotalText.setText(String.valueOf(this.goodsTotal + this.tourTotal));
			LogUtil.debug(tag, "showData:tour " + String.valueOf(tourData));
			LogUtil.debug(tag, "showData:goods" + String.valueOf(goodsData));

			// The currently selected tab is reapplied. Tab 0 only recolours the rows and leaves the
			// list untouched.
			highlightTab(selectedIndex);
		}else{
			tourTotal = 0;
			tourData = null;
			tourTotalText.setText(String.valueOf(tourTotal));
			goodsTotal = 0;
			goodsData = null;
			goodsTotalText.setText(String.valueOf(goodsTotal));
			wholeTotalText.setText("0");
		}

	}

	@Override
	public void onStateChanged(int flag) {
		// Any state change is reported as a failure to load the statistics, and flag is not read.
		this.showToast("获取统计信息失败");
	}

	private void showToast(String info){
		if(contextRef == null||contextRef.get()==null) return;
		ToastUtil.showShort(contextRef.get(), info);
	}


	/**
	 * An inner class that reads the popup's totals, params and popupWindow directly.
	 */
	private class TypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ProStatics> goodsList = new ArrayList<>();
		private List<ProStatics> tourList = new ArrayList<>();
		/**
		 * Selects which list getCount and getView use.
		 */
		private boolean isTourMode = true;

		TypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			initTourList();
			initGoodsList();
		}

		private void initTourList() {
			tourList.clear();
			tourList.add(new ProStatics(0, "全部旅游产品"));
		}

		private void initGoodsList() {
			goodsList.clear();
			goodsList.add(new ProStatics(0, "全部商品"));
		}

		/**
		 * Rebuilds only the chosen list, as the header followed by the data. With empty data the
		 * tour header still gets tourTotal, while the goods header keeps the count its constructor
		 * gave it.
		 */
		void setData(List<ProStatics> goodsData, List<ProStatics> tourData, boolean isTour) {
			if (isTour) {
				initTourList();
				// tourList is never empty here because initTourList has just added the header.
				if (tourData != null && tourList.size() != 0){
					tourList.get(0).setC_num(String.valueOf(tourTotal));
					tourList.addAll(tourData);
				}
				LogUtil.debug(tag, "switchList: " + String.valueOf(tourData));
			} else {
				initGoodsList();
				if (goodsData != null && goodsData.size() != 0){
					goodsList.get(0).setC_num(String.valueOf(goodsTotal));
					goodsList.addAll(goodsData);
					LogUtil.verbose(tag,"所有商品："+goodsData);
				}
			}

			this.isTourMode = isTour;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return isTourMode ? tourList.size() : goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ProStatics.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup container) {
			ViewHolder holder;
			// Views are recycled through the holder. The click listener is set again on every
			// bind, so it always uses the current position.
			if (converView == null) {
				converView = inflater.inflate(R.layout.item_goods_list, container, false);
				holder = new ViewHolder();
				holder.nameText = (TextView) converView.findViewById(R.id.item_goods_list_tv_name);
				holder.numText = (TextView) converView.findViewById(R.id.item_goods_list_tv_num);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			if (isTourMode) {
				ProStatics tourS = tourList.get(position);
				holder.nameText.setText(tourS.title);
				holder.numText.setText(tourS.getC_num());
			} else {
				ProStatics goodsStatics = goodsList.get(position);
				holder.nameText.setText(goodsStatics.title);
				holder.numText.setText(goodsStatics.getC_num());
			}
			final ViewHolder finalHolder = holder;
			converView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 is the header. The tour header filters mode "1,2" and the goods
					// header filters mode "3", both with null types. Other items pass their own
					// mode and types.
					if (position != 0) {
						if (isTourMode) {
							ProStatics tourS = tourList.get(position);
							params.put("mode", tourS.getMode());
							params.put("types", tourS.getTypes());
						} else {
							ProStatics goodsS = goodsList.get(position);
							params.put("mode", goodsS.getMode());
							params.put("types", goodsS.getTypes());
						}
					} else {
						if (isTourMode) {
							params.put("mode", "1,2");
							params.put("types", null);
						} else {
							params.put("mode", "3");
							params.put("types", null);
						}
					}
					LogUtil.debug(tag, "ConverView:onClick" + ": " + String.valueOf(params));
					// The title is the name shown in the tapped row.
					notifySelected(finalHolder.nameText.getText().toString());
					popupWindow.dismiss();
				}
			});
			return converView;
		}

		private class ViewHolder {
			private TextView nameText, numText;
		}
	}

	/**
	 * params is the popup's own map and is changed by later selections.
	 */
	public interface TypeSelectListener {
		void onTypeSelected(Map<String, String> params, String title);
	}

}
