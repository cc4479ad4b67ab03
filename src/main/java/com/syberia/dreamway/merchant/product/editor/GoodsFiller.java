/*
 * Copies a loaded ProductBean into the goods object reached through ProductUploadBean.getGoods(),
 * so the edit screen can show it. fill resets that object, then writes the id, the type, the first
 * price entry, the text fields, the pictures and the shipping fee. Price filling makes sure a
 * first PriceDetail exists and writes into it. It also starts an asynchronous currency lookup
 * through RestModel, whose callback sets the monetary unit on that same first detail and asks the
 * GoodsEditFragment to redraw. release drops the context and view references and cancels the
 * loader.
 */
package com.syberia.dreamway.merchant.product.editor;

import android.content.Context;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.DataCallback2;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.bean.UserMapResponse;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.merchant.product.beans.PriceBean2;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.beans.TransFee;
import com.syberia.dreamway.merchant.product.edit.GoodsEditFragment;
import com.syberia.dreamway.model.RestModel;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 数据填充器
 */

public class GoodsFiller{
    private Context context;
    /**
     * Created on first use in loadExchangeRate, reused by later lookups, and cancelled in release.
     */
    private RestModel exchangeRateLoader;
    private GoodsEditFragment productView;

    public GoodsFiller (Context context, GoodsEditFragment view) {
        this.context = context;
        this.productView = view;
    }

    public void fill(ProductBean good) {
        		// The reset comes before any field is written. fill, ensurePriceDetail, fillPrice
        		// and the rate callback all reach the goods through getGoods() rather than keeping
        		// their own reference.
        		ProductUploadBean.resetGoods();
		ProductUploadBean currentGoods = ProductUploadBean.getGoods();
		currentGoods.setId(good.getId());

		// The type and the price are only filled when the mode object is present. The price needs
		// it because its mode string becomes the tour type of the detail.
		ProductBean.ProductMode productMode = good.get_types();
		if (productMode != null) {
			ProductTypeBean productType = new ProductTypeBean();
			productType.setTitle(productMode.getTitle());
			productType.setOthers(productMode.getMode());
			// The type id comes from the product's own types field, not from the mode object.
			productType.setId(good.getTypes());
			currentGoods.setType(productType);

			// Only the first price entry is used. A null list, an empty list and a null first
			// element are guarded.
			if (good.get_ofprice() != null && !good.get_ofprice().isEmpty() && good.get_ofprice().get(0) != null) {
				PriceBean2 priceBean = good.get_ofprice().get(0);
				fillPrice(priceBean, productMode.getMode());
			}
		}


		currentGoods.setTitle(good.getTitle());
		currentGoods.setNorms(good.getGuige());
		currentGoods.setBrand(good.getBrand());
		currentGoods.setContents(good.getContents());

		// A non-null list is always passed, and it is empty when the product has no pictures.
		ArrayList<String> picList = new ArrayList<>();
		if (good.getPics() != null) {
			picList.addAll(good.getPics());
		}
		currentGoods.setPics(picList);

		ProductBean.YunfeiEntity expressFee = good.get_yunfei();
		if (expressFee != null) {
			TransFee fee = new TransFee();
			fee.id = expressFee.getId();
			// Any isfree value other than "0", null included, counts as free. For example, "0"
			// gives false and the amounts below are copied; "1" gives true and the fee fields keep
			// their defaults.
			fee.sameCityFree = !"0".equals(expressFee.getIsfree());
			if (!fee.sameCityFree) {
				// The two rule objects are checked separately. tongcheng fills the same-city
				// fields and tongsheng fills the diff-city fields.
				if (expressFee.getTongcheng() != null) {
					fee.sameCityFreeAmount = expressFee.getTongcheng().getHavenumfree();
					fee.sameCityPrice = expressFee.getTongcheng().getEveryfei();
				}
				if (expressFee.getTongsheng() != null) {
					fee.diffCityFreeAmount = expressFee.getTongsheng().getHavenumfree();
					fee.diffCityPrice = expressFee.getTongsheng().getEveryfei();
				}
			}
			// Without yunfei, no fee is set on the goods.
			currentGoods.setFee(fee);
		}
    }

    /**
     * Appends one empty PriceDetail when the list is null or empty, so index 0 exists for
     * fillPrice and for the rate callback. A list that already has entries is left as it is.
     */
    private void ensurePriceDetail(){
		if (!hasPriceDetail()) {
			ArrayList<PriceDetail> orPriceDetailList = ProductUploadBean.getGoods().getPriceDetails();
			if (orPriceDetailList == null) {
				orPriceDetailList = new ArrayList<>();
			}
			orPriceDetailList.add(new PriceDetail());
			ProductUploadBean.getGoods().setPriceDetails(orPriceDetailList);
		}
	}

    private boolean hasPriceDetail() {
		return ProductUploadBean.getGoods().getPriceDetails() != null && ProductUploadBean.getGoods().getPriceDetails().size() != 0;
	}

    /**
     * The lookup starts before the other setters, but its result arrives later through the
     * callback. That callback writes the monetary unit into detail 0, which this method has just
     * filled.
     */
    private void fillPrice(PriceBean2 orPriceBean, String orTourMode){
		ensurePriceDetail();
		PriceDetail priceDetail = ProductUploadBean.getGoods().getPriceDetails().get(0);
		loadExchangeRate(orPriceBean.getUnit());
		priceDetail.setProductUnit(orPriceBean.getDanwei());
		priceDetail.setAdultPrice(orPriceBean.getAdult());
		priceDetail.setTourType(orTourMode);
		priceDetail.setId(orPriceBean.getPriceid());
		priceDetail.setRepertoryNum(orPriceBean.getKcnum());
	}

    /**
     * A null currency code skips the lookup entirely.
     */
    private void loadExchangeRate(final String huobi){
		if (huobi != null) {
			if (exchangeRateLoader == null) {
				exchangeRateLoader = new RestModel();
			}
			DataCallback2<String, UserMapResponse.NamedEntry> callBack = new DataCallback2<String, UserMapResponse.NamedEntry>() {
				@Override
				public void onResult(Map<String, UserMapResponse.NamedEntry> userMapResponses) {
					// The map is keyed by currency code. The entry's name and bl become the
					// PriceBean's name and exchange rate, and the code itself becomes the symbol.
					// An unknown code does nothing.
					if (userMapResponses.get(huobi) != null) {
						PriceBean o = new PriceBean();
						o.setName(userMapResponses.get(huobi).getName());
						o.setSymbol(huobi);
						o.setExchangeRate(userMapResponses.get(huobi).getBl());
						ProductUploadBean.getGoods().getPriceDetails().get(0).setMonetaryUnit(o);
						// Redraws the view so the currency shows once the asynchronous result is
						// in.
						productView.fillViews();
					}
				}

				@Override
				public void onEmpty() {
					// A null message selects the generic network-failure text.
					showError(null);
				}
			};

			exchangeRateLoader.loadPriceConfig(callBack);
		}
	}


    /**
     * After this, showError returns early because context is null.
     */
    public void release() {
        context = null;
        productView = null;

        if (exchangeRateLoader != null) exchangeRateLoader.cancel();
    }

    /**
	 * 显示错误信息
	 *
	 * @param errorMessage 错误信息。当该值为空时，显示网络失败提示
	 */
	private void showError(String errorMessage) {
		// Keeps toasts from being shown after release.
		if (context == null) return;
		if (errorMessage != null) {
			ToastUtil.showShort(context, errorMessage);
		} else {
			ToastUtil.showShort(context, R.string.net_fail);
		}
	}
}
