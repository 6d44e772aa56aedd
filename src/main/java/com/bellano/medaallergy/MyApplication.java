/*
 * Holds app-wide state: a database helper created at startup, a static weather code that drives
 * screen backgrounds, a lazily loaded pair of typefaces and a static context. getBackgroundid
 * folds the static code into six background categories, and setBackground turns that category into
 * a drawable on a given layout. Fonts load from assets on the first changefont or changefontTV
 * call. onCreate builds the DatabaseHelper and hands the application context to InActivity.
 */
package com.bellano.medaallergy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class MyApplication extends Application {
	DatabaseHelper dataHelper;
	private boolean fontsInitialized=false;
	public static final String FLURRY_APP_ID = "YOUR_FLURRY_APP_ID";
	public static Boolean menuFeature=true;
public static long globalTime;
	
	static int backgroundid;
	
	
	/**
	 * @return the backgroundid
	 */
	
	public int getBackgroundid() {
		// Checks run in order and the first match wins: code 15 yields 2, code 20 yields 3, code
		// 40 yields 0 and code 7 yields 1. A code such as 1 or 30 falls through to the time-of-day
		// branch.
		if ((backgroundid>=12 && backgroundid<=18) || (backgroundid>=24 && backgroundid<=26)) {
			//rain
			return 2;
		}
		else if (backgroundid>=19 && backgroundid<=23) {
			// Snow
			return 3;
		}
		else if (backgroundid>=33 && backgroundid<=44) {
			//night
			return 0;
		}
		
		else if ((backgroundid>=6 && backgroundid<=11) || backgroundid==27 || backgroundid==28 || backgroundid==31 || backgroundid==32) {
			//overcast
			return 1;
		}
		
		else{
			Date d=new Date();
			int hour=d.getHours();
			// Hours 9 through 17 give 5 and all other hours give 4; at 8:30, getHours returns 8,
			// so the result is 4.
			if (hour>8 && hour<=17)
				return 5;
			
			else
		return 4;
		}
	}
	/**
	 * @param backgroundid the backgroundid to set
	 */
	public static void setBackgroundid(int backgroundid) {
		MyApplication.backgroundid = backgroundid;
	}

	/**
	 * These values are indexes into fonts, so they must match the add order in initFonts.
	 */
	public static int FONT_ROCK = 0;
	public static int FONT_ROCKB = 1;
	
	
	
	ArrayList<Typeface> fonts;

	MyApplication application;
	
	private static Context instance;
	
	public MyApplication() {
		instance = this; 
	}
	
	public static Context getContext()
	{
		return instance;
	}
	public static void setContext(Context c)
	{
		instance = c;
	}

	public void onCreate() {
		super.onCreate();

		dataHelper = new DatabaseHelper(this);

		InActivity.getInstance().setContext(getApplicationContext());
		
	}
	
	public void onTerminate() {
		super.onTerminate();

	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// ///// FONT MANAGEMENT ////////
	// ///////////////////////////////////////////////////////////////////////////////////////////

	private void initFonts() {
		fonts = new ArrayList<Typeface>();
		fonts.add(Typeface.createFromAsset(getAssets(), "fonts/ROCK.ttf"));
		fonts.add(Typeface.createFromAsset(getAssets(), "fonts/ROCKB.ttf"));
		fontsInitialized = true;
	}
	void changefont(Activity c, int fontkey, int ... ids) {
		TextView txt;
		if (!fontsInitialized)
			initFonts();
		for (int id : ids) {
			txt = (TextView) c.findViewById(id);
			// fontkey is used as a list index, so only 0 or 1 work; each id must resolve to a
			// TextView in activity c.
			txt.setTypeface(fonts.get(fontkey));
		}
	}
	
	void setBackground(RelativeLayout rl){
		switch (getBackgroundid()) {
		case 0:
			//night
			rl.setBackgroundResource(R.drawable.bg_night);
			break;
		case 1:
			//overcast
			rl.setBackgroundResource(R.drawable.bg_overcast);
			break;
		case 2:
			//rain
			rl.setBackgroundResource(R.drawable.bg_rain);
			break;
		case 3:
			//snow
			rl.setBackgroundResource(R.drawable.bg_snow);
			break;
		case 4:
			//sunny
			rl.setBackgroundResource(R.drawable.bg_sunny);
			break;
		case 5:
			//bkg_sunny
			rl.setBackgroundResource(R.drawable.bkg_sunny);
			break;
		default:
			break;
		}
	}
	
	void changefontTV(int fontkey, TextView ... txts) {
		
		if (!fontsInitialized)
			initFonts();
		for (TextView tv : txts) {
			tv.setTypeface(fonts.get(fontkey));
		}
	}
	
	public DatabaseHelper getDataHelper() {
		return dataHelper;
	}
	public void setDataHelper(DatabaseHelper dataHelper) {
		this.dataHelper = dataHelper;
	}
	public void resetDataHelper(){
		try{
			// Takes the read-write connection and releases it at once; a SQLException is only
			// printed, and the helper is still closed and rebuilt.
			DatabaseConnection adc = dataHelper.getConnectionSource().getReadWriteConnection();
			dataHelper.getConnectionSource().releaseConnection(adc);
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		dataHelper.close();
		dataHelper = null;
		dataHelper = new DatabaseHelper(this);
	}
	


	

}
