/*
 * Shows logging statistics for one location named in the intent. onCreate runs raw queries that
 * join loglocation to dailylogdatabase to get the first and last dates, counts per severity, and
 * totals. It turns them into labels, a percent chance and a colored circle. onResume reads the
 * user record and, if the user is logged in and more time has passed since the last stop than the
 * saved inactivity setting, opens BaseActivity. onStop stamps MyApplication.globalTime for that
 * check.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class LocGraphDetails extends OrmLiteBaseActivity<DatabaseHelper> {

	private static final String FLURRY_EVENT_ID = "LocationGraphDetails";

	TextView tv1,tv2,tv3,tv4,tv5,tv7,tv8,tv9,tv10,tv14,tv15;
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
	   // Ends the session begun in onStart, then saves the stop time that onResume subtracts on
	   // return.
	   FlurryAgent.onEndSession(this);
	   Calendar calendar=new GregorianCalendar();
	   MyApplication.globalTime=calendar.getTimeInMillis();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		Calendar calendar = new GregorianCalendar();
		
		// Elapsed idle time is now minus the globalTime written by the most recent onStop of this
		// or another screen.
		long currentGlobalTime =  calendar.getTimeInMillis();
		String inacttime="";
		long inActiveMiliTime=MyApplication.globalTime;
		long inActivesetTime;
		Boolean loginstatus = null,currentlocation = null;
		try {
			Dao<UserDataBase, Integer> simpleDao=getHelper()
					.getUserDataDao();
			// Login state, current-location flag and inactivity text all come from the single user
			// row with id 1.
			UserDataBase accountList = simpleDao.queryForId(1);
			currentlocation=accountList.getCuurentlocation();
			loginstatus=accountList.getLogin();
			inacttime=accountList.getInactivetime();
		}
		catch (Exception e) {
		}
		
		// The inactivity text is taken up to its last space and read as minutes, e.g. "10 min"
		// gives 10 * 60000 = 600000 ms.
		int space = inacttime.lastIndexOf(" ");
		String stringTime = inacttime.substring(0,space);
		inActivesetTime=Integer.parseInt(stringTime)*(60*1000);
		
		// Both conditions must hold: logged in and idle for longer than the setting. BaseActivity
		// is then started as a new task.
		if (loginstatus && (currentGlobalTime-inActiveMiliTime)>inActivesetTime) {
			Intent i=new Intent(LocGraphDetails.this,BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);	
		}
		
	}
	static {
		OpenHelperManager
		.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}
	/**
	 * Count strings collect a query value followed by a comma, so later code strips the last
	 * character before parsing.
	 */
	String minDate,maxDate,locname,totallog,severeCounts,moderateCounts="",mildCounts="",totalLocationLogs="",totalDailyLogs="";
	SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yy");
	GenericRawResults<Object[]> rawResults = null;
	GenericRawResults<Object[]>rawResults1 =null;
	String chances="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.locgraphdetails);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.relativeLayout1);
		
		Intent i = getIntent();
		 // LOCNAME is the query parameter for every location query below. TOTALLOGS is the divisor
		 // for the percent. CHANCES is the text shown in the circle.
		 locname = i.getStringExtra("LOCNAME");
		 totallog = i.getStringExtra("TOTALLOGS");
		 chances = i.getStringExtra("CHANCES");
		
		 tv1 = (TextView) findViewById(R.id.textView1);
		 tv2=(TextView)findViewById(R.id.textView2);
		 tv3 = (TextView) findViewById(R.id.textView3);
		 tv4 = (TextView) findViewById(R.id.textView4);
		 tv8 = (TextView) findViewById(R.id.textView8);
		 tv9 = (TextView) findViewById(R.id.textView9);
		 tv10 = (TextView) findViewById(R.id.textView10);
		
		 tv14 = (TextView) findViewById(R.id.textView14);
		 tv15 = (TextView) findViewById(R.id.textView15);
		 
		
		 
		 TextView tv11 = (TextView) findViewById(R.id.textView11);
		 TextView tv12 = (TextView) findViewById(R.id.textView12);
		 TextView tv13 = (TextView) findViewById(R.id.textView13);
		 
		 ((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCKB, tv13,tv12, tv11,tv1,tv3,tv8,tv4,
				 	tv9, tv10,tv15,tv14);
		
		
		 maxDate="";
		 severeCounts ="";
		 
		
		try {
			Dao<LogLocation, Integer> loglocDao=getHelper()
					.getLogLocationDataDao();
			Dao<Dailylogdatabase, Integer> dailylogDao=getHelper()
					.getDailyLogDataDao();

			 // The LEFT JOIN links each location log to its daily log via dailylog_id. min over
			 // the joined dates gives the earliest date for this location as one row.
			 rawResults=
					loglocDao.queryRaw("select min(dailylogdatabase.date) from loglocation" +
					" LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id Where loglocation.locationname=? ", 
						new DataType[] {DataType.STRING}, locname);
			
			List<Object[]> results =rawResults.getResults();
			 minDate="";
			for (Object[] resultArray : results)
				minDate+=resultArray[0].toString();

			// Same join as above, but max gives the latest date.
			rawResults1 =
					loglocDao.queryRaw("select max(dailylogdatabase.date) from loglocation" +
					" LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id Where loglocation.locationname=? ", 
						new DataType[] {DataType.STRING}, locname);
			
			List<Object[]> results1 =rawResults1.getResults();
			for (Object[] resultArray : results1)
				maxDate+=resultArray[0].toString();
			
			// To get Severe
			rawResults1 =
					loglocDao.queryRaw("select count(*) from loglocation" +
					" LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id Where (loglocation.locationname=? AND severity='Severe') ", 
						new DataType[] {DataType.STRING,DataType.INTEGER}, locname);
			for (Object[] resultArray : rawResults1.getResults())
			severeCounts+=resultArray[0].toString().concat(",");
			
			//To get Moderate Counts
			rawResults1 =
					loglocDao.queryRaw("select count(*) from loglocation" +
					" LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id Where (loglocation.locationname=? AND severity='Moderate') ", 
						new DataType[] {DataType.STRING,DataType.INTEGER}, locname);
			for (Object[] resultArray : rawResults1.getResults())
				moderateCounts+=resultArray[0].toString().concat(",");
			
			//To get Mild Counts
			rawResults1 =
					loglocDao.queryRaw("select count(*) from loglocation" +
					" LEFT JOIN dailylogdatabase ON loglocation.dailylog_id=dailylogdatabase.id Where (loglocation.locationname=? AND severity='Mild') ", 
						new DataType[] {DataType.STRING,DataType.INTEGER}, locname);
			for (Object[] resultArray : rawResults1.getResults())
				mildCounts+=resultArray[0].toString().concat(",");
			
			//To get Total Location Logs
			rawResults1 =
					loglocDao.queryRaw("select count(*) from loglocation" +
					" Where (loglocation.locationname=?) ", 
						new DataType[] {DataType.STRING,DataType.INTEGER}, locname);
			for (Object[] resultArray : rawResults1.getResults())
				totalLocationLogs+=resultArray[0].toString();
			
			//To get Total Daily Logs
			rawResults1 =
					dailylogDao.queryRaw("select count(*) from dailylogdatabase " , 
						new DataType[] {DataType.STRING,DataType.INTEGER});
			for (Object[] resultArray : rawResults1.getResults())
				totalDailyLogs+=resultArray[0].toString();
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String chance="";
		try
		{
		// Percent of the passed total that belongs to this location, rounded, e.g. 3 of 12 gives
		// 25.0 and "25". A parse failure leaves chance as "".
		float float1 = (Float.parseFloat(totalLocationLogs)/Float.parseFloat(totallog))*100;
		chance= Integer.toString(Math.round(float1));
		}
		catch (NumberFormatException nfe) {
		    nfe.printStackTrace();
		}
		
		tv2.setText(totallog+" min date "+minDate+" max date "
				+maxDate+"Sevre record " +severeCounts+" Moderate recors "+
				moderateCounts+" Mild Records "+mildCounts+
				"Number of recors for loc "+totalLocationLogs+" total Records "+totalDailyLogs+" Percent chance is"+chance);
		
		tv3.setText(locname);
		// Drops the trailing comma before parsing, e.g. "3," gives 3.
		int x=Integer.parseInt(severeCounts.substring(0, severeCounts.length() - 1));
		int y=Integer.parseInt(moderateCounts.substring(0, moderateCounts.length() - 1));
		int z=Integer.parseInt(mildCounts.substring(0, mildCounts.length() - 1));
		
		// The total shown is the sum of the three severity counts, e.g. 3 + 2 + 1 = 6 gives "6
		// days logged".
		int logs=x+y+z;
		tv4.setText(logs+" "+set(logs));
		tv8.setText(severeCounts.substring(0, severeCounts.length() - 1)+" Severe");
		int severedays=Integer.parseInt(severeCounts.substring(0, severeCounts.length() - 1));
		tv13.setText(" "+set(severedays));
		int moderateDays=Integer.parseInt(moderateCounts.substring(0, moderateCounts.length() - 1));
		tv12.setText(" "+set(moderateDays));
		int mildDays=Integer.parseInt(mildCounts.substring(0, mildCounts.length() - 1));
		tv11.setText(" "+set(mildDays));
		tv9.setText(moderateCounts.substring(0, moderateCounts.length() - 1)+" Moderate");
		tv10.setText(mildCounts.substring(0, mildCounts.length() - 1)+" Mild");
		
		String text = tv14.getText().toString();
		// The circle text comes from the CHANCES extra, while its color below comes from the
		// chance computed here.
		tv15.setText(chances+""+"%");
		int chancess = Integer.parseInt(chance);
		// Buckets of 20: 1-20 picks circle_1 up to 81-100 for circle_5, e.g. 25 picks circle_2. A
		// value of 0 or above 100 leaves the background unchanged.
		if(chancess > 0 && chancess <= 20){
			tv15.setBackgroundResource(R.drawable.circle_1);
		}
		else if(chancess > 20 && chancess <=40){
			tv15.setBackgroundResource(R.drawable.circle_2);
		}
		else if(chancess > 40 && chancess <= 60){
			tv15.setBackgroundResource(R.drawable.circle_3);
		}
		else if(chancess > 60 && chancess <= 80){
			tv15.setBackgroundResource(R.drawable.circle_4);
		}
		else if(chancess > 80 && chancess <= 100){
			tv15.setBackgroundResource(R.drawable.circle_5);
		}
	}
	
	 /**
	  * Singular only for exactly 1, so 0 and 2 both give "days logged".
	  */
	 public String set(int days)
	 {
	  String label = "day logged";
	  if (days != 1)
	  label = "days logged";
	  return label;
	 }
}
