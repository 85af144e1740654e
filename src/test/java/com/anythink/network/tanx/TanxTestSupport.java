/*
 * Records, through dynamic proxies, the name of each listener method called, in order, and the
 * last arguments per name. Static helpers reset shared SDK settings, build extras maps from
 * key/value pairs, wait on the main looper for a first call and filter "tanx" log lines by prefix.
 * Several proxies may share one recorder and its lists.
 */
package com.anythink.network.tanx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.ui.TanxRewardExpressAd;
import com.alimm.tanx.ui.TanxSdk;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays TopOn's side for the Tanx adapter tests: listeners that record what they hear. */
final class TanxTestSupport implements InvocationHandler {
	/**
	 * Keeps duplicates, so a repeated callback appears once per call.
	 */
	final List<String> calls = new ArrayList<>();
	/**
	 * A repeated call keeps only its latest arguments; a method without parameters stores null.
	 */
	final Map<String, Object[]> args = new HashMap<>();

	@SuppressWarnings("unchecked")
	<T> T as(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] a) {
		// hashCode, equals and toString are answered by identity and never recorded.
		if (method.getDeclaringClass() == Object.class) {
			return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
					: method.getName().equals("equals") ? proxy == a[0] : "listener";
		}
		calls.add(method.getName());
		args.put(method.getName(), a);
		// Only void or object-returning methods can be recorded; for a primitive return type the
		// proxy turns this null into a NullPointerException.
		return null;
	}

	static void reset() {
		TanxSdk.mIsInit.set(0);
		TanxBiddingInfo.sAdPrice = null;
		TanxRewardExpressAd.sAdType = 30;
	}

	/**
	 * extras("app_id", "a1", "app_key", "k1") gives {app_id=a1, app_key=k1}; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static Map<String, Object> extras(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Runs the main looper until the listener heard something (a load may pass the network thread first). */
	void idleUntilCalled() throws InterruptedException {
		// At most 200 rounds of 5 ms, about a second; on timeout it returns quietly and leaves the
		// failure to the asserts.
		for (int i = 0; i < 200 && calls.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	static List<String> tanxLogs(String prefix) {
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tanx")) {
			if (item.msg.startsWith(prefix)) {
				logs.add(item.msg);
			}
		}
		return logs;
	}
}
