/*
 * Gathers constants shared across the app: field names for data exchanged with the server, keys
 * for local preference storage, fixed display text, remote image addresses and cache directory
 * paths. Many are key strings rather than values, so changing one changes what the app sends or
 * looks up. The directory paths are computed once, when the class first loads, by appending fixed
 * subfolders to the external storage root from android.os.Environment. Matched against a whole
 * string, NUMBER_PATTERN accepts an integer with no leading zero plus optional decimals: "0.5" and
 * "12" match, while "012" and "12." do not.
 */
package com.syberia.dreamway.utils.constants;

import android.os.Environment;

/**
 * 常量
 */
public class AppConstants {

    /**
     * linkman    String    联系人
     * fuzeren    String    负责人
     * positionoflinkman    String    联系人职位（一个String字段）
     * xukezheng    String    经营许可证
     * vedioaddress    String    服务视频地址（旅游大侠一个String字段）
     * voiceurl    String    服务音频地址（旅游大侠一个String字段）
     */
    public static final String PERMIT = "xukezheng";                      // 经营许可证
    /**
     * TEL holds the field name "tel", not a phone number. The neighbouring constants likewise hold
     * the field names listed in the comment above, not the values stored under them.
     */
    public static final String TEL = "tel";                               // 电话
    public static final String LINK_MAN = "linkman";                      // 联系人
    public static final String LINK_MAN_POSITION = "positionoflinkman";   // 联系人职位
    public static final String PERSON_IN_CHARGE = "fuzeren";              // 负责人

    /**
     * 商家字段和旅游大侠字段
     */
    public static final String TAG = "tag";                               // 旅游大侠返回用户身份
    public static final String SJDBZ = "sjdbz";                           // 商家大V标志
    /**
     * 商家DR验证字段
     */
    public static final String APPROVE_ADDRESS = "approve_address";        // 包邮地址
    /**
     * APPROVE_PERMIT's value "approve_xuke" differs from PERMIT's "xukezheng", so the approval
     * entry and the permit entry are separate keys and cannot be swapped.
     */
    public static final String APPROVE_PERMIT = "approve_xuke";            // 经营许可证
    public static final String APPROVE_LICENSE = "approve_license";        // 营业执照

    /**
     * 旅游大侠DR验证字段
     */
    public static final String VIDEO_ADDRESS = "vedioaddress";             // 视屏地址
    /**
     * VIDEO_ADDRESS and VOICE_URL hold key names, not media addresses; the addresses themselves
     * are the values stored under these keys.
     */
    public static final String VOICE_URL = "voiceurl";                     // 音频地址
    public static final String APPROVE_DAREN = "approve_daren";            // DR approve

    /**
     *  APPROVE-DR   旅游大侠 的 DR 字段
     */
    public static final String DAREN_QUALIFICATION = "darenzizhi";         // 旅游大侠资质
    /**
     * Most keys in this block end in "dr", but DAREN_QUALIFICATION, ID_PIC_1 and ID_PIC_2 do not,
     * so a key cannot be derived by adding a suffix to a base name.
     */
    public static final String BIRTHDAY = "birthdaydr";                    // 旅游大侠生日
    public static final String EDUCATION = "educationdr";                  // 学位
    public static final String JOB = "jobdr";                              // 工作
    public static final String COMPANY_DR = "companydr";                   // 旅游大侠单位名称
    public static final String CITY_OF_TRAVEL = "citysoftraveldr";         // 旅游城市
    public static final String SPECIALITY = "specialitydr";                // 专长
    public static final String EXPERIENCE = "experiencedr";                // 旅游经历
    public static final String ID_NAME = "idnamedr";                       // 身份证名字
    public static final String ID_NUMBER = "idnumdr";                      // 身份证号码
    public static final String ID_PIC_1 = "idpic1";                        // 身份证照片1
    public static final String ID_PIC_2 = "idpic2";                        // 身份证照片2
    public static final String SCHOOL = "schooldr";                        // 学校

    /** 微信支付开放APPID **/
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //供应商uid
    public static final String SUPPLIER_UID = "gysuid";
    //APRO 种类
    public static final String TYPES = "types";
    //JSON 模式
    public static final String MODE = "mode";
    //ONLINE 记录是否在线
    public static final String ONLINE = "online";
    //AMOUNT 金额
    public static final String AMOUNT = "jine";
    // 推送通知栏跳转的tag字段
    public static final String TAG_FIELD = "tag";
    // ORDER_NO 订单号
    public static final String ORDER_NO = "orderno";
    // 标题字段
    public static final String TITLE = "title";
    // 代购单位
    public static final String UNIT = "unit";
    // 用户 SJ
    public static final String USER_SJ = "usersj";
    // 服务APRO用
    public static final String APRO = "apro";
    // 同行APRO用
    public static final String TONGXIN = "tongxin";

    // 支付宝字段
    public static final String ALIPAY = "alipay";
    // userInfo中查询账号使用
    public static final String ACCOUNT = "account";
    // 大币字段使用
    public static final String DJ = "dj";
    // 余额支付使用
    public static final String YE = "ye";
    // 货币符号
    public static final String CURRENCY_SYMBOL = "￥";
    // 数字正则表达式
    public static final String NUMBER_PATTERN = "(\\d|[1-9]\\d+)(\\.\\d+)?";

    /***********************************广告相关**********************************/

    // 游客广告1
    public static final String AD_YH_1_URL = "https://m.tourapp.example/Public/images/ad-yh-1.jpg";
    // 游客广告2
    public static final String AD_YH_2_URL = "https://m.tourapp.example/Public/images/ad-yh-2.jpg";
    // 商家广告1
    public static final String AD_SJ_1_URL = "https://m.tourapp.example/Public/images/ad-sj-1.jpg";
    // 商家广告2
    public static final String AD_SJ_2_URL = "https://m.tourapp.example/Public/images/ad-sj-2.jpg";

    /***********************************视频相关**********************************/
    // 支持的视频格式
    public static final String VIDEO_FORMATS = "mp4,avi,mov,wmv,rm,rmvb,asf,flv,3gp,mkv";

    // 规则中含有的字段描述
    public static final String PEOPLE_SUFFIX = "/人";
    /**
     * This is text, not a key: it and PEOPLE_SUFFIX are phrases found in rule descriptions rather
     * than field names.
     */
    public static final String ACCOMMODATION_LABEL = "有住宿";

    /***********************************用户资料**********************************/

    public static final String PHONE = "phone";                                           //电话
    public static final String SEX = "sex";                                               //性别
    public static final String AGE = "age";                                               //年龄
    /**
     * SIGNATURE has no inline note. It is a user-profile field name, the same kind as PHONE, SEX
     * and AGE.
     */
    public static final String SIGNATURE = "signature";
    // DR 认证 flag字段
    public static final String FLAG_APPROVE_APPLY_USER = "flag_approve_sq_sj";            // 商家认证flag
    public static final String FLAG_APPROVE_APPLY_DAREN = "flag_approve_sq_dr";           // 达人认证flag

    /***********************************常用字段**********************************/

    public static final String USERNAME = "username";
    /**
     * "passwd" is the name of the password field, not a password.
     */
    public static final String PASSWORD = "passwd";
    public static final String UID = "uid";                                                // 用户ID
    public static final String NZM = "nzm";                                                // 验证码
    public static final String FORM_SEGMENT = "formduan";                                  // 请求端标记
    public static final String SESSION_ID = "session_id";                                  // 会话id
    public static final String PRO_ID = "proid";                                           // 产品ID
    public static final String STATUS = "status";                                          // 状态
    public static final String DATA = "data";                                              // 返回的数据
    /**
     * STATUS_ONE and STATUS_TWO are Strings, so a status read as text must be compared with equals
     * rather than ==, and a numeric status must be converted to text first.
     */
    public static final String STATUS_ONE = "1";                                           // 状态：1
    public static final String STATUS_TWO = "2";                                           // 状态：2
    public static final String ERROR = "error";                                            // 返回信息提示
    public static final String WSTR = "wstr";                                              // 搜索字段
    public static final String PID = "pid";                                                // 父类页ID
    public static final String ID_KEY = "id";                                              // ID 字段
    public static final String COMPANY_USER = "comuser";                                   // 商家单位
    public static final String TABLE_NAME = "tbname";                                      // 表名字段
    /**
     * PAGE names the page-number field and PAGE_NUM the page-size field; the numbers themselves go
     * in as the values under these keys.
     */
    public static final String PAGE = "p";                                                 // 页码
    public static final String SORT = "paixu";                                             // 排序方式
    public static final String PAGE_NUM = "pnum";                                          // 每页显示数目
    public static final String SP_CACHE_SIZE = "sp_cache_size";                            //sp Cache 的大小
    /**
     * MAX_COUNT and MAX_ATTEMPTS are ints rather than key strings, so passing one as a request
     * value needs a conversion such as String.valueOf.
     */
    public static final int MAX_COUNT = 10000;                                             //请求列表的条数
    /**
     * "UTF-8" is a charset that every Java platform must support, so looking it up by this name
     * does not fail for lack of support.
     */
    public static final String CHARSET_UTF8 = "UTF-8";
    /**
     * HEAD_URL_KEY and NICKNAME_KEY use camel-case values. NICKNAME_KEY's "nikeName" differs from
     * NICKNAME's "nickname", so the two are not interchangeable.
     */
    public static final String HEAD_URL_KEY = "headUrl";                                   //传头像链接的键
    public static final String NICKNAME_KEY = "nikeName";                                  //传昵称的键
    public static final String GWX_KEY = "gwx";                                            //生成SIGN 返回值字段
    public static final String SIGN_SALT = "YOUR_SIGN_SALT";                               //生成SIGN 的 SALT 值
    public static final int MAX_ATTEMPTS = 5;
    /**
     * ELLIPSIS is a single character, so appending it makes a string exactly one character longer.
     */
    public static final String ELLIPSIS = "…";                                             // 省略号

    /***********************************本地SP**********************************/

    /**
     * SP 保存用户的信息
     */
    public static final String SP_USER_INFO = "sp_user_info";

    //SP 特征化保存搜索城市
    public static final String SP_SEARCH_CITY = "sp_search_city";
    //SP 特征化保存搜索详细地址
    public static final String SP_SEARCH_POSITION = "sp_search_position";

    //SP 保存搜索历史
    public static final String SP_SEARCH_HISTORY = "sp_search_history";

    //SP 本地保存用户名方便登录
    public static final String SP_USER_NAME = "sp_user_name";

    //SP 本地保存密码
    public static final String SP_PASS_WORD = "sp_pass_word";

    //SP 本地保存游客广告地址
    public static final String SP_ADS_YK_URL1 = "sp_ads_yk_url1";
    /**
     * Each ad slot has its own key, so saving the second address leaves the first one in place.
     */
    public static final String SP_ADS_YK_URL2 = "sp_ads_yk_url2";

    //SP 本地保存商家广告地址
    public static final String SP_ADS_ORG_URL1 = "sp_ads_org_url1";
    public static final String SP_ADS_ORG_URL2 = "sp_ads_org_url2";

    /**
     * These two values lack the "sp_" prefix used by the other local storage keys, so a search by
     * that prefix would not find them.
     */
    public static final String SP_APPLY_EXPERT_SAVE = "apply_expert_save";                 //用户认证达人信息
    public static final String SP_APPLY_ORG_SAVE = "apply_org_save";                       //用户认证商家信息

    public static final String SP_USER_TOKEN = "sp_user_token";

    // 头像
    public static final String AVATAR = "touxiang";
    // 昵称
    public static final String NICKNAME = "nickname";
    // 提供邮寄服务地址id
    public static final String ADDRESS_ID = "addressid";
    // 地址名称
    public static final String ADDRESS = "address";
    // 单位名称
    public static final String ZNAME = "zname";
    // 高德地图的经度
    public static final String AMAP_X = "amapx";
    // 高德地图的纬度
    public static final String AMAP_Y = "amapy";
    // 联系邮箱
    public static final String LINK_EMAIL = "linkemail";
    // 经营产品介绍
    public static final String INTRO = "intro";
    // 经营范围
    public static final String SCOPE = "scope";
    // 营业执照
    public static final String BUSINESS_LICENSE = "zhizhao";

    // 描述发放周期
    public static final String[] SEND_CYCLE_OPTIONS = new String[]{"每天发团", "每周发团", "单号发团", "双号发团", "任意发团"};
    // 星期
    public static final String[] WEEKDAYS = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /************************************************************************************************
     * app 存放缓存文件的位置
     ***********************************************************************************************/
    /**
     * 文件存放总目录
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dreamWay";
    /**
     * apk下载并存放目录
     */
    public static final String APK_DOWNLOAD_DIR = ROOT_DIR + "/apkDownload";
    /**
     * 缓存
     */
    public static final String CACHE_DIR = ROOT_DIR + "/cache";
    /**
     * 视屏截图目录
     */
    public static final String VIDEO_PIC_DIR = ROOT_DIR + "/videoPic";
    // 录音文件存放目录
    public static final String VOICE_DIR = ROOT_DIR + "/voice";
    /**
     * 图片目录
     */
    public static final String IMAGE_DIR = ROOT_DIR + "/images";


}
