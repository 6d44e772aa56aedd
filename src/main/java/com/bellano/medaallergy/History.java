/*
 * Hub for the history section: three buttons open Allergen, SymptomLog and GraphType, and the
 * footer marks its b4 tab as active. The background is applied by calling setBackground on a
 * MyApplication instance built directly, in onCreate and again in every onResume. onResume also
 * runs the inactivity check: it reads the login flag and timeout from user record 1 and sends a
 * logged-in user to BaseActivity when the time since MyApplication.globalTime, stamped in onStop,
 * exceeds that timeout. onUserInteraction resets InActivity.wait on each interaction.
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

public class History extends  OrmLiteBaseActivity<DatabaseHelper>{

	private static final String FLURRY_EVENT_ID = "History";
	
	 Button allergen,graphs,slog; 
	 RelativeLayout rootLayout;
	 /**
	  * Made with new rather than taken from getApplication(), and used only to call setBackground.
	  */
	 MyApplication backgroundApp;
	 MenuView menuView;

	 static {
	        // Initialize the DB helper class before we start using it.
	        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
	            // Same factory as in the other OrmLite screens, so getHelper() yields a
	            // DatabaseHelper.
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
		    // Starts the analytics session and logs the History event each time the screen becomes
		    // visible.
		    FlurryAgent.logEvent( FLURRY_EVENT_ID  );
	    }
        
	 @Override
		public void onStop()
	    {
		    super.onStop();
		    FlurryAgent.onEndSession(this);
		    Calendar temp1 = new GregorianCalendar();
	    	// The time stored here is what onResume measures the time away against.
	    	MyApplication.globalTime=temp1.getTimeInMillis();
	    
	    }
	 
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.history);
	        
	        TextView tv1=(TextView) findViewById(R.id.textView1);
	        // The view with id LinearLayout1 is cast to RelativeLayout, so the history layout must
	        // declare it as one.
	        rootLayout=(RelativeLayout)findViewById(R.id.LinearLayout1);
	                	
	        backgroundApp= new MyApplication();
	    	backgroundApp.setBackground(rootLayout);
	    	
	        allergen=(Button)findViewById(R.id.button3);
	        slog=(Button)findViewById(R.id.button1);
	        // In this layout the footer has the id footerlat.
	        menuView=(MenuView)findViewById(R.id.footerlat);

			menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.history_active, 0, 0);
			menuView.b4.setTextColor(getResources().getColor(R.color.white));
			
			DisplayMetrics metrics= new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// On displays at most 480 pixels tall, the footer's ll child is hidden.
			if(metrics.heightPixels<=480)
				menuView.ll.setVisibility(View.GONE);
			
	        // graphs is button2, allergen is button3 and slog is button1.
	        graphs=(Button)findViewById(R.id.button2);
	        allergen.setOnClickListener(allergen1);
	        slog.setOnClickListener(slog1);
	        graphs.setOnClickListener(graphs1);
	        
	        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB,tv1);
	    }  
	    
	    @Override
		public void onResume() {
	        super.onResume();
	        
	        // Applied again each time the screen returns, so the background is set even when the
	        // activity was not recreated.
	        backgroundApp= new MyApplication();
	    	backgroundApp.setBackground(rootLayout);
	        
	        Calendar temp = new GregorianCalendar();
	    	long now = temp.getTimeInMillis();
	    	long lastActive=MyApplication.globalTime;
	    	long difftime ;
	    	
	    	String cuurentlocation="",inacttime="";
	        Boolean login=null;
	        try {
	            Dao<UserDataBase, Integer> UserDataDao = getHelper().getUserDataDao();
	        	UserDataBase accountList = UserDataDao.queryForId(1);
	        	cuurentlocation=String.valueOf(accountList.getCuurentlocation());
	        	login=accountList.getLogin();
	        	inacttime=accountList.getInactivetime();
	      	  }
	        
	        catch (Exception e) {
			}  
	        // The timeout text loses its trailing word after the last space, e.g. "15 mins"
	        // becomes "15".
	        int ik=inacttime.lastIndexOf(" ");
	        inacttime=inacttime.substring(0, ik);
			
	        // Minutes to milliseconds: 15 gives 900000.
	        difftime=(Integer.parseInt(inacttime))*60*1000;
	      
	        // Only a logged-in user who has been away longer than the limit is sent to
	        // BaseActivity, with NEW_TASK set.
	        if(login==true)
	        {
	        	  if((now-lastActive)>difftime)
	          	{
	        		  
	        		Intent intentremindme = new Intent(this, BaseActivity.class);
	            	intentremindme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	startActivity(intentremindme);
	         
	          	}
	        }
	      	
		}
		
	    public void onUserInteraction()
	    {
	    	// Runs on each touch or key event while this screen is in front, restarting
	    	// InActivity.wait at 0.
	    	InActivity.wait=0;
	    }
	    
	    
	    /**
	     * Each listener starts its screen on top of this one, so Back returns here.
	     */
	    View.OnClickListener allergen1 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(History.this, Allergen.class);
	    		startActivity(i);
			}
		};

		View.OnClickListener slog1 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(History.this, SymptomLog.class);
	    		startActivity(i);
			}
		};
		
		View.OnClickListener graphs1 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(History.this, GraphType.class);
	    		startActivity(i);
			}
		};
	    
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.meda_menu, menu);
			return true;
		}

		/**
		 * Unlike in GraphType, there is no history case here; that item falls through to default
		 * and is passed to the base class.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Handle item selection
		    switch (item.getItemId()) {
		        case R.id.new_game:
		        	
		        	Intent intent=new Intent(History.this, Today.class);
		        	startActivity(intent);
		        	return true;
		       
		          case R.id.forecast:
		        	    
		        	  	Intent intentu=new Intent(History.this, MainHome.class);
		        	  	startActivity(intentu);
		            return true;
		            
		            case R.id.Astepro:
			        	
			        	Intent intent2=new Intent(History.this, AstMain.class);
			        	startActivity(intent2);
			        	return true;
			            
			        case R.id.MyProfile:
			        	
			        		Intent intent3=new Intent(History.this, MyProfile.class);
			        		startActivity(intent3);
			        	return true;
			            
		        default:
		            return super.onOptionsItemSelected(item);
		    }
		}

}
