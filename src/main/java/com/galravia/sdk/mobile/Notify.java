/*
 * One local notification from Unity's JSON: its id, its time "H_M_S" and its day (-1 daily,
 * otherwise that many days ahead).
 */
package com.galravia.sdk.mobile;

public class Notify {
	public int t_id;
	public String t_notify_time;
	public int t_day;
}
