/*
 * Shows a user's collected items in one RecyclerView: organizer cards, tour or goods product
 * cards, and companion-trip cards. They are kept in three lists laid out back to back, so adapter
 * positions run through organizers, then products, then companions. getItemViewType picks a card
 * type from the position and the mode given to the constructor, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder routes by holder class to a bind method. Every cancel
 * button goes through cancelCollection to CollectPresenter. Its callback closes the progress
 * dialog, removes the matching row, posts a cancel event on the event bus and tells the fragment
 * when the list becomes empty.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserDisplayUtils;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeIdBean;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.product.beans.GoodsBean;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.presenter.CollectPresenter;
import com.syberia.dreamway.tourist.main.adapter.ProductThumbAdapter;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.collection.CollectionFragment;
import com.syberia.dreamway.tourist.stamp.activities.CompanionDetailActivity;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.utils.ConsultClickListener;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.ShareHelper;
import com.syberia.dreamway.utils.UrlUtils;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.syberia.dreamway.viewholder.BaseItemHolder;
import com.syberia.dreamway.viewholder.GoodsItemHolder;
import com.syberia.dreamway.viewholder.TourItemHolder;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionAllAdapter extends RecyclerView.Adapter {
    /**
     * Organizers occupy positions 0 to organizerItems.size() - 1; each later list is offset by the
     * sizes of the lists before it.
     */
    private List<UserProfile> organizerItems = new ArrayList<>();
    /**
     * Products follow the organizers; a product becomes a goods or a tour card depending on its
     * type mode.
     */
    private List<ProductBean> productItems = new ArrayList<>();
    /**
     * Companions come last, so their list index is the position minus both earlier list sizes.
     */
    private List<CompanionBean> companionItems = new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    private final String TAG = "CollectionAllFragment";
    /**
     * These four constants serve both as the view types returned by getItemViewType and as the
     * mode values compared against the type field.
     */
    private final int TYPE_ORGANIZER = 0;
    private final int TYPE_GOODS = 2;
    private final int TYPE_TOUR = 1;
    private final int TYPE_COMPANION = 3;
    /**
     * Receives showState(1) when no rows remain and showState(2) when setAllItems leaves rows; it
     * also launches the companion detail screen so that it receives that screen's result.
     */
    private CollectionFragment emptyStateListener;
    private final CollectPresenter collectPresenter;
    /**
     * Display mode from the constructor: 0 mixes all three lists, 1 shows every row as an
     * organizer card, 2 shows only product cards, and any other value shows only companion cards.
     */
    private int type;

    public CollectionAllAdapter(Activity context, CollectionFragment fragment, int type) {
        emptyStateListener = fragment;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
        // The callback field is declared further down but, like every field initializer, runs
        // before this constructor body, so the presenter gets a non-null callback.
        collectPresenter = new CollectPresenter(callback);
    }

    @Override
    public int getItemCount() {
        // Sum of the three lists; getItemViewType and the bind methods rely on the order
        // organizers, products, companions.
        return organizerItems.size() + productItems.size() + companionItems.size();
    }

    /**
     * Replaces the organizer list and redraws everything; a null list leaves it empty. Unlike
     * setAllItems, the three single-list setters don't update the fragment's empty state.
     */
    public void setOrganizerItems(List<UserProfile> org) {
        organizerItems.clear();
        if (org != null) {
            organizerItems.addAll(org);
        }
        notifyDataSetChanged();
    }

    public void setProductItems(List<ProductBean> tour) {
        productItems.clear();
        if (tour != null) {
            productItems.addAll(tour);
        }
        notifyDataSetChanged();
    }

    public void setCompanionItems(List<CompanionBean> companions) {
        companionItems.clear();
        if (companions != null) {
            companionItems.addAll(companions);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all three lists at once, treating null arguments as empty. After the redraw the
     * fragment gets state 1 when zero rows remain and state 2 otherwise; for example, empty
     * organizers and products with one companion give state 2.
     */
    public void setAllItems(List<UserProfile> org, List<ProductBean> tour, List<CompanionBean> companions) {
        organizerItems.clear();
        productItems.clear();
        companionItems.clear();
        if (org != null) {
            organizerItems.addAll(org);
        }
        if (tour != null) {
            productItems.addAll(tour);
        }
        if (companions != null) {
            companionItems.addAll(companions);
        }
        notifyDataSetChanged();
        if (getItemCount() == 0) {
            if (emptyStateListener != null) {
                emptyStateListener.showState(1);
            }
        } else {
            if (emptyStateListener != null) {
                emptyStateListener.showState(2);
            }
        }
    }

    /**
     * Removes the first organizer with the given id; its list index is also its adapter position
     * because organizers come first. With isAnnounce set, other screens are told through a posted
     * UserProfile. When no id matches, nothing changes.
     */
    @SuppressWarnings("WeakerAccess")
    public void removeOrganizer(String userid, boolean isAnnounce) {
        for (int i = 0; i < organizerItems.size(); i++) {
            if (organizerItems.get(i).getId().equals(userid)) {
                organizerItems.remove(i);
                notifyItemRemoved(i);
                // Rebinding the rows from i onward refreshes positions captured at bind time, such
                // as the one CompanionClickListener carries, after every later row has shifted up
                // by one.
                notifyItemRangeChanged(i, getItemCount());
                if (isAnnounce) {
                    sendCancelMessage(0, userid);
                }
                if (getItemCount() == 0) {
                    if (emptyStateListener != null) {
                        emptyStateListener.showState(1);
                    }
                }
                break;
            }
        }
    }

    /**
     * Removes the first product with the given id. The announcement always uses type 1, so goods
     * are also posted as a ProductBean.
     */
    public void removeProduct(String proid, boolean isAnnounce) {
        for (int i = 0; i < productItems.size(); i++) {
            if (productItems.get(i).getId().equals(proid)) {
                productItems.remove(i);
                // The adapter position is the list index shifted by the organizer count; for
                // example, index 1 with 2 organizers is position 3.
                notifyItemRemoved(i + organizerItems.size());
                notifyItemRangeChanged(i + organizerItems.size(), productItems.size() + companionItems.size());
                if (isAnnounce) {
                    sendCancelMessage(1, proid);
                }
                if (getItemCount() == 0) {
                    if (emptyStateListener != null) {
                        emptyStateListener.showState(1);
                    }
                }
                break;
            }
        }
    }

    /**
     * Removes the first companion with the given id. Its adapter position adds both the organizer
     * and product counts; for example, index 0 with 2 organizers and 3 products is position 5. The
     * announcement is a TypeIdBean carrying 1 and the id.
     */
    public void removeCompanion(String proid, boolean isAnnounce) {
        for (int i = 0; i < companionItems.size(); i++) {
            if (companionItems.get(i).getId().equals(proid)) {
                companionItems.remove(i);
                notifyItemRemoved(i + organizerItems.size() + productItems.size());
                notifyItemRangeChanged(i + organizerItems.size() + productItems.size(), companionItems.size());
                if (isAnnounce) {
                    sendCancelMessage(3, proid);
                }
                if (getItemCount() == 0) {
                    if (emptyStateListener != null) {
                        emptyStateListener.showState(1);
                    }
                }
                break;
            }
        }
    }

    /**
     * Posts a bean holding only the id on the shared event bus, so screens listening for that bean
     * class can drop the same item. The class is chosen by type: UserProfile for 0, ProductBean
     * for 1, GoodsBean for 2 and TypeIdBean for 3. Any other value posts nothing.
     */
    private void sendCancelMessage(int type, String id) {
        switch (type) {
            case TYPE_ORGANIZER:
                LogUtil.verbose(TAG, "发送消息，取消商家收藏：" + id);
                EventBusHelper.getInstance().post(new UserProfile(id));
                break;
            case TYPE_GOODS:
                LogUtil.verbose(TAG, "发送消息，取消商品收藏：" + id);
                EventBusHelper.getInstance().post(new GoodsBean(id));
                break;
            case TYPE_TOUR:
                LogUtil.verbose(TAG, "发送消息，取消旅游产品收藏：" + id);
                EventBusHelper.getInstance().post(new ProductBean(id));
                break;
            case TYPE_COMPANION:
                LogUtil.verbose(TAG, "发送消息，取消相约同行收藏：" + id);
                EventBusHelper.getInstance().post(new TypeIdBean(1, id));
                break;
        }
    }

    /**
     * Inflates the layout for the view type from getItemViewType; a value outside the four
     * constants builds no holder and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holdr = null;
        switch (viewType) {
            case TYPE_ORGANIZER:
                holdr = new MixViewHolder(inflater.inflate(R.layout.item_collection_mix, parent, false));
                break;
            case TYPE_TOUR:
                holdr = new TourViewHolder(inflater.inflate(R.layout.item_collection_tour, parent, false));
                break;
            case TYPE_COMPANION:
                holdr = new CompanionViewHolder(inflater.inflate(R.layout.item_companion, parent, false));
                break;
            case TYPE_GOODS:
                holdr = new GoodsViewHolder(inflater.inflate(R.layout.item_collection_goods, parent, false));
                break;
        }
        return holdr;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class, not by position. Organizer holders go to bindMix, and
        // BaseItemHolder instances go to bindProduct, which expects a tour or goods holder. Any
        // other holder is cast to a companion holder.
        if (viewHolder instanceof MixViewHolder) {
            bindMix((MixViewHolder) viewHolder, position);
        } else if (viewHolder instanceof BaseItemHolder) {
            bindProduct((BaseItemHolder) viewHolder, position);
        } else {
            bindCompanion((CompanionViewHolder) viewHolder, position);
        }
    }

    private void bindCompanion(CompanionViewHolder viewHolder, final int position) {
        {
            // Companions follow organizers and products; for example, position 6 with 2 organizers
            // and 3 products reads companion index 1.
            final int rpos = position - (organizerItems.size() + productItems.size());
            final CompanionBean bean = companionItems.get(rpos);
            final UserProfile userBean = bean.getOfuser();
            viewHolder.titleView.setText(bean.getTitle());
            if (userBean != null) {
                viewHolder.nameView.setText(UserDisplayUtils.getCompanionNikeName(userBean));
                ImageLoader.getInstance().loadCamera(context, viewHolder.avatarView, UserDisplayUtils.getCompanionHeadUrl(userBean));
            }
            Calendar calendar = Calendar.getInstance();
            // getAddtime holds seconds as text, and appending three zeros turns it into
            // milliseconds; for example, "1500000000" becomes 1500000000000.
            calendar.setTimeInMillis(Long.parseLong(bean.getAddtime() + "000"));
            Calendar now = Calendar.getInstance();
            int days;
            // A different calendar year sets days to 300 only so that it passes the days > 28 test
            // below and the year label is chosen; for example, Dec 31 to Jan 1 shows a year
            // difference of 1.
            if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                days = 300;
            } else {
                if (calendar.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                    // Across a month boundary in the same year, whole elapsed days are counted;
                    // for example, March 30 10:00 to April 2 12:00 is 3 days and 2 hours, giving
                    // 3.
                    days = (int) ((now.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000);
                } else {
                    // Within one month only the day-of-month numbers are compared, so late
                    // yesterday to early today counts as 1.
                    days = now.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            LogUtil.error(TAG, days + ":days");
            // More than 28 days with a different month or year switches to coarse units: the year
            // difference when the years differ, otherwise the month difference. For example,
            // January 15 to March 1 is about 45 days and shows 2 months. Otherwise 0 days shows
            // the fixed 今天 text and any other count uses the day label.
            if (days > 28 && (calendar.get(Calendar.MONTH) != now.get(Calendar.MONTH) || calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR))) {
                if (now.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                    viewHolder.timeView.setText(context.getString(R.string.time_alert_year, now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)));
                } else {
                    viewHolder.timeView.setText(context.getString(R.string.time_alert_month, now.get(Calendar.MONTH) - calendar.get(Calendar.MONTH)));
                }
            } else {
                if (days == 0) {
                    viewHolder.timeView.setText("今天");
                } else {
                    viewHolder.timeView.setText(context.getString(R.string.time_alert_day, days));
                }
            }
            //设置粗体
            viewHolder.journeyView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            // The journey joins getChufadi, getHaveplace and getMudidi with dashes; the middle
            // part is dropped when getHaveplace is empty.
            if (!TextUtils.isEmpty(bean.getHaveplace())) {
                viewHolder.journeyView.setText(bean.getChufadi() + " - " + bean.getHaveplace() + " - " + bean.getMudidi());
            } else {
                viewHolder.journeyView.setText(bean.getChufadi() + " - " + bean.getMudidi());
            }
            // The plan line formats getStarttime with the time_format string, adds getDays, and
            // renders the resulting resource string as HTML.
            viewHolder.dateView.setText(Html.fromHtml(context.getString(R.string.date_plan, DateUtils.formatTimeString(context.getString(R.string.time_format), bean.getStarttime()), bean.getDays())));
            // All counts start at 0. A parse failure keeps the numbers parsed before it and leaves
            // the later ones at 0.
            int jn = 0, hn = 0, nn = 0;
            try {
                jn = Integer.parseInt(bean.getJoinnum());
                hn = Integer.parseInt(bean.getHavenum());
                nn = Integer.parseInt(bean.getNeednum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Shows jn + hn as people counted so far and nn - jn - hn as places still open; for
            // example, join "2", have "1" and need "5" give 3 and 2.
            viewHolder.peopleView.setText(Html.fromHtml(context.getString(R.string.people_statistics, jn + hn, nn - jn - hn)));
            viewHolder.locationView.setText(bean.getChufadi());
            bindCategory(viewHolder, bean.getWanfa());
            // Only the first picture is loaded; a missing or empty list clears the image.
            if (bean.getPics() != null && !bean.getPics().isEmpty() && bean.getPics().get(0) != null) {
                ImageLoader.getInstance().load(context, viewHolder.backgroundView, bean.getPics().get(0));
            } else {
                viewHolder.backgroundView.setImageDrawable(null);
            }
            // Every row here is a collected companion, so the icon is always the collected one,
            // and a tap cancels with table name "tongxin".
            viewHolder.collectView.setImageResource(R.drawable.companion_collected);
            viewHolder.collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCollection(bean.getId(), "tongxin", bean);
                }
            });
            //点击背景和评论的时候都进入相约同行详情
            viewHolder.backgroundView.setOnClickListener(new CompanionClickListener(bean, position));
            viewHolder.commentLayout.setOnClickListener(new CompanionClickListener(bean, position));
            return;
        }
    }

    /**
     * Holds the views of an organizer card: avatar, name, scope text, a grid of that organizer's
     * products, and the button that cancels following.
     */
    private class MixViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView serverView;
        private GridView gridView;
        private View attentionView;

        MixViewHolder(View item) {
            super(item);
            nameView = (TextView) item.findViewById(R.id.item_collection_mix_tv_name);
            gridView = (GridView) item.findViewById(R.id.item_collection_mix_gv_item);
            serverView = (TextView) item.findViewById(R.id.item_collection_mix_tv_server);
            avatarView = (ImageView) item.findViewById(R.id.item_collection_mix_sriv_avatar);
            attentionView = item.findViewById(R.id.item_collection_mix_tv_attention);
        }
    }

    /**
     * Creates one dialog on first use and reuses it for every later request, changing only its
     * message.
     */
    private void showProgress(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so every callback path can
     * call it.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * With no network, only an error toast appears and no request starts. Otherwise the progress
     * dialog opens and CollectPresenter.collect receives the bean as its flag; the callback later
     * uses that flag's class to pick the list to remove from. The params map feeds only the debug
     * log.
     */
    private void cancelCollection(final String id, String tbname, final Object bean) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showError(context.getString(R.string.net_no_internet));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserSession.getCurrentUserInfo().getUid());
            params.put("proid", id);
            params.put("tbname", tbname);
            LogUtil.debug(TAG, "取消收藏: " + params);
            showProgress("请稍后……");
            collectPresenter.collect(bean, UserSession.getCurrentUserInfo().getUid(), tbname, id);
        }
    }

    private void bindProduct(final BaseItemHolder vh, int position) {
        // Products follow the organizers, so the list index is the position minus the organizer
        // count.
        final int proPos = position - organizerItems.size();
        final ProductBean proBean = productItems.get(proPos);
        // BaseItemHolder.bind fills the shared card fields. Only the button listeners are set
        // here, chosen by whether the holder is a tour or a goods card.
        vh.bind(context, proBean);
        if (vh instanceof TourViewHolder) {
            bindTour((TourViewHolder) vh, proBean);
        } else {
            bindGoods((GoodsViewHolder) vh, proBean);
        }
    }

    /**
     * Goods and tour cards wire the same three buttons. Cancel uses table name "apro", consult
     * opens a chat with the owner from getUid, and share sends the title with a fixed detail page
     * address ending in the product id.
     */
    private void bindGoods(GoodsViewHolder holder, final ProductBean proBean) {
        //取消收藏
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollection(proBean.getId(), "apro", proBean);
            }
        });
        //咨询店主点击事件
        holder.advisoryButton.setOnClickListener(new ConsultClickListener(context, proBean.getUid()));
        //分享点击事件
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink(proBean.getTitle(), proBean.getTitle(), "https://m.travel.example/apro/detail/id/" + proBean.getId());
            }
        });
    }

    private void bindTour(TourViewHolder holder, final ProductBean proBean) {
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollection(proBean.getId(), "apro", proBean);
            }
        });
        //咨询店主点击事件
        holder.advisoryButton.setOnClickListener(new ConsultClickListener(context, proBean.getUid()));
        //分享点击事件
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink(proBean.getTitle(), proBean.getTitle(), "https://m.travel.example/apro/detail/id/" + proBean.getId());
            }
        });
    }

    /**
     * Opens the ShareHelper panel with the launcher icon. A finished, failed or cancelled share
     * each shows a short toast, and the start event is ignored.
     */
    private void shareLink(final String title, String text, String url) {
        ShareHelper.create(
                context,
                R.mipmap.ic_launcher,
                url,
                title,
                text,
                new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        showToast("分享成功");
                        LogUtil.debug(TAG, "onResult: ");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast("分享失败");
                        LogUtil.debug(TAG, "onError: " + (throwable == null ? null : throwable.getMessage()));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToast("取消分享");
                        LogUtil.debug(TAG, "onCancel: ");
                    }
                }
        ).open();
    }

    private void showToast(String message) {
        ToastUtil.showShort(context, message);
    }

    private void bindMix(MixViewHolder holder, int position) {
        // Organizers come first, so the position indexes organizerItems directly; in mode 1 every
        // position is read this way.
        final UserProfile bean = organizerItems.get(position);
        holder.nameView.setText(UserDisplayUtils.getUserName(bean));
        ImageLoader.getInstance().loadCameraRound(context, holder.avatarView, UserDisplayUtils.getAvatarUrl(bean));
        // The 主营： prefix is always shown, with the scope appended only when it is non-empty.
        String scope = "主营：";
        if (!TextUtils.isEmpty(bean.getScope())) {
            scope = scope + bean.getScope();
        }
        holder.serverView.setText(scope);
        // Tapping the card opens the organizer's page URL from UrlUtils; the attention button
        // cancels the follow with table name "usersj".
        holder.itemView.setOnClickListener(new WebLinkClickListener(context, UrlUtils.buildUserPageUrl(bean)));
        //取消关注
        holder.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollection(bean.getId(), "usersj", bean);
            }
        });
        // Recycled holders keep their grid adapter, so it is created once per holder and only
        // given new products on later binds.
        ProductThumbAdapter adapter = (ProductThumbAdapter) holder.gridView.getAdapter();
        if (adapter == null) {
            adapter = new ProductThumbAdapter(context);
            holder.gridView.setAdapter(adapter);
        }
        // A null or empty product list hides the grid without calling setProducts, so the adapter
        // keeps its previous products while hidden.
        if (bean.get_ofpro() != null && bean.get_ofpro().size() != 0) {
            ViewUtils.setVisibilityIfChanged(holder.gridView, View.VISIBLE);
            adapter.setProducts(bean.get_ofpro());
        } else {
            ViewUtils.setVisibilityIfChanged(holder.gridView, View.GONE);
        }
    }

    /**
     * Goods card holder that adds the three button views of the part_btn_3 layout to the fields
     * GoodsItemHolder sets up.
     */
    private class GoodsViewHolder extends GoodsItemHolder {
        private View collectButton;
        private View advisoryButton;
        private View shareButton;

        GoodsViewHolder(View itemView) {
            super(itemView);
            collectButton = itemView.findViewById(R.id.part_btn_3_ll_collect);
            advisoryButton = itemView.findViewById(R.id.part_btn_3_ll_advisory);
            shareButton = itemView.findViewById(R.id.part_btn_3_ll_share);
        }
    }

    /**
     * 点击相约同行的背景
     */
    private class CompanionClickListener implements View.OnClickListener {
        private CompanionBean bean;
        /**
         * The adapter position at bind time, sent as the "position" extra. The range rebind after
         * each removal keeps it current.
         */
        private int position;

        CompanionClickListener(CompanionBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the background image and the comment area open the detail screen; any other
            // view id does nothing.
            switch (v.getId()) {
                case R.id.item_companion_iv_bg:
                case R.id.item_companion_ll_comment:
                    Intent intent = new Intent(context, CompanionDetailActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("proid", bean.getId());
                    intent.putExtra("position", position);
                    intent.putExtra("companion_owner_id", bean.getUid());
                    // Launching through the fragment with request code 220 lets the fragment
                    // receive the detail screen's result; without a fragment the activity starts
                    // with no result delivered.
                    if (emptyStateListener != null) {
                        emptyStateListener.startActivityForResult(intent, 220);
                    } else {
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the companion card views that bindCompanion and bindCategory fill.
     */
    private class CompanionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView typeView;
        private TextView journeyView;
        private TextView dateView;
        private TextView peopleView;
        private TextView locationView;
        private ImageView typeIcon;
        private CircleImageView avatarView;
        private View typeLayout;
        private ImageView backgroundView;
        private ImageView collectView;
        private View commentLayout;
        private TextView titleView;

        CompanionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_companion_tv_name);
            timeView = (TextView) itemView.findViewById(R.id.item_companion_tv_time);
            typeView = (TextView) itemView.findViewById(R.id.item_companion_tv_type);
            journeyView = (TextView) itemView.findViewById(R.id.item_companion_tv_journey);
            dateView = (TextView) itemView.findViewById(R.id.item_companion_tv_date);
            peopleView = (TextView) itemView.findViewById(R.id.item_companion_tv_people_amount);
            locationView = (TextView) itemView.findViewById(R.id.item_companion_tv_location);
            typeIcon = (ImageView) itemView.findViewById(R.id.item_companion_iv_type);
            avatarView = (CircleImageView) itemView.findViewById(R.id.item_companion_civ_avatar);
            typeLayout = itemView.findViewById(R.id.item_companion_ll_type);
            backgroundView = (ImageView) itemView.findViewById(R.id.item_companion_iv_bg);
            collectView = (ImageView) itemView.findViewById(R.id.item_companion_iv_collection);
            commentLayout = itemView.findViewById(R.id.item_companion_ll_comment);
            titleView = (TextView) itemView.findViewById(R.id.item_companion_tv_title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 0 mixes all three lists by position. For example, with 2 organizers, 3 products and
        // 1 companion, positions 0-1 are organizers, 2-4 are products and 5 is the companion.
        if (type == TYPE_ORGANIZER) {
            if (organizerItems.size() != 0 && organizerItems.size() > position) {
                return TYPE_ORGANIZER;
            } else {
                if (productItems.size() != 0 && (organizerItems.size() + productItems.size()) > position) {
                    int index = position - organizerItems.size();
                    // A product whose type bean has mode "3" is a goods card; any other mode, or a
                    // missing type bean, gives a tour card.
                    if (productItems.get(index).get_types() != null) {
                        return "3".equals(productItems.get(index).get_types().getMode()) ? TYPE_GOODS : TYPE_TOUR;
                    } else {
                        return TYPE_TOUR;
                    }
                } else {
                    return TYPE_COMPANION;
                }
            }
        } else if (type == TYPE_TOUR) {
            // Mode 1 treats every row as an organizer card.
            return TYPE_ORGANIZER;
        } else if (type == TYPE_GOODS) {
            // Mode 2 applies the same goods-or-tour test but indexes productItems by the raw
            // position. That matches bindProduct's index only while the organizer list is empty.
            return productItems.get(position).get_types() != null ? "3".equals(productItems.get(position).get_types().getMode()) ? TYPE_GOODS : TYPE_TOUR : TYPE_TOUR;
        } else {
            // Any other mode makes every row a companion card.
            return TYPE_COMPANION;
        }
    }

    /**
     * Tour card holder with the same three button views as the goods holder.
     */
    private class TourViewHolder extends TourItemHolder {
        private View collectButton;
        private View advisoryButton;
        private View shareButton;

        TourViewHolder(View itemView) {
            super(itemView);
            collectButton = itemView.findViewById(R.id.part_btn_3_ll_collect);
            advisoryButton = itemView.findViewById(R.id.part_btn_3_ll_advisory);
            shareButton = itemView.findViewById(R.id.part_btn_3_ll_share);
        }
    }

    /**
     * Receives CollectPresenter's outcome for each cancel request. handleResult passes the result
     * string to the remove methods as the id to delete, choosing the list by the class of the flag
     * bean given in cancelCollection.
     */
    private StateCallback<String> callback = new StateCallback<String>() {
        @Override
        public void onResult(int code, Object flag, String result) {
            handleResult(code, flag, result);
        }

        @Override
        public void onFailed(int code, Object flag, String result) {
            // Both failure paths close the dialog. Only onFailed also shows a toast.
            dismissProgress();
            showError(result);
        }

        public void handleResult(int type, Object collection, String result) {
            dismissProgress();
            // Goods and tour products both arrive as ProductBean and go to removeProduct; a flag
            // of any other class only closes the dialog.
            if (collection instanceof UserProfile) {
                removeOrganizer(result, true);
            } else if (collection instanceof CompanionBean) {
                removeCompanion(result, true);
            } else if (collection instanceof ProductBean) {
                removeProduct(result, true);
            }
        }

        @Override
        public void onStateChanged(int error) {
            // A state change closes the dialog without showing any message.
            dismissProgress();
        }
    };

    /**
     * A null message falls back to the generic 操作失败 text; nothing is shown without a context.
     */
    private void showError(String message) {
        if (context != null) {
            ToastUtil.showShort(context, message == null ? "操作失败" : message);
        }
    }

    @SuppressWarnings({"ResourceAsColor", "deprecation"})
    private void bindCategory(CompanionViewHolder holder, String category) {
        // The category is matched by exact text against categoryNames. With no match, index stays
        // 0 and the first style is used.
        int index = 0;
        for (int i = 0; i < categoryNames.length; i++) {
            if (category.equals(categoryNames[i])) {
                index = i;
                break;
            }
        }
        Drawable drawable;
        // Context.getDrawable exists from Lollipop on; older releases read the drawable through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(categoryBackgrounds[index]);
        } else {
            drawable = context.getResources().getDrawable(categoryBackgrounds[index]);
        }
        // setBackground needs Jelly Bean; earlier releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.typeLayout.setBackground(drawable);
        } else {
            holder.typeLayout.setBackgroundDrawable(drawable);
        }
        holder.typeView.setText(categoryNames[index]);
        holder.typeIcon.setImageResource(categoryIcons[index]);
    }

    /**
     * The three category arrays are parallel: name i uses background i and icon i, so all three
     * must keep the same length and order.
     */
    private String[] categoryNames = {"拼车", "拼游", "拼饭", "活动", "电影", "聚会", "徒步", "自驾", "拼团", "随心"};
    private int[] categoryBackgrounds = {
            R.drawable.bg_circle_blue_00c4ee,
            R.drawable.bg_circle_org_ffd146,
            R.drawable.bg_circle_green_9fd13b,
            R.drawable.bg_circle_pink_ff7474,
            R.drawable.bg_circle_blue_9dcfcf,
            R.drawable.bg_circle_yellow_fea622,
            R.drawable.bg_circle_green_38d19e,
            R.drawable.bg_circle_green_cfcf02,
            R.drawable.bg_circle_pink_ff5481,
            R.drawable.bg_circle_pink_fd9893,
    };
    private int[] categoryIcons = {
            R.drawable.companion_car,
            R.drawable.companion_tour,
            R.drawable.companion_meal,
            R.drawable.companion_acivity,
            R.drawable.companion_movie,
            R.drawable.companion_party,
            R.drawable.companion_hiking,
            R.drawable.companion_driving,
            R.drawable.companion_group,
            R.drawable.companion_optional};
}
