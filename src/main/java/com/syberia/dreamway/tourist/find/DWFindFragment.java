/*
 * Hosts a tour list and a goods list as child fragments in one content container, and switches
 * between them with a radio group by hiding the old child and showing the new one in a
 * transaction. The tour list is created in initData and the goods list only on the first switch to
 * its tab. Both references and the selected tab index are written to the saved state and read back
 * in init. A rank icon opens one of two drop-down popups, and the chosen entry becomes a sort key
 * passed to the active list. mCurrentFragment and isTourShow are the shared state that keeps the
 * tab, the visible child and the sort target in step.
 */
package com.syberia.dreamway.tourist.find;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.CityBean;
import com.syberia.dreamway.tourist.fragment.ContentFragment;
import com.syberia.dreamway.utils.SelectPopupWindow;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

public class DWFindFragment extends BaseFragment{
    private final String TAG = "DWFindFragment";
    private RadioGroup rg_group;
    private ContentFragment mTourFragment;
    private ContentFragment mGoodsFragment;
    /**
     * The child currently shown. showFragment hides it before showing another, and
     * onSaveInstanceState compares it with mTourFragment to decide which tab index to save.
     */
    private Fragment mCurrentFragment;
    private ImageView mToRank;
    private View title_head;
    private PopupWindow mTourRankWindow;
    private PopupWindow mGoodsRankWindow;
    /**
     * Selects which list applyRank sends sort keys to. The radio listener sets it, and it starts
     * true to match the tour tab checked in initView.
     */
    private boolean isTourShow = true;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("DWFindFragmentonCreate");
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_dwfind;
    }

    @Override protected void initView(View rootView) {
        rg_group = (RadioGroup) rootView.findViewById(R.id.fragment_dwfind_rg_group);
        // Starts on the tour tab, matching the initial value of isTourShow.
        rg_group.check(R.id.fragment_dwfind_rb_tour);
        mToRank = (ImageView) rootView.findViewById(R.id.fragment_dwfind_iv_rank);
        title_head = rootView.findViewById(R.id.fragment_dwfind_rl_head);
    }

    @Override protected void init(View rootView, Bundle savedInstanceState) {
        // This runs only on recreation. The references are looked up under the keys written by
        // onSaveInstanceState, so initData's null check then skips creating a second tour list.
        if (savedInstanceState != null) {
            //Restore the child fragments after the activity was recreated
            FragmentManager fm = getChildFragmentManager();
            // getFragment throws when a saved key points to a fragment the manager no longer has.
            // The exception is printed, and the field stays null.
            try {
                mTourFragment = (ContentFragment) fm.getFragment(savedInstanceState, "mTourFragment");
                mGoodsFragment = (ContentFragment) fm.getFragment(savedInstanceState, "mGoodsFragment");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // 0 means tour and 1 means goods, as written by onSaveInstanceState. A missing key
            // reads as 0.
            int position = savedInstanceState.getInt("currentIndex");
            FragmentTransaction ft = fm.beginTransaction();
            switch (position) {
                case 0:
                    hide(mGoodsFragment, ft);
                    showFragment(mTourFragment);
                    break;
                case 1:
                    hide(mTourFragment, ft);
                    showFragment(mGoodsFragment);
                default:
                    break;
            }
            ft.commit();
        }
        super.init(rootView, savedInstanceState);
    }

    /**
     * Tolerates null because either child may be absent after restore, and the goods list exists
     * only if its tab was ever opened.
     */
    private void hide(Fragment fragment, FragmentTransaction ft) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getChildFragmentManager();
        if (mTourFragment != null) {
            fm.putFragment(outState, "mTourFragment", mTourFragment);
        }
        if (mGoodsFragment != null) {
            fm.putFragment(outState, "mGoodsFragment", mGoodsFragment);
        }
        // Saves 0 only when the current child is the tour list, and 1 in every other case.
        outState.putInt("currentIndex", mCurrentFragment == mTourFragment ? 0 : 1);
    }

    /**
     * Creates and shows the tour list only when restoration did not supply one, then builds the
     * rank popups. The goods list is never created here.
     */
    @Override protected void initData() {
        if (mTourFragment == null) {
            // The tour list gets mode "1,2"; the goods tab later uses "3".
            mTourFragment = ContentFragment.newInstanceWithMode("1,2");
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.fragment_dwfind_fl_content, mTourFragment);
            fragmentTransaction.show(mTourFragment);
            fragmentTransaction.commit();
            mCurrentFragment = mTourFragment;
        }
        // Safe to reach on every call, because each popup builder returns early once its window
        // exists.
        initRankPopups();
    }

    private void initRankPopups() {
        initTourRankPopup();
        initGoodsRankPopup();
    }

    /**
     * Builds the goods sort popup once, with three entries and only the first flagged true.
     * Positions 0, 1 and 2 map to the keys iddesc, pricetohigh and pricetolow; any other position
     * does nothing.
     */
    private void initGoodsRankPopup() {
        if (mGoodsRankWindow == null) {
            ArrayList<CityBean> items = new ArrayList<>();
            items.add(new CityBean("最新更新", true));
            items.add(new CityBean("价格由低到高", false));
            items.add(new CityBean("价格由高到低", false));
            mGoodsRankWindow =
                new SelectPopupWindow(getActivity(), items, new SelectPopupWindow.SelectListener() {
                    @Override public void onItemSelected(SelectPopupWindow pop, int position, String name) {
                        switch (position) {
                            case 0:
                                applyRank("iddesc");
                                break;
                            case 1:
                                applyRank("pricetohigh");
                                break;
                            case 2:
                                applyRank("pricetolow");
                                break;
                            default:
                                break;
                        }
                    }
                });
            mGoodsRankWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Dismissal puts back the unselected rank icon that the click handler swapped out.
            mGoodsRankWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    mToRank.setImageResource(R.drawable.icon_find_rank_unselected);
                }
            });
        }
    }

    /**
     * Uses the same entries and key mapping as the goods popup, but builds a separate window for
     * the tour list.
     */
    private void initTourRankPopup() {
        if (mTourRankWindow == null) {
            ArrayList<CityBean> items = new ArrayList<>();
            items.add(new CityBean("最新更新", true));
            items.add(new CityBean("价格由低到高", false));
            items.add(new CityBean("价格由高到低", false));
            mTourRankWindow =
                new SelectPopupWindow(getActivity(), items, new SelectPopupWindow.SelectListener() {
                    @Override public void onItemSelected(SelectPopupWindow pop, int position, String name) {
                        switch (position) {
                            case 0:
                                applyRank("iddesc");
                                break;
                            case 1:
                                applyRank("pricetohigh");
                                break;
                            case 2:
                                applyRank("pricetolow");
                                break;
                            default:
                                break;
                        }
                    }
                });
            mTourRankWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mTourRankWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    mToRank.setImageResource(R.drawable.icon_find_rank_unselected);
                }
            });
        }

    }

    /**
     * The target is chosen by isTourShow, not by mCurrentFragment. For example, picking the second
     * entry while the goods tab is active calls mGoodsFragment.setSortOrder("pricetohigh").
     */
    private void applyRank(String rank) {
        if (isTourShow) {
            mTourFragment.setSortOrder(rank);
        } else {
            mGoodsFragment.setSortOrder(rank);
        }
    }

    @Override protected void initEvent(View rootView) {
        // The tour tab shows the existing tour list. Any other checked id is treated as the goods
        // tab.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_dwfind_rb_tour) {
                    isTourShow = true;
                    showFragment(mTourFragment);
                } else {
                    // The goods list is only created on the first switch to its tab. It is added
                    // with the previous current fragment hidden in the same transaction.
                    if (mGoodsFragment == null) {
                        mGoodsFragment = ContentFragment.newInstanceWithMode("3");
                        FragmentManager fm = getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.add(R.id.fragment_dwfind_fl_content, mGoodsFragment);
                        fragmentTransaction.show(mGoodsFragment);
                        fragmentTransaction.hide(mCurrentFragment);
                        fragmentTransaction.commit();
                        mCurrentFragment = mGoodsFragment;
                    } else {
                        showFragment(mGoodsFragment);
                    }
                    // Set after the goods list is shown, so from here on applyRank targets it.
                    isTourShow = false;
                }
            }
        });
        mToRank.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mToRank.setImageResource(R.drawable.icon_find_rank_selected);
                // The popup is chosen by whether the tour list is hidden rather than by
                // isTourShow. The two agree because every tab switch hides the outgoing child.
                if (mTourFragment.isHidden()) {
                    mGoodsRankWindow.showAsDropDown(title_head);
                } else {
                    mTourRankWindow.showAsDropDown(title_head);
                }
            }
        });
    }

    /**
     * Hides the previous current fragment and shows fragment in one transaction, then records it
     * as current.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // On the restore path mCurrentFragment is still null when init calls this method, so there
        // is nothing to hide.
        if (mCurrentFragment != null) {
            fragmentTransaction.hide(mCurrentFragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        // Recorded only after the commit is queued, so the next switch hides this child.
        mCurrentFragment = fragment;
    }

    @Override public void onDestroy() {
        LogUtil.debug("DWFindFragment:onDestroy");
        super.onDestroy();
    }
}
