/*
 * Adapts the list of people who joined a companion post to a ListView, one item_commu_list row
 * each. getView inflates a row once, caches its views in a ViewHolder kept as the row's tag, and
 * fills it from the joins list. addJoins appends entries and asks the list to redraw. haveNum,
 * given at construction, is shown as the join count on the current user's own row instead of that
 * entry's own count.
 */
package com.syberia.dreamway.tourist.stamp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail.JoinsEntity;
import com.syberia.dreamway.utils.ConsultClickListener;
import com.syberia.dreamway.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CompanionListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shown as the count only on the row whose uid equals the current user's.
	 */
	private int haveNum;

	/**
	 * Only grows: addJoins appends and nothing here removes entries.
	 */
	private ArrayList<JoinsEntity> joins = new ArrayList<>();


	public CompanionListAdapter(Context mContext, int haveNum) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.haveNum = haveNum;
	}

	/**
	 * Appends without checking for duplicates, then refreshes the list so getCount and getView see
	 * the new size.
	 */
	public void addJoins(ArrayList<JoinsEntity> newJoins){
		this.joins.addAll(newJoins);
		this.notifyDataSetChanged();
	}	

	@Override
	public int getCount() {

			return joins.size();

	}

	@Override
	public Object getItem(int position) {
		// getView reads rows straight from joins, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated and its views looked up once; reused rows take the cached holder
		// from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_commu_list, parent,
					false);
			holder = new ViewHolder();
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.item_commu_list_civ_avatar);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_commu_list_tv_name);
			holder.addNumView = (TextView) convertView
					.findViewById(R.id.item_commu_list_tv_add_num);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.item_commu_list_tv_phone_num);
			holder.backupView = (TextView) convertView
					.findViewById(R.id.item_commu_list_tv_back_up);
			holder.msgView = convertView
					.findViewById(R.id.item_commu_list_iv_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JoinsEntity item = this.joins.get(position);
		ImageLoader.getInstance().loadCamera(context, holder.avatarView,item.getTouxiang());
		//设置昵称
		String showName = TextUtils.isEmpty(item.getNickname())?item.getUsername():item.getNickname();
		holder.nameView.setText(showName);

		//人数更新,如果是自己的发布,人数是动态的,采用外部传入haveNum,否则使用结伴人数
		if(UserSession.getCurrentUserInfo().getUid().equals(item.getUid())){
			holder.addNumView.setText(Html.fromHtml(context.getString(
					R.string.join_people, "" + haveNum)));
		}else {
			holder.addNumView.setText(Html.fromHtml(context.getString(
					R.string.join_people, item.getNum())));
		}
		// A missing phone number shows "无".
		holder.phoneView.setText(item.getTel() == null ? "无" : item.getTel());
		if (item.getContents() != null) {
			// Both branches set visibility because rows are reused, so a row without contents must
			// not keep the previous row's visible text.
			if (holder.backupView.getVisibility() != View.VISIBLE)
				holder.backupView.setVisibility(View.VISIBLE);
			holder.backupView.setText(context.getString(R.string.companion_backup,
					item.getContents()));
		} else {
				if (holder.backupView.getVisibility() != View.GONE)
					holder.backupView.setVisibility(View.GONE);
			}
		// A new listener on each bind carries this row's uid, nickname and avatar, replacing the
		// one from the row's previous use.
		holder.msgView.setOnClickListener(new ConsultClickListener(context, item.getUid(),item.getNickname(),
				item.getTouxiang()));

		return convertView;
	}

	class ViewHolder {

		private CircleImageView avatarView;
		private TextView nameView;
		private TextView addNumView;
		private TextView phoneView;
		private TextView backupView;
		private View msgView;
	}
}
