/*
 * Shows travel-companion posts in a RecyclerView and routes the actions on each card. replaceAll
 * loads the list, and bindItemViewHolder fills a card and wires its clicks to open a chat, open
 * the detail screen, or pop a menu for collecting, sharing and reporting. Collecting goes through
 * FollowPresenter and its reply lands in collectCallback, which updates the stored bean and
 * redraws the affected rows. Reporting builds a dialog kept in a shared field so that the
 * CompanionDetailPresenter reply handled by detailView can close it. Public methods let the host
 * mark, clear or drop posts by id to keep the list in step with other screens.
 */
package com.syberia.dreamway.tourist.stamp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeIdBean;
import com.syberia.dreamway.callback.IndexedCallback;
import com.syberia.dreamway.commonfunction.CommunicateActivity;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.activities.CompanionActivity;
import com.syberia.dreamway.tourist.mine.collection.CollectionFragment;
import com.syberia.dreamway.tourist.presenter.CompanionDetailPresenter;
import com.syberia.dreamway.tourist.presenter.FollowPresenter;
import com.syberia.dreamway.tourist.stamp.activities.CompanionDetailActivity;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;
import com.syberia.dreamway.tourist.view.CompanionDetailView;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.ShareHelper;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanionAdapter2 extends RecyclerView.Adapter<CompanionAdapter2.ItemViewHolder> {

    private final String logTag = "CompanionAdapter";

    /**
     * The only backing list. replaceAll copies the caller's elements into it rather than keeping
     * the caller's list, so later changes to that list do not reach the adapter.
     */
    private ArrayList<CompanionBean> companions = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null. When it is set, detail screens are started through it so their result returns
     * to that fragment, and collectCallback checks whether it is a CollectionFragment.
     */
    private Fragment fragment;
    private CompanionDetailPresenter detailPresenter;
    private FollowPresenter followPresenter;

    /**
     * Holds the most recent report dialog so the cancel button and a successful report can dismiss
     * it; each showReportDialog call replaces it.
     */
    private android.support.v7.app.AlertDialog dialog;

    public CompanionAdapter2(Context context, Fragment fragment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        // Both presenters report back to the anonymous listeners declared as fields further down.
        // Field initializers run before the constructor body, so detailView and collectCallback
        // are already assigned here.
        detailPresenter = new CompanionDetailPresenter(detailView);
        followPresenter = new FollowPresenter(collectCallback);
    }

    /**
     * Marks the post with the given id. It stops at the first matching post already in the
     * requested state, so an unchanged post triggers no redraw; a null id is ignored.
     */
    public void setCollected(String proid, boolean isCollected) {
        if (proid == null) return;
        for (int i = 0; i < companions.size(); i++) {
            if (proid.equals(companions.get(i).getId())) {
                CompanionBean companion = companions.get(i);
                if (companion.isCollected() == isCollected) {
                    return;
                }
                companion.setIsCollected(isCollected);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Unlike setCollected, this redraws every matching row even if it was already uncollected.
     */
    public void clearCollected(String proid) {
        if (proid == null) return;
        for (int i = 0; i < companions.size(); i++) {
            if (proid.equals(companions.get(i).getId())) {
                companions.get(i).setIsCollected(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Uses a full refresh because any row may have changed.
     */
    public void clearAllCollected() {
        for (CompanionBean companionBean : companions) {
            companionBean.setIsCollected(false);
        }
        notifyDataSetChanged();
    }

    public void removeCompanion(String proid) {
        if (proid == null) return;
        for (int i = 0; i < companions.size(); i++) {
            if (proid.equals(companions.get(i).getId())) {
                LogUtil.verbose(logTag, "在list中被删除");
                companions.remove(i);
                // notifyItemRemoved animates the removal. The range refresh then rebinds the rows
                // after it, so their menu listeners pick up the shifted positions captured at bind
                // time.
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, companions.size());
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    /**
     * Every row uses the same layout; viewType is ignored.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_new_companion, parent, false));
    }


    public void bindItemViewHolder(final ItemViewHolder holder, final int position) {
        final CompanionBean companion = companions.get(position);
        // May be null. In that case the name and avatar are cleared so that a recycled card does
        // not show the previous poster.
        final UserProfile userProfile = companion.getOfuser();
        if (TextUtils.isEmpty(companion.getContents())) {
            ViewUtils.setVisibilityIfChanged(holder.description, View.GONE);
        } else {
            holder.description.setText(companion.getContents());
            ViewUtils.setVisibilityIfChanged(holder.description, View.VISIBLE);
        }
        if (userProfile != null) {
            holder.name.setText(UserDisplayUtils.getCompanionNikeName(userProfile));
            ImageLoader.getInstance().loadCameraRound(context, holder.avatar, UserDisplayUtils.getCompanionHeadUrl(userProfile));
        } else {
            holder.name.setText("");
            holder.avatar.setImageDrawable(null);
        }

        // 开始时间
        long companionStartTime = -1;
        try {
            // The start time arrives as seconds in a string, and appending three zeros turns it
            // into milliseconds: "1500000000" parses to 1500000000000. A null value becomes
            // "null000" and fails to parse, leaving the -1 marker.
            companionStartTime = Long.parseLong(companion.getStarttime() + "000");
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
        if (companionStartTime != -1) {
            // 开始时间
            String startTime = DateUtils.formatTimeString(context.getString(R.string.time_format), companion.getStarttime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(companionStartTime);
            // 行程天数
            int day = -1;
            try {
                // Trip length in days. A missing or non-numeric value keeps -1, and only the start
                // date is then shown.
                day = Integer.parseInt(companion.getDays());
            } catch (NullPointerException | NumberFormatException e) {
                e.printStackTrace();
            }
            if (day != -1) {
                // The end date is the start plus the day count: a start on the 10th with days "3"
                // ends on the 13th, and Calendar carries the date across month ends.
                calendar.add(Calendar.DAY_OF_MONTH, day);
                // 计算完成时间
                String endTime = DateUtils.formatTime(context.getString(R.string.time_format), calendar.getTimeInMillis());
                holder.time.setText("行程日期：" + startTime + "至" + endTime);
            } else {
                holder.time.setText("行程日期：" + startTime);
            }
        } else {
            // With no parsable start time, only the label is shown.
            holder.time.setText("行程日期：" + "");
        }
        // 出发地
        holder.startLine.setText("出发地：" + companion.getChufadi());
        // 目的地
        holder.endLine.setText("目的地：" + companion.getMudidi());
        // 玩法
        holder.type.setText("#" + companion.getWanfa());
        // 图片
        if (companion.getPics() == null || companion.getPics().size() == 0) {
            // Cards without pictures hide the grid entirely.
            ViewUtils.setVisibilityIfChanged(holder.pics, View.GONE);
        } else {
            ViewUtils.setVisibilityIfChanged(holder.pics, View.VISIBLE);
            ListAdapter adapter = holder.pics.getAdapter();
            // A recycled holder keeps its PicAdapter, so only the first bind of a holder creates
            // one; later binds just swap in this post's pictures.
            if (adapter == null) {
                PicAdapter picAdapter = new PicAdapter(context);
                holder.pics.setAdapter(picAdapter);
                picAdapter.setPics(companion.getPics());
            } else {
                ((PicAdapter) adapter).setPics(companion.getPics());
            }
        }
        // 更多菜单：收藏、分享、举报
        try {
            // Captures the bean and adapter position now. If the holder is not attached,
            // getAdapterPosition returns -1 and get throws; that is caught, and the button keeps
            // whatever listener it had before.
            holder.moreButton.setOnClickListener(new MoreMenuClickListener(companions.get(holder.getAdapterPosition()), holder.getAdapterPosition(), holder.moreButton));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        holder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a chat screen with the poster, passing the uid, display name and avatar
                // URL as extras.
                Intent intent = new Intent(context, CommunicateActivity.class);
                intent.putExtra("communicate_uid", companion.getUid());
                intent.putExtra("communicate_nike_name", UserDisplayUtils.getCompanionNikeName(userProfile));
                intent.putExtra("communicate_avatar_url", UserDisplayUtils.getAvatarUrl(userProfile));
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(context, CompanionDetailActivity.class);
                LogUtil.verbose(logTag, "id:" + companion.getId());
                detailIntent.putExtra("title", companion.getTitle());
                detailIntent.putExtra("proid", companion.getId());
                detailIntent.putExtra("companion_owner_id", companion.getUid());
                // 220 is the request code. With a fragment, the result returns to that fragment's
                // onActivityResult; otherwise the detail screen is started without expecting a
                // result.
                if (fragment != null) {
                    fragment.startActivityForResult(detailIntent, 220);
                } else {
                    context.startActivity(detailIntent);
                }
            }
        });
    }

    /**
     * Built on each bind with a snapshot of the bean and its position. Both are passed to
     * FollowPresenter, and collectCallback redraws by the index it receives.
     */
    private class MoreMenuClickListener implements View.OnClickListener {

        private CompanionBean companion;

        private int position;

        private View anchorView;

        MoreMenuClickListener(CompanionBean companion, int position, View view) {
            this.companion = companion;
            this.position = position;
            this.anchorView = view;
        }

        @Override
        public void onClick(View v) {
            PopupMenu menu = new PopupMenu(context, anchorView);
            menu.inflate(R.menu.menu_companion_report);
            MenuItem collectItem = menu.getMenu().findItem(R.id.menu_companion_report_collect);
            // The collect item's title reflects the bean's state at the moment the menu opens.
            if (companion.isCollected()) {
                collectItem.setTitle("已收藏");
            } else {
                collectItem.setTitle("收藏");
            }
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_companion_report_collect:
                            // 如果已登录
                            if (LoginUtil.checkLoginOrRedirect(context)) {
                                // 已收藏则取消收藏，否则添加收藏
                                if (companion.isCollected()) {
                                    // collectCallback treats type 0 as collected and type 1 as
                                    // uncollected; follow is called with 0 and unfollow with 1.
                                    followPresenter.unfollow(1, UserSession.getCurrentUserInfo().getUid(), companion.getId(), position, companion);
                                } else {
                                    followPresenter.follow(0, UserSession.getCurrentUserInfo().getUid(), companion.getId(), position, companion);
                                }
                            }
                            break;
                        case R.id.menu_companion_report_share:
                            // The context is cast to Activity here, so sharing requires the
                            // adapter to be built with an Activity context, or a
                            // ClassCastException is thrown. The listener's callbacks are empty, so
                            // share outcomes are ignored.
                            ShareHelper.create((Activity) context, R.mipmap.ic_launcher, "https://m.companion.example/tongxing/detail/id/" + companion.getId(), companion.getTitle(), companion.getContents(), new UMShareListener() {
                                @Override
                                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA c) {

                                }

                                @Override
                                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA c) {

                                }

                                @Override
                                public void onError(com.umeng.socialize.bean.SHARE_MEDIA c, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA c) {

                                }
                            }).open();
                            break;
                        case R.id.menu_companion_report_report:
                            showReportDialog(companion.getId());
                            break;
                        default:
                            break;

                    }
                    // Returning true marks every menu click as handled.
                    return true;
                }
            });
            menu.show();
        }
    }

    @SuppressLint("InflateParams")
    private void showReportDialog(final String proid) {
        // The parent is null because the view is placed into an AlertDialog; the lint suppression
        // above covers this.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_report, null);
        final EditText reportContent = ((EditText) dialogView.findViewById(R.id.dialog_report_et_content));
        View cancel = dialogView.findViewById(R.id.dialog_report_tv_cancel);
        View confirm = dialogView.findViewById(R.id.dialog_report_tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason only shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(reportContent.getText())) {
                    showToast("请输入举报原因");
                } else {
                    submitReport(reportContent.getText().toString(), proid);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Assigned before show, so the cancel listener, which reads the field only when clicked,
        // dismisses this dialog.
        dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        dialog.show();
    }

    private void submitReport(String content, String proid) {
        Map<String, String> params = new HashMap<>();
        // When the user is logged in, the reported page address gains a session segment carrying
        // the user's uid; anonymous reports send the plain detail address.
        if (LoginUtil.isLoggedIn()) {
            String url = "https://m.companion.example/tongxing/detail/id/" + proid + "/session_id/" + UserSession.getCurrentUserInfo().getUid();
            params.put("urls", url);
        } else {
            String url = "https://m.companion.example/tongxing/detail/id/" + proid;
            params.put("urls", url);
        }
        params.put("forms", "android");
        params.put("contents", content);
        LogUtil.debug(logTag, "upLoadReport: " + params);
        // The reply arrives in detailView. Success toasts and closes the dialog; showMessage
        // toasts the given reason or a generic failure text.
        detailPresenter.submitCompanion(params);
    }

    /**
     * A null argument simply empties the list.
     */
    public void replaceAll(List<CompanionBean> companions) {
        this.companions.clear();
        if (companions != null) {
            this.companions.addAll(companions);
        }
        notifyDataSetChanged();
    }

    public void showToast(String content) {
        // Toasts are skipped when there is no context.
        if (context != null) {
            ToastUtil.showShort(context, content);
        }
    }

    @Override
    public int getItemCount() {
        return companions.size();
    }

    /**
     * Looks up each child view once per inflated card, so binding only sets values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView avatar;
        private TextView startLine;
        private TextView endLine;
        private TextView time;
        private TextView description;
        private GridView pics;
        private TextView type;
        private TextView comment;
        private View commentLayout;
        private View messageLayout;
        private View moreButton;

        private ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_new_companion_tv_name);
            avatar = (ImageView) itemView.findViewById(R.id.item_new_companion_civ_avatar);
            startLine = (TextView) itemView.findViewById(R.id.item_new_companion_tv_start_line);
            endLine = (TextView) itemView.findViewById(R.id.item_new_companion_tv_end_line);
            time = (TextView) itemView.findViewById(R.id.item_new_companion_tv_time);
            description = (TextView) itemView.findViewById(R.id.item_new_companion_tv_description);
            pics = (GridView) itemView.findViewById(R.id.item_new_companion_gv_pics);
            type = (TextView) itemView.findViewById(R.id.item_new_companion_tv_type);
            comment = (TextView) itemView.findViewById(R.id.item_new_companion_tv_comment);
            commentLayout = itemView.findViewById(R.id.item_new_companion_ll_comment);
            messageLayout = itemView.findViewById(R.id.item_new_companion_ll_message);
            moreButton = itemView.findViewById(R.id.item_new_companion_iv_more);
        }
    }

    /**
     * Only operation success and messages matter for reports; the other callbacks are left empty.
     */
    private CompanionDetailView detailView = new CompanionDetailView() {
        @Override
        public void onStateChanged(int type) {
        }

        @Override
        public void onResult(int type, Object tag, CompanionDetail result) {
        }

        @Override
        public void onOperationSuccess() {
            showToast("举报成功");
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void showMessage(String reason) {
            showToast(reason == null ? "举报失败，请重试" : reason);
        }

        @Override
        public void onFailed(int type, Object tag, String reason) {

        }
    };

    private IndexedCallback<Object> collectCallback = new IndexedCallback<Object>() {

        @Override
        public void onStateChanged(int type) {

        }

        @Override
        public void onIndexedResult(int type, int index, Object tag, Object result) {
            // Type 2 removes the post outright. tag is an Object, so remove(Object) drops the bean
            // itself rather than an index. Other screens are told through the event bus with a
            // TypeIdBean of type 0 and the post id, and the host activity shows its empty state
            // once the list runs out.
            if (type == 2) {
                companions.remove(tag);
                LogUtil.verbose(logTag, "删除同行：" + ((CompanionBean) tag).getId());
                EventBusHelper.getInstance().post(new TypeIdBean(0, ((CompanionBean) tag).getId()));
                if (companions.size() == 0) {
                    if (context instanceof CompanionActivity) {
                        ((CompanionActivity) context).showState(1);
                    }
                }
                notifyDataSetChanged();
            } else {
                // Type 0 marks the bean as collected and redraws only that index.
                if (type == 0) {
                    ((CompanionBean) tag).setIsCollected(true);
                    notifyItemChanged(index);
                    showToast("已收藏");
                } else if (type == 1) {
                    // On the collection screen an uncollected post no longer belongs, so it is
                    // removed and the empty state is shown when none remain. Elsewhere, the card
                    // just updates its state.
                    if (fragment instanceof CollectionFragment) {
                        companions.remove(tag);
                        if (companions.size() == 0) {
                            ((CollectionFragment) fragment).showState(1);
                        }
                        notifyDataSetChanged();
                    } else {
                        ((CompanionBean) tag).setIsCollected(false);
                        notifyItemChanged(index);
                    }
                    showToast("已取消收藏");
                }
            }
            CompanionBean companion = (CompanionBean) tag;
            if (type == 0) {
                companion.setIsCollected(true);
                CompanionAdapter2.this.notifyItemChanged(index);
            } else if (type == 1) {
                if (fragment instanceof CollectionFragment) {
                    companions.remove(companion);
                    if (companions.size() == 0) {
                        ((CollectionFragment) fragment).showState(1);
                    }
                    CompanionAdapter2.this.notifyDataSetChanged();
                } else {
                    companion.setIsCollected(false);
                    CompanionAdapter2.this.notifyItemChanged(index);
                }
            } else if (type != 2) {
                CompanionAdapter2.this.companions.remove(companion);
                LogUtil.verbose(CompanionAdapter2.this.logTag, "删除同行：" + companion.getId());
                EventBusHelper.getInstance().post(new TypeIdBean(0, companion.getId()));
                if (CompanionAdapter2.this.companions.size() == 0 && CompanionAdapter2.this.context instanceof CompanionActivity) {
                    ((CompanionActivity) CompanionAdapter2.this.context).showState(1);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onIndexedTextResult(int type, int index, Object tag, String reason) {
            // A failed follow or unfollow surfaces as a toast, with a generic text when no reason
            // is given.
            if (context != null) {
                showToast(reason == null ? "操作失败" : reason);
            }
        }
    };

}
