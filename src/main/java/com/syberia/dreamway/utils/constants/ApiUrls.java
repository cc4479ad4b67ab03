/*
 * Holds the server endpoint strings the app calls, grouped by feature area. Two forms are mixed:
 * some constants are paths relative to BASE_URL, while others already begin with the BASE_URL
 * value and form a complete address. A caller must join only the relative ones with BASE_URL. For
 * example, BASE_URL + USER_GET_INFO gives the user-info address, whereas USER_GET_ONE is already
 * complete and would be doubled if prefixed. None of the absolute constants is built from
 * BASE_URL, so changing the host means editing each of them as well.
 */
package com.syberia.dreamway.utils.constants;

/**
 * Api接口地址
 */
public class ApiUrls {

    /**
     * 接口根地址
     */
    public static final String BASE_URL = "http://api.tourapp.example/";

    /***********************************我的模块**********************************/
    /* usersj 表：手机用户普通用户的身份*/
    /**
     * 用户基本资料接口
     */
    public static final String USER_GET_INFO = "usersj/getinfo";
    /**
     * 根据UID获取用户信息的接口
     */
    public static final String USER_GET_ONE = "http://api.tourapp.example/usersj/getoneuser";
    /**
     * 更新用户资料
     */
    public static final String USER_UPDATE_INFO = "usersj/updateinfo";
    /**
     * 更新用户的电话号码
     */
    public static final String USER_UPDATE_PHONE = "usersj/updatephone";
    /**
     * USER 端 附近的网友列表
     */
    public static final String USER_AROUND = "http://api.tourapp.example/usersj/aroundsj";
    /**
     * 保存用户服务费用
     */
    public static final String USER_SAVE_SERVICE_COST = "usersj/saveservicecostdr";
    /**
     * 获取服务费用数据
     */
    public static final String USER_GET_SERVICE_COST = "http://api.tourapp.example/usersj/getservicecostdr";
    /**
     * 修改密码
     */
    public static final String USER_UPDATE_PASSWORD = "usersj/updatepasswd";
    /**
     * 用户收货信息列表
     */
    public static final String USER_LIST_LOCK_ADDRESS = "http://api.tourapp.example/usersj/getlistsouhuoaddress";
    /**
     * 添加收货信息
     */
    public static final String USER_ADD_LOCK_ADDRESS = "usersj/addsuohuoaddress";
    /**
     * 删除某个收货信息
     */
    public static final String USER_DELETE_LOCK_ADDRESS = "usersj/delonesuohuoaddress";
    /**
     * USER 用户列表
     */
    public static final String USER_LIST = "http://api.tourapp.example/usersj/lists";


    /***********************************服务模块**********************************/


    /**
     * APROYY 获取与发布时间匹配的产品
     */
    public static final String APROYY_GRSY_DATE = "aproyy/grsy_m_date";
    /**
     * APROYY 猜你喜欢的产品数组
     */
    public static final String APROYY_GUESS_LIKE = "aproyy/gusslike";
    /**
     * APROYY 附近的商家列表
     */
    public static final String APROYY_NEARBY_USER = "aproyy/nearbysj";

    /**
     * ADS 获取广告列表
     */
    public static final String ADS_LIST = "ads/getlist";
    /**
     * APRO 产品和服务的接口
     */
    public static final String APRO_LIST = "http://api.tourapp.example/apro/lists";
    /**
     * APRO 添加产品和服务
     */
    public static final String APRO_ADD = "http://api.tourapp.example/apro/addpro";
    /**
     * APRO 添加价格记录
     */
    public static final String APRO_ADD_PRICE = "http://api.tourapp.example/apro/addprice";
    /**
     * APRO 删除价格记录
     */
    public static final String APRO_PRICE_DELETE = "http://api.tourapp.example/apro/pricedel";
    /**
     * APRO 删除产品和服务
     */
    public static final String APRO_DELETE = "http://api.tourapp.example/apro/del";
    /**
     * APRO 按分类统计产品和服务
     */
    public static final String APRO_STATS_CLASS = "http://api.tourapp.example/apro/tongjiclass";
    /**
     * PICS 获取图片上传七牛云key值的接口
     */
    public static final String PICS_QINIU_KEY = "http://api.tourapp.example/pics/getqiniukey";
    /**
     * SHOPPRO 添加运费设置
     */
    public static final String SHOPPRO_ADD_FREIGHT = "shoppro/addyunfei";
    /**
     * 获取产品和服务的详情
     */
    public static final String APRO_GET_ONE = "http://api.tourapp.example/apro/getone";
    /**
     * APRO 产品和服务上线和下线操作
     */
    public static final String APRO_DO_ONLINE = "http://api.tourapp.example/apro/doonline";
    /**
     * TONGXING 同行列表
     */
    public static final String TONGXING_LIST = "http://api.tourapp.example/tongxing/lists";
    /**
     * TONGXING 同行详情
     */
    public static final String TONGXING_DETAIL = "tongxing/detail";
    /**
     * TONGXING 删除同行
     */
    public static final String TONGXING_DELETE = "tongxing/deltx";
    /**
     * TONGXING 加入同行
     */
    public static final String TONGXING_JOIN = "tongxing/joinus";
    /**
     * TONGXING 退出同行
     */
    public static final String TONGXING_UNJOIN = "tongxing/unjoin";

    /**
     * Photo 相册列表
     */
    public static final String PHOTO_LIST = "photo/getlist";
    /**
     * 添加相册
     */
    public static final String PHOTO_ADD = "http://api.tourapp.example/photo/add";

    /**
     * 删除相册
     */
    public static final String PHOTO_DELETE = "http://api.tourapp.example/photo/del";

    /**
     * 上传用户图片
     */
    public static final String PICS_UPLOAD = "pics/uploadpicsj";

    /**
     * 口号宣传语
     */
    public static final String YINGXIAO_LIST = "http://api.tourapp.example/yingxiao/lists";

    /***********************************首页模块**********************************/

    /******************* Pub *******************/

    /**
     * PUB	获取发布时的值
     */
    public static final String PUB_GET_NZNZM = "http://api.tourapp.example/pub/getnznzm";

    /**
     * PUB 按关键字查找出发地
     */
    public static final String PUB_GET_CHUFADI_BY_NAME = "pub/getchufadi_byname";

    /**
     * PUB 获取一个出发地下面的目的地列表
     */
    public static final String PUB_GET_CHUFADI = "pub/getchufadi";

    /**
     * PUB 获取出发地下面的目的地列表，一次性返回处理好的数组
     */
    public static final String PUB_GET_CHUFA_MUDIDI_ARR = "pub/getchufamudidiarr";

    /**
     * PUB 获取一个目的地下面的出发地列表
     */
    public static final String PUB_GET_MUDIDI = "pub/getmudidi";

    /****************** OTHERS 系统的字典表************************/
    /**
     * OTHERS 产品类型
     */
    public static final String OTHERS_PRO_TYPE = "http://api.tourapp.example/others/protype";

    /**
     * OTHERS 配置价格表
     */
    public static final String OTHERS_CONFIG_PRICE = "http://api.tourapp.example/others/configprice";

    /**
     * 获取搜索地址
     */
    public static final String OTHERS_ADDRESS_SEARCH = "http://api.tourapp.example/others/addresssearch";


    /**
     * OTHERS 商品单位
     */
    public static final String OTHERS_PRO_UNIT = "http://api.tourapp.example/others/prodanwei";

    /**
     * OTHERS 返回代购的币种
     */
    public static final String OTHERS_TO_BIZHONG = "others/tobizhong";

    /**
     * OTHERS 地区列表
     */
    public static final String OTHERS_AREA = "others/area";

    /**
     * OTHERS 地区列表
     */
    public static final String OTHERS_AREA_LIST = "others/area";

    /**
     * OTHERS 根据经纬度，获取地区名字
     */
    public static final String OTHERS_AREA_NAME = "http://api.tourapp.example/others/getareaname";

    /**
     * OTHERS 添加举报
     */
    public static final String OTHERS_ADD_REPORT = "http://api.tourapp.example/others/addjubao";

    /**
     * OTHERS应用的启动页图片
     */
    public static final String OTHERS_START_PICS = "http://api.tourapp.example/others/startpics";

    /**
     * OTHERS 数据字典
     */
    public static final String OTHERS_SHOP_PRO = "http://api.tourapp.example/others/shoppro";

    /**
     * OTHERS 同行费用
     */
    public static final String OTHERS_TONGXIN_WF = "http://api.tourapp.example/others/tongxinwf";

    /**
     * OTHERS 应用图片数据接口
     */
    public static final String OTHERS_PICS_TO_USER = "http://api.tourapp.example/others/picsoftosj";

    /**
     * OTHERS 应用添加app错误日志
     */
    public static final String OTHERS_ADD_APP_ERROR = "http://api.tourapp.example/others/addapperror";
    /**
     * OTHERS 应用版本信息
     */
    public static final String OTHERS_APP_VERSION = "http://api.tourapp.example/others/appversion";


    /***********************************登陆注册模块**********************************/

    /**
     * Usersj 用户登陆接口
     */
    public static final String USER_LOGIN = "usersj/login";

    /**
     * PUB 获取验证码
     */
    public static final String PUB_GET_NZM = "pub/getnzm";

    /**
     * Usersj 用户注册
     */
    public static final String USER_REGISTER = "usersj/reg";
    /**
     * Push 更新推送ID
     */
    public static final String PUSH_UPDATE_REG_ID = "http://api.tourapp.example/Push/updateregidtogwx";


    /***********************************代购模块**********************************/
    /**
     * like 点赞
     */
    public static final String LIKE_ADD = "http://api.tourapp.example/like/add";
    /**
     * like 点赞列表
     */
    public static final String LIKE_LIST = "http://api.tourapp.example/like/lists";
    /**
     * like 删除点赞
     */
    public static final String LIKE_DEL = "like/del";
    /**
     * Order 获取单个订单
     */
    public static final String ORDER_GET_ONE = "order/getoneorder";

    /**
     * Order 分组统计不同状态下的订单
     */
    public static final String ORDER_STATS_STATUS = "http://api.tourapp.example/order/tongjistatus";

    /**
     * order  获取支付标识
     */
    public static final String ORDER_GET_PAY_FLAGS = "http://api.tourapp.example/order/getpayflags";
    /**
     * order  保存一个充值请求
     */
    public static final String ORDER_SAVE_RECHARGE = "http://api.tourapp.example/order/saveonechongzhi";

    /**
     * 余额支付
     */
    public static final String ORDER_PAY_OF_ACCOUNT = "http://api.tourapp.example/order/payofaccount";


    /** Caiwu 获取现在账户余额 **/
    public static final String CAIWU_GET_BALANCE = "http://api.tourapp.example/caiwu/getbalance";


    /***********************************点评模块**********************************/

    /** 点评 用户点评平均值接口 **/
    public static final String  DIANPING_USER_AVG = "http://api.tourapp.example/dianping/getsjavg";

    /***********************************发送反馈**********************************/

    /** 使用反馈  **/
    public static final String  FEEDBACK_ADD = "http://api.tourapp.example/Feedback/add";

    /** 待确认的订单确认支付 **/
    public static final String ORDER_CONFIRM_PAY = "order/querenpay";

    /**
     * The private constructor stops code outside the class from creating or subclassing it, so the
     * constants are read only through the class name.
     */
    private ApiUrls() {}
}
