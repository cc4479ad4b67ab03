/*
 * Shows the user's "mine" tab: avatar, name and signature from UserSession, a grid of menu
 * shortcuts, a merchant/expert status panel and order-count badges. initAll relies on the views
 * found by initView, so initView has to run first; initAll then fills the user info, creates the
 * presenter and menu, and wires the click handlers. Whenever the tab becomes visible, loadData
 * asks the presenter for shop info and a user refresh, while the showItem and showText callbacks
 * update the four badges. TypeHolder events from EventBus rerun updateUserInfo, which also
 * recomputes isVerified, the flag that decides where the status panel leads.
 */
package com.syberia.dreamway.tourist.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.AdActivity;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.commonfunction.SettingActivity;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.manager.FullGridLayoutManager;
import com.syberia.dreamway.merchant.mine.stats.OrderCounts;
import com.syberia.dreamway.merchant.mine.stats.OrderStats;
import com.syberia.dreamway.merchant.presenter.MerchantMinePresenter;
import com.syberia.dreamway.merchant.view.MineView;
import com.syberia.dreamway.tourist.mine.adapter.MineAdapter;
import com.syberia.dreamway.tourist.mine.activities.AttentionActivity;
import com.syberia.dreamway.tourist.mine.activities.CollectionActivity;
import com.syberia.dreamway.tourist.mine.activities.CompanionActivity;
import com.syberia.dreamway.tourist.mine.activities.MerchantMineActivity;
import com.syberia.dreamway.tourist.mine.activities.PushMsgActivity;
import com.syberia.dreamway.tourist.mine.activities.account.AccountActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.BasicInfoActivity;
import com.syberia.dreamway.tourist.mine.beans.MenuItem2;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.MaskHelper;
import com.syberia.dreamway.views.BasicInfoView;
import com.joooonho.SelectableRoundedImageView;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 「我的」Fragment
 */
public class MineFragment extends BaseFragment<MerchantMinePresenter> implements MineView {
	private RecyclerView recyclerView;
	private TextView nameView;
	private TextView signView;
	private SelectableRoundedImageView avatarView;
	private ScrollView scrollView;
	private View contentView;
	private View basicInfoView;

	/**
	 * Set only by updateUserInfo: true when the user is not verified but has a pending or rejected
	 * expert or merchant application, false otherwise.
	 */
	private boolean isApplicationSubmitted;
	/**
	 * True when the user is a merchant or an expert; computed in updateUserInfo and read later by
	 * openMerchantCenter, so a click uses the state from the last refresh.
	 */
	private boolean isVerified;

	private BasicInfoView merchantInfoView;

	private final String logTag = "mineFragment";
	/**
	 * Five rows (four order states plus "all orders") but only four badges, because the all-orders
	 * row has no count; indices must match vId and tvId in initView and the argument order of
	 * setOrderCounts.
	 */
	private View[] orderViews = new View[5];
	private TextView[] orderCountViews = new TextView[4];


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so events can arrive whenever the fragment exists,
		// which is why updateUserInfo first checks isAdded.
		EventBusHelper.getInstance().register(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dwmine;
	}

	@Override
	protected void initAll(View view) {
		updateUserInfo();
		setupAdapter();
		setupListeners(view);
	}

	@Override
	protected void initView(View view) {
		avatarView = (SelectableRoundedImageView) view.findViewById(R.id.fragment_dwmine_civ_avatar);  // 用户头像
		nameView = (TextView) view.findViewById(R.id.fragment_dwmine_tv_name);
		signView = (TextView) view.findViewById(R.id.fragment_dwmine_tv_sign);
		recyclerView = (RecyclerView) view.findViewById(R.id.frag_demine_rv_all);
		merchantInfoView = (BasicInfoView) view.findViewById(R.id.frag_dwmine_biv_merchant);

		// Entry i of vId fills orderViews[i] and entry i of tvId fills orderCountViews[i]; the
		// fifth view id is the all-orders row, which has no count text.
		int[] vId = {R.id.fragment_dwmine_rl_ready_pay, R.id.fragment_dwmine_rl_wait_confirm, R.id.fragment_dwmine_rl_ready_transport, R.id.fragment_dwmine_rl_ready_received, R.id.fragment_dwmine_rl_all};
		int[] tvId = {R.id.fragment_dwmine_tv_ready_pay, R.id.fragment_dwmine_tv_wait_confirm, R.id.fragment_dwmine_tv_ready_transport, R.id.fragment_dwmine_tv_ready_received};
		for (int i = 0; i < vId.length; i++) {
			orderViews[i] = view.findViewById(vId[i]);
		}
		for (int i = 0; i < tvId.length; i++) {
			orderCountViews[i] = (TextView) view.findViewById(tvId[i]);
		}
		scrollView = (ScrollView) view.findViewById(R.id.frag_dwmine_sv_scroll);
		contentView = view.findViewById(R.id.frag_dwmine_ll_content);

		basicInfoView = view.findViewById(R.id.fragment_dwmine_civ_basic);
	}

	protected void setupAdapter() {
		// 设置显示样式
		presenter = new MerchantMinePresenter(this);
		// Four columns, so the seven entries below lay out as a row of four and a row of three.
		recyclerView.setLayoutManager(new FullGridLayoutManager(getActivity(),4));
		recyclerView.setHasFixedSize(true);
		// 添加数据
		ArrayList<MenuItem2> list = new ArrayList<>();

		list.add(new MenuItem2("我的钱包", R.drawable.ic_mine_pakage, AccountActivity.class));
		// The footprint and review entries build a web address by appending the current user's
		// uid, read once at setup time.
		list.add(new MenuItem2("我的足迹", R.drawable.ic_mine_stamp, "https://m.tripsite.example/zuji/lists/uid/" + UserSession.getCurrentUserInfo().getUid(),true));
		list.add(new MenuItem2("我的评价", R.drawable.ic_mine_evaluate, "https://m.tripsite.example/usersj/mydp/session_id/" + UserSession.getCurrentUserInfo().getUid(),true));
		list.add(new MenuItem2("我的帖子", R.drawable.ic_mine_page, CompanionActivity.class));
		list.add(new MenuItem2("我的收藏", R.drawable.ic_mine_collection, CollectionActivity.class));
		list.add(new MenuItem2("我的关注", R.drawable.ic_mine_attention, AttentionActivity.class));
		list.add(new MenuItem2("帮助中心", R.drawable.ic_mine_help, "https://m.tripsite.example/help/lists",false));


		// 用给定的数据来初始化 adapter
		MineAdapter ada = new MineAdapter(getActivity(), list);
		recyclerView.setAdapter(ada);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads on the first resume or when the tab is already visible; forcing visibleToUser true
		// covers the first resume, when no hide/show change has yet set it.
		if (visibleToUser||firstLoad) {
			firstLoad = false;
			visibleToUser=true;//需要改变可视状态
			loadData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.debug(logTag, "onHiddenChanged: " + hidden);
		// Tab switches that hide or show the fragment arrive here; the viewCreated check keeps
		// loadData from running before the views exist.
		visibleToUser = !hidden;
		if (visibleToUser && viewCreated) {
			loadData();
		}
	}

	protected void loadData() {
		// When logged out nothing is requested; the badges are instead cleared by the logged-out
		// branch of updateUserInfo.
		if (LoginUtil.isLoggedIn()) {
			presenter.loadShopInfoByUid(UserSession.getCurrentUserInfo().getUid());
			presenter.refreshUserInfo();
		}
	}

	protected void updateUserInfo() {// 目的是用户信息改变的时候，更新显示
		if (!isAdded()) return; //判空，防止因为生命周期问题引起的视图未加载完成问题
		UserInfo2 tourist = UserSession.getCurrentUserInfo();

		// Merchant status wins the title: a user who is both merchant and expert sees the merchant
		// title.
		isVerified = isMerchant() || isDaren();// 如果有一个身份了，就是true
		if (isVerified) {
			if (isMerchant()) {// 身份是商家
				merchantInfoView.setTitleText("我是商家");
			} else {
				merchantInfoView.setTitleText("我是达人");// 身份是达人
			}
		} else {
			merchantInfoView.setTitleText("我是商家or达人");
		}

		// The default invitation text stays only when the user is neither verified nor applying;
		// for example, an expert application flag "1" with approve_daren "2" yields the rejection
		// text and sets isApplicationSubmitted to true.
		String alertInfo = "现在申请，免费入驻";
		if (isVerified) {
			isApplicationSubmitted = false;
			alertInfo = "";
		} else if (isDarenApplying()) {  // 已申请达人
			isApplicationSubmitted = true;
			if (isDarenAuditFailed()) // 申请已经被否认
				alertInfo = "审核失败，请修改资料后再提交";
			else
				alertInfo = "申请已提交，请等待审核";  // 申请已经提交，等待审核
		} else if (isMerchantApplying()) {  // 已申请商家
			isApplicationSubmitted = true;
			if (isMerchantAuditFailed())   // 申请已经被否认
				alertInfo = "审核失败，请修改资料后再提交";
			else
				alertInfo = "申请已提交，请等待审核";
		} else {
			isApplicationSubmitted = false;
		}
		// 完成身份信息的刷新
		merchantInfoView.setText(alertInfo);

		// 用户基本头像，姓名，签名，更新
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A non-null uid is taken as logged in.
		if (tourist.getUid() != null) {// 判断是否登录
			LogUtil.verbose(logTag, "info:" + tourist.getTouxiang() + ";nick" + tourist.getNickname() + ";sign:" + tourist.getSignature());
			// The 1dp border is used only for a real avatar; an empty address loads the default
			// image with no border.
			if (!TextUtils.isEmpty(tourist.getTouxiang())) {
				ImageLoader.getInstance().loadCameraRound(getActivity(),avatarView, tourist.getTouxiang());
				avatarView.setBorderWidthDP(1);

			}else {// 无头像时显示默认头像
				avatarView.setBorderWidthDP(0);
				ImageLoader.getInstance().loadCameraRound(getActivity(),avatarView,"");
			}
			// Without a nickname the masked username is shown instead.
			if (TextUtils.isEmpty(tourist.getNickname())) {
				String name = MaskHelper.maskName(tourist.getUsername());
				nameView.setText(name);
			} else {
				nameView.setText(tourist.getNickname());
			}

			// Only a null signature gets the placeholder; an empty string is shown as blank.
			signView.setText(tourist.getSignature() == null ? "请留下您的个性签名" : tourist.getSignature());
		} else {// 未登录情况
			LogUtil.verbose(logTag, "initView : 修改头像");
			// Logged-out users get all four badges hidden.
			setOrderCounts(0, 0, 0, 0);  // 未登录时订单个数清零
			ImageLoader.getInstance().loadCameraRound(getActivity(),avatarView,"");
			avatarView.setBorderWidthDP(0);// 显示默认头像
			nameView.setText("登陆/注册");
			signView.setText("登陆后可获取更多权限");
		}
	}

	protected void setupListeners(View view) {
		// Posting defers the measurement until after layout, so the heights are real. Example:
		// content 1100, scroll 1000, basic info 300 gives diff 100, which lies in (0, 300), so 300
		// + 1000 - 1100 = 200 of bottom padding is added and the content then exceeds the scroll
		// view by exactly the basic info height. Any other diff leaves the padding unchanged.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				// NOTE 如果内容布局比可滚动布局高出的部分小于基本信息(infoView)的高度，则给内容布局底部补上 padding。
				int diffHeight = contentView.getHeight() - scrollView.getHeight();
				if (diffHeight > 0 && diffHeight < basicInfoView.getHeight()) {
					diffHeight = basicInfoView.getHeight() + scrollView.getHeight() - contentView.getHeight();  // 等于我们期望的改变量
					contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), contentView.getPaddingBottom() + diffHeight);
				}
				LogUtil.info(logTag, "run: " + diffHeight+";infoView:"+basicInfoView.getHeight());
			}
		});
		view.findViewById(R.id.frag_mine_iv_push).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PushMsgActivity.class));
			}
		});
		view.findViewById(R.id.frag_mine_t_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		});
		// Opening basic info requires login, which is handled by startActivityIfLoggedIn.
		basicInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityIfLoggedIn(BasicInfoActivity.class);
			}
		});

		// Same view as merchantInfoView; a logged-out user is redirected to login instead of
		// reaching openMerchantCenter.
		view.findViewById(R.id.frag_dwmine_biv_merchant).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!LoginUtil.checkLoginOrRedirect(getActivity())) {
					return;
				}

				openMerchantCenter();
			}
		});

		// Rows 0 to 3 each open WebTitleActivity with a fixed title and an order list address
		// built from the current username and password plus a type code: topay, doingg,
		// todianping, tuikuan.
		orderViews[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!LoginUtil.checkLoginOrRedirect(getActivity())) {
					return;
				}

				Intent intent = new Intent(getActivity(), WebTitleActivity.class);
				intent.putExtra("connect_fixed_title", "待付款");
				intent.putExtra("connect_url", String.format("https://m.tripsite.example/Order/listsuser/username/%1$s/passwd/%2$s/types/%3$s/flag_hiddentype/yes", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "topay"));
				startActivity(intent);
			}
		});
		orderViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!LoginUtil.checkLoginOrRedirect(getActivity())) {
					return;
				}

				Intent intent = new Intent(getActivity(), WebTitleActivity.class);
				intent.putExtra("connect_fixed_title", "进行中");
				intent.putExtra("connect_url", String.format("https://m.tripsite.example/Order/listsuser/username/%1$s/passwd/%2$s/types/%3$s/flag_hiddentype/yes", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "doingg"));
				startActivity(intent);
			}
		});
		orderViews[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!LoginUtil.checkLoginOrRedirect(getActivity())) {
					return;
				}

				Intent intent = new Intent(getActivity(), WebTitleActivity.class);
				intent.putExtra("connect_fixed_title", "待评价");
				intent.putExtra("connect_url", String.format("https://m.tripsite.example/Order/listsuser/username/%1$s/passwd/%2$s/types/%3$s/flag_hiddentype/yes", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "todianping"));
				startActivity(intent);
			}
		});

		orderViews[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!LoginUtil.checkLoginOrRedirect(getActivity())) {
					return;
				}

				Intent intent = new Intent(getActivity(), WebTitleActivity.class);
				intent.putExtra("connect_fixed_title", "退款售后");
				intent.putExtra("connect_url", String.format("https://m.tripsite.example/Order/listsuser/username/%1$s/passwd/%2$s/types/%3$s/flag_hiddentype/yes", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "tuikuan"));
				startActivity(intent);
			}
		});

		// The all-orders row sends no fixed title and no type segment, so it requests the
		// unfiltered list.
		orderViews[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!LoginUtil.checkLoginOrRedirect(getActivity())) {
					return;
				}

				Intent intent = new Intent(getActivity(), WebTitleActivity.class);
				intent.putExtra("connect_url", String.format("https://m.tripsite.example/Order/listsuser/username/%1$s/passwd/%2$s", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd()));
				startActivity(intent);
			}
		});
	}

	private void openMerchantCenter() {// 我是商家or达人
		// 已有身份时进入商家/达人中心，否则进入申请入口
		if (isVerified) {
			Intent intent = new Intent(getActivity(), MerchantMineActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), AdActivity.class);//我是商家，主要是达人和商家申请的入口
			intent.putExtra("tag_which", 2);
			startActivity(intent);
		}
	}

	private void startActivityIfLoggedIn(Class activityClass) {
		// isAdded is checked first because getActivity returns null when the fragment is detached.
		if (isAdded() && LoginUtil.checkLoginOrRedirect(getActivity())) {// 需要登录才能进入
			Intent i = new Intent(getActivity(), activityClass);
			startActivity(i);
		}
	}

	private boolean isDarenApplying() {  // 判断是否申请了达人
		// Comparing the constant against the field makes a null flag simply count as "not
		// applying".
		return "1".equals(UserSession.getCurrentUserInfo().getFlagApproveSqDr());
	}

	private boolean isDarenAuditFailed() {
		// A rejection is reported if either of the two approval fields equals "2".
		return "2".equals(UserSession.getCurrentUserInfo().getApprove_daren()) ||
				"2".equals(UserSession.getCurrentUserInfo().getApprove_sfdaren());
	}

	private boolean isDaren() {  // 达人审核是否被通过
		// A null usertypes object counts as not an expert.
		return UserSession.getCurrentUserInfo().getIsusertypes() != null && UserSession.getCurrentUserInfo().getIsusertypes().getIsdr() == 1;
	}

	private boolean isMerchantApplying() {
		return "1".equals(UserSession.getCurrentUserInfo().getFlagApproveSqSj());
	}

	private boolean isMerchantAuditFailed() {
		return "2".equals(UserSession.getCurrentUserInfo().getApprove_license()) ||
				"2".equals(UserSession.getCurrentUserInfo().getApprove_xuke());
	}

	private boolean isMerchant() {
		return UserSession.getCurrentUserInfo().getIsusertypes() != null && UserSession.getCurrentUserInfo().getIsusertypes().getIssj() == 1;
	}

	@Subscribe
	public void onEventExitAccount(TypeHolder msg) {
		LogUtil.debug(logTag, "onEventExitAccount: " + msg);
		updateUserInfo();// 会有显示修改
	}

	@Override
	public void showText(String msg) {
		// A null message is replaced with the default failure text, and all badges are hidden.
		showToast(msg == null ? "订单个数获取失败" : msg);
		setOrderCounts(0, 0, 0, 0);
	}

	@Override
	public void showItem(OrderCounts data) {
		// Empty counts default to "0" and are written back into data. A non-numeric value, for
		// example topay "3" with todianping "abc", throws NumberFormatException and falls through
		// to showText, which hides every badge rather than showing a partial set.
		try {
			String nullData = "0";
			if (TextUtils.isEmpty(data.getTopay())) {
				data.setTopay(nullData);
			}
			if (TextUtils.isEmpty(data.getDoingg())) {
				data.setDoingg(nullData);
			}
			if (TextUtils.isEmpty(data.getTodianping())) {
				data.setTodianping(nullData);
			}
			if (TextUtils.isEmpty(data.getTuikuan())) {
				data.setTuikuan(nullData);
			}

			setOrderCounts(Integer.parseInt(data.getTopay()), Integer.parseInt(data.getDoingg()), Integer.parseInt(data.getTodianping()), Integer.parseInt(data.getTuikuan()));

		} catch (NumberFormatException e) {
			showText("订单个数获取失败");
		}
	}

	/**
	 * Reads orderNum by index up to orderCountViews.length, so callers pass four values in badge
	 * order: to pay, in progress, to review, refund.
	 */
	private void setOrderCounts(int... orderNum) {
		LogUtil.debug(logTag, "setEachMsgAmount: 设置各个订单个数");
		for (int i = 0; i < orderCountViews.length; i++) {
			setCountBadge(orderCountViews[i], orderNum[i]);
		}
	}

	/**
	 * 呈现个数的文本处理
	 *
	 * @param count
	 */
	private void setCountBadge(TextView textView, int count) {
		// Example: 0 or a negative count hides the badge, 5 shows "5", and 150 shows an ellipsis.
		// Visibility is only changed when it differs from the current state.
		if (count > 0) {
			if (count > 99) {
				textView.setText("…");//(char) 8230
			} else {
				textView.setText(String.valueOf(count));
			}
			if (textView.getVisibility() != View.VISIBLE) {
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			if (textView.getVisibility() != View.GONE) {
				textView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * OrderStats results and failures cause no display change here; badge updates come only
	 * through showItem and showText.
	 */
	@Override
	public void onResult(int type, Object request, OrderStats data) {

	}

	@Override
	public void onFailed(int type, Object request, String msg) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so no events are delivered after destruction.
		EventBusHelper.getInstance().unregister(this);
	}
}
