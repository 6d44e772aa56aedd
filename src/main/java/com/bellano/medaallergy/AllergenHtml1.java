/*
 * Shows a single HTML page for the DetailHtmlActivity1 parent, whose address getUrl returns from
 * the "FILENAME" extra. Unlike AllergenHtml, it sets no background and opens no analytics session.
 * It only records the shared idle timestamp in onStop and runs the same inactivity check in
 * onResume, which sends an idle logged-in user to BaseActivity.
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
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AllergenHtml1 extends DetailHtmlActivity1 {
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

		checked = in.getBooleanExtra("Check", false);

		targetView = findViewById(R.id.mainLayouthtml);
	}

	@Override
	public String getUrl() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The caller must put the page address under "FILENAME"; the value is kept in fileName as
		// well as returned.
		fileName = extras.getString("FILENAME");
		return fileName;
	}

	@Override
	public void onStop() {
		super.onStop();
		Calendar today = new GregorianCalendar();
		// Recorded at every stop so that the next onResume of any screen can measure the time
		// away.
		MyApplication.globalTime = today.getTimeInMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		Calendar today = new GregorianCalendar();
		long currentTime = today.getTimeInMillis();
		long lastTime = MyApplication.globalTime;
		Boolean login = null;
		UserDataBase user = null;
		String inact = "";
		Dao<UserDataBase, Integer> simpleDao;
		try {
			simpleDao = getHelper().getUserDataDao();
			// Only user row 1 supplies the login flag and the inactivity text.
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
		// A stored "30 min" gives a limit of 1800000 ms.
		long limit = 60000 * minutes;

		long idle = currentTime - lastTime;

		// A null login after a failed lookup makes this unboxing throw.
		if (login && (idle > limit)) {

			Intent i = new Intent(this, BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public void onUserInteraction() {
		// Any touch or key event resets the shared InActivity.wait counter to zero.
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
