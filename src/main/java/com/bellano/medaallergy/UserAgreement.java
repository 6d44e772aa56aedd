/*
 * Shows the bundled terms page and, once the user agrees, records the first launch and picks the
 * next screen. onCreate loads termsisi.html from assets into a transparent WebView, shows the
 * checkboxes, labels and buttons once the page has loaded, and warns if GPS is off, clearing
 * settingsloc. Checking the agree box swaps the agree button for agree11. agree11's handler writes
 * FirstTime to preferences, saves the login choice on user row 1, and routes to Register, Login,
 * Home, MainHome or Location1 from the row's flags. onStart and onStop bracket a Flurry session.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

public class UserAgreement extends OrmLiteBaseActivity<DatabaseHelper> {
	LinearLayout subMainLayout;
	WebView termsWebView,spareWebView;		
	CheckBox agreeCheckBox,loginCheckBox,checkBox;
	Button cancel, agree,agree11;
	String key;
	private static final String CLASSTAG = UserAgreement.class.getSimpleName();
	TextView textView1,textView2,textView3;
	public static final String PREFS_NAME = "MyPrefsFile";
	private static final String FLURRY_EVENT_ID = "T&C and ISI";
	/**
	 * isregistered, rememberMe, locationDialog and currentLocation are copied from user row 1 in
	 * the agree handler and stay false if that read fails.
	 */
	boolean firsttime,rememberMe,isregistered, locationDialog,currentLocation;
	/**
	 * Cleared in onCreate when GPS is off at launch; after that Home and MainHome are never
	 * chosen.
	 */
	boolean settingsloc = true;
	static {

		OpenHelperManager
				.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
					@Override
					public OrmLiteSqliteOpenHelper getHelper(Context context) {
						return new DatabaseHelper(context);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts an analytics session on each onStart and logs the terms event each time; onStop
		// ends the session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agreement);
		subMainLayout = (LinearLayout)findViewById(R.id.submain);
		termsWebView = (WebView) findViewById(R.id.webView2);		
		agreeCheckBox = (CheckBox) findViewById(R.id.AgreeCheckbox);
		loginCheckBox = (CheckBox) findViewById(R.id.checkBoxlogin);	
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		cancel = (Button) findViewById(R.id.Cancel);
		agree = (Button) findViewById(R.id.Agree);
		agree11 = (Button) findViewById(R.id.agree1);
		
		textView2 = (TextView) findViewById(R.id.textView2);
		textView1 = (TextView) findViewById(R.id.textView1);
		// A zero ARGB value makes the WebView background transparent.
		termsWebView.setBackgroundColor(0x00000000);		
		termsWebView.loadUrl("file:///android_asset/termsisi.html");
		termsWebView.setVisibility(View.VISIBLE);
		// Makes the controls visible once the page finishes loading.
		termsWebView.setWebViewClient(new WebViewClient()
		{		    
		    @Override
		    public void onPageFinished(WebView view, String url) {      
		    	agreeCheckBox.setVisibility(View.VISIBLE);
		    	loginCheckBox.setVisibility(View.VISIBLE);
		    	checkBox.setVisibility(View.VISIBLE);
		    	textView2.setVisibility(View.VISIBLE);
				textView1.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				agree.setVisibility(View.VISIBLE);
		    }		    
		});
    	View progressBar = findViewById(R.id.progressBar1);
    	progressBar.setVisibility(View.GONE);
    	LocationManager locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// GPS state is checked once here; the agree handler checks it again at click time for the
		// Home route.
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			settingsloc = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Current Location feature is disabled from your settings so some of the features will not work properly.")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {
							dialog.cancel();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}		
		View.OnClickListener can = new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}	
		};
		
		// saveinfo runs before the database read, so FirstTime is stored as true even if the read
		// fails.
		View.OnClickListener agr = new View.OnClickListener() {
			public void onClick(View v) {
				LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);				
				firsttime = true;
				saveinfo();
				try{
					Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao();
					QueryBuilder<UserDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
					queryBuilder.prepare();
					// User settings live in the row with id 1; the login checkbox state is written
					// back to it.
					UserDataBase accountList = simpleDao.queryForId(1);
					isregistered = accountList.getIsRegistered();
					rememberMe =accountList.getRememberme();	
					currentLocation =accountList.getCuurentlocation();	
					locationDialog =accountList.getLocationdialog();	
					accountList.setLogin(loginCheckBox.isChecked());
					simpleDao.update(accountList);	
				}
				catch (Exception e) {

				}
				// With login checked, unregistered users go to Register, registered ones without
				// remember-me go to Login, and the rest follow the location routing; with it
				// unchecked, only the location routing applies.
				if(loginCheckBox.isChecked()){
				if (!isregistered) {
					Intent i = new Intent(UserAgreement.this,
							Register.class);
					startActivity(i);
				} else {
					if(!rememberMe)
					{
						Intent i = new Intent(UserAgreement.this,
								Login.class);
						startActivity(i);	
					}
					else{	
						// Home needs the location dialog flag plus GPS on both at launch and now;
						// otherwise a saved current location leads to MainHome, else the user goes
						// to Location1.
						if(locationDialog  && settingsloc && locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
						Intent i = new Intent(UserAgreement.this,
								Home.class);
						startActivity(i);
						}
						else if(currentLocation && settingsloc)
						{
							Intent i = new Intent(UserAgreement.this,
									MainHome.class);
							startActivity(i);	

						}
						else{							
							Intent i = new Intent(UserAgreement.this,
									Location1.class);
							startActivity(i);	
						}
					}
				}
			}
			else 
			{
				if(locationDialog && settingsloc && locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					Intent i = new Intent(UserAgreement.this,
							Home.class);
					startActivity(i);
					}					
				
				else if(currentLocation && settingsloc)
				{
					Intent i = new Intent(UserAgreement.this,
							MainHome.class);
					startActivity(i);	

				}
				else{
					Intent i = new Intent(UserAgreement.this,
							Location1.class);
					startActivity(i);	
				}			
			}
			}
		};
		cancel.setOnClickListener(can);
		agree11.setOnClickListener(agr);
		// Checking swaps in agree11, the button wired to the agree handler; unchecking shows agree
		// again.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					agree.setVisibility(View.GONE);
					agree11.setVisibility(View.VISIBLE);
				}
				else{
					agree.setVisibility(View.VISIBLE);
					agree11.setVisibility(View.GONE);
				}
			}
		});
	}

	private void saveinfo()
	{		
		// commit writes the preference synchronously before returning.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final  SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("FirstTime", firsttime);
		ed.commit();	
	}
}
