/*
 * Collects a user name, a password with its confirmation, a security question chosen from a
 * spinner and its answer, then writes them into the user row with id 1 through the ORMLite DAO.
 * onCreate wires the views, fonts and listeners and seeds que with the spinner's first entry. The
 * save listener checks the fields in a fixed order and shows the first failure in a modal dialog.
 * After a successful update it routes to one of three screens, chosen by two flags read from that
 * same row. Cancel opens the user agreement screen.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class Register extends OrmLiteBaseActivity<DatabaseHelper> {

	EditText name;
	EditText pass;
	EditText confpass;
	CheckBox remember;
	EditText answ;
	public static final String PREFS_NAME = "MyPrefsFile";
	TextView valid;
	String userName;
	String que;
	String values;
	String ans;
	String password;
	String e;
	String confirmPassword;
	boolean rem = false;
	boolean reg = false;
	/**
	 * cloc and dia are read from the user row during save and choose the next screen; both are
	 * false until a save succeeds.
	 */
	boolean cloc = false;
	boolean dia = false;
	
	private static final String EMAIL_FIELD = "^[\\w\\-]+(\\.[\\w\\-]+)*@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}$";
	private static final String FLURRY_EVENT_ID = "RegisterPage";
	
	static {
		// Registered in a static block so the factory is set when the class loads, before the save
		// listener calls getHelper().
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}
	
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
	private boolean checkString(String arg) {
		 return arg.matches(EMAIL_FIELD);
	 }
	
	private void getinfo() {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		String storedname = settings.getString("UserName", "");
		settings.getString("Password", "");
		showToast(storedname + "");
	}

	private void saveinfo() {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("UserName", "" + userName);
		editor.putString("Password", "" + password);
		editor.putString("SecurityQuest", "" + que);
		editor.putString("SecurityAnsw", "" + ans);
		editor.putString("Rememberme", "" + rem);
		editor.putBoolean("Register", reg);
		editor.commit();

	}

	void showToast(CharSequence msg) {
	}

	/**
	 * Starts UserAgreement without finish(), so this screen stays on the back stack beneath it.
	 */
	View.OnClickListener cancel1 = new View.OnClickListener() {
		public void onClick(View v) {
			Intent act1 = new Intent(Register.this, UserAgreement.class);
			startActivity(act1);
		}

	};

	// Stores the values
	View.OnClickListener save1 = new View.OnClickListener() {
		// Reads all four text fields afresh on each tap; que is not read here but kept current by
		// the spinner listener.
		public void onClick(View v) {
			userName = name.getText().toString();
			password = pass.getText().toString();
			confirmPassword = confpass.getText().toString();
			ans = answ.getText().toString();

			// Checks run in order: any empty field, then a mismatched confirmation (compared
			// case-sensitively), then the two lengths; only the first failure is shown.
			if (password.equalsIgnoreCase("") || userName.equalsIgnoreCase("")  
					|| confirmPassword.equalsIgnoreCase("") || ans.equalsIgnoreCase("")) {
				showDialog("Please fill in all the fields.");
			} else {
				if (!password.equals(confirmPassword)) {
					
					showDialog("Both password entries must match.");
					} 
				else {
					// <= 4 means at least five characters are needed: "abcd" is rejected, "abcde"
					// passes. The same bound applies to the password.
					if (userName.length() <= 4)
					{
						showDialog("User name must be more than 4 characters.");
					} 
					else if (password.length() <= 4)
					{
						showDialog("Password must be more than 4 characters.");					} 
					else {
							
							
							try {
								Dao<UserDataBase, Integer> userlistdao = getHelper()
										.getUserDataDao();

								// Updates the existing row with id 1 in place rather than
								// inserting, so earlier credentials are overwritten.
								UserDataBase userlist = userlistdao.queryForId(1);
								userlist.setUsername(userName);
								userlist.setPassword(password);
								userlist.setQuestion(que);
								userlist.setAnswer(ans);
								rem = remember.isChecked();
								
								userlist.setRememberme(rem);
								userlist.setIsRegistered(true);

								// Both flags come from the row as it was stored before this save,
								// since this update only changes the other fields.
								cloc = userlist.getCuurentlocation();
								dia = userlist.getLocationdialog();
								userlistdao.update(userlist);

							} catch (SQLException e) {
								// Only SQLException is caught; the return skips all navigation,
								// leaving the user on this screen to retry.
								showDialog("Not Able to Update the Database.Please try after some time");
								e.printStackTrace();
								return;
							}
							// dia takes precedence over cloc: dia true opens Home and keeps this
							// activity; otherwise MainHome (cloc true) or Location1 is started
							// with FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
							if(dia){
							Intent act1 = new Intent(Register.this, Home.class);
							startActivity(act1);
							}
							else if(cloc){
								Intent act1 = new Intent(Register.this,
										MainHome.class);
								act1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(act1);
								finish();
							}
							else{
								Intent act1 = new Intent(Register.this,
										Location1.class);
								act1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(act1);
								finish();
							}

						}
					}
				

			}
		}

	};

	/**
	 * Not cancelable by back or outside touch, so the Okay button is the only way to dismiss it;
	 * every validation message goes through here.
	 */
	protected void showDialog(String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string)
				.setCancelable(false)
				.setPositiveButton("Okay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		name = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);
		valid = (TextView) findViewById(R.id.passvalidation);
		confpass = (EditText) findViewById(R.id.confirmpassword);

		
		remember = (CheckBox) findViewById(R.id.rememberme);
		
		Spinner question = (Spinner) findViewById(R.id.spinner1);

		
		answ = (EditText) findViewById(R.id.answer);
		Button save = (Button) findViewById(R.id.buttonsave);
		save.setOnClickListener(save1);
		Button cancel = (Button) findViewById(R.id.buttoncancel);
		cancel.setOnClickListener(cancel1);

		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		TextView tv4 = (TextView) findViewById(R.id.textView4);
		TextView tv6 = (TextView) findViewById(R.id.textView6);
		TextView tv5 = (TextView) findViewById(R.id.textView5);
		TextView tv7 = (TextView) findViewById(R.id.textView7);
		TextView tv8 = (TextView) findViewById(R.id.textView8);
		TextView tv9 = (TextView) findViewById(R.id.textView9);

		MyApplication app;
		app = (MyApplication) getApplication();
		// Bold typeface for tv9 and tv1, regular for the other labels and both buttons.
		app.changefontTV(MyApplication.FONT_ROCKB, tv9,tv1);
		app.changefontTV(MyApplication.FONT_ROCK, tv2, tv3, tv4, tv7,   tv5,tv6
		 ,tv8, save, cancel);

		/*
		 * This creates the array values for the dropdown for the security
		 * questions
		 */
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.questions, R.layout.textview2);
		adapter.setDropDownViewResource(R.layout.textview);
		question.setAdapter(adapter);
		
		
		// Seeds que with the first question so a save works even if the user never touches the
		// spinner; the listener then replaces it on every selection.
		que = question.getItemAtPosition(0).toString();
		question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				que = parent.getItemAtPosition(position).toString();
			

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

}
