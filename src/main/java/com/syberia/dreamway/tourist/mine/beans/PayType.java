package com.syberia.dreamway.tourist.mine.beans;

/**
 * 支付方式条目: PayTypeAdapter 只把它当作列表元素类型
 */
public class PayType {
}
