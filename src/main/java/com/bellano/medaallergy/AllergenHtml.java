/*
 * Displays one HTML page whose address arrives in the "FILENAME" extra and reaches the
 * DetailHtmlActivity parent through getUrl. An optional "Check" extra puts a sunny background on
 * the layout, and the web view is made transparent in both cases. onStop stamps
 * MyApplication.globalTime, and onResume runs the same inactivity check as Allergen, sending an
 * idle logged-in user to BaseActivity.
 */
package com.bellano.medaallergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AllergenHtml extends DetailHtmlActivity {
	RelativeLayout rootLayout;
	MyApplication backgroundApp;
	View targetView;
	Boolean checked;
	WebView webView;
	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent in = getIntent();
		// rootLayout here and targetView below look up the same mainLayouthtml view.
		rootLayout = (RelativeLayout) findViewById(R.id.mainLayouthtml);
		backgroundApp = new MyApplication();
		backgroundApp.setBackground(rootLayout);
		// Defaults to false when the caller sends no "Check" extra, as Allergen's listeners do.
		checked = in.getBooleanExtra("Check", false);

		targetView = findViewById(R.id.mainLayouthtml);
		webView = (WebView) findViewById(R.id.webview);
		if (checked) {

			targetView.setBackgroundResource(R.drawable.bkg_sunny);
			// Color 0 is fully transparent, so the layout background shows through behind the
			// page.
			webView.setBackgroundColor(0);
		} else {
			webView.setBackgroundColor(0);
		}
	}

	@Override
	public String getUrl() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Reads the extra from the intent on every call and also keeps it in fileName.
		fileName = extras.getString("FILENAME");
		return fileName;
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Calendar today = new GregorianCalendar();
		// The same shared timestamp that the resume checks of every screen read.
		MyApplication.globalTime = today.getTimeInMillis();
	}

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
		try {
			simpleDao = getHelper().getUserDataDao();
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
		// A stored "10 min", for example, yields minutes 10 and a limit of 600000 ms.
		long limit = 60000 * minutes;

		long idle = currentTime - lastTime;

		// Throws if the lookup failed, since login is then null; otherwise a logged-in user idle
		// past the limit goes to BaseActivity.
		if (login && (idle > limit)) {

			Intent i = new Intent(this, BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public void onUserInteraction() {
		// Any user input resets the shared InActivity.wait counter.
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
