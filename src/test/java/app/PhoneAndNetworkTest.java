/*
 * Checks the phone, network and battery readings that LuaOcUtil and WifiAndBatteryManager give to
 * Lua. State is set on the shadows of the activity's telephony, connectivity, Wi-Fi and vibrator
 * services. Call-state changes reach Lua through PhoneService as G_phoneState only after g_luaok
 * is set, while phoneIsInUse follows the state either way. Wi-Fi RSSI and cell ASU are bucketed
 * into levels 0 to 4. The combined getters pick Wi-Fi, mobile or nothing from the active network.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

// Job 5: phone, network, Wi-Fi and battery state as Lua asks for it.
@RunWith(RobolectricTestRunner.class)
public class PhoneAndNetworkTest {
	/**
	 * Built anew in start(), as are the two service shadows below it, so state set by one test
	 * doesn't leak into the next.
	 */
	private AppActivity activity;
	/**
	 * A shadow of the activity's TelephonyManager; setting network type or signal strength on it
	 * changes what WifiAndBatteryManager reads.
	 */
	private ShadowTelephonyManager phone;
	private ShadowConnectivityManager net;

	@Before
	public void start() {
		// Cleared before the activity starts so that nothing reaches Lua until a test sets it.
		LuaOcUtil.g_luaok = false;
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		net = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * The NetworkInfo's detailed state and its connected flag both follow connected; subtype 0 and
	 * available true stay fixed.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
	}

	@Test
	public void callStateReachesLuaThroughPhoneServiceAfterLuaOkAndBusyPhoneIsInUse() {
		// Starting the activity is expected to start PhoneService. The test then builds the
		// service itself so that it can drive the service's mTM.
		assertEquals(PhoneService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		PhoneService service = Robolectric.buildService(PhoneService.class).create().get();
		ShadowTelephonyManager serviceTm = shadowOf(service.mTM);
		assertFalse(LuaOcUtil.phoneIsInUse());

		serviceTm.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// RINGING before g_luaok logs nothing under "lua", yet the phone already counts as in use.
		assertTrue(ShadowLog.getLogsForTag("lua").isEmpty());
		assertTrue(LuaOcUtil.phoneIsInUse());

		LuaOcUtil.g_luaok = true;
		serviceTm.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(LuaOcUtil.phoneIsInUse());
		serviceTm.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Only two messages exist: the RINGING change came before g_luaok, then OFFHOOK gave
		// result 1 and IDLE gave result 0.
		assertEquals("G_phoneState({\"result\":1})", ShadowLog.getLogsForTag("lua").get(0).msg);
		assertEquals("G_phoneState({\"result\":0})", ShadowLog.getLogsForTag("lua").get(1).msg);
	}

	@Test
	public void wifiIsActiveOnlyWhenConnected() {
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(LuaOcUtil.isWiFiActive());
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(LuaOcUtil.isWiFiActive());
	}

	@Test
	public void deviceQuiverVibratesFor300ms() {
		LuaOcUtil.deviceQuiver();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void batteryPercentComesFromTheBroadcast() {
		// A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(90, WifiAndBatteryManager.getBatteryLevel());
	}

	/**
	 * Installs a WifiInfo with this RSSI as the connection info of the application context's
	 * WifiManager, which is where the level is read from.
	 */
	private void wifiRssi(int rssi) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(rssi);
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void wifiRssiBands() {
		// Each pair is an RSSI in dBm and its expected level. The points sit on band edges: -50
		// gives 4 but -51 gives 3, and -100 gives 1 but -101 gives 0. A positive RSSI of 5 also
		// gives 0.
		int[][] bands = {{-50, 4}, {-51, 3}, {-70, 3}, {-80, 2}, {-100, 1}, {-101, 0}, {5, 0}};
		for (int[] band : bands) {
			wifiRssi(band[0]);
			assertEquals("rssi " + band[0], band[1], WifiAndBatteryManager.getWifiLevel());
		}
	}

	/**
	 * Only the GSM and LTE parts vary; the other cell types are left at their defaults.
	 */
	private static SignalStrength signal(CellSignalStrengthGsm gsm, CellSignalStrengthLte lte) {
		return new SignalStrength(new CellSignalStrengthCdma(), gsm, new CellSignalStrengthWcdma(),
				new CellSignalStrengthTdscdma(), lte, new CellSignalStrengthNr());
	}

	@Test
	public void signalAsuBandsAndNetworkTypeAndLevel() {
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_GSM);
		// Each pair is an ASU and its expected level. For example, ASU 2 is built as 2 * 2 - 113 =
		// -109 dBm and must give level 0.
		int[][] bands = {{2, 0}, {3, 1}, {5, 2}, {8, 3}, {12, 4}};
		for (int[] band : bands) {
			// An RSSI of 2 * asu - 113 dBm is that ASU.
			phone.setSignalStrength(signal(CellSignalStrengthGsmBuilder.newBuilder().setRssi(2 * band[0] - 113).build(),
					new CellSignalStrengthLte()));
			assertEquals("asu " + band[0], band[1], WifiAndBatteryManager.getSingnalLevel());
		}
		// On LTE the ASU comes from the LTE cell: -103 dBm is ASU 5.
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		phone.setSignalStrength(signal(new CellSignalStrengthGsm(), CellSignalStrengthLteBuilder.newBuilder().setRssi(-103).build()));
		// ASU 5 falls in level 2, the same band as the GSM ASU 5 above.
		assertEquals(2, WifiAndBatteryManager.getSingnalLevel());

		net.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
		// A connected mobile network gives type 2, with the level taken from the cell signal just
		// set.
		assertEquals(2, WifiAndBatteryManager.getNetworkSignalType());
		assertEquals(2, WifiAndBatteryManager.getNetworkSignalLevel());

		wifiRssi(-90);
		net.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
		// Wi-Fi active gives type 1, and RSSI -90 lies between the -80 and -100 points, giving
		// level 1.
		assertEquals(1, WifiAndBatteryManager.getNetworkSignalType());
		assertEquals(1, WifiAndBatteryManager.getNetworkSignalLevel());

		// With no active network, both the type and the level are 0.
		net.setActiveNetworkInfo(null);
		assertEquals(0, WifiAndBatteryManager.getNetworkSignalType());
		assertEquals(0, WifiAndBatteryManager.getNetworkSignalLevel());
	}
}
