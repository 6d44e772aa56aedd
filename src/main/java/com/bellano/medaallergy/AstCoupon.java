/*
 * Fetches a coupon from a web service and fills five text views with its BIN, PCN, group, ID and
 * suffix codes. onCreate shows a progress dialog and starts a JSONArrayHttpGetAsyncTask. The
 * task's onPostExecute reads the first array element, then either fills the views or raises the
 * connection-error dialog, and finally dismisses the progress dialog. That error dialog closes
 * only through its button, which opens AstMain and finishes this screen. Analytics and the shared
 * idle timestamp follow the same onStart, onStop and onResume pattern as the other screens.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.bellano.medaallergy.util.JSONArrayHttpGetAsyncTask;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AstCoupon extends OrmLiteBaseActivity<DatabaseHelper> {

	TextView textView1, textView2, textView3, textView4, textView5, textView6,
			textView7, textView8, textView9, textView10, textView11;

	ImageView imageView1;
	/**
	 * Assigned in onCreate and dismissed later from the request callback, so it must be set before
	 * the task runs.
	 */
	ProgressDialog progressDialog;
	MyApplication backgroundApp;
	RelativeLayout rootLayout;
	MenuView menuView;
	String status = "";
	String label = "";
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; any other id goes to the
	 * superclass.
	 */
	public static final int ERROR_CONNECTION_DIALOG = Integer.MIN_VALUE;
	static {
		// Registered at class load so that getHelper() in onResume builds a DatabaseHelper.
		OpenHelperManager
				.setOpenHelperFactory(new SqliteOpenHelperFactory() {
					public OrmLiteSqliteOpenHelper getHelper(Context context) {
						return new DatabaseHelper(context);
					}
				});
	}
	private static final String LIST_URL = "https://coupons.example/api/coupon/COUPON_PROGRAM_ID";
	private static final String FLURRY_EVENT_ID = "Activating a Coupon";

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
		Calendar today = new GregorianCalendar();
		// Shared timestamp that every screen's onResume subtracts from the current time.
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
			// The login flag and inactivity text come only from user row 1.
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

		// A stored "20 min", for example, gives a limit of 1200000 ms.
		long limit = 60000 * minutes;

		long idle = currentTime - lastTime;

		// login is null if the lookup failed, and unboxing it then throws; otherwise an idle
		// logged-in user is sent to BaseActivity.
		if (login && (idle > limit)) {

			Intent i = new Intent(this, BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon);
		textView1 = (TextView) findViewById(R.id.textView1);

		menuView = (MenuView) findViewById(R.id.MenuView1);

		rootLayout = (RelativeLayout) findViewById(R.id.main);
		backgroundApp = new MyApplication();
		backgroundApp.setBackground(rootLayout);

		// Marks the footer's fifth button as the current section with its active icon and white
		// text.
		menuView.b5.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.azelastine_active, 0, 0);

		menuView.b5.setTextColor(getResources()
				.getColor(R.color.white));

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The footer's ll view is hidden on displays 480 pixels tall or less.
		if (metrics.heightPixels <= 480) {
			menuView.ll.setVisibility(View.GONE);
		}
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView11 = (TextView) findViewById(R.id.textView11);

		imageView1 = (ImageView) findViewById(R.id.ImageView1);
		// Tapping the image opens PdfViewerActivity2.
		imageView1.setOnClickListener(prescipdf);

		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, textView7,
				textView8, textView9, textView10, textView11, textView2);

		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, textView3,
				textView4, textView5, textView6);

		// Shows an indeterminate progress dialog before the request starts; the callback dismisses
		// it on every path, including after a JSONException, because the dismiss call comes after
		// the try/catch.
		progressDialog = ProgressDialog.show(AstCoupon.this, "Loading",
				"Please wait...", true);
		JSONArrayHttpGetAsyncTask jsonArrayHttpGetAsyncTask = new JSONArrayHttpGetAsyncTask() {
			@Override
			protected void onPostExecute(JSONArray result) {
				try {
					// A null result gets the same handling as a non-OK status: the
					// connection-error dialog.
					if (result != null) {
						// Only the first element is read; it carries the status string and, when
						// that status is OK, a "codes" object.
						JSONObject o = (JSONObject) result.get(0);

						status = o.getString("status");
						// Trimmed and compared case-insensitively, so a status of " ok " is
						// accepted.
						if (status.trim().equalsIgnoreCase("OK")) {
							JSONObject j = o.getJSONObject("codes");
							String id = j.getString("RxID");
							String pcn = j.getString("RxPCN");
							String bin = j.getString("RxBIN");
							String suf = j.getString("Suf");
							String gp = j.getString("RxGroup");

							// RxBIN goes to textView7, RxPCN to 8, RxGroup to 9, RxID to 10 and
							// Suf to 11; the "" prefix turns each value into text.
							textView7.setText("" + bin);
							textView8.setText("" + pcn);
							textView9.setText("" + gp);
							textView10.setText("" + id);
							textView11.setText("" + suf);

						} else {
							showDialog(ERROR_CONNECTION_DIALOG);
						}

					} else {
						showDialog(ERROR_CONNECTION_DIALOG);
					}
				} catch (JSONException e) {
					// All five codes are read before any setText, so a missing key leaves every
					// view unchanged and shows no error dialog.
					e.printStackTrace();
				}

				progressDialog.dismiss();
			}
		};
		// The request starts only after the views, the progress dialog and the callback are all
		// set up, since onPostExecute uses them.
		jsonArrayHttpGetAsyncTask.execute(LIST_URL);

	}

	OnClickListener prescipdf = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(AstCoupon.this, PdfViewerActivity2.class);
			startActivity(i);

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case ERROR_CONNECTION_DIALOG:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) blocks dismissal with the back button, so the only way out is
			// the ok button, which opens AstMain, cancels the dialog and finishes this activity.
			builder.setMessage("Not Able to Connect to Servers")
					.setCancelable(false)
					.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent i = new Intent(AstCoupon.this,
											AstMain.class);
									startActivity(i);
									dialog.cancel();
									finish();
								}
							});

			dialog = builder.create();

			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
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

		// Unlike the other items, forecast returns the superclass result after opening MainHome.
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
