package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (the SDK can't be had): nothing is asked of anyone, and
 * pay() always answers unpaid (user cancelled) in the SDK's result form. Only test code may set
 * RESULT to a paid answer ("resultStatus={9000};...").
 */
public class PayTask {

	public static String RESULT = "resultStatus={6001};memo={用户取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return RESULT;
	}
}
