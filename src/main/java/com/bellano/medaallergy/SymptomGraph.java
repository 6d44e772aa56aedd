/*
 * Shows the five triggers most often attached to Severe or Moderate daily log entries, each as a
 * percentage of all such entries, with a coloured bar background chosen by percentage band.
 * onCreate runs two raw SQL queries through ORMLite DAOs. It collects names and counts into
 * comma-separated strings, then splits them back into arrays and turns each count into a rounded
 * percentage. It fills up to five name/percentage label pairs and hides the rest. onStop stores
 * the leave time in MyApplication.globalTime, and onResume compares the time away with the user's
 * inactivity limit to start BaseActivity for a logged-in user. Flurry sessions are opened in
 * onStart and closed in onStop.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SymptomGraph extends OrmLiteBaseActivity<DatabaseHelper>
{
	/**
	 * tv12 is a heading that gets totalCount appended; each sv/ch pair holds the trigger name and
	 * percentage for ranks one to five.
	 */
	TextView tv1, tv12;
	TextView sv1, ch1;
	TextView sv2, ch2;
	TextView sv3, ch3;
	TextView sv4, ch4;
	TextView sv5, ch5;

	private static final String FLURRY_EVENT_ID = "SymptomGraphs";
	/**
	 * Comma-terminated lists built in onCreate, e.g. "Dust,Pollen," and "6,3,"; totalCount holds
	 * the severe/moderate entry count as text.
	 */
	String symptomNames;
	String symptomCounts;
	String totalCount;
	static
	{
		// register the factory that creates our DatabaseHelper with ORMLite
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context)
			{
				return new DatabaseHelper(context);
			}
		});

	}

	String symptomname[];
	String chance[];

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Log a single event in the session
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		// The leave time recorded here is what onResume measures the inactivity gap against.
		Calendar calendar = new GregorianCalendar();
		MyApplication.globalTime = calendar.getTimeInMillis();
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		Calendar cal = new GregorianCalendar();
		long now = cal.getTimeInMillis();
		long last = MyApplication.globalTime;
		Boolean log = null;
		String inacttime = "";
		try
		{
			Dao<UserDataBase, Integer> userDao;
			userDao = getHelper().getUserDataDao();
			UserDataBase userdetobj = userDao.queryForId(1);
			userdetobj.getCuurentlocation();
			log = userdetobj.getLogin();
			inacttime = userdetobj.getInactivetime();

		}
		catch (Exception e)
		{

		}
		long limit = 0l;
		int space;
		// The text before the last space is parsed as a whole number of minutes, e.g. "15 minutes"
		// gives 15 * 60000 = 900000 ms.
		space = inacttime.lastIndexOf(" ");
		limit = Integer.parseInt(inacttime.substring(0, space)) * 60000;
		if(log)
		{
			// Time away longer than the limit opens BaseActivity; NEW_TASK lets it start as the
			// root of a new task.
			if (now - last > limit)
			{
				Intent i = new Intent(this, BaseActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.graph2);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv12 = (TextView) findViewById(R.id.textView12);
		sv1 = (TextView) findViewById(R.id.textView2);
		ch1 = (TextView) findViewById(R.id.textView3);
		sv2 = (TextView) findViewById(R.id.textView4);
		ch2 = (TextView) findViewById(R.id.textView5);
		sv3 = (TextView) findViewById(R.id.textView6);
		ch3 = (TextView) findViewById(R.id.textView7);
		sv4 = (TextView) findViewById(R.id.textView8);
		ch4 = (TextView) findViewById(R.id.textView9);
		sv5 = (TextView) findViewById(R.id.textView10);
		ch5 = (TextView) findViewById(R.id.textView11);

		symptomNames = "";
		symptomCounts = "";
		totalCount = "";
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, tv12, tv1, sv1, ch1, sv2, ch2, sv3,
				ch3, sv4, ch4, sv5, ch5);
		try
		{
			getHelper().getLogLocationDataDao();
			// The trigger query joins each trigger row to its daily log through dailylog_id, then
			// groups and sorts by count to return up to five (trigger, count) rows.
			final Dao<LogTriggers, Integer> triggerDao = getHelper().getLogTriggerDataDao();
			final Dao<Dailylogdatabase, Integer> dailylogDao = getHelper().getDailyLogDataDao();

			// top five triggers of severe or moderate log entries
			GenericRawResults<Object[]> rawResults = triggerDao
					.queryRaw(
							"select trigger,count(*) AS Number "
									+ " from  logtriggers "
									+ "LEFT JOIN dailylogdatabase ON logtriggers.dailylog_id=dailylogdatabase.id "
									+ " Where (Severity='Severe' OR Severity='Moderate')"
									+ "Group By trigger Order By Number DESC LIMIT 5", new DataType[] { DataType.STRING,
									DataType.INTEGER });

			// The denominator counts each severe or moderate log once, while the trigger query
			// counts once per trigger row, so the shown percentages can add up to more than 100.
			GenericRawResults<Object[]> rawResults1 = dailylogDao
					.queryRaw(
							"select count(*) from Dailylogdatabase "+
									" Where (Severity='Severe' OR Severity='Moderate')",
									new DataType[] { DataType.INTEGER });
			// page through the results
			List<Object[]> results = rawResults.getResults();
			List<Object[]> results1 = rawResults1.getResults();
			// Each value gets a trailing comma; split() later drops the empty trailing piece, so
			// "Dust,Pollen," yields two names.
			for (Object[] resultArray : results)
			{
				symptomNames = symptomNames + resultArray[0].toString().concat(",");
				symptomCounts = symptomCounts + resultArray[1].toString().concat(",");

			}
			for (Object[] resultArray1 : results1)
			{
				totalCount = totalCount + resultArray1[0].toString();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		// With no trigger rows, the dialog just closes itself and the else branch below hides
		// every label.
		if (symptomNames.length() == 0 || symptomCounts.length() == 0 || symptomNames.trim().equals("")
				|| symptomCounts.trim().equals(""))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No data is available. Please create a symptom log entry.").setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();

						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		if (symptomCounts.length() > 0)
		{
			symptomname = symptomNames.split(",");
			chance = symptomCounts.split(",");
			for (int i = 0; i < chance.length; i++)
			{
				// Each count becomes a share of the total, e.g. 3 of 8 gives 37.5, which rounds to
				// 38.
				float p = Float.parseFloat(totalCount);
				float k = (Float.parseFloat(chance[i]) / p) * 100;

				chance[i] = Integer.toString(Math.round(k));
			}
			// The number of names picks how many pairs are filled; the four-name case uses GONE,
			// which frees the fifth row's space, while shorter cases use INVISIBLE, which keeps
			// it.
			if (symptomname.length == 5)
			{
				sv1.setText("" + symptomname[0]);
				sv2.setText("" + symptomname[1]);
				sv3.setText("" + symptomname[2]);
				sv4.setText("" + symptomname[3]);
				sv5.setText("" + symptomname[4]);
				ch1.setText(chance[0] + "%");
				ch2.setText(chance[1] + "%");
				ch3.setText(chance[2] + "%");
				ch4.setText(chance[3] + "%");
				ch5.setText(chance[4] + "%");
				setBack(ch1);
				setBack(ch2);
				setBack(ch3);
				setBack(ch4);
				setBack(ch5);
			}
			else if (symptomname.length == 4)
			{
				sv1.setText("" + symptomname[0]);
				sv2.setText("" + symptomname[1]);
				sv3.setText("" + symptomname[2]);
				sv4.setText("" + symptomname[3]);
				sv5.setVisibility(View.GONE);
				ch1.setText(chance[0] + "%");
				ch2.setText(chance[1] + "%");
				ch3.setText(chance[2] + "%");
				ch4.setText(chance[3] + "%");
				ch5.setVisibility(View.GONE);
				setBack(ch1);
				setBack(ch2);
				setBack(ch3);
				setBack(ch4);

			}
			else if (symptomname.length == 3)
			{
				sv1.setText("" + symptomname[0]);
				sv2.setText("" + symptomname[1]);
				sv3.setText("" + symptomname[2]);
				sv4.setVisibility(View.INVISIBLE);
				sv5.setVisibility(View.INVISIBLE);
				ch1.setText(chance[0] + "%");
				ch2.setText(chance[1] + "%");
				ch3.setText(chance[2] + "%");
				ch4.setVisibility(View.INVISIBLE);
				ch5.setVisibility(View.INVISIBLE);
				setBack(ch1);
				setBack(ch2);
				setBack(ch3);

			}
			else if (symptomname.length == 2)
			{
				sv1.setText("" + symptomname[0]);
				sv2.setText("" + symptomname[1]);
				sv3.setVisibility(View.INVISIBLE);
				sv4.setVisibility(View.INVISIBLE);
				sv5.setVisibility(View.INVISIBLE);
				ch1.setText(chance[0] + "%");
				ch2.setText(chance[1] + "%");
				ch3.setVisibility(View.INVISIBLE);
				ch4.setVisibility(View.INVISIBLE);
				ch5.setVisibility(View.INVISIBLE);
				setBack(ch1);
				setBack(ch2);

			}
			else if (symptomname.length == 1)
			{
				sv1.setText("" + symptomname[0]);
				sv2.setVisibility(View.INVISIBLE);
				sv3.setVisibility(View.INVISIBLE);
				sv4.setVisibility(View.INVISIBLE);
				sv5.setVisibility(View.INVISIBLE);
				ch1.setText(chance[0] + "%");
				ch2.setVisibility(View.INVISIBLE);
				ch3.setVisibility(View.INVISIBLE);
				ch4.setVisibility(View.INVISIBLE);
				ch5.setVisibility(View.INVISIBLE);
				setBack(ch1);

			}

		}
		else
		{
			sv1.setVisibility(View.INVISIBLE);
			sv2.setVisibility(View.INVISIBLE);
			sv3.setVisibility(View.INVISIBLE);
			sv4.setVisibility(View.INVISIBLE);
			sv5.setVisibility(View.INVISIBLE);
			ch1.setVisibility(View.INVISIBLE);
			ch2.setVisibility(View.INVISIBLE);
			ch3.setVisibility(View.INVISIBLE);
			ch4.setVisibility(View.INVISIBLE);
			ch5.setVisibility(View.INVISIBLE);
		}

		// Appends the total to whatever text the layout already gave the heading.
		String h = (String) tv12.getText();
		tv12.setText(h + totalCount);

	}

	/**
	 * Strips the trailing "%" and maps the number to one of five bars in 20-point bands, e.g.
	 * "38%" gives bar2; 0 or anything above 100 leaves the background unchanged.
	 */
	public void setBack(TextView tv)
	{
		final String s = (String) tv.getText();
		final Integer percent = Integer.parseInt(s.substring(0, s.length() - 1));
		if (percent > 0 && percent <= 20)
		{
			tv.setBackgroundResource(R.drawable.meda_droid_history_graphs_alergens_bar1);
		}
		else if (percent > 20 && percent <= 40)
		{
			tv.setBackgroundResource(R.drawable.meda_droid_history_graphs_alergens_bar2);
		}
		else if (percent > 40 && percent <= 60)
		{
			tv.setBackgroundResource(R.drawable.meda_droid_history_graphs_alergens_bar3);
		}
		else if (percent > 60 && percent <= 80)
		{
			tv.setBackgroundResource(R.drawable.meda_droid_history_graphs_alergens_bar4);
		}
		else if (percent > 80 && percent <= 100)
		{
			tv.setBackgroundResource(R.drawable.meda_droid_history_graphs_alergens_bar5);
		}
	}
}
