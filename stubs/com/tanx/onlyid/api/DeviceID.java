// Stand-in for the Tanx device-id library's DeviceID: the TopOn adapter only checks that the class is there.
package com.tanx.onlyid.api;

public class DeviceID {
}
