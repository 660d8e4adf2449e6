// Plain stand-in for the ad service's manager: no ads are requested, so the test devices it is
// given are not used.
package com.admob.android.ads;

public class AdManager {
	public static final String TEST_EMULATOR = "emulator";

	public static void setTestDevices(String[] devices) {
	}
}
