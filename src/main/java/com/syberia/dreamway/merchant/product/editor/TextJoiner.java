/*
 * Static helpers that turn possibly empty strings into display text and return "" instead of null.
 * valueOrEmpty and valueUnless filter a single value, and joinSegments builds "left-right" using
 * valueUnless for the left part.
 */
package com.syberia.dreamway.merchant.product.editor;

import android.text.TextUtils;

/**
 * 文字拼接工具
 *
 */

public class TextJoiner {
    /**
     * 获取参数值
     *
     * @return 当参数值不为空时返回参数值，否则返回空字符串
     */
    public static String valueOrEmpty(String value) {
        StringBuilder builder =new StringBuilder("");
        // TextUtils.isEmpty treats null and "" alike, so both give "".
        if(!TextUtils.isEmpty(value)) builder.append(value);

        return builder.toString();
    }

    /**
     * 获取参数值
     *
     * @param except 当参数值不为空，且不等于该值时返回参数值，否则返回空字符串
     * @return 参数值
     */
    public static String valueUnless(String value, String except) {
        StringBuilder builder = new StringBuilder();
        // A value equal to except also gives "". For example, valueUnless("0", "0") returns "".
        if(!TextUtils.isEmpty(value) && !value.equals(except)) builder.append(value);

        return builder.toString();
    }

    /**
     * 拼接两个片段，以"-"为分隔符。
     *
     * @param leftFragment 左片段
     * @param rightFragment 右片段
     * @param discard 无意义值，该值等同于空字符串。
     * @return 拼接后的语段：
     * <p>只有左片段和右片段都不等于无意义值时，才拼接右片段，否则只返回左片段
     */
    public static String joinSegments(String leftFragment, String rightFragment,
                                     String discard) {
        StringBuilder builder = new StringBuilder(valueUnless(leftFragment, discard));
        // discard and rightFragment must be non-null because equals is called on them. With
        // discard "x": ("A", "B") gives "A-B", ("A", "x") gives "A", and ("x", "B") gives "". A
        // null or empty left with "B" gives "-B".
        if(!discard.equals(leftFragment) && !rightFragment.equals(discard))
            builder.append("-").append(rightFragment);

        return builder.toString();
    }
}
