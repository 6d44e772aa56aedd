/*
 * Shows a one-screen refill prompt for a single treatment. onCreate reads a string id from the
 * launching intent's TreatmentId extra, loads the matching treatment row through the ORMLite
 * helper, and puts its name into a fixed sentence. The Done button only closes the activity.
 * Flurry's session start and end are paired in onStart and onStop.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

public class RefillReminder extends OrmLiteBaseActivity<DatabaseHelper> {
	TextView tv;
	Button done;
	String name;
	private static final String FLURRY_EVENT_ID = "TreatmentReminder";
	
	@Override
	public void onStart()
	{
		super.onStart();
		// start measuring usage time for this activity
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
		// report an event occurrence
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// stop measuring usage time for this activity
		FlurryAgent.onEndSession(this);
	}
	
	static {
		// Runs once when the class loads, before any instance calls getHelper(), so
		// OpenHelperManager builds a DatabaseHelper for this activity.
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
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.refillreminder);
	
	tv = (TextView) findViewById(R.id.textView1);
	done = (Button) findViewById(R.id.button1);
	
	// The extra must be a decimal integer string; a missing or non-numeric value makes parseInt
	// throw below.
	String treatmentId = getIntent().getStringExtra("TreatmentId");
	
	// Any failure here, including no matching row, is swallowed, so the reminder is still shown
	// with whatever name holds.
	try {
		Dao<UpdatedTreatmentsDataBase, Integer> treatmentDao = getHelper().getupdatedTreatmentDataDao();
		QueryBuilder<UpdatedTreatmentsDataBase, Integer> qb = treatmentDao.queryBuilder();
		qb.where().eq("id", Integer.parseInt(treatmentId));
		PreparedQuery<UpdatedTreatmentsDataBase> pd = qb.prepare();
		UpdatedTreatmentsDataBase treatment = treatmentDao.queryForFirst(pd);
		name = treatment.getTreatmentname();
		}
	catch (Exception e)
	{
	}
	
	tv.setText("It's time to refill your " + name + " prescription.");
	
	done.setOnClickListener(complete);
	
	}
	
	View.OnClickListener complete = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};


}
