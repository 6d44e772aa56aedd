/*
 * Started service that re-arms refill reminders when created. It loads each treatment with
 * reminders enabled, turns its frequency text into a day interval, works out the next due time,
 * and registers a repeating wake-up alarm that broadcasts the treatment id to RefillReceiver. Then
 * it stops itself.
 */
package com.bellano.medaallergy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
import com.bellano.medaallergy.util.RefillReceiver;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmService extends OrmLiteBaseService<DatabaseHelper> {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	static {
        // The static block installs this factory before any instance exists, so getHelper in
        // onCreate builds a DatabaseHelper.
        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                return new DatabaseHelper(context);
            }
        });
	}
	
	private static final String CLASSTAG = AlarmService.class.getSimpleName();
	
	@Override
	public void onCreate() {
	    
		super.onCreate();
		
		// Keys are "Every " plus the stored frequency text. A frequency missing here makes get
		// return null, unboxing it throws, and the catch below skips all remaining treatments.
		HashMap<String, Integer> mappedfreq = new HashMap<String, Integer>();
		mappedfreq.put("Every 1 Week", 7);
		mappedfreq.put("Every 2 Weeks", 14);
		mappedfreq.put("Every 3 Weeks", 21);
		mappedfreq.put("Every 1 Month", 30);
		mappedfreq.put("Every 2 Months", 60);
		mappedfreq.put("Every 3 Months", 90);
try{
    	Dao<UpdatedTreatmentsDataBase,Integer> treatmentDao = 
				getHelper().getupdatedTreatmentDataDao();
    	
    	QueryBuilder<UpdatedTreatmentsDataBase,Integer> qb = treatmentDao.queryBuilder();
    	qb.where().eq("reminderenable", true);
    	PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = qb.prepare();
		List<UpdatedTreatmentsDataBase> trlist = treatmentDao.query(preparedQuery);

		// schedule a repeating refill reminder for each treatment with reminders enabled
		for(UpdatedTreatmentsDataBase treatment : trlist)
					{ long time = treatment.getTimeinmili();
					  int id = treatment.getId();
			          String frequency = treatment.getFrequency();
			          int dayvalue = mappedfreq.get("Every " + frequency);
			          // The 1000L keeps the product in long arithmetic: 90 days is 7,776,000,000
			          // ms, beyond int range.
			          long intervalmili = dayvalue*1000L*60*60*24;
					  
					  // Example with a 7-day interval: stored time T and now T+10 days give 10/7+1
					  // = 2 intervals, so the first alarm is at T+14 days. When now equals T, the
					  // else branch keeps T.
					  Calendar now = Calendar.getInstance();
					  long starttime;
					  
					  // If the stored time has passed, starttime is the next time on its schedule
					  // (the stored time plus whole intervals); otherwise it is the stored time.
					  if(now.getTimeInMillis() - time > 0)
				           starttime = time + ((now.getTimeInMillis() - time) / intervalmili + 1) * intervalmili;
					  else
				    	   starttime = time;

					    Intent intent = new Intent(this, RefillReceiver.class);
					    intent.putExtra("GAME", "" + id);
						// With the treatment id as request code, each treatment gets its own
						// PendingIntent, so scheduling the same id again replaces its earlier
						// alarm.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, 0);
						AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, starttime, intervalmili, pendingIntent);
						}
					
    }catch(Exception e){}
		// Runs after the loop, even when an exception ended it early.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, "Service destroyed ...", Toast.LENGTH_LONG).show();
	}
}
