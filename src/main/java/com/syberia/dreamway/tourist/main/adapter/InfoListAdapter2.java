/*
 * Drives a RecyclerView of user profiles. Each card shows a name, a round avatar, the distance, a
 * scope line, a vip mark and a nested grid of up to four product thumbnails. Data comes in through
 * setItems, which replaces, or addItems, which appends, and both trigger a full refresh. A
 * recycled card keeps the grid's ProductThumbAdapter and only receives new products. Tapping the
 * card, or empty space in the grid, opens the profile's page URL in WebTitleActivity through the
 * "connect_url" extra.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.UrlUtils;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.views.FullGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter2 extends RecyclerView.Adapter<InfoListAdapter2.InfoViewHolder>{

	private List<UserProfile> items = new ArrayList<>();

	private Context context;
	private LayoutInflater inflater;

	public InfoListAdapter2(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Returns false only for a null list; an empty non-null list returns true. The adapter is
	 * cleared and refreshed in both cases.
	 */
	public boolean setItems(List<UserProfile> list) {
		items.clear();
		boolean addedData;
		if (null != list) {
			items.addAll(list);
			addedData = true;
		} else {
			addedData = false;
		}
		notifyDataSetChanged();
		return addedData;
	}

	/**
	 * A null list does nothing and skips the refresh.
	 */
	public void addItems(List<UserProfile> list) {
		if (null != list) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return new InfoViewHolder(inflater.inflate(R.layout.item_info, parent, false));
	}

	/**
	 * Below 1000 the distance is whole metres, otherwise kilometres with two decimals: 850 gives
	 * "850m", 1234 gives "1.23km", 2500 gives "2.50km".
	 */
	private String formatDistance(int distance) {
		String s;
		if (distance < 1000) {
			s = distance + "m";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			s = df.format(distance / 1000f) + "km";
		}

		return s;
	}

	@Override
	public void onBindViewHolder(InfoViewHolder holder, int position) {

		// Declared final so the click listeners below can capture it.
		final UserProfile orgInfo = items.get(position);

		holder.nameView.setText(UserDisplayUtils.getUserNameByStatus(orgInfo));

		ImageLoader.getInstance().loadCameraRound(context, holder.avatarView, UserDisplayUtils.getAvatarUrlByStatus(orgInfo));

		holder.distanceView.setText(formatDistance(orgInfo.getDistance()));
		// A null or empty scope shows only the fixed label prefix.
		if (TextUtils.isEmpty(orgInfo.getScope())) {
			holder.scopeView.setText("主营：");
		} else {
			holder.scopeView.setText("主营：" + orgInfo.getScope());
		}
		// The vip mark is shown only when groups is exactly "vip".
		ViewUtils.setVisibilityIfChanged(holder.vipView, "vip".equals(orgInfo.getGroups()) ? View.VISIBLE : View.GONE);

		// Listeners are set again on every bind, replacing those of the card's previous profile,
		// so a tap opens the profile that is bound now.
		holder.wholeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrl(UrlUtils.buildUserPageUrl(orgInfo));
			}
		});
		// Taps on blank grid area open the same page as the card, so taps between thumbnails act
		// like taps on the card.
		holder.gridView.setOnTouchBlankPositionListener(new FullGridView.OnTouchBlankListener() {
			@Override
			public void onTouchBlank(View view) {
				openUrl(UrlUtils.buildUserPageUrl(orgInfo));
			}
		});
		// The inner adapter is created only on this holder's first bind and reused afterwards.
		ProductThumbAdapter adapter = (ProductThumbAdapter) holder.gridView.getAdapter();
		if (null == adapter) {

			adapter = new ProductThumbAdapter(context);
			holder.gridView.setAdapter(adapter);
		}

		// A null or empty product list hides the picture area and leaves the inner adapter's old
		// products as they are; they are replaced the next time products arrive.
		if (null == orgInfo.get_ofpro() || orgInfo.get_ofpro().size() == 0) {
			ViewUtils.setVisibilityIfChanged(holder.picsView, View.GONE);
		} else {
			ViewUtils.setVisibilityIfChanged(holder.picsView, View.VISIBLE);
			adapter.setProducts(orgInfo.get_ofpro());
		}
	}

	/**
	 * Uses issj == 1 when user-type info is present; otherwise falls back to approve_xuke being
	 * exactly "1".
	 */
	private boolean isVerified(UserProfile info) {

		boolean verified;
		if (null != info.getIsusertypes()) {
			verified = 1 == info.getIsusertypes().getIssj();
		} else {
			verified = "1".equals(info.getApprove_xuke());
		}
		return verified;
	}

	/**
	 * Every call starts a new WebTitleActivity with the given URL as its "connect_url" extra.
	 */
	private void openUrl(String url) {
		Intent intent = new Intent(context, WebTitleActivity.class);
		intent.putExtra("connect_url", url);
		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	class InfoViewHolder extends RecyclerView.ViewHolder {

		private ImageView avatarView;
		private TextView nameView, scopeView, distanceView;
		private View wholeView, picsView, vipView;
		private FullGridView gridView;

		/**
		 * Looks up each child view once per inflated card, so binds don't search the tree again.
		 */
		private InfoViewHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.item_info_sriv_avatar);
			nameView = (TextView) itemView.findViewById(R.id.item_info_tv_name);
			scopeView = (TextView) itemView.findViewById(R.id.item_info_tv_server);
			distanceView = (TextView) itemView.findViewById(R.id.item_info_tv_distance);
			wholeView = itemView.findViewById(R.id.item_info_ll_whole);
			gridView = (FullGridView) itemView.findViewById(R.id.item_info_gv_item);
			picsView = itemView.findViewById(R.id.item_info_ll_pics);
			vipView = itemView.findViewById(R.id.item_info_iv_vip);
		}
	}
}
