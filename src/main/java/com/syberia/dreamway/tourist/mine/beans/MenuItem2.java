/*
 * Describes one menu entry: a title, a drawable resource and the activity class it points to.
 * Constructors that take a url set goToWeb and point at WebTitleActivity; the others take the
 * class directly.
 */
package com.syberia.dreamway.tourist.mine.beans;

import com.syberia.dreamway.commonfunction.WebTitleActivity;

public class MenuItem2 {
    private String title;
    private String url;
    private int drawableRes;
    private Class pointClass;
    private boolean goToWeb = false;
    private boolean forceLog = false;
    private boolean boldText = false;

    /**
     * Sets forceLog to true without a parameter for it, as does the next constructor, which is the
     * only one that sets boldText.
     */
    public MenuItem2(String title,int drawableRes,Class pointClass){
        this.pointClass = pointClass;
        this.title = title;
        this.drawableRes = drawableRes;
        this.forceLog = true;
    }
    public MenuItem2(String title,int drawableRes,Class pointClass,boolean boldText){
        this.pointClass = pointClass;
        this.title = title;
        this.drawableRes = drawableRes;
        this.forceLog = true;
        this.boldText = boldText;
    }
    /**
     * forceLog stays false here; the next constructor lets the caller choose it.
     */
    public MenuItem2(String title,int drawableRes,String url){
        this.title = title;
        this.drawableRes = drawableRes;
        this.url = url;
        goToWeb = true;
        pointClass = WebTitleActivity.class;
    }

    public MenuItem2(String title,int drawableRes,String url,boolean forceLog){
        this.title = title;
        this.drawableRes = drawableRes;
        this.url = url;
        goToWeb = true;
        pointClass = WebTitleActivity.class;
        this.forceLog = forceLog;
    }
    /**
     * Unlike the first two class constructors, this one takes forceLog from the caller; url stays
     * null and goToWeb stays false.
     */
    public MenuItem2(String title,int drawableRes,boolean forceLog,Class pointClass){
        this.title = title;
        this.drawableRes = drawableRes;
        this.pointClass = pointClass;
        this.forceLog = forceLog;
    }

    public boolean isGoToWeb() {
        return goToWeb;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public Class getPointClass() {
        return pointClass;
    }

    public boolean isForceLog() {
        return forceLog;
    }

    public boolean isBoldText() {
        return boldText;
    }
}
