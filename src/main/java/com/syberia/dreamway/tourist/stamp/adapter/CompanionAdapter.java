/*
 * Binds a list of companion posts to cards in a RecyclerView and handles the delete, collect and
 * uncollect actions started from each card. Mode 0 shows a delete icon on every card; any other
 * mode shows a collect toggle that follows each post's collected flag. The action icon sends a
 * request through a FollowPresenter with requester id 0, 1 or 2, and the shared callback reads
 * that id back to update the list and refresh the views. The companions list is shared by binding,
 * the public update methods and that callback, so each change to it is followed by a notify call.
 * cancelPending releases the presenter.
 */
package com.syberia.dreamway.tourist.stamp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeIdBean;
import com.syberia.dreamway.callback.IndexedCallback;
import com.syberia.dreamway.start.LoginActivity;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.activities.CompanionActivity;
import com.syberia.dreamway.tourist.mine.collection.CollectionFragment;
import com.syberia.dreamway.tourist.presenter.FollowPresenter;
import com.syberia.dreamway.tourist.stamp.activities.CompanionDetailActivity;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.LoginUtil;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.dialog.ChooseDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Cards are built from item_companion; the list, not the caller's list, is what the adapter shows.
 */
public class CompanionAdapter extends RecyclerView.Adapter<CompanionAdapter.CompanionViewHolder> {
    private final String logTag = "CompanionAdapter";
    private ArrayList<CompanionBean> companions = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private Fragment fragment;
    private int mode = 0;
    private FollowPresenter requester;
    /**
     * The requesterId matches the first argument passed to cancelFavorite, unfollow or follow in
     * CompanionActionClickListener; tag is the bean passed last, and position is the adapter
     * position captured when the card was bound.
     */
    private IndexedCallback<Object> callback = new IndexedCallback<Object>() {
        @Override
        public void onStateChanged(int requesterId) {
        }

        @Override
        public void onIndexedTextResult(int requesterId, int position, Object tag, String result) {
            // Shows the returned text, or a fallback message for that action when the text is
            // null.
            if (requesterId == 0) {
                showToast(result == null ? "删除失败" : result);
            } else if (requesterId == 1) {
                showToast(result == null ? "取消收藏失败" : result);
            } else if (requesterId == 2) {
                showToast(result == null ? "添加收藏失败" : result);
            }
        }

        @Override
        public void onIndexedResult(int requesterId, int position, Object tag, Object result) {
            if (requesterId == 0) {
                // The bean is removed by equality rather than by position, so a stale bound
                // position does not remove the wrong card; the id is also posted on the event bus
                // as a TypeIdBean with type 0.
                CompanionBean bean = (CompanionBean) tag;
                companions.remove(bean);
                LogUtil.verbose(logTag, "删除同行：" + bean.getId());
                EventBusHelper.getInstance().post(new TypeIdBean(0, bean.getId()));
                // Only a CompanionActivity host is told to show its empty state (state 1) once the
                // last card is gone.
                if (companions.size() == 0 && context instanceof CompanionActivity) {
                    ((CompanionActivity) context).showState(1);
                }
                notifyDataSetChanged();
            } else if (requesterId == 1) {
                CompanionBean companionBean = (CompanionBean) tag;
                // In the collection screen an uncollected post no longer belongs to the list, so
                // the card is removed; elsewhere only the flag flips and that single position is
                // redrawn.
                if (fragment instanceof CollectionFragment) {
                    companions.remove(companionBean);
                    if (companions.size() == 0) {
                        ((CollectionFragment) fragment).showState(1);
                    }
                    notifyDataSetChanged();
                } else {
                    companionBean.setIsCollected(false);
                    notifyItemChanged(position);
                }
            } else if (requesterId == 2) {
                // Collect success marks the bean and redraws the position captured at bind time.
                CompanionBean companionBean = (CompanionBean) tag;
                companionBean.setIsCollected(true);
                notifyItemChanged(position);
            }
        }
    };

    //类型资源
    private String[] typeNames = new String[]{"拼车", "拼游", "拼饭", "活动", "电影", "聚会", "徒步", "自驾", "拼团", "随心"};
    /**
     * Indexed in step with typeNames and typeIcons; the three arrays must keep the same order and
     * length for bindType.
     */
    private int[] typeBackgrounds = new int[]{R.drawable.bg_circle_blue_00c4ee, R.drawable.bg_circle_org_ffd146,
            R.drawable.bg_circle_green_9fd13b, R.drawable.bg_circle_pink_ff7474, R.drawable.bg_circle_blue_9dcfcf,
            R.drawable.bg_circle_yellow_fea622, R.drawable.bg_circle_green_38d19e, R.drawable.bg_circle_green_cfcf02,
            R.drawable.bg_circle_pink_ff5481, R.drawable.bg_circle_pink_fd9893};
    private int[] typeIcons = new int[]{R.drawable.companion_car, R.drawable.companion_tour, R.drawable.companion_meal,
            R.drawable.companion_acivity, R.drawable.companion_movie, R.drawable.companion_party, R.drawable.companion_hiking,
            R.drawable.companion_driving, R.drawable.companion_group, R.drawable.companion_optional};

    /**
     * fragment may be null; detail screens are then started from the context without a result.
     */
    public CompanionAdapter(Context context, Fragment fragment, int mode) {
        this.mode = mode;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        requester = new FollowPresenter(callback);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; null just empties the list.
     */
    public void replaceAll(List<CompanionBean> companions) {
        this.companions.clear();
        if (companions != null) {
            this.companions.addAll(companions);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns at the first matching item whose flag already equals isSelected; otherwise each
     * matching item is updated and redrawn.
     */
    public void setCollected(String proId, boolean isSelected) {
        if (proId != null) {
            CompanionBean bean;
            for (int i = 0; i < companions.size(); i++) {
                if (proId.equals(companions.get(i).getId())) {
                    bean = companions.get(i);
                    if (bean.isCollected() == isSelected) {
                        return;
                    }
                    bean.setIsCollected(isSelected);
                    notifyItemChanged(i);
                }
            }
        }
    }

    //清除指定收藏
    public void clearCollected(String proId) {
        // Unlike setCollected there is no early return, so every item with this id is cleared.
        if (proId != null) {
            for (int i = 0; i < companions.size(); i++) {
                if (proId.equals(companions.get(i).getId())) {
                    companions.get(i).setIsCollected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    //全部取消显示收藏
    public void clearAllCollected() {
        for (CompanionBean c : companions) {
            c.setIsCollected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved is followed by notifyItemRangeChanged so the cards after the removed one
     * are bound again and their click listeners capture the shifted positions.
     */
    public void removeCompanion(String id) {
        if (id != null) {
            for (int i = 0; i < companions.size(); i++) {
                if (id.equals(companions.get(i).getId())) {
                    LogUtil.verbose(logTag, "在list中被删除");
                    companions.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, companions.size());
                }
            }
        }
    }

    @Override
    public CompanionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanionViewHolder(inflater.inflate(R.layout.item_companion, parent, false));
    }

    @Override
    public void onBindViewHolder(CompanionViewHolder holder, int position) {
        // Each bind reads the bean fresh, so flag changes made elsewhere appear after a notify.
        final CompanionBean bean = companions.get(position);
        UserProfile userProfile = bean.getOfuser();
        holder.titleView.setText(bean.getTitle());
        // Without a user profile the name is blanked and the avatar is loaded with a null url, so
        // a recycled card does not keep the previous author.
        if (userProfile != null) {
            holder.nameView.setText(UserDisplayUtils.getCompanionNikeName(userProfile));
            ImageLoader.getInstance().loadCamera(context, holder.avatarView,
                    UserDisplayUtils.getCompanionHeadUrl(userProfile));
        } else {
            holder.nameView.setText("");
            ImageLoader.getInstance().loadCamera(context, holder.avatarView, null);
        }

        Calendar releaseTime = Calendar.getInstance();
        // addtime holds a count of seconds as a numeric string; appending three zeros turns it
        // into milliseconds, for example "1500000000" becomes 1500000000000.
        releaseTime.setTimeInMillis(Long.parseLong(bean.getAddtime() + "000"));
        Calendar now = Calendar.getInstance();
        // Same year and month gives the plain day-of-month difference; same year but another month
        // gives whole 24-hour periods elapsed; a different year gives 300, which is above 28 so
        // the year branch is taken. For example, posted on the 30th at 10:00 and viewed on the 2nd
        // of the next month at 09:00 is 71 hours, so dayDiff is 2 and the card shows 2 days.
        int dayDiff = (now.get(Calendar.YEAR) == releaseTime.get(Calendar.YEAR) ? (now.get(Calendar.MONTH) ==
                releaseTime.get(Calendar.MONTH) ? (now.get(Calendar.DAY_OF_MONTH) - releaseTime.get(Calendar
                .DAY_OF_MONTH)) : (int) ((now.getTimeInMillis() - releaseTime.getTimeInMillis()) / (1000 * 60 *
                60 * 24))) : 300);
        LogUtil.debug(logTag, dayDiff + ":days");
        // Days are shown when the post is at most 28 days old or falls in the current month of
        // the current year. Otherwise the label shows the year difference when the years differ,
        // or else the month difference.
        if (dayDiff <= 28 || (now.get(Calendar.YEAR) == releaseTime.get(Calendar.YEAR)
                && releaseTime.get(Calendar.MONTH) == now.get(Calendar.MONTH))) {
            if (dayDiff == 0) {
                holder.timeView.setText("今天");
            } else {
                holder.timeView.setText(context.getString(R.string.time_alert_day, dayDiff));
            }
        } else if (now.get(Calendar.YEAR) != releaseTime.get(Calendar.YEAR)) {
            // A post from December of the previous year viewed in January shows a one-year
            // difference, since only the year fields are compared.
            holder.timeView.setText(context.getString(R.string.time_alert_year, now.get(Calendar.YEAR) -
                    releaseTime.get(Calendar.YEAR)));
        } else {
            // Reached only in the same year with more than 28 days elapsed and a different month;
            // a post from the 1st of one month viewed on the 10th of the next gives 40 days, so
            // the label shows a one-month difference.
            holder.timeView.setText(context.getString(R.string.time_alert_month, now.get(Calendar.MONTH) -
                    releaseTime.get(Calendar.MONTH)));
        }
        // Adds FAKE_BOLD_TEXT_FLAG to the existing paint flags.
        holder.journeyView.getPaint().setFlags(holder.journeyView.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        // The optional waypoint sits between the departure and the destination; without it only
        // the two ends are joined.
        if (!TextUtils.isEmpty(bean.getHaveplace())) {
            holder.journeyView.setText(bean.getChufadi() + " - " + bean.getHaveplace() + " - " + bean.getMudidi());
        } else {
            holder.journeyView.setText(bean.getChufadi() + " - " + bean.getMudidi());
        }
        // The start time is formatted with the time_format pattern and put, with the trip length
        // in days, into the date_plan template, which is then read as HTML.
        holder.dateView.setText(Html.fromHtml(context.getString(R.string.date_plan, DateUtils.formatTimeString(context
                .getString(R.string.time_format), bean.getStarttime()), bean.getDays())));
        LogUtil.verbose(logTag, "jn:" + bean.getJoinnum() + ";hn:" + bean.getHavenum() + ";nn:" + bean.getNeednum());
        int joinNum = 0, haveNum = 0, needNum = 0;
        // If one count fails to parse, counts parsed before it keep their values and the rest stay
        // 0; for example joinnum "3" with havenum "x" gives 3, 0 and 0.
        try {
            joinNum = Integer.parseInt(bean.getJoinnum());
            haveNum = Integer.parseInt(bean.getHavenum());
            needNum = Integer.parseInt(bean.getNeednum());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Shows the people already in (joined plus existing) and the places left; need 6, join 2
        // and have 1 gives 3 in and 3 left, and the second number goes below zero when more people
        // joined than needed.
        holder.peopleView.setText(Html.fromHtml(context.getString(R.string.people_statistics,
                joinNum + haveNum,
                needNum - joinNum - haveNum)));
        holder.locationView.setText(bean.getChufadi());
        // The card colour, icon and label all come from the type name in wanfa.
        bindType(holder, bean.getWanfa());
        // Only the first picture is used. Without pictures the background is cleared.
        if (bean.getPics() != null && !bean.getPics().isEmpty()) {
            ImageLoader.getInstance().load(context, holder.backgroundView, bean.getPics().get(0));
        } else {
            holder.backgroundView.setImageDrawable(null);
        }
        // Mode 0 always shows the delete icon whatever the collected flag is.
        if (mode == 0) {
            holder.collectionView.setImageResource(R.drawable.companion_delete);
        } else if (bean.isCollected()) {
            holder.collectionView.setImageResource(R.drawable.companion_collected);
        } else {
            holder.collectionView.setImageResource(R.drawable.companion_collection);
        }
        // New listeners are made on each bind so they hold the current position and bean of a
        // recycled card.
        holder.collectionView.setOnClickListener(new CompanionActionClickListener(position, bean));
        holder.backgroundView.setOnClickListener(new CompanionDetailClickListener(bean));
        holder.commentLayout.setOnClickListener(new CompanionDetailClickListener(bean));
    }

    /**
     * Does nothing without a context; a null message becomes a generic failure text.
     */
    private void showToast(String msg) {
        if (context != null) {
            ToastUtil.showShort(context, msg == null ? "操作失败" : msg);
        }
    }

    private void openLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * A type not in typeNames keeps index 0, so it is drawn with the first type's colour, icon and
     * label.
     */
    private void bindType(CompanionViewHolder holder, String type) {
        Drawable background;
        int index = 0;
        for (int i = 0; i < typeNames.length; i++) {
            if (type.equals(typeNames[i])) {
                index = i;
                break;
            }
        }
        //background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background = context.getDrawable(typeBackgrounds[index]);
        } else {
            background = context.getResources().getDrawable(typeBackgrounds[index]);
        }
        // View.setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.typeLayout.setBackground(background);
        } else {
            holder.typeLayout.setBackgroundDrawable(background);
        }
        holder.typeView.setText(typeNames[index]);
        holder.typeIconView.setImageResource(typeIcons[index]);
    }

    @Override
    public int getItemCount() {
        return companions.size();
    }

    /**
     * Releases the presenter so pending requests no longer reach the callback.
     */
    public void cancelPending() {
        if (requester != null) {
            requester.release();
        }
    }

    /**
     * Holds the views of one card, looked up once when the card is created so binding does not
     * search the layout again.
     */
    class CompanionViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView journeyView;
        private TextView typeView;
        private TextView peopleView;
        private TextView dateView;
        private TextView nameView;
        private TextView locationView;
        private TextView titleView;
        private CircleImageView avatarView;
        private View commentLayout;
        private View typeLayout;
        private ImageView backgroundView;
        private ImageView collectionView;
        private ImageView typeIconView;

        private CompanionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_companion_tv_name);
            timeView = (TextView) itemView.findViewById(R.id.item_companion_tv_time);
            typeView = (TextView) itemView.findViewById(R.id.item_companion_tv_type);
            journeyView = (TextView) itemView.findViewById(R.id.item_companion_tv_journey);
            dateView = (TextView) itemView.findViewById(R.id.item_companion_tv_date);
            peopleView = (TextView) itemView.findViewById(R.id.item_companion_tv_people_amount);
            locationView = (TextView) itemView.findViewById(R.id.item_companion_tv_location);
            typeIconView = (ImageView) itemView.findViewById(R.id.item_companion_iv_type);
            avatarView = (CircleImageView) itemView.findViewById(R.id.item_companion_civ_avatar);
            typeLayout = itemView.findViewById(R.id.item_companion_ll_type);
            backgroundView = (ImageView) itemView.findViewById(R.id.item_companion_iv_bg);
            collectionView = (ImageView) itemView.findViewById(R.id.item_companion_iv_collection);
            commentLayout = itemView.findViewById(R.id.item_companion_ll_comment);
            titleView = (TextView) itemView.findViewById(R.id.item_companion_tv_title);
        }
    }

    /**
     * Opens the post detail screen with its title, id and owner uid; with a fragment present the
     * screen is started for a result with request code 220 and the result goes to that fragment.
     */
    private class CompanionDetailClickListener implements View.OnClickListener {
        private CompanionBean bean;

        CompanionDetailClickListener(CompanionBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CompanionDetailActivity.class);
            LogUtil.verbose(logTag, "id:" + bean.getId());
            intent.putExtra("title", bean.getTitle());
            intent.putExtra("proid", bean.getId());
            intent.putExtra("companion_owner_id", bean.getUid());
            if (fragment != null) {
                fragment.startActivityForResult(intent, 220);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Checks the network first and shows a toast without one. In mode 0 a confirmation dialog
     * comes first and deletion is sent as requester 0; a collected post is uncollected as
     * requester 1; otherwise collecting is sent as requester 2 only when
     * LoginUtil.checkLoginOrRedirect returns true.
     */
    private class CompanionActionClickListener implements View.OnClickListener {
        private CompanionBean bean;
        private int position;

        private CompanionActionClickListener(int position, CompanionBean bean) {
            this.position = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                showToast(context.getString(R.string.net_no_internet));
            } else {
                if (mode == 0) {
                    DialogHelper.getInstance()
                            .createChooseDialog("确定删除此相约同行？", context, R.layout.dialog_choose,
                                    new ChooseDialog.OnChooseListener() {
                                        @Override
                                        public void onChoose(ChooseDialog dialog, boolean isConfirmed) {
                                            if (isConfirmed) {
                                                // The bean is passed as the tag so the callback can
                                                // remove it by equality once the deletion succeeds.
                                                requester.cancelFavorite(0,
                                                        UserSession.getCurrentUserInfo().getUid(), bean.getId(), position, bean);
                                            }
                                        }
                                    })
                            .show();
                } else if (bean.isCollected()) {
                    // The bound position and bean are passed through so the callback can redraw or
                    // remove exactly this card.
                    requester.unfollow(1, UserSession.getCurrentUserInfo().getUid(),
                            bean.getId(), position, bean);
                } else {
                    if (LoginUtil.checkLoginOrRedirect(context)) {
                        requester.follow(2,
                                UserSession.getCurrentUserInfo().getUid(), bean.getId(), position, bean);
                    }
                }
            }
        }
    }
}
