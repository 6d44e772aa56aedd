/*
 * Displays the fields of user row 1 in read-only text views and reloads them on every resume, so
 * edits made in EditSettings show on return. Like the other screens, onStop records the time the
 * screen was left, and onResume compares the time away with the stored inactivity minutes, opening
 * BaseActivity for a logged-in user who stayed away too long.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Shows the stored login settings of user row 1; the edit button opens EditSettings, which comes
 * back here after a save.
 */
public class LoginSetting extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Event name logged each time the screen starts.
	 */
	private static final String FLURRY_EVENT_ID = "LoginSettingsView";

	TextView username, password, email, uselogin, question, currentlocation;
	MenuView menuView;

	static {
		// Registers the factory so that getHelper builds a DatabaseHelper for this activity.
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Calendar calendar = new GregorianCalendar();
		// The moment the screen was left; the next onResume, here or on another screen, measures
		// idle time from it.
		MyApplication.globalTime = calendar.getTimeInMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);

		menuView = (MenuView) findViewById(R.id.MenuView1);
		// Highlights the profile button of the footer menu.
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		menuView.b1.setTextColor(getResources().getColor(R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screens 480 pixels tall or less hide menuView.ll to make room.
		if (metrics.heightPixels <= 480)
			menuView.ll.setVisibility(View.GONE);

		username = (TextView) findViewById(R.id.settingusername);
		password = (TextView) findViewById(R.id.settingpassword);
		email = (TextView) findViewById(R.id.settingemail);
		uselogin = (TextView) findViewById(R.id.settingremember);
		question = (TextView) findViewById(R.id.settingque);
		currentlocation = (TextView) findViewById(R.id.settingcurrentlocation);
		// The password is shown as dots, not as text.
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());

		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		TextView tv4 = (TextView) findViewById(R.id.textView4);
		TextView tv5 = (TextView) findViewById(R.id.textView5);
		TextView tv6 = (TextView) findViewById(R.id.textView6);
		TextView tv7 = (TextView) findViewById(R.id.textView7);
		Button edit = (Button) findViewById(R.id.editsetting);

		MyApplication font = (MyApplication) getApplication();
		// Labels and the edit button get the bold face; the stored values below get the regular
		// one.
		font.changefontTV(MyApplication.FONT_ROCKB, tv1, tv2, tv3, tv4, tv5, tv6, tv7, edit);
		font.changefontTV(MyApplication.FONT_ROCK, username, password, email, uselogin, question,
				currentlocation);

		edit.setOnClickListener(editListener);
	}

	/**
	 * Runs the inactivity check, then shows the stored values; they are read here so that the
	 * screen is current again when EditSettings is left.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Calendar calendar = new GregorianCalendar();
		long now = calendar.getTimeInMillis();
		long last = MyApplication.globalTime;
		Boolean login = null;
		String inacttime = "";
		UserDataBase accountList = null;
		try {
			Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao();
			// The same row feeds both the inactivity check and the fields shown below.
			accountList = simpleDao.queryForId(1);
			login = accountList.getLogin();
			// Stored as text like "5 Minutes"; only the number is used, as minutes.
			inacttime = accountList.getInactivetime();
		}
		catch (Exception e) {
		}

		int index = inacttime.lastIndexOf(" ");
		// For "10 Minutes" the number is "10" and the limit is 600000 ms.
		long limit = Integer.parseInt(inacttime.substring(0, index)) * 60000;

		// Only a user with login turned on who has been away longer than the limit is sent to log
		// in again.
		if (login && now - last > limit) {
			Intent i = new Intent(LoginSetting.this, BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

		// The fields are filled after the check, so they are set even when the login screen is
		// being opened.
		username.setText(accountList.getUsername());
		password.setText(accountList.getPassword());
		email.setText(accountList.getEmail());
		// Use login, with the idle time after which the login screen comes back, e.g.
		// "Yes, after 5 Minutes".
		if (accountList.getLogin())
			uselogin.setText("Yes, after " + accountList.getInactivetime());
		else
			uselogin.setText("No");
		question.setText(accountList.getQuestion());
		// The stored boolean for using the current location is shown as Yes or No.
		currentlocation.setText(accountList.getCuurentlocation() ? "Yes" : "No");
	}

	View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the editor; onResume reloads the fields when the user comes back.
			startActivity(new Intent(LoginSetting.this, EditSettings.class));
		}
	};

	@Override
	public void onUserInteraction() {
		// Any touch resets the idle counter.
		InActivity.wait = 0;
	}
}
