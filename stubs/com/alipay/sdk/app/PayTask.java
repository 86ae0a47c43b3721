package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing SDK that can't be had here). There is no
 * Alipay client, so every payment answers unpaid: resultStatus "6001", cancelled by the user.
 * Only a test's own call to {@link #answerPaid(boolean)} makes it answer paid ("9000").
 */
public class PayTask {
    private static volatile boolean paid;

    /** For tests only: true makes every later payV2 answer paid, false unpaid again. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public PayTask(Activity activity) {
    }

    /** Returns the result map the SDK gives: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
