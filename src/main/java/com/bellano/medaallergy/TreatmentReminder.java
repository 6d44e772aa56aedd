/*
 * Lets the user set a reminder time, weekday and repeat interval for one named treatment, and
 * schedules it. onCreate loads the treatment's row by the TreatmentName extra, shows its stored
 * 24-hour time as a 12-hour label and preselects the two spinners. Tapping the time label opens a
 * time picker whose listener writes mHour and mMinute and refreshes the label. The save listener
 * writes the chosen values back to the same row, computes the first trigger time and repeat
 * interval, and registers a repeating alarm aimed at RefillReceiver. It then opens ManageAlerts or
 * ManageTreatments.
 */
package com.bellano.medaallergy;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
import com.bellano.medaallergy.util.RefillReceiver;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;

public class TreatmentReminder extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * name is the treatment name used as the lookup key on save; day and repeat hold the stored
	 * values only to preselect the spinners.
	 */
	String name, day, repeat;
	static final int TIME_DIALOG_ID = 0;
	TextView tTime;
	/**
	 * Hour 0-23 and minute currently chosen; read from the row in onCreate and changed by the time
	 * picker.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Latest spinner selections, set by the item-selected listeners; chosenRepeat keeps the full
	 * label, such as "Every 2 Weeks".
	 */
	String chosenRepeat, chosenDay;
	private static final String CLASSTAG = TreatmentReminder.class.getSimpleName();
	
	MenuView menuView ;
	static {

		// Registers the factory so getHelper() in this activity builds a DatabaseHelper.
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}

	/**
	 * Builds the managed time dialog that the time label opens through showDialog; the last
	 * argument false selects a 12-hour picker. The Activity keeps a managed dialog after first
	 * creation, so its starting time is the mHour and mMinute of that first show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this,
					mTimeSetListener, mHour, mMinute, false);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};
	StringBuilder  dailytime1;

	/**
	 * Formats the chosen time as zero-padded "HH:mm" and shows it as a 12-hour label, e.g. 9 and 5
	 * give "09:05" and then "09:05 AM".
	 */
	private void updateDisplay() {

		dailytime1 = new StringBuilder()
				.append(pad(mHour))
				.append(":")
				.append(pad(mMinute));
		tTime.setText(MilitaryTimetoAM(dailytime1.toString()));

	}

	/***
	 * Pads a number below 10 with a leading zero. E.g. 3 -> "03"
	 */
	private static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}
	String nameofclass = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remindertreatment);
		
		TextView tName = (TextView) findViewById(R.id.textView2);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv4 = (TextView) findViewById(R.id.textView4);
		TextView tv5 = (TextView) findViewById(R.id.textView5);
		TextView tv6 = (TextView) findViewById(R.id.textView6);
		tTime = (TextView) findViewById(R.id.textView3);
		Spinner tRepeat = (Spinner) findViewById(R.id.spinner1);
		Button b1 = (Button) findViewById(R.id.button1);
		menuView = (MenuView) findViewById(R.id.MenuView1);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screens 480 pixels tall or less hide the menu view's ll layout.
		int hei =  metrics.heightPixels;

		if(hei <= 480)
		{			
			menuView.ll.setVisibility(View.GONE);			
		}
		b1.setOnClickListener(save);
		Spinner tDay = (Spinner) findViewById(R.id.spinner2);
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, tv1, tName);
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, tTime, b1, tv4, tv5,tv6);
	
		Intent i = getIntent();
		tName.setText(i.getStringExtra("TreatmentName"));
		// Records which screen opened this one; the save handler uses it to pick where to return.
		nameofclass=i.getStringExtra("CLASSNAME");

		name = i.getStringExtra("TreatmentName");
		try {
			Dao<UpdatedTreatmentsDataBase, Integer> simpleDao = getHelper()
					.getupdatedTreatmentDataDao();

			QueryBuilder<UpdatedTreatmentsDataBase, Integer> queryBuilder = simpleDao
					.queryBuilder();
			queryBuilder.where().eq("treatmentname",
					i.getStringExtra("TreatmentName"));
			PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder
					.prepare();
			// queryForFirst takes the first row whose treatmentname matches; if any step in this
			// block throws, the empty catch skips the remaining assignments.
			UpdatedTreatmentsDataBase tr = simpleDao
					.queryForFirst(preparedQuery);
			tTime.setText(MilitaryTimetoAM(tr.getEnabletime()));	
			// enabletime is stored as "HH:mm", so "14:30" gives mHour 14 and mMinute 30.
			String[] s = tr.getEnabletime().split(":");
			mHour = Integer.parseInt(s[0]);
			mMinute = Integer.parseInt(s[1]);
			repeat = tr.getFrequency();
			day = tr.getReminderday();
		}

		catch (Exception e) {

		}

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.repeat,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tRepeat.setAdapter(adapter);


		tRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				chosenRepeat = parent.getItemAtPosition(position).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ArrayAdapter myAdap = (ArrayAdapter) tRepeat.getAdapter();
		// The row keeps the frequency without "Every ", so the prefix is added back to find the
		// spinner entry; e.g. "2 Weeks" matches "Every 2 Weeks".
		int spinnerPosition = myAdap.getPosition("Every " + repeat);

		tRepeat.setSelection(spinnerPosition);

		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.day, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tDay.setAdapter(adapter1);

		ArrayAdapter myAdap1 = (ArrayAdapter) tDay.getAdapter();
		// The stored day is kept as the spinner label itself, so it matches directly.
		int spinnerPosition1 = myAdap1.getPosition(day);
		tDay.setSelection(spinnerPosition1);
		tDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				chosenDay = parent.getItemAtPosition(position).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		tTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
	}
	View.OnClickListener save = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				Dao<UpdatedTreatmentsDataBase, Integer> simpleDao = getHelper()
						.getupdatedTreatmentDataDao();

				QueryBuilder<UpdatedTreatmentsDataBase, Integer> queryBuilder = simpleDao
				.queryBuilder();
				queryBuilder.where().eq("treatmentname", name);
				PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder
				.prepare();
				// Reloads the row by name so the update writes to the same id that becomes the
				// alarm request code below.
				UpdatedTreatmentsDataBase t = simpleDao.queryForFirst(preparedQuery);
				dailytime1 = new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute));
				// Time is stored as padded "HH:mm" built from mHour and mMinute, the format
				// onCreate parses.
				t.setEnabletime(dailytime1.toString());
				// Stored without "Every ", as Add stores it and onCreate reads it back.
				t.setFrequency(chosenRepeat.replace("Every ", ""));
				t.setReminderday(chosenDay);
				t.setReminderenable(true);
				int id = t.getId();
				simpleDao.update(t);

				// Values match Calendar.SUNDAY through Calendar.SATURDAY, so they can be passed to
				// DAY_OF_WEEK directly.
				HashMap<String, Integer> mappedday = new HashMap<String, Integer>();
				mappedday.put("Sunday", 1);
				mappedday.put("Monday", 2);
				mappedday.put("Tuesday", 3);
				mappedday.put("Wednesday", 4);
				mappedday.put("Thursday", 5);
				mappedday.put("Friday", 6);
				mappedday.put("Saturday", 7);

				// Repeat intervals in days, keyed by the full spinner label; a month counts as 30
				// days.
				HashMap<String, Integer> mappedfreq = new HashMap<String, Integer>();
				mappedfreq.put("Every 1 Week", 7);
				mappedfreq.put("Every 2 Weeks", 14);
				mappedfreq.put("Every 3 Weeks", 21);
				mappedfreq.put("Every 1 Month", 30);
				mappedfreq.put("Every 2 Months", 60);
				mappedfreq.put("Every 3 Months", 90);
				// Both lookups unbox to int, so chosenDay and chosenRepeat must equal one of the
				// keys above.
				int dayvalue = mappedday.get(chosenDay);
				int interval = mappedfreq.get(chosenRepeat);
				// The time is read back from the label, so "01:05 PM" becomes "13:05", giving h 13
				// and m 5.
				String[] s = AMtoMilitaryTime(tTime.getText().toString()).split(":");
				int m = Integer.parseInt(s[1].substring(0, 2));
				int h = Integer.parseInt(s[0]);
				Calendar c = Calendar.getInstance();

				// cal moves to the chosen weekday and time within the current week while keeping
				// now's seconds and milliseconds; c stays at now.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_WEEK, dayvalue);
				cal.set(Calendar.HOUR_OF_DAY, h);
				cal.set(Calendar.MINUTE, m);
				// f is the delay until that moment; e.g. now Wednesday 10:00 and a choice of
				// Monday 09:00 give about minus 2 days 1 hour, and adding 604800000 ms (7 days)
				// makes it 4 days 23 hours.
				long f = cal.getTimeInMillis() - c.getTimeInMillis();
				// A time already past this week moves to the next week
				if (f < 0) {
					f = f + (604800 * 1000);
				}
				// The cast to long keeps the product from overflowing int: 90 days is
				// 7,776,000,000 ms, above the int maximum of about 2.1 billion.
				long intervalmili = ((long) interval * 1000 * 60 * 60 * 24);
				intervalmili = intervalmili + f;
				long l = f / (60 * 60 * 1000);
				long l1 = intervalmili / (60 * 60 * 1000);
				// Stores the absolute first trigger time in the row, the same value given to the
				// alarm.
				t.setTimeinmili(c.getTimeInMillis() + f);
				simpleDao.update(t);
				Intent intent = new Intent(TreatmentReminder.this,
						RefillReceiver.class);
				// The receiver gets the row id as a string under the GAME key.
				intent.putExtra("GAME", id + "");

				// Using the row id as request code gives each treatment its own PendingIntent;
				// FLAG_UPDATE_CURRENT replaces the extras of an existing one, and setRepeating
				// with an equal PendingIntent replaces that alarm.
				PendingIntent sender = PendingIntent.getBroadcast(
						TreatmentReminder.this, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				// The second argument is the first trigger time, the third the repeat interval
				// (intervalmili includes f, so f is taken off again).
				am.setRepeating(AlarmManager.RTC_WAKEUP,
						c.getTimeInMillis() + f, intervalmili - f, sender);

				Toast.makeText(TreatmentReminder.this,
						"Your Reminder has been set.", Toast.LENGTH_LONG)
						.show();
				// Goes to ManageAlerts when the CLASSNAME extra was ManageAlerts in any letter
				// case, else to ManageTreatments, and finishes this screen either way.
				if(nameofclass.equalsIgnoreCase("ManageAlerts"))
				{
				Intent i=new Intent(TreatmentReminder.this,ManageAlerts.class);
				startActivity(i);
				finish();
				}
				else{
				Intent i=new Intent(TreatmentReminder.this,ManageTreatments.class);
				startActivity(i);
				finish();
				}
			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.meda_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent i;
		// Each handled item starts its screen without finishing this one.
		switch (item.getItemId()) {
		case R.id.new_game:
			i = new Intent(this,  Today.class);
			startActivity(i);
			return true;
		case R.id.forecast:
			i = new Intent(this, MainHome.class);
			startActivity(i);
			return super.onOptionsItemSelected(item);
		case R.id.history:
			i = new Intent(this, History.class);
			startActivity(i);
			return true;

		case R.id.Astepro:
			i = new Intent(this, AstMain.class);
			startActivity(i);
			return true;
		case R.id.MyProfile:
			i = new Intent(this, MyProfile.class);
			startActivity(i);
			return true;					
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Turns "HH:mm" into a 12-hour label from the first two characters and characters 3-4: "13:05"
	 * gives "01:05 PM", "12:15" gives "12:15 PM" and "00:30" gives "12:30 AM". The input needs a
	 * two-digit hour and at least five characters.
	 */
	public String MilitaryTimetoAM(String time) {
		NumberFormat formatter = new DecimalFormat("00");
		String am_pm;
		StringBuffer buffer = new StringBuffer();
		int hour = Integer.parseInt(time.substring(0, 2));

		if (hour > 12) {
			am_pm = " PM";
			buffer.append(formatter.format(hour - 12));
		}
		else if(hour==12)
		{
			am_pm = " PM";
			buffer.append(formatter.format(hour));
		}
		else if (hour == 0) {
			am_pm = " AM";
			buffer.append(formatter.format(hour + 12));

		} 
		else {
			am_pm = " AM";
			buffer.append(formatter.format(hour));
		}

		buffer.append(":");
		buffer.append(time.substring(3, 5));

		buffer.append(am_pm);

		return buffer.toString();
	}
	/**
	 * Converts a label like "01:05 PM" back to "13:05". For hour 12, PM gives 12 and AM gives 0.
	 */
	public String AMtoMilitaryTime(String time) {
		NumberFormat formatter = new DecimalFormat("00");
		StringBuffer buffer = new StringBuffer();
		// The last two characters choose the half; anything other than AM, in any letter case, is
		// treated as PM.
		String j = time.substring((time.length() - 2), (time.length()));

		int hour = Integer.parseInt(time.substring(0, 2)) % 12;

		if (j.equalsIgnoreCase("AM")) {
			buffer.append(formatter.format(hour));
		}
		else
		{
			buffer.append(formatter.format(hour+12));
		}

		buffer.append(":");
		// Minutes come from characters 3-4, so the label must keep the "hh:mm" layout with a
		// two-digit hour.
		buffer.append(time.substring(3, 5));



		return buffer.toString();
	}

}
