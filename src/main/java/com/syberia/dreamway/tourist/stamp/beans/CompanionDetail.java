/*
 * Holds the detail response for one posted companion trip: a join count, the trip itself in rs,
 * and the list of people who joined. The outer class and TripInfo are plain accessor holders.
 * JoinsEntity also implements Parcelable, so a single joiner can be written to an Android Parcel
 * and rebuilt from it, for example to pass it in an Intent extra. Its writeToParcel method and
 * Parcel constructor must process the same nine strings in the same order.
 */
package com.syberia.dreamway.tourist.stamp.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 发布同行详情实体类
 */
public class CompanionDetail{

    /**
     * Held as an int, unlike the string joinnum on CompanionBean. It stays 0 when never set, and
     * nothing ties it to the size of joins.
     */
    private int joinnum;

    private TripInfo rs;

    /**
     * Null until setJoins is called, and the setter keeps the caller's list rather than a copy.
     */
    private List<JoinsEntity> joins;

    public void setJoinnum(int joinnum){
        this.joinnum = joinnum;
    }
    public void setRs(TripInfo rs){
        this.rs = rs;
    }
    public void setJoins(List<JoinsEntity> joins){
        this.joins = joins;
    }
    public int getJoinnum(){
        return this.joinnum;
    }
    public TripInfo getRs(){
        return this.rs;
    }
    public List<JoinsEntity> getJoins(){
        return this.joins;
    }
    /**
     * One joiner's record. Only this type can travel in a Parcel, since neither the outer class
     * nor TripInfo implements Parcelable.
     */
    public static class JoinsEntity implements Parcelable{
        private String uid;

        private String nickname;

        private String username;

        private String touxiang;

        private String id;

        private String addtime;

        private String contents;

        private String tel;

        private String num;

        public void setUid(String uid){
            this.uid = uid;
        }
        public void setNickname(String nickname){
            this.nickname = nickname;
        }
        public void setUsername(String username){
            this.username = username;
        }
        public void setTouxiang(String touxiang){
            this.touxiang = touxiang;
        }
        public void setId(String id){
            this.id = id;
        }
        public void setAddtime(String addtime){
            this.addtime = addtime;
        }
        public void setContents(String contents){
            this.contents = contents;
        }
        public void setTel(String tel){
            this.tel = tel;
        }
        public void setNum(String num){
            this.num = num;
        }
        public String getUid(){
            return this.uid;
        }
        public String getNickname(){
            return this.nickname;
        }
        public String getUsername(){
            return this.username;
        }
        public String getTouxiang(){
            return this.touxiang;
        }
        public String getId(){
            return this.id;
        }
        public String getAddtime(){
            return this.addtime;
        }
        public String getContents(){
            return this.contents;
        }
        public String getTel(){
            return this.tel;
        }
        public String getNum(){
            return this.num;
        }

        /**
         * Returns 0 because the record holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor reads back by position. A
         * field added to one side must be added at the same position on the other, or every later
         * field shifts into the wrong slot. writeString accepts null, so unset fields come back as
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.nickname);
            dest.writeString(this.username);
            dest.writeString(this.touxiang);
            dest.writeString(this.id);
            dest.writeString(this.addtime);
            dest.writeString(this.contents);
            dest.writeString(this.tel);
            dest.writeString(this.num);
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes the implicit
         * no-argument one, which callers filling fields by setters still need.
         */
        public JoinsEntity() {
        }

        /**
         * Reads the nine strings in exactly the order writeToParcel wrote them: uid, nickname,
         * username, touxiang, id, addtime, contents, tel, num.
         */
        protected JoinsEntity(Parcel in) {
            this.uid = in.readString();
            this.nickname = in.readString();
            this.username = in.readString();
            this.touxiang = in.readString();
            this.id = in.readString();
            this.addtime = in.readString();
            this.contents = in.readString();
            this.tel = in.readString();
            this.num = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild a JoinsEntity from
         * a Parcel, so renaming or removing it breaks unparceling.
         */
        public static final Parcelable.Creator<JoinsEntity> CREATOR = new Parcelable.Creator<JoinsEntity>() {
            @Override
            public JoinsEntity createFromParcel(Parcel source) {
                return new JoinsEntity(source);
            }

            @Override
            public JoinsEntity[] newArray(int size) {
                // Returns an array of nulls of the requested size for the framework to fill when
                // unparceling arrays of this type.
                return new JoinsEntity[size];
            }
        };
    }


    /**
     * Trip fields in the same text form as CompanionBean, with an extra _touxiang and without the
     * collected flag, owner profile and join count. It has plain accessors and no parceling.
     */
    public static class TripInfo {

        private String id;

        private String chufadi;

        private String mudidi;

        private String neednum;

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
         * The leading underscore is part of the name, and the accessors keep it as set_touxiang
         * and get_touxiang.
         */
        private String _touxiang;

        private List<String> pics;

        public void setId(String id){
            this.id = id;
        }
        public void setChufadi(String chufadi){
            this.chufadi = chufadi;
        }
        public void setMudidi(String mudidi){
            this.mudidi = mudidi;
        }
        public void setNeednum(String neednum){
            this.neednum = neednum;
        }
        public void setHavenum(String havenum){
            this.havenum = havenum;
        }
        public void setAddtime(String addtime){
            this.addtime = addtime;
        }
        public void setStarttime(String starttime){
            this.starttime = starttime;
        }
        public void setContents(String contents){
            this.contents = contents;
        }
        public void setHaveplace(String haveplace){
            this.haveplace = haveplace;
        }
        public void setYushuanjine(String yushuanjine){
            this.yushuanjine = yushuanjine;
        }
        public void setWanfa(String wanfa){
            this.wanfa = wanfa;
        }
        public void setUid(String uid){
            this.uid = uid;
        }
        public void setTitle(String title){
            this.title = title;
        }
        public void setTel(String tel){
            this.tel = tel;
        }
        public void setDays(String days){
            this.days = days;
        }
        public void setPaytype(String paytype){
            this.paytype = paytype;
        }

        public void set_touxiang(String _touxiang) {
            this._touxiang = _touxiang;
        }

        /**
         * Keeps the given list reference, so later edits by the caller are visible through
         * getPics.
         */
        public void setPics(List<String> pics){
            this.pics = pics;
        }
        public String getId(){
            return this.id;
        }
        public String getChufadi(){
            return this.chufadi;
        }
        public String getMudidi(){
            return this.mudidi;
        }
        public String getNeednum(){
            return this.neednum;
        }
        public String getHavenum(){
            return this.havenum;
        }
        public String getAddtime(){
            return this.addtime;
        }
        public String getStarttime(){
            return this.starttime;
        }
        public String getContents(){
            return this.contents;
        }
        public String getHaveplace(){
            return this.haveplace;
        }
        public String getYushuanjine(){
            return this.yushuanjine;
        }
        public String getWanfa(){
            return this.wanfa;
        }
        public String getUid(){
            return this.uid;
        }
        public String getTitle(){
            return this.title;
        }
        public String getTel(){
            return this.tel;
        }
        public String getDays(){
            return this.days;
        }
        public String getPaytype(){
            return this.paytype;
        }

        public String get_touxiang() {
            return _touxiang;
        }

        public List<String> getPics(){
            return this.pics;
        }
    }
}
