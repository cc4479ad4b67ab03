/*
 * Recycler adapter for up to ten carriage rows, each holding a destination string. Tapping a row's
 * destination opens CarriageCityActivity with a request code equal to requestCodeBase plus the row
 * position, and updateItem turns that code back into a row index to store the chosen value.
 * Deleting a row removes it and rebinds the whole list, so the row titles renumber. Each bind also
 * puts fresh text watchers on the two fee fields through bindWatcher.
 */
package com.syberia.dreamway.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.activities.carriage.CarriageCityActivity;
import com.syberia.dreamway.views.RequiredEditView;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.ArrayList;

public class CarriageAddAdapter extends RecyclerView.Adapter<CarriageAddAdapter.CarriageAddHolder> {
    private Activity activity;
    /**
     * One entry per row, in display order; addItem starts each entry as an empty string, which
     * updateItem later replaces.
     */
    private ArrayList<String> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Added to a row index to form that row's activity request code, and subtracted again in
     * updateItem to recover the index.
     */
    private int requestCodeBase = 110000;
    private final String logTag = "CarriageView";


    public CarriageAddAdapter(Activity activity, int requestCodeBase) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        if (this.requestCodeBase >= 10000) {
            this.requestCodeBase = requestCodeBase;
        }

    }

    /**
     * Caps the list at ten rows; past that, a short toast is shown and nothing is added.
     */
    public void addItem() {
        if (items.size() < 10) {
            items.add("");
            notifyDataSetChanged();
        } else {
            ToastUtil.showShort(activity, "不能添加更多了");
        }
    }

    public void updateItem(int requestCode, String itemData) {
        // Example: with a base of 110000, request code 110003 gives index 3, the fourth row. An
        // index outside 0 to size minus one, such as one for a row deleted in the meantime, is
        // ignored.
        int itemId = requestCode - requestCodeBase;
        if (itemId < items.size() && itemId >= 0) {
            items.set(itemId, itemData);
            notifyItemChanged(itemId);
        }
    }

    @Override
    public CarriageAddHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarriageAddHolder(inflater.inflate(R.layout.item_carriage_add, parent, false));
    }

    @Override
    public void onBindViewHolder(final CarriageAddHolder holder, int position) {
        final String item = items.get(position);
        // Titles are one-based, so position 0 is shown as row 1.
        holder.title.setText(formatTitle(position + 1));

        holder.destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, because the row
                // may have moved since it was bound; NO_POSITION means the holder is no longer in
                // the adapter.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    activity.startActivityForResult(new Intent(activity, CarriageCityActivity.class),
                            requestCodeBase + holder.getAdapterPosition());
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.verbose(logTag, "delPosition:" + holder.getAdapterPosition());
                // Checks the live position against both NO_POSITION and the list size, so a stale
                // holder cannot remove the wrong index or go past the end of the list.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION
                        && holder.getAdapterPosition() < items.size()) {
                    items.remove(holder.getAdapterPosition());
                    LogUtil.verbose(logTag, "delPosition:" + holder.getAdapterPosition());
                    LogUtil.debug(logTag, "onClick: " + items.size());
                    // A full refresh rebinds every row, so the one-based titles of the rows after
                    // the deleted one renumber.
                    notifyDataSetChanged();
                }

            }
        });

        TextWatcher defFeeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                holder.getAdapterPosition();
            }
        };

        bindWatcher(holder.firstEdit, defFeeWatcher);


        TextWatcher addFeeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                holder.getAdapterPosition();
            }
        };

        bindWatcher(holder.addEdit, addFeeWatcher);

    }

    // Swaps the watcher kept in the view's tag so recycled views don't stack listeners
    private void bindWatcher(RequiredEditView editView, TextWatcher watcher) {
        if (editView.getTag() != null) {
            editView.removeTextWatcher((TextWatcher) editView.getTag());
        }
        editView.addTextWatcher(watcher);
        editView.setTag(watcher);
    }

    private String formatTitle(int position) {
        return String.format("", getTitle(position));
    }

    /**
     * Only positions 1 to 9 have cases; with the ten-row cap, row 10 falls through to the final
     * return.
     */
    private String getTitle(int position) {
        switch (position) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
                return "";
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views; the two fee fields are cast to RequiredEditView, so the row layout
     * must use that type for those ids.
     */
    class CarriageAddHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View deleteView;
        private View destinationView;
        private RequiredEditView firstEdit;
        private RequiredEditView addEdit;

        CarriageAddHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_carriage_add_tv_title);
            deleteView = itemView.findViewById(R.id.item_carriage_tv_delete);
            destinationView = itemView.findViewById(R.id.item_carriage_tv_add_rl_destination);
            firstEdit = (RequiredEditView) itemView.findViewById(R.id.item_carriage_add_ev_first);
            addEdit = (RequiredEditView) itemView.findViewById(R.id.item_carriage_add_ev_add);
        }
    }

}
