// Stand-in for the Alipay SDK (billing stand-in): pay() answers unpaid (6001, user cancelled) unless a
// test's own call to setNextResultStatus (for tests only) sets the status of the next answer, e.g. "9000".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String next;

    public PayTask(Activity activity) {
    }

    public static synchronized void setNextResultStatus(String status) {
        next = status;
    }

    /**
     * Never opens Alipay, unlike the SDK's pay; the answer is made up here.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String s;
        synchronized (PayTask.class) {
            s = next == null ? "6001" : next;
            next = null;
        }
        boolean paid = s.equals("9000");
        return "resultStatus={" + s + "};memo={" + (paid ? "" : "unpaid") + "};result={" + (paid ? orderInfo : "") + "}";
    }
}
