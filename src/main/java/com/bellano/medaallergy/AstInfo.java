/*
 * Shows a screen of seven text-and-image pairs. Each pair shares one listener that opens
 * AllergenHtml on a bundled HTML asset, and one more image opens PdfViewerActivity2. onCreate
 * finds and wires the views, applies the background and a font, and adjusts the shared MenuView.
 * Two statics carry session state between screens: onStop writes the current time to
 * MyApplication.globalTime, and onUserInteraction sets InActivity.wait to zero. onResume reads the
 * user row with id 1 from the ORMLite database and turns its inactive-time text into a millisecond
 * limit. A logged-in user whose time away exceeds that limit is sent to BaseActivity, and Flurry
 * sessions open in onStart and close in onStop.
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

/**
 * Extending OrmLiteBaseActivity is what lets onResume call getHelper() for the DatabaseHelper that
 * the static block below registers.
 */
public class AstInfo extends OrmLiteBaseActivity<DatabaseHelper> {
	
	/**
	 * Event name sent to Flurry on every onStart of this screen.
	 */
	private static final String FLURRY_EVENT_ID="Astepro Info";

	/**
	 * Runs once when the class loads, before any instance asks for its helper, so getHelper() in
	 * onResume builds a DatabaseHelper for the activity context.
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

	    // Logged once per start, inside the session opened just above.
	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	@Override
	public void onStop()
	{
	    super.onStop();
	    //  Ends a session with Flurry servers for the appID provided
	    FlurryAgent.onEndSession(this);
	    
	    // Records when this screen left view; onResume here and in AstMain measures the time away
	    // from this value.
	    Calendar calendar = new GregorianCalendar();
		MyApplication.globalTime = calendar.getTimeInMillis();
		
	}

	TextView whyText,useText,workText,benefitsText,
	sideText,tdText,qdText;
	ImageView whyImage,useImage,workImage,benefitsImage,
	sideImage,tdImage,qdImage, prescribingInfoImage;
	RelativeLayout relativeLayout;
	MyApplication myApplication;
	MenuView menuView;
	/**
	 * Each text and image pair shares one listener, so a tap on either view opens the same page.
	 * AllergenHtml receives the asset URL under FILENAME and Boolean.TRUE under Check; the next
	 * five listeners differ only in the asset number.
	 */
	OnClickListener whyListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(AstInfo.this, AllergenHtml.class);
			String url = "file:///android_asset/ast1.html";
			i.putExtra("FILENAME", url);
			i.putExtra("Check", Boolean.TRUE);
			startActivity(i);

		}
	};
	OnClickListener workListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstInfo.this, AllergenHtml.class);
			String url = "file:///android_asset/ast2.html";
			i.putExtra("FILENAME", url);
			i.putExtra("Check", Boolean.TRUE);
			startActivity(i);
		}
	};

	OnClickListener useListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstInfo.this, AllergenHtml.class);
			String url = "file:///android_asset/ast3.html";
			i.putExtra("FILENAME", url);
			i.putExtra("Check", Boolean.TRUE);
			startActivity(i);

		}
	};

	OnClickListener benefitsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstInfo.this, AllergenHtml.class);
			String url = "file:///android_asset/ast4.html";
			i.putExtra("FILENAME", url);
			i.putExtra("Check", Boolean.TRUE);
			startActivity(i);

		}
	};
	OnClickListener sideListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstInfo.this, AllergenHtml.class);
			String url = "file:///android_asset/ast5.html";
			i.putExtra("FILENAME", url);
			i.putExtra("Check", Boolean.TRUE);
			startActivity(i);

		}
	};
	OnClickListener tdListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstInfo.this, AllergenHtml.class);
			String url = "file:///android_asset/ast6.html";
			i.putExtra("FILENAME", url);
			i.putExtra("Check", Boolean.TRUE);
			startActivity(i);

		}
	};
	OnClickListener qdListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(AstInfo.this, AllergenHtml.class);
			String url = "file:///android_asset/ast7.html";
			// Passes only FILENAME; unlike the six listeners above, it sets no Check extra.
			i.putExtra("FILENAME", url);
			startActivity(i);
		}
	};
	OnClickListener prescribingInfoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			 // Opens the PDF viewer with no extras, the same target as the prescribing image in
			 // AstMain.
			 Intent i = new Intent(AstInfo.this, PdfViewerActivity2.class);
			 startActivity(i);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.astin);

		TextView titleText = (TextView) findViewById(R.id.textView1);
		whyText = (TextView) findViewById(R.id.textView2);
		whyImage = (ImageView) findViewById(R.id.imageView1);
		relativeLayout = (RelativeLayout)findViewById(R.id.LinearLayout1);
		whyText.setOnClickListener(whyListener);
		whyImage.setOnClickListener(whyListener);
		// The background call goes through a newly created MyApplication object, while the font
		// call further down goes through getApplication().
		myApplication= new MyApplication();
		myApplication.setBackground(relativeLayout);
		
		
		workText = (TextView) findViewById(R.id.textView3);
		workImage = (ImageView) findViewById(R.id.imageView3);
		workText.setOnClickListener(workListener);
		workImage.setOnClickListener(workListener);

		menuView=(MenuView)findViewById(R.id.MenuView1);
		menuView.b5.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.azelastine_active, 0, 0);
		menuView.b5.setTextColor(getResources().getColor(R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// On displays 480 pixels tall or less, the ll view of menuView is set to GONE, so it also
		// gives up its layout space.
		if(metrics.heightPixels<=480){
			menuView.ll.setVisibility(View.GONE);
		}

		
		useText = (TextView) findViewById(R.id.textView4);
		useImage = (ImageView) findViewById(R.id.imageView5);
		useText.setOnClickListener(useListener);
		useImage.setOnClickListener(useListener);

		benefitsText = (TextView) findViewById(R.id.textView5);
		benefitsImage = (ImageView) findViewById(R.id.imageView7);
		benefitsText.setOnClickListener(benefitsListener);
		benefitsImage.setOnClickListener(benefitsListener);

		sideText = (TextView) findViewById(R.id.textView6);
		sideImage = (ImageView) findViewById(R.id.imageView9);
		sideText.setOnClickListener(sideListener);
		sideImage.setOnClickListener(sideListener);

		tdText = (TextView) findViewById(R.id.textView7);
		tdImage = (ImageView) findViewById(R.id.imageView11);
		tdText.setOnClickListener(tdListener);
		tdImage.setOnClickListener(tdListener);

		qdText = (TextView) findViewById(R.id.textView8);
		qdImage = (ImageView) findViewById(R.id.imageView14);
		qdText.setOnClickListener(qdListener);
		qdImage.setOnClickListener(qdListener);
		
		// The title and all seven labels get FONT_ROCKB in a single call, made only after every
		// view has been found.
		prescribingInfoImage= (ImageView) findViewById(R.id.imageView15);
		((MyApplication) getApplication()).changefontTV(
				MyApplication.FONT_ROCKB, workText, useText, benefitsText,
				sideText, tdText, qdText, whyText, titleText);

		prescribingInfoImage.setOnClickListener(prescribingInfoListener);
	}

	@Override
	public void onUserInteraction() {
		// Any touch or key on this screen resets the shared InActivity.wait value to zero.
		InActivity.wait = 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// now and lasttime are both milliseconds since the epoch, so now minus lasttime is the
		// time since a screen that writes globalTime last stopped.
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
		// Needs at least one space in inacttime, and the text before the last space must be an
		// integer. For example, "15 min" gives space=2, minutesText="15", limit=900000 ms.
		String minutesText=inacttime.substring(0, space);
		int minutes=Integer.parseInt(minutesText);
		long limit=minutes*60000;
			
		// Only a logged-in user is checked. Example: with limit 900000 and lasttime 1200000 ms
		// before now, 1200000 > 900000, so BaseActivity starts; at exactly 900000 nothing happens,
		// because the test is strictly greater.
		if(login==true){
			if(now-lasttime>limit ){
				Intent i = new Intent(this,BaseActivity.class);
				// This activity is not finished here; BaseActivity is started on top with
				// FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	}

	/**
	 * Handle click on the actions in the options menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// forecast returns the base class result after starting MainHome, the other four items
		// return true, and any other id goes to the base class.
		switch (item.getItemId()) {

		case R.id.forecast:
			startActivity(new Intent(this,MainHome.class));
			return super.onOptionsItemSelected(item);
		case R.id.new_game:
			startActivity(new Intent(this, Today.class));
			return true;
		case R.id.history:
			startActivity(new Intent(this, History.class));
			return true;
		case R.id.Astepro:
			startActivity(new Intent(this, AstMain.class));
			return true;
		case R.id.MyProfile:
			startActivity(new Intent(this, MyProfile.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
