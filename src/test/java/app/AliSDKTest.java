/*
 * Robolectric tests of AliSDK.recharge against a PayTask whose answer each test sets in
 * PayTask.sResult and whose order string it records in sLastOrderInfo. Each test starts
 * AppActivity, marks Lua ready, pays, and then polls the "lua" log for the G_payCallback that the
 * pay thread posts. No result gives 2, resultStatus 9000 gives 0, and 4000 gives 1.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AliSDKTest {
	@Before
	public void setUp() {
		Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		LuaOcUtil.LuaOk();
	}

	@After
	public void tearDown() {
		// Resets the answer so the next test starts with no preset result.
		PayTask.sResult = null;
	}

	// Pays and waits for the answer that the pay thread posts to the GL (here main) thread.
	private String recharge(String order) throws InterruptedException {
		ShadowLog.clear();
		AliSDK.recharge(order);
		// Waits up to 100 rounds of 50 ms, about five seconds, before returning null.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!ShadowLog.getLogsForTag("lua").isEmpty()) {
				return ShadowLog.getLogsForTag("lua").get(0).msg;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void unpaidAnswerGivesTwo() throws Exception {
		assertEquals("G_payCallback({\"result\":2})", recharge("order=1"));
		assertEquals("order=1", PayTask.sLastOrderInfo);
	}

	@Test
	public void paidGivesZeroAndOtherStatusesOne() throws Exception {
		PayTask.sResult = "resultStatus={9000};memo={};result={\"out_trade_no\":\"1\"}";
		assertEquals("G_payCallback({\"result\":0})", recharge("order=2"));
		PayTask.sResult = "resultStatus={4000};memo={系统异常};result={}";
		assertEquals("G_payCallback({\"result\":1})", recharge("order=3"));
	}
}
