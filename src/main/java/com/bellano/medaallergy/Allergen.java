/*
 * Shows a menu of five buttons, each opening AllergenHtml with a different bundled HTML page
 * passed in the "FILENAME" extra. Like the other screens here, it stamps MyApplication.globalTime
 * when stopped. On resume it compares the time elapsed since then with the inactivity limit stored
 * in user record 1, and sends a logged-in user to BaseActivity once that limit is passed. The
 * static block registers the DatabaseHelper factory that onResume relies on through getHelper(),
 * and analytics sessions bracket onStart and onStop.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Allergen extends OrmLiteBaseActivity<DatabaseHelper> {

	Button button1, button2, button3, button4, button5;

	MenuView menuView;
	ToggleButton toggleButton1;
	RelativeLayout rootLayout;
	MyApplication backgroundApp;
	private static final String FLURRY_EVENT_ID = "Allergen Info & Tips";
	static {
		// Runs once when the class loads, so the factory is in place before any getHelper() call
		// in onResume.
		OpenHelperManager
				.setOpenHelperFactory(new SqliteOpenHelperFactory() {
					public OrmLiteSqliteOpenHelper getHelper(Context context) {
						return new DatabaseHelper(context);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens the analytics session and logs this screen's event; onStop ends the session again.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Calendar today = new GregorianCalendar();
		// Shared static timestamp; the onResume of this screen and the other screens subtracts it
		// from the current time to measure how long the app was away.
		MyApplication.globalTime = today.getTimeInMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allergen);
		rootLayout = (RelativeLayout) findViewById(R.id.main);
		// A separate MyApplication object is created only to call setBackground on the root
		// layout, while the font calls below use the running application object from
		// getApplication().
		backgroundApp = new MyApplication();
		backgroundApp.setBackground(rootLayout);

		TextView textView1 = (TextView) findViewById(R.id.textView1);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);

		// The footer's fourth button is marked as the current section with its active icon here
		// and white text below.
		menuView = (MenuView) findViewById(R.id.footerlat);
		menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.history_active, 0, 0);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// On screens 480 pixels tall or less the footer's ll view is hidden; a 320x480 display
		// loses it, while a 480x800 display keeps it.
		if (metrics.heightPixels <= 480) {
			menuView.ll.setVisibility(View.GONE);
		}

		menuView.b4
				.setTextColor(getResources().getColor(R.color.white));

		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, button1,
				button2, button3, button4, button5, textView1);
		button1.setOnClickListener(next1);
		button2.setOnClickListener(next2);
		button3.setOnClickListener(next3);
		button4.setOnClickListener(next4);
		button5.setOnClickListener(next5);

	}

	/**
	 * The five listeners differ only in the asset page name; this one puts an android_asset
	 * address for generalallergen.html under "FILENAME", which AllergenHtml.getUrl reads back.
	 */
	OnClickListener next1 = new OnClickListener() {
		public void onClick(View v) {

			Intent i = new Intent(Allergen.this, AllergenHtml.class);
			String s = "file:///android_asset/" + "generalallergen" + ".html";
			i.putExtra("FILENAME", s);
			startActivity(i);
		}
	};

	OnClickListener next2 = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(Allergen.this, AllergenHtml.class);
			String s = "file:///android_asset/" + "indoorallergen" + ".html";
			i.putExtra("FILENAME", s);
			startActivity(i);
		}
	};

	OnClickListener next3 = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(Allergen.this, AllergenHtml.class);
			String s = "file:///android_asset/" + "outdoorallergen" + ".html";
			i.putExtra("FILENAME", s);
			startActivity(i);
		}
	};

	OnClickListener next4 = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(Allergen.this, AllergenHtml.class);
			String s = "file:///android_asset/" + "indoortips" + ".html";
			i.putExtra("FILENAME", s);
			startActivity(i);
		}
	};

	OnClickListener next5 = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(Allergen.this, AllergenHtml.class);
			String s = "file:///android_asset/" + "outdoortips" + ".html";
			i.putExtra("FILENAME", s);
			startActivity(i);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		backgroundApp = new MyApplication();
		backgroundApp.setBackground(rootLayout);
		Calendar today = new GregorianCalendar();
		long currentTime = today.getTimeInMillis();
		long lastTime = MyApplication.globalTime;
		Boolean login = null;
		UserDataBase user = null;
		String inact = "";
		Dao<UserDataBase, Integer> simpleDao;
		// Any failure here is swallowed, leaving inact empty and login null for the steps below.
		try {
			simpleDao = getHelper().getUserDataDao();
			// Only the user row with id 1 is read; the login flag and the inactivity text used
			// below both come from it.
			user = simpleDao.queryForId(1);
			user.getCuurentlocation();
			login = user.getLogin();
			inact = user.getInactivetime();

		} catch (Exception e) {

		}
		// The stored inactivity time holds the minutes before a space
		int space = inact.lastIndexOf(" ");
		String minutesText = inact.substring(0, space);
		int minutes = Integer.parseInt(minutesText);
		// Converts minutes to milliseconds; a stored "5 min" gives space 1, minutesText "5" and a
		// limit of 300000.
		long limit = 60000 * minutes;

		// Milliseconds since the last onStop of any screen that writes globalTime.
		long idle = currentTime - lastTime;

		// login stays null if the lookup above failed, and unboxing it here then throws.
		if (login && (idle > limit)) {

			// Opens BaseActivity without calling finish(), so this screen stays on the back stack
			// beneath it.
			Intent i = new Intent(this, BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public void onUserInteraction() {
		// Each touch or key event resets the shared InActivity.wait counter to zero.
		InActivity.wait = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Unlike the other items, forecast opens MainHome and then returns the superclass result
		// rather than true.
		case R.id.forecast:
			startActivity(new Intent(this, MainHome.class));
			return super.onOptionsItemSelected(item);

		case R.id.new_game:
			startActivity(new Intent(this, Today.class));
			return true;
		case R.id.history:
			startActivity(new Intent(this, History.class));
			return true;
		case R.id.Astepro:
			startActivity(new Intent(this, AstMain.class));
			return true;
		case R.id.MyProfile:
			startActivity(new Intent(this, MyProfile.class));
			return true;

		default:

			return super.onOptionsItemSelected(item);

		}

	}

}
