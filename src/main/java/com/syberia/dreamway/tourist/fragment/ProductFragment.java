/*
 * Hosts a tab strip over a ViewPager of product lists, one ContentFragment per type, plus a
 * full-screen popup of radio buttons that jumps to a type. initAll fixes the order: initLoad
 * builds the popup and the inflater, then initData creates the types and the lists, whose buttons
 * fill that popup's flow layout, then initEvent wires the arrow that opens it. The button and
 * arrow handlers keep the popup, the tab strip and the pager in step, and sort changes are passed
 * down to every list.
 */
package com.syberia.dreamway.tourist.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.merchant.product.beans.PictureCheck;
import com.syberia.dreamway.tourist.find.adapter.CategoryPagerAdapter;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.views.FlowLayout;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseFragment {
    private final String logTag = "ProductFragment";
    /**
     * Argument key under which newInstance stores the value later used as each list's mode.
     */
    private static final String ARG_TBNAME = "param2";
    private String tbname;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * One list per entry of types, in the same order, so a pager position is also a type index.
     */
    private List<ContentFragment> fragments;
    private ImageView arrowView;
    private PopupWindow typePopup;
    private FlowLayout itemsLayout;
    private TextView totalTypeView;
    private List<PictureCheck> types;
    private View archerView;
    private LayoutInflater inflater;

    public static ProductFragment newInstance(String tbname) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TBNAME, tbname);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            tbname = arg.getString(ARG_TBNAME);
        }
        LogUtil.verbose(logTag+"onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tour;
    }

    @Override
    protected void initAll(View root) {
        // initLoad must run before initData: initContent inflates buttons with the inflater and
        // adds them to itemsLayout, and both are set only in initPopup.
        initLoad(root);
        initData();
        initEvent(root);
    }

    @Override
    protected void initView(View root) {
        archerView = root.findViewById(R.id.fragment_tour_v_archer);
        arrowView = (ImageView) root.findViewById(R.id.fragment_tour_iv_type_select);
        viewPager = ((ViewPager) root.findViewById(R.id.fragment_tour_vp_content));
        tabLayout = (TabLayout) root.findViewById(R.id.fragment_tour_tl_title);
        totalTypeView = (TextView) root.findViewById(R.id.fragment_tour_tv_total_type);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void initData() {
        initTypes();
    }

    private void initTypes() {
        // Six types with empty labels, the first marked checked; their count sets the number of
        // tabs, pages and popup buttons.
        types = new ArrayList<>();
        types.add(new PictureCheck("", true));
        types.add(new PictureCheck(""));
        types.add(new PictureCheck(""));
        types.add(new PictureCheck(""));
        types.add(new PictureCheck(""));
        types.add(new PictureCheck(""));
        initContent();
    }

    public void setSortOrder(String rank) {
        // Does nothing before initContent has built the lists; each list only stores the key.
        if (fragments != null) {
            for (ContentFragment frag : fragments) {
                frag.setSortOrder(rank);
            }
        }
    }

    private void initContent() {
        fragments = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            // Every list gets the same empty type and this fragment's tbname as its mode.
            ContentFragment frag = ContentFragment.newInstance("", tbname);
            fragments.add(frag);
        }
        // Uses the child fragment manager, so the lists are nested under this fragment.
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), fragments, types);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The total count is shown in totalTypeView, which is visible only while the popup is
        // open.
        totalTypeView.setText("" + types.size()+ "");
        for (int i = 0; i < types.size(); i++) {
            RadioButton mChild = (RadioButton) inflater.inflate(R.layout.item_type, itemsLayout, false);
            mChild.setText(types.get(i).getPath());
            // Copied to a final local so the click listener can capture the index.
            final int position = i;
            mChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a button moves the pager and the tab indicator to that position,
                    // then closes the popup.
                    viewPager.setCurrentItem(position);
                    tabLayout.setScrollPosition(position, 0, true);
                    typePopup.dismiss();
                }
            });
            itemsLayout.addView(mChild);
        }
    }

    @Override
    protected void initLoad(View root) {
        initPopup();
    }

    private void initPopup(){
        // Builds the popup once; later calls keep the existing one.
        if (typePopup == null) {
            inflater = LayoutInflater.from(getActivity());
            View typeView = inflater.inflate(R.layout.pop_types_select, null);
            // A tap on the popup's root view, outside its buttons, closes it.
            typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typePopup.dismiss();
                }
            });
            itemsLayout = (FlowLayout) typeView.findViewById(R.id.pop_types_select_fl_items);
            // Full-screen and focusable, with a translucent background drawn behind the content.
            typePopup = new PopupWindow(typeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            typePopup.setBackgroundDrawable(new ColorDrawable(0x77000000));
            // Every way of closing resets the arrow and hides the count.
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowView.setImageResource(R.drawable.arrow_down_gray);
                    totalTypeView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void initEvent(View root) {
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening shows the arrow rotated 180 degrees, checks the button matching the
                // current tab, shows the count and drops the popup below archerView.
                ViewUtils.setRotatedImage(getResources(), arrowView, R.drawable.arrow_down_gray, 180);
                itemsLayout.setCheckedPosition(tabLayout.getSelectedTabPosition());
                View childAt = itemsLayout.getChildAt(0);
                LogUtil.verbose(logTag,"isChildNull:"+childAt);
                totalTypeView.setVisibility(View.VISIBLE);
                typePopup.showAsDropDown(archerView);
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.verbose(logTag+":onDestroy");
        super.onDestroy();
    }
}
