/*
 * Shows a four-day forecast for one city from values handed over in the launching Intent's extras.
 * CODE, POLLEN, FORHIGH and FORLOW are comma-separated and DESCR is '#'-separated; each needs at
 * least four entries, read as days 0 to 3. Weekday names are computed locally from the current
 * time, condition icons are looked up by resource name, and each pollen value picks a coloured
 * background band in setBack. onStop records the leaving time in MyApplication.globalTime.
 */
package com.bellano.medaallergy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class weeklyweather extends Activity {
	
	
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
		// Stores the current time in milliseconds in a static field, so other screens can read
		// when this one stopped.
		java.util.Calendar cal1 = new java.util.GregorianCalendar();
		MyApplication.globalTime=cal1.getTimeInMillis();
	}
	
	private static final String FLURRY_EVENT_ID = "WeeklyWeather";
	final String DATE_FORMAT_NOW = "EEEE";
	MyApplication app;
	RelativeLayout rootLayout;
	
	TextView tvdate1,tvdate2,tvdate3,tvdate4,tv8,tv9,
	tv11,tv12,tv14,tv15,tv17,tv18,tv21,tv22,tv23,tv24;
	ImageView iv1,iv3,iv4,iv5;
			Button manageButton;
	String day[]= new String[4];
	 String[] fpol,fh,fl,fdescr,codes;
	 MenuView menuView;
	 
	 public weeklyweather(){
		 day= new String[4];
	 }
	 
	/**
	 * Tapping relativeLayout1 closes this screen and returns to the previous activity in the back
	 * stack.
	 */
	View.OnClickListener backListener=new View.OnClickListener(){
		public void onClick(View v){
			finish();
		}
	};
	/**
	 * 86,400,000 milliseconds; it still fits in an int, and i * MILLIS_IN_DAY peaks at 259,200,000
	 * for i = 3.
	 */
	int MILLIS_IN_DAY  = 1000 * 60 * 60 * 24;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weekweather);
		menuView = (MenuView) findViewById(R.id.MenuView1);
		// The b2 menu button is highlighted here; on screens 480 pixels tall or less the menu's ll
		// section is hidden.
		menuView.b2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.profile_active, 0, 0);
		menuView.b2.setTextColor(this.getResources().getColor(R.color.white));
		rootLayout = (RelativeLayout) findViewById(R.id.main);
		app = new MyApplication();
		app.setBackground(rootLayout);
		
		manageButton	 = (Button) findViewById(R.id.Button1);
		manageButton.setOnClickListener(manageListener);
		
		RelativeLayout rl2= (RelativeLayout) findViewById(R.id.relativeLayout1);
		rl2.setOnClickListener(backListener);
		
		DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int hei=metrics.heightPixels;
        if(hei<=480){
        	menuView.ll.setVisibility(View.GONE);
        }
	
		tvdate1 = (TextView) findViewById(R.id.textView7);
		tvdate2 = (TextView) findViewById(R.id.textView10);
		tvdate3 = (TextView) findViewById(R.id.textView13);
		tvdate4 = (TextView) findViewById(R.id.textView16);
	
		tv8 = (TextView) findViewById(R.id.textView8);
		tv9 = (TextView) findViewById(R.id.textView9);
		tv12 = (TextView) findViewById(R.id.textView12);
		tv15 = (TextView) findViewById(R.id.textView15);
		tv18 = (TextView) findViewById(R.id.textView18);
		
		tv11 = (TextView) findViewById(R.id.textView11);
		tv14 = (TextView) findViewById(R.id.textView14);
		tv17 = (TextView) findViewById(R.id.textView17);
	
		
		tv21 = (TextView) findViewById(R.id.textView21);
		tv22 = (TextView) findViewById(R.id.textView22);
		tv23 = (TextView) findViewById(R.id.textView23);
		tv24 = (TextView) findViewById(R.id.textView24);
		
		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv3 = (ImageView) findViewById(R.id.imageView3);
		iv4 = (ImageView) findViewById(R.id.imageView4);
		iv5= (ImageView) findViewById(R.id.imageView5);
		
		TextView tv2 = (TextView) findViewById(R.id.textView2);
	 TextView tv3 = (TextView) findViewById(R.id.textView3);
	 TextView tv4= (TextView) findViewById(R.id.textView4);
	 TextView tv5= (TextView) findViewById(R.id.textView5);
	
	 ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, tv8,tv9,tv12,tv15,tv18,tv11,tv14,tv17);
	 ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, tvdate1,tvdate2,tvdate3,tvdate4,
		 tv2,tv3,tv4,tv5,tv21,tv22,tv23,tv24);
	
		Date date = new Date();
		 SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		 // Day 0 is today and each later slot adds whole days; for i = 2 the time is now plus
		 // 172,800,000 ms, formatted as the full weekday name.
		 for(int i = 0 ; i < day.length ; i++) {
		day[i] = sdf.format(date.getTime() + (i * MILLIS_IN_DAY));
		 }
		tvdate1.setText(""+day[0]);
		tvdate2.setText(""+day[1]);
		tvdate3.setText(""+day[2]);
		tvdate4.setText(""+day[3]);
		
		
	 // The extras must be present; each getString result is split at once without a null check.
	 Bundle extras=getIntent().getExtras();
	 String co=extras.getString("CODE");
	 String ci=extras.getString("CITYNAME");
	 tv2.setText(ci);
	 
	 codes=co.split(",");
	 // The condition code is appended to the drawable name, so code "12" gives mcond12, which
	 // getIdentifier resolves by name at run time.
	 String resPath = "com.bellano.medaallergy:drawable/mcond"+codes[0];  
	  int resId = getResources().getIdentifier(resPath, null, null);  
	  iv1.setImageDrawable(getResources().getDrawable(resId));
	
	   resPath = "com.bellano.medaallergy:drawable/mcond"+codes[1];  
	   resId = getResources().getIdentifier(resPath, null, null);  
	  iv3.setImageDrawable(getResources().getDrawable(resId));
	  
	   resPath = "com.bellano.medaallergy:drawable/mcond"+codes[2];  
	   resId = getResources().getIdentifier(resPath, null, null);  
	  iv4.setImageDrawable(getResources().getDrawable(resId));
	  
	   resPath = "com.bellano.medaallergy:drawable/mcond"+codes[3];  
	   resId = getResources().getIdentifier(resPath, null, null);  
	  iv5.setImageDrawable(getResources().getDrawable(resId));

	 String descr=extras.getString("DESCR");
	 // Descriptions are split on '#' rather than ',', so they may contain commas.
	 fdescr=descr.split("#");
	 tv8.setText(""+fdescr[0]);
	 tv11.setText(""+fdescr[1]);
	 tv14.setText(""+fdescr[2]);
	 tv17.setText(""+fdescr[3]);
	 
	 String pol=extras.getString("POLLEN");
	 fpol=pol.split(",");
	 tv21.setText(""+fpol[0]);
	 tv22.setText(""+fpol[1]);
	 tv23.setText(""+fpol[2]);
	 tv24.setText(""+fpol[3]);
	 // Values are shown as received, and only their background depends on the parsed number.
	 setBack(tv21, fpol[0]);
	 setBack(tv22, fpol[1]);
	 setBack(tv23, fpol[2]);
	 setBack(tv24, fpol[3]);
	 
	 String h=extras.getString("FORHIGH");
	 String l=extras.getString("FORLOW");
	 fh=h.split(",");
	 fl=l.split(",");
	 // Each line reads low then high with degree signs, for example "Low 50°/ Hi 68°" for entries
	 // "50" and "68".
	 tv9.setText("Low "+fl[0]+"\u00B0/ Hi "+fh[0]+"\u00B0");
	 tv12.setText("Low "+fl[1]+"\u00B0/ Hi "+fh[1]+"\u00B0");
	 tv15.setText("Low "+fl[2]+"\u00B0/ Hi "+fh[2]+"\u00B0");
	 tv18.setText("Low "+fl[3]+"\u00B0/ Hi "+fh[3]+"\u00B0");
	 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		app = new MyApplication();
		app.setBackground(rootLayout);
		
		}

	 /**
	  * Opens Location1 from the manage button, leaving this screen on the back stack.
	  */
	 View.OnClickListener manageListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(weeklyweather.this,
						Location1.class);
				startActivity(i);
			}
		};
	

	/**
	 * Maps a pollen level to a band: (0,3] uses indicator4, (3,6] indicator3, (6,9] indicator2 and
	 * (9,12] indicator1, so 4.5 picks indicator3. Zero, negatives and values above 12 leave the
	 * background unchanged, and text that is not a number makes parseFloat throw
	 * NumberFormatException.
	 */
	public void setBack(TextView tv, String s) {
		Float level=Float.parseFloat(s);
		if(level>0 && level<=3)
			tv.setBackgroundResource(R.drawable.meda_droid_forecast_week_indicator4);
		else
		if(level>3 && level<=6)
			tv.setBackgroundResource(R.drawable.meda_droid_forecast_week_indicator3);
		else
		if(level>6 && level<=9)
			tv.setBackgroundResource(R.drawable.meda_droid_forecast_week_indicator2);
		else
		if(level>9 && level<=12)
			tv.setBackgroundResource(R.drawable.meda_droid_forecast_week_indicator1);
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
		// Unlike the other items, this starts no activity and only returns the superclass result.
		case R.id.forecast:
			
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
