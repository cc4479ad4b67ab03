/*
 * A RecyclerView adapter lists a merchant's products as two row types, tours and goods, chosen
 * from the product mode. Every row button routes through ProductClickListener, which can open a
 * detail web page, toggle the online status, launch the editor, open a promotion page after
 * confirmation, or delete after confirmation. Delete and online-status calls go to
 * MerchantDetailPresenter. Their outcomes return through one shared callback, which tells them
 * apart by state: 0 is treated as a delete and anything else as an online change. A ProductTag
 * travels with each request and carries the product, its row position and, for status changes, the
 * requested status. A delete removes the row at once and puts it back if the server reports
 * failure.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.merchant.presenter.MerchantDetailPresenter;
import com.syberia.dreamway.merchant.product.ProductFragment;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.merchant.product.mix.MixProductFragment;
import com.syberia.dreamway.viewholder.BaseItemHolder;
import com.syberia.dreamway.viewholder.GoodsItemHolder;
import com.syberia.dreamway.viewholder.TourItemHolder;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.dialog.MultiChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for all rows; both view types read from it by adapter position.
     */
    private List<ProductBean> products = new ArrayList<>();
    private Activity activity;
    private ProductFragment productFragment;
    private LayoutInflater inflater;
    /**
     * UI reactions to asynchronous results are skipped unless this fragment is still added.
     */
    private MixProductFragment allProductsFragment;
    private MerchantDetailPresenter presenter;
    /**
     * Shared by the delete call (state 0) and the online-status call (other states); the tag
     * passed with each request comes back here.
     */
    private StateCallback<Object> callback = new StateCallback<Object>() {

        @Override
        public void onFailed(int state, Object tag, String reason) {
            // A failed delete reinserts the product at the position it had when the delete was
            // confirmed, undoing the early removal.
            if (state == 0) {
                ProductTag bean = (ProductTag) tag;
                if (allProductsFragment.isAdded()){
                    insertProduct(bean.product, bean.position);
                    showToast(reason == null ? "删除失败" : reason);
                }
            } else {
                // A failed online change shows the server's reason, or by default a message asking
                // for the product details to be completed before going online.
                showToast(TextUtils.isEmpty(reason) ? "资料未填完整，请补充完整后再上线" : reason);
            }
        }

        @Override
        public void onResult(int state, Object tag, Object data) {
            // After a successful delete the type popup is dismissed, and an emptied list switches
            // the products fragment to state 1.
            if (state == 0) {
                if (allProductsFragment.isAdded()){
                    productFragment.dismissTypePopup();
                    if (products.size() == 0) {
                        allProductsFragment.showState(1);
                    }
                }
            } else {
                // A successful online change writes the requested status into the same bean and
                // rebinds its row, so the publish label flips.
                ProductTag bean = (ProductTag) tag;
                if ("1".equals(bean.online)) {
                    showToast("成功上线");
                } else {
                    showToast("已下线");
                }
                bean.product.setOnline(bean.online);
                // Uses the position recorded when the request was sent.
                notifyItemChanged(bean.position);
            }
        }

        @Override
        public void onStateChanged(int state) {}
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend BaseItemHolder, so this cast holds for every holder created
        // here.
        bindItemHolder((BaseItemHolder) holder, position);
    }

    public ProductAdapter(Activity activity, ProductFragment productFragment, MixProductFragment allProductsFragment) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.productFragment = productFragment;
        this.allProductsFragment = allProductsFragment;
        // The presenter reports all results to the shared callback above.
        presenter = new MerchantDetailPresenter(callback);
    }

    /**
     * 添加一个产品
     */
    public void addProduct(ProductBean pro) {
        products.add(pro);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置插入产品，位置超出时加到末尾
     */
    public void insertProduct(ProductBean pro, int position) {
        // Only a position beyond the size falls back to appending; a position equal to the size
        // goes through add(position), which also appends. With 3 products, position 5 lands at
        // index 3.
        if (products.size() < position) {
            products.add(pro);
            notifyItemInserted(products.size() - 1);
        } else {
            products.add(position, pro);
            notifyItemInserted(position);
        }
    }

    public void setProducts(List<ProductBean> tours) {
        // Replaces all rows; a null list leaves the adapter empty.
        products.clear();
        if (tours != null) {
            products.addAll(tours);
        }
        notifyDataSetChanged();
    }

    public BaseItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the tour layout and any other value gets the goods layout.
        return (viewType == 0 ? new TourViewHolder(inflater.inflate(R.layout.item_tour_merchant, parent, false))
                : new GoodsViewHolder(inflater.inflate(R.layout.item_goods_merchant, parent, false)));
    }

    public void bindItemHolder(BaseItemHolder holder, int position) {
        ProductBean model = products.get(position);
        // The base holder binds the shared product fields first, then the subtype binding sets the
        // button labels and listeners.
        holder.bind(activity, model);
        if (holder instanceof TourViewHolder) {
            bindTourHolder((TourViewHolder) holder, model, position);
        } else {
            bindGoodsHolder((GoodsViewHolder) holder, model, position);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindGoodsHolder(ProductAdapter.GoodsViewHolder holder, ProductBean model, int position) {
        // Status "1" means online, so the button offers to unpublish; any other value offers to
        // publish.
        if ("1".equals(model.getOnline())) {
            holder.publishView.setText("取消发布");
        } else {
            holder.publishView.setText("立即发布");
        }
        // A "y" status marks the product as promoted: the spread button is disabled and relabeled.
        if ("y".equals(model.get_yingxiao_status())) {
            holder.spreadView.setEnabled(false);
            holder.spreadView.setText("已推广");
        } else {
            holder.spreadView.setEnabled(true);
            holder.spreadView.setText("推广产品");
        }
        // The detail listener gets the product id and status, while the button listeners get the
        // row position; each listener uses only the fields its constructor set.
        holder.detailLayout.setOnClickListener(new ProductClickListener(model.getId(), model.getOnline()));
        holder.publishView.setOnClickListener(new ProductClickListener(position));
        holder.editView.setOnClickListener(new ProductClickListener(position));
        holder.deleteView.setOnClickListener(new ProductClickListener(position));
        holder.spreadView.setOnClickListener(new ProductClickListener(position));
    }

    @SuppressLint("SetTextI18n")
    private void bindTourHolder(ProductAdapter.TourViewHolder holder, ProductBean model, int position) {
        if ("1".equals(model.getOnline())) {
            holder.publishView.setText("取消发布");
        } else {
            holder.publishView.setText("立即发布");
        }
        if ("y".equals(model.get_yingxiao_status())) {
            holder.spreadView.setEnabled(false);
            holder.spreadView.setText("已推广");
        } else {
            holder.spreadView.setEnabled(true);
            holder.spreadView.setText("推广产品");
        }
        holder.detailLayout.setOnClickListener(new ProductClickListener(model.getId(), model.getOnline()));
        holder.publishView.setOnClickListener(new ProductClickListener(position));
        holder.editView.setOnClickListener(new ProductClickListener(position));
        holder.deleteView.setOnClickListener(new ProductClickListener(position));
        holder.spreadView.setOnClickListener(new ProductClickListener(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Mode "3" maps to the goods type 1; a null mode or any other mode maps to the tour type
        // 0.
        ProductBean.ProductMode mode = products.get(position).get_types();
        if (mode != null) {
            return "3".equals(mode.getMode()) ? 1 : 0;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    // 打开一个新web页面
    private void openWebPage(String url, String titel, int requestCode) {
        Intent intent = new Intent(activity, WebTitleActivity.class);
        intent.putExtra("connect_url", url);
        if (titel != null) {
            intent.putExtra("connect_fixed_title", titel);
        }
        if (requestCode != -1) {
            productFragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    private void confirmDelete(String alertText, final int position) {
        DialogHelper.getInstance()
                .createMultiChooseDialog(alertText, activity, R.layout.dialog_mutiple_bg, new MultiChooseDialog.OnMultiChooseListener() {
                    @Override
                    public void onChoose(MultiChooseDialog dialog, boolean clickEnsure) {
                        if (clickEnsure) {
                            ProductBean bean = products.get(position);
                            // The delete is sent and the row removed right away; the tag keeps the
                            // bean and position so a failure can reinsert it.
                            presenter.loadItem(bean.getId(), new ProductTag(bean, position));
                            products.remove(bean);
                            notifyItemRemoved(position);
                            // Later rows are rebound so their listeners capture their shifted
                            // positions.
                            notifyItemRangeChanged(position, products.size());
                        }
                        // The dialog is dismissed whether or not the delete was confirmed.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void updateOnline(String online, String productId, int position) {
        // The tag records the requested status so the success callback can apply it to the bean.
        presenter.updateOnlineStatus(productId, online, new ProductTag(products.get(position), position, online));
    }

    private void showToast(String message) {
        // Toasts are suppressed once the products fragment is detached or was never set.
        if (allProductsFragment != null && allProductsFragment.isAdded()) {
            ToastUtil.showShort(activity, message);
        }
    }

    private void showToast(int resId) {
        if (allProductsFragment != null && allProductsFragment.isAdded()) {
            ToastUtil.showShort(activity, resId);
        }
    }

    private class TourViewHolder extends TourItemHolder {

        private TextView publishView;
        private TextView editView;
        private TextView deleteView;
        private TextView spreadView;

        private TourViewHolder(View itemView) {
            super(itemView);
            publishView = itemView.findViewById(R.id.item_product_tv_publish);
            editView = itemView.findViewById(R.id.item_product_tv_edit);
            deleteView = itemView.findViewById(R.id.item_product_tv_delete);
            spreadView = itemView.findViewById(R.id.item_product_tv_spread);
        }
    }

    private class GoodsViewHolder extends GoodsItemHolder {

        private TextView publishView;
        private TextView editView;
        private TextView deleteView;
        private TextView spreadView;

        private GoodsViewHolder(View itemView) {
            super(itemView);
            publishView = itemView.findViewById(R.id.item_goods_tv_publish);
            editView = itemView.findViewById(R.id.item_goods_tv_edit);
            deleteView = itemView.findViewById(R.id.item_goods_tv_delete);
            spreadView = itemView.findViewById(R.id.item_goods_tv_spread);
        }
    }

    /**
     * Row-button handler; the switch covers matching ids from both the tour and goods layouts.
     */
    private class ProductClickListener implements View.OnClickListener {

        private int position;
        private String productId;
        private String online;

        private ProductClickListener(int position) {
            this.position = position;
        }

        /**
         * Used only for the detail area, so position keeps its default of 0 and is never read on
         * that path.
         */
        private ProductClickListener(String id, String online) {
            this.productId = id;
            this.online = online;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_base_goods_ll_detail:
                case R.id.item_base_tour_ll_detail:
                    // The detail page address carries the product id, the current user's uid and
                    // the online status, and it is opened without a result.
                    String url = "https://m.travel.example/apro/detail/id/" + productId + "/session_id/"
                            + UserSession.getCurrentUserInfo().getUid() + "/online/" + online;
                    openWebPage(url, null, -1);
                    break;
                // 发布
                case R.id.item_goods_tv_publish:
                case R.id.item_product_tv_publish:
                    // The status change is only requested when the network is available.
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        ProductBean bean = products.get(position);
                        if ("1".equals(bean.getOnline())) {
                            // An online product that is being promoted cannot go offline;
                            // otherwise the status is toggled to "0" or "1".
                            if ("y".equals(bean.get_yingxiao_status())) {
                                showToast("该产品正在推广，不能下线");
                            } else {
                                updateOnline("0", bean.getId(), position);
                            }
                        } else {
                            updateOnline("1", bean.getId(), position);
                        }
                    } else {
                        showToast(R.string.net_no_internet);
                    }
                    break;
                case R.id.item_goods_tv_edit:
                case R.id.item_product_tv_edit:
                    ProductBean beans = products.get(position);
                    ProductBean.ProductMode mode = beans.get_types();
                    // Only modes "1", "2" and "3" can be edited; isTourPro is true for modes "1"
                    // and "2". The editor result returns to the product fragment under code 201.
                    if (mode != null && ("3".equals(mode.getMode()) || "2".equals(mode.getMode())
                            || "1".equals(mode.getMode()))) {
                        Intent intent = new Intent(activity, ProductWholeActivity.class);
                        intent.putExtra("isTourPro", "2".equals(mode.getMode()) || "1".equals(mode.getMode()));
                        intent.putExtra("online", products.get(position).getOnline());
                        intent.putExtra("productId", products.get(position).getId());
                        productFragment.startActivityForResult(intent, 201);
                    } else {
                        showToast("不支持编辑的产品类型");
                    }
                    break;
                case R.id.item_goods_tv_spread:
                case R.id.item_product_tv_spread:
                    DialogHelper.getInstance().createMultiChooseDialog(activity.getString(R.string.product_spread_alert), activity, R.layout.dialog_spread_alert, new MultiChooseDialog.OnMultiChooseListener() {
                        @Override
                        public void onChoose(MultiChooseDialog dialog, boolean clickEnsure) {
                            if (clickEnsure) {
                                // 先判断一下上线状态
                                if ("1".equals(products.get(position).getOnline())) {
                                    String url = String.format("https://m.travel.example/Yingxiao/add/id/%1$s/tbname/apro/session_id/%2$s", products.get(position).getId(),
                                            UserSession.getCurrentUserInfo().getUid());
                                    openWebPage(url, "推广订单", 202);
                                } else {
                                    ToastUtil.showLong(activity, "不能推广还未上线的产品");
                                }
                            }
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                // 删除选中的产品
                case R.id.item_goods_tv_delete:
                case R.id.item_product_tv_delete:
                    // Online products cannot be deleted, so the user must take them offline first.
                    if ("1".equals(products.get(position).getOnline())) {
                        showToast("上线产品不能被删除，请先下线");
                    } else {
                        confirmDelete("将要删除此产品，确定删除？", position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Releases the presenter; meant to be called when the host is destroyed.
     */
    public void release() {
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Request context passed to the presenter and returned to the callback, so a result can reach
     * the right bean and row.
     */
    private class ProductTag {
        private ProductBean product;
        private int position;
        private String online;

        ProductTag(ProductBean product, int position) {
            this.product = product;
            this.position = position;
        }

        /**
         * online holds the requested status, not the product's status at the time of the request.
         */
        ProductTag(ProductBean product, int position, String online) {
            this.product = product;
            this.position = position;
            this.online = online;
        }
    }

}
