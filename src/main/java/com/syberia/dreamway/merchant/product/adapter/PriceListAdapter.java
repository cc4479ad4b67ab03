/*
 * A ListView adapter shows a tour's price entries as rows, with three price pairs, a date range, a
 * departure schedule, stock and head-count limits. The edit button opens PriceDetailActivity
 * through the host fragment and passes the entry and its row position, which replacePrice can
 * later use to put the edited entry back. The delete button asks for confirmation first. An entry
 * that already has an id is deleted on the server through ProductSaveModel, and only removed
 * locally after that succeeds. An entry without an id is removed at once. Every removal goes
 * through removeFromTour, which also drops the entry from the shared ProductUploadBean tour.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.merchant.product.activities.third.PriceDetailActivity;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.model.ProductSaveModel;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.dialog.ChooseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tour 价格列表适配器
 */
public class PriceListAdapter extends BaseAdapter {
    /**
     * Log tag passed to every LogUtil.verbose call in this adapter.
     */
    private final String tag = "PriceListAdapter";
    /**
     * Backing list for the rows; getPrices hands out this same instance rather than a copy.
     */
    private ArrayList<PriceDetail> prices = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private Fragment fragment;
    // 编辑价格的请求码
    private final int requestCode = 222;
    /**
     * Created lazily on the first delete, so release has nothing to cancel until a delete has been
     * attempted.
     */
    private ProductSaveModel api;

    /**
     * The context is used to inflate rows, read date-format strings, build dialogs and show
     * toasts; the fragment launches the editor so the result comes back to it.
     */
    public PriceListAdapter(Context context, Fragment fragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    /**
     * 增加一个价格
     */
    public void addPrice(PriceDetail priceDetail) {
        // A null entry is ignored; duplicates are not checked, so adding the same object twice
        // shows two rows.
        if (priceDetail != null){
            prices.add(priceDetail);
            LogUtil.verbose(tag, "add：price个数：" + prices.size());
            notifyDataSetChanged();
        }
    }

    /**
     * 增加多个价格
     */
    public void setPrices(ArrayList<PriceDetail> priceDetails) {
        // Only fills an empty adapter; if rows already exist the whole call is ignored, including
        // the refresh, e.g. 2 existing rows plus setPrices(list of 5) still leaves 2 rows.
        if(prices.size() == 0){
            if (priceDetails != null){
                prices.addAll(priceDetails);
            }
            // Runs even when priceDetails is null, so an empty adapter still logs a count of 0 and
            // refreshes.
            LogUtil.verbose(tag, "addAll：price个数：" +prices.size());
            notifyDataSetChanged();
        }

    }

    /**
     * 替换传输过来的值
     */
    public void replacePrice(int position, PriceDetail priceDetail){
        int num = prices.size();
        // An out-of-range position makes the call do nothing.
        if (position >= 0 && position < num){
            prices.remove(position);
            // The entry is put back at the top, not at its old slot: replacing position 2 of [a,
            // b, c] with c2 gives [c2, a, b].
            prices.add(0, priceDetail);
            notifyDataSetChanged();
        }
    }

    /**
     * 获得所有价格的列表数据
     */
    public ArrayList<PriceDetail> getPrices(){
        // Callers get the live list, so changes they make show up only after the next
        // notifyDataSetChanged.
        return prices;
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceViewHolder viewHolder;
        // A row is inflated only when there is no recycled view, and its holder is stored in the
        // view tag so recycled rows skip every findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_price, parent, false);

            viewHolder = new PriceViewHolder();
            viewHolder.deleteButton = convertView.findViewById(R.id.item_price_btn_delete);
            viewHolder.editButton = convertView.findViewById(R.id.item_price_btn_edit);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_price_tv_name);
            viewHolder.adultPriceView = (TextView) convertView.findViewById(R.id.item_price_tv_adult);
            viewHolder.childPriceView = (TextView) convertView.findViewById(R.id.item_price_tv_child);
            viewHolder.babyPriceView = (TextView) convertView.findViewById(R.id.item_price_tv_baby);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_price_tv_time);
            viewHolder.groupTimeView = (TextView) convertView.findViewById(R.id.item_price_tv_fatuanshijian);
            viewHolder.stockView = (TextView) convertView.findViewById(R.id.item_price_tv_kcnum);
            viewHolder.daysBeforeView = (TextView) convertView.findViewById(R.id.item_price_tv_day_before);
            viewHolder.maxPeopleView = (TextView) convertView.findViewById(R.id.item_price_tv_most_people);
            viewHolder.minPeopleView = (TextView) convertView.findViewById(R.id.item_price_tv_least_people);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PriceViewHolder) convertView.getTag();
        }

        PriceDetail priceDetail = prices.get(position);
        // With no monetary unit the symbol stays empty and prices print as bare numbers.
        String symbol = "";
        if (priceDetail.getMonetaryUnit() != null){
            symbol = priceDetail.getMonetaryUnit().getSymbol();
        }

        // Each price cell reads "symbol price(symbol peer price)": with symbol "$", adult price
        // 100 and peer price 80 it shows "$100($80)". A null price prints as nothing, giving
        // "$($80)".
        viewHolder.adultPriceView.setText(symbol
                + (priceDetail.getAdultPrice() == null ? "" : priceDetail.getAdultPrice())
                + "("
                + symbol
                + (priceDetail.getAdultPeerPrice() == null ? "" : priceDetail.getAdultPeerPrice())
                + ")");
        viewHolder.childPriceView.setText(symbol
                + (priceDetail.getChildPrice() == null ? "" : priceDetail.getChildPrice())
                + "("
                + symbol
                + (priceDetail.getChildPeerPrice() == null ? "" : priceDetail.getChildPeerPrice())
                + ")");
        viewHolder.babyPriceView.setText(symbol
                + (priceDetail.getBabyPrice() == null ? "" : priceDetail.getBabyPrice())
                + "("
                + symbol
                + (priceDetail.getBabyPeerPrice() == null ? "" : priceDetail.getBabyPeerPrice())
                + ")");
        viewHolder.nameView.setText(priceDetail.getName());

        // Days-before, stock and min/max head counts are shown as plain String.valueOf text.
        viewHolder.daysBeforeView.setText(String.valueOf(priceDetail.getDaysBefore()));
        viewHolder.stockView.setText(String.valueOf(priceDetail.getRepertoryNum()));

        viewHolder.minPeopleView.setText(String.valueOf(priceDetail.getMinNum()));
        viewHolder.maxPeopleView.setText(String.valueOf(priceDetail.getMaxNum()));

        long start = priceDetail.getStartTime();
        long abort = priceDetail.getLimitTime();
        // The date range is shown only when both start and limit times are nonzero; otherwise the
        // text is cleared so a recycled row does not keep the previous entry's dates.
        if (start != 0 && abort != 0){
            viewHolder.timeView.setText(DateUtils.formatTime(context.getString(R.string.date_format_slash), start) + " - " +
                    DateUtils.formatTime(context.getString(R.string.date_format_slash), abort));
        } else {
            viewHolder.timeView.setText("");
        }

        String mode = priceDetail.getMode();
        // Cleared first so a recycled row shows nothing when the mode is null or its list is
        // missing.
        viewHolder.groupTimeView.setText("");
        if (mode != null){
            // Options 0, 2 and 3 map to fixed labels for every day, odd dates and even dates.
            // Option 1 prints the weekday list in ArrayList.toString form, such as "[Mon, Wed]".
            // Any other mode lists the specific dates.
            if (mode.equals(AppConstants.SEND_CYCLE_OPTIONS[0])){
                viewHolder.groupTimeView.setText("每天");
            }
            else if (mode.equals(AppConstants.SEND_CYCLE_OPTIONS[2])){
                viewHolder.groupTimeView.setText("单号");
            }
            else if (mode.equals(AppConstants.SEND_CYCLE_OPTIONS[3])){
                viewHolder.groupTimeView.setText("双号");
            }
            else if (mode.equals(AppConstants.SEND_CYCLE_OPTIONS[1])){
                ArrayList<String> day = priceDetail.getDayInWeek();
                if (day != null){
                    viewHolder.groupTimeView.setText(day.toString());
                }
            }
            else {
                long[] groupTime = priceDetail.getDates();
                if (groupTime != null){
                    viewHolder.groupTimeView.setText(DateUtils.formatDates(context.getString(R.string.date_format), groupTime).toString());
                }
            }
        }

        // New listeners are built on every bind so each captures the position this view currently
        // shows.
        viewHolder.editButton.setOnClickListener(new PriceClickListener(position));
        viewHolder.deleteButton.setOnClickListener(new PriceClickListener(position));

        return convertView;
    }

    /**
     * 是否确定删除
     */
    private void confirmDelete(final int position) {
        // Deletion happens only when the right-hand choice is clicked; the other choice leaves the
        // list untouched.
        DialogHelper.getInstance()
                .createChooseDialog("确定删除此价格？", context, R.layout.dialog_choose, new ChooseDialog.OnChooseListener() {
                    @Override
                    public void onChoose(ChooseDialog dialog, boolean clickRight) {
                        if (clickRight) {
                            deletePrice(position);
                        }
                    }
                })
                .show();
    }

    /**
     * 删除选中的行
     */
    private void deletePrice(final int position) {
        LogUtil.verbose(tag, "删除");
        if (api == null){
            api = new ProductSaveModel();
        }

        // 如果id为null，表示该价格还未提交给服务器
        if (prices.get(position).getId() != null){
            // The entry object is captured so the success callback can find its current index,
            // since the list may change while the request is pending.
            final PriceDetail detail = prices.get(position);
            Map<String, String> params = new HashMap<>();
            // The request carries the tour id and the price id, so ProductUploadBean.getTour()
            // must already hold the tour being edited.
            params.put("proid", ProductUploadBean.getTour().getId());
            params.put("id", prices.get(position).getId());
            api.deletePrice(params, new DataListener() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String)o);
                }

                public void handleSuccess(String s) {
                    // indexOf gives -1 if the entry was already removed meanwhile, and then
                    // nothing more is done.
                    int index = prices.indexOf(detail);
                    if (index >= 0){
                        removeFromTour(index);
                    }
                }

                @Override
                public void onFailure(String reason) {
                    // The server's reason is shown when present, otherwise a generic delete-failed
                    // message.
                    if (reason != null){
                        ToastUtil.showShort(context, reason);
                    }
                    else {
                        ToastUtil.showShort(context, "删除失败");
                    }
                }
            });
        }
        else {
            removeFromTour(position);
        }
    }

    /**
     * Cancels pending work on the model, if one was ever created; meant to be called when the host
     * is torn down.
     */
    public void release(){
        if (api != null){
            api.cancel();
        }
    }

    /**
     * First drops the entry with the same id from the shared tour's price list, then removes the
     * entry object from this adapter and refreshes. Entries without an id exist only here, so only
     * the adapter list changes for them.
     */
    private void removeFromTour(int position){
        PriceDetail detail = prices.get(position);
        for (PriceDetail price : ProductUploadBean.getTour().getPriceDetails()){
            if (detail.getId() != null && detail.getId().equals(price.getId())){
                ProductUploadBean.getTour().getPriceDetails().remove(price);
                // The loop stops at the first match because the tour list was just changed inside
                // a for-each, which cannot safely keep iterating.
                break;
            }
        }
        prices.remove(detail);
        notifyDataSetChanged();
    }

    /**
     * viewHolder
     */
    private class PriceViewHolder {
        private View deleteButton;
        private View editButton;
        private TextView adultPriceView;
        private TextView childPriceView;
        private TextView babyPriceView;
        private TextView nameView;
        private TextView timeView;
        private TextView groupTimeView;
        private TextView stockView;
        private TextView daysBeforeView;
        private TextView maxPeopleView;
        private TextView minPeopleView;
    }

    /**
     * 点击事件
     */
    private class PriceClickListener implements View.OnClickListener {

        int position;

        PriceClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_price_btn_delete:
                    confirmDelete(position);
                    break;
                case R.id.item_price_btn_edit:
                    Intent intent = new Intent(context, PriceDetailActivity.class);
                    // PriceDetail must implement Parcelable for this cast and the intent extra to
                    // work.
                    intent.putExtra("priceDetail", (Parcelable) prices.get(position));
                    // The position comes back with the edit result so the caller can pass it to
                    // replacePrice.
                    intent.putExtra("pricePosition", position);
                    fragment.startActivityForResult(intent, requestCode);
                    break;
                default:
                    break;
            }
        }
    }
}
