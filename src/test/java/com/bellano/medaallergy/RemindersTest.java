/*
 * These tests drive the alert screens through Robolectric and check the outcome in three places:
 * the shadowed AlarmManager, the database rows read through the test's own DatabaseHelper, and,
 * for the daily reminder, SharedPreferences. An alarm counts only when exactly one is held for its
 * receiver, with the expected repeat interval and next trigger time. A test fires an alarm by
 * sending its PendingIntent and then follows the activity or service that results. Each test opens
 * the helper after AppHost.freshDatabase() and closes it afterwards.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogReminder;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
import com.bellano.medaallergy.util.AlarmReceiver;
import com.bellano.medaallergy.util.RefillReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reminders and alerts set on ManageAlerts / TreatmentReminder become alarms, and fired
 * alarms open the reminder screens through the app's receivers and services.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * One day in milliseconds, 86,400,000. It serves both as the daily repeat interval and as the
	 * window the next trigger must fall in; multiples such as 14 * DAY stay long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private DatabaseHelper db;

	@Before
	public void openDb() throws Exception {
		AppHost.freshDatabase();
		db = new DatabaseHelper(AppHost.app());
	}

	@After
	public void closeDb() throws Exception {
		db.close();
	}

	/**
	 * Under Robolectric, shadowOf on this manager lists the scheduled alarms, which the tests read
	 * in place of a device.
	 */
	private static AlarmManager alarmManager() {
		return (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
	}

	/** The alarms the device holds for one receiver. */
	private static List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
		// Several receivers share the one AlarmManager, so alarms are matched by the component
		// class of the intent saved in each alarm's PendingIntent.
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				found.add(a);
			}
		}
		return found;
	}

	private static ScheduledAlarm onlyAlarmFor(Class<?> receiver) {
		List<ScheduledAlarm> found = alarmsFor(receiver);
		// Exactly one is required, so an alarm scheduled twice for the same receiver fails here
		// just as a missing one does.
		assertEquals("alarms for " + receiver.getSimpleName(), 1, found.size());
		return found.get(0);
	}

	/** The device's alarm goes off: its broadcast reaches the receiver named in the manifest. */
	private static void fire(ScheduledAlarm alarm) throws Exception {
		// Sending the PendingIntent delivers its broadcast, and idling the looper lets the
		// receiver run, along with anything it starts, before the test looks for the next intent.
		alarm.operation.send();
		AppHost.idle();
	}

	private static void pickTime(int hour, int minute) {
		// getLatestDialog returns the most recently shown dialog, so this must follow the click
		// that opens the picker. Pressing the positive button reports the picker's hour and minute
		// in 24-hour form, so (12, 30) is half past noon.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	/**
	 * A dayOfWeek of 0 skips the weekday check, since Calendar weekdays run from 1 (SUNDAY) to 7.
	 * Example: a daily 07:30 reminder set at 10:00 must land at 07:30 the next morning, 21.5 hours
	 * ahead, which is within DAY.
	 */
	private static void assertAt(long when, int dayOfWeek, int hour, int minute, long within) {
		// now is read after the alarm was set, so a trigger at or before this moment fails the "in
		// the future" check.
		long now = System.currentTimeMillis();
		assertTrue("in the future", when > now && when <= now + within);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(when);
		if (dayOfWeek > 0) {
			assertEquals(dayOfWeek, c.get(Calendar.DAY_OF_WEEK));
		}
		assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, c.get(Calendar.MINUTE));
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ToggleButton rowToggle(ListView list, int row) {
		// Every row has its own toggleButton1. getChildAt counts only the rows currently laid out,
		// so the row must be on screen.
		return (ToggleButton) list.getChildAt(row).findViewById(R.id.toggleButton1);
	}

	@Test
	public void dailyLogReminderIsSetByTimeAndToggleAndOpensDailyLogReminderThenToday() throws Exception {
		ManageAlerts alerts = AppHost.start(ManageAlerts.class);
		ToggleButton daily = (ToggleButton) alerts.findViewById(R.id.toggleButton1);
		// With nothing yet chosen, the screen shows the seeded reminder: off, at 08:00.
		assertFalse(daily.isChecked());
		assertEquals("08:00 AM", text(alerts.getWindow().getDecorView(), R.id.textView3));

		// Picking a time turns the reminder on.
		alerts.findViewById(R.id.relativeLayout2).performClick();
		// 7:30 in the picker is stored as "07:30" but shown as "07:30 AM".
		pickTime(7, 30);
		assertTrue(daily.isChecked());
		assertEquals("07:30 AM", text(alerts.getWindow().getDecorView(), R.id.textView3));
		// The single seeded reminder row is read by id 1. Its name field holds the time in 24-hour
		// HH:mm form.
		LogReminder stored = db.getLogReminderDataDao().queryForId(1);
		assertEquals("07:30", stored.getName());
		assertTrue(stored.getEnable());
		// The same settings are mirrored in the private preferences file. Frequency holds the
		// repeat interval in milliseconds.
		SharedPreferences prefs = AppHost.app().getSharedPreferences("DailyLogReminder", 0);
		assertEquals("07:30", prefs.getString("Time", null));
		assertTrue(prefs.getBoolean("Enable", false));
		assertEquals(DAY, prefs.getLong("Frequency", 0));
		ScheduledAlarm alarm = onlyAlarmFor(AlarmReceiver.class);
		assertEquals(DAY, alarm.interval);
		// The first trigger is the next 07:30, within a day of now.
		assertAt(alarm.triggerAtTime, 0, 7, 30, DAY);

		// Off cancels it, on sets it again.
		daily.performClick();
		// This click turns the reminder off, so the toggle's cancel must match the PendingIntent
		// used when the alarm was set, or the alarm would remain.
		assertTrue(alarmsFor(AlarmReceiver.class).isEmpty());
		assertFalse(db.getLogReminderDataDao().queryForId(1).getEnable());
		// The default here is true, so a missing key fails the check instead of passing.
		assertFalse(prefs.getBoolean("Enable", true));
		// Turning it back on reuses the stored 07:30 without opening the picker.
		daily.performClick();
		alarm = onlyAlarmFor(AlarmReceiver.class);
		assertAt(alarm.triggerAtTime, 0, 7, 30, DAY);

		fire(alarm);
		// The fired alarm shows DailyLogReminder, and its button moves on to Today.
		DailyLogReminder reminder = (DailyLogReminder) AppHost.follow(1000);
		reminder.findViewById(R.id.buttondailylogrem).performClick();
		assertEquals(Today.class.getName(), AppHost.nextIntent(1000).getComponent().getClassName());
	}

	@Test
	public void refillReminderIsSetInTreatmentReminderToggledInManageAlertsAndOpensRefillReminder() throws Exception {
		// A treatment as Add stores it.
		UpdatedTreatmentsDataBase spray = new UpdatedTreatmentsDataBase("Nasal Spray", true, "1 Week", "Sunday", "10:35", false);
		// create fills in spray's generated id, which the later lookups by spray.getId() rely on.
		db.getupdatedTreatmentDataDao().create(spray);
		db.getupdatedTreatmentDataDao().create(new UpdatedTreatmentsDataBase("Zyrtec, 10mg", true, "1 Week", "Monday", "09:00", false));

		ManageAlerts alerts = AppHost.start(ManageAlerts.class);
		ListView list = (ListView) alerts.findViewById(R.id.listView1);
		// Rows follow insertion order, and each title is the treatment name followed by " Refill
		// Reminder".
		assertEquals("Nasal Spray Refill Reminder", text(list.getChildAt(0), R.id.textView1));
		// A comma in a name keeps it one row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Zyrtec, 10mg Refill Reminder", text(list.getChildAt(1), R.id.textView1));
		// Edit shows Done, and Done ends editing.
		alerts.findViewById(R.id.buttonedit).performClick();
		// button2 is Done. Pressing it restores the Edit button, hides Done and leaves the row
		// toggles visible.
		alerts.findViewById(R.id.button2).performClick();
		assertEquals(View.VISIBLE, alerts.findViewById(R.id.buttonedit).getVisibility());
		assertEquals(View.GONE, alerts.findViewById(R.id.button2).getVisibility());
		assertEquals(View.VISIBLE, rowToggle(list, 0).getVisibility());
		ForecastTest.footerOpens(alerts.findViewById(R.id.MenuView1));
		alerts.findViewById(R.id.buttonedit).performClick();
		// Only in edit mode does tapping a row open TreatmentReminder for that treatment.
		list.performItemClick(list.getChildAt(0), 0, 0);
		TreatmentReminder editor = (TreatmentReminder) AppHost.follow(1000);
		assertEquals("Nasal Spray", text(editor.getWindow().getDecorView(), R.id.textView2));
		ForecastTest.footerOpens(editor.findViewById(R.id.MenuView1));

		((Spinner) editor.findViewById(R.id.spinner1)).setSelection(1); // Every 2 Weeks
		((Spinner) editor.findViewById(R.id.spinner2)).setSelection(3); // Wednesday
		editor.findViewById(R.id.textView3).performClick();
		pickTime(12, 30);
		AppHost.idle();
		TextView save = editor.findViewById(R.id.button1);
		assertEquals("Save", save.getText().toString());
		save.performClick();

		ScheduledAlarm alarm = onlyAlarmFor(RefillReceiver.class);
		// 14 * DAY is 1,209,600,000 ms. The first Wednesday 12:30 still falls within 7 days, even
		// though the repeat is two weeks.
		assertEquals(14 * DAY, alarm.interval);
		assertAt(alarm.triggerAtTime, Calendar.WEDNESDAY, 12, 30, 7 * DAY);
		UpdatedTreatmentsDataBase saved = db.getupdatedTreatmentDataDao().queryForId(spray.getId());
		// The stored frequency drops the spinner's "Every " prefix.
		assertEquals("2 Weeks", saved.getFrequency());
		assertEquals("Wednesday", saved.getReminderday());
		assertEquals("12:30", saved.getEnabletime());
		assertTrue(saved.getReminderenable());
		// The trigger time is kept in the row, and the reboot test reschedules from it.
		assertEquals(alarm.triggerAtTime, saved.getTimeinmili());

		// Save returns to ManageAlerts, where the reminder shows on; off cancels it, on sets it.
		alerts = (ManageAlerts) AppHost.follow(1000);
		list = (ListView) alerts.findViewById(R.id.listView1);
		// The row subtitle is "Notify " + frequency + " on " + day.
		assertEquals("Notify 2 Weeks on Wednesday", text(list.getChildAt(0), R.id.textView3));
		ToggleButton toggle = rowToggle(list, 0);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertTrue(alarmsFor(RefillReceiver.class).isEmpty());
		assertFalse(db.getupdatedTreatmentDataDao().queryForId(spray.getId()).getReminderenable());
		toggle.performClick();
		alarm = onlyAlarmFor(RefillReceiver.class);
		assertEquals(14 * DAY, alarm.interval);
		assertAt(alarm.triggerAtTime, Calendar.WEDNESDAY, 12, 30, 7 * DAY);

		// Opened again, the editor shows the saved repeat and day.
		alerts.findViewById(R.id.buttonedit).performClick();
		list.performItemClick(list.getChildAt(0), 0, 0);
		editor = (TreatmentReminder) AppHost.follow(1000);
		// The editor restores the saved values into both spinners and shows the time in 12-hour
		// form.
		assertEquals("Every 2 Weeks", ((Spinner) editor.findViewById(R.id.spinner1)).getSelectedItem());
		assertEquals("Wednesday", ((Spinner) editor.findViewById(R.id.spinner2)).getSelectedItem());
		assertEquals("12:30 PM", text(editor.getWindow().getDecorView(), R.id.textView3));

		// The alarm fired here is the one set again by the toggle, not the one from Save.
		fire(alarm);
		RefillReminder reminder = (RefillReminder) AppHost.follow(1000);
		assertEquals("It's time to refill your Nasal Spray prescription.", text(reminder.getWindow().getDecorView(), R.id.textView1));
	}

	@Test
	public void locationAlertFiresLocRemindersWhichOpensLocAlertsForTheHighPollenZip() throws Exception {
		// Locations as Add stores them: San Francisco's first level is 3.4, New York's 7.2.
		db.getupdatedLocationDataDao().create(new UpdatedLocationDataBase("San Francisco", true, "94105", false));
		// The fourth argument is the alert flag; both start off, which is why two rows are on
		// after the two toggles below.
		db.getupdatedLocationDataDao().create(new UpdatedLocationDataBase("New York", true, "10001", false));

		ManageAlerts alerts = AppHost.start(ManageAlerts.class);
		ListView list = (ListView) alerts.findViewById(R.id.listView2);
		assertEquals("New York", text(list.getChildAt(1), R.id.textView1));
		// Turning on two locations still leaves one LocReceiver alarm: a single daily alarm at
		// 09:01 serves every alerted location.
		rowToggle(list, 0).performClick();
		rowToggle(list, 1).performClick();
		ScheduledAlarm alarm = onlyAlarmFor(LocReceiver.class);
		assertEquals(DAY, alarm.interval);
		assertAt(alarm.triggerAtTime, 0, 9, 1, DAY);
		assertEquals(2, db.getupdatedLocationDataDao().queryForEq("reminderenable", true).size());
		// A zip the service has no levels for is passed over.
		UpdatedLocationDataBase nowhere = new UpdatedLocationDataBase("Nowhere", true, "99999", true);
		// Nowhere is stored directly with its flag on, so the alarm is not set again, but the
		// service will read this row when it runs.
		db.getupdatedLocationDataDao().create(nowhere);

		fire(alarm);
		// The receiver starts the LocReminders service. Robolectric records the start but does not
		// run the service, so the test builds it and starts it by hand.
		Intent service = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(LocReminders.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LocReminders.class, service).create().startCommand(0, 1);
		Intent shown = AppHost.nextIntent(1000);
		assertEquals(LocAlerts.class.getName(), shown.getComponent().getClassName());
		// Only New York is alerted: with levels of 3.4 and 7.2, the cut-off lies between them, and
		// Nowhere yields nothing.
		assertNull("no alert for the low zip", AppHost.nextIntent(0));

		// LocAlerts starts from the service's intent, so its extras carry the zip and levels that
		// the screen shows.
		LocAlerts locAlerts = (LocAlerts) AppHost.start(LocAlerts.class, shown);
		View screen = locAlerts.getWindow().getDecorView();
		assertEquals("New York 10001", text(screen, R.id.textView2));
		assertEquals("7.2", text(screen, R.id.textView6));
		assertEquals("8.1", text(screen, R.id.textView8));
		locAlerts.findViewById(R.id.button1).performClick();
		assertEquals(MainHome.class.getName(), AppHost.nextIntent(1000).getComponent().getClassName());
		// Nowhere is deleted before ManageLocation opens, so that list holds only the two cities.
		db.getupdatedLocationDataDao().delete(nowhere);

		// Removed in My Locations, New York is alerted no more.
		ManageLocation manage = AppHost.start(ManageLocation.class);
		ListView places = manage.findViewById(R.id.listmanage);
		manage.findViewById(R.id.managelocedit).performClick();
		// In edit mode, clicking row 1 removes New York. The row view is built from the adapter
		// because the list may not be laid out yet.
		places.performItemClick(places.getAdapter().getView(1, null, places), 1, 0);
		fire(alarm);
		Robolectric.buildService(LocReminders.class, shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1);
		// With only San Francisco left, its low level yields no alert.
		assertNull(AppHost.nextIntent(1000));

		// The shared alarm stays while one location is alerted and goes with the last one.
		rowToggle(list, 0).performClick();
		assertEquals(1, alarmsFor(LocReceiver.class).size());
		rowToggle(list, 1).performClick();
		assertTrue(alarmsFor(LocReceiver.class).isEmpty());
	}

	@Test
	public void afterRebootTheEnabledRemindersAreSetAgain() throws Exception {
		// Daily reminder on at its stored 08:00, a weekly refill reminder last due ten days ago,
		// and a location alert.
		ManageAlerts alerts = AppHost.start(ManageAlerts.class);
		ToggleButton daily = (ToggleButton) alerts.findViewById(R.id.toggleButton1);
		daily.performClick();
		// With a weekly interval, the schedule runs due+7 (three days ago), then due+14 (four days
		// ahead), so the rescheduled refill must land at due+14.
		long due = System.currentTimeMillis() - 10 * DAY;
		UpdatedTreatmentsDataBase pills = new UpdatedTreatmentsDataBase("Allergy Pills", true, "1 Week", "Monday", "09:00", true);
		pills.setTimeinmili(due);
		db.getupdatedTreatmentDataDao().create(pills);
		// Stored directly with its alert flag on, so only the reboot path can schedule this
		// location's alarm.
		db.getupdatedLocationDataDao().create(new UpdatedLocationDataBase("Chicago", true, "60601", true));

		// The reboot clears the device's alarms.
		for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
			// Cancelling each alarm leaves the device with no alarms, as after a reboot.
			alarmManager().cancel(a.operation);
		}
		AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		Intent service = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		// Only create() is run, so the alarms must be set from onCreate or from work it posts to
		// the looper, which the idle below runs.
		Service alarmService = Robolectric.buildService(AlarmService.class, service).create().get();
		AppHost.idle();

		ScheduledAlarm dailyAlarm = onlyAlarmFor(AlarmReceiver.class);
		assertEquals(DAY, dailyAlarm.interval);
		assertAt(dailyAlarm.triggerAtTime, 0, 8, 0, DAY);
		assertEquals(DAY, onlyAlarmFor(LocReceiver.class).interval);
		ScheduledAlarm refill = onlyAlarmFor(RefillReceiver.class);
		assertEquals(7 * DAY, refill.interval);
		// Checking due+14 exactly confirms the next time stays on the weekly schedule rather than
		// restarting from now.
		assertTrue("next time on its weekly schedule", refill.triggerAtTime > System.currentTimeMillis()
				&& refill.triggerAtTime - due == 14 * DAY);

		fire(refill);
		RefillReminder reminder = (RefillReminder) AppHost.follow(1000);
		assertEquals("It's time to refill your Allergy Pills prescription.", text(reminder.getWindow().getDecorView(), R.id.textView1));

		// Turned off on the screen, the daily reminder set at boot goes.
		alerts = AppHost.start(ManageAlerts.class);
		((ToggleButton) alerts.findViewById(R.id.toggleButton1)).performClick();
		// A fresh ManageAlerts shows the daily toggle on. Turning it off must cancel the alarm
		// that AlarmService set at boot.
		assertTrue(alarmsFor(AlarmReceiver.class).isEmpty());
	}
}
