/*
 * Shows the stored security question and checks the typed answer against the stored one, allowing
 * a limited number of wrong tries. onCreate loads the question from the user row with id 1 and
 * displays it. Each submit re-reads the answer from the same row. A match, or running out of
 * tries, leads to the Register screen, where that row is rewritten. count is the state shared
 * across submits and lives only as long as this activity instance.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

public class Reset extends OrmLiteBaseActivity<DatabaseHelper>{
	public static final String PREFS_NAME = "MyPrefsFile";
	String storedans;
	String storedque;
	EditText answerInput;
	/**
	 * Tries left; decremented on each wrong answer and checked before the answer on every submit.
	 */
	int count = 5;
	private static final String FLURRY_EVENT_ID = "ForgotPassword";
	
	@Override
	public void onStart()
	{
		super.onStart();
		// start measuring usage time for this activity
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
		// report an event occurrence
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// stop measuring usage time for this activity
		FlurryAgent.onEndSession(this);
	}
	
	static {
        // Sets the factory when the class loads so getHelper() in onCreate builds a
        // DatabaseHelper.
        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                return new DatabaseHelper(context);
            }
        });
    }
	
	Button cancel;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset);
		
		TextView q = (TextView) this.findViewById(R.id.que);
		answerInput = (EditText) findViewById(R.id.resetans);
		Button sub = (Button) findViewById(R.id.resetsubmiit);

		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		
		TextView tv5 = (TextView) findViewById(R.id.textView5);

		cancel = (Button) findViewById(R.id.resertcancel);
		cancel.setOnClickListener(can);

		MyApplication app;
		app = (MyApplication) getApplication();
		app.changefontTV(MyApplication.FONT_ROCKB, tv5,tv1);
		app.changefontTV(MyApplication.FONT_ROCK, sub, cancel, tv2, tv3, q);

		// A failed read is swallowed and the label is set from whatever storedque holds.
		try {
			Dao<UserDataBase, Integer> userlistdao = getHelper().getUserDataDao();
			userlistdao.queryBuilder();

			UserDataBase userlist = userlistdao.queryForId(1);
			storedque = userlist.getQuestion();

		} catch (Exception e) {
		}

		q.setText(storedque);

		
		sub.setOnClickListener(submit);

	}

	View.OnClickListener can = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Simply closes this screen, returning to whatever started it.
			finish();
			
		}
		
	};

	View.OnClickListener submit = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				Dao<UserDataBase, Integer> userlistdao = getHelper().getUserDataDao();
				userlistdao.queryBuilder();
				UserDataBase userlist = userlistdao.queryForId(1);
				storedans = userlist.getAnswer();

			} catch (Exception e) {
			}
			// Checked before comparing, so after four wrong answers (5→4→3→2→1) the fifth submit
			// goes to Register with CLEAR_TOP whatever was typed.
			if (count == 1) {
				Intent act1 = new Intent(Reset.this, Register.class);
				act1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(act1);
				finish();
				return;
			}
			String typedAnswer = answerInput.getText().toString();
			// Case is ignored, so "Blue" matches "blue"; if the stored answer could not be read,
			// storedans is null and equalsIgnoreCase returns false, counting as a wrong try.
			if (typedAnswer.equalsIgnoreCase(storedans)) {
				Intent act1 = new Intent(Reset.this, Register.class);
				startActivity(act1);
				finish();
			} else {
				count--;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Reset.this);
				builder.setTitle("Password Reset");
				String msg;
				// count is 1 after the fourth wrong answer, giving "1 attempt"; earlier failures
				// read "4 attempts", "3 attempts" and "2 attempts".
				if (count <= 1)
					msg = count + " attempt";
				else
					msg = count + " attempts";
				builder.setMessage(
						"That answer is not correct. You have " + msg + " remaining before data stored in this application will be erased.")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();

			}

		}

	};
}
