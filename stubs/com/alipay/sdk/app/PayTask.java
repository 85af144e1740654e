// Stand-in for the Alipay SDK's PayTask, a billing stand-in: Alipay is not here, so pay() logs the
// order, keeps it in sLastOrderInfo and answers unpaid (a cancelled payment, status 6001). Only test
// code sets sResult to make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";
    public static String sResult;
    public static String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.d("PayTask", "pay " + orderInfo);
        sLastOrderInfo = orderInfo;
        return sResult != null ? sResult : CANCELLED;
    }
}
