package com.anythink.network.tanx;

/**
 * Device ids and switches that the app hands to Tanx init through
 * TanxATInitManager.setCustomController. By default it supplies no IMEI or OAID and leaves both
 * switches on; the app overrides what it wants to supply.
 */
public class TanxATCustomController {

	public String getImei() {
		return null;
	}

	public String getOaid() {
		return null;
	}

	public boolean oaidSwitch() {
		return true;
	}

	public boolean idAllSwitch() {
		return true;
	}
}
