/*
 * Tests the daily notification path. initNotification parses Unity's notify JSON and schedules one
 * RTC alarm per accepted entry, and cancelNotifies removes alarms by id. setNotification stores
 * the title, content and weekday list for each slot in shared preferences, and a fired alarm posts
 * a notification only on a listed weekday. Alarms are read from the shadow AlarmManager, and each
 * request code is 10 plus the notify id: id 1 gives 11, id 5 gives 15.
 */
package com.galravia.tgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quavotor.hqg.ewan.BYDailyNotifyReceiver;
import com.quavotor.hqg.ewan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity main;

	private void start(Class<? extends Activity> cls) {
		main = App.start(cls).get();
	}

	private void call(String name, Object... args) {
		App.call(main, name, args);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Returns today plus the given days at hour:min:00.000 in the default time zone, so at(1, 0,
	 * 0) is the coming midnight.
	 */
	private static long at(int days, int hour, int min) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private void schedules(Class<? extends Activity> cls) throws Exception {
		start(cls);
		// Truncated JSON schedules nothing and does not throw.
		call("initNotification", "{\"notifies\":[");
		assertEquals(0, alarms().size());
		// Only two of the three entries are scheduled, because id 3's time has two parts instead
		// of three. The daily 0_0_0 entry fires at the coming midnight and repeats every day;
		// t_day 2 fires once, two days ahead, at 20:30.
		call("initNotification", "{\"notifies\":[{\"t_id\":1,\"t_notify_time\":\"0_0_0\",\"t_day\":-1},"
				+ "{\"t_id\":2,\"t_notify_time\":\"20_30_0\",\"t_day\":2},{\"t_id\":3,\"t_notify_time\":\"8_0\",\"t_day\":1}]}");
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		ScheduledAlarm daily = alarms.get(0), once = alarms.get(1);
		assertEquals(AlarmManager.RTC, daily.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
		// Trigger times are cut to whole seconds before the comparison, so stray milliseconds from
		// scheduling are ignored.
		assertEquals(at(1, 0, 0), daily.getTriggerAtMs() / 1000 * 1000);
		assertEquals(11, shadowOf(daily.operation).getRequestCode());
		assertEquals(AlarmManager.RTC, once.getType());
		assertEquals(0, once.getIntervalMs());
		assertEquals(at(2, 20, 30), once.getTriggerAtMs() / 1000 * 1000);
		assertEquals(12, shadowOf(once.operation).getRequestCode());
		// Robolectric keeps the one reused Intent, so only the last alarm's extra is checked.
		Intent intent = shadowOf(once.operation).getSavedIntent();
		assertEquals(BYDailyNotifyReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(12, intent.getIntExtra("notifyCode", 0));
	}

	@Test
	public void schedulesAlarms() throws Exception {
		schedules(MainActivity.class);
	}

	@Test
	public void schedulesAlarmsInTgameVariant() throws Exception {
		schedules(com.galravia.sdk.tgame.MainActivity.class);
	}

	@Test
	public void storesAppearance() throws Exception {
		start(MainActivity.class);
		// Slot 2 is saved under preferences named DailyNotify_12 (10 plus the slot), and the day
		// list is kept as the given text.
		call("setNotification", "T", "C", "1+3", 2);
		SharedPreferences prefs = app.getSharedPreferences("DailyNotify_12", 0);
		assertEquals("T", prefs.getString("Title", null));
		assertEquals("C", prefs.getString("Content", null));
		assertEquals("1+3", prefs.getString("Day", null));
	}

	@Test
	public void cancels() throws Exception {
		start(MainActivity.class);
		call("initNotification", "{\"notifies\":[{\"t_id\":1,\"t_notify_time\":\"9_0_0\",\"t_day\":-1},"
				+ "{\"t_id\":4,\"t_notify_time\":\"9_0_0\",\"t_day\":-1},{\"t_id\":5,\"t_notify_time\":\"9_0_0\",\"t_day\":-1}]}");
		// Ids are joined by +. Cancelling 1 and 4 leaves only id 5's alarm, with request code 15.
		call("cancelNotifies", "1+4");
		assertEquals(1, alarms().size());
		assertEquals(15, shadowOf(alarms().get(0).operation).getRequestCode());
	}

	private NotificationManager fire(int dayOffset) throws Exception {
		start(MainActivity.class);
		// DAY_OF_WEEK minus one runs from 0 for Sunday to 6 for Saturday. On a Tuesday (2), offset
		// 0 gives "2+4", which includes today; offset 1 gives "3+5", which does not. The slot 1
		// matches t_id 1 below.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		call("setNotification", "Title", "Text", (today + dayOffset) % 7 + "+" + (today + dayOffset + 2) % 7, 1);
		call("initNotification", "{\"notifies\":[{\"t_id\":1,\"t_notify_time\":\"9_0_0\",\"t_day\":-1}]}");
		// Sending the alarm's PendingIntent delivers it to the receiver at once, without waiting
		// for the trigger time.
		alarms().get(0).operation.send();
		App.idle();
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void firedAlarmPostsNotificationOnListedDay() throws Exception {
		// The notification is posted under 11, the same 10-plus-id code as the alarm, and tapping
		// it opens MainActivity.
		Notification n = shadowOf(fire(0)).getNotification(11);
		assertEquals("Title", shadowOf(n).getContentTitle().toString());
		assertEquals("Text", shadowOf(n).getContentText().toString());
		assertEquals(R.drawable.icon_normal_qct, n.getSmallIcon().getResId());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void firedAlarmPostsNothingOnOtherDay() throws Exception {
		// Today is not in the list, so nothing is posted.
		assertEquals(0, shadowOf(fire(1)).size());
	}
}
