/*
 * Converts a loaded ProductBean into the shared ProductUploadBean tour and keeps
 * SavePresenter.savedTour pointing at its back copy. submit resets the tour, copies basic text
 * fields, type, locations, pictures and price rows, then syncs once. Location names and currency
 * names come from asynchronous RestModel requests whose callbacks write into the same tour
 * objects, sync again and post a TourTypeBean so views refresh. The context stored by submit is
 * used for the network check, date formats and toasts; release cancels pending requests and drops
 * the context so later callbacks show no toast.
 */
package com.syberia.dreamway.merchant.product.editor;

import android.content.Context;
import android.text.TextUtils;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.DataCallback2;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.bean.UserMapResponse;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TourTypeBean;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.merchant.product.beans.PriceBean2;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.model.RestModel;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 〈上传商品类，包括解析及补充内容〉
 */
public class ProductUploader {
    /**
     * Created lazily by the first location or price request and shared by both, so release can
     * cancel every pending call through one object.
     */
    private RestModel loader;

    public void submit(ProductBean product, Context context) {
        // prepare
        this.context = context;
        // The tour is a shared singleton, so it is reset first to keep fields from a previously
        // edited product out of this upload.
        ProductUploadBean.resetTour();
        ProductUploadBean back = ProductUploadBean.getTour();
        // fill basic info
        back.setId(product.getId());
        back.setTitle(product.getTitle());
        back.setFeature(product.getFeature());
        back.setContents(product.getContents());
        back.setCostInclude(product.getCostinclude());
        back.setCostNoInclude(product.getCostnoinclude());
        // fill type info
        fillTypeInfo(product);
        // fill location info(operation of network may be needed)
        ArrayList<Category> departures = parseLocations(product.getStartline());
        // Only the first parsed location becomes the departure; any further matches in the start
        // line are still requested but dropped here.
        if (departures.size() != 0) {
            back.setDeparture(departures.get(0));
        }
        back.setDestination(parseLocations(product.getEndline()));
        // fill picture url list
        ArrayList<String> reals = new ArrayList<>();
        // Pictures are copied into a fresh list, so the tour holds its own list and a null source
        // leaves it empty rather than null.
        if (product.getPics() != null) reals.addAll(product.getPics());
        back.setPics(reals);
        back.setQuxiaoydxz(product.getQuxiaoydxz());
        // fill price info(operation of network may be needed)
        if (product.get_types() != null)
            fillPriceDetails(product.get_ofprice(), product.get_types().getMode());
        // update any views which could be affected by the modification above
        EventBusHelper.getInstance().post(new TourTypeBean());
        // Syncs the synchronous part now; the location and price callbacks sync again when their
        // names arrive.
        syncBackTour();
    }

    /**
     * Appends one PriceDetail per PriceBean2, then asks the server for currency names keyed by
     * each detail's symbol.
     */
    private void fillPriceDetails(List<PriceBean2> pricearr, String types) {
        ArrayList<PriceDetail> details = ProductUploadBean.getTour().getPriceDetails();
        // Guarantees a non-null list before the early return, so callers of getPriceDetails see an
        // empty list for a product without prices.
        if (details == null)
            ProductUploadBean.getTour().setPriceDetails((details = new ArrayList<>()));
        if (pricearr == null || pricearr.size() == 0) return;
        for (int i = 0; i < pricearr.size(); i++) {
            PriceBean2 prices = pricearr.get(i);
            PriceDetail detail = new PriceDetail();
            detail.setTourType(types);
            detail.setId(prices.getPriceid());
            // A ratio of "30" is stored as "30%".
            if (prices.getPayratio() != null) detail.setPayratio(prices.getPayratio() + "%");
            // Only the value "1" selects the accommodation label and copies the single-room
            // supplement; any other value, null included, gets the no-accommodation label.
            if ("1".equals(prices.getZushu())) {
                detail.setZushu("有住宿");
                detail.setDanjiancha(prices.getDanjiancha());
            } else {
                detail.setZushu("无住宿");
            }
            detail.setName(prices.getPricename());
            detail.setProductUnit(prices.getDanwei());
            if (prices.getStarttime() != null)
                detail.setStartTime(Long.parseLong(prices.getStarttime() + "000"));
            if (prices.getOvertime() != null)
                detail.setLimitTime(Long.parseLong(prices.getOvertime() + "000"));
            // fill group mode
            fillGroupMode(prices, detail);
            detail.setAdultStartAge(prices.getAgecrstart());
            detail.setAdultLimitAge(prices.getAgecrend());
            detail.setAdultPrice(prices.getAdult());
            detail.setAdultPeerPrice(prices.getAdulttx());
            detail.setChildStartAge(prices.getAgeetstart());
            detail.setChildLimitAge(prices.getAgeetend());
            detail.setChildPrice(prices.getChild());
            detail.setChildPeerPrice(prices.getChildtx());
            detail.setBabyStartAge(prices.getAgeyestart());
            detail.setBabyLimitAge(prices.getAgeyeend());
            detail.setBabyPrice(prices.getBaby());
            detail.setBabyPeerPrice(prices.getBabytx());
            if (prices.getMaxnum() != null) detail.setMaxNum(prices.getMaxnum());
            if (prices.getMinnum() != null) detail.setMinNum(prices.getMinnum());
            if (prices.getTqts() != null) detail.setDaysBefore(prices.getTqts());
            if (prices.getKcnum() != null) detail.setRepertoryNum(prices.getKcnum());
            PriceBean monetaryUnit = new PriceBean();
            monetaryUnit.setSymbol(prices.getUnit());
            detail.setMonetaryUnit(monetaryUnit);
            details.add(detail);
        }
        if (context != null && com.torsanor.afccutil.net.NetworkUtil.isNetworkAvailable(context)) {
            if (loader == null) loader = new RestModel();
            // The callback rereads the tour's list and fills the name of every detail whose symbol
            // is in the returned map; details with unknown symbols keep a symbol-only unit.
            loader.loadPriceConfig(new DataCallback2<String, UserMapResponse.NamedEntry>() {
                @Override
                public void onResult(Map<String, UserMapResponse.NamedEntry> data) {
                    ArrayList<PriceDetail> details = ProductUploadBean.getTour().getPriceDetails();
                    for (PriceDetail d : details) {
                        UserMapResponse.NamedEntry priceEntity = data.get(d.getMonetaryUnit().getSymbol());
                        if (priceEntity != null)
                            d.getMonetaryUnit().setName(priceEntity.getName());
                    }
                    syncBackTour();
                    EventBusHelper.getInstance().post(new TourTypeBean(1));
                }

                @Override
                public void onEmpty() {
                    showToast("价格单位获取失败");
                }
            });
        } else if (context != null) {
            // With no network the details stay without currency names and only the no-internet
            // message is shown.
            showToast(context.getString(R.string.net_no_internet));
        }
    }

    /**
     * Builds the mode label from the departure type plus a fixed suffix and looks it up in
     * AppConstants.SEND_CYCLE_OPTIONS; only indexes 1 and 4 parse the cycle string, other matches
     * just keep the label.
     */
    private void fillGroupMode(PriceBean2 prices, PriceDetail detail) {
        if (prices.getFatuantype() == null) return;
        detail.setMode(prices.getFatuantype() + "发团");
        for (int i = 0; i < AppConstants.SEND_CYCLE_OPTIONS.length; i++) {
            if (AppConstants.SEND_CYCLE_OPTIONS[i].equals(detail.getMode())) {
                // correct necessary information
                if (i == 1) {
                    String fatuanzouqi = prices.getFatuanzouqi();
                    if (fatuanzouqi == null) return;
                    // For index 1, "1,3,5" yields three weekday labels, each token prefixed with
                    // the weekday character; blank tokens such as the middle of "1,,3" are
                    // skipped.
                    String[] ds = fatuanzouqi.split(",");
                    ArrayList<String> dayInWeek = new ArrayList<>();
                    for (String str : ds) {
                        if (str.trim().length() == 0) continue;
                        dayInWeek.add("周" + str);
                    }
                    detail.setDayInWeek(dayInWeek);
                } else if (i == 4) {
                    ArrayList<String> dates = new ArrayList<>();
                    String fatuanzouqi = prices.getFatuanzouqi();
                    if (fatuanzouqi == null) return;
                    String[] ds = fatuanzouqi.split(",");
                    for (String str : ds) {
                        if (str.trim().length() == 0) continue;
                        dates.add(str);
                    }
                    // For index 4 the comma-separated date strings are parsed with the app's date
                    // format resource into an array of longs.
                    long[] longs = DateUtils.parseDates(context.getString(R.string.date_format), dates);
                    detail.setDates(longs);
                }
                break;
            }
        }
    }

    /**
     * A null text falls back to the generic network-failure string; nothing is shown once release
     * has cleared the context.
     */
    private void showToast(String text) {
        if (context != null)
            if (text != null) ToastUtil.showShort(context, text);
            else ToastUtil.showShort(context, context.getString(R.string.net_fail));
    }

    /**
     * Copies the product's mode title and mode into a new ProductTypeBean and retags any existing
     * price details with the mode, so type and price rows agree.
     */
    private void fillTypeInfo(ProductBean product) {
        ProductTypeBean type = new ProductTypeBean();
        ProductBean.ProductMode mode = product.get_types();
        if (mode != null) {
            type.setTitle(mode.getTitle());
            type.setOthers(mode.getMode());
            ArrayList<PriceDetail> details = ProductUploadBean.getTour().getPriceDetails();
            if (details != null && details.size() != 0) {
                for (PriceDetail de : details) {
                    de.setTourType(mode.getMode());
                }
            }
        }
        type.setId(product.getTypes());
        ProductUploadBean.getTour().setType(type);
    }

    /**
     * Each match of number-dash-optional number-dash-optional number becomes one Category whose
     * first field is the raw match and whose second field is filled later by a name lookup.
     */
    private ArrayList<Category> parseLocations(String destination) {
        ArrayList<Category> countries = new ArrayList<>();
        if (destination != null) {
            Pattern pattern = Pattern.compile("(\\d+)-(\\d*)-(\\d*)");
            Matcher matcher = pattern.matcher(destination);
            while (matcher.find()) {
                final String[] cityId = new String[3];
                // fill country
                final Category country = new Category();
                country.setClasssys0(matcher.group());
                countries.add(country);
                // fill cities(network operation needed, because only ids are known yet)
                StringBuilder query = new StringBuilder();
                // Ids are collected up to the first empty group, e.g. "12-34-" gives "12" and "34"
                // and the query "12,34"; the first group needs at least one digit, so the trailing
                // comma always exists to delete.
                for (int i = 1; i < 4; i++) {
                    String id = matcher.group(i);
                    if (TextUtils.isEmpty(id)) break;
                    cityId[i - 1] = id;
                    query.append(id);
                    query.append(',');
                }
                query.deleteCharAt(query.length() - 1);
                if (loader == null) loader = new RestModel();
                loader.loadMudidiByIds(query.toString(), new DataCallback2<String, String>() {
                    @Override
                    public void onResult(Map<String, String> data) {
                        StringBuilder queryResult = new StringBuilder();
                        // Names are joined in id order and stop at the first id the server did not
                        // resolve, e.g. two names give "NameA-NameB".
                        for (int i = 0; i < 3; i++) {
                            String s = data.get(cityId[i]);
                            if (TextUtils.isEmpty(s)) break;
                            queryResult.append(s);
                            queryResult.append('-');
                        }
                        if (queryResult.length() > 0) queryResult.deleteCharAt(queryResult.length() - 1);
                        country.setClasssys1(queryResult.toString());
                        syncBackTour();
                        // update any views which could be affected hereby
                        EventBusHelper.getInstance().post(new TourTypeBean());
                    }

                    @Override
                    public void onEmpty() {
                        showToast(null);
                    }
                });
            }
        }
        return countries;
    }

    /**
     * Call when the editor goes away so pending callbacks neither outlive the screen's requests
     * nor touch its context.
     */
    public void release() {
        if (loader != null) loader.cancel();
        context = null;
    }

    /**
     * Publishes the tour's back copy through a static field, so every change must be followed by
     * this call to be visible to SavePresenter.
     */
    private void syncBackTour() {
        SavePresenter.savedTour = ProductUploadBean.getTour().getBack();
    }

    private Context context;
}
