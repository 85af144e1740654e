/*
 * Checks TanxATInitManager's SDK start-up and its user-id lookup under Robolectric. The first test
 * fails an init with a context that offers no Application, then starts two inits back to back and
 * expects each caller to wait for the main looper and hear one success. The second test reads the
 * user id from the caller, then from the "anythink_sdk" preferences. setUp zeroes TanxSdk.mIsInit
 * so its count covers one test only.
 */
package com.anythink.network.tanx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.MediationInitCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TanxATInitManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TanxATInitManager manager = TanxATInitManager.getInstance();

	@Before
	public void setUp() {
		TanxTestSupport.reset();
	}

	@Test
	public void callersDuringInitAreEachAnsweredOnceAfterAFailedInitWithoutApplication() {
		// Returning itself as application context leaves the manager no Application to start the
		// SDK with.
		Context noApplication = new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}
		};
		TanxTestSupport failed = new TanxTestSupport();
		manager.initSDK(noApplication, TanxTestSupport.extras(), failed.as(MediationInitCallback.class));
		// The failure arrives at once, without idling the looper.
		assertEquals(asList("onFail"), failed.calls);
		// The match includes the two spaces after the quoted word, so the message must keep them.
		assertTrue(((String) failed.args.get("onFail")[0]).contains("\"Application\"  is required"));

		TanxTestSupport first = new TanxTestSupport();
		TanxTestSupport second = new TanxTestSupport();
		manager.initSDK(app, TanxTestSupport.extras("app_id", "a1", "app_key", "k1"), first.as(MediationInitCallback.class));
		manager.initSDK(app, TanxTestSupport.extras("app_id", "a1", "app_key", "k1"), second.as(MediationInitCallback.class));
		// Neither caller is answered before the main looper runs.
		assertTrue(first.calls.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("onSuccess"), first.calls);
		assertEquals(asList("onSuccess"), second.calls);
		// Counted from the 0 set in setUp, so 2 is what this test's calls alone leave.
		assertEquals(2, TanxSdk.mIsInit.get());
	}

	@Test
	public void userIdIsTheCallersThenTheStoredOneKeptOnceRead() {
		assertEquals("u1", manager.getUserId(app, "u1"));
		// commit() writes synchronously, so the next lookup sees "up1".
		app.getSharedPreferences("anythink_sdk", 0).edit().putString("UP_ID", "up1").commit();
		assertEquals("up1", manager.getUserId(app, null));
		app.getSharedPreferences("anythink_sdk", 0).edit().putString("UP_ID", "up2").commit();
		// An empty id falls back like null, and the stored "up1" is kept although the preference
		// now holds "up2".
		assertEquals("up1", manager.getUserId(app, ""));
	}
}
