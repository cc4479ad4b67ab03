/*
 * Extends the AbsUserInfo user record with profile details: push id, voice URL, two approval
 * values, sex, scope, address, signature, a list of ProductBean entries and a distance. The uid
 * and zname fields it reads come from AbsUserInfo. distance is transient, so Java serialization
 * skips it and it reads back as 0 after deserialization.
 */
package com.syberia.dreamway.tourist.main.beans;

import java.util.List;

import com.syberia.dreamway.bean.AbsUserInfo;
import com.syberia.dreamway.merchant.product.beans.ProductBean;

public class UserProfile extends AbsUserInfo {
    private String jpushid;
    private String voiceurl;
    private String approve_xuke;
    private String approve_daren;
    private String sex;
    private String scope;
    private String address;
    private String signature;
    private List<ProductBean> _ofpro;
    /**
     * Transient, so its value survives only within the live object that received it through
     * setDistance.
     */
    private transient int distance;

    public UserProfile() {
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }




    public UserProfile(String uid) {
        // Sets only the inherited uid, and every field of this class keeps its default.
        this.uid=uid;
    }
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<ProductBean> get_ofpro() {
        return _ofpro;
    }

    public void set_ofpro(List<ProductBean> _ofpro) {
        this._ofpro = _ofpro;
    }

    public void setApprove_xuke(String approve_xuke) {
        this.approve_xuke = approve_xuke;
    }

    public void setApprove_daren(String approve_daren) {
        this.approve_daren = approve_daren;
    }

    /**
     * There is no separate id field, so getId returns the same value as the inherited uid.
     */
    public String getId() {
        return uid;
    }

    public String getApprove_xuke() {
        return approve_xuke;
    }

    public String getApprove_daren() {
        return approve_daren;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public String getScope() {
        return scope;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setJpushid(String jpushid) {
        this.jpushid = jpushid;
    }

    public String getJpushid() {
        return jpushid;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    @Override
    public String toString() {
        // Starts with the parent's string, then lists this class's fields and the inherited zname.
        // _ofpro is rendered by the list's own toString, and a null list prints as null.
        return super.toString() +
                "OrgInfo{" +
                ", jpushid='" + jpushid + '\'' +
                ", voiceurl='" + voiceurl + '\'' +
                ", zname='" + zname + '\'' +
                ", approve_xuke='" + approve_xuke + '\'' +
                ", approve_daren='" + approve_daren + '\'' +
                ", sex='" + sex + '\'' +
                ", scope='" + scope + '\'' +
                ", address='" + address + '\'' +
                ", _ofpro=" + _ofpro +
                ", distance=" + distance +
                '}';
    }


}
