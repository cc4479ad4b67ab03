/*
 * Shows the merchant's "mine" page. A header built from the current UserSession shows the avatar,
 * name, service range, VIP badges and a merchant-application prompt. Below it sit a four-column
 * grid of menu entries and five order-count badges, each with a click target. Order counts are
 * requested from the presenter on every resume and whenever the fragment is shown again. The
 * presenter answers through showItem, showText or onFailed. The fragment registers with EventBus
 * in onCreate and unregisters in onDestroy; a TypeHolder event re-runs initLoad to refresh the
 * header.
 */
package com.syberia.dreamway.merchant.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.manager.FullGridLayoutManager;
import com.syberia.dreamway.merchant.view.MineView;
import com.syberia.dreamway.merchant.main.activities.MerchantActivity;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertInformationActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrganizationApplyInformationActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrganizationInformationActivity;
import com.syberia.dreamway.merchant.mine.activities.MarketingActivity;
import com.syberia.dreamway.merchant.mine.activities.MultiIndentActivity;
import com.syberia.dreamway.merchant.mine.activities.RepositoryActivity;
import com.syberia.dreamway.merchant.mine.stats.OrderCounts;
import com.syberia.dreamway.merchant.mine.stats.OrderStats;
import com.syberia.dreamway.merchant.presenter.MerchantMinePresenter;
import com.syberia.dreamway.tourist.mine.adapter.MineAdapter;
import com.syberia.dreamway.tourist.mine.activities.AttentionActivity;
import com.syberia.dreamway.tourist.mine.activities.CollectionActivity;
import com.syberia.dreamway.tourist.mine.activities.CompanionActivity;
import com.syberia.dreamway.tourist.mine.activities.account.AccountActivity;
import com.syberia.dreamway.tourist.mine.beans.MenuItem2;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.views.BasicInfoView;
import com.syberia.dreamway.views.FiveView;
import com.syberia.dreamway.views.ObservableScrollView;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment<MerchantMinePresenter>  implements MineView {

    private final  String logTag = "DWMineFragment";

    private RecyclerView contentList;
    private ImageView avatarView;
    private TextView nameView;
    private TextView signView;
    private FiveView ratingView;
    private View orgView;//申请为商家菜单

    private ObservableScrollView scrollView;
    private View basicInfoLayout;//基本信息菜单
    private View contentView;

    private BasicInfoView orgApplyView;//申请为商家菜单
    private View infoVipView, vipView;//VIP标识

    /** 存放订单布局对象的数组 */
    private View[] orderItemLayouts = new View[5];

    /**
     * 存放各个订单个数的TextView数组
     * 顺序：待付款、待确认、进行中、待评价、退款售后
     */
    private TextView[] orderCountViews = new TextView[5];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.frag_mine_m;
    }

    @Override
    protected void initView(View view) {
        avatarView = (ImageView) view.findViewById(R.id.frag_mine_m_civ_avatar);
        nameView = (TextView) view.findViewById(R.id.frag_mine_m_tv_name);
        signView = (TextView) view.findViewById(R.id.fragment_dwmine_tv_sign);

        // Same order as orderCountViews, because setOrderCounts writes badge i from value i.
        int[] tvId = new int[]{
                R.id.frag_mine_m_tv_ready_pay, R.id.frag_mine_m_tv_wait_confirm, R.id.frag_mine_m_tv_ready_transport,
                R.id.frag_mine_m_tv_ready_received, R.id.frag_mine_m_tv_ready_drawback
        };

        for (int i = 0; i < orderCountViews.length; i++) {

            orderCountViews[i] = (TextView) view.findViewById(tvId[i]);
        }

        // Same order as orderItemLayouts; initEvent wires handlers by these indices.
        int[] vId = new int[]{
                R.id.frag_mine_m_rl_ready_pay, R.id.frag_mine_m_rl_wait_confirm, R.id.frag_mine_m_rl_ready_transport,
                R.id.frag_mine_m_rl_ready_received, R.id.frag_mine_m_rl_drawback
        };
        for(int i = 0;i<orderItemLayouts.length;i++){
            orderItemLayouts[i] = view.findViewById(vId[i]);
        }

        contentList = (RecyclerView) view.findViewById(R.id.frag_mine_m_rv_content);
        ratingView = (FiveView) view.findViewById(R.id.frag_mine_m_fv_evaluate);
        orgView = view.findViewById(R.id.frag_mine_m_ll_org);
        contentView = view.findViewById(R.id.frag_mine_m_ll_content);
        scrollView = (ObservableScrollView)view.findViewById(R.id.frag_mine_m_sv_scroll);
        basicInfoLayout = view.findViewById(R.id.fragment_mine_rl_basic);//头像外的布局
        orgApplyView = (BasicInfoView) view.findViewById(R.id.frag_mine_m_biv_org_apply);
        vipView = view.findViewById(R.id.frag_mine_m_iv_vip);
        infoVipView = view.findViewById(R.id.frag_mine_m_iv_info_vip);
    }

    @Override
    protected void initData() {
        // requestOrderCount calls through presenter, so it depends on this assignment having been
        // made first.
        presenter = new MerchantMinePresenter(this);

        contentList.setHasFixedSize(true);
        contentList.setLayoutManager(new FullGridLayoutManager(getActivity(), 4));

        final ArrayList<MenuItem2> list = new ArrayList<>();
        // When the user type's issj flag is 1, the first entry is labeled as the merchant home
        // page; otherwise it is labeled as the expert home page. Both open MerchantActivity.
        if (UserSession.getCurrentUserInfo().getIsusertypes() != null
                && UserSession.getCurrentUserInfo().getIsusertypes().getIssj() == 1) {
            list.add(new MenuItem2("商家主页", R.drawable.ic_mine_repository, MerchantActivity.class, true));
        } else{
            list.add(new MenuItem2("达人主页", R.drawable.ic_mine_repository, MerchantActivity.class, true));
        }
        list.add(new MenuItem2("产品管理", R.drawable.ic_mine_baby,RepositoryActivity.class));
        // Both format placeholders are filled with the uid.
        list.add(new MenuItem2("店铺评价", R.drawable.ic_mine_ev_me, String.format("https://m.travelapp.example/Usersj/dianping/uid/%1$s/session_id/%2$s", UserSession.getCurrentUserInfo().getUid(), UserSession.getCurrentUserInfo().getUid())));
        list.add(new MenuItem2("营销推广", R.drawable.ic_mine_spread,MarketingActivity.class));
        list.add(new MenuItem2("我的钱包", R.drawable.ic_mine_pakage, AccountActivity.class));
        list.add(new MenuItem2("我的足迹", R.drawable.ic_mine_stamp, "https://m.travelapp.example/zuji/lists/uid/"+UserSession.getCurrentUserInfo().getUid(),true));
        list.add(new MenuItem2("我的评价", R.drawable.ic_mine_evaluate,"https://m.travelapp.example/usersj/mydp/session_id/"+UserSession.getCurrentUserInfo().getUid(),true));
        list.add(new MenuItem2("我的帖子", R.drawable.ic_mine_page, CompanionActivity.class));
        list.add(new MenuItem2("我的收藏", R.drawable.ic_mine_collection, CollectionActivity.class));
        list.add(new MenuItem2("我的关注", R.drawable.ic_mine_attention,AttentionActivity.class));
        list.add(new MenuItem2("帮助中心", R.drawable.ic_mine_help,"https://m.travelapp.example/help/lists",false));
        // When no token is stored, the default empty string is used, and the last entry's link is
        // built with it.
        String token = (String) PrefsStore.getObject("sp_user_token", "");
        list.add(new MenuItem2("云舟", R.drawable.ic_mine_manage, String.format("http://www.partnertravel.example/mapp/jump/token/%1$s/flags/url_noreturn", token),true));
        MineAdapter mAdapter = new MineAdapter(getActivity(),list);
        contentList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, not only on the first load.
        requestOrderCount();
    }

    /**
     * 当FragmentManager对Fragment执行隐藏或展示时,调用的方法
     * @param hidden  true 为隐藏, false 为展示
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug(logTag, "onHiddenChanged: " + hidden);
        visibleToUser = !hidden;
        // Fetches only when the fragment becomes visible and its views already exist, so a
        // hide/show cycle refreshes the badges.
        if (visibleToUser && viewCreated) requestOrderCount();
    }

    @Override
    protected void initLoad(View view) {
        // The view parameter is not used here, which is why onEventExitAccount can pass null.
        UserInfo2 m = UserSession.getCurrentUserInfo();
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadCameraRound(getActivity(), avatarView, UserDisplayUtils.getMerchantHeadUrl());
        nameView.setText(UserDisplayUtils.getUserName(m));
        signView.setText(UserDisplayUtils.getServerRange(m));

        //申请为商家
        if (m.getIsusertypes() != null && m.getIsusertypes().getIssj() == 1) {
            ViewUtils.setVisibilityIfChanged(orgView, View.GONE);
        } else {//达人或游客，需要申请
            ViewUtils.setVisibilityIfChanged(orgView, View.VISIBLE);
            String alertInfo = "申请为商家，开启更多权限";
            if (isApplying()){
                if (isRejected()){
                    alertInfo = "审核失败，请修改资料后再提交";
                }else {
                    alertInfo = "申请已提交，请等待审核";
                }
            }
            orgApplyView.setText(alertInfo);
        }

        // Posted so the heights are read after layout. If the content is taller than the scroll
        // view by less than the header height, bottom padding grows by header + scroll − content.
        // With scroll 1000, content 1100 and header 300, padding grows by 200, so the content
        // reaches 1300 and the header can scroll fully out of view.
        contentView.post(new Runnable() {
            @Override public void run() {
                final int diffHeight = contentView.getHeight() - scrollView.getHeight();
                if (diffHeight > 0 && diffHeight < basicInfoLayout.getHeight()) {
                    int maxPadding = basicInfoLayout.getHeight() + scrollView.getHeight() - contentView.getHeight();
                    contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), contentView.getPaddingBottom() + maxPadding);
                }
            }
        });

        // vip
        boolean isVip = "vip".equals(m.getGroups());
        ViewUtils.setVisibilityIfChanged(vipView, isVip ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibilityIfChanged(infoVipView, isVip ? View.VISIBLE : View.GONE);

    }

    //是否正在申请中
    private boolean isApplying(){
        return "1".equals(UserSession.getCurrentUserInfo().getFlagApproveSqSj());
    }

    /**
     * True when either approval field equals "2".
     */
    private boolean isRejected(){
        return "2".equals(UserSession.getCurrentUserInfo().getApprove_license()) || "2".equals(UserSession.getCurrentUserInfo().getApprove_xuke());
    }

    // 监听事件
    @Override
    protected void initEvent(View view) {
        // Tapping the VIP badge opens a dialog describing the VIP privileges; its confirm button
        // only closes it.
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("由于您已加入云舟及其相关的平台的门店/分销商，所以您自动成为悦途的VIP商家，您有以下特权：\n1.悦途帐号与您在云舟的帐号相同，密码相同，可同时登录。\n" +
                                "2.您可直接从云舟后台导入相关产品进入悦途APP，编辑之后，上线或下线")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

        orgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),OrganizationApplyInformationActivity.class));
            }
        });

        basicInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens organization details for users with issj 1, expert details for everyone
                // else; the same check that drives the menu label and the apply row.
                if (UserSession.getCurrentUserInfo().getIsusertypes() != null
                        && UserSession.getCurrentUserInfo().getIsusertypes().getIssj() == 1)
                    intent.setClass(getActivity(), OrganizationInformationActivity.class);
                else
                    intent.setClass(getActivity(), ExpertInformationActivity.class);
                startActivity(intent);
            }
        });

        // 查看全部
        view.findViewById(R.id.frag_mine_fl_all).setOnClickListener(new WebLinkClickListener(getActivity(), String.format("https://m.travelapp.example/Order/listssj/username/%1$s/passwd/%2$s",
                UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd()), "全部订单"));
        // 待支付
        orderItemLayouts[0].setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getActivity(),WebTitleActivity.class);
                intent.putExtra("connect_fixed_title","待付款");
                intent.putExtra("connect_url",String.format("https://m.travelapp.example/Order/listssj/username/%1$s/passwd/%2$s/types/%3$s",
                        UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "topay"));
                startActivity(intent);
            }
        });
        //待确认
        orderItemLayouts[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MultiIndentActivity.class);
                intent.putExtra("tag_indent_type",1);
                startActivity(intent);
            }
        });
        //进行中
        orderItemLayouts[2].setOnClickListener(new WebLinkClickListener(getActivity(), String.format("https://m.travelapp.example/Order/listssj/username/%1$s/passwd/%2$s/types/%3$s",
                UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "doings"), "进行中"));
        //待评价
        orderItemLayouts[3].setOnClickListener(new WebLinkClickListener(getActivity(), String.format("https://m.travelapp.example/Order/listssj/username/%1$s/passwd/%2$s/types/%3$s",
                UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "todianping"), "待评价"));
        //退款/售后
        orderItemLayouts[4].setOnClickListener(new WebLinkClickListener(getActivity(), String.format("https://m.travelapp.example/Order/listssj/username/%1$s/passwd/%2$s/types/%3$s",
                UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "tuikuan"), "退款售后"));
    }

    /**
     * 请求各个订单的个数
     */
    private void requestOrderCount() {
        LogUtil.verbose(logTag, "reGetOrderNum : 获取订单个数");
        // The counts arrive asynchronously through showItem on success or showText on failure.
        presenter.loadShopInfo(UserSession.getCurrentUserInfo().getUid());
    }

    /**
     * 设置对应订单说明的消息数
     * @param tv 显示订单个数的TextView组件
     * @param amount 订单个数
     */
    private void setBadgeCount(TextView tv, int amount){
        // Values above 99 show an ellipsis, values 1 to 99 show the number, and zero or negative
        // values hide the badge. For example, 150 gives "…" and 0 hides it.
        if (amount > 0) {
            if (amount > 99) {
                tv.setText("…");
            } else {
                tv.setText(String.valueOf(amount));
            }
            // Visibility is changed only when it differs from the current state.
            if (tv.getVisibility() != View.VISIBLE) tv.setVisibility(View.VISIBLE);
        } else {
            if (tv.getVisibility() != View.GONE) tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFailed(int mark, Object type, String msg) {
        // Falls back to a fixed message when the presenter supplies none.
        showToast(msg == null ? "获取评价得分失败" : msg);
    }

    @Override
    public void onResult(int mark, Object type, OrderStats msg) {

    }

    @Override
    public void showItem(OrderCounts data) {
        // Empty fields are overwritten with "0" on the passed object itself before parsing. The
        // second badge sums payall and topayyue, so "2" and "3" show 5. Any non-numeric value
        // jumps to showText, which also hides every badge.
        try {
            String nullData = "0";
            if(TextUtils.isEmpty(data.getTopay()))data.setTopay(nullData);
            if(TextUtils.isEmpty(data.getTopayyue()))data.setTopayyue(nullData);
            if(TextUtils.isEmpty(data.getPayall()))data.setPayall(nullData);
            if(TextUtils.isEmpty(data.getDoings()))data.setDoings(nullData);
            if(TextUtils.isEmpty(data.getTodianping()))data.setTodianping(nullData);
            if(TextUtils.isEmpty(data.getTuikuan()))data.setTuikuan(nullData);

            setOrderCounts(
                    Integer.parseInt(data.getTopay()),
                    Integer.parseInt(data.getPayall())+Integer.parseInt(data.getTopayyue()),
                    Integer.parseInt(data.getDoings()),
                    Integer.parseInt(data.getTodianping()),
                    Integer.parseInt(data.getTuikuan())
            );
        }catch (NumberFormatException e){
            showText("订单个数获取失败");
        }
    }

    /**
     * Expects at least as many values as orderCountViews holds; fewer values throw an index
     * exception.
     */
    private void setOrderCounts(int...orderNum){
        LogUtil.debug(logTag, "setEachMsgAmount: 设置各个订单个数");
        for (int i = 0; i < orderCountViews.length; i++) {
            setBadgeCount(orderCountViews[i], orderNum[i]);
        }
    }

    @Override
    public void showText(String text) {
        showToast(text == null ? "获取订单信息失败" : text);
        // Zeroing every count hides all five badges, so stale numbers are not left on screen after
        // a failure.
        setOrderCounts(0, 0, 0, 0, 0);
    }

    @Subscribe
    public void onEventExitAccount(TypeHolder msg) {
        LogUtil.debug(logTag, "onEventExitAccount: " + msg);
        initLoad(null);
    }
}
