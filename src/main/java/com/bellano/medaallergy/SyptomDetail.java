/*
 * Loads one LogLocation by the id passed in the intent, follows it to its daily log, and queries
 * LogTriggers by that log's id, joining their names with commas. The text views are then filled
 * from the two rows, with orNA covering empty lists. Footer state and fonts are set before the
 * query runs. onResume reapplies the background and runs the inactivity check the other screens
 * use, while onStop records the time the screen was left.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.LogTriggers;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One Symptom Log entry, opened from a SymptomLog row with the LogLocation id as the String extra
 * "ID": the day's date, severity, symptoms, treatments and triggers, and that location with its
 * pollen index, level and predominant pollen.
 */
public class SyptomDetail extends OrmLiteBaseActivity<DatabaseHelper> {

	private static final String FLURRY_EVENT_ID = "SymptomLogDetail";

	MenuView menuView;
	RelativeLayout rootLayout;
	MyApplication app;
	TextView dateView, severityView, symptomsView, treatmentsView, triggersView, locationView,
			indexView, levelView, predominantView;
	/**
	 * Full weekday and month names, a two-digit day and a four-digit year.
	 */
	SimpleDateFormat displayFormatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

	static {
		OpenHelperManager
				.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
					public OrmLiteSqliteOpenHelper getHelper(Context context) {
						return new DatabaseHelper(context);
					}
				});
	}

	/**
	 * Starts the analytics session and logs this screen's event.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Calendar calendar = new GregorianCalendar();
		// The moment the screen was left; the next onResume measures idle time from it.
		MyApplication.globalTime = calendar.getTimeInMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.symdetail);
		rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout1);
		app = new MyApplication();
		app.setBackground(rootLayout);
		// Reached from the history tab, so its footer icon is the active one.
		menuView = (MenuView) findViewById(R.id.MenuView1);
		menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.history_active, 0, 0);
		menuView.b4.setTextColor(getResources().getColor(R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screens 480 pixels tall or less hide menuView.ll to make room.
		if (metrics.heightPixels <= 480) {
			menuView.ll.setVisibility(View.GONE);
		}

		// The footer holds its own textView1 and textView2, so this layout starts at textView3.
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		TextView tv4 = (TextView) findViewById(R.id.textView4);
		TextView tv5 = (TextView) findViewById(R.id.textView5);
		TextView tv6 = (TextView) findViewById(R.id.textView6);
		TextView tv7 = (TextView) findViewById(R.id.textView7);
		TextView tv8 = (TextView) findViewById(R.id.textView8);
		TextView tv9 = (TextView) findViewById(R.id.textView9);
		TextView tv10 = (TextView) findViewById(R.id.textView10);
		TextView tv11 = (TextView) findViewById(R.id.textView11);
		TextView tv12 = (TextView) findViewById(R.id.textView12);
		dateView = (TextView) findViewById(R.id.textView13);
		severityView = (TextView) findViewById(R.id.textView14);
		symptomsView = (TextView) findViewById(R.id.textView15);
		treatmentsView = (TextView) findViewById(R.id.textView16);
		triggersView = (TextView) findViewById(R.id.textView17);
		locationView = (TextView) findViewById(R.id.textView18);
		indexView = (TextView) findViewById(R.id.textView19);
		levelView = (TextView) findViewById(R.id.textView20);
		predominantView = (TextView) findViewById(R.id.textView21);
		MyApplication ma = (MyApplication) getApplication();
		// The labels get the bold face, and the value views the regular one.
		ma.changefontTV(MyApplication.FONT_ROCKB, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11,
				tv12);
		ma.changefontTV(MyApplication.FONT_ROCK, dateView, severityView, symptomsView,
				treatmentsView, triggersView, locationView, indexView, levelView, predominantView);

		try {
			Dao<LogLocation, Integer> loglocDao = getHelper().getLogLocationDataDao();
			// The extra arrives as a String and is parsed here; only SQLException is caught below,
			// so a missing or non-numeric extra ends onCreate with an exception.
			LogLocation loc = loglocDao.queryForId(Integer.parseInt(getIntent().getStringExtra("ID")));
			// The daily log is filled in by the foreign auto-refresh on LogLocation.
			Dailylogdatabase log = loc.getDailylog();

			// Triggers belong to the daily log, not to the location.
			Dao<LogTriggers, Integer> logtriggerDao = getHelper().getLogTriggerDataDao();
			QueryBuilder<LogTriggers, Integer> queryBuilder = logtriggerDao.queryBuilder();
			// Selects only the trigger rows whose daily log id matches this entry's log.
			queryBuilder.where().eq(LogTriggers.DailyLog_ID_FIELD_NAME, log.getId());
			String triggers = "";
			for (LogTriggers t : logtriggerDao.query(queryBuilder.prepare())) {
				// The separator goes only between names, so Dust and Pets give "Dust, Pets".
				if (triggers.length() > 0)
					triggers = triggers + ", ";
				triggers = triggers + t.getTrigger();
			}

			dateView.setText(displayFormatter.format(log.getDate()));
			// The severity is shown exactly as it was stored.
			severityView.setText(log.getSeverity());
			symptomsView.setText(orNA(log.getSymptoms()));
			treatmentsView.setText(orNA(log.getTreatment()));
			triggersView.setText(orNA(triggers));
			locationView.setText(loc.getLocationname());
			// Index, level and predominant pollen are stored as text when the log is saved, and
			// are "N/A" when the forecast could not be read.
			indexView.setText(loc.getPollenindex());
			levelView.setText(loc.getPollenlevel());
			predominantView.setText(loc.getPredom());
		} catch (SQLException e) {
			// When the lookup fails, the value views keep whatever text the layout gave them.
			e.printStackTrace();
		}
	}

	/**
	 * An entry saved with nothing chosen in a list shows "N/A" for it.
	 */
	private String orNA(String value) {
		// A null value and an empty string both give "N/A".
		if (value == null || value.length() == 0)
			return "N/A";
		return value;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The background is reapplied on every resume, not only when the screen is created.
		app = new MyApplication();
		app.setBackground(rootLayout);
		Calendar calendar = new GregorianCalendar();
		long now = calendar.getTimeInMillis();
		long lasttime = MyApplication.globalTime;
		Boolean log1 = null;
		String inacttime = "";
		try {
			Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao();
			UserDataBase accountList = simpleDao.queryForId(1);
			log1 = accountList.getLogin();
			inacttime = accountList.getInactivetime();
		} catch (Exception e) {
		}
		// inactive time is stored as "<minutes> <unit>", e.g. "15 min".
		int ik = inacttime.lastIndexOf(" ");
		// For "15 min" the last space is at 2, the number is "15" and the limit is 900000 ms.
		long limit = Integer.parseInt(inacttime.substring(0, ik)) * 60000;
		// Sends a logged-in user who was away longer than the limit to log in again.
		if (log1 && (now - lasttime > limit)) {
			Intent i = new Intent(SyptomDetail.this, BaseActivity.class);
			// The login screen is started as a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public void onUserInteraction() {
		// Any touch resets the idle counter.
		InActivity.wait = 0;
	}
}
