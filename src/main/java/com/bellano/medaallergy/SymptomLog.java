/*
 * Shows the user's logged symptoms as a list, newest first. onCreate runs a raw SQL join of
 * loglocation with dailylogdatabase, adding any filter text passed in the "FILTERS" extra. It
 * flattens the rows into delimited strings, then splits them into four parallel arrays (dates,
 * severities, locations, ids), which the inner adapter reads by position. The toggle reverses all
 * four arrays together. onResume compares the stored inactivity limit with the time onStop saved,
 * may send a logged-in user to BaseActivity, and then reruns onCreate to rebuild the list.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class SymptomLog extends OrmLiteBaseActivity<DatabaseHelper> {
	MenuView menuView;
	TextView titleView;
	Button filterButton, logButton, emailButton,b4;
	ListView listView;
	ToggleButton reverseButton;
	String date;
	String[] locations;
	String[] severities;
	String severityCsv, locationList,dateCsv,idCsv;
	String locvalue;
	String[] dates;
	String[] s;
	String d;
	String[] locationIds;
	String severity;
	Object resultArray[];
	/**
	 * Set to true when the activity is started with any extras, which makes the filter button
	 * close this screen instead of opening Filters again.
	 */
	Boolean prev = false;
	MyApplication app;
	/**
	 * Last element of dates; because the query sorts by date descending, this is the oldest entry.
	 * It is passed to Filters as "Date".
	 */
	String firstDate = "";
	SymptomRowAdapter ia;
	RelativeLayout rootLayout;

	static {
		// Registers the factory that getHelper() uses to build a DatabaseHelper; as a static
		// initializer it runs before any instance can ask for a helper.
		OpenHelperManager
				.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
					public OrmLiteSqliteOpenHelper getHelper(Context context) {
						return new DatabaseHelper(context);
					}
				});
	}
	 private static final String FLURRY_EVENT_ID = "Symptomloglist";     
	    @Override
	    public void onStart() {
		  super.onStart(); 	                 
		  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");        
		  FlurryAgent.logEvent(FLURRY_EVENT_ID);   }
	            
		@Override  
		public void onStop() {                
			   super.onStop();                
			        FlurryAgent.onEndSession(this);   
			        Calendar cal = new GregorianCalendar();
			        // onResume reads this time to measure how long the app was idle.
			        MyApplication.globalTime = cal.getTimeInMillis();
			        
				}

			
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.symlog);
		 rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout1);
		app = new MyApplication();
		app.setBackground(rootLayout);
		menuView = (MenuView) findViewById(R.id.MenuView1);
		menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.history_active, 0, 0);
		menuView.b4.setTextColor(getResources().getColor(R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Despite its name this holds the screen height in pixels; displays 480 pixels tall or
		// shorter hide menuView.ll.
		int yInches= metrics.heightPixels;
	       if(yInches<=480)
	       {
	       	menuView.ll.setVisibility(View.GONE);
	       }
		TextView tv1=(TextView)findViewById(R.id.textView1);
		TextView tv2=(TextView)findViewById(R.id.textView2);
		TextView tv3=(TextView)findViewById(R.id.textView3);
		TextView tv4=(TextView)findViewById(R.id.textView4);
		TextView tv5=(TextView)findViewById(R.id.textView5);
		listView = (ListView) findViewById(R.id.listView1);
		filterButton = (Button) findViewById(R.id.button1);
		logButton = (Button) findViewById(R.id.button2);
		emailButton = (Button) findViewById(R.id.button3);
		reverseButton = (ToggleButton) findViewById(R.id.ToggleButton1);
		filterButton.setOnClickListener(optionListener);
		reverseButton.setOnClickListener(reverseListener);
		logButton.setOnClickListener(logListener);
	
		emailButton.setOnClickListener(emailListener);
		MyApplication ma=(MyApplication) SymptomLog.this.getApplication();
		ma.changefontTV(ma.FONT_ROCKB, filterButton,tv2,logButton,emailButton,tv3,tv4,tv5,tv1);
		try {
			Dao<LogLocation, Integer> loglocDao = getHelper()
					.getLogLocationDataDao();
			 getHelper().getDailyLogDataDao();
			loglocDao.queryBuilder();
			locvalue = "";
			date = "";
			severity = "";

			QueryBuilder<LogLocation, Integer> ll = loglocDao.queryBuilder();

			ll.orderBy("dailylog_id", true);
			ll.prepare();

			Intent n = getIntent();

			GenericRawResults<Object[]> res;
			// Any extras at all select the filtered query, and fvalue is pasted verbatim between
			// the JOIN and ORDER BY. It must therefore be a complete SQL fragment, or an empty
			// one.
			if (n.getExtras() != null) {
				String fvalue = n.getStringExtra("FILTERS");
				prev = true;
				res = loglocDao.queryRaw(
						"select dailylogdatabase.severity,loglocation.locationname,dailylogdatabase.date,loglocation.id from loglocation "
								+ "LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id "
								+ fvalue + " Order By dailylogdatabase.date DESC",
						new DataType[] { DataType.STRING, DataType.STRING, DataType.DATE_STRING,DataType.STRING });
			} else {
				res = loglocDao
						.queryRaw(
								"select dailylogdatabase.severity,loglocation.locationname,dailylogdatabase.date,loglocation.id from loglocation "
										+ "LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id Order By dailylogdatabase.date DESC",
										new DataType[] { DataType.STRING, DataType.STRING, DataType.DATE_STRING,DataType.STRING });
			}

			List<Object[]> results = res.getResults();
			severityCsv = "";
			locationList = "";
			dateCsv = "";
			idCsv="";
			// Each row appends one token to each of the four strings. Locations use '#' so a comma
			// inside a location name doesn't split it; the other three use ','.
			for (Object[] resultArray : results) {
				severityCsv += resultArray[0].toString().concat(",");
				locationList += resultArray[1].toString().concat("#");

				// Dates are turned into MM/dd/yy text here, so the list and firstDate hold
				// formatted strings, not Date objects.
				dateCsv += sourceFormatter.format(resultArray[2]).concat(",");
				idCsv+=resultArray[3].toString().concat(",");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An empty dateCsv means no rows matched. Otherwise String.split drops the trailing empty
		// token, so "Mild,Severe," yields two entries, matching the row count.
		if (dateCsv.length() > 0) {

			dates = dateCsv.split(",");
			firstDate = dates[dates.length - 1];

			locations = locationList.split("#");
			severities = severityCsv.split(",");
			locationIds=idCsv.split(",");
			ia = new SymptomRowAdapter();
			listView.setAdapter(ia);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent k = new Intent(SymptomLog.this, SyptomDetail.class);
					// position indexes locationIds, which reverseListener keeps aligned with
					// dates, so the detail screen receives the tapped row's loglocation id.
					k.putExtra("ID", locationIds[position]);
					startActivity(k);
				}
			});

		} else {
			listView.setAdapter(null);
		}

	}

	@Override
	public void onResume()

	{

		super.onResume();
		MyApplication app = new MyApplication();
		app.setBackground(rootLayout);
		Calendar cal = new GregorianCalendar();
		long now = cal.getTimeInMillis();
		long lastActive=MyApplication.globalTime;
		Boolean log1 = null;
		long limit = 0;
		String inacttime = "";
		try {
			Dao<UserDataBase, Integer> simpleDao = getHelper()
					.getUserDataDao();
			// Only the row with id 1 is read. Any exception is swallowed, leaving log1 null and
			// inacttime empty.
			UserDataBase accountList = simpleDao
					.queryForId(1);

			accountList.getCuurentlocation();

			log1 = accountList.getLogin();
			inacttime = accountList.getInactivetime();

		} catch (Exception e) {
		}

		// inactive time is stored as "<minutes> <unit>"
		int ik = inacttime.lastIndexOf(" ");

		// For "15 minutes", lastIndexOf(" ") is 2, substring(0, 2) is "15", and limit becomes 15 *
		// 60000 = 900000 ms.
		limit = Integer.parseInt(inacttime.substring(0, ik)) * 60000;

		

		// send a logged-in user back to the start screen after the inactivity limit
		if (log1) {
			// lastActive is the time the last onStop saved, so idle is the time spent away from
			// the app's screens.
			long idle = now - lastActive;
			if (idle > limit) {
				Intent i = new Intent(SymptomLog.this,BaseActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				startActivity(i);

			}
		}
		// Rebuilds the whole screen on every resume, so entries logged or filters changed
		// elsewhere appear. This repeats setContentView and rebinds every view and listener.
		onCreate(null);

	}

	View.OnClickListener optionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On a filtered view the button acts as "back": finishing returns to the unfiltered
			// list beneath it.
			if (prev) {
				finish();
			} else {
				Intent i = new Intent(SymptomLog.this, Filters.class);
				// firstDate is only meaningful when there are rows, so an empty log starts Filters
				// without a "Date" extra.
				if(dateCsv.length()>0){
					i.putExtra("Date", firstDate);
				}			
				startActivity(i);
			}
		}
	};
@Override
public void onUserInteraction() {
	// Any touch on this screen resets the shared InActivity.wait counter to 0.
	InActivity.wait=0;
}
	View.OnClickListener emailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(SymptomLog.this, emaillog.class);
			startActivity(i);
		}
	};
	View.OnClickListener logListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(SymptomLog.this, Today.class);
			startActivity(i);
		}
	};

	View.OnClickListener reverseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty log has nothing to reverse.
			if (dates == null)
				return;
			// Arrays.asList is backed by the array, so reverse works in place, and toArray gives a
			// new array. All four arrays must be reversed together, or rows would mix dates,
			// severities and locations from different entries.
			List<String> dList = Arrays.asList(dates);
			Collections.reverse(dList);
			dates = dList.toArray(new String[0]);
			List<String> ltList = Arrays.asList(locations);
			Collections.reverse(ltList);
			locations = ltList.toArray(new String[0]);
			List<String> stList = Arrays.asList(severities);
			Collections.reverse(stList);
			severities = stList.toArray(new String[0]);
			List<String> idList = Arrays.asList(locationIds);
			Collections.reverse(idList);
			locationIds = idList.toArray(new String[0]);
			// The adapter reads the activity's fields on every call, so notifying is enough to
			// redraw with the new arrays.
			ia.notifyDataSetChanged();

		}
	};

	/**
	 * Produces the date strings stored in dates.
	 */
	SimpleDateFormat sourceFormatter = new SimpleDateFormat("MM/dd/yy");
	SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MMM-yy");

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.new_game:

			startActivity(new Intent(this, Today.class));
			return true;

		case R.id.history:
			startActivity(new Intent(this, History.class));
			// Unlike the other items, History also finishes this activity so it isn't left on the
			// back stack.
			finish();
			return true;
		case R.id.Astepro:
			startActivity(new Intent(this, AstMain.class));
			return true;
		case R.id.forecast:
			startActivity(new Intent(this, MainHome.class));
			// Forecast starts MainHome but returns the superclass result instead of true.
			return super.onOptionsItemSelected(item);
		case R.id.MyProfile:
			startActivity(new Intent(this, MyProfile.class));

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes dates to the superclass constructor, but getCount, getItem and getItemId are
	 * overridden to read the activity's current fields. That lets reverseListener swap in new
	 * arrays without rebuilding the adapter.
	 */
	class SymptomRowAdapter extends ArrayAdapter {
		SymptomRowAdapter() {
			super(SymptomLog.this, R.layout.symptomrow, dates);

		}

		public void changeorder() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dates.length;
		}

		@Override
		public String getItem(int position) {
			return dates[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids come back from the query as strings and are parsed here; a non-numeric id would
			// throw NumberFormatException.
			return Long.parseLong(locationIds[position]);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses a recycled row when the list offers one and only inflates symptomrow when
			// convertView is null.
			if (row == null)
				row = getLayoutInflater().inflate(R.layout.symptomrow, parent,
						false);

			TextView name1 = (TextView) row.findViewById(R.id.textView1);
			TextView name2 = (TextView) row.findViewById(R.id.textView2);
			TextView name3 = (TextView) row.findViewById(R.id.textView3);

			// Severity text is matched ignoring case: Mild, Moderate and Severe get their own
			// colors, and any other value, including an empty one, falls back to darkblue.
			if (severities[position].equalsIgnoreCase("Mild")) {
				name2.setTextColor(parent.getResources().getColor(
						R.color.mildcolor));
			} else if (severities[position].equalsIgnoreCase("Moderate")) {
				name2.setTextColor(parent.getResources().getColor(
						R.color.moderatecolor));
			} else if (severities[position].equalsIgnoreCase("Severe")) {
				name2.setTextColor(parent.getResources().getColor(
						R.color.severecolor));

			} else {
				name2.setTextColor(parent.getResources()
						.getColor(R.color.darkblue));
			}
			
			
			// The font is reapplied on every bind because recycled rows may come from a fresh
			// inflation.
			MyApplication ma=(MyApplication) SymptomLog.this.getApplication();
			ma.changefontTV(ma.FONT_ROCK, name1,name2,name3);
			
			// The three text views show one entry's date, severity and location, all taken from
			// the same position in the parallel arrays.
			name1.setText(dates[position]);
			name2.setText(severities[position]);
			name3.setText(locations[position]);

			return row;
		}

	}
}
