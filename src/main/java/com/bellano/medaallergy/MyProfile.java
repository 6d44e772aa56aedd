/*
 * Shows the profile hub: a screen of buttons that each open a settings activity, plus the shared
 * footer with its profile button marked active. The static block installs an OrmLite helper
 * factory so that getHelper returns a DatabaseHelper. onStop stamps MyApplication.globalTime.
 * onResume compares the elapsed time with an inactivity limit read from user record 1 and starts
 * BaseActivity when the user is logged in and the limit has passed. onStart and onStop open and
 * close a Flurry analytics session.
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
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MyProfile  extends   OrmLiteBaseActivity<DatabaseHelper>{
	static {OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
	
		@Override
		public OrmLiteSqliteOpenHelper getHelper(Context context) {
			
			return new DatabaseHelper(context);
		}
	        });}
	private static final String FLURRY_EVENT_ID = "Profile";
	Button locationButton, symptomsButton,prescribingInfoButton,triggersButton,treatmentsButton,alertsButton, loginButton;
	MenuView menuView;
	RelativeLayout rootLayout;
	MyApplication myapp;
	
	View.OnClickListener locationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MyProfile.this, ManageLocation.class));

		}
	};
	View.OnClickListener triggersListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MyProfile.this, ManageTriggers.class));

		}
	};
	
	View.OnClickListener symptomsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MyProfile.this, ManageSymptoms.class));

		}
	};
	View.OnClickListener treatmentsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MyProfile.this, ManageTreatments.class));

		}
	};
	View.OnClickListener prescribingInfoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MyProfile.this, Presiberinfo.class));

		}
	};
	View.OnClickListener alertsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MyProfile.this, ManageAlerts.class));

		}
	};
	View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MyProfile.this, LoginSetting.class));

		}
	};
	
	
	@Override
    public void onStart() {
            super.onStart();
            FlurryAgent.onStartSession(this,
                MyApplication.FLURRY_APP_ID);

            // capture an event that occurred in our app
            FlurryAgent.logEvent(FLURRY_EVENT_ID);
    }
	
	@Override
    public void onStop() {
            super.onStop();
            FlurryAgent.onEndSession(this);

            Calendar cl=new GregorianCalendar();
            // Records when the user left this screen; this class's onResume reads the value back
            // to measure how long the user was away.
            MyApplication.globalTime=cl.getTimeInMillis();

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myprofile1);
		TextView tv= (TextView) findViewById(R.id.textView1);
		locationButton = (Button) findViewById(R.id.button1);
		rootLayout=(RelativeLayout)findViewById(R.id.LinearLayout1);

		myapp=new MyApplication();
		// setBackground reads only the static background code, so a separately constructed
		// instance is enough to pick the drawable.
		myapp.setBackground(rootLayout);
		
		menuView = (MenuView) findViewById(R.id.MenuView1);
		// The footer's profile button gets the active icon and white text, so this screen is shown
		// as the current tab.
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		menuView.b1.setTextColor(getResources().getColor(R.color.white));
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On displays 480 pixels tall or shorter, the footer's ll container is set to GONE, so it
		// takes no layout space.
		if(dm.heightPixels<=480)
			menuView.ll.setVisibility(View.GONE);
       triggersButton = (Button) findViewById(R.id.button2);
       treatmentsButton = (Button) findViewById(R.id.button3);
       prescribingInfoButton = (Button) findViewById(R.id.button4);
       alertsButton = (Button) findViewById(R.id.button5);
       loginButton = (Button) findViewById(R.id.button6);
       symptomsButton = (Button) findViewById(R.id.button7);
       locationButton.setOnClickListener(locationListener);
       triggersButton.setOnClickListener(triggersListener);
       treatmentsButton.setOnClickListener(treatmentsListener);
       prescribingInfoButton.setOnClickListener(prescribingInfoListener);
       alertsButton.setOnClickListener(alertsListener);
       loginButton.setOnClickListener(loginListener);
       symptomsButton.setOnClickListener(symptomsListener);
       ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, tv);


	}
	
	public void onResume(){
		super.onResume();
		MyApplication mya=new MyApplication();
		mya.setBackground(rootLayout);

Calendar cl=new GregorianCalendar();
    	
    	long mnow=cl.getTimeInMillis();
    	long mlast=MyApplication.globalTime;
    	
		Boolean Login=null;	
		String inacttime = "";			
    	try{
		
		Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao();
		UserDataBase accountList;	
		
		// Reads the user row with id 1, which holds the login flag and the inactivity setting;
		// exceptions from the lookup are caught with no handling.
		accountList=simpleDao.queryForId(1);
		accountList.getCuurentlocation();
     	Login= accountList.getLogin();
		inacttime= accountList.getInactivetime();
		
    	}
    	catch(Exception e){ 
    		
    	}	
    	
	    // The setting is read as a number, a space and a unit word: "5 minutes" has its last space
	    // at index 1, the substring is "5", and 5*60*1000 gives a limit of 300000 ms.
	    int index = inacttime.lastIndexOf(" ");
	    long inatime = (Integer.parseInt(inacttime.substring(0, index)))*60*1000; // inactivity limit in milliseconds
	    
	    // Example: leaving at 10:00:00 and resuming at 10:06:00 gives 360000 ms, which exceeds a
	    // 300000 ms limit, so BaseActivity starts when Login is true.
	    if(Login == true && mnow-mlast > inatime){
	    Intent intent=new Intent(MyProfile.this,BaseActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	    }	
	
	
}


	

@Override
public void onUserInteraction() {
	// Any touch, key or trackball event on this activity sets the shared InActivity.wait field to
	// zero.
	InActivity.wait = 0;
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   // Handle item selection
	  
				
		switch (item.getItemId()) {
		// Each menu entry opens its screen and returns true to mark the item as handled; other ids
		// go to the superclass.
		case R.id.forecast:
				
			startActivity(new Intent(this,MainHome.class));
			return true;
			
		case R.id.new_game:
			startActivity(new Intent(this,Today.class));
			
			return true;
		case R.id.history:
			startActivity(new Intent(this,History.class));
			
			return true;
			
		case R.id.Astepro:
		     
						 startActivity(new Intent(this,AstMain.class));
			
		
			return true;
			
	  
		default:
			return super.onOptionsItemSelected(item);
		
			
	    }
	
	
	}
}
