/*
 * Runs as a started service that checks pollen levels for saved locations. On each start command
 * it reads the locations whose reminder and enable flags are both true and joins their zip codes
 * into one comma string. It then fetches a JSON forecast for each zip over HTTP with basic
 * credentials. When a zip's first level exceeds 4.8, it opens LocAlerts with that zip and the
 * first two levels and calls stopSelf.
 */
package com.bellano.medaallergy;

import android.content.Intent;
import android.os.IBinder;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.io.InputStream;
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

public class LocReminders extends OrmLiteBaseService<DatabaseHelper> {
	
	String zipCodes,zipcode[],pollen[];
	JSONArray levels,jArray;
	JSONObject json;
	String polstr = "";
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind, so the service only runs through start
		// commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		try {
			Dao<UpdatedLocationDataBase, Integer> simpleDao2 = getHelper().getupdatedLocationDataDao();
			QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao2.queryBuilder();
			queryBuilder.where().eq("reminderenable", true).and().eq("enable", true);
			PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
			List<UpdatedLocationDataBase> locationList = simpleDao2.query(preparedQuery);

			// Reset on each call because the field outlives a start command and would otherwise
			// keep zips from earlier runs.
			this.zipCodes = "";
			for (UpdatedLocationDataBase location : locationList)//Collect the zip codes of the locations with reminders enabled
			{
				// Each zip gets a trailing comma, so "10001" and "94110" give "10001,94110,"; the
				// split below drops the trailing empty piece and yields two zips.
				this.zipCodes = zipCodes+location.getLocationzipcode().concat(",");
			}

		} catch (Exception e) {
		}
		
		zipcode = this.zipCodes.split(",");
		
		// With no matching locations the string is empty and split returns one empty element, so
		// this length test, not the array length, keeps the loop from running.
		if(this.zipCodes.length()>0)
		{
			for (int i = 0; i < zipcode.length; i++)
			{
				pollen = new  String[zipcode.length];
			
				String url = "https://pollen-forecast.example/api/v1/forecast/"+zipcode[i]+".json";
				HttpClient httpclient = new DefaultHttpClient();
				((AbstractHttpClient) httpclient).getCredentialsProvider().setCredentials(new AuthScope("pollen-forecast.example", 443), new UsernamePasswordCredentials("API_USERNAME", "API_PASSWORD"));

				//Prepare a request object; a failed fetch must not reuse the previous zip's answer
				StringBuffer buffer = new StringBuffer();
				jArray = null;
				HttpGet httpget = new HttpGet(url); 
				//Execute the request
				try {
					HttpResponse response = httpclient.execute(httpget);
					InputStream is = response.getEntity().getContent();
					int len = 0;
					byte[] buf = new byte[512];
					while (-1 != (len = is.read(buf))) 
					{
						buffer.append(new String(buf, 0, len));
					}
					is.close();

					String response1 = buffer.toString();
					try {
						// Brackets turn a single JSON object reply into a one-element array, which
						// get(0) below unwraps.
						jArray = new JSONArray("["+response1+"]");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
				catch (IOException e) {
					e.printStackTrace();
				}

				polstr = "";
				try {
					// Pulling items from the array
					json = (JSONObject) jArray.get(0);
					levels = json.getJSONArray("levels");
					for(int a=0; a<levels.length(); a++)
					{
						// Levels are joined with a trailing comma, so [5.2, 3.1] becomes
						// "5.2,3.1,".
						polstr =polstr+levels.getString(a).concat(",");
					}
				} catch (Exception e)
				{
					// No answer or no levels for this zip: polstr stays empty and no alert is shown.
					e.printStackTrace();
				}

				pollen[i] = polstr;
				String[] level = pollen[i].split(",");

				// At least two levels are needed because the second one is sent as POLLEN1. With
				// "5.2,3.1," the first level 5.2 is above 4.8 and the alert opens, while an empty
				// polstr splits to one element and short-circuits before parseDouble.
				if(level.length > 1 && Double.parseDouble(level[0])> 4.8)
				{
					Intent i1= new Intent(this, LocAlerts.class);
					// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
					i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i1.putExtra("ZIP", zipcode[i]);
					i1.putExtra("POLLEN", level[0]);
					i1.putExtra("POLLEN1", level[1]);
					this.startActivity(i1);
					// stop the service
					this.stopSelf();
				}
				pollen = null;
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
