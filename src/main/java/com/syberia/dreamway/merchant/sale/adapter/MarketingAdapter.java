/*
 * Shows SaleProduct rows in two layouts, each with a countdown split into days, hours, minutes and
 * seconds. getItemViewType picks the layout from the product mode, and createItemHolder inflates
 * it. bindItem fills the row and, if no countdown is running, starts a TimerTask. Each second on
 * the Timer thread, the task updates the items' remaining seconds and posts a message to
 * uiHandler. On the main thread, that message either rebinds all rows or cancels the task.
 * setData, bindItem and the handler share timerRunning and refreshTask to keep a single task
 * alive. release ends everything for good.
 */
package com.syberia.dreamway.merchant.sale.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.sale.beans.SaleProduct;
import com.syberia.dreamway.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MarketingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SaleProduct> items = new ArrayList<>();
    /**
     * Items that still have time left; the countdown task rebuilds and ticks this list and decides
     * from it whether to keep refreshing.
     */
    private List<SaleProduct> restItems = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * One Timer per adapter. Once release cancels it, scheduling a new task throws
     * IllegalStateException, so the adapter must not be bound again after release.
     */
    private Timer timer;

    public MarketingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        timer = new Timer();
    }

    @Override
    @SuppressLint("")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((MarketViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return createItemHolder(group, i);
    }

    class MarketViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by each subclass from its own layout ids, so bindItem can set the countdown,
         * title and picture without knowing the row kind.
         */
        TextView dayView;
        TextView hourView;
        TextView minuteView;
        TextView secondView;
        TextView titleView;
        ImageView picsView;

        MarketViewHolder(View itemView) {
            super(itemView);
        }
    }
    private class MarketTourViewHolder extends MarketViewHolder {
        MarketTourViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.item_market_tour_tv_day);
            hourView = (TextView) itemView.findViewById(R.id.item_market_tour_tv_hour);
            titleView = (TextView) itemView.findViewById(R.id.item_market_tour_tv_title);
            picsView = (ImageView) itemView.findViewById(R.id.item_market_tour_iv_pics);
            minuteView = (TextView) itemView.findViewById(R.id.item_market_tour_tv_minute);
            secondView = (TextView) itemView.findViewById(R.id.item_market_tour_tv_second);
        }
    }
    private class MarketGoodsViewHolder extends MarketViewHolder {
        private TextView priceView;
        private TextView unitView;

        MarketGoodsViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.item_market_goods_tv_day);
            hourView = (TextView) itemView.findViewById(R.id.item_market_goods_tv_hour);
            titleView = (TextView) itemView.findViewById(R.id.item_market_goods_tv_title);
            picsView = (ImageView) itemView.findViewById(R.id.item_market_goods_iv_pics);
            minuteView = (TextView) itemView.findViewById(R.id.item_market_goods_tv_minute);
            secondView = (TextView) itemView.findViewById(R.id.item_market_goods_tv_second);
            priceView = (TextView) itemView.findViewById(R.id.item_market_goods_tv_price);
            unitView = (TextView) itemView.findViewById(R.id.item_market_goods_tv_unit);
        }
    }

    /**
     * The second parameter is the view type from getItemViewType, not a position: 0 gives the tour
     * layout, 1 gives the goods layout with price and unit.
     */
    public MarketViewHolder createItemHolder(ViewGroup parent, int pos) {
        return pos == 0 ? new MarketTourViewHolder(inflater.inflate(R.layout.item_market_tour, parent, false)) :
                new MarketGoodsViewHolder(inflater.inflate(R.layout.item_market_goods, parent, false));
    }

    @Override
    public int getItemViewType(int pos) {
        // Type 1 when the product detail exists and its mode is "3", otherwise 0, including when
        // getPro is null.
        return items.get(pos).getPro() != null
                && "3".equals(items.get(pos).getPro().getMode()) ? 1 : 0;
    }

    /**
     * Keeps the given list itself, not a copy. It cancels the current task and clears timerRunning
     * so the next bind starts one countdown over the new items; a null list changes nothing.
     */
    public void setData(List<SaleProduct> list) {
        if (list != null) {
            items = list;
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            timerRunning = false;
            notifyDataSetChanged();
        }
    }

    @SuppressLint("")
    public void bindItem(MarketViewHolder itemHolder, int pos) {
        SaleProduct marketBean = items.get(pos);
        int day, hour, minute, second;
        day = (int) (marketBean.getTimeRest() / (24 * 3600));
        long remainder = marketBean.getTimeRest() % (24 * 3600);
        hour = (int) (remainder / 3600);
        remainder = remainder % 3600;
        minute = (int) (remainder / 60);
        second = (int) (remainder % 60);
        itemHolder.dayView.setText(formatTime(day));
        itemHolder.hourView.setText(formatTime(hour));
        itemHolder.minuteView.setText(formatTime(minute));
        itemHolder.secondView.setText(formatTime(second));
        itemHolder.titleView.setText(marketBean.getOvertime());
        SaleProduct.ProductDetail pro = marketBean.getPro();
        if (pro != null) {
            itemHolder.titleView.setText(pro.getTitle());
            if (pro.getPics() != null && pro.getPics().size() != 0) {
                ImageLoader.getInstance().load(context, itemHolder.picsView, pro.getPics().get(0));
            } else {
                ImageLoader.getInstance().load(context, itemHolder.picsView, "");
            }
        } else {
            itemHolder.titleView.setText("");
            ImageLoader.getInstance().load(context, itemHolder.picsView, "");
        }

        if (itemHolder instanceof MarketGoodsViewHolder) {
            MarketGoodsViewHolder goodsViewHolder = (MarketGoodsViewHolder) itemHolder;
            goodsViewHolder.unitView.setText(marketBean.getProdanwei());
            if (pro != null) {
                // Price text uses the product unit if it is not empty, but the item's own price
                // replaces it when present; with neither it is empty.
                String unit = "";
                if (!TextUtils.isEmpty(pro.getUnit())) {
                    unit = pro.getUnit();
                }
                if (!TextUtils.isEmpty(marketBean.getPrice())) {
                    unit = marketBean.getPrice();
                }
                goodsViewHolder.priceView.setText(unit);
            } else {
                goodsViewHolder.priceView.setText("");
                goodsViewHolder.unitView.setText("");
            }
        }
        // Starts a countdown only if none is running, so binding many rows schedules a single
        // task.
        if(!timerRunning){
            startCountdown();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Pads to two digits: 5 gives "05", 12 stays "12".
     */
    private String formatTime(int time){
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    /**
     * Stays true after the handler cancels an expired task, so binding does not restart it; only
     * setData clears it.
     */
    private boolean timerRunning = false;
    private TimerTask refreshTask;
    // Each second: derive remaining seconds from the items' overtime, tick them down and refresh the list
    private void startCountdown() {
        timerRunning = true;
        refreshTask = new TimerTask() {
            private boolean initialized = false;

            @Override
            public void run() {
                Iterator<SaleProduct> restIterator;
                Iterator<SaleProduct> iterator = items.iterator();
                // While initialized is false, the branch recomputes each item's remaining seconds
                // as overtime, parsed as epoch seconds, minus the current time. Items with no
                // overtime or none left get 0; the rest form restItems.
                if (!initialized) {
                    restItems.clear();
                    while (iterator.hasNext()) {
                        SaleProduct mb = iterator.next();
                        long rest = 0;
                        if (mb.getOvertime() != null) {
                            long now = System.currentTimeMillis() / 1000;
                            rest = Long.parseLong(mb.getOvertime()) - now;
                        }
                        if (rest > 0) {
                            mb.setTimeRest(rest);
                            restItems.add(mb);
                        } else {
                            mb.setTimeRest(0);
                        }
                    }
                }

                restIterator = restItems.iterator();
                // Takes one second off each remaining item and drops it from restItems when it
                // reaches 0, e.g. 1 becomes 0 and is removed.
                while (restIterator.hasNext()) {
                    SaleProduct mb = restIterator.next();
                    if (mb.getTimeRest() > 0) {
                        mb.setTimeRest(mb.getTimeRest() - 1);
                        if (mb.getTimeRest() <= 0) {
                            restIterator.remove();
                        }
                    }
                }

                // Message 1 asks the main thread to rebind the rows with the new times; message 0,
                // sent when no item has time left, makes the handler cancel the task.
                if (restItems.isEmpty()) {
                    uiHandler.sendEmptyMessage(0);
                } else {
                    uiHandler.sendEmptyMessage(1);
                }
            }
        };
        // First run one second after scheduling, then once per second at a fixed rate.
        timer.scheduleAtFixedRate(refreshTask, 1000, 1000);
    }

    /**
     * Cancels the whole Timer and clears pending messages; called from the fragment's
     * onDestroyView.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created on the thread that builds the adapter, so notifyDataSetChanged and the cancel run
     * there rather than on the Timer thread.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyDataSetChanged();
            } else {
                refreshTask.cancel();
            }
            return true;
        }
    });
}
