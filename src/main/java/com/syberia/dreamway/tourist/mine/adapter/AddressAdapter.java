/*
 * Shows the user's delivery addresses in a RecyclerView and lets each row be edited, deleted or
 * made the default. Rows come from the list given to setAddresses. The edit control opens
 * AddressDetailActivity for a result. Delete and default changes go through a ProductPresenter
 * that is built with the callback field. The callback's state tells the two kinds of reply apart:
 * a delete reply removes a row by the index in its tag, and a failed default change is undone from
 * the AddressUpdateTag that updateDefault built. A default change is drawn at once, before any
 * reply arrives.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressDetailActivity;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;
import com.syberia.dreamway.tourist.presenter.ProductPresenter;
import com.torsanor.afccutil.dialog.ChooseDialog;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.helper.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends RecyclerView.Adapter {

    /**
     * Log tag used for the delete-dialog message.
     */
    private final String tag = "AddressAdapter";

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The list belongs to the adapter, but the beans in it are the caller's objects, so flag
     * changes made here are also seen by whoever passed them in.
     */
    private List<DeliveryBean> addresses = new ArrayList<>();

    private ProductPresenter repository;

    public AddressAdapter(Activity mContext) {
        activity = mContext;
        inflater = LayoutInflater.from(mContext);
        // callback is a field initializer, so it has already run and is not null when the
        // constructor body executes, even though it is declared further down.
        repository = new ProductPresenter(callback);
    }

    public AddressViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.item_address, parent, false));
    }

    /**
     * Replaces all rows; null gives an empty list. Every row is redrawn.
     */
    public void setAddresses(List<DeliveryBean> beans) {
        addresses.clear();
        if (beans != null) {
            addresses.addAll(beans);
        }
        notifyDataSetChanged();
    }

    /**
     * Fills one row and wires its three controls; the listeners capture this bean and position, so
     * they act on the data as it was at bind time.
     */
    public void bindItem(final AddressViewHolder holder, final int position) {
        final DeliveryBean bean = addresses.get(position);
        holder.nameView.setText(bean.getCnname());
        holder.phoneView.setText(bean.getPhone());
        // The area names are comma-separated; blank pieces are skipped, the rest are joined with "
        // - " and the street is added after a space, so "A,,B" with street S shows "A - B S".
        if (bean.get_areaname() != null) {
            String[] adds = bean.get_areaname().split(",");
            String address = "";
            for (String a : adds) {
                if (a.trim().length() == 0) {
                    continue;
                }
                if (address.length() == 0) {
                    address = a;
                } else {
                    address += " - " + a;
                }
            }
            address += " " + bean.getStreet();
            holder.addressView.setText(address);
        } else {
            holder.addressView.setText("");
        }
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddressDetailActivity.class);
                // The bean is passed whole as the deliveryDetail extra, and the host activity gets
                // request code 10 in its result.
                intent.putExtra("deliveryDetail", bean);
                activity.startActivityForResult(intent, 10);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除动作
                showDeleteDialog(bean, position);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only when the box's new state differs from the stored flag: flag "0" and
                // now checked gives !false == true, so a request is sent. Clicking a box that
                // already matches sends nothing.
                if (!"1".equals(bean.getMflag()) == holder.checkBox.isChecked()) {
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        showToastRes(R.string.net_no_internet);
                        // Without network the box is put back to the stored flag, and the return
                        // leaves the local list unchanged.
                        holder.checkBox.setChecked("1".equals(bean.getMflag()));
                        return;
                    }
                    // Runs before the loop below, so updateDefault still sees the old default when
                    // it picks the row to restore on failure.
                    updateDefault(bean, holder.checkBox.isChecked(), position);
                }
                // Updates the list before the server answers. Checking makes this row the only
                // "1". Unchecking clears just this row. onFailure reverts this bean and restores
                // the previous default.
                if (holder.checkBox.isChecked()) {
                    for (int i = 0; i < addresses.size(); i++) {
                        addresses.get(i).setMflag(position == i ? "1" : "0");
                    }
                } else {
                    bean.setMflag("0");
                }
                notifyDataSetChanged();
            }
        });
        // setChecked does not fire the click listener set above, so restoring a recycled row's
        // state sends no request.
        if ("1".equals(bean.getMflag())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Asks for confirmation; only the right-hand button deletes, and only when there is network.
     */
    private void showDeleteDialog(final DeliveryBean bean, final int position) {
        LogUtil.verbose(tag, "deleteAdr : " + "Position" + position);
        DialogHelper.getInstance().createChooseDialog(
                "删除地址", "确认删除该收货地址么？",
                "取消", "删除", activity,
                R.layout.dialog_choose,
                new ChooseDialog.OnChooseListener() {
                    @Override
                    public void onChoose(ChooseDialog dialog, boolean clickRight) {
                        if (clickRight) {
                            if (!NetworkUtil.isNetworkAvailable(activity)) {
                                showToastRes(R.string.net_no_internet);
                            } else {
                                // The position goes with the request; onDeleteResult reads the
                                // reply's tag as the index of the row to remove.
                                repository.loadForUser(UserSession.getCurrentUserInfo().getUid(),
                                        bean.getId(), position);
                            }
                        }
                    }
                }
        ).show();

    }

    /**
     * Sends the whole address record again with only mflag chosen from isDefault, so the name,
     * phone, area and street are sent as the bean holds them.
     */
    private void updateDefault(DeliveryBean bean, boolean isDefault, int position) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showToastRes(R.string.net_no_internet);
        } else {
            Map<String, String> params = new HashMap<>();
            if (isDefault) {
                params.put("mflag", "1");
            } else {
                params.put("mflag", "0");
            }
            params.put("uid", UserSession.getCurrentUserInfo().getUid());
            params.put("cnname", bean.getCnname());
            params.put("id", bean.getId());
            params.put("phone", bean.getPhone());
            params.put("area", bean.getArea());
            params.put("street", bean.getStreet());
            AddressUpdateTag updateTag = new AddressUpdateTag(bean, position, isDefault);
            // The current default is remembered only when setting a default; if more than one
            // other row holds "1", the last one in the list wins.
            if (isDefault) {
                for (DeliveryBean b : addresses) {
                    if (b != bean && "1".equals(b.getMflag())) {
                        updateTag.previousDefault = b;
                    }
                }
            }
            repository.loadWithParams(updateTag, params);
        }
    }

    /**
     * Toasts are skipped when there is no activity.
     */
    private void showToast(String message) {
        if (activity != null) {
            ToastUtil.showShort(activity, message);
        }
    }

    private void showToastRes(int res) {
        if (activity != null) {
            ToastUtil.showShort(activity, res);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AddressViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does no view lookups.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private CheckBox checkBox;
        private View editView;
        private View deleteView;

        private AddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_address_tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.item_address_tv_phone);
            addressView = (TextView) itemView.findViewById(R.id.item_address_tv_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_address_checked);
            editView = itemView.findViewById(R.id.item_address_rl_edit);
            deleteView = itemView.findViewById(R.id.item_address_rl_delete);
        }
    }

    /**
     * 网络回调
     * state 0: delete request; any other state: default-flag update
     */
    private StateCallback<String> callback = new StateCallback<String>() {
        // Every successful reply goes to onDeleteResult, which also handles default updates in its
        // else branch.
        @Override
        public void onResult(int state, Object tag, String obj) {
            onDeleteResult(state, tag, obj);
        }

        @Override
        public void onFailed(int state, Object tagO, String msg) {
            if (state == 0) {
                showToast(msg != null ? msg : activity.getString(R.string.net_fail));
            } else {
                // Any non-zero state is treated as a default update, so the tag must be the
                // AddressUpdateTag made in updateDefault.
                AddressUpdateTag tag = (AddressUpdateTag) tagO;
                DeliveryBean aBean = tag.bean;
                showToast("修改失败");
                // Sets the flag back to the opposite of what was requested, restores the previous
                // default and redraws the list.
                aBean.setMflag(tag.isDefault ? "0" : "1");
                if (tag.previousDefault != null) {
                    tag.previousDefault.setMflag("1");
                }
                notifyDataSetChanged();
            }
        }

        public void onDeleteResult(int state, Object tag, String toast) {
            if (state == 0) {
                int position = (int) tag;
                // The tag is unboxed to an int, so remove(int) drops the row at that index rather
                // than searching for an object.
                addresses.remove(position);
                notifyItemRemoved(position);//通知数据与界面重新绑定
                // Rebinding the rows after the removed one makes their listeners capture the
                // shifted positions.
                notifyItemRangeChanged(position, addresses.size());//通知数据与界面重新绑定
            } else {
                // A default update succeeded; the list was already changed when the box was
                // clicked.
                showToast("修改成功");
            }
        }

        @Override
        public void onStateChanged(int action) {
        }
    };

    /**
     * Passes release on to the presenter built in the constructor.
     */
    public void cancelRequests() {
        if (repository != null) {
            repository.release();
        }
    }

    /**
     * Goes with a default-flag request as its tag and holds what onFailed needs to undo the change
     * drawn early: the row, the requested flag and the row that was the default before.
     */
    private class AddressUpdateTag {
        private DeliveryBean bean;
        private int position;
        private boolean isDefault;
        private DeliveryBean previousDefault;

        AddressUpdateTag(DeliveryBean bean, int position, boolean isDefault) {
            this.bean = bean;
            this.position = position;
            this.isDefault = isDefault;
        }
    }
}
