/*
 * Wraps the key/value map from the Alipay payV2 call and keeps only the resultStatus and result
 * entries. Keys must match exactly, other keys are ignored, and a missing key leaves its field
 * null.
 */
package com.brinolix.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 的同步返回结果，取 resultStatus 和 result 两项。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    /**
     * 9000 表示支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
