/*
 * Sale list screen callback that adds nothing to DataCallback of SaleProduct.
 */
package com.syberia.dreamway.tourist.view;

import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.merchant.sale.beans.SaleProduct;

public interface SaleListView  extends DataCallback<SaleProduct>{

}
