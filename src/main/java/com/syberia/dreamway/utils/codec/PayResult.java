/*
 * Parses a payment result string into resultStatus and result. It splits on ';' and matches
 * key={value} parts; an empty or null input leaves both fields null.
 */
package com.syberia.dreamway.utils.codec;

import android.text.TextUtils;

/**
 * Result string returned by the Alipay PayTask, in the form
 * resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult))
            return;
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * Returns the text between "key={" and the final "}", or null when the part is not shaped that
     * way. Example: "resultStatus={9000}" with key resultStatus gives prefix "resultStatus={" and
     * returns 9000.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}"))
            return null;
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
