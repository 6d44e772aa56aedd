/*
 * Shows and edits three kinds of reminders: one daily log reminder, per-treatment refill reminders
 * and per-location alerts. It schedules or cancels a matching AlarmManager broadcast for each
 * change. onCreate reads LogReminder row 1 and the enabled treatment and location rows through
 * ORMLite DAOs. It joins each column into a delimited string, then splits these into parallel
 * arrays indexed by list position and hands them to two inner adapters. Toggles and the time
 * picker write each change to the database and to an alarm identified by its receiver and request
 * code, so cancelling must rebuild that same pair. onStop and onResume share
 * MyApplication.globalTime to send the user to BaseActivity after an inactivity limit.
 */
package com.bellano.medaallergy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogReminder;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
import com.bellano.medaallergy.database.UserDataBase;
import com.bellano.medaallergy.util.AlarmReceiver;
import com.bellano.medaallergy.util.RefillReceiver;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ManageAlerts extends OrmLiteBaseActivity<DatabaseHelper>{   

	/**
	 * SharedPreferences file holding Time, Enable and Frequency for the daily log reminder;
	 * written by the toggle and by updateDisplay.
	 */
	public static final String PREFS_NAME = "DailyLogReminder";
	public static final String PREFS_NAME1 = "RefillReminder";
	private static final String FLURRY_EVENT_ID = "Alerts&Reminders";
	private static final String CLASSTAG = ManageAlerts.class.getSimpleName();
	MenuView mv;
	ImageView time;
	TextView dailytime;
	ToggleButton daily;
	/**
	 * Current daily reminder time as 24-hour "HH:mm" text, rebuilt from mHour and mMinute before
	 * every save.
	 */
	StringBuilder dailytime1;
	/**
	 * Hour (0-23) and minute chosen for the daily reminder; seeded from the stored time in
	 * onCreate and used to open the time picker.
	 */
	private int mHour;
	private int mMinute;
	String storedname;
	Button edit,doneediting;
	Boolean enable;
	/**
	 * Parallel arrays: entry i of each describes the same enabled treatment, in query order, and
	 * matches row i of the treatment list.
	 */
	String treatmentNameArray[];
	String locationzip;
	/**
	 * Location arrays are parallel in the same way; locremindarray holds "true" or "false" per
	 * location and fixes the location list's row count.
	 */
	String locationziparray[];
	String locremind;
	String locremindarray[];
	String locationname;
	String locationnamearray[];
	String treatmentNames;
	String enableTimes;
	String frequencies;
	String reminderDays;
	String reminderEnables;
	String refillText;
	String[] enableTimeArray, frequencyArray, reminderDayArray, reminderEnableArray;
	ListView lv,lv1;
	RelativeLayout dailyTimeRow;
	/**
	 * Set to true by the edit button; only then does tapping a treatment row open
	 * TreatmentReminder.
	 */
	boolean refill = false;
	Button count;

	/**
	 * Receives the picked time from the dialog built in onCreateDialog; updateDisplay then saves
	 * it and reschedules the alarm.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
		};
		
	static {
        // Runs once when the class loads, before any instance calls getHelper(), so the helper
        // that OrmLiteBaseActivity opens is a DatabaseHelper.
        OpenHelperManager.setOpenHelperFactory(new SqliteOpenHelperFactory() {
        	public OrmLiteSqliteOpenHelper getHelper(Context context) {
        		return new DatabaseHelper(context);
        	}
        });
    }
	
	@Override
	public void onStart() {
		super.onStart();
	  
	  // Each onStart opens an analytics session and logs one event; onStop ends that session.
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  
	  FlurryAgent.logEvent(FLURRY_EVENT_ID);
	  
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	  
	  Calendar calendar = new GregorianCalendar();
	  // Records when the screen stopped; onResume measures the idle gap from this value.
	  MyApplication.globalTime = calendar.getTimeInMillis();
	  
	}
	
	/**
	 * On each resume, compares the time since the last onStop with the user's inactivity limit; if
	 * the user is logged in and the gap is longer, BaseActivity starts as a new task.
	 */
	public void onResume(){    
		super.onResume();
		Calendar calendar = new GregorianCalendar();
	  	long now = calendar.getTimeInMillis();
	  	long lasttime = MyApplication.globalTime;
	  	
	  	Boolean log1 = null;
		String inacttime="";
		
		try {   
			// Row 1 of the user table supplies the login flag and the inactivity text.
			Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao();
		     UserDataBase  user = simpleDao.queryForId(1);
		     
		     user.getCuurentlocation();
		     log1 = user.getLogin();
		     inacttime = user.getInactivetime();
		    
		 } catch (Exception e) {
		 }
		 
		 // The limit is the integer before the last space of the stored text, read as minutes; for
		 // example, a leading number of 15 gives 15*60*1000 = 900000 ms.
		 int ik = inacttime.lastIndexOf(" ");
		 long limit = (Integer.parseInt(inacttime.substring(0,ik)))*60*1000;
		 
		 // Example: with a limit of 900000 ms, a gap of 20 minutes (1200000 ms) starts
		 // BaseActivity, and a gap of 10 minutes does not.
		 if((log1 == true) && ((now-lasttime) > limit)){
		   	Intent i = new Intent(this, BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		 }
  	}
	
	/**
	 * showDialog(TIME_DIALOG_ID) arrives here; the picker opens at mHour:mMinute in 12-hour mode
	 * (false) and reports through mTimeSetListener. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
			break;
		}
		return dialog;
	}
	static final int TIME_DIALOG_ID = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alerts);
        
        lv1 = (ListView)findViewById(R.id.listView2);
        lv = (ListView)findViewById(R.id.listView1);
        dailytime = (TextView)findViewById(R.id.textView3);
        doneediting = (Button) findViewById(R.id.button2);
        dailyTimeRow = (RelativeLayout) findViewById(R.id.relativeLayout2);
        time = (ImageView) findViewById(R.id.viewimage);
        edit = (Button) findViewById(R.id.buttonedit);
        
        mv = (MenuView)findViewById(R.id.MenuView1);
		mv.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		mv.b1.setTextColor(getResources().getColor((R.color.white)));
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int hei = metrics.heightPixels;
        
        ScrollView sv = (ScrollView) findViewById(R.id.ScrollView1);
        
        // Screens 480 pixels tall or less hide mv.ll and give the scroll view 40-pixel top and
        // bottom margins.
        if(hei <= 480){
        	mv.ll.setVisibility(View.GONE);
        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	layoutParams.setMargins(0, 40, 0, 40);
        	sv.setLayoutParams(layoutParams);
        }
        
        // Converts the layout's initial "hh:mm AM/PM" text to 24-hour form; the value is replaced
        // once the toggle or the picker is used.
        dailytime1 = new StringBuilder(AMtoMilitaryTime(dailytime.getText().toString()));
        daily = (ToggleButton) findViewById(R.id.toggleButton1);
        TextView tv1 = (TextView) findViewById(R.id.textView1);
        TextView tv2 = (TextView) findViewById(R.id.textView2);
        TextView tv4 = (TextView) findViewById(R.id.textView4);
        TextView tv5 = (TextView) findViewById(R.id.textView5);
        TextView tv6 = (TextView) findViewById(R.id.textView6);
        
        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, tv5,tv2,tv1,tv6);
        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, dailytime,tv4);
        
        daily.setOnClickListener(new View.OnClickListener() { 
       	 	// Reminder set to check box for a fixed time Daily Log Reminder
	       	public void onClick(View v) {
	      		// Checked: save the time as enabled, store it in preferences and start a daily
	      		// repeating alarm. Unchecked: save it as disabled and cancel that alarm.
	      		if(daily.isChecked()){
		      		dailytime1 = new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute));
		      		
					String[] s = dailytime1.toString().split(":");
					Integer m = Integer.parseInt(s[1].substring(0, 2));
					Integer h = Integer.parseInt(s[0]);
					Date dt = new Date();
					Date dt1 = new Date();
					dt1.setHours(h);
					dt1.setMinutes(m);
					
					// dt1 is today at the chosen hour and minute, with seconds kept from now. If
					// that moment has passed, a day is added. For example, at 20:00 a choice of
					// 08:30 gives a negative diff, so the first alarm is 08:30 tomorrow.
					long diff = dt1.getTime() - dt.getTime(); 
					if(diff<0){
						diff += 1000*24*60*60;
					}
					
					try {
						Dao<LogReminder, Integer> simpleDao = getHelper().getLogReminderDataDao();
						 LogReminder  logReminder = simpleDao.queryForId(1);
						 logReminder.setName(dailytime1.toString());
						 logReminder.setEnable(true);
						 simpleDao.update(logReminder);
						
			} catch (Exception e) {
			e.printStackTrace();
		
			}
					
					// One day in milliseconds: 1000*24*60*60 = 86400000.
					long frequency = 1000*24*60*60;
					// Set settings for Daily Log Reminder
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("Time", dailytime1.toString());
					editor.putBoolean("Enable", true);
					editor.putLong("Frequency", frequency);
					editor.commit();
					
					// AlarmReceiver activates during log medication time
					Intent intent = new Intent(ManageAlerts.this, AlarmReceiver.class);
					intent.putExtra("AlarmId", "DailyLog");
					// Request code Activity.RESULT_OK with an AlarmReceiver intent identifies this
					// alarm. The cancel branch builds the same pair; extras take no part in
					// PendingIntent matching, so it finds the alarm without the AlarmId extra.
					PendingIntent sender = PendingIntent.getBroadcast(ManageAlerts.this, Activity.RESULT_OK , intent, 0);
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					// RTC_WAKEUP fires on wall-clock time even while the device sleeps, then
					// repeats every 86400000 ms.
					am.setRepeating(AlarmManager.RTC_WAKEUP, (dt.getTime()+diff), frequency, sender);
					long l = diff/(1000*60*60);
					Toast.makeText(ManageAlerts.this, "Your Reminder has been set.", Toast.LENGTH_LONG).show();
					}
					// Clear the alarm created to activate AlarmReceiver
					else{
						 // The current picker time is saved with the disabled flag, so the row
						 // still shows it on the next visit.
						 dailytime1 = new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute));
						 try {
							 Dao<LogReminder, Integer> simpleDao = getHelper().getLogReminderDataDao();
							 simpleDao.queryBuilder().prepare();
							 LogReminder  logReminder = simpleDao.queryForId(1);
							 logReminder.setName(dailytime1.toString());
							 logReminder.setEnable(false);
							 simpleDao.update(logReminder);
							 } catch (Exception e) {
							 }
							 
							 // Set settings for Daily Log Reminder
						 	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    					SharedPreferences.Editor editor = settings.edit();
	    					// Only Enable changes; the stored Time and Frequency keep their last
	    					// values.
	    					editor.putBoolean("Enable", false);
	    					editor.commit();
	    					
	    					Intent intent = new Intent(ManageAlerts.this, AlarmReceiver.class);
						 	PendingIntent sender = PendingIntent.getBroadcast(ManageAlerts.this, Activity.RESULT_OK, intent, 0);
	    					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	    					am.cancel(sender);
	    					Toast.makeText(ManageAlerts.this, "Daily Log Reminder is canceled.", Toast.LENGTH_LONG).show();
					}
	      		}
       		
       	});
        
        // complete (done button) leaves edit mode and next (edit button) enters it; both switch
        // every treatment row between its toggle and its image.
        doneediting.setOnClickListener(complete);
        
        // Display time picker upon clicking the daily log reminder text
        dailyTimeRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker is built once in onCreateDialog and reused by later showDialog calls
				// for this id.
				showDialog(TIME_DIALOG_ID);	
			}
		});
        
        edit.setOnClickListener(next);
        
        // To repopulate the views with values retrieved from database
        try {
        	 // Row 1 of LogReminder holds the daily reminder as "HH:mm" text plus an enable flag.
        	 Dao<LogReminder, Integer> simpleDao = getHelper().getLogReminderDataDao();
			 LogReminder  logReminder = simpleDao.queryForId(1);
			 storedname = logReminder.getName();
			 enable = logReminder.getEnable();
			} catch (Exception e) {
			}
			  
    	// Shown as 12-hour text. The same "HH:mm" seeds mHour and mMinute for the picker, e.g.
    	// "07:45" gives 7 and 45.
    	dailytime.setText(MilitaryTimetoAM(storedname));
    	
    	String[] s = storedname.split(":");
    	mHour=Integer.parseInt(s[0]);
        mMinute=Integer.parseInt(s[1]);
        
        // setChecked does not fire the toggle's click listener, so restoring the state schedules
        // nothing.
        daily.setChecked(enable);
        
     // Get info from database 
    	try {   
			Dao<UpdatedTreatmentsDataBase, Integer> simpleDao = getHelper().getupdatedTreatmentDataDao();
		    QueryBuilder<UpdatedTreatmentsDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
		    queryBuilder.where().eq("enable", Boolean.TRUE);
		    PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder.prepare();
		    
    		// Every value is followed by its delimiter; for example, two treatments give "A\nB\n"
    		// and "08:00,09:30,".
    		treatmentNames = enableTimes = frequencies = reminderDays = reminderEnables = refillText = "";
			for (UpdatedTreatmentsDataBase s1 : simpleDao.query(preparedQuery)) {
				// Names are joined with a line break, which a typed name can't hold; commas can.
				treatmentNames = treatmentNames + (s1.getTreatmentname().concat("\n"));
				enableTimes = enableTimes + (s1.getEnabletime().concat(","));
				frequencies = frequencies + (s1.getFrequency().concat(","));
				reminderDays = reminderDays + (s1.getReminderday().concat(","));
				reminderEnables = reminderEnables + (s1.getReminderenable().toString().concat(","));
			}  
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	// Display the retrieved treatment info into an item array
    	treatmentNameArray = treatmentNames.split("\n");
    	enableTimeArray = enableTimes.split(",");
    	frequencyArray = frequencies.split(",");
    	reminderDayArray = reminderDays.split(",");
    	reminderEnableArray = reminderEnables.split(",");
    	
    	if(treatmentNames.length() > 0){
    		lv.setAdapter(new TreatmentReminderAdapter(treatmentNameArray));
    		// 92 pixels per row sizes the list inside the scroll view to hold every row; e.g. 3
    		// treatments give 276.
    		int height = (treatmentNameArray.length)*92;
    		ViewGroup.LayoutParams params=lv.getLayoutParams();
  		  	params.height=height;
			lv.setLayoutParams(params);
			lv.requestLayout();
    	}
    	else{
    		 lv.setAdapter(null);
    	}
    	 
    	//  A new operation to be performed upon clicking on a item
    	lv.setOnItemClickListener(new OnItemClickListener() {
			
     		@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// In refill mode,clicking starts a new treatment reminder screen
				if(refill){
					Intent k = new Intent(ManageAlerts.this,TreatmentReminder.class);
					k.putExtra("TreatmentName", treatmentNameArray[position]);
					k.putExtra("CLASSNAME", CLASSTAG);
					startActivity(k);
				}
			}
        });    	
    	
    	// Retrieve the enabled locations from database
    	try {   
 			Dao<UpdatedLocationDataBase, Integer> simpleDao = getHelper().getupdatedLocationDataDao();
 		    QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
 		    queryBuilder.where().eq("enable", Boolean.TRUE);
 		    PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
 		    
 		    // Names are separated by '#', zip codes and flags by ','; each value ends with its
 		    // separator, so split yields one entry per location.
 		    locationname = locationzip = locremind = "";
 			for (UpdatedLocationDataBase s1: simpleDao.query(preparedQuery)) {
 			    locationname = locationname + (s1.getName().concat("#"));
 			    locationzip = locationzip + (s1.getLocationzipcode().concat(","));
 			    locremind = locremind + (s1.getReminderEnable().toString().concat(","));
 				}  
 		}
 		catch (SQLException e) {
 			e.printStackTrace();
 		}
 		
    	// Split the location names divided by '#'
    	locationnamearray = locationname.split("#");
    	locationziparray = locationzip.split(",");
    	
    	// locremind decides whether any location exists. locremindarray also sets the adapter's
    	// row count at 55 pixels per row, e.g. 4 locations give 220.
    	if(locremind.length() > 0){
    		locremindarray = locremind.split(",");
    	 
    		lv1.setAdapter(new LocationReminderAdapter(locationnamearray));
   			int height = (locremindarray.length)*55;
    		ViewGroup.LayoutParams params=lv1.getLayoutParams();
  		  	params.height=height;
			lv1.setLayoutParams(params);
			lv1.requestLayout();
    	}
    	else{
    		 lv1.setAdapter(null);
    	}
    }
          
	/**
	 * Called after a time is picked. It saves the time as enabled in LogReminder row 1, ticks the
	 * toggle, and reschedules the daily alarm exactly as the toggle's checked branch does, so a
	 * new time takes effect without touching the toggle.
	 */
	protected void updateDisplay() {
		 dailytime1 = new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute));
		 dailytime.setText(MilitaryTimetoAM(dailytime1.toString()));
		 
		 try {
			 Dao<LogReminder, Integer> simpleDao = getHelper().getLogReminderDataDao();
			 LogReminder  logReminder = simpleDao.queryForId(1);
			 logReminder.setName(dailytime1.toString());
			 logReminder.setEnable(true);
			 daily.setChecked(true);
			 simpleDao.update(logReminder);
			 } catch (Exception e) {
			 e.printStackTrace();
			 }
		 
		String[] s = dailytime1.toString().split(":");
		Integer m = Integer.parseInt(s[1].substring(0, 2));
		Integer h = Integer.parseInt(s[0]);
		Date dt = new Date();
		Date dt1 = new Date();
		dt1.setHours(h);
		dt1.setMinutes(m);
		// Same next-occurrence rule as the toggle: a time already passed today moves to tomorrow.
		long diff = dt1.getTime() - dt.getTime(); 
		if(diff<0){
			diff += 1000*24*60*60;
		}
		
		long frequency = 1000*24*60*60;
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Time", dailytime1.toString());
		editor.putBoolean("Enable", true);
		editor.putLong("Frequency", frequency);
		editor.commit();
					
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("AlarmId", "DailyLog");
		// Same receiver and request code as the toggle, so setRepeating replaces any alarm set
		// there rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this, Activity.RESULT_OK , intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, (dt.getTime()+diff), frequency, sender);
		
		long l = diff/(1000*60*60);
		Toast.makeText(this, "Your Reminder has been set.", Toast.LENGTH_LONG).show();
	}
	
	 /**
	  * Two-digit text for an hour or minute, e.g. 7 gives "07" and 12 gives "12".
	  */
	 private static String pad(int c) {
		 if (c >= 10)
			 return String.valueOf(c);
		 else
			 return "0" + String.valueOf(c);
	 }
	 OnClickListener test = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
		}
	};
	 
	 /**
	  * Leaves edit mode: shows the daily toggle and edit button, hides the clock image and done
	  * button, and swaps each treatment row's image back to its toggle.
	  */
	 OnClickListener complete = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				daily.setVisibility(View.VISIBLE);
				time.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
				doneediting.setVisibility(View.GONE);
				for(int i=0;i<lv.getCount();i++){
				 
				 lv.getChildAt(i).findViewById(R.id.toggleButton1).setVisibility(View.VISIBLE);
				 lv.getChildAt(i).findViewById(R.id.imageView1).setVisibility(View.GONE);
					
				}	
			}
		};
	
	/**
	 * Enters edit mode, the reverse of complete, and sets refill so row taps open
	 * TreatmentReminder.
	 */
	OnClickListener next = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			daily.setVisibility(View.GONE);
			time.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			doneediting.setVisibility(View.VISIBLE);
			refill = true;
			for(int i=0;i<lv.getCount();i++){
				 
				 lv.getChildAt(i).findViewById(R.id.toggleButton1).setVisibility(View.GONE);
				 lv.getChildAt(i).findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				}
		}
	};
   
    /**
     * Fills R.layout.treatmentreminder rows with each treatment's name, time, frequency and day
     * from the parallel arrays. Each row's toggle sets or cancels that treatment's refill alarm.
     */
    class TreatmentReminderAdapter extends ArrayAdapter {
	   	TreatmentReminderAdapter(String[] row) {
	        super(ManageAlerts.this, R.layout.treatmentreminder, R.id.textView1,
	        		row);
    	}
	
    	/**
    	 * Count and items come from the field treatmentNameArray, the same array the constructor
    	 * receives.
    	 */
    	public int getCount() {
    		return treatmentNameArray.length;
    	}
    	
		public String getItem(int position) {
			return treatmentNameArray[position];
    	}

    	public long getItemId(int position) {
    		return position;
    	}
    	
    	public void notifyDataSetChanged() {  
    		super.notifyDataSetChanged();
    		
    	}

    	public View getView(final int position, View convertView,
    						ViewGroup parent) {
    		View row = super.getView(position, convertView, parent);
	        // A row's tag holds its ViewHolder; the toggle's stored state and listener are applied
	        // only when a row view is first created.
	        ViewHolder holder = (ViewHolder) row.getTag();
    		if (holder == null) { 
    			holder = new ViewHolder(row);
		        row.setTag(holder);
		        // setChecked runs before the listener is attached, so loading the stored flag
		        // neither schedules nor cancels anything.
		        holder.rate.setChecked(Boolean.parseBoolean(reminderEnableArray[position]));
		        holder.rate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						// The tag gives the row's current position, because getView resets it on
						// every bind.
						Integer myPosition = (Integer) arg0.getTag();
						ToggleButton model = ((ToggleButton)(lv.getChildAt(myPosition)).findViewById(R.id.toggleButton1));
						String pref[] = new String[treatmentNameArray.length];
		        		if(model.isChecked()){
		        			// Day names map to Calendar.DAY_OF_WEEK values (Sunday = 1), and
		        			// frequency labels map to a number of days.
		        			HashMap<String, Integer> mappedday = new HashMap<String, Integer>();
		        			mappedday.put("Sunday", 1);
		            		mappedday.put("Monday", 2);
		            		mappedday.put("Tuesday", 3);
		            		mappedday.put("Wednesday", 4);
		            		mappedday.put("Thursday", 5);
		            		mappedday.put("Friday", 6);
		            		mappedday.put("Saturday", 7);
		            		
		            		HashMap<String, Integer> mappedfreq = new HashMap<String, Integer>();
		            		mappedfreq.put("Every 1 Week", 7);
		            		mappedfreq.put("Every 2 Weeks", 14);
		            		mappedfreq.put("Every 3 Weeks", 21);
		            		mappedfreq.put("Every 1 Month", 30);
		            		mappedfreq.put("Every 2 Months", 60);
		            		mappedfreq.put("Every 3 Months", 90);
		            		
							try {   
								Dao<UpdatedTreatmentsDataBase, Integer> simpleDao = getHelper().getupdatedTreatmentDataDao();
								QueryBuilder<UpdatedTreatmentsDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
							    // The treatment row is found again by name; queryForFirst takes
							    // the first match.
							    queryBuilder.where().eq("treatmentname", treatmentNameArray[myPosition]);
							    PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder.prepare();
				 				UpdatedTreatmentsDataBase trobject = simpleDao.queryForFirst(preparedQuery);
				 				
				 				trobject.setReminderenable(true);
				 				String time = trobject.getEnabletime();
				 				String frequency = trobject.getFrequency();
				 				String day = trobject.getReminderday();
				 				int id = trobject.getId();
				 				// The stored day, and "Every " plus the stored frequency, must match
				 				// these map keys exactly. An unknown value makes get() return null, and
				 				// the unboxing throws a NullPointerException. The empty catch below
				 				// swallows it, so no alarm is set and no toast appears.
				 				int dayvalue = mappedday.get(day);
				 				int interval = mappedfreq.get("Every " + frequency);
				 				
								String[] s1 = time.split(":");
								int m1 = Integer.parseInt(s1[1].substring(0, 2));
								int h1 = Integer.parseInt(s1[0]);
								Calendar c = Calendar.getInstance();
								
								// cal is set to the stored weekday and time within the current
								// week. Example: now is Wednesday 10:00 and the stored value is
								// Monday 09:00, so f is negative. Adding 7 days makes the first
								// alarm next Monday at 09:00.
								Calendar cal = Calendar.getInstance();
								cal.set(Calendar.DAY_OF_WEEK, dayvalue);
								cal.set(Calendar.HOUR_OF_DAY, h1);
								cal.set(Calendar.MINUTE, m1);
								
								long f = cal.getTimeInMillis() - c.getTimeInMillis(); 
								if(f<0){
									f += 7*24*60*60*1000;
								}
								
								// 1000L forces long arithmetic; 90 days is 7776000000 ms, beyond
								// int range.
								long intervalmili = interval*1000L*60*60*24;
								intervalmili += f;
								
								long l = f/(1000*60*60);
								long l1 = intervalmili/(1000*60*60);
								pref[myPosition] = "true,"+ (c.getTimeInMillis()+f)+","+(c.getTimeInMillis()+intervalmili);
								// The first fire time is also stored on the treatment row.
								trobject.setTimeinmili(c.getTimeInMillis()+f);
					 			simpleDao.update(trobject);
								
								Intent intent = new Intent(ManageAlerts.this, RefillReceiver.class);
								intent.putExtra("GAME", "" + id);
								// The treatment id as request code gives each treatment its own
								// alarm, and FLAG_UPDATE_CURRENT keeps the GAME extra current. The
								// cancel branch builds the same receiver and id to find it.
								PendingIntent sender = PendingIntent.getBroadcast(ManageAlerts.this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
								// First at the chosen day and time, then every interval days
								// (intervalmili includes f, so f is taken off again).
								am.setRepeating(AlarmManager.RTC_WAKEUP, (c.getTimeInMillis()+f), (intervalmili-f), sender);
								
								Toast.makeText(ManageAlerts.this, "Your Reminder has been set.", Toast.LENGTH_LONG).show();
				 		 }
				 			catch (Exception e) {
				 				}
				 		}
				 		else{
				 			// Stays -1 if the lookup fails, in which case the cancel targets
				 			// request code -1.
				 			int id = -1;
				 			try {   
				 				Dao<UpdatedTreatmentsDataBase, Integer> simpleDao = getHelper().getupdatedTreatmentDataDao();
							    QueryBuilder<UpdatedTreatmentsDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
							    queryBuilder.where().eq("treatmentname", treatmentNameArray[myPosition]);
							    PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder.prepare();
				 				UpdatedTreatmentsDataBase trobject = simpleDao.queryForFirst(preparedQuery);
				 				
				 				trobject.setReminderenable(false);
				 				id = trobject.getId();
				 				simpleDao.update(trobject);
				 		 	} 
				 			catch (Exception e){}
				 			
				 			pref[myPosition] = "false";
				 			Intent intent = new Intent(ManageAlerts.this, RefillReceiver.class);
						 	PendingIntent sender = PendingIntent.getBroadcast(ManageAlerts.this, id, intent, 0);
						 	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
						 	am.cancel(sender);
						 	Toast.makeText(ManageAlerts.this, "Alarm is cancelled", Toast.LENGTH_LONG).show();
				 		}
					}
				});
    		}
    		// Reset on every bind, because a reused row view may now show another position.
    		holder.rate.setTag(new Integer(position)); 
	        
			TextView name1 = (TextView) row.findViewById(R.id.textView1);
	        TextView name2 = (TextView) row.findViewById(R.id.textView2);
	        TextView name3 = (TextView) row.findViewById(R.id.textView3);
	        
	        // Row text example: a treatment "X" with frequency "2 Weeks" and day "Monday" reads "X
	        // Refill Reminder" and "Notify 2 Weeks on Monday".
	        name1.setText(treatmentNameArray[position] + " Refill Reminder");
	        name2.setText(MilitaryTimetoAM(enableTimeArray[position]));
	        name3.setText("Notify " + frequencyArray[position] + " on " + reminderDayArray[position]);
	        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, name2,name3);
	        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, name1);
	        
	        
      	    return(row);
     	}
    }
    
    /**
     * Turns "HH:mm" into "hh:mm AM/PM": "14:05" gives "02:05 PM", "12:10" gives "12:10 PM",
     * "00:30" gives "12:30 AM", "09:15" gives "09:15 AM". It needs a two-digit hour and minutes at
     * indexes 3-4.
     */
    public String MilitaryTimetoAM(String time) {		
	   	 NumberFormat formatter = new DecimalFormat("00");
	   	 String k = null;
 	      StringBuffer buffer = new StringBuffer();
 	      int hour = Integer.parseInt(time.substring(0, 2));
 	      if(hour > 12){
 	    	  k = " PM";
 	    	  buffer.append(formatter.format(hour-12));
 	      }
 	    	else if(hour == 12){
 	    	  k = " PM";
 	    	  buffer.append(formatter.format(hour));
 	      }
 	      else if(hour == 0){
 	    	  k = " AM";
 	    	  buffer.append(formatter.format(hour+12));
 	      }
 	      else{
 	    	  k = " AM";
 	    	  buffer.append(formatter.format(hour));
 	      }
 	      buffer.append(":");
 	      buffer.append(time.substring(3, 5));
 	      buffer.append(k);
 	      return buffer.toString();
	 	}
    
    /**
     * Turns "hh:mm AM/PM" into 24-hour text, adding 12 to the hour unless the last two characters
     * are AM: "02:05 PM" gives "14:05", "09:15 AM" gives "09:15". It needs the same fixed
     * positions as MilitaryTimetoAM.
     */
    public String AMtoMilitaryTime(String time) {		
    	NumberFormat formatter = new DecimalFormat("00");
	 	StringBuffer buffer = new StringBuffer();
	 	String j = time.substring(time.length()-2, time.length());
    	int hour = Integer.parseInt(time.substring(0, 2));
	 	if(j.equalsIgnoreCase("AM")){
	 		buffer.append(formatter.format(hour));
	 	}
	 	else{
	 		buffer.append(formatter.format(hour+12));
	 	}
	 	buffer.append(":");
	 	buffer.append(time.substring(3, 5));
		return buffer.toString();
     }
    
    /**
     * Any touch or key on this screen sets InActivity.wait back to 0.
     */
    public void onUserInteraction(){
		InActivity.wait = 0;
	}
    // Adapter for the location reminders
    class LocationReminderAdapter extends ArrayAdapter {
	   	/**
	   	 * Rows are built from locationnamearray, but the count and items come from locremindarray,
	   	 * so both must hold one entry per location.
	   	 */
	   	LocationReminderAdapter(String[] row1) {
	        super(ManageAlerts.this, R.layout.locationreminder, R.id.textView1,
	        		row1);
    	}
	
    	public int getCount() {
    		return locremindarray.length;
    	}
    	
		public String getItem(int position) {
			return locremindarray[position];
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	public View getView(int position, View convertView,
    						ViewGroup parent) {
    		View row = super.getView(position, convertView, parent);
	        ViewHolder holder1 = (ViewHolder) row.getTag();
    		if (holder1 == null) { 
    			holder1 = new ViewHolder(row);
		        row.setTag(holder1);
		        // The stored flag is applied before the listener exists, as in the treatment
		        // adapter.
		        holder1.rate.setChecked(Boolean.parseBoolean(locremindarray[position]));
		        holder1.rate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						Integer myPosition = (Integer) arg0.getTag();
						ToggleButton model = ((ToggleButton)(lv1.getChildAt(myPosition)).findViewById(R.id.toggleButton1));
						if(model.isChecked()){
			        		try {
								Dao<UpdatedLocationDataBase, Integer> simpleDao = getHelper().getupdatedLocationDataDao();
								QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
								// Finds the location by matching the cityname column against this
								// row's entry in locationziparray.
								queryBuilder.where().eq("cityname", locationziparray[myPosition]);
					 		    PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
					 			UpdatedLocationDataBase loobject = simpleDao.queryForFirst(preparedQuery);
					 			loobject.setReminderEnable(true);
					 			simpleDao.update(loobject);
					 		 	} catch (SQLException e) {
								e.printStackTrace();
							}
					 		 	
					 		 	// All locations share one alarm: LocReceiver with request code 0,
					 		 	// so enabling another location replaces it. Example: enabling at
					 		 	// 10:00 gives a negative diff, so the first alarm is tomorrow at
					 		 	// 09:01; enabling at 08:00 sets it for 09:01 today.
					 		 	Calendar c = Calendar.getInstance();
								Calendar cal = Calendar.getInstance();
								cal.set(Calendar.HOUR_OF_DAY, 9);
								cal.set(Calendar.MINUTE, 1);
								
								long diff = cal.getTimeInMillis() - c.getTimeInMillis(); 
								if(diff<0){
									diff += 1000*24*60*60;
								}
								long interval1 = 1000*24*60*60;
								long l = diff/(1000*60*60);
								long l1 = interval1/(1000*60*60);
								Intent intent = new Intent(ManageAlerts.this, LocReceiver.class);
								MyApplication.setContext(ManageAlerts.this);
								PendingIntent sender = PendingIntent.getBroadcast(ManageAlerts.this, 0, intent, 0);
								AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
								// The alarm first fires at the next 09:01 and then repeats daily (interval1).
								am.setRepeating(AlarmManager.RTC_WAKEUP, (c.getTimeInMillis()+diff), interval1, sender);
								Toast.makeText(ManageAlerts.this, "Location Alert is enabled for " + locationziparray[myPosition], Toast.LENGTH_SHORT).show();
			        		}
			        		else{
			        			try {   
			        				Dao<UpdatedLocationDataBase, Integer> simpleDao = getHelper().getupdatedLocationDataDao();
									QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
									queryBuilder.where().eq("cityname", locationziparray[myPosition]);
						 		    PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
						 			UpdatedLocationDataBase loobject = simpleDao.queryForFirst(preparedQuery);
						 			loobject.setReminderEnable(false);
						 			simpleDao.update(loobject);
						 			
			        			} catch (SQLException e) {
									e.printStackTrace();
								}
			        			
			        			// The shared alarm is cancelled only when no location row still
			        			// has reminderenable set to true.
			        			try {   
			        				Dao<UpdatedLocationDataBase, Integer> simpleDao = getHelper().getupdatedLocationDataDao();
									QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
									queryBuilder.where().eq("reminderenable", true);
						 		    PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
						 			UpdatedLocationDataBase loobject = simpleDao.queryForFirst(preparedQuery);
									if(loobject == null){
					 					Intent intent = new Intent(ManageAlerts.this, LocReceiver.class);
					 					Integer.parseInt(locationziparray[myPosition]);
					 					PendingIntent sender = PendingIntent.getBroadcast(ManageAlerts.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					 					AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
					 					am.cancel(sender);
					 		 	}
				 		 	} 
				 			catch (Exception e){}
			        		}
					}
				});
    		}
    		holder1.rate.setTag(new Integer(position)); 
	        
			TextView name5= (TextView) row.findViewById(R.id.textView1);
	        TextView name6= (TextView) row.findViewById(R.id.textView2);

	        // Location name on the first line, its zip code on the second, both taken by position.
	        name5.setText(locationnamearray[position]);
	        name6.setText(locationziparray[position]);

	        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, name6);
	        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, name5);
	        
      	    return(row);
     	}
    }
}
