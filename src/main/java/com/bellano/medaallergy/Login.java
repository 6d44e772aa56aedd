/*
 * Checks the entered username and password against the single stored user row and routes a
 * successful login by two stored flags. It goes to Home when the location dialog flag is set,
 * otherwise to MainHome with the zip of the device's current position when the current-location
 * flag is set, otherwise to Location1. Wrong credentials show a dialog, and from the third failure
 * on a dialog leads to Reset. Lifecycle hooks run a Flurry session, stamp the leave time, reset
 * the inactivity counter and finish this screen when a started activity returns a result.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.bellano.medaallergy.util.LocationHelper;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.util.GregorianCalendar;

public class Login extends OrmLiteBaseActivity<DatabaseHelper> {
	EditText usernameInput;
	EditText passwordInput;
	String storedname;
	String storedpass;
	String enteredName;
	String enteredPassword;
	Boolean currentLocationFlag;
	Boolean locationDialogFlag;
	TextView errorText,resetText;
	/**
	 * failedAttempts counts failures within this activity instance; it is neither stored nor reset
	 * on success.
	 */
	int failedAttempts=0;

	public static final String PREFS_NAME = "MyPrefsFile";
	
	// Flurry
	private static final String FLURRY_EVENT_ID = "LoginPage";
	/**
	 * Holds Home's simple name, not Login's; it is sent to MainHome as the ClassName extra.
	 */
	private static final String CLASSTAG = Home.class.getSimpleName();
	
	static {
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Start the flurry session
	    FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	
	@Override
	public void onStop() {
	   super.onStop();
	   //End Flurry session
	   FlurryAgent.onEndSession(this);
	   // Stamps the moment the screen stopped, as the other screens do, so that a screen opened
	   // after a slow login does not count the time spent here as time away.
	   MyApplication.globalTime = new GregorianCalendar().getTimeInMillis();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.login);
        
        this.usernameInput=(EditText)findViewById(R.id.usernamelogin);
        this.passwordInput=(EditText)findViewById(R.id.passwordlogin);
        this.errorText=(TextView)findViewById(R.id.invalidlogin);
        this.resetText=(TextView)findViewById(R.id.forgotnameorpass);

        resetText.setOnClickListener(resetListener);

        Button submit=(Button)findViewById(R.id.submitlogin);
        submit.setOnClickListener(submitListener);
        
        Button cancel=(Button)findViewById(R.id.cancellogin);
        cancel.setOnClickListener(cancelListener);
        
        TextView txt1=(TextView)findViewById(R.id.textView1);
        TextView txt2=(TextView)findViewById(R.id.textView2);
        TextView txt3=(TextView)findViewById(R.id.textView3);
        TextView txt4=(TextView)findViewById(R.id.textView4);
        TextView txt6=(TextView)findViewById(R.id.invalidlogin);
        TextView txt5=(TextView)findViewById(R.id.forgotnameorpass);

        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, txt4, txt1);
        ((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, txt2, txt3, txt5, txt6,submit, cancel);
        
    }
	
	// Reset listener, to direct user to reset the username/password if he forgets
	View.OnClickListener resetListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// Opens Reset directly, the same screen the third failed login leads to.
			Intent i = new Intent(Login.this,Reset.class);
			startActivity(i);
			}
        };
	
    View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// Clearing both fields leaves the failure count unchanged.
			usernameInput.setText("");
			passwordInput.setText("");
		}
        };
    
    View.OnClickListener submitListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			enteredName=usernameInput.getText().toString();
			enteredPassword=passwordInput.getText().toString();
			
			try {
				Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao();
				simpleDao.queryBuilder().prepare();
				// Only the row with id 1 is read. Any exception is ignored, so before a successful
				// read storedname and storedpass stay null and the comparison below fails, since
				// equalsIgnoreCase and equals return false for null.
				UserDataBase accountList = simpleDao.queryForId(1);
				
				storedname=accountList.getUsername();
				storedpass=accountList.getPassword();
				currentLocationFlag=accountList.getCuurentlocation();
				locationDialogFlag=accountList.getLocationdialog();
			} catch (Exception e) {
			}
			
			// The username matches ignoring case, the password only exactly.
			if(enteredName.equalsIgnoreCase(storedname) && enteredPassword.equals(storedpass))
			{
				// Check for Location flag, if it display locaton dialog is true, then goto Home screen.
				if(locationDialogFlag)
				{
					Intent i = new Intent(Login.this,Home.class);
	 				startActivity(i);
				}
				else if(currentLocationFlag)	// use the zip code of the device's current location
				{
					Intent i = new Intent(Login.this,MainHome.class);
					
					LocationHelper lh = new LocationHelper(Login.this);
					String s = lh.getCurrentlocation();
					// The location string is parsed as "latitude,longitude"; "40.7,-74.0" gives
					// lat 40.7 and longi -74.0.
					String[] items = s.split(",");

					double lat = Double.parseDouble(items[0]);
					double longi = Double.parseDouble(items[1]);

					// The coordinates are turned into a zip code that MainHome receives as
					// CurrentLocation.
					String zipCode = lh.ZipCodeFromLatandLongi(lat,longi);

					i.putExtra("CurrentLocation",zipCode);
					i.putExtra("ClassName",CLASSTAG);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(Login.this,Location1.class);
					startActivity(i);
				}
			}
			else if(failedAttempts!=2)
			{
				// Failures with the counter at 0 or 1 show this dialog and then count up; at 2 the
				// branch below runs instead.
				AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
			       builder.setMessage("Username or Password is incorrect.")
			       .setCancelable(false)
			       .setPositiveButton("Okay",new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			  AlertDialog alert = builder.create();
			  alert.show();
			  
			failedAttempts=failedAttempts+1;	
			}
			// The third failure in a row: the secret question is asked next.
			else
			{
				// The counter is not incremented here, so every later failure in this instance
				// also shows this dialog and opens Reset on OK.
				AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
				builder.setTitle("Registration");
				builder.setMessage("You have Failed to Log In 3 Consecutive Times, and will be required to answer your secret question.")
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				             	dialog.cancel();
				           
				      	   		Intent i = new Intent(Login.this,Reset.class);
				      	   		startActivity(i);
				           }
				       });				      
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
        };

	// Close this screen when a started activity returns a result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is ignored: any request or result code closes this screen.
		this.finish();
	}
    
    //If in activity then make the wait = 0
    public void onUserInteraction(){
        // Resets the inactivity counter on every user interaction with this screen.
        InActivity.wait=0;
    }
}
