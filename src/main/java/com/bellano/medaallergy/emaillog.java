/*
 * Shows the user's logged location visits as a checkable list and emails the chosen entries as a
 * plain-text allergy log. onCreate runs one raw join of locations against daily logs, newest
 * first, and flattens the columns into four parallel arrays (dates, locations, severities,
 * location ids) that share one row index. The adapter draws rows from those arrays. When the send
 * image is tapped, showSelectedItems maps checked positions to location ids, each id is queried
 * again for its full record and triggers, and the composed text goes to EmailHelper. A static
 * block installs the helper factory that getHelper depends on.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.LogTriggers;
import com.bellano.medaallergy.util.EmailHelper;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Database access comes from OrmLiteBaseActivity, which creates its helper through the factory set
 * in the static block below.
 */
public class emaillog extends OrmLiteBaseActivity<DatabaseHelper> {
	
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
 }
	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	private static final String FLURRY_EVENT_ID = "EmailLog";
	String date;
	String severity;
	String locvalue;
	String body;
	RelativeLayout rootLayout;
	/**
	 * The bottom menu bar; b4 is highlighted here and ll is hidden on short screens.
	 */
	MenuView menuView;
	MyApplication app;
	String[] dates;
/**
 * Comma-and-space separated location ids of the checked rows, rebuilt by showSelectedItems before
 * each send.
 */
String selectedIds;
	String dateList;
	String locationList;
	String severityList;
	String[] locations;
	String[] severitys;
	String[] locationids;
	 String id;
	String[] locid;
	/**
	 * Formats row dates for display and for the email body as two-digit month, day and year.
	 */
	SimpleDateFormat sdfSource = new SimpleDateFormat("MM/dd/yy");
	SimpleDateFormat  formatter = new SimpleDateFormat("dd-MMM-yy");

	ListView listView;
	ImageView sendImage;
	IconicAdapter904 adapter;
	GenericRawResults<Object[]> rawResults = null;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emailrow);
		rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout1);
		app = new MyApplication();
		app.setBackground(rootLayout);
		menuView = (MenuView) findViewById(R.id.MenuView1);
		menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.history_active, 0, 0);
		menuView.b4.setTextColor(this.getResources().getColor(R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int hei=metrics.heightPixels;
        // Screens 480 pixels tall or less hide the menu bar's ll section.
        if(hei<=480){
        	menuView.ll.setVisibility(View.GONE);
        }
		listView = (ListView) findViewById(R.id.listView1);
		
		sendImage = (ImageView) findViewById(R.id.imageView1);
		sendImage.setOnClickListener(send);
		
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv3= (TextView) findViewById(R.id.textView3);
		
			((MyApplication) getApplication()).changefontTV(
			MyApplication.FONT_ROCKB, tv1,tv3);		

		
		
		try {
			Dao<LogLocation, Integer> loglocDao = getHelper()
					.getLogLocationDataDao();
			getHelper().getDailyLogDataDao();

			loglocDao.queryBuilder();

			locvalue = "";
			date = "";
			severity = "";
			
				
				QueryBuilder<LogLocation, Integer> qbloc = loglocDao
						.queryBuilder();
				
				qbloc.orderBy("dailylog_id", true);
				
				PreparedQuery<LogLocation> pq = qbloc.prepare();
				
				// A location with several rows, or a daily log with several locations, yields one
				// row per location, so one list entry is one location visit; columns come back as
				// severity, location name, date and location id.
				rawResults = loglocDao.queryRaw("select dailylogdatabase.severity,loglocation.locationname,dailylogdatabase.date,loglocation.id from loglocation LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id Order By dailylogdatabase.date DESC", new DataType[] {
			            DataType.STRING, DataType.STRING,DataType.DATE_STRING,DataType.STRING });
				 List<Object[]> results = rawResults.getResults();
				 severityList = "";
				 locationList = "";
				 dateList = "";
				 id = "";
				  for (Object[] resultArray : results) {
				       // each row holds severity, location name, date and location id
					 severityList = severityList + resultArray[0].toString().concat(",");
					 // Location names are joined with '#' instead of ','; every list must still
					 // split into the same count, because the adapter and showSelectedItems index
					 // all four by the same row position.
					 locationList = locationList + resultArray[1].toString().concat("#");
					
					 // The date column is typed DATE_STRING, so it arrives as a date object that
					 // sdfSource can format.
					 dateList = dateList + sdfSource.format(resultArray[2]).concat(",");
					 id = id + resultArray[3].toString().concat(",");
				}	
				 
				
			
		   } 
			
			 catch (SQLException e) {

			e.printStackTrace();

		}
		// An empty dateList means the query returned no rows or threw, so the list is left without
		// an adapter.
		if(dateList.length()>0)
		{
			// split drops trailing empty strings, so "3,5," becomes ["3","5"] and the trailing
			// separator adds no phantom row.
			dates =dateList.split(",");
			locations =locationList.split("#");
			severitys =severityList.split(",");
			locid =id.split(",");
				adapter = new IconicAdapter904();
			listView.setAdapter(adapter);

		}
		else
			listView.setAdapter(null);
	}
 
	@Override

	public void onResume() {
		super.onResume();

		app = new MyApplication();
		app.setBackground(rootLayout);

	}
	
	View.OnClickListener send = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This must run first, because selectedIds is read straight afterwards.
			showSelectedItems();
			if(selectedIds!=null && !selectedIds.isEmpty()){
				
		// Reverses the join in showSelectedItems: "12, 30" splits back into ["12","30"].
		locationids =selectedIds.split(", ");
		emaillog.this.body ="";
		for(int i=0;i < locationids.length;i++)
		{
		

			try {

				// Reset for each record so triggers from one log never carry into the next.
				String tri ="";
				Dao<LogLocation, Integer> loglocDao = getHelper()
				.getLogLocationDataDao();
				QueryBuilder<LogLocation, Integer> queryBuilder =
					loglocDao.queryBuilder();
				queryBuilder.where().eq("id", Integer.parseInt(locationids[i]));
				
							
				
				PreparedQuery<LogLocation> pq = queryBuilder.prepare();
				LogLocation t = loglocDao.queryForFirst(pq);
				String l=t.getLocationname();
				String pind=t.getPollenindex();
				String sy=t.getDailylog().getSymptoms();
				String sev=t.getDailylog().getSeverity();
				String tre=t.getDailylog().getTreatment();
				String d=sdfSource.format(t.getDailylog().getDate());
				String idsym=Integer.toString(t.getDailylog().getId());
				
				
				
				Dao<LogTriggers, Integer> logtriggerDao = getHelper().getLogTriggerDataDao();
				QueryBuilder<LogTriggers, Integer> queryBuilder1 =
				logtriggerDao.queryBuilder();
				queryBuilder1.where().eq("dailylog_id", Integer.parseInt(idsym));
				PreparedQuery<LogTriggers> pq1 = queryBuilder1.prepare();
				// Each trigger is appended with a trailing comma, so triggers "Dust" and "Mold"
				// give "Dust,Mold,".
				for(LogTriggers s : logtriggerDao.query(pq1)) {
				tri = tri + s.getTrigger().concat(",");
				}
				// No triggers leave tri empty, so it becomes "N/A"; otherwise the trailing comma
				// is removed below.
				if(tri.length()<=1)
				{
					tri = "N/A";
				}
				else
				{
				 tri = tri.trim();
						}
			
			
		
			// A leading comma is dropped and the rest trimmed, so ",Sneezing, Cough" becomes
			// "Sneezing, Cough"; treatments get the same handling.
			if(sy.startsWith(","))
			{	sy = sy.substring(1);
				sy = sy.trim();
			}
							if(tre.startsWith(","))
			{	tre = tre.substring(1);
				tre = tre.trim();
			}
			if(tri.endsWith(","))
			{	
				tri = tri.substring(0,tri.length()-1);
			}
			
			// Appended inside the try, so a record whose queries throw SQLException is left out of
			// the email while the rest still go out.
			emaillog.this.body = emaillog.this.body + d + "\n" + "My Symptom Severity was:" + "\n" +  " " + sev  + "\n\n"+ "Places I went:" + "\n" +  " " + l
			+ "\n\n" + "Symptoms were:" + "\n" +  " " + sy
			+ "\n\n" + "Triggers affecting me:" + "\n" +  " " + tri 
			+"\n\n" + "Treatments used: "+ "\n" +  " " + tre +"\n\n\n"; 
		} catch (SQLException e) {

			e.printStackTrace();

		}
	}
		
		
		
		String sub = "My Allergy Log";
		
		
		 // Subject and greeting plus the accumulated body are passed to EmailHelper; the other
		 // arguments are empty strings and null.
		 EmailHelper.email(emaillog.this, "", "", "", sub, "Hello, \n"+"Here is my Allergy Log." + "\n\n" +emaillog.this.body,null);
		
		
				}
		else
		{
			// Reached when nothing is checked, since showSelectedItems then stores an empty
			// string.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					emaillog.this);
			builder.setMessage("Please select one of the records.")
					.setCancelable(false)
					.setPositiveButton("Okay",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();

			alert.show();
		}
			}
	};
	
	/**
	 * Builds selectedIds from the list's checked positions; with positions 0 and 2 checked and
	 * locid ["12","7","30"] it yields "12, 30".
	 */
	private void showSelectedItems() {
		StringBuffer sb = new StringBuffer();

		SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

		// When the list reports no checked-position array, selectedIds keeps whatever value it
		// already had.
		if (checkedItems != null) {
			boolean isFirstSelected = true;
			int checkedItemsCount = checkedItems.size();

			for (int i = 0; i < checkedItemsCount; ++i) {
				int position = checkedItems.keyAt(i);
				boolean isChecked = checkedItems.valueAt(i);

				// The sparse array can hold positions that were unchecked again with a false
				// value, so only true entries are used.
				if (isChecked) {

					if (!isFirstSelected) {
						sb.append(", ");
					}

					sb.append(locid[position]);

					isFirstSelected = false;
				}
			}
			
		selectedIds = sb.toString();
		}
	}

	/**
	 * Feeds the list from the parallel arrays filled in onCreate, so it must be created only after
	 * they are split.
	 */
	class IconicAdapter904 extends ArrayAdapter<String> {
		IconicAdapter904() {
			super(emaillog.this,R.layout.todayrow, dates);
		}

		public void changeorder() {
			notifyDataSetChanged();
		}
		public int getCount(){
			 return dates.length;
		 }
		public String getItem(int position){
			 return dates[position];
		 }

		/**
		 * The row id is the location's database id, parsed from locid at the same position.
		 */
		public long getItemId(int position) {
		 return Long.parseLong(locid[position]);
		 }
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row view is reused, and only a missing one is inflated.
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.todayrow, parent, false);
			}
			TextView name1 = (TextView) row.findViewById(R.id.todayname);
			((MyApplication) getApplication()).changefontTV(
					MyApplication.FONT_ROCK, name1);
			
			// Row text is date, location name and severity, all read at the same index.
			name1.setText(dates[position]+" "+locations[position]+" "+severitys[position]);
			return row;
		}
		

	}
	
	@Override
	public void onUserInteraction(){
		//being not inactive.
		InActivity.wait=0;
	}

	static {
		// A static initializer runs when the class loads, before onCreate, so the factory is in
		// place before any getHelper call.
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
		public OrmLiteSqliteOpenHelper getHelper(Context context) {
			return new DatabaseHelper(context);
		}
		});
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.meda_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// Opens MainHome and then returns the superclass result instead of true, unlike the other
		// cases.
		case R.id.forecast:
			
			Intent i1=new Intent(this,MainHome.class);
			 startActivity(i1);
			return super.onOptionsItemSelected(item);

		case R.id.new_game:

			Intent i2 = new Intent(this, Today.class);
			startActivity(i2);
			return true;

		case R.id.history:
			Intent i3 = new Intent(this, History.class);
			startActivity(i3);
			return true;

		case R.id.Astepro:
			Intent i4 = new Intent(this, AstMain.class);
			startActivity(i4);
			return true;

		case R.id.MyProfile:
			Intent i5 = new Intent(this, MyProfile.class);
			startActivity(i5);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
