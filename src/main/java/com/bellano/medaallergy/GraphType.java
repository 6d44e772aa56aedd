/*
 * Menu screen that opens one of three chart screens and takes part in the app's inactivity
 * timeout. Each button starts its screen on top of this one: button2 opens FlowerGraph, button1
 * SymptomGraph and button3 LocGraph. onStop stamps MyApplication.globalTime, and onResume reads
 * the login flag and timeout from user record 1 and sends a logged-in user who has been away
 * longer than that to BaseActivity. onUserInteraction resets InActivity.wait, the footer MenuView
 * marks its b4 tab as active, and the options menu routes to the app's other main screens.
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

public class GraphType extends OrmLiteBaseActivity<DatabaseHelper>  {
	
	 private static final String FLURRY_EVENT_ID = "GraphTypes";
	 TextView tv1;
	 Button graph1, graph2, graph3;
	 /**
	  * Footer whose b4 button and ll child are used directly in onCreate.
	  */
	 MenuView menuView;
	 
	    
	    static {
	        // Initialize the DB helper class before we start using it.
	        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
	            // Same factory as in the other OrmLite screens, set before getHelper() is first
	            // used.
	            public OrmLiteSqliteOpenHelper getHelper(Context context) {
	                return new DatabaseHelper(context);
	            }
	        });
	    }
	    
	    @Override
		public void onStart()
	    {
		    super.onStart();
		    // Starts the analytics session and logs the GraphTypes event each time the screen
		    // becomes visible.
		    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		    FlurryAgent.logEvent( FLURRY_EVENT_ID  );
	    }
		
		@Override
	    public void onResume() {
	        super.onResume();
	        Calendar calendar = new GregorianCalendar();
	    	long now = calendar.getTimeInMillis();
	    	long last=MyApplication.globalTime;
	    	long limit ;
	    	
	    	String cuurentlocation="",inacttime="";
	        Boolean login=null;
	        try {
	            Dao<UserDataBase, Integer> userDataDao = getHelper().getUserDataDao();
	        	UserDataBase accountList = userDataDao.queryForId(1);
	        	cuurentlocation=String.valueOf(accountList.getCuurentlocation());
	        	login=accountList.getLogin();
	        	inacttime=accountList.getInactivetime();
	      	  }
	        
	        catch (Exception e) {
			}  
	        // The timeout text loses its trailing word after the last space, e.g. "15 mins"
	        // becomes "15".
	        int space=inacttime.lastIndexOf(" ");
	        inacttime=inacttime.substring(0, space);
			
	        // Minutes to milliseconds: 15 gives 900000.
	        limit=(Integer.parseInt(inacttime))*60*1000;
	      
	        // Only a logged-in user who has been away longer than the limit is sent to
	        // BaseActivity.
	        if(login==true)
	        {
	        	  if((now-last)>limit)
	          	{
	        		  
	        		Intent i = new Intent(this, BaseActivity.class);
	            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	startActivity(i);
	         
	          	}
	        }
	      	
		}
		@Override
		public void onStop()
	    {
		    super.onStop();
		    // The time stored here is what onResume in this and the other screens treats as the
		    // moment the app was left.
		    FlurryAgent.onEndSession(this);
		    Calendar calendar = new GregorianCalendar();
	    	MyApplication.globalTime=calendar.getTimeInMillis();
	    
	    }
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.graphs);
	        // Field names do not follow the ids: graph1 is button2 and graph2 is button1, and the
	        // listeners are attached by field.
	        graph1=(Button)findViewById(R.id.button2);
	        graph2=(Button)findViewById(R.id.button1);
	        graph3=(Button)findViewById(R.id.button3);
	        
	        tv1=(TextView)findViewById(R.id.textView1);
	        menuView=(MenuView)findViewById(R.id.MenuView1);

			// The history_active drawable above b4's text and its white text mark that tab as
			// current.
			menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.history_active, 0, 0);

			DisplayMetrics metrics= new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// On displays at most 480 pixels tall, menuView.ll is hidden.
			if(metrics.heightPixels<=480)
				menuView.ll.setVisibility(View.GONE);
			
			
			menuView.b4.setTextColor(getResources().getColor(R.color.white));
			
	        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB,graph1,graph2, graph3,tv1);
	        graph1.setOnClickListener(graphs1);
	        graph2.setOnClickListener(graphs2);
	        graph3.setOnClickListener(graphs3);
	        
	    }
	    
	    /**
	     * Called for each touch, key or trackball event while this screen is in front; setting
	     * InActivity.wait to 0 restarts that count.
	     */
	    public void onUserInteraction(){
	    	InActivity.wait=0;
	    }
	    
	    /**
	     * Each listener starts its screen without finishing this one, so Back returns here.
	     */
	    View.OnClickListener graphs1 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(GraphType.this, FlowerGraph.class);
	    		startActivity(i);
			}
		};

		View.OnClickListener graphs2 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(GraphType.this, SymptomGraph.class);
	    		startActivity(i);
			}
		};
		
		View.OnClickListener graphs3 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(GraphType.this, LocGraph.class);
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
		 * Each listed item starts its screen and reports the item as handled; forecast returns the
		 * base class's answer instead, and unlisted items go to the base class.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Handle item selection
		    switch (item.getItemId()) {
		        case R.id.new_game:
		        	
		        	Intent intent=new Intent(GraphType.this, Today.class);
		        	startActivity(intent);
		        	return true;
		      
		        case R.id.history:
		        	
		        	Intent intent1=new Intent(GraphType.this, History.class);
		        	startActivity(intent1);
		        	
		            return true;
		          case R.id.forecast:
		        	    
		        	  	Intent intentu=new Intent(GraphType.this, MainHome.class);
		        	  	startActivity(intentu);
		            return super.onOptionsItemSelected(item);
		            
		            case R.id.Astepro:
			        	
			        	Intent intent2=new Intent(GraphType.this, AstMain.class);
			        	startActivity(intent2);
			        	return true;
			            
			        case R.id.MyProfile:
			        	
			        		Intent intent3=new Intent(GraphType.this, MyProfile.class);
			        		startActivity(intent3);
			        	return true;
			            
		        default:
		            return super.onOptionsItemSelected(item);
		    }
		}
	    
}
