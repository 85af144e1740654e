/*
 * Tracks cellular signal, Wi-Fi strength and battery charge for the game and exposes them through
 * static getters that report levels on a 0 to 4 scale. create(activity) must run first. It stores
 * the activity, starts a phone-state listener that keeps singnalLevel current, gets the
 * WifiManager, and registers a battery receiver that keeps batteryLevel current. pause, Resume and
 * Destroy follow the activity lifecycle to stop and restart those updates. The network getters
 * query ConnectivityManager on each call, and getWifiLevel reads the Wi-Fi RSSI at call time
 * instead of caching it.
 */
package app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

public class WifiAndBatteryManager {
	
	/**
	 * Static, so the static getters can use it once create has run on the singleton.
	 */
	private static Activity m_activity = null;
	private static WifiAndBatteryManager instance=null;

	public synchronized static WifiAndBatteryManager getInstance(){
		if (instance==null){
			instance= new WifiAndBatteryManager();
		}
		return instance;
	}

	static int []netInfo = new int[2];
	static private WifiManager wifiManager;
    static private WifiInfo wifiInfo;
	/**
	 * The shared 0 to 4 scale used by the cellular, Wi-Fi and overall network level results.
	 */
	public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
	public static final int NETLEVEL_STRENGTH_POOR = 1;
	public static final int NETLEVEL_STRENGTH_MODERATE = 2;
	public static final int NETLEVEL_STRENGTH_GOOD = 3;
	public static final int NETLEVEL_STRENGTH_GREAT = 4;
	public static int netType = 0;
	public static int netLevel = 0;
	public static int wifiLevel = 0;
	public static int batteryLevel = 0;
	public static int singnalLevel = 0;
	BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();
	IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	
	MyPhoneStateListener  MyListener;
	TelephonyManager Tel;
	
	public void create(Activity activity){
		m_activity = activity;
		MyListener = new MyPhoneStateListener();
		Tel = (TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Starts signal-strength callbacks right away; singnalLevel stays 0 until the first
		// callback arrives.
		Tel.listen(MyListener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		wifiManager = (WifiManager) m_activity.getSystemService(Context.WIFI_SERVICE);

		m_activity.registerReceiver(receiver, filter);
	}
	
	public void pause(){
		// Stops only the signal callbacks. The battery receiver stays registered, so batteryLevel
		// keeps changing while paused.
		Tel.listen(MyListener ,PhoneStateListener.LISTEN_NONE);
	}
	
	public void Resume(){
		Tel.listen(MyListener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		m_activity.registerReceiver(receiver, filter);
	}
	
	public void Destroy(){
		// Removes the battery receiver; the signal listener is left as pause or Resume last set
		// it.
		m_activity.unregisterReceiver(receiver);
	}
	
	private class MyPhoneStateListener extends PhoneStateListener {
		   /* Get the Signal strength from the provider, each time there is an update*/
		   @Override
		   public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				int asu = 0;
				// On LTE before Android 10, ASU is parsed from the ninth space-separated token of
				// SignalStrength.toString(); from Android 10 that text lists no values by position,
				// so the LTE cell's RSSI gives the same ASU. Other networks use the GSM value, where
				// 99 means unknown and becomes 0.
				String[] temp = signalStrength.toString().split(" ");
				if (Tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					List<CellSignalStrengthLte> lte = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class);
					int rssi = lte.isEmpty() ? Integer.MAX_VALUE : lte.get(0).getRssi();
					asu = rssi == Integer.MAX_VALUE ? 99 : (rssi + 113) / 2;
				} else if (Tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE){
					asu = Integer.parseInt(temp[8]);
				} else{
					if (signalStrength.getGsmSignalStrength() != 99) 
						asu = signalStrength.getGsmSignalStrength();
					else 					
						asu = 0;
				}
				// Buckets the ASU value. For example, 99 or any value up to 2 gives 0, 3 to 4
				// gives 1, 5 to 7 gives 2, 8 to 11 gives 3, and 12 or more gives 4. An LTE RSSI of
				// -85 gives (−85+113)/2 = 14, which maps to 4.
				if (asu <= 2 || asu == 99) singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
				else if (asu >= 12) singnalLevel = NETLEVEL_STRENGTH_GREAT;
				else if (asu >= 8) singnalLevel = NETLEVEL_STRENGTH_GOOD;
				else if (asu >= 5) singnalLevel = NETLEVEL_STRENGTH_MODERATE;				
				else singnalLevel = NETLEVEL_STRENGTH_POOR;
		   }
	};

    /**
     * Returns 2 for mobile and 1 for Wi-Fi, using the level constants as type codes, and 0 when
     * there is no active network. Any other network type returns the previous netType unchanged.
     */
    public static int getNetworkSignalType(){
		ConnectivityManager con= (ConnectivityManager)m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = con.getActiveNetworkInfo();  

        if (activeNetInfo == null){
        	netType = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
        	return netType;
        }
        int type = activeNetInfo.getType();
        if(type == ConnectivityManager.TYPE_MOBILE){
        	netType = NETLEVEL_STRENGTH_MODERATE;
        } else if(type == ConnectivityManager.TYPE_WIFI){
        	netType = NETLEVEL_STRENGTH_POOR;
        }
        return netType;
    }
	
	/**
	 * Uses the cached cellular level on mobile and a fresh Wi-Fi reading on Wi-Fi. With no active
	 * network it returns 0, and any other type keeps the previous netLevel.
	 */
	public static int getNetworkSignalLevel(){
		ConnectivityManager con= (ConnectivityManager)m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = con.getActiveNetworkInfo();  

        if (activeNetInfo == null){
        	netLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
        	return netLevel;
        }
        int type = activeNetInfo.getType();
        if(type == ConnectivityManager.TYPE_MOBILE){
        	netLevel = getSingnalLevel();
        } else if(type == ConnectivityManager.TYPE_WIFI){
        	netLevel = getWifiLevel();
        }
        return netLevel;
    }
	
	public static int getSingnalLevel(){
		return singnalLevel;
	}
	
	public static int getWifiLevel(){
        wifiInfo = wifiManager.getConnectionInfo();
        //接收信号强度指示
        int dbm = wifiInfo.getRssi();
        // Maps RSSI in dBm to a level. For example, -45 gives 4, -60 gives 3, -75 gives 2 and -90
        // gives 1. Values below -100 or above 0 give 0.
        if (dbm <= 0 && dbm >= -50) wifiLevel = NETLEVEL_STRENGTH_GREAT;
        else if (dbm < -50 && dbm >= -70) wifiLevel = NETLEVEL_STRENGTH_GOOD;
        else if (dbm < -70 && dbm >= -80) wifiLevel = NETLEVEL_STRENGTH_MODERATE;
        else if (dbm < -80 && dbm >= -100) wifiLevel = NETLEVEL_STRENGTH_POOR;
        else wifiLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
		return wifiLevel;
    }

	private class BatteryBroadcastReceiver extends BroadcastReceiver{
  		@Override  
  		public void onReceive(Context context, Intent intent) {  
  			String action = intent.getAction();  
  			  
  			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {  
  			int level = intent.getIntExtra("level", 0);  
  			int scale = intent.getIntExtra("scale", 100);
  			// Multiplies before dividing, so the integer result keeps precision. For example,
  			// level 3 with scale 4 gives 300/4 = 75. If the extras are missing, level 0 with scale
  			// 100 gives 0.
  			batteryLevel = level * 100/ scale;
  			}
  		}
	 }
	 
	 public static int getBatteryLevel(){
		 return batteryLevel;
	 }
	 
}
