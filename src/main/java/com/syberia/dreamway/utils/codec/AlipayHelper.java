/*
 * Starts an Alipay payment from a PaymentConfig and reports the outcome through a
 * PayUtil.PayCallback. pay() stores the activity and callback and tags the config's out_trade_no
 * with a suffix chosen by the pay type found in the body. launchPay() then builds a quoted
 * key=value order string, signs it with RsaSigner and runs the SDK PayTask on a new thread. That
 * thread posts the raw result to the handler. The handler maps the result status to onSuccess,
 * onCancel or onError and, on success, rebuilds a PayedOrder by regex from the returned text.
 */
package com.syberia.dreamway.utils.codec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.syberia.dreamway.bean.PaymentConfig;
import com.syberia.dreamway.datas.PayedOrder;
import com.syberia.dreamway.utils.pay.PayUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlipayHelper {
    private static final String TAG = "PayActivityaa";

    public  AlipayHelper() {
        payMethod = 1;
    }

    /**
     * Replaced on every pay() call and read only when the handler receives a result, so a second
     * pay() made before the first returns sends both results to the newer callback.
     */
    private PayUtil.PayCallback callback;

    private final String partnerId = "YOUR_ALIPAY_PARTNER_ID";
    private final String sellerId = "YOUR_ALIPAY_PARTNER_ID";
    private final String rsaPrivateKey = "YOUR_RSA_PRIVATE_KEY";

    private Activity activity;
    private int payMethod;

    /**
     * Takes the word after the first "paytype/" in the text, e.g. "paytype/dj/" gives "dj";
     * returns null when there is none.
     */
    private String parsePayType(String str) {
        return matchGroup("paytype/(\\w+)",str);
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating this helper,
     * so the helper must be constructed on a thread that has one, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    LogUtil.info(TAG, "handleMessage: resultInfoOBJ:" + msg.obj);
                    // 支付宝返回此次支付结果及加签
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回的信息
                    String resultStatus = payResult.getResultStatus();

                    LogUtil.info(TAG, "handleMessage: resultInfo:" + resultInfo);

                    // 9000支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) {

                            //----------------------------------------------------------------
                            PayedOrder payedOrder = new PayedOrder();
                            // \w also matches "_", so "ORD123_a45" comes back whole; ([^_]+) then
                            // keeps the text before the first underscore, giving "ORD123". If the
                            // first regex finds nothing, null is stored.
                            String orderNo = matchGroup("out_trade_no=\"(\\w+)\"", resultInfo);
                            if (orderNo != null) {
                                String tmp = matchGroup("([^_]+)", orderNo);
                                if (tmp != null) {
                                    orderNo = tmp;
                                }
                            }

                            payedOrder.setOrderno(orderNo);
                            payedOrder.setFrompay("alipay");
                            // Group 1 is the whole amount including any fraction, e.g.
                            // total_fee="12.50" gives "12.50"; the inner group only captures the
                            // fraction.
                            payedOrder.setJe(matchGroup("total_fee=\"(\\d+(\\.\\d*)?)\"", resultInfo));
                            // Reads the segment after "unit/" up to the next slash or quote, so a
                            // unit is set only when the returned text contains such a segment;
                            // otherwise it is null.
                            payedOrder.setUnit(matchGroup("unit/([^\"/]+)", resultInfo));

                            String payType = parsePayType(resultInfo);
                            payedOrder.setPaytype(payType);

                            //----------------------------------------------------------------

                            callback.onSuccess(payedOrder);
                        }

                        // 8000 结果未知
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        // 6001 用户取消支付
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (callback != null) {
                            callback.onError("取消支付");
                        }

                        // 支付失败
                    } else {
                        // Any other status, including a null one, reports a generic failure.
                        if (callback != null) {
                            callback.onError("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 返回正则在字符串中第一次匹配的第一个分组，无匹配时返回null
     */
    private String matchGroup(String regex,String str) {
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(str);
        // find() looks for the pattern anywhere in str instead of requiring a whole-string match,
        // and the loop returns on its first hit, so the body runs at most once.
        while (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * The body and out_trade_no in data go straight into regex matchers, so both must be non-null.
     * data is changed in place with the rewritten order number before the order string is built
     * from it.
     */
    public void pay(PaymentConfig data, Activity activity, PayUtil.PayCallback callback) {
        this.activity = activity;
        this.callback = callback;

        String payType = parsePayType(data.getAlipayBody());
        String alipayOutTradeNo = buildOutTradeNo(data.getAlipayOutTradeNo(), payType);
        data.setAlipayOutTradeNo(alipayOutTradeNo);

        launchPay(data);
    }

    private String buildOutTradeNo(String alipayOutTradeNo, String payType) {
        // Matches a whole number that already ends in "_", one word character and two digits; (.*)
        // is greedy, so only that last suffix is split off. E.g. "ORD123_a45" with pay type "ye"
        // becomes "ORD123_b" plus two random digits, and "ORD123" with "dj" becomes something like
        // "ORD123_a07". Pay types other than "dj" and "ye" leave the number unchanged.
        Pattern p = Pattern.compile("(.*)_\\w\\d{2}");
        Matcher m = p.matcher(alipayOutTradeNo);

        if (m.matches()) {
            if ("dj".equals(payType)) {
                alipayOutTradeNo = m.group(1) + "_a" + randomDigits(2);
            } else if ("ye".equals(payType)) {
                alipayOutTradeNo = m.group(1) + "_b" + randomDigits(2);
            }
        } else {
            if ("dj".equals(payType)) {
                alipayOutTradeNo += "_a" + randomDigits(2);

            } else if ("ye".equals(payType)) {
                alipayOutTradeNo += "_b" + randomDigits(2);

            }
        }
        return alipayOutTradeNo;
    }

    private String randomDigits(int len) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Math.random() is in [0,1), so times 10 and cut to an int it gives 0 to 9; len 2
            // yields "00" to "99".
            builder.append((int) (Math.random() * 10));
        }
        return builder.toString();
    }

    private void launchPay(PaymentConfig config) {
        // 根据支付宝支付规则生成支付信息字符
        String orderInfo = buildOrderInfo(config);
        String sign = sign(orderInfo); // 利用私钥对信息进行签名
        // UTF-8 is a standard charset, so the catch is not expected to run; if it did, the
        // signature would be used unencoded.
        try {
            // 仅需要对sign进行url编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + signTypeParam();
        // 创建一个线程
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.verbose(TAG, "开始支付");
                LogUtil.verbose(TAG, "payInfo:" + payInfo);
                // PayTask.pay blocks while the Alipay flow runs, which is why it is called on the
                // thread started below and not on the caller's thread.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);

                LogUtil.verbose(TAG, "支付宝信息\t支付完成：\n" + result);

                Message msg = new Message();
                // what = 1 is the only case the handler acts on; it ignores other values.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        };

        // 开启一个线程
        Thread pThread = new Thread(payRunnable);
        pThread.start();
    }

    public void checkPayVersion() {
        // activity is assigned only in pay(), so calling this before any pay() passes null to
        // PayTask; the returned version is not kept.
        PayTask payTask = new PayTask(activity);
        payTask.getVersion();
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String buildOrderInfo(PaymentConfig bean) {
        // Each value is wrapped in double quotes and joined with "&". The handler's regexes read
        // fields back from the result in this same key="value" form.
        String orderInfo = "partner=" + "\"" + bean.getAlipayPartnerId() + "\"";

        orderInfo += "&seller_id=" + "\"" + bean.getAlipaySellerId() + "\"";

        orderInfo += "&out_trade_no=" + "\"" + bean.getAlipayOutTradeNo() + "\"";

        orderInfo += "&subject=" + "\"" + bean.getAlipaySubject() + "\"";

        orderInfo += "&body=" + "\"" + bean.getAlipayBody() + "\"";

        orderInfo += "&total_fee=" + "\"" + bean.getAlipayTotalFee() + "\"";

        orderInfo += "&notify_url=" + "\"" + bean.getAlipayNotifyUrl() + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }

    private String generateOrderNo() {
        // Joins a ten-character MMddHHmmss stamp in the default locale with the decimal form of a
        // random int, which may begin with "-", and keeps the first 15 characters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = dateFormat.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    private String sign(String content) {
        // Signs the whole order string with rsaPrivateKey through RsaSigner; launchPay then
        // URL-encodes the result.
        return RsaSigner.sign(content, rsaPrivateKey);
    }

    private String signTypeParam() {
        // Tells Alipay that the signature is RSA; it is appended last, after the sign parameter.
        return "sign_type=\"RSA\"";
    }
}
