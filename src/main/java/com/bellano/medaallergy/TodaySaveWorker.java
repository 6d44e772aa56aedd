package com.bellano.medaallergy;

import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.LogTriggers;
import com.j256.ormlite.dao.Dao;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.GregorianCalendar;

/**
 * Save worker that TodaySaveListener runs on its own thread. It writes the day's log, one location
 * row per selected location with that zip's pollen reading, and one trigger row per selected
 * trigger, then hands back to the screen through TodaySaveFinished.
 */
class TodaySaveWorker implements Runnable {
	final TodaySaveListener saveListener;

	TodaySaveWorker(TodaySaveListener saveListener) {
		this.saveListener = saveListener;
	}

	/**
	 * Locations and their zips share positions in selectedLocations ("#") and
	 * selectedLocationZips (","); an empty selection writes no rows for that list.
	 */
	public void run() {
		Today today = saveListener.today;
		try {
			DatabaseHelper helper = today.getHelper();
			Dao<Dailylogdatabase, Integer> dailylogDao = helper.getDailyLogDataDao();
			Dao<LogLocation, Integer> loglocDao = helper.getLogLocationDataDao();
			Dao<LogTriggers, Integer> logtriggerDao = helper.getLogTriggerDataDao();

			// The picked date at midnight; mMonth is zero-based like Calendar's.
			Dailylogdatabase d1 = new Dailylogdatabase(
					new GregorianCalendar(today.mYear, today.mMonth, today.mDay).getTime(),
					today.severe, today.selectedSymptoms, today.selectedTreatments);
			// The log is created first, so that the location and trigger rows below can refer to
			// d1.
			dailylogDao.create(d1);

			if (today.selectedLocations.length() > 0) {
				today.selloc = today.selectedLocations.split("#");
				today.selloczip = today.selectedLocationZips.split(",");
				for (int l = 0; l < today.selloc.length; l++) {
					// These "N/A" values are kept when the fetch or the parse fails, and the row
					// is still written.
					String index = "N/A";
					String level = "N/A";
					String predominant = "N/A";
					try {
						JSONObject json = (JSONObject) fetch(
								"https://pollen-service.example/api/v1/forecast/"
										+ today.selloczip[l] + ".json").get(0);
						// The first entry of "levels" is today's reading, e.g. "7.3".
						index = json.getJSONArray("levels").getString(0);
						// The numeric index, e.g. 7.3, becomes the level text from
						// DatabaseHelper.PollenIndex.
						level = helper.PollenIndex(Double.parseDouble(index));
						predominant = json.getString("predominant");
					} catch (Exception e) {
						e.printStackTrace();
						index = "N/A";
						level = "N/A";
						predominant = "N/A";
					}
					// Each location gets its own row with its own reading, all linked to d1.
					LogLocation ll = new LogLocation(d1, today.selloc[l], index, level, predominant);
					loglocDao.create(ll);
				}
			}

			if (today.selectedTriggers.length() > 0) {
				// Trigger names are split on ", ": "Dust, Smoke" gives two rows.
				today.seltri = today.selectedTriggers.split(", ");
				for (int m = 0; m < today.seltri.length; m++) {
					LogTriggers lt = new LogTriggers(d1, today.seltri[m]);
					logtriggerDao.create(lt);
				}
			}
		} catch (SQLException e) {
			// A database failure stops the remaining inserts; rows already created stay.
			e.printStackTrace();
		} finally {
			// The screen's progress dialog waits on this, whatever happened above.
			today.runOnUiThread(new TodaySaveFinished(this));
		}
	}

	/**
	 * Reads the forecast for one zip; the body is a single object, wrapped in brackets so it
	 * parses as a one-element array, as the other screens do.
	 */
	private JSONArray fetch(String url) throws Exception {
		// Each fetch makes a new client and blocks until the whole body is read.
		HttpClient httpclient = new DefaultHttpClient();
		StringBuffer buffer = new StringBuffer();
		HttpResponse response = httpclient.execute(new HttpGet(url));
		InputStream is = response.getEntity().getContent();
		byte[] buf = new byte[512];
		int len;
		while (-1 != (len = is.read(buf))) {
			buffer.append(new String(buf, 0, len));
		}
		is.close();
		return new JSONArray("[" + buffer.toString() + "]");
	}
}
