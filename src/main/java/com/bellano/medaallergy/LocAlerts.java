/*
 * Shows an alert for one location and offers to close or go home. onCreate takes ZIP, POLLEN and
 * POLLEN1 from the intent, looks up updated-location rows whose cityname column equals ZIP and
 * joins their names. It then shows the names with the ZIP and the two pollen texts. OK finishes
 * the screen, while Go opens MainHome. A Flurry session is started in onStart and ended in onStop.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class LocAlerts extends OrmLiteBaseActivity<DatabaseHelper> {
	TextView tv1,tv2,tv4,tv5,tv6,tv7,tv8;
	String cityname;
	String cityNames;
	String zipCodes;
	
	private static final String FLURRY_EVENT_ID = "LocationAlerts";

	@Override
	public void onStart()
	{
	    super.onStart();
	    // Starts the session and logs the LocationAlerts event each time the screen becomes
	    // visible; onStop ends the same session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	    
	}
	@Override
	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	  
	}
	static {
		// Installs a factory that builds a DatabaseHelper, so getHelper below returns that type.
		OpenHelperManager
		.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.locremind);
		
		Intent i = getIntent();
		String zip = i.getStringExtra("ZIP");
		String pol = i.getStringExtra("POLLEN");
		String pol1 = i.getStringExtra("POLLEN1");

		try {
			Dao<UpdatedLocationDataBase, Integer> simpleDao=getHelper()
					.getupdatedLocationDataDao();

			QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
			// The ZIP extra is matched against the cityname column, not a zip column.
			queryBuilder.where().eq("cityname",zip);

			PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
			List<UpdatedLocationDataBase> locationList = simpleDao.query(preparedQuery);
			// Both strings start empty, so no matches leave cityname as "" and tv2 shows just " "
			// plus the ZIP.
			cityNames="";
			zipCodes="";
			
			for( UpdatedLocationDataBase location: locationList)
			{

				// Names are joined with no separator, e.g. "Austin" and "Dallas" give
				// "AustinDallas". Zip codes each get a trailing comma, e.g. "73301,75201,".
				cityNames+= location.getName();
				zipCodes+=location.getLocationzipcode().concat(",");
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}  
		cityname = cityNames;
		
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv5 = (TextView) findViewById(R.id.textView5);
		tv6=(TextView)findViewById(R.id.textView6);
		tv7=(TextView)findViewById(R.id.textView7);
		tv8=(TextView)findViewById(R.id.textView8);
		goButton=(Button) findViewById(R.id.button1);
		okButton=(Button) findViewById(R.id.button2);

		// Name and ZIP are joined with one space.
		tv2.setText(cityname + " " + zip);
		tv6.setText(pol);
		tv8.setText(pol1);
		okButton.setOnClickListener(ok);
		goButton.setOnClickListener(go);
		
		
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCKB, tv1,tv4);
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK, tv2,tv5, tv6, tv7,tv8,goButton,okButton);
	}
	View.OnClickListener ok =new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			// Closing returns to whatever screen started this one.
			finish();	
		}
	};
	Button goButton,okButton;
	View.OnClickListener go =new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			// Go starts MainHome with no extras or flags, leaving this screen on the back stack.
			Intent i= new Intent(LocAlerts.this,MainHome.class);
			startActivity(i);
			
			}
	};
}
