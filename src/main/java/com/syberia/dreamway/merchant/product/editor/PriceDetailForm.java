/*
 * Binds a price-detail editing form inside a given root view and collects what the merchant enters
 * into a PriceDetail. The constructor looks up the views and registers this object as their click
 * listener. Clicks open picker activities under distinct request codes, or a date dialog, and the
 * host must forward its onActivityResult here so the results update the fields and the state the
 * methods share: category ages and prices, monetary unit, dates, weekdays, start and limit times.
 * setPriceDetail fills the form from an existing PriceDetail, and getFinalPrice checks the form
 * and hands a new PriceDetail, or null, to a callback. The genTuan flag, fixed at construction,
 * decides which optional views exist and makes the per-category price block the visible one.
 */
package com.syberia.dreamway.merchant.product.editor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.product.activities.first.CountrySelectActivity;
import com.syberia.dreamway.merchant.product.activities.third.PriceDecisionActivity;
import com.syberia.dreamway.merchant.product.activities.third.SelectDateActivity;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.dialog.ChooseDialog;
import com.torsanor.afccutil.dialog.SingleChooseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Plain helper object rather than a View; it is the single OnClickListener for every clickable row
 * it binds, and dispatches on the view id.
 */
public class PriceDetailForm implements View.OnClickListener {
    private final String TAG = "PriceUiUtil";
    /**
     * Ten consecutive request codes starting at 0x9F; onActivityResult matches results by these
     * codes alone, so they must not collide with other request codes the host forwards here.
     */
    private final int REQUEST_ADULT = 0x9F;
    private final int REQUEST_CHILD = REQUEST_ADULT + 1;
    private final int REQUEST_BABY = REQUEST_ADULT + 2;
    private final int REQUEST_DATES = REQUEST_ADULT + 3;
    private final int REQUEST_PRICE_UNIT = REQUEST_ADULT + 4;
    private final int REQUEST_PRODUCT_UNIT = REQUEST_ADULT + 5;
    private final int REQUEST_MODE = REQUEST_ADULT + 6;
    private final int REQUEST_DAY_IN_WEEK = REQUEST_ADULT + 7;
    private final int REQUEST_ACCOMMODATION = REQUEST_ADULT + 8;
    private final int REQUEST_DEPOSIT = REQUEST_ADULT + 9;
    /**
     * Selectors passed to showDatePicker and captured by the dialog listener to decide which time
     * field the chosen day updates.
     */
    private final int DATE_TYPE_START = 1;
    private final int DATE_TYPE_LIMIT = 2;
    /**
     * Category selectors for openPriceDecision; each also picks the request code and the
     * value_type extra sent to the price editor.
     */
    private final int PRICE_TYPE_ADULT = 1;
    private final int PRICE_TYPE_CHILD = 2;
    private final int PRICE_TYPE_BABY = 3;

    /**
     * Only one of these two blocks is visible at a time; setProductUnit switches between them.
     */
    private View normalLayout;
    private View specialLayout;
    /**
     * danjianchaEdit and danjianchaLayout are looked up only when genTuan is true and stay null
     * otherwise; the divider is looked up in both modes.
     */
    private View danjianchaLayout;
    private View danjianchaDivider;

    /**
     * nameEdit and accommodationView exist only in genTuan mode, normalPriceEdit and
     * normalPeerPriceEdit only outside it; the rest are always looked up.
     */
    private RequiredEditView nameEdit;
    private EditText danjianchaEdit;
    private RequiredEditView maxNumEdit;
    private RequiredEditView minNumEdit;
    private RequiredEditView daysBeforeEdit;
    private RequiredEditView repertoryEdit;
    private RequiredEditView normalPriceEdit;
    private RequiredEditView normalPeerPriceEdit;
    private RequiredTitleView unitView;
    private RequiredTitleView productUnitView;
    private RequiredTitleView accommodationView;
    private RequiredTitleView adultView;
    private RequiredTitleView childView;
    private RequiredTitleView babyView;
    private RequiredTitleView startTimeView;
    private RequiredTitleView limitTimeView;
    private RequiredTitleView modeView;
    private RequiredTitleView selectDateView;
    private RequiredTitleView payRatioView;

    /**
     * Per-category values last returned by the price editor or loaded by setPriceDetail; any may
     * be null, and they are sent back to the editor so it reopens prefilled.
     */
    private String adultStartAge;
    private String adultLimitAge;
    private String adultPrice;
    private String adultPeerPrice;

    private String childStartAge;
    private String childLimitAge;
    private String childPrice;
    private String childPeerPrice;

    private String babyStartAge;
    private String babyLimitAge;
    private String babyPrice;
    private String babyPeerPrice;

    /**
     * Monetary unit from the unit picker; its symbol prefixes every category price shown, so the
     * category price rows need it before they can be drawn.
     */
    private PriceBean monetaryUnit;
    /**
     * Specific dates in epoch milliseconds; starts empty, and may become null when the start date
     * moves past the limit or the date picker returns nothing.
     */
    private long[] dates = new long[0];
    private ArrayList<String> dayInWeek;
    /**
     * Epoch milliseconds, 0 meaning not chosen; limitTime holds the last millisecond of the chosen
     * limit day, not its midnight.
     */
    private long startTime;
    private long limitTime;

    /**
     * The detail loaded by setPriceDetail; it guards against reloading and supplies the id and the
     * daysBefore marker when a new detail is built.
     */
    private PriceDetail priceDetail;

    private BaseActivity activity;
    private Fragment fragment;
    private boolean genTuan;

    /**
     * Loads only when nothing has been loaded yet or force is true, and only for a non-null
     * detail, so repeated calls without force do not overwrite what the merchant has since edited.
     */
    public void setPriceDetail(PriceDetail priceDetail, boolean force) {
        if ((this.priceDetail == null || force) && priceDetail != null) {
            this.priceDetail = priceDetail;
            if (genTuan)nameEdit.setText(priceDetail.getName());
            productUnitView.setContentText(priceDetail.getProductUnit());
            // Besides setting the text, setProductUnit chooses which price block is visible for
            // this unit.
            setProductUnit(priceDetail.getProductUnit());
            maxNumEdit.setText(priceDetail.getMaxNum());
            minNumEdit.setText(priceDetail.getMinNum());
            daysBeforeEdit.setText(priceDetail.getDaysBefore());
            repertoryEdit.setText(priceDetail.getRepertoryNum());
            startTime = priceDetail.getStartTime();
            limitTime = priceDetail.getLimitTime();
            startTimeView.setContentText(DateUtils.formatTime(activity.getString(R.string.date_format),
                    priceDetail.getStartTime()));
            // The limit is shown only when it is not before the start; for example a start of a
            // midnight and a limit of 0 skip the limit text.
            if (limitTime >= startTime) limitTimeView.setContentText(DateUtils.formatTime(activity.getString(R.string.date_format),
                    priceDetail.getLimitTime()));
            dates = priceDetail.getDates();
            dayInWeek = priceDetail.getDayInWeek();

            String mode = priceDetail.getMode();
            if (mode != null) {
                modeView.setContentText(mode);
                // The mode picks the date summary: options 0, 2 and 3 show a fixed label, option 1
                // the weekday list, option 4 the formatted specific dates; other modes leave the
                // summary as it was.
                if (AppConstants.SEND_CYCLE_OPTIONS[0].equals(mode))
                    selectDateView.setContentText("每天");
                else if (AppConstants.SEND_CYCLE_OPTIONS[2].equals(mode))
                    selectDateView.setContentText("单号");
                else if (AppConstants.SEND_CYCLE_OPTIONS[3].equals(mode))
                    selectDateView.setContentText("双号");
                else if (AppConstants.SEND_CYCLE_OPTIONS[1].equals(mode)) {
                    if (dayInWeek != null)
                        selectDateView.setContentText(dayInWeek.toString());
                } else if (AppConstants.SEND_CYCLE_OPTIONS[4].equals(mode))
                    selectDateView.setContentText(DateUtils.formatDates(activity
                            .getString(R.string.date_format), dates).toString());
            }

            // Copies every category value into the fields so that the price editor later reopens
            // with them and buildPriceDetail can send them back.
            adultStartAge = priceDetail.getAdultStartAge();
            adultLimitAge = priceDetail.getAdultLimitAge();
            adultPrice = priceDetail.getAdultPrice();
            adultPeerPrice = priceDetail.getAdultPeerPrice();
            childStartAge = priceDetail.getChildStartAge();
            childLimitAge = priceDetail.getChildLimitAge();
            childPrice = priceDetail.getChildPrice();
            childPeerPrice = priceDetail.getChildPeerPrice();
            babyStartAge = priceDetail.getBabyStartAge();
            babyLimitAge = priceDetail.getBabyLimitAge();
            babyPrice = priceDetail.getBabyPrice();
            babyPeerPrice = priceDetail.getBabyPeerPrice();
            monetaryUnit = priceDetail.getMonetaryUnit();
            LogUtil.verbose(TAG, "initView : " + monetaryUnit);
            // Prices are drawn only when a monetary unit is known, because the symbol is part of
            // the shown text.
            if (monetaryUnit != null) {
                unitView.setContentText(monetaryUnit.getName());
                if (genTuan) {
                    setPriceText(adultView, monetaryUnit.getSymbol(), priceDetail.getAdultPrice(), priceDetail.getAdultPeerPrice());
                    setPriceText(childView, monetaryUnit.getSymbol(), priceDetail.getChildPrice(), priceDetail.getChildPeerPrice());
                    setPriceText(babyView, monetaryUnit.getSymbol(), priceDetail.getBabyPrice(), priceDetail.getBabyPeerPrice());
                }else if ("/人".equals(priceDetail.getProductUnit())) {
                    setPriceText(adultView, monetaryUnit.getSymbol(), priceDetail.getAdultPrice(), priceDetail.getAdultPeerPrice());
                    setPriceText(childView, monetaryUnit.getSymbol(), priceDetail.getChildPrice(), priceDetail.getChildPeerPrice());
                    setPriceText(babyView, monetaryUnit.getSymbol(), priceDetail.getBabyPrice(), priceDetail.getBabyPeerPrice());
                } else {
                    normalPriceEdit.setText(priceDetail.getAdultPrice());
                    normalPeerPriceEdit.setText(priceDetail.getAdultPeerPrice());
                }
            }
            if (genTuan) {
                // Only the value "有住宿" reveals the danjiancha input and fills it; any other value
                // hides and clears that input, and a null value leaves the accommodation text
                // unchanged.
                if ("有住宿".equals(priceDetail.getZushu())) {
                    accommodationView.setContentText(priceDetail.getZushu());
                    setDanjianchaHidden(false);
                    danjianchaEdit.setText(priceDetail.getDanjiancha());
                }else {
                    setDanjianchaHidden(true);
                    if (priceDetail.getZushu() != null) {
                        accommodationView.setContentText(priceDetail.getZushu());
                    }
                }
            }
            if (priceDetail.getPayratio() != null) {
                payRatioView.setContentText(priceDetail.getPayratio());
            }
        }
    }

    /**
     * Hiding also empties danjianchaEdit, so a hidden value does not reappear when the row is
     * shown again. Every caller is reached only in genTuan mode, where these views exist.
     */
    private void setDanjianchaHidden(boolean hidden) {
        if (hidden) {
            danjianchaEdit.setText("");
            danjianchaLayout.setVisibility(View.GONE);
            danjianchaDivider.setVisibility(View.GONE);
        } else {
            danjianchaLayout.setVisibility(View.VISIBLE);
            danjianchaDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a fragment, pickers are started from the activity, so the activity receives their
     * results.
     */
    public PriceDetailForm(View mRootView, BaseActivity mActivity, boolean genTuan) {
        this(mRootView, mActivity, null, genTuan);
    }

    /**
     * When a fragment is given, pickers start through it and its onActivityResult receives the
     * results; either way the host forwards them here. Views are looked up before listeners are
     * bound because binding needs them.
     */
    public PriceDetailForm(View mRootView, BaseActivity mActivity,
                           Fragment mFragment, boolean genTuan) {
        activity = mActivity;
        fragment = mFragment;
        this.genTuan = genTuan;

        initViews(mRootView);
        bindListeners();
    }

    /**
     * In genTuan mode it fetches the name, accommodation and danjiancha views and shows the
     * special block; otherwise it hides the name and accommodation rows and fetches the
     * single-price inputs. The views both modes share are fetched afterwards.
     */
    private void initViews(View root) {
        if (genTuan) {
            nameEdit = (RequiredEditView) root.findViewById(R.id.activity_price_detail_ev_price_name);
            accommodationView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_accommodation);
            root.findViewById(R.id.part_price_detail_ll_special).setVisibility(View.VISIBLE);
            danjianchaEdit = (EditText) root.findViewById(R.id.activity_price_detail_et_danjiancha);
            danjianchaLayout = root.findViewById(R.id.activity_price_detail_ll_danjiancha);
        } else {
            root.findViewById(R.id.activity_price_detail_ll_price_name).setVisibility(View.GONE);
            root.findViewById(R.id.part_price_detail_ll_accommodation).setVisibility(View.GONE);
            normalPriceEdit = (RequiredEditView) root.findViewById(R.id.part_price_detail_ev_normal);
            normalPeerPriceEdit = (RequiredEditView) root.findViewById(R.id.part_price_detail_ev_normal_peer);
        }
        normalLayout = root.findViewById(R.id.part_price_detail_ll_normal);
        specialLayout = root.findViewById(R.id.part_price_detail_ll_special);
        danjianchaDivider = root.findViewById(R.id.activity_price_detail_v_danjianca_divider);
        payRatioView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_dingjin);
        unitView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_unit);
        productUnitView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_product_unit);
        adultView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_adult);
        startTimeView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_start_time);
        limitTimeView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_limit_time);
        modeView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_mode);
        selectDateView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_select_date);
        childView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_child);
        babyView = (RequiredTitleView) root.findViewById(R.id.activity_price_detail_tv_baby);
        maxNumEdit = (RequiredEditView) root.findViewById(R.id.activity_price_detail_ev_max_num);
        minNumEdit = (RequiredEditView) root.findViewById(R.id.activity_price_detail_ev_min_num);
        daysBeforeEdit = (RequiredEditView) root.findViewById(R.id.activity_price_detail_ev_days_before);
        repertoryEdit = (RequiredEditView) root.findViewById(R.id.activity_price_detail_ev_repertory);
    }

    /**
     * The accommodation row is bound only in genTuan mode, where it was looked up; outside it that
     * field is null.
     */
    private void bindListeners() {
        productUnitView.setOnClickListener(this);
        unitView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        limitTimeView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        selectDateView.setOnClickListener(this);
        adultView.setOnClickListener(this);
        childView.setOnClickListener(this);
        babyView.setOnClickListener(this);
        payRatioView.setOnClickListener(this);
        if (genTuan) accommodationView.setOnClickListener(this);
    }

    /**
     * Removes focus from any text input before a picker or dialog opens; the null checks cover
     * inputs that exist in only one mode.
     */
    private void clearFocus() {
        if (nameEdit != null && nameEdit.hasFocus())
            nameEdit.clearFocus();
        if (danjianchaEdit != null && danjianchaEdit.hasFocus())
            danjianchaEdit.clearFocus();
        if (maxNumEdit.hasFocus())
            maxNumEdit.clearFocus();
        if (minNumEdit.hasFocus())
            minNumEdit.clearFocus();
        if (daysBeforeEdit.hasFocus())
            daysBeforeEdit.clearFocus();
        if (repertoryEdit.hasFocus())
            repertoryEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Runs before every click's action, including clicks whose action ends in a toast.
        clearFocus();
        switch (v.getId()) {
            case R.id.activity_price_detail_tv_product_unit:
                // CountrySelectActivity serves several lists, chosen by tag_type: 1 product unit,
                // 2 monetary unit, 3 mode, 4 weekdays, 8 deposit ratio, 9 accommodation.
                Intent intent = new Intent(activity, CountrySelectActivity.class);
                intent.putExtra("tag_type", 1);
                startPicker(intent, REQUEST_PRODUCT_UNIT);
                break;
            case R.id.activity_price_detail_tv_unit:
                intent = new Intent(activity, CountrySelectActivity.class);
                intent.putExtra("tag_type", 2);
                startPicker(intent, REQUEST_PRICE_UNIT);
                break;
            case R.id.activity_price_detail_tv_start_time:
                showDatePicker(DATE_TYPE_START);
                break;
            case R.id.activity_price_detail_tv_limit_time:
                showDatePicker(DATE_TYPE_LIMIT);
                break;
            case R.id.activity_price_detail_tv_mode:
                // The mode can be chosen only after a limit date is shown; otherwise the limit
                // row's hint is toasted.
                if (!TextUtils.isEmpty(limitTimeView.getText())) {
                    intent = new Intent(activity, CountrySelectActivity.class);
                    intent.putExtra("tag_type", 3);
                    startPicker(intent, REQUEST_MODE);
                } else showToast(limitTimeView.getHintText());
                break;
            case R.id.activity_price_detail_tv_select_date:
                // Date selection depends on the chosen mode: option 4 opens the calendar picker
                // with the start and limit times and any earlier dates, option 1 opens the weekday
                // list, and other modes only show a toast.
                if (!TextUtils.isEmpty(modeView.getText())) {
                    if (modeView.getText().equals(AppConstants.SEND_CYCLE_OPTIONS[4])) {
                        intent = new Intent(activity, SelectDateActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("end_time", limitTime);
                        if (dates != null && dates.length != 0)intent.putExtra("tag_select_date", dates);
                        startPicker(intent, REQUEST_DATES);
                    } else if (modeView.getText().equals(AppConstants.SEND_CYCLE_OPTIONS[1])) {
                        intent = new Intent(activity, CountrySelectActivity.class);
                        intent.putExtra("tag_type", 4);
                        startPicker(intent, REQUEST_DAY_IN_WEEK);
                    } else showToast(modeView.getText() + "无需选择日期");
                } else showToast(modeView.getHintText());
                break;
            case R.id.activity_price_detail_tv_adult:
                openPriceDecision(PRICE_TYPE_ADULT);
                break;
            case R.id.activity_price_detail_tv_child:
                openPriceDecision(PRICE_TYPE_CHILD);
                break;
            case R.id.activity_price_detail_tv_baby:
                openPriceDecision(PRICE_TYPE_BABY);
                break;
            case R.id.activity_price_detail_tv_accommodation:
                intent = new Intent(activity, CountrySelectActivity.class);
                intent.putExtra("tag_type", 9);
                startPicker(intent, REQUEST_ACCOMMODATION);
                break;
            case R.id.activity_price_detail_tv_dingjin:
                intent = new Intent(activity, CountrySelectActivity.class);
                intent.putExtra("tag_type", 8);
                startPicker(intent, REQUEST_DEPOSIT);
                break;
            default:
                break;
        }
    }

    /**
     * A limit date can be picked only after a start date is shown; otherwise the start row's hint
     * is toasted. The dialog opens on the stored time, or on today when none is set.
     */
    private void showDatePicker(final int date) {
        if (date == DATE_TYPE_START || (date == DATE_TYPE_LIMIT && !TextUtils.isEmpty(startTimeView.getText()))) {
            final Calendar calendar = Calendar.getInstance();
            // With no start time stored the calendar stays at the current date; for the limit it
            // falls back to the start time when no limit is stored.
            if (date == DATE_TYPE_START && startTime != 0) {
                calendar.setTimeInMillis(startTime);
            } else if (date == DATE_TYPE_LIMIT){
                if (limitTime != 0)calendar.setTimeInMillis(limitTime);
                else calendar.setTimeInMillis(startTime);
            }
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    switch (date) {
                        case DATE_TYPE_START:
                            // The chosen day at local midnight becomes the start time.
                            GregorianCalendar gre = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                            startTime = gre.getTimeInMillis();
                            startTimeView.setContentText(DateUtils.formatTime(
                                    activity.getString(R.string.date_format), gre.getTimeInMillis()));
                            // A start after the limit clears the limit, the specific dates and the
                            // weekdays; an unset limit of 0 makes this happen on every start
                            // choice until a limit is picked.
                            if (startTime > limitTime) {
                                limitTimeView.setContentText("");
                                limitTime = 0;
                                dates = null;
                                if (dayInWeek != null)dayInWeek.clear();
                            }
                            break;
                        case DATE_TYPE_LIMIT:
                            // The limit is the last millisecond of the chosen day
                            GregorianCalendar abgre = new GregorianCalendar(year, monthOfYear, dayOfMonth + 1);
                            // Midnight of the following day minus one millisecond; picking 5 March
                            // gives 6 March 00:00 minus 1 ms, 5 March 23:59:59.999. On a month's
                            // last day the lenient calendar rolls day 32 into the next month.
                            long abTimeInMillis = abgre.getTimeInMillis() - 1;
                            // A limit on the same day as the start passes, since the start's
                            // midnight is before the end of that day.
                            if (startTime <= abTimeInMillis) {
                                limitTime = abTimeInMillis;
                                limitTimeView.setContentText(DateUtils.formatTime(
                                        activity.getString(R.string.date_format), limitTime));
                            } else {
                                // A limit before the start is rejected: the limit is cleared and a
                                // toast is shown instead of keeping the old value.
                                limitTime = 0;
                                limitTimeView.setContentText("");
                                showToast("截止日期不能在开始日期之前");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else showToast(startTimeView.getHintText());
    }

    /**
     * Builds symbol, price, then the peer price with the symbol inside the brackets; for example
     * symbol "¥", price "100" and peer "90" give "¥100（¥90)".
     */
    private void setPriceText(RequiredTitleView view, String symbol, String price, String peerPrice) {
        LogUtil.verbose(TAG, symbol + price + "（" + symbol + peerPrice + ")");
        view.setContentText(symbol + price + "（" + symbol + peerPrice + ")");
    }


    /**
     * Both the product unit and the monetary unit must be chosen first, otherwise the missing
     * row's hint is toasted. The editor receives the unit, the product unit and the category's
     * current ages and prices, and the request code routes its result to the matching apply
     * method.
     */
    private void openPriceDecision(int type) {
        if (TextUtils.isEmpty(productUnitView.getText())) {
            showToast(productUnitView.getHintText());
        } else if (TextUtils.isEmpty(unitView.getText())) {
            showToast(unitView.getHintText());
        } else {
            Intent intent = new Intent(activity, PriceDecisionActivity.class);
            intent.putExtra("value_price_unit", monetaryUnit);
            intent.putExtra("value_product_unit", productUnitView.getText());
            switch (type) {
                case PRICE_TYPE_ADULT:
                    intent.putExtra("value_type", 1);
                    intent.putExtra("value_start_age", adultStartAge);
                    intent.putExtra("value_abort_age", adultLimitAge);
                    intent.putExtra("value_price", adultPrice);
                    intent.putExtra("value_price_peer", adultPeerPrice);
                    startPicker(intent, REQUEST_ADULT);
                    break;
                case PRICE_TYPE_CHILD:
                    intent.putExtra("value_type", 2);
                    intent.putExtra("value_start_age", childStartAge);
                    intent.putExtra("value_abort_age", childLimitAge);
                    intent.putExtra("value_price", childPrice);
                    intent.putExtra("value_price_peer", childPeerPrice);
                    startPicker(intent, REQUEST_CHILD);
                    break;
                case PRICE_TYPE_BABY:
                    intent.putExtra("value_type", 3);
                    intent.putExtra("value_start_age", babyStartAge);
                    intent.putExtra("value_abort_age", babyLimitAge);
                    intent.putExtra("value_price", babyPrice);
                    intent.putExtra("value_price_peer", babyPeerPrice);
                    startPicker(intent, REQUEST_BABY);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Short toast shown against the host activity.
     */
    private void showToast(String string) {
        ToastUtil.showShort(activity, string);
    }

    /**
     * Routes through the fragment when one was given so the result reaches the fragment; otherwise
     * through the activity.
     */
    private void startPicker(Intent intent, int requestCode) {
        if (fragment == null) activity.startActivityForResult(intent, requestCode);
        else fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Each branch needs its request code, RESULT_OK and a non-null Intent; any other combination,
     * including unrelated request codes, falls through and changes nothing, so the host can
     * forward every result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing Intent leaves the form untouched.
        if (requestCode == REQUEST_PRICE_UNIT && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns the chosen unit as a Parcelable under "priceList".
            monetaryUnit = data.getParcelableExtra("priceList");
            setPriceUnit(monetaryUnit);
        } else if (requestCode == REQUEST_ADULT && resultCode == Activity.RESULT_OK && data != null) {
            applyAdultResult(data);
        } else if (requestCode == REQUEST_CHILD && resultCode == Activity.RESULT_OK && data != null) {
            applyChildResult(data);
        } else if (requestCode == REQUEST_BABY && resultCode == Activity.RESULT_OK && data != null) {
            applyBabyResult(data);
        } else if (requestCode == REQUEST_DATES && resultCode == Activity.RESULT_OK
                && data != null) {
            applyDatesResult(data);
        } else if (requestCode == REQUEST_PRODUCT_UNIT && resultCode == Activity.RESULT_OK && data != null) {
            // The product unit comes back as a plain string under "unitList".
            String unitList = data.getStringExtra("unitList");
            setProductUnit(unitList);
        } else if (requestCode == REQUEST_MODE && resultCode == Activity.RESULT_OK && data != null) {
            applyModeResult(data);
        } else if (requestCode == REQUEST_DAY_IN_WEEK && resultCode == Activity.RESULT_OK && data != null) {
            applyDayInWeekResult(data);
        }else if (requestCode == REQUEST_ACCOMMODATION && resultCode == Activity.RESULT_OK && data != null) {
            applyAccommodationResult(data);
        } else if (requestCode == REQUEST_DEPOSIT && resultCode == Activity.RESULT_OK && data != null) {
            applyDepositResult(data);
        }
    }

    /**
     * Receives the built detail, or null when the merchant leaves the main price empty and agrees
     * to discard it.
     */
    public interface PriceDetailCallback {
        void onResult(PriceDetail priceDetail);
    }

    /**
     * Uses the same genTuan or "/人" test as setProductUnit to decide whether the adult row or the
     * single price is required. With an empty required price, doCheck asks for confirmation first;
     * without it the callback gets null at once. A zero stock or zero maximum shows a message and
     * never calls back.
     */
    public void getFinalPrice(boolean doCheck, PriceDetailCallback back) {
        if (genTuan || "/人".equals(productUnitView.getText())) {
            LogUtil.verbose(TAG, "getFinalPrice: 特殊");
            if (TextUtils.isEmpty(adultView.getText())) {
                LogUtil.verbose(TAG, "getFinalPrice: 特殊" + adultView.getText());
                if (doCheck)confirmDiscard(back, true);
                else invokeCallback(back, null);
                return;
            }
        } else {
            LogUtil.verbose(TAG, "getFinalPrice: not特殊" + normalPriceEdit);
            if (TextUtils.isEmpty(normalPriceEdit.getText())) {
                LogUtil.verbose(TAG, "getFinalPrice: 特殊" + normalPriceEdit.getText());
                if (doCheck)confirmDiscard(back, false);
                else invokeCallback(back, null);
                return;
            }
        }
        // Compared as exact strings, so "0" is rejected while "00" or "0.0" passes to the build
        // step.
        if ("0".equals(repertoryEdit.getText())) {
            showMessage("库存数不能为 0");
            return;
        }
        if ("0".equals(maxNumEdit.getText())) {
            showMessage("最多预定人数不能为 0");
            return;
        }
        buildPriceDetail(back);
    }

    /**
     * Informational dialog with no listener; dismissing it leaves the form open for correction.
     */
    private void showMessage(String message) {
        DialogHelper.getInstance().createSingleChooseDialog(message, (Context) activity,
                R.layout.dialog_single_choose, (SingleChooseDialog.OnSingleChooseListener) null).show();
    }

    /**
     * Tolerates a null callback, which buildPriceDetail does not: back must not be null when the
     * form is filled.
     */
    private void invokeCallback(PriceDetailCallback back, PriceDetail priceDetail) {
        if (back != null)back.onResult(priceDetail);
    }

    /**
     * Builds a new PriceDetail from the current views and fields on every call instead of changing
     * the loaded one. Empty text inputs are left unset rather than stored as empty strings.
     */
    private void buildPriceDetail(PriceDetailCallback back) {
        PriceDetail priceDetail = new PriceDetail();
        // The tour type comes from the shared ProductUploadBean, so that tour must exist before a
        // price is built.
        if (ProductUploadBean.getTour().getType() != null)
            priceDetail.setTourType(ProductUploadBean.getTour().getType().getOthers());

        if (!TextUtils.isEmpty(productUnitView.getText()))
            priceDetail.setProductUnit(productUnitView.getText());

        if (genTuan) {
            if (!TextUtils.isEmpty(nameEdit.getText()))
                priceDetail.setName(nameEdit.getText());
            // genTuan mode stores all category values and the accommodation text; danjiancha is
            // stored only for "有住宿".
            fillPriceAges(priceDetail);
            priceDetail.setZushu(accommodationView.getText());
            if ("有住宿".equals(accommodationView.getText()))
                priceDetail.setDanjiancha(danjianchaEdit.getText().toString());
        }else if ("/人".equals(productUnitView.getText())) {
            fillPriceAges(priceDetail);
        } else {
            // Outside the per-category modes only the adult price fields are filled, from the
            // single-price inputs.
            if (!TextUtils.isEmpty(normalPriceEdit.getText())) priceDetail.setAdultPrice(normalPriceEdit.getText());
            if (!TextUtils.isEmpty(normalPeerPriceEdit.getText())) priceDetail.setAdultPeerPrice(normalPeerPriceEdit.getText());
        }
        priceDetail.setMonetaryUnit(monetaryUnit);
        priceDetail.setStartTime(startTime);
        priceDetail.setLimitTime(limitTime);

        if (!TextUtils.isEmpty(modeView.getText()))
            priceDetail.setMode(modeView.getText());
        // Keep only the selected dates that fall between the start time and the limit time
        if (dates != null && dates.length != 0){
            ArrayList<Long> temp = new ArrayList<>();
            // limitTime is already the end of its day, so a date kept here lies on or before the
            // limit day. If limitTime is 0, no date after the epoch is kept.
            for (long d:dates){
                if (d >= startTime && d <= limitTime)temp.add(d);
            }
            // The filtered array also replaces the field. Example: start 1 March 00:00, limit 10
            // March 23:59:59.999, dates {5 March, 12 March} leave {5 March}.
            dates = new long[temp.size()];
            for (int i = 0;i < temp.size(); i++){
                dates[i] = temp.get(i);
            }
        }
        // The dates passed on may be null or empty, and the weekdays may be null.
        priceDetail.setDates(dates);
        priceDetail.setDayInWeek(dayInWeek);

        if (!TextUtils.isEmpty(maxNumEdit.getText()))
            priceDetail.setMaxNum(maxNumEdit.getText());
        if (!TextUtils.isEmpty(minNumEdit.getText()))
            priceDetail.setMinNum(minNumEdit.getText());
        if (!TextUtils.isEmpty(repertoryEdit.getText()))
            priceDetail.setRepertoryNum(repertoryEdit.getText());
        // An empty input is sent as a single space when the loaded detail had a value, so an
        // erased value is sent differently from one never set, which stays null.
        if (!TextUtils.isEmpty(daysBeforeEdit.getText())) {
            priceDetail.setDaysBefore(daysBeforeEdit.getText());
        } else
            priceDetail.setDaysBefore(this.priceDetail != null &&
                    this.priceDetail.getDaysBefore() != null ? " " : null);
        if (!TextUtils.isEmpty(payRatioView.getText()))
            priceDetail.setPayratio(payRatioView.getText());

        // The loaded detail's id is reused; otherwise, for a tour whose type others value is "2"
        // and whose saved tour already has price details, the first saved detail's id is taken.
        if (this.priceDetail != null && !TextUtils.isEmpty(this.priceDetail.getId()))
            priceDetail.setId(this.priceDetail.getId());
        else if (ProductUploadBean.getTour().getType() != null &&
                "2".equals(ProductUploadBean.getTour().getType().getOthers())
                && SavePresenter.savedTour.getPriceDetails() != null
                && SavePresenter.savedTour.getPriceDetails().size() > 0)
            priceDetail.setId(SavePresenter.savedTour.getPriceDetails().get(0).getId());
        // Called directly, without the null check in invokeCallback.
        back.onResult(priceDetail);
    }

    /**
     * The message depends on the tour type and on whether the per-category rows are in use. Only
     * the right-hand choice reports null; the other choice closes the dialog and leaves the form
     * as it is, with no callback.
     */
    private void confirmDiscard(final PriceDetailCallback back, boolean special) {
        String alertString = "如果不编辑成人价格，将不会保存价格信息";
        if (ProductUploadBean.getTour().getType() != null
                && "2".equals(ProductUploadBean.getTour().getType().others) && !special)
            alertString = "如果不编辑外卖价，将不会保存价格信息";
        DialogHelper.getInstance().createChooseDialog(alertString, activity, R.layout.dialog_choose, new ChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(ChooseDialog dialog, boolean right) {
                if (right)back.onResult(null);
            }
        }).show();
    }

    /**
     * Copies all twelve category fields as they are, nulls included, so categories never edited
     * are sent as null.
     */
    private void fillPriceAges(PriceDetail priceDetail) {
        priceDetail.setAdultStartAge(adultStartAge);
        priceDetail.setAdultLimitAge(adultLimitAge);
        priceDetail.setAdultPrice(adultPrice);
        priceDetail.setAdultPeerPrice(adultPeerPrice);
        priceDetail.setChildStartAge(childStartAge);
        priceDetail.setChildLimitAge(childLimitAge);
        priceDetail.setChildPrice(childPrice);
        priceDetail.setChildPeerPrice(childPeerPrice);
        priceDetail.setBabyStartAge(babyStartAge);
        priceDetail.setBabyLimitAge(babyLimitAge);
        priceDetail.setBabyPrice(babyPrice);
        priceDetail.setBabyPeerPrice(babyPeerPrice);
    }

    /**
     * Stores the unit and redraws every category that has any price so the new symbol shows;
     * categories with both prices null stay as they are. A null unit is stored, and the views are
     * left unchanged.
     */
    private void setPriceUnit(PriceBean monetaryUnit) {
        this.monetaryUnit = monetaryUnit;
        if (monetaryUnit != null) {
            unitView.setContentText(monetaryUnit.getName());
            if (adultPrice != null || adultPeerPrice != null){
                setPriceText(adultView, monetaryUnit.getSymbol(), adultPrice, adultPeerPrice);
            }
            if (childPrice != null || childPeerPrice != null){
                setPriceText(childView, monetaryUnit.getSymbol(), childPrice, childPeerPrice);
            }
            if (babyPrice != null || babyPeerPrice != null){
                setPriceText(babyView, monetaryUnit.getSymbol(), babyPrice, babyPeerPrice);
            }
        }
    }

    /**
     * Replaces all four adult values with the editor's result, nulls included. The current symbol
     * is used; this path starts only after openPriceDecision has found a chosen unit.
     */
    private void applyAdultResult(Intent data) {
        adultStartAge = data.getStringExtra("value_start_age");
        adultLimitAge = data.getStringExtra("value_abort_age");
        adultPrice = data.getStringExtra("value_price");
        adultPeerPrice = data.getStringExtra("value_price_peer");
        setPriceText(adultView, monetaryUnit.getSymbol(), adultPrice, adultPeerPrice);
    }

    /**
     * Same as the adult result, for the child category and its row.
     */
    private void applyChildResult(Intent data) {
        childStartAge = data.getStringExtra("value_start_age");
        childLimitAge = data.getStringExtra("value_abort_age");
        childPrice = data.getStringExtra("value_price");
        childPeerPrice = data.getStringExtra("value_price_peer");
        setPriceText(childView, monetaryUnit.getSymbol(), childPrice, childPeerPrice);
    }

    /**
     * Same as the adult result, for the baby category and its row.
     */
    private void applyBabyResult(Intent data) {
        babyStartAge = data.getStringExtra("value_start_age");
        babyLimitAge = data.getStringExtra("value_abort_age");
        babyPrice = data.getStringExtra("value_price");
        babyPeerPrice = data.getStringExtra("value_price_peer");
        setPriceText(babyView, monetaryUnit.getSymbol(), babyPrice, babyPeerPrice);
    }

    /**
     * A result without dates sets the field to null and clears the summary; otherwise the summary
     * shows the formatted dates.
     */
    private void applyDatesResult(Intent data) {
        dates = data.getLongArrayExtra("tag_select_date");
        if (dates != null) {
            LogUtil.verbose(TAG, "setDates : " + Arrays.toString(dates));
            selectDateView.setContentText(DateUtils.formatDates(activity.getString(R.string.date_format), dates)
                    .toString());
        } else selectDateView.setContentText("");
    }

    /**
     * Visibility is only changed when it differs; genTuan mode or a "/人" unit shows the
     * per-category block, any other unit the single-price block.
     */
    private void setProductUnit(String unitList) {
        productUnitView.setContentText(unitList);
        if (genTuan || "/人".equals(unitList)) {
            if (specialLayout.getVisibility() != View.VISIBLE)specialLayout.setVisibility(View.VISIBLE);
            if (normalLayout.getVisibility() != View.GONE)normalLayout.setVisibility(View.GONE);
        } else {
            if (specialLayout.getVisibility() != View.GONE)specialLayout.setVisibility(View.GONE);
            if (normalLayout.getVisibility() != View.VISIBLE)normalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty mode is ignored. Options 0, 2 and 3 get their fixed label; any other mode clears
     * the summary, the weekdays and the specific dates so that they must be picked again under the
     * new mode.
     */
    private void applyModeResult(Intent data) {
        String groupMode = data.getStringExtra("group_mode");
        if (!TextUtils.isEmpty(groupMode)) {
            modeView.setContentText(groupMode);
            if (groupMode.equals(AppConstants.SEND_CYCLE_OPTIONS[0]))
                selectDateView.setContentText("每天");
            else if (groupMode.equals(AppConstants.SEND_CYCLE_OPTIONS[2]))
                selectDateView.setContentText("单号");
            else if (groupMode.equals(AppConstants.SEND_CYCLE_OPTIONS[3]))
                selectDateView.setContentText("双号");
            else {
                selectDateView.setContentText("");
                if (dayInWeek != null)dayInWeek.clear();
                dates = new long[0];
            }
        }
    }

    /**
     * A null list leaves the previous summary text in place but still replaces the field;
     * otherwise the list's toString form such as "[a, b]" is shown.
     */
    private void applyDayInWeekResult(Intent data) {
        dayInWeek = data.getStringArrayListExtra("day_in_week");
        if (dayInWeek != null)
            selectDateView.setContentText(dayInWeek.toString());
    }

    /**
     * Only "有住宿" shows the danjiancha input; any other non-null value hides and clears it. A null
     * result changes nothing.
     */
    private void applyAccommodationResult(Intent data) {
        String Zhusu = data.getStringExtra("zhu_su");
        if (Zhusu != null) {
            if (Zhusu.equals("有住宿")){
                setDanjianchaHidden(false);
            } else {
                setDanjianchaHidden(true);
            }
            accommodationView.setContentText(Zhusu);
        }
    }

    /**
     * A null deposit result leaves the previous text in place.
     */
    private void applyDepositResult(Intent data) {
        String dingJin = data.getStringExtra("ding_jin");
        if (dingJin != null) payRatioView.setContentText(dingJin);
    }
}
