package com.syberia.dreamway.tourist.main.beans;

/**
 * One activity slot of the home page (aproyy/grsy_m_date): picture, link and two text lines.
 */
public class ActiveBean {
    private String pic;
    private String href;
    private String t1;
    private String t2;

    public String getPic() {
        return pic;
    }

    public String getHref() {
        return href;
    }

    public String getT1() {
        return t1;
    }

    public String getT2() {
        return t2;
    }
}
