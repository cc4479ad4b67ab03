package com.syberia.dreamway.merchant.product.beans;

/**
 * 产品单位 (others/prodanwei): one entry with its title.
 */
public class ProductItem {

    private String title;

    public String getTitle() {
        return title;
    }
}
