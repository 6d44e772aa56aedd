/*
 * Turns two raw SQL counts into a list screen: location rows grouped by name, and the number of
 * daily logs. Each group count becomes a rounded percentage in chances, kept index for index with
 * locationNames, which the inner adapter renders and the click handler passes on. onStop stamps
 * MyApplication.globalTime, and onResume compares the time since then with the user's stored
 * inactivity minutes to send a logged-in user back to login. onUserInteraction resets
 * InActivity.wait on every touch.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Lists every logged location with its share of all daily logs; a row tap opens LocGraphDetails
 * for that location.
 */
public class LocGraph extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Event name logged each time the screen starts.
	 */
	private static final String FLURRY_EVENT_ID = "LocationGraph";

	TextView tv1;
	ListView listView;
	MenuView menuView;
	/**
	 * Parallel lists: the location name and its rounded percentage, e.g. "Home" and "25".
	 */
	List<String> locationNames = new ArrayList<String>();
	List<String> chances = new ArrayList<String>();
	/**
	 * The total count as text, appended from the one-row count query and passed on as TOTALLOGS.
	 */
	String totalDailyLogs = "";

	static {
		// Registers the factory so that getHelper builds a DatabaseHelper for this activity.
		OpenHelperManager
		.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		Calendar calendar = new GregorianCalendar();
		// The moment the screen was left; the next onResume, here or on another screen, measures
		// idle time from it.
		MyApplication.globalTime = calendar.getTimeInMillis();
	}

	@Override
	public void onResume() {
		super.onResume();

		Calendar calendar = new GregorianCalendar();
		long currentGlobalTime = calendar.getTimeInMillis();
		long inActiveMiliTime = MyApplication.globalTime;
		long inActivesetTime;
		String inacttime = "";
		Boolean loginstatus = null;
		try {
			Dao<UserDataBase, Integer> simpleDao = getHelper()
					.getUserDataDao();
			UserDataBase accountList = simpleDao.queryForId(1);
			loginstatus = accountList.getLogin();
			// Stored as text like "5 Minutes"; only the number is used, as minutes.
			inacttime = accountList.getInactivetime();
		}
		catch (Exception e) {
		}

		// For "5 Minutes" the last space is at 1, the number is "5" and the limit is 300000 ms.
		int space = inacttime.lastIndexOf(" ");
		String stringTime = inacttime.substring(0, space);
		inActivesetTime = Integer.parseInt(stringTime) * (60 * 1000);

		// Only a user with login turned on who has been away longer than the limit is sent to log
		// in again.
		if (loginstatus && (currentGlobalTime - inActiveMiliTime) > inActivesetTime) {
			Intent i = new Intent(LocGraph.this, BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locgraph);

		tv1 = (TextView) findViewById(R.id.textView1);
		listView = (ListView) findViewById(R.id.listView1);
		menuView = (MenuView) findViewById(R.id.MenuView1);

		// Highlights the history button of the footer menu.
		menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.history_active, 0, 0);
		menuView.b4.setTextColor(getResources().getColor(R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screens 480 pixels tall or less hide menuView.ll to make room.
		if (metrics.heightPixels <= 480)
			menuView.ll.setVisibility(View.GONE);

		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, tv1);

		List<String> locationCounts = new ArrayList<String>();
		try {
			Dao<LogLocation, Integer> loglocDao = getHelper()
					.getLogLocationDataDao();
			Dao<Dailylogdatabase, Integer> dailylogDao = getHelper()
					.getDailyLogDataDao();

			// Location logs per location, most logged first; LocGraphDetails counts the same rows.
			GenericRawResults<Object[]> rawResults = loglocDao.queryRaw(
					"select locationname,count(*) AS Number from loglocation"
							+ " Group By locationname Order By Number DESC, locationname",
					new DataType[] { DataType.STRING, DataType.INTEGER });
			// Rows arrive in query order, so names and counts share positions.
			for (Object[] resultArray : rawResults.getResults()) {
				locationNames.add((String) resultArray[0]);
				locationCounts.add(resultArray[1].toString());
			}

			GenericRawResults<Object[]> rawResults1 = dailylogDao.queryRaw(
					"select count(*) from dailylogdatabase", new DataType[] { DataType.INTEGER });
			// The count query returns a single row.
			for (Object[] resultArray : rawResults1.getResults())
				totalDailyLogs += resultArray[0].toString();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}

		// Share of all daily logs, rounded as LocGraphDetails rounds it: 3 of 12 gives 25.
		for (String count : locationCounts) {
			// Float division avoids integer truncation; the result is rounded to a whole percent.
			float percent = (Float.parseFloat(count) / Float.parseFloat(totalDailyLogs)) * 100;
			chances.add(Integer.toString(Math.round(percent)));
		}

		// With no rows a dialog explains why, and the list below is still set up, just empty.
		if (locationNames.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No data is available. Please create a symptom log entry.").setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}

		listView.setAdapter(new LocationRowAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(LocGraph.this, LocGraphDetails.class);
				// The position indexes both parallel lists, so name and percentage stay matched.
				i.putExtra("LOCNAME", locationNames.get(position));
				i.putExtra("TOTALLOGS", totalDailyLogs);
				i.putExtra("CHANCES", chances.get(position));
				startActivity(i);
			}
		});
	}

	@Override
	public void onUserInteraction() {
		InActivity.wait = 0;
	}

	/**
	 * One locationrow per location: its name and its percentage; the delete icon stays hidden.
	 */
	class LocationRowAdapter extends ArrayAdapter<String> {
		LocationRowAdapter() {
			// Backed by locationNames, so the row count is the number of locations.
			super(LocGraph.this, R.layout.locationrow, locationNames);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused; only a fresh one is inflated.
			if (row == null)
				row = getLayoutInflater().inflate(R.layout.locationrow, parent, false);

			TextView name = (TextView) row.findViewById(R.id.locationnamename);
			TextView chance = (TextView) row.findViewById(R.id.allergyindex);
			ImageView iv = (ImageView) row.findViewById(R.id.deletelocation);
			// This list is read-only, so the row layout's delete icon is hidden.
			iv.setVisibility(View.GONE);

			((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, name, chance);
			// Dark text on the light list background of locgraph.
			name.setTextColor(Color.BLACK);
			chance.setTextColor(Color.BLACK);

			name.setText(locationNames.get(position));
			chance.setText(chances.get(position) + "%");
			return row;
		}
	}
}
