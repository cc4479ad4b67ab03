/*
 * Holds a count (c_num), a types code and a mode as strings, on top of the title inherited from
 * BaseTypeBean.
 */
package com.syberia.dreamway.merchant.product.beans;

import com.syberia.dreamway.bean.BaseTypeBean;

public class ProStatics extends BaseTypeBean {

    private String c_num;
    private String types;
    private String mode;

    public ProStatics() {
    }

    /**
     * Stores the int count as its decimal string and the name in the inherited title field; types
     * and mode stay null.
     */
    public ProStatics(int c_num, String typeName) {
        this.c_num = c_num + "";
        this.title = typeName;
    }

    public void setC_num(String c_num) {
        this.c_num = c_num;
    }

    public String getC_num() {
        return c_num;
    }

    public String getMode() {
        return mode;
    }

    @Override
    public String getTypes() {
        return types;
    }

    @Override
    public String toString() {
        return "ProStatics{" +
                "c_num='" + c_num + '\'' +
                ", types='" + types + '\'' +
                ", typeName='" + title + '\'' +
                '}';
    }
}
