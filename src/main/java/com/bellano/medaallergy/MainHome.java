/*
 * Shows a swipeable row of forecast widgets, one for each enabled saved location, and can add the
 * device's current location as the first widget. onCreate does the work in order: it reads
 * settings row 1, joins the enabled locations into '#'-separated name and zip strings, and
 * optionally turns the GPS fix into a zip and a city from a JSON service. It then builds the
 * WeatherWidget list for the ViewFlow and fetches current conditions for the first zip to pick the
 * background. The add-location button and the retry dialog both call onCreate again, so the fields
 * carry state across these passes.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.database.UserDataBase;
import com.bellano.medaallergy.util.JSONArrayHttpGetAsyncTask;
import com.bellano.medaallergy.util.LocationHelper;
import com.bellano.medaallergy.util.NetChecker;
import com.bellano.ui.widget.ViewFlow;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHome extends OrmLiteBaseActivity<DatabaseHelper> {
	Button addLocationButton;
	RelativeLayout main;
	String LIST_URL = "http://www.pollen.com/forecast.asp?affiliateid=YOUR_AFFILIATE_ID&zip=";
	JSONArray jsonArray;
	JSONObject jsonObject;
	String[] pollen;
	String[] pollendata;
	String pollenvalue;
	String pollenvaluetoday;
	/**
	 * inactime starts as an empty string and changes only if the settings row below is read
	 * successfully.
	 */
	String knownLocations,inactime = "";
	String spareKnownText;
	/**
	 * Parallel arrays: knownlocation[i] and knownzipcode[i] describe the same widget, so every
	 * reorder or prepend below must touch both.
	 */
	String[] knownlocation,knownzipcode;
	String knownZipcodes;
	Boolean cloc,log;
	String currentLatLong,cloccityname,cloczip,zipcode;
	Boolean connect;
	String cityname,data;
	AlertDialog.Builder builder;
	/**
	 * addbut is true when the current city is not among the saved locations, and it marks widget
	 * 0. clocbut is set by the add-location button and forces the current-location path.
	 */
	Boolean addbut,clocbut;
	private static final String FLURRY_EVENT_ID = "Weather&PollenScreen";
	MyApplication backgroundApp;
	String curcode;
	JSONObject cur;
	MenuView footerMenu;

	// This is the static initializer of the class
	static {
		// Calling this sets up the helper factory in the manager
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				// Every getHelper() call in this activity goes through this factory, which builds
				// a DatabaseHelper for the given context.
				return new DatabaseHelper(context);
			}
		});
	}
	
	/**
	 * Both flags start false, so the first onCreate uses only the stored current-location setting.
	 */
	public MainHome() {
		addbut = false;
		clocbut = false;
		log = false;
	}
	
	@Override
	  public void onStart()
	  {
	    super.onStart();
	    // Opens an analytics session and logs the screen event; onStop ends the same session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	  }

	@Override
	public void onStop()
	{
		super.onStop();
	    FlurryAgent.onEndSession(this);		
	    Calendar calendar = new GregorianCalendar();
	 	// Records, in milliseconds, the time the activity left the screen in a static field that
	 	// other classes can read.
	 	MyApplication.globalTime=calendar.getTimeInMillis();
	}
	 
    
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	    

	    setContentView(R.layout.mainhome);
	   
	    addLocationButton = (Button)findViewById(R.id.button1);
	    addLocationButton.setOnClickListener(addloc);
	    
	    footerMenu=(MenuView) findViewById(R.id.footerlat);
		// Marks the forecast tab as active in the shared footer menu.
		footerMenu.b2.setCompoundDrawablesWithIntrinsicBounds(0 , R.drawable.forecast_active, 0, 0);
		footerMenu.b2.setTextColor(getResources().getColor(R.color.white));
		
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int height= metrics.heightPixels;
	   // On screens 480 pixels tall or less, the footer row is hidden and a one-time hint points
	   // to the MENU button. The hint is suppressed by clearing the static menuFeature flag when
	   // OK is pressed.
	   if(height<=480)
	    {
			footerMenu.ll.setVisibility(View.GONE);																
		
			if (MyApplication.menuFeature)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please press the MENU button for more features and information in this Application.")
			           .setCancelable(false)
			           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   MyApplication.menuFeature = false;
			            	   dialog.cancel();
			               }
			           });
			
				builder.create().show();
			}
	    }
	    main=(RelativeLayout)findViewById(R.id.LinearLayout1);
	    LocationManager locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	    // The add-location button is hidden when GPS is off, because the current-location path
	    // needs a fix.
	    if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	    	addLocationButton.setVisibility(View.GONE);
	    }
	                
	    NetChecker.initNetChecker(this);
	    // connect decides below whether widgets are built and whether conditions are fetched.
	    connect = NetChecker.getInstance().isOnline();
	    //Getting Current location data
	    try {
	    // Row id 1 holds the user settings. Any exception here, including a missing row, is
	    // swallowed and leaves cloc, log and inactime unchanged.
	    Dao<UserDataBase, Integer> simpleDaoName = getHelper().getUserDataDao();
   	    UserDataBase accountList = simpleDaoName.queryForId(1);
   	    cloc = accountList.getCuurentlocation();
   	    log = accountList.getLogin();
   	    inactime = accountList.getInactivetime();
	    }
	    catch(Exception e){
			} 
	    int ik=inactime.lastIndexOf(" ");
   	    inactime.substring(0,ik);
   	   
	    // These strings are cleared because onCreate can run several times on the same instance.
	    knownLocations="";
		knownZipcodes="";
		try {
		     Dao<UpdatedLocationDataBase, Integer> simpleDao1;
		     simpleDao1 = getHelper().getupdatedLocationDataDao();
		     QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao1.queryBuilder();
		     // Only enabled rows are used, and each adds its name and zip followed by '#'. For
		     // example, Austin/78701 and Boston/02108 give "Austin#Boston#" and "78701#02108#".
		     // split("#") drops the trailing empty piece, so each array has two elements.
		     queryBuilder.where().eq("enable", true);	
		     PreparedQuery<UpdatedLocationDataBase> preparedQuery1 = queryBuilder.prepare();
		     List<UpdatedLocationDataBase> locations = simpleDao1.query(preparedQuery1);
		     for (UpdatedLocationDataBase location : locations) {
		    	 	knownLocations+= location.getName().concat("#");
			    	knownZipcodes+= location.getLocationzipcode().concat("#");
		     }
		} catch (SQLException e1) {
		     e1.printStackTrace();
		    }
			

		LocationHelper lh = new LocationHelper(MainHome.this);
		// The current-location path runs if the stored setting is on or the add-location button
		// was pressed.
		if(cloc || clocbut)
		{
			currentLatLong = lh.getCurrentlocation();
			// getCurrentlocation returns "lat,long", which is split and parsed into doubles.
			String[] cloclatandlong = currentLatLong.split(",");
			double lat=Double.parseDouble(cloclatandlong[0]);
			double longi=Double.parseDouble(cloclatandlong[1]);
			
			cloczip=lh.ZipCodeFromLatandLongi(lat,longi);
			// "No Data#" is the value LocationHelper returns when no zip is found for the
			// coordinates.
			if(!cloczip.equalsIgnoreCase("No Data#"))
			{
				String url = "https://allergy-data.example/api/v1/forecast/"+cloczip+".json";
			   		
			    	HttpClient httpclient = new DefaultHttpClient();
			    	// The service account is offered to this service's host alone.
			    	((AbstractHttpClient) httpclient).getCredentialsProvider().setCredentials(
			    	new AuthScope("allergy-data.example", 443),
	    		            new UsernamePasswordCredentials("admin", "secret"));
			        StringBuffer buffer = new StringBuffer();

			    	HttpGet get = new HttpGet(url);
			    	jsonArray = null;
			    	cloccityname = null;
		  			try {
			    	      HttpResponse httpResponse = httpclient.execute(get);
			    	      
			    	      InputStream inputStream = httpResponse.getEntity().getContent();

			    	      // The body is read in 512-byte chunks, and each chunk is decoded to text
			    	      // separately with the default charset.
			    	      byte[] buf = new byte[1024/2];

			    	      while (true) {
			    	        int len = inputStream.read(buf);
			    	        if (-1 == len) {
			    	          break;
			    	        }

			    	        buffer.append(new String(buf,0,len));
			    	      }
			    	      inputStream.close();
			    	      String response = buffer.toString();
			    	   
						try {
							// Wrapping the body in brackets lets a single JSON object parse as a
							// one-element array. On a parse error, jsonArray stays null.
							jsonArray = new JSONArray("[" + response + "]");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
			    	    } catch (IOException e1) {
			    	      e1.printStackTrace();
			    	    }

			        try {
			        	
						// Any failure here, including a null jsonArray, is caught and leaves
						// cloccityname null, which selects the saved-only branch.
						jsonObject = (JSONObject) jsonArray.get(0);
			        	cloccityname=jsonObject.getString("city");
			        } catch (Exception e1) {
                    e1.printStackTrace();}
			        if (cloccityname == null)
			        {
			        	// The service gave no city for the zip: only the saved locations are shown.
			        	knownlocation=knownLocations.split("#");
			        	knownzipcode=knownZipcodes.split("#");
			        }
			        else if (knownLocations.length()>2)
			        {
			        	
			        	knownlocation=knownLocations.split("#");
			        	knownzipcode=knownZipcodes.split("#");
			        	boolean ispresentordefeult=false;
			        	// A saved name that matches the current city, ignoring case and
			        	// surrounding spaces, is swapped to index 0 together with its zip. This
			        	// keeps the arrays parallel, and no add button is shown.
			        	for(int i=0;i<knownlocation.length;i++)
			        	{
			        		if(cloccityname.trim().equalsIgnoreCase(knownlocation[i].trim()))
			        		{
			        			String temp=knownlocation[i];
			        			knownlocation[i]=knownlocation[0];
			        			knownlocation[0]=temp;
			        			ispresentordefeult=true;
			        			addbut=false;
			        			String temp1=knownzipcode[i];
			        			knownzipcode[i]=knownzipcode[0];
			        			knownzipcode[0]=temp1;
			        		}
			        	}
			        	// The city is not saved, so it is prepended. With "Austin#Boston#" and
			        	// Dallas/75201, loc becomes "Dallas#Austin#Boston#", giving three names,
			        	// and the zips become "75201#78701#02108#".
			        	if(!ispresentordefeult)
			        	{
			        		String loc=arrayToString(knownlocation);
			    			if(loc!=null && loc.length()>0)
			    			{
			    				loc=cloccityname.concat("#").concat(loc);
			    				knownlocation=loc.split("#");
			    				addbut=true;
			    			}
			    			else
			    			{
			    				knownlocation[0]=cloccityname;
			    				addbut=true;
			    			}
			    			String zip= knownZipcodes;
			    			if(zip!=null && zip.length()>0)
			    			{
			    				zip=cloczip.concat("#").concat(zip);
			    				knownzipcode=zip.split("#");
			    			}
			    			else
			    			{
			    				knownzipcode[0]=cloczip;
			    			}
			        	}
			        }
			        else
			        {
			        	// No saved locations: the current city and its zip become the only
			        	// entries, and the add flag is set.
			        	knownLocations=cloccityname.concat("#");
			        	knownZipcodes=cloczip.concat("#");
			        	knownlocation=knownLocations.split("#");
			        	knownzipcode=knownZipcodes.split("#");
			        	addbut=true;
			        }
			     
			        
			}
			else
			{
				// No zip for the fix: only the saved locations are shown.
				knownlocation=knownLocations.split("#");
				knownzipcode=knownZipcodes.split("#");
			}
		}
		else 
		{
			knownlocation=knownLocations.split("#");
			knownzipcode=knownZipcodes.split("#");
		}
		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		WeatherWidgetsAdapter wwa = new WeatherWidgetsAdapter(this);
		ArrayList<WeatherWidget> wwalist = new ArrayList<WeatherWidget>();
		if (connect == true) {
			if (knownzipcode[0] != "") {
				for (int index = 0; index < knownzipcode.length; index++) {
					WeatherWidget ww = new WeatherWidget(this, null);
					// The widget label is the name followed by its zip, and the zip drives that
					// widget's forecast.
					ww.setCityName(knownlocation[index]+" "+knownzipcode[index]);
					ww.setZipcode(knownzipcode[index]);
					// Only the first widget, and only when the current city is unsaved, gets
					// setvisibilty.
					if (index == 0 && addbut == true) {
						ww.setvisibilty();
					}
					wwalist.add(ww);
				}
				wwa.vf_list = wwalist;
				viewFlow.setAdapter(wwa);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Not Able to Connect to Servers.")
					.setCancelable(false)
					.setPositiveButton("Try Again",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Try Again runs the whole onCreate again with no saved state:
									// it re-inflates the layout and re-checks connectivity.
									onCreate(null);

								}
							})
					.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									finish();
								}
							});

			builder.create().show();

		}
		builder = new AlertDialog.Builder(this);
		
		Button locations=(Button)findViewById(R.id.managelocations);
		locations.setOnClickListener(location);
		
		if(connect==true)
		{
			// knownZipcodes holds the saved zips, or the current zip when nothing was saved. When
			// it is empty, no conditions are fetched and only onResume sets the background.
			if (knownZipcodes.length()>1)
	        {
				// knownzipcode[0] is the current location whenever that path placed it first.
				String url = "https://conditions-data.example/api/v1/all/"+ knownzipcode[0] + ".json";
	        	JSONArrayHttpGetAsyncTask jsonArrayHttpGetAsyncTask1 = new JSONArrayHttpGetAsyncTask() {

	        		@Override
	        		protected void onPostExecute(JSONArray result) {
	        			try {

	        				if (result != null) {
	        					JSONObject jsonObject = (JSONObject) result.get(0);
	        					cur = jsonObject.getJSONObject("current");
	        					// The "code" field of the current conditions is parsed as an int
	        					// and becomes the background id applied to the root layout. A null
	        					// result keeps MyApplication's existing id.
	        					curcode = cur.optString("code");
	        					backgroundApp = new MyApplication();
	        					MyApplication.setBackgroundid(Integer.parseInt(curcode));
	        					backgroundApp.setBackground(main);
	        					}
	        				else {
	        					backgroundApp = new MyApplication();
	        					backgroundApp.setBackground(main);
	        				}

	        			} catch (JSONException e) {
	        				e.printStackTrace();
	        			}
	        		}
	        	};
	        	jsonArrayHttpGetAsyncTask1.execute(url);
	        }
		}
		else
		{
			backgroundApp = new MyApplication();
			backgroundApp.setBackground(main);
		}
		
	}
	/**
	 * Joins the array back with a '#' after each element, the inverse of split("#"). For example,
	 * ["A","B"] gives "A#B#", and an empty array gives "".
	 */
	private String arrayToString(String[] stringarray) {
		String result = "";
		for (int i = 0; i<stringarray.length; i++ ) {
		   result += stringarray[i] + "#";
		}
		return result;
	}
	 
	/**
	 * The background is reapplied whenever the activity returns to the foreground, using the id
	 * stored in MyApplication.
	 */
	public void onResume() {
		super.onResume();
		backgroundApp = new MyApplication();
		backgroundApp.setBackground(main);
			
	}
	
	View.OnClickListener dash = new View.OnClickListener() 
	{
		public void onClick(View v) {
		}

	};
	
	View.OnClickListener addloc;
	{
		// Assigned in an instance initializer, so it exists before onCreate attaches it. Pressing
		// it sets clocbut and runs onCreate again, so the current location is shown even if the
		// stored setting is off. clocbut is never reset afterwards.
		addloc = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clocbut=true;
				onCreate(null);
			}
		};
	}
	 
	View.OnClickListener location = new View.OnClickListener() 
	{
		public void onClick(View v) {

			// Opens the screen for managing saved locations.
			Intent i = new Intent(MainHome.this, Location1.class);
			startActivity(i);
		}
	};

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
     case R.id.new_game:
     Intent i = new Intent(this, Today.class);
    startActivity(i);
     return true;
      case R.id.history:
     Intent i1 = new Intent(this, History.class);
     startActivity(i1);
     return true;
      case R.id.Astepro:
     Intent i3 = new Intent(this, AstMain.class);
     startActivity(i3);
      return true;
      case R.id.MyProfile:
     Intent i4 = new Intent(this, MyProfile.class);
     startActivity(i4);
      return true;
    default:
     return super.onOptionsItemSelected(item);
    }
	}

	public void onUserInteraction(){
		
	// Any touch or key press resets the shared InActivity.wait counter to zero.
	InActivity.wait=0;
	}
}
