/*
 * Holds the backend's endpoint strings and URL markers as compile-time constants; the private
 * constructor keeps the class from being instantiated. Full URL templates carry positional
 * specifiers such as %1$s and are filled with String.format, in the argument order given by each
 * specifier's index. Path fragments are meant to be joined to a base or to values, and their
 * leading and trailing slashes decide how they fit. The keys are fixed tokens, and the status
 * strings are order-state codes sent to or compared with the server. Several later constants are
 * built from mobileBaseUrl by concatenation, so they stay constants.
 */
package com.syberia.dreamway.utils.constants;

/**
 * 跟后台交互 的Api
 */
public class UrlConstants {

    public static final String orderListByTypeUrl = "https://m.tripapp.example/order/listsuser/username/%1$s/passwd/%2$s/types/%3$s";
    public static final String orderListSjUrl = "https://m.tripapp.example/Order/listssj/username/%1$s/passwd/%2$s";

    /**
     * These three begin with '/', unlike the fragments just below, so they fit after a base that
     * has no trailing slash.
     */
    public static final String addOneSPath = "/order/addones/";
    public static final String addOneGPath = "/order/addoneg/";
    public static final String addOneFPath = "/order/addonef/";
    /**
     * No leading slash, so these only form a valid path after a base ending in '/' such as
     * mobileBaseUrl, with the id or session value appended after their trailing slash.
     */
    public static final String tongxingAddPath = "tongxing/add/session_id/";
    public static final String tongxingDetailPath = "tongxing/detail/id/";
    public static final String userSjIndexPath = "usersj/indexsj/uid/";
    public static final String userSjProductListPath = "Usersj/prolistsj/uid/";
    public static final String userSjIndexPicPath = "Usersj/indexpicsj/uid/";
    public static final String userDrIndexPath = "usersj/indexdr/uid/";
    public static final String userDrProductListPath = "Usersj/prolistdr/uid/";
    public static final String userDrIndexPicPath = "Usersj/indexpicdr/uid/";
    /**
     * Slashes on both sides so it can sit between two values, as in a value + huoIdPath + another
     * value.
     */
    public static final String huoIdPath = "/huoid/";
    public static final String aproDetailPath = "apro/detail/id/";
    public static final String footprintListPath = "zuji/lists/uid/";
    /**
     * Two arguments: first the value after uid/, then the session value.
     */
    public static final String userDianpingUrl = "https://m.tripapp.example/Usersj/dianping/uid/%1$s/session_id/%2$s";
    public static final String helpListPath = "help/lists";
    public static final String sjFlagPath = "/sjflag/y";
    public static final String tochatUidKey = "url_tochat_uid";
    /**
     * The regex has two groups. Group 1 is the one or more digits after the key. Group 2 is the
     * digits after session_id/, and it may be empty: "url_tochat_uid/42/session_id/" matches with
     * group 1 "42" and group 2 "".
     */
    public static final String tochatUidPattern = tochatUidKey + "/(\\d+)/session_id/(\\d*)";


    public static final String returnPath = "/return";

    public static final String photoSjKey = "photo_sj";
    public static final String photoDrKey = "photo_dr";
    public static final String serveSjKey = "serve_sj";
    public static final String serveDrKey = "serve_dr";
    /**
     * Plain http host, separate from the https mobileBaseUrl that most templates here use.
     */
    public static final String baseHost = "http://www.travelhub.example";
    public static final String productSjKey = "product_sj";
    public static final String productSjAllKey = "product_sj_all";
    public static final String productDrKey = "product_dr";
    public static final String productDrAllKey = "product_dr_all";
    public static final String chargeDrKey = "charge_dr";
    public static final String basicSjKey = "basic_sj";
    public static final String basicDrKey = "basic_dr";
    public static final String commoditySjKey = "commodity_sj";
    public static final String commoditySjAllKey = "commodity_sj_all";
    public static final String commodityDrKey = "commodity_dr";
    public static final String commodityDrAllKey = "commodity_dr_all";
    public static final String topRenzhenSjKey = "top_renzhen_sj";
    public static final String topBianjiSjKey = "top_bianji_sj";
    public static final String topMp3SjKey = "top_mp3_sj";
    public static final String topRenzhenDrKey = "top_renzhen_dr";
    public static final String topBianjiDrKey = "top_bianji_dr";
    public static final String topMp3DrKey = "top_mp3_dr";
    public static final String homePath = "/home";
    //选择用户地址
    public static final String chooseAddressKey = "url_appdo_chooseuseraddress";
    //新增联系人
    public static final String addContactKey = "url_appdo_toaddlianxiren";
    //用户支付
    public static final String userToPayKey = "url_appdo_usertopay";
    //充值
    public static final String topUpKey = "topUp";
    //登录
    public static final String loginKey = "url_appdo_login";
    /**
     * Carries a leading '/', unlike the other url_appdo_ keys above.
     */
    public static final String shareKey = "/url_appdo_share";


    private static final String passwdPath = "/passwd/";
    /**
     * One argument, the token, and the result already carries the url_noreturn flag.
     */
    public static final String jumpTokenUrl = "http://www.travelhub.example/mapp/jump/token/%1$s/flags/url_noreturn";

    public static final String partnerDomain = "partnersite.example";
    public static final String noReturnPath = "/url_noreturn";

    /**
     * Ends with '/', which is why every template built from it appends a path with no leading
     * slash.
     */
    public static final String mobileBaseUrl = "https://m.tripapp.example/";

    /**
     * Slashes on both sides, so myDpUrl ends in "session_id/" and takes the session value directly
     * appended.
     */
    public static final String sessionIdPath = "/session_id/";

    //注册协议
    public static final String regAgreementUrl = mobileBaseUrl + "usersj/regagreement";

    //我的点评
    public static final String myDpUrl = mobileBaseUrl + "usersj/mydp" + sessionIdPath;

    //添加选品
    public static final String yingxiaoAddProductUrl = mobileBaseUrl + "Yingxiao/add/id/%1$s/tbname/product/session_id/%2$s";
    //添加商品
    public static final String yingxiaoAddShopProUrl = mobileBaseUrl + "Yingxiao/add/id/%1$s/tbname/shoppro/session_id/%2$s";
    //添加服务
    public static final String yingxiaoAddAproUrl = mobileBaseUrl + "Yingxiao/add/id/%1$s/tbname/apro/session_id/%2$s";

    /**
     * Uses index 3, so it only fits after a template that already takes two arguments.
     * orderListUserUrl + typesPath has the same shape as orderListByTypeUrl, but with "Order"
     * capitalised.
     */
    public static final String typesPath = "/types/%3$s";

    /**
     * Status codes are sent or compared as-is, so they must match the server's spelling exactly.
     */
    public static final String todoStatus = "todo";
    //勾服进行中(接单待服务)
    public static final String doingGStatus = "doingg";
    //勾服进行中(待上门确认)
    public static final String doingSStatus = "doings";
    //愿服待发货
    public static final String toShipStatus = "tofahuo";
    //待付款
    public static final String toPayStatus = "topay";
    //待点评
    public static final String toReviewStatus = "todianping";
    //退款售后
    public static final String refundStatus = "tuikuan";
    //订单继续付款
    public static final String payAllStatus = "payall";
    //余额付款
    public static final String toPayBalanceStatus = "topayyue";


    //账单
    public static final String accountStatementUrl = mobileBaseUrl + "Usersj/zhangdan/uid/%1$s/username/%2$s/passwd/%3$s";

    //提交点评
    public static final String addReviewPath = "dianping/add";

    //订单详情
    public static final String orderTwoUrl = mobileBaseUrl + "Order/ordertwo/orderno/%1$s/username/%2$s/passwd/%3$s";
    //订单详情（商品）
    public static final String showOrderShopUrl = mobileBaseUrl + "order/showordershoptwo/orderno/%1$s/session_id/%2$s";

    //订单列表
    public static final String orderListUserUrl = mobileBaseUrl + "Order/listsuser/username/%1$s/passwd/%2$s";

    private UrlConstants() {

    }
}
