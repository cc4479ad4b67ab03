/*
 * Generic holder for one page of list results: count, pnum, pages, likes and the rs list of
 * elements of type E. Values are exposed through plain accessors and start null or 0.
 */
package com.syberia.dreamway.bean;

import java.util.ArrayList;

public class DataListResponse<E> {

    private String count;
    private int pnum;
    private String pages;
    /**
     * Typed Object, so callers must check its runtime type before casting.
     */
    private Object likes;
    /**
     * Null until set; callers iterating getRs must handle null and an empty list as separate
     * cases.
     */
    private ArrayList<E> rs;

    public void setCount(String count) {
        this.count = count;
    }


    public void setRs(ArrayList<E> rs) {
        this.rs = rs;
    }

    public String getCount() {
        return count;
    }


    public ArrayList<E> getRs() {
        return rs;
    }

    public int getPnum() {
        return pnum;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public Object getLikes() {
        return likes;
    }

    public void setLikes(Object likes) {
        this.likes = likes;
    }


    @Override
    public String toString() {
        return "DataListResponse{" +
                "count='" + count + '\'' +
                ", pnum=" + pnum +
                ", pages='" + pages + '\'' +
                ", likes=" + likes +
                ", rs=" + rs +
                '}';
    }
}
