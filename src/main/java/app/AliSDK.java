/*
 * Starts an Alipay payment from an order string on a worker thread, then parses the SDK's result
 * string on the Cocos2d-x GL thread and passes a numeric code to native code through
 * JaveToC.payCallback. recharge hands the result to the singleton's didRecharge, which uses
 * getResultStatus and getValue to pull out the resultStatus field.
 */
package app;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AliSDK {
	
	//支付宝充值
	public static boolean recharge(String info){
		Log.e("baobaogame", info);
		final AliSDK instance = getInstance();
		Thread payThread = new Thread() {

			public void run() {
					PayTask aliPay = new PayTask((AppActivity) AppActivity.getContext());
					Log.e("baobaogame", "task");
					// pay blocks until the payment flow finishes, which is why it runs off the
					// caller's thread.
					String result = aliPay.pay(info,false);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 将充值结果回传
					instance.didRecharge(result);
				}
		};

		payThread.start();
		return true;
	}

	//从单例中获取
	private static AliSDK instance;
	
	public static synchronized AliSDK getInstance() {
		if (instance == null) {
			instance = new AliSDK();
		}
		return instance;
	}
	public void didRecharge(final String ret){
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.e("baobaogame", ret + " " + getResultStatus(ret));
				// Maps status 9000 to 0, 6001 to 2 and anything else, including a missing or empty
				// result, to 1.
				int resCode = 1;
				if (TextUtils.equals(getResultStatus(ret), "9000")) {
					resCode = 0;
				} else if (TextUtils.equals(getResultStatus(ret), "6001")) {
					resCode = 2;
				} else {
					resCode = 1;
				}
				Log.e("baobaogame","callback: " + getResultStatus(ret));
				JaveToC.payCallback(resCode);
			}
		});
	}
	private String getResultStatus(String ret){
		if(TextUtils.isEmpty(ret)){
			return "";
		}
		// Example: "resultStatus={9000};memo={};result={}" splits on ";", and the first segment
		// starting with resultStatus yields 9000 through getValue.
		String[] strary = ret.split(";");
		for (String string : strary) {
			if (string.startsWith("resultStatus")) {
				return getValue(string,"resultStatus");
			}
		}
		return "";
	}
	private String getValue(String ret, String key) {
		key = key + "={";
		// Takes the text between key={ and the last } in the segment; a segment with no } makes
		// substring throw StringIndexOutOfBoundsException.
		return ret.substring(ret.indexOf(key)+key.length(),ret.lastIndexOf("}"));
	}

}
