/*
 * Full-screen popup that lists CityBean names for single choice. Tapping a row marks only that
 * bean selected, closes the popup and reports the position and name to the SelectListener. The
 * selection lives in the beans' own selected flags, so the list passed in is changed in place and
 * keeps its state between openings. selectPosition and clearSelection change that state from code
 * without calling the listener.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.CityBean;

import java.util.ArrayList;

/**
 * 功能描述:列表选择
 */
public class SelectPopupWindow extends PopupWindow {
    /**
     * Created in initList during construction, so selectPosition can be called right after the
     * constructor returns.
     */
    private SelectAdapter adapter;
    private SelectListener listener;

    public SelectPopupWindow(Context context, ArrayList<CityBean> checkBeans, SelectListener listener) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        this.listener = listener;
        View v = inflater.inflate(R.layout.pop_select_list, null);

        // Taps on the root view, outside anything that handles its own clicks, dismiss the popup.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup receive key events such as Back while it is shown.
        setFocusable(true);
        // Semi-transparent black, alpha 0x77, fills the full-screen window behind the list.
        setBackgroundDrawable(new ColorDrawable(0x77000000));
        initList(context, v, checkBeans);
    }

    public void selectPosition(final int position) {
        adapter.setSelectedPosition(position);
    }

    public void clearSelection() {
        // -1 is never a valid index, so setSelectedPosition clears every bean's flag.
        selectPosition(-1);
    }

    private void initList(final Context context, final View v, final ArrayList<CityBean> checkBeans) {
        ListView mList = (ListView) v.findViewById(R.id.pop_select_list_content);

        adapter = new SelectAdapter(context, checkBeans);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The beans are updated before dismissal and the callback, so the listener already
                // sees the new selection.
                adapter.setSelectedPosition(position);
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(SelectPopupWindow.this, position, adapter.getBean(position).getName());
                }
            }
        });
    }

    public interface SelectListener {
        void onItemSelected(final SelectPopupWindow pop, final int position, final String selectName);
    }

    private class SelectAdapter extends BaseAdapter {
        private ArrayList<CityBean> beans;

        private final LayoutInflater inflater;

        SelectAdapter(Context context, ArrayList<CityBean> checkBeans) {
            inflater = LayoutInflater.from(context);
            beans = checkBeans;
        }

        /**
         * Redraws only when something may change. A valid position whose bean is already selected
         * is skipped; any other value, including one out of range, sets each bean's flag to
         * whether its index equals position. Position 2 of 4 gives [F, F, T, F], while -1 or 4
         * gives all false.
         */
        public void setSelectedPosition(final int position) {
            if (position < 0 || position >= beans.size() || !beans.get(position).isSelected()) {
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setSelected(i == position);
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return getBean(i);
        }

        public CityBean getBean(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.item_pop_select, parent, false);
                holder = new ViewHolder();
                holder.checkView = view.findViewById(R.id.item_pop_select_iv_check);
                holder.nameView = (TextView) view.findViewById(R.id.item_pop_select_tv_text);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CityBean bean = beans.get(i);
            holder.nameView.setText(bean.getName());

            // Selected rows show the check icon and the highlight text color; other rows make the
            // icon INVISIBLE, which keeps its space, and use the default color.
            if (bean.isSelected()) {
                // Each setter runs only when the value differs, skipping redundant updates on
                // recycled rows.
                if (holder.checkView.getVisibility() != View.VISIBLE) {
                    holder.checkView.setVisibility(View.VISIBLE);
                }

                if (holder.nameView.getCurrentTextColor() != 0xff0fadff) {
                    holder.nameView.setTextColor(0xff0fadff);
                }
            } else {
                if (holder.checkView.getVisibility() != View.INVISIBLE) {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }

                if (holder.nameView.getCurrentTextColor() != 0xff323232) {
                    holder.nameView.setTextColor(0xff323232);
                }
            }

            return view;
        }

        class ViewHolder {
            private View checkView;
            private TextView nameView;
        }
    }
}
