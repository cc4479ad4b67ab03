/*
 * Holds one user's profile as a mutable bean on top of AbsUserInfo. It adds contact,
 * business-document, approval-state, personal-detail, media and push-id fields, all stored as
 * String or ArrayList<String>. Each getter returns the stored reference and each setter replaces
 * it without validation or copying, so every field declared here stays null until set. UserSession
 * keeps one instance as the current user and moves it to and from preferences as JSON through
 * DataParser. toString dumps most fields for logging and masks the password.
 */
package com.syberia.dreamway.bean;

import java.util.ArrayList;

/**
 * uid, username, zname, nickname, touxiang and isusertypes are read here without being declared in
 * this class, so they come from the AbsUserInfo side of the hierarchy and are shared with any
 * other subclass.
 */
public class UserInfo2 extends AbsUserInfo {


    /**
     * Kept apart from addressid: setting one never updates the other, and toString prints both.
     */
    private String address;

    private String email;

    private String intro;//简介

    /**
     * The list is shared by reference with whoever passed it to setScope or got it from getScope,
     * so changes made through either side show up here. toString prints it in ArrayList form such
     * as [a, b], or null when unset.
     */
    private ArrayList<String> scope;

    private String zhizhao;//企业营业执照

    private String xukezheng;//企业旅游经营资格证（许可证）

    /**
     * Kept as a raw string; nothing in this class parses it or checks its format.
     */
    private String regtime;

    private String tel;

    private String linkman;//联系人

    private String positionoflinkman;//联系人职位

    private String fuzeren;//负责人姓名

    private String  addressid;//城市id

    /**
     * Shared by reference in the same way as scope, and printed the same way by toString.
     */
    private ArrayList<String> tag;//标签

    private String sjdbz;

    /**
     * Unlike the approve_* fields, this flag and flag_approve_sq_sj are reached through camel-case
     * accessors, getFlagApproveSqDr and getFlagApproveSqSj. Neither of them appears in toString.
     */
    private String flag_approve_sq_dr;

    private String flag_approve_sq_sj;

    public String getFlagApproveSqDr() {
        return flag_approve_sq_dr;
    }

    public void setFlagApproveSqDr(String flag_approve_sq_dr) {
        this.flag_approve_sq_dr = flag_approve_sq_dr;
    }

    public String getFlagApproveSqSj() {
        return flag_approve_sq_sj;
    }

    public void setFlagApproveSqSj(String flag_approve_sq_sj) {
        this.flag_approve_sq_sj = flag_approve_sq_sj;
    }

    /**
     * The approve_* fields keep the underscore in their accessor names, e.g. getApprove_address
     * and setApprove_address.
     */
    private String approve_address;

    private String approve_xuke;

    private String approve_license;

    /**
     * Distinct from email: getLinkEmail and setLinkEmail touch only this field, although
     * setLinkEmail's parameter is named email. toString leaves this field out.
     */
    private String linkemail;//联系人邮箱

    /**
     * Like scope, the list is held by reference and printed as [a, b] or null.
     */
    private ArrayList<String> vedioaddress;//视频地址

    /**
     * toString prints this value without the surrounding quotes that the other string fields get.
     */
    private String voiceurl;

    private String approve_daren;//达人认证

    private String darenzizhi;

    private String birthdaydr;

    private String educationdr;

    private String jobdr;

    private String companydr;

    private String citysoftraveldr;

    private String specialitydr;

    private String experiencedr;

    private String idnamedr;

    private String idnumdr;

    /**
     * toString labels this field idpic1dr.
     */
    private String idpic1;

    /**
     * Reached only through getIdpic2dr and setIdpic2dr, and printed by toString under the label
     * idpic2dr.
     */
    private String idpic2;

    private String schooldr;

    private String sex;

    /**
     * Held as a string like regtime, so nothing here checks that it is numeric.
     */
    private String age;

    private String signature;

    private String phone;

    /**
     * Neither approve_sfdaren nor the jpushid below is included in toString's output.
     */
    private String approve_sfdaren;
    private String jpushid;

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public ArrayList<String> getVedioaddress() {
        return vedioaddress;
    }

    public void setVedioaddress(ArrayList<String> vedioaddress) {
        this.vedioaddress = vedioaddress;
    }

    public String getLinkEmail() {
        return linkemail;
    }

    public void setLinkEmail(String email) {
        this.linkemail = email;
    }

    /**
     * Returns the inherited uid unchanged. UserSession.getCurrentUserInfo treats a null or empty
     * result as meaning no user is loaded and then tries to restore one from preferences.
     */
    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Stored exactly as given. toString reveals only whether it is set, never its value.
     */
    private String passwd;


    //通知消息
    private String isnotice;

    /**
     * Returns the raw stored value, unlike toString, which masks it.
     */
    public String getPasswd() {
        return passwd;
    }

    public String getIsnotice() {
        return isnotice;
    }

    public void setIsnotice(String isnotice) {
        this.isnotice = isnotice;
    }



    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ArrayList<String> getScope() {
        return scope;
    }

    public void setScope(ArrayList<String> scope) {
        this.scope = scope;
    }

    public String getZhizhao() {
        return zhizhao;
    }

    public void setZhizhao(String zhizhao) {
        this.zhizhao = zhizhao;
    }

    public String getXukezheng() {
        return xukezheng;
    }

    public void setXukezheng(String xukezheng) {
        this.xukezheng = xukezheng;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPositionoflinkman() {
        return positionoflinkman;
    }

    public void setPositionoflinkman(String positionoflinkman) {
        this.positionoflinkman = positionoflinkman;
    }

    public String getFuzeren() {
        return fuzeren;
    }

    public void setFuzeren(String fuzeren) {
        this.fuzeren = fuzeren;
    }

    public String getSjdbz() {
        return sjdbz;
    }

    public void setSjdbz(String sjdbz) {
        this.sjdbz = sjdbz;
    }

    public String getApprove_address() {
        return approve_address;
    }

    public void setApprove_address(String approve_address) {
        this.approve_address = approve_address;
    }

    public String getApprove_xuke() {
        return approve_xuke;
    }

    public void setApprove_xuke(String approve_xuke) {
        this.approve_xuke = approve_xuke;
    }

    public String getApprove_license() {
        return approve_license;
    }

    public void setApprove_license(String approve_license) {
        this.approve_license = approve_license;
    }

    public String getApprove_daren() {
        return approve_daren;
    }

    public void setApprove_daren(String approve_daren) {
        this.approve_daren = approve_daren;
    }

    public String getDarenzizhi() {
        return darenzizhi;
    }

    public void setDarenzizhi(String darenzizhi) {
        this.darenzizhi = darenzizhi;
    }

    public String getBirthdaydr() {
        return birthdaydr;
    }

    public void setBirthdaydr(String birthdaydr) {
        this.birthdaydr = birthdaydr;
    }

    public String getEducationdr() {
        return educationdr;
    }

    public void setEducationdr(String educationdr) {
        this.educationdr = educationdr;
    }

    public String getJobdr() {
        return jobdr;
    }

    public void setJobdr(String jobdr) {
        this.jobdr = jobdr;
    }

    public String getCompanydr() {
        return companydr;
    }

    public void setCompanydr(String companydr) {
        this.companydr = companydr;
    }

    public String getCitysoftraveldr() {
        return citysoftraveldr;
    }

    public void setCitysoftraveldr(String citysoftraveldr) {
        this.citysoftraveldr = citysoftraveldr;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getSpecialitydr() {
        return specialitydr;
    }

    public void setSpecialitydr(String specialitydr) {
        this.specialitydr = specialitydr;
    }

    public String getExperiencedr() {
        return experiencedr;
    }

    public void setExperiencedr(String experiencedr) {
        this.experiencedr = experiencedr;
    }

    public String getIdnamedr() {
        return idnamedr;
    }

    public void setIdnamedr(String idnamedr) {
        this.idnamedr = idnamedr;
    }

    public String getIdnumdr() {
        return idnumdr;
    }

    public void setIdnumdr(String idnumdr) {
        this.idnumdr = idnumdr;
    }

    public String getIdpic1() {
        return idpic1;
    }

    public void setIdpic1(String idpic1) {
        this.idpic1 = idpic1;
    }

    public String getIdpic2dr() {
        return idpic2;
    }

    /**
     * Sits among the idpic accessors but writes passwd.
     */
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
    /**
     * Writes the idpic2 field despite the dr suffix in the method and parameter names.
     */
    public void setIdpic2dr(String idpic2dr) {
        this.idpic2 = idpic2dr;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public String getSchooldr() {
        return schooldr;
    }

    public void setSchooldr(String schooldr) {
        this.schooldr = schooldr;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getSignature() {
        return signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setApprove_sfdaren(String approve_sfdaren) {
        this.approve_sfdaren = approve_sfdaren;
    }

    public String getApprove_sfdaren() {
        return approve_sfdaren;
    }

    public void setJpushid(String jpushid) {
        this.jpushid = jpushid;
    }
    public String getJpushid() {
        return jpushid;
    }

    @Override
    public String toString() {
        // Labels the output UserInfo rather than the class name. A null string field prints as
        // 'null' inside quotes. The password shows as '***' when set and as 'null' when not: a
        // passwd of "x" gives passwd='***', and a null passwd gives passwd='null'.
        return "UserInfo{" +
                "username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", isnotice='" + isnotice + '\'' +
                ", addressid='" + addressid + '\'' +
                ", address='" + address + '\'' +
                ", zname='" + zname + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", intro='" + intro + '\'' +
                ", scope=" + scope +
                ", zhizhao='" + zhizhao + '\'' +
                ", xukezheng='" + xukezheng + '\'' +
                ", regtime='" + regtime + '\'' +
                ", tel='" + tel + '\'' +
                ", linkman='" + linkman + '\'' +
                ", positionoflinkman='" + positionoflinkman + '\'' +
                ", fuzeren='" + fuzeren + '\'' +
                ", touxiang='" + touxiang + '\'' +
                ", tag=" + tag +
                ", sjdbz='" + sjdbz + '\'' +
                ", approve_address='" + approve_address + '\'' +
                ", approve_xuke='" + approve_xuke + '\'' +
                ", approve_license='" + approve_license + '\'' +
                ", vedioaddress=" + vedioaddress +
                ", voiceurl=" + voiceurl +
                ", approve_daren='" + approve_daren + '\'' +
                ", darenzizhi='" + darenzizhi + '\'' +
                ", birthdaydr='" + birthdaydr + '\'' +
                ", educationdr='" + educationdr + '\'' +
                ", jobdr='" + jobdr + '\'' +
                ", companydr='" + companydr + '\'' +
                ", citysoftraveldr='" + citysoftraveldr + '\'' +
                ", specialitydr='" + specialitydr + '\'' +
                ", experiencedr='" + experiencedr + '\'' +
                ", idnamedr='" + idnamedr + '\'' +
                ", idnumdr='" + idnumdr + '\'' +
                ", idpic1dr='" + idpic1 + '\'' +
                ", idpic2dr='" + idpic2 + '\'' +
                ", schooldr='" + schooldr + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", signature='" + signature + '\'' +
                ", phone='" + phone + '\'' +
                ", isusertypes=" + isusertypes +
                ", passwd='" + (passwd == null ? null : "***") + '\'' +
                '}';
    }
}
