/*
 * The device details getMobileInfo sends to Unity as JSON; the field names are the JSON keys.
 */
package com.galravia.sdk.mobile;

public class MobileInfo {
	public String MobileBrand;
	public String MobileModel;
	public String OSVesion;
	public String UUID;
	public float ScreenDpi;
	public int ScreenW;
	public int ScreenH;
	public String CpuType;
	public String CpuFrequency;
}
