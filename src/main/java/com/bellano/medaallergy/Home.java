/*
 * Asks whether to use the current location, saves the answer and moves on. Both buttons read the
 * user record with id 1 through the shared OrmLite helper, store the checkbox state and the
 * choice, then start MainHome for yes or Location1 for no. onStop stamps MyApplication.globalTime,
 * which LocGraphDetails.onResume compares against for its inactivity check, and any user
 * interaction resets InActivity.wait.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Home extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Sent as the ClassName extra when the yes button opens MainHome.
	 */
	private static final String CLASSTAG = Home.class.getSimpleName();
	CheckBox ask;
	String statusText,locationKey;
	public static boolean LocationDialog = true;
	static {
		// Runs once at class load, so the factory is in place before the first getHelper call and
		// every helper is a DatabaseHelper.
		OpenHelperManager
				.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
					public OrmLiteSqliteOpenHelper getHelper(Context context) {
						return new DatabaseHelper(context);
					}
				});
	}
	@Override
	public void onStop() {
		super.onStop();
		// The stop time is kept in milliseconds so a later onResume can subtract it from its own
		// current time.
		Calendar calendar=new GregorianCalendar();
		MyApplication.globalTime=calendar.getTimeInMillis();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_dialog);

		// The stored locationdialog flag is the inverse of this checkbox: checked saves false,
		// unchecked saves true.
		ask = (CheckBox) findViewById(R.id.checkBox1);
		Button Yes = (Button) findViewById(R.id.CurrentLocationYes);
		Button No = (Button) findViewById(R.id.CurrentLocationNo);

		Yes.setOnClickListener(OKListener);
		No.setOnClickListener(NoListener);
	}
	private View.OnClickListener OKListener = new View.OnClickListener() {
		public void onClick(final View view) {
			try {
				Dao<UserDataBase, Integer> simpleDao = getHelper()
						.getUserDataDao();
				QueryBuilder<UserDataBase, Integer> queryBuilder = simpleDao
						.queryBuilder();
				queryBuilder.prepare();
				// Only the row with id 1 is read and updated. Any failure in this block is
				// swallowed, so navigation below still happens.
				UserDataBase accountList = simpleDao.queryForId(1);
				accountList.setLocationdialog(!ask.isChecked());
				accountList.setCuurentlocation(true);
				simpleDao.update(accountList);
			} catch (Exception e) {
			}
			Intent i =new Intent(Home.this,MainHome.class);
			i.putExtra("CurrentLocationValue", true);
			i.putExtra("ClassName", CLASSTAG);
			// NEW_TASK is set on the intent before it is started.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	};
	@Override
	public void onUserInteraction() {
		// Called on every touch or key event, so the shared counter restarts from zero whenever
		// the user acts.
		InActivity.wait=0;
	}

	View.OnClickListener NoListener =new View.OnClickListener() {
		public void onClick(final View view) {
			try {
				Dao<UserDataBase, Integer> simpleDao=getHelper()
						.getUserDataDao();
				 
				QueryBuilder<UserDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
				UserDataBase accountList = simpleDao.queryForId(1);
				accountList.setLocationdialog(!ask.isChecked());
				accountList.setCuurentlocation(false);
				simpleDao.update(accountList);
				} catch (Exception e) {
				} 
			// The no path sends CurrentLocationValue false and, unlike the yes path, no ClassName
			// extra.
			Intent i =new Intent(Home.this,Location1.class);
			i.putExtra("CurrentLocationValue", false);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);	
			}
	   };
}
