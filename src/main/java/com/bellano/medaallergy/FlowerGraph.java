/*
 * Builds a month-by-month allergy chart from the daily log database and passes it to a page loaded
 * in a WebView. onCreate runs raw SQL that groups log rows by the month part of their date: it
 * counts all rows, counts Severe or Moderate rows, and finds the top three triggers among those
 * rows. It turns the severe-to-total ratio into a whole percentage and shows the one or two
 * highest-percentage months in tv3. The results are joined into a JavaScript object literal held
 * in chartJson, which the page pulls by calling clickOnAndroid on the object registered as
 * "updatedwheel". onStop stamps MyApplication.globalTime, and onResume compares it with the user's
 * inactivity setting to decide whether to start BaseActivity.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogTriggers;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class FlowerGraph extends OrmLiteBaseActivity<DatabaseHelper> {

	private static final String FLURRY_EVENT_ID = "Season Graph";

	/**
	 * Two-digit month keys ("01" to "12") from the first query, in its row order; late in onCreate
	 * they are overwritten in place with three-letter names for the chart.
	 */
	String[] monthnames;

	WebView wv;
	TextView tv1, tv2, tv3;
	/**
	 * Per-month total and Severe/Moderate counts as text, split from totalCounts and severeCounts;
	 * index j in both arrays refers to the same month as monthnames[j].
	 */
	String[] totallog, severelog;

	static {
		// Initialize the DB helper class before we start using it.
		OpenHelperManager
				.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
					// Set in a static block so the factory is in place before OrmLiteBaseActivity
					// asks for its helper; getHelper() then yields a DatabaseHelper for this
					// context.
					public OrmLiteSqliteOpenHelper getHelper(Context context) {
						return new DatabaseHelper(context);
					}
				});
	}

	/**
	 * Runs each time the screen becomes visible, so the "Season Graph" event is logged once per
	 * start rather than once per creation.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	/**
	 * The time stored in MyApplication.globalTime is what onResume, here and in the other screens,
	 * measures the time away against.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Calendar calendar = new GregorianCalendar();
		MyApplication.globalTime = calendar.getTimeInMillis();
	}

	// Logs JavaScript alerts instead of showing a dialog.
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Alert text goes to logcat under the tag FLOWER; confirm() lets the page's alert call
			// return, and returning true tells the WebView that no dialog is needed.
			Log.d("FLOWER", message);
			result.confirm();
			return true;
		}
	}

	/**
	 * Filled once in onCreate before the page is loaded and read later by clickOnAndroid; it must
	 * start empty because onCreate appends to it.
	 */
	String chartJson = "";
	/**
	 * Created with the activity on the UI thread, so runnables posted to it run on that thread.
	 */
	private Handler mHandler = new Handler();
	GenericRawResults<Object[]> rawResults = null;
	GenericRawResults<Object[]> rawResults1 = null;
	GenericRawResults<Object[]> rawResultsMonthname = null;

	/**
	 * Comma-terminated lists built from query rows, e.g. monthKeys "03,04," with totalCounts
	 * "8,5," and severeCounts "3,0,".
	 */
	String monthKeys, totalCounts, severeCounts;

	// Renders text as a single-quoted JavaScript string literal.
	private static String jsQuote(String value) {
		// Room for the text plus the two enclosing quotes; escapes only make the buffer grow.
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Backslash and single quote are escaped so the text cannot close the literal early;
			// e.g. it's becomes 'it\'s'.
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c < 0x20 || c == '"' || c == '<' || c == '>'
					|| c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	final class DemoJavaScriptInterface {
		/**
		 * This is not called on the UI thread. Post a runnable to invoke
		 * loadUrl on the UI thread.
		 */

		public void clickOnAndroid() {
			// The page calls this through the name "updatedwheel", and the runnable passes
			// chartJson as the argument of the page's setup function, so chartJson must be
			// complete before the page loads, as onCreate arranges.
			mHandler.post(new Runnable() {
				public void run() {
					wv.loadUrl("javascript:setup(" + chartJson + ")");
				}
			});
		}

	}

	/**
	 * Reads the login flag and the timeout from user record 1, then compares the current time with
	 * the time of the last onStop.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Calendar calendar = new GregorianCalendar();
		long now = calendar.getTimeInMillis();
		long last = MyApplication.globalTime;
		long limit;
		String cuurentlocation = "", inacttime = "";
		Boolean login = null;
		try {
			Dao<UserDataBase, Integer> userDataDao = getHelper()
					.getUserDataDao();
			UserDataBase accountList = userDataDao.queryForId(1);
			cuurentlocation = String.valueOf(accountList.getCuurentlocation());
			login = accountList.getLogin();
			inacttime = accountList.getInactivetime();
		} catch (Exception e) {
		}
		// The setting is stored as text with a trailing word after the last space, e.g. "15 mins"
		// becomes "15".
		int space = inacttime.lastIndexOf(" ");
		inacttime = inacttime.substring(0, space);

		// Converts minutes to milliseconds: 15 gives 15 * 60 * 1000 = 900000.
		limit = Integer.parseInt(inacttime) * 60 * 1000;

		// Only a logged-in user whose time away exceeds the limit is sent to BaseActivity, with
		// NEW_TASK set on the intent.
		if (login == true) {
			if ((now - last) > limit) {

				Intent i = new Intent(this, BaseActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flower);

		// Maps the two-digit months that strftime('%m') returns to full names for tv3.
		HashMap<String, String> monthName = new HashMap<String, String>();
		monthName.put("01", "January");
		monthName.put("02", "February");
		monthName.put("03", "March");
		monthName.put("04", "April");
		monthName.put("05", "May");
		monthName.put("06", "June");
		monthName.put("07", "July");
		monthName.put("08", "August");
		monthName.put("09", "September");
		monthName.put("10", "October");
		monthName.put("11", "November");
		monthName.put("12", "December");

		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		((MyApplication) getApplication()).changefontTV(
				MyApplication.FONT_ROCKB, tv1, tv2, tv3);

		wv = (WebView) findViewById(R.id.webView1);
		Dao<LogTriggers, Integer> logtriggerDao = null;
		try {
			logtriggerDao = getHelper().getLogTriggerDataDao();
			getHelper().getLogLocationDataDao();
			Dao<Dailylogdatabase, Integer> dailyLogDao = getHelper()
					.getDailyLogDataDao();

			// Counts rows with a non-null severity in each month; grouping uses only the month, so
			// the same month in different years is merged.
			rawResults = dailyLogDao
					.queryRaw(
							"select strftime('%m',dailylogdatabase.date),count(severity) As Number  from  dailylogdatabase   Group By strftime('%m',dailylogdatabase.date)",
							new DataType[] { DataType.STRING, DataType.STRING });

			List<Object[]> rs = rawResults.getResults();

			monthKeys = "";
			totalCounts = "";
			severeCounts = "";
			for (Object[] resultArray : rs) {
				monthKeys += resultArray[0].toString().concat(",");
				totalCounts += resultArray[1].toString().concat(",");
			}

			// True when at least one month row came back; with none, every later query is skipped
			// and severeCounts stays empty.
			if (monthKeys.length() > 1) {
				// Gets the two months with the most Severe or Moderate rows, highest first; once
				// totals exist, the percentage ranking below replaces this text in tv3.
				rawResultsMonthname = dailyLogDao
						.queryRaw(
								"select strftime('%m',dailylogdatabase.date),count(*) As Number  from  dailylogdatabase Where (Severity='Severe' OR Severity='Moderate')  Group By strftime('%m',dailylogdatabase.date) Order By Number  DESC LIMIT 2",
								new DataType[] {
										DataType.STRING, DataType.INTEGER });

				List<Object[]> rsMonth = rawResultsMonthname.getResults();
				String mon = "";

				for (Object[] resultArray : rsMonth) {

					// Two rows give e.g. "April and May and ".
					mon += monthName.get(resultArray[0].toString()).concat(
							" and ");
				}

				// With no Severe or Moderate month, the label and its caption are hidden.
				if (mon.length() > 1) {
					// drop the trailing "and "
					mon = mon.substring(0, mon.length() - 4);
					tv3.setText(mon);
				} else {
					tv3.setText("N/A");
					tv3.setVisibility(View.GONE);
					tv2.setVisibility(View.GONE);
				}

				// split drops the trailing empty piece, so "03,04," gives two keys.
				monthnames = monthKeys.split(",");
				for (int i = 0; i < monthnames.length; i++) {

					// COUNT without GROUP BY returns exactly one row even when nothing matches, so
					// each month adds one value and severeCounts stays aligned with totalCounts.
					rawResults1 = dailyLogDao
							.queryRaw(
									"select count(severity)  from  dailylogdatabase      Where (strftime('%m',date)='"
											+ monthnames[i]
											+ "' AND (Severity='Severe' OR Severity='Moderate')) ",
									new DataType[] { DataType.INTEGER,
											DataType.STRING });

					List<Object[]> rs1 = rawResults1.getResults();
					String severeCount = "";

					for (Object[] resultArray : rs1) {
						severeCount += resultArray[0].toString().concat(",");
					}
					severeCounts += severeCount;

				}

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An empty string splits into one empty element, so both arrays have length 1 when nothing
		// was logged; the totalCounts check below keeps that element from being parsed.
		totallog = totalCounts.split(",");
		severelog = severeCounts.split(",");

		int[] chances = new int[totallog.length];
		int[] chancessort = new int[totallog.length];

		if (totalCounts.length() > 0) {
			for (int j = 0; j < totallog.length; j++) {
				// E.g. 3 severe out of 8 total gives 37.5, truncated to 37; chances keeps month
				// order while chancessort becomes a sorted copy.
				float severe = Float.parseFloat(severelog[j]);
				float total = Float.parseFloat(totallog[j]);

				float percent = (severe / total) * 100;
				chances[j] = (int) percent;
				chancessort[j] = (int) percent;

			}

			Arrays.sort(chancessort);

			String firstm = "";
			String secondm = "";
			
			
			// With only one month, that month is the highest.
			if (chancessort.length == 1)
            { int highestValue = chancessort[0];
            
               for ( int i = 0; i < chances.length; i++)
               {
                       if ( chances[i] == highestValue)
                       {
                        	tv3.setText(monthName.get(monthnames[i]) + "");
                        break;
                       }
               }     }
            
            else if (chancessort.length >= 2) {   
                     // The last two entries of the ascending copy are the two highest percentages.
                     int high = chancessort[chancessort.length -1];
                     int secondhigh = chancessort[chancessort.length -2];
            
                     for ( int i = 0; i < chances.length; i++)
                 {
                         if ( chances[i] == high)
                         {
                        	 firstm=monthName.get(monthnames[i]);
                         break;
                        }
                 }     
                 // Takes the first month at the second value whose name differs from the first;
                 // e.g. chances {40, 20, 40} gives high and secondhigh of 40, so months 0 and 2
                 // are chosen.
                 for ( int i = 0; i < chances.length; i++)
                 {
                         if ( (chances[i] == secondhigh) && !(firstm.equalsIgnoreCase(monthName.get(monthnames[i]))))
                         {
                        	 secondm=monthName.get(monthnames[i]);
                         break;
                        }
                 }        
                 
                  tv3.setText(firstm+" and "+secondm);
            }

			// Three-letter names used as the chart's keys.
			HashMap<String, String> month = new HashMap<String, String>();
			month.put("01", "Jan");
			month.put("02", "Feb");
			month.put("03", "Mar");
			month.put("04", "Apr");
			month.put("05", "May");
			month.put("06", "Jun");
			month.put("07", "Jul");
			month.put("08", "Aug");
			month.put("09", "Sep");
			month.put("10", "Oct");
			month.put("11", "Nov");
			month.put("12", "Dec");

			String[] allergens = new String[monthnames.length];
			try {
				String triggerList = "";

				for (int s = 0; s < monthnames.length; s++) {

					// For each month, joins log rows to their triggers and keeps the three most
					// frequent triggers among Severe or Moderate rows.
					rawResults = logtriggerDao
							.queryRaw(
									"select logtriggers.trigger ,count(*) AS Number from dailylogdatabase JOIN logtriggers ON logtriggers.dailylog_id=dailylogdatabase.id Where (strftime('%m',date)='"
											+ monthnames[s]
											+ "'"
											+ "  AND (Severity='Severe' OR Severity='Moderate'))  Group By trigger Order By Number  DESC LIMIT 3",
									new DataType[] { DataType.STRING,
											DataType.INTEGER });

					List<Object[]> rs2 = rawResults.getResults();
					triggerList = "";
					if (!rs2.isEmpty()) {

						for (Object[] resultArray : rs2) {

							// Each trigger is quoted for JavaScript, e.g. Pollen and Dust give
							// 'Pollen','Dust', before the last comma is cut.
							triggerList += jsQuote(resultArray[0].toString()).concat(",");
						}

					}

					if (triggerList.length() > 1) {
						allergens[s] = triggerList.substring(0, triggerList.length() - 1);
					} else {
						// Already quoted, so it fits into the array literal the same way real
						// triggers do.
						allergens[s] = "'None Entered'";
					}

				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

			// Runs after all queries, because they needed the two-digit keys.
			for (int k = 0; k < monthnames.length; k++) {
				monthnames[k] = month.get(monthnames[k]);
			}

			// One entry per month, e.g. "Apr" : { percentChance: 37, numberOfRecords:8 ,
			// allergens: ['Pollen'] } ,; the keys inside are unquoted and the strings
			// single-quoted, so this is a JavaScript object literal rather than strict JSON.
			for (int i = 0; i < monthnames.length; i++) {
				chartJson += "\"" + monthnames[i]
						+ "\" : { percentChance: " + chances[i]
						+ ", numberOfRecords:" + totallog[i] + " , allergens: "
						+ "[" + allergens[i] + "]" + " } ,";

			}
			// Cuts the final comma and wraps the entries in braces.
			chartJson = "{" + chartJson.substring(0, chartJson.length() - 1)
					+ "}";

		} else {
			// When nothing was logged, the captions are hidden and every month gets a zero chance
			// with a record count of 1.
			tv3.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			chartJson = "{\"Jan\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Feb\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Mar\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Apr\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"May\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Jun\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Jul\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Aug\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Sep\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Oct\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Nov\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }, \"Dec\" : { percentChance: 0, numberOfRecords:1, allergens: ['None Entered'] }}";

		}
		
		WebSettings webSettings = wv.getSettings();
		// JavaScript must be on for wheel.html and for the javascript: call made in
		// clickOnAndroid.
		webSettings.setJavaScriptEnabled(true); // enable javascript
		wv.getSettings().setBuiltInZoomControls(true); // allow pinch to zoom/un-zoom
		// Registered before loadUrl so the page can find updatedwheel when it runs.
		wv.addJavascriptInterface(new DemoJavaScriptInterface(), "updatedwheel");
		wv.loadUrl("file:///android_asset/wheel.html"); // load JS
		wv.setBackgroundColor(0x00000000); // set background to transparent

	}

}
