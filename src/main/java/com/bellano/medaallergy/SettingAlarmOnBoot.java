/*
 * Reschedules repeating alarms whenever this receiver gets a broadcast. If the DailyLogReminder
 * preferences have Enable set, it schedules a reminder to AlarmReceiver at the stored time,
 * repeating every Frequency milliseconds. It then starts AlarmService and always schedules a daily
 * 9:00 broadcast to LocReceiver.
 */
package com.bellano.medaallergy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.bellano.medaallergy.util.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

public class SettingAlarmOnBoot extends BroadcastReceiver {
	public static final String PREFS_NAME = "DailyLogReminder";
	Toast mToast;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,0);
		boolean enable = settings.getBoolean("Enable", false);
		if(enable)
		{
			// When enabled, Time must hold a colon with two digits after it, or the parsing below
			// throws.
			String time = settings.getString("Time", null);
			long freq = settings.getLong("Frequency", 0);
	
			// Hour is the text before the colon and minute the first two characters after it:
			// "21:05" gives hour 21, minute 5.
			String[] parts = time.split(":");
			
			Integer minute = Integer.parseInt(parts[1].substring(0,2));
			Integer hour = Integer.parseInt(parts[0]);
			
			Date now = new Date();
			
			Date alarmTime = new Date();
			alarmTime.setHours(hour);
			alarmTime.setMinutes(minute);
			
			// A time already passed today moves to tomorrow: at 22:00, a 21:05 alarm is 23 h 5 min
			// away.
			long diff = alarmTime.getTime() - now.getTime();
			if(diff < 0)
				diff += AlarmManager.INTERVAL_DAY;
			
			Intent reminderIntent = new Intent(context, AlarmReceiver.class);
			// The request code ManageAlerts sets and cancels the daily alarm with.
			PendingIntent sender = PendingIntent.getBroadcast(context, Activity.RESULT_OK, reminderIntent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, now.getTime() + diff, freq, sender);
		}
		
		Intent serviceStart = new Intent(context,AlarmService.class);
		
		context.startService(serviceStart);
		
		Calendar currentCalendar = Calendar.getInstance();

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		// At 10:30 the gap to 9:00 is -1.5 h; adding 24 h gives 22.5 h, which is 9:00 tomorrow.
		long diff = cal.getTimeInMillis() - currentCalendar.getTimeInMillis();
		if(diff < 0)
			diff += AlarmManager.INTERVAL_DAY;
		
		Intent locationAlertIntent = new Intent(context, LocReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, locationAlertIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, diff + currentCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
		diff = diff/(1000*60*60);
		
	}
}
