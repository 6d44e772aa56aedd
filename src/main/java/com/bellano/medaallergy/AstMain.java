/*
 * Shows a screen whose three images open the PDF viewer, AstInfo and AstCoupon, while the options
 * menu reaches the other main screens. Its lifecycle follows the same pattern as AstInfo. Flurry
 * sessions run from onStart to onStop, and onStop saves the stop time to MyApplication.globalTime.
 * onUserInteraction clears InActivity.wait. On each resume the background is applied again, and a
 * logged-in user who was away longer than the inactive-time setting in user row 1 is sent to
 * BaseActivity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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

public class AstMain extends OrmLiteBaseActivity<DatabaseHelper> {
	
	private static final String FLURRY_EVENT_ID="Astepro 0.15% ";

	/**
	 * Registers the DatabaseHelper factory when the class loads, so getHelper() in onResume has a
	 * helper to build; AstInfo registers the same factory.
	 */
	static 
	{
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}

	@Override
	public void onStart()
	{
	    super.onStart();
	    //  Sets up a session with Flurry servers for the appID provided
	   	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	@Override
	public void onStop()
	{
	    super.onStop();
	    //  Ends a session with Flurry servers for the appID provided
	    FlurryAgent.onEndSession(this);
	    
	    // Saves the stop time that onResume in this or another screen compares against.
	    Calendar calendar = new GregorianCalendar();
		MyApplication.globalTime = calendar.getTimeInMillis();
		
	}
	Button forecastButton, todayButton, historyButton, astButton,
			myProfileButton, prescribingButton,isiButton;
	ImageView astImage, couponImage,prescribingInfoImage;
	TextView titleText;
	MenuView menuView;
	RelativeLayout rootLayout;
	MyApplication myApplication;

	OnClickListener forecast = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstMain.this, MainHome.class);
			startActivity(i);
		}

	};

	OnClickListener today = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(AstMain.this, Today.class);
			startActivity(i);
		}
	};

	OnClickListener history = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(AstMain.this, History.class);
			startActivity(i);
		}
	};

	OnClickListener astIsiListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(AstMain.this, AstIsi.class);
			startActivity(i);

		}
	};

	OnClickListener myprofile = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstMain.this, MyProfile.class);
			startActivity(i);

		}
	};



	OnClickListener isiListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstMain.this, ISI.class);
			startActivity(i);
		}
	};
	
	OnClickListener prescribingInfoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			 Intent i = new Intent(AstMain.this, PdfViewerActivity2.class);
			 startActivity(i);
		}
	};

	

	

	OnClickListener astInfoListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(AstMain.this, AstInfo.class);
			startActivity(i);

		}
	};
	
	OnClickListener coupon = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(AstMain.this, AstCoupon.class);
			startActivity(i);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.astmain1);
		
		

	

		titleText = (TextView) findViewById(R.id.title);
		astImage = (ImageView) findViewById(R.id.imageView2);
		couponImage =(ImageView) findViewById(R.id.imageView3);
		prescribingInfoImage= (ImageView) findViewById(R.id.imageView4);
		
		// Only these three images receive listeners in this method.
		prescribingInfoImage.setOnClickListener(prescribingInfoListener);
		astImage.setOnClickListener(astInfoListener);
		couponImage.setOnClickListener(coupon);
		
		

		menuView=(MenuView)findViewById(R.id.MenuView1);
		menuView.b5.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.azelastine_active, 0, 0);
		menuView.b5.setTextColor(getResources().getColor(R.color.white));
		rootLayout=(RelativeLayout) findViewById(R.id.LinearLayout1);
		myApplication=new MyApplication();
		myApplication.setBackground(rootLayout);
		
		  ((MyApplication)
		  getApplication()).changefontTV(MyApplication.FONT_ROCKB,titleText);
		 
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// On displays 480 pixels tall or less, the ll view of menuView is set to GONE and frees
		// its layout space.
		if(metrics.heightPixels<=480){
			menuView.ll.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The background is applied on every resume, not only in onCreate, each time through a
		// newly created MyApplication object.
		myApplication=new MyApplication();
		myApplication.setBackground(rootLayout);

		
		Calendar calendar = new GregorianCalendar();
		long now = calendar.getTimeInMillis();
		long lasttime = MyApplication.globalTime;
	  		// Reads the user row with id 1. If the lookup throws, login stays null and inacttime
	  		// stays empty.
	  		Dao<UserDataBase, Integer> simpleDao;
	  		Boolean login=null;
			String inacttime="";
			try {
				simpleDao = getHelper().getUserDataDao();
				UserDataBase accountList = simpleDao.queryForId(1);
				accountList.getCuurentlocation();
				login=accountList.getLogin();
				inacttime=accountList.getInactivetime();
			} catch (Exception e) {
			}
	  		
		// inactive time is stored as "<minutes> <unit>"
		int space=inacttime.lastIndexOf(" ");
		// Example: "30 minutes" has its last space at index 2, so minutesText is "30", minutes is
		// 30, and limit is 30 × 60000 = 1800000 ms.
		String minutesText=inacttime.substring(0, space);
		int minutes=Integer.parseInt(minutesText);
		long limit=minutes*60000;
			
		// A logged-in user away longer than limit is sent to BaseActivity; a time exactly equal to
		// limit does not trigger it, since the comparison is strict.
		if(login==true){
			if(now-lasttime>limit ){
				Intent i = new Intent(this,BaseActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

		}
		
	}

	@Override
	public void onUserInteraction() {
		InActivity.wait = 0;
	}

	/**
	 * Initialize the contents of the Activity's standard options menu. 
	 * Creates the home activity menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	}

	/**
	 * Handle click on the Actions in the action bar.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item keeps result true. R.id.Astepro has no case here, so it goes through
		// default to the base class along with any unknown id.
		boolean result = true;

		switch (item.getItemId()) {

		case R.id.forecast:
			startActivity(new Intent(this,MainHome.class));
			break;
		case R.id.new_game:
			startActivity(new Intent(this, Today.class));
			break;
		case R.id.history:
			startActivity(new Intent(this, History.class));
			break;
		case R.id.MyProfile:
			startActivity(new Intent(this, MyProfile.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
