/*
 * Plain data holder for one posted companion trip. Every field is set and read only through its
 * own accessor, and no method checks or derives anything. Counts, times, budget and days are all
 * kept as text, so any arithmetic or date formatting is left to whoever reads them. The nested
 * UserInfo2 is a standalone holder of an id, login name, avatar field and nickname that needs no
 * outer instance, and toString renders every field for logging.
 */
package com.syberia.dreamway.tourist.stamp.beans;

import com.syberia.dreamway.tourist.main.beans.UserProfile;

import java.util.List;

/**
 * 发布同行bean
 */

public class CompanionBean {

    /**
     * No setter exists for id, so outside this class it can only be filled by reflection;
     * otherwise it stays null.
     */
    private String id;
    private String chufadi;
    private String mudidi;
    private String neednum;
    /**
     * Both this and neednum hold numbers as strings, so comparing them needs Integer.parseInt
     * first. As text, "10" would sort below "9".
     */
    private String havenum;
    private String addtime;
    private String starttime;
    private String contents;
    private String haveplace;
    private String yushuanjine;
    private String wanfa;
    private String uid;
    private String title;
    private String tel;
    private String days;
    private String paytype;
    /**
     * Defaults to false when never set, and is printed unquoted by toString.
     */
    private boolean isCollected;
    /**
     * Like id, this has no setter and is only read here, so it stays null unless filled
     * reflectively.
     */
    private UserProfile ofuser;
    private List<String> pics;
    private String joinnum;
    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean collected) {
        isCollected = collected;
    }

    public void setChufadi(String chufadi) {
        this.chufadi = chufadi;
    }

    public void setMudidi(String mudidi) {
        this.mudidi = mudidi;
    }

    public void setNeednum(String neednum) {
        this.neednum = neednum;
    }

    public void setHavenum(String havenum) {
        this.havenum = havenum;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setHaveplace(String haveplace) {
        this.haveplace = haveplace;
    }

    public void setYushuanjine(String yushuanjine) {
        this.yushuanjine = yushuanjine;
    }

    public void setWanfa(String wanfa) {
        this.wanfa = wanfa;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here and through
     * getPics.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getId() {
        return id;
    }

    public String getChufadi() {
        return chufadi;
    }

    public String getMudidi() {
        return mudidi;
    }

    public String getNeednum() {
        return neednum;
    }

    public String getHavenum() {
        return havenum;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getContents() {
        return contents;
    }

    public String getHaveplace() {
        return haveplace;
    }

    public String getYushuanjine() {
        return yushuanjine;
    }

    public String getWanfa() {
        return wanfa;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getTel() {
        return tel;
    }

    public String getDays() {
        return days;
    }

    public String getPaytype() {
        return paytype;
    }

    public UserProfile getOfuser() {
        return ofuser;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setJoinnum(String joinnum) {
        this.joinnum = joinnum;
    }

    public String getJoinnum() {
        return joinnum;
    }

    /**
     * Static nested holder with four string fields and plain accessors. No field of the outer
     * class has this type, so instances are created and passed on their own.
     */
    public static class UserInfo2 {
        private String id;

        private String username;

        private String touxiang;

        private String nickname;

        public void setId(String id) {
            this.id = id;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setTouxiang(String touxiang) {
            this.touxiang = touxiang;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getId() {
            return this.id;
        }

        public String getUsername() {
            return this.username;
        }

        public String getTouxiang() {
            return this.touxiang;
        }

        public String getNickname() {
            return this.nickname;
        }
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null' and cannot be
        // told apart from the text "null". isCollected, ofuser and pics are printed unquoted, with
        // ofuser rendered through its own toString.
        return "CompanionBean{" +
                "id='" + id + '\'' +
                ", chufadi='" + chufadi + '\'' +
                ", mudidi='" + mudidi + '\'' +
                ", neednum='" + neednum + '\'' +
                ", havenum='" + havenum + '\'' +
                ", addtime='" + addtime + '\'' +
                ", starttime='" + starttime + '\'' +
                ", contents='" + contents + '\'' +
                ", haveplace='" + haveplace + '\'' +
                ", yushuanjine='" + yushuanjine + '\'' +
                ", wanfa='" + wanfa + '\'' +
                ", uid='" + uid + '\'' +
                ", title='" + title + '\'' +
                ", tel='" + tel + '\'' +
                ", days='" + days + '\'' +
                ", paytype='" + paytype + '\'' +
                ", isCollected=" + isCollected +
                ", ofuser=" + ofuser +
                ", pics=" + pics +
                ", joinnum='" + joinnum + '\'' +
                '}';
    }
}
