package com.syberia.dreamway.merchant.mine.stats;

/**
 * 支付方式条目（PayTypeAdapter 的列表元素）
 */
public class PayItem {
}
