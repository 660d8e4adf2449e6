// Plain stand-in for the ad service's manager: it only keeps the test devices it is given;
// no ads are requested.
package com.admob.android.ads;

public class AdManager {
	public static final String TEST_EMULATOR = "emulator";
	private static String[] testDevices = new String[0];

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}
}
