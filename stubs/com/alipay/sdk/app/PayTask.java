// Stand-in for the Alipay SDK's PayTask (not served by any registry): never pays; answers "6001" (cancelled) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    /** The orderInfo of the last payV2 call. */
    public static volatile String lastOrderInfo;

    private static volatile String answer = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** Sets the resultStatus returned by later calls; null restores "6001". */
    public static void answerForTest(String resultStatus) {
        answer = resultStatus == null ? CANCELLED : resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        String status = answer;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }
}
