/*
 * Posts a daily notification when a broadcast arrives carrying a notifyCode extra. The code
 * selects a SharedPreferences file named DailyNotify_ plus the code, which holds the title, the
 * text and a plus-separated list of weekdays. The notification is shown only if today's weekday is
 * in that list, and tapping it opens MainActivity.
 */
package com.quavotor.hqg.ewan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.regex.Pattern;

public class BYDailyNotifyReceiver extends BroadcastReceiver {  
	/**
	 * Sentinel for a missing code, but Bundle.getInt returns 0 for an absent extra, so only an
	 * explicit -1 reaches the else branch.
	 */
	private int mRequestCode = -1;

	@Override
	public void onReceive(Context context, Intent intent)   
	{  
		mRequestCode = intent.getExtras().getInt("notifyCode");
		showNotification(context);
	}  

	private void showNotification(Context context) {
		if(mRequestCode != -1) {
			SharedPreferences settings = context.getSharedPreferences("DailyNotify_"+mRequestCode, Context.MODE_PRIVATE);

			String title = settings.getString("Title","");
			String content = settings.getString("Content","");
			String day = settings.getString("Day","");
			
			int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			today --; //由周日为一周的1转换为周日为0
			
			Log.d("Notify","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bc");
			boolean bRet = false;
			// Day is split on a literal plus sign: with Day "1+3+5", a Wednesday (DAY_OF_WEEK 4,
			// so today 3) matches, while an empty Day matches no weekday.
			String[] sArr = day.split(Pattern.quote("+"));
			Log.d("Notify","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd" + day + "\ufffd\ufffd\ufffd\uc8fa" + today);
			for(int i=0;i<sArr.length;i++)
			{
				if (sArr[i].equals(String.valueOf(today))) 
				{
					bRet = true;
					break;
				}
			}
			if(bRet)
			{
				// Falls back to the app icon when the named drawable is absent, since
				// getIdentifier returns 0 in that case.
				int iconID = getResID(context, "icon_normal_qct", "drawable");
				if(iconID <= 0)
					iconID = context.getApplicationInfo().icon;
						
				Intent updateIntent = new Intent(context, com.quavotor.hqg.ewan.MainActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
						updateIntent, 0);  
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(iconID).setContentTitle(title).setContentText(content);
				mBuilder.setContentIntent(contentIntent);  
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);  
				mBuilder.setAutoCancel(true); 

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
				// The request code doubles as the notification id, so a later notification for the
				// same code replaces the earlier one.
				mNotificationManager.notify(mRequestCode, mBuilder.build());
			}
		}
		else {
			Log.i("Unity","can not find requset code");
		}


	}

	/**
	 * Looks the resource up by name in the app's own package and logs the outcome; 0 means it was
	 * not found.
	 */
	public int getResID(Context context, String id, 
			String defType) {   
		int currentid = context.getResources().getIdentifier(id, defType,
				context.getPackageName());
		if (currentid <= 0) {
			Log.i("unity", "\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\ufffd\u0534" + id);
		} else {
			Log.i("unity", "\ufffd\ufffd\u0534ID : " + id + currentid);
		}

		return currentid;
	}     
	
}
