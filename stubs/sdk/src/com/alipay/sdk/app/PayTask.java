// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (payment). It opens no connection and
// answers unpaid (resultStatus 6001, the user left the pay screen) unless a test set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /**
     * 仅供测试：true 时 payV2 答 9000（支付成功）
     */
    public static void setPaidForTest(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * Returns at once, whereas the real payV2 blocks.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
