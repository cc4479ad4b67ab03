/*
 * Static helpers for the app's web pages: predicates that classify a URL by fixed path fragments,
 * and builders for user and trip detail page URLs. Most predicates pass the URL and a fragment to
 * Validator.containsIgnoreCase. The builders add a session_id segment with the current user's uid
 * only when LoginUtil.isLoggedIn returns true.
 */
package com.syberia.dreamway.utils;

import android.text.TextUtils;

import com.syberia.dreamway.bean.AbsUserInfo;
import com.syberia.dreamway.bean.UserSession;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * 判断两个URL之间的路径是否基本相关联（既是同一详情页还是在同一个子域名下）
     */
    public static boolean isRelatedUrl(String url1, String url2) {
        // Null or bare-domain input is never treated as related.
        if (url1 == null || url2 == null
                || isDomainOnly(url1) || isDomainOnly(url2)) {
            return false;
        }
        int lastSlashIndex = url1.lastIndexOf("/");
        if (lastSlashIndex != -1) {
            url1 = url1.substring(0, lastSlashIndex);
            if (Validator.containsIgnoreCase(url1, url2)
                    || Validator.containsIgnoreCase(url2, url1)) {
                return true;
            }
        }
        return false;
    }
    private static boolean isDomainOnly(String url) {
        Pattern pattern = Pattern.compile("http[s]?://\\w+(\\.\\w+){2}/?", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    /**
     * 是否旅游路线详细页的地址
     */
    public static boolean isAproDetailUrl(String url) {
        return Validator.containsIgnoreCase(url, "/apro/detail/id/");
    }

    /**
     * 是否发布同行的地址
     */
    public static boolean isTongxingAddUrl(String url) {
        return Validator.containsIgnoreCase(url, "/tongxing/add/session_id/");
    }

    /**
     * 是否为营销的地址
     */
    public static boolean isYingxiaoAddUrl(String url) {
        return Validator.containsIgnoreCase(url, "Yingxiao/add/id");
    }

    /**
     * 是否用户页面的地址
     */
    public static boolean isUserUrl(String url) {
        return isUserDrUrl(url) || isUserSjUrl(url);
    }
    /**
     * 是否个人用户（达人）页面的地址
     */
    public static boolean isUserDrUrl(String url) {
        return Validator.containsIgnoreCase(url, "usersj/indexdr/uid/")
                || Validator.containsIgnoreCase(url, "Usersj/prolistdr/uid/")
                || Validator.containsIgnoreCase(url, "Usersj/indexpicdr/uid/");
    }
    /**
     * 是否商家页面的地址
     */
    public static boolean isUserSjUrl(String url) {
        return Validator.containsIgnoreCase(url, "usersj/indexsj/uid/")
                || Validator.containsIgnoreCase(url, "Usersj/prolistsj/uid/")
                || Validator.containsIgnoreCase(url, "Usersj/indexpicsj/uid/");
    }

    /**
     * 获取个人/商家动态页面的url
     */
    public static String buildUserPageUrl(AbsUserInfo orgInfo) {
        String url = "";
        if (LoginUtil.isLoggedIn()) {
            // Only issj equal to 1 picks the merchant page. A null isusertypes or any other value
            // falls back to the personal page.
            if (orgInfo.getIsusertypes() != null && orgInfo.getIsusertypes().getIssj() == 1) {
                // Example: uid 7 viewed by a logged-in user with uid 9 gives
                // .../usersj/indexsj/uid/7/session_id/9.
                url = "https://m.travelapp.example/usersj/indexsj/uid/" + orgInfo.getUid()
                        + "/session_id/" + UserSession.getCurrentUserInfo().getUid();
            } else {
                url = "https://m.travelapp.example/usersj/indexdr/uid/" + orgInfo.getUid()
                        + "/session_id/" + UserSession.getCurrentUserInfo().getUid();
            }
        } else {
            if (orgInfo.getIsusertypes() != null && orgInfo.getIsusertypes().getIssj() == 1) {
                url = "https://m.travelapp.example/usersj/indexsj/uid/" + orgInfo.getUid();
            } else {
                url = "https://m.travelapp.example/usersj/indexdr/uid/" + orgInfo.getUid();
            }
        }
        return url;
    }

    /**
     * 获取旅游路线详细页的地址
     */
    public static String buildAproDetailUrl(String id) {
        String url = "";
        if (LoginUtil.isLoggedIn()) {
            // The id is concatenated as given, so a null id appears as the text "null" in the
            // path.
            url = "https://m.travelapp.example/apro/detail/id/" + id + "/session_id/" + UserSession.getCurrentUserInfo().getUid();
        } else {
            url = "https://m.travelapp.example/apro/detail/id/" + id;
        }
        return url;
    }

    /**
     * 是否点评和同行的页面
     */
    public static boolean isDianPingTongxingUrl(String url) {
        return Validator.containsIgnoreCase(url, "dianping/add")
                || Validator.containsIgnoreCase(url, "tongxing/add/session_id/")
                || Validator.containsIgnoreCase(url, "tongxing/detail/id/");
    }

    /**
     * 判断是否订单处理地址
     */
    public static boolean isOrderUrl(String url) {
        return Validator.containsIgnoreCase(url, "/order/addoneg/")
                || Validator.containsIgnoreCase(url, "/order/addonef/")
                || Validator.containsIgnoreCase(url, "/order/addones/");
    }

    /**
     * 判断是否订单列表地址
     */
    public static boolean isOrderListUrl(String url) {
        LogUtil.info("AAATEXT", "isDianPingPage\nhttps://m.travelapp.example/Order/listsuser/username/%1$s/passwd/%2$s");
        return Validator.containsIgnoreCase(url, "/Order/listsuser/username/");
    }

    /**
     * 判断是否为发表评价的网址
     *
     * @param webUrl 将用于比较的网址
     * @return true/false
     */
    public static boolean isDianPingAddUrl(String webUrl) {
        return Validator.containsIgnoreCase(webUrl, "dianping/add");
    }

    /**
     * 是否为不自动返回的链接
     */
    public static boolean isUrlNoReturn(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.matches(".+/url_noreturn.*");
    }

    /**
     * 是否为合作站点链接
     */
    public static boolean isPartnerSiteUrl(String url) {
        // Null returns false. The pattern allows http or https, at most one subdomain label before
        // the partner host, and anything after it.
        return url != null && url.matches("http[s]?://(\\w+\\.)?partner.example.*");
    }
}
