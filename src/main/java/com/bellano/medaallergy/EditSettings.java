/*
 * Lets the user view and change the account settings kept in the UserDataBase row with id 1:
 * username, password, email, security question and answer, inactivity time, and the login and
 * current-location toggles. onCreate reads that row into fields and fills the text boxes, toggles
 * and two spinners from them, and the spinner listeners keep question and inactime in step with
 * the user's choices. The Done listener reloads the row, checks the entries, writes them back and
 * moves on to LoginSetting, while Cancel only finishes. The activity also logs a Flurry event each
 * session and sets InActivity.wait to zero on every user interaction.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ToggleButton;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

public class EditSettings extends OrmLiteBaseActivity<DatabaseHelper> {
	/**
	 * Copies of the row's values; question and inactime are later overwritten by the spinner
	 * listeners and are what save writes back.
	 */
	String username,password,question,emailadd,inactime,answer;
	EditText name,pass,email,time,ans;
	Spinner que,logspinner;
	MenuView menuView;
	ToggleButton uselogin,rememberme,currentlocation;
	/**
	 * Boxed values from the row; setChecked unboxes log and cloc, so they must be non-null by the
	 * time the views are filled.
	 */
	Boolean log,rem,cloc;	
	private static final String FLURRY_EVENT_ID = "LoginSettings"; 
	@Override
	public void onStart() {
	        super.onStart();
	        // Each session opened here is closed in onStop, so the two calls stay paired across
	        // the activity's visible lifetime.
	        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	        FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	@Override
	public void onStop() {
	        super.onStop();
	        FlurryAgent.onEndSession(this);
	}

	static {  
		// Runs once at class load so OpenHelperManager builds a DatabaseHelper when getHelper() is
		// called below.
		OpenHelperManager.setOpenHelperFactory(new SqliteOpenHelperFactory() {  
			@Override  
			public OrmLiteSqliteOpenHelper getHelper(Context context)   
		            {  
				return new DatabaseHelper(context);  
		            }  
		}); 

		} 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, since a window feature cannot be
		// requested after content is added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editsetting);
		menuView=(MenuView)findViewById(R.id.MenuView1);
		
		//Make Menu Icon Active
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		menuView.b1.setTextColor(getResources().getColor(R.color.white));
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hei = metrics.heightPixels;     
		ScrollView sv=(ScrollView)findViewById(R.id.scrollView1);
		// On displays 480 pixels tall or less, such as a 320x480 phone, part of the menu view is
		// hidden and the scroll view gets full-width, wrap-height params with 40-pixel top and
		// bottom margins.
		if(hei<=480)
		{
			menuView.ll.setVisibility(View.GONE);
			LayoutParams layoutParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 40, 0, 40);
			sv.setLayoutParams(layoutParams);
		}
		try {
			Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao() ;

			// The settings live in the single row with id 1. Any failure while reading, including
			// a missing row, is caught and leaves these fields at null.
			UserDataBase accountList = simpleDao.queryForId(1);
			
			username =accountList.getUsername() ;
			password =accountList.getPassword() ;
			emailadd = accountList.getEmail() ;
			log =accountList.getLogin() ;
			rem =accountList.getRememberme() ;
			question =accountList.getQuestion() ;
			inactime=accountList.getInactivetime() ;
			cloc=accountList.getCuurentlocation();
			answer=accountList.getAnswer();
						
		} catch (Exception e) 
		{
			
		}
		
		logspinner=(Spinner) findViewById(R.id.Spinner1);
		que=(Spinner) findViewById(R.id.spinnereditsecurityquestion);
		name=(EditText)findViewById(R.id.editTexeditusername);
		pass=(EditText)findViewById(R.id.editTextpassword);
		email=(EditText)findViewById(R.id.editTexteditemail);
		ans=(EditText)findViewById(R.id.editTexteditsecurityanswer);
		
		// Consume the Done action on the answer field
		ans.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true marks Done as handled, so the editor's default Done behavior is
				// skipped; other actions return false and keep theirs.
				if(actionId==EditorInfo.IME_ACTION_DONE)
				{
					return true;
				}
				
				return false;
			}
		});
		
		uselogin=(ToggleButton)findViewById(R.id.toggleButton1);
		currentlocation=(ToggleButton)findViewById(R.id.toggleButtonrememberme);
		
		TextView tv1=(TextView)findViewById(R.id.textView1);
		TextView tv2=(TextView)findViewById(R.id.textView2);
		TextView tv3=(TextView)findViewById(R.id.textView3);
		TextView tv4=(TextView)findViewById(R.id.textView4);
		TextView tv5=(TextView)findViewById(R.id.textView5);
		TextView tv6=(TextView)findViewById(R.id.textView6);
		TextView tv7=(TextView)findViewById(R.id.textView7);
		TextView tv8=(TextView)findViewById(R.id.textView8);
		
		TextView tv9=(TextView)findViewById(R.id.textView9);
		TextView tv10=(TextView)findViewById(R.id.textView10);
		
		Button done = (Button) findViewById(R.id.buttoneditdone);
		Button edit = (Button) findViewById(R.id.buttoneditcancel);
		
		
		MyApplication font=(MyApplication)this.getApplication();
		font.changefontTV(MyApplication.FONT_ROCKB, tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv10,tv1,tv9);
		
		
		rem.booleanValue();
		uselogin.setChecked(log);
		name.setText(username);
		pass.setText(password);
		email.setText(emailadd);
		ans.setText(answer);
		currentlocation.setChecked(cloc);
		
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.questions,R.layout.textview1);
		adapter.setDropDownViewResource(R.layout.textview);
		que.setAdapter(adapter);
		ArrayAdapter myAdap = (ArrayAdapter) que.getAdapter(); //cast to an ArrayAdapter

		// Finds the index of the stored question in the questions array; for example, a stored
		// value equal to the third entry gives 2.
		int spinnerPosition = myAdap.getPosition(question);

		//set the default according to value
		que.setSelection(spinnerPosition);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.inactivetime, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		logspinner.setAdapter(adapter1);
		ArrayAdapter myAdap1 = (ArrayAdapter) logspinner.getAdapter(); //cast to an ArrayAdapter

		int spinnerPosition1 = myAdap1.getPosition(inactime);

		//set the default according to value
		logspinner.setSelection(spinnerPosition1);
		
		// Keeps question equal to the entry the spinner shows, so save writes whatever is
		// displayed rather than the value loaded from the row.
		que.setOnItemSelectedListener(new OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				question=parent.getItemAtPosition(position).toString();
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		logspinner.setOnItemSelectedListener(new OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				inactime=parent.getItemAtPosition(position).toString();
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		
		
		 done.setOnClickListener(save);
	   	    edit.setOnClickListener(cancel);
	}
	
	/**
	 * Leaves without writing anything, so the row keeps its stored values.
	 */
	OnClickListener cancel=new OnClickListener() {
  		
  		@Override
  		public void onClick(View v) {
  			
  			finish();
  			
  		}
  	};
  	OnClickListener save=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			try {
				
				// Loads the row again and updates it in place, so columns not set below, such as
				// rememberme, keep their stored values.
				Dao<UserDataBase, Integer> simpleDao = getHelper().getUserDataDao() ;

				UserDataBase accountList = simpleDao.queryForId(1);
				log=accountList.getLogin();
				
					// Name, password and answer must be non-empty, while email may be blank; a
					// value of spaces only counts as filled.
					if((!name.getText().toString().equalsIgnoreCase(""))&&(!pass.getText().toString().equalsIgnoreCase("")) && (!ans.getText().toString().equalsIgnoreCase("")) ) 
					{
						// A length of 4 or less is rejected, so "abcd" fails and "abcde" passes.
						// The name is checked before the password, so only one message shows at a
						// time.
						if(name.getText().toString().length()<=4)
						{
							showDialog("User name must be more than 4 characters.");
						}
						
						else if(pass.getText().toString().length()<=4)
						{
							showDialog("Password must be more than 4 characters.");
						}
						else
						{
							accountList.setUsername(name.getText().toString());
							accountList.setPassword(pass.getText().toString());
							accountList.setEmail(email.getText().toString());
							accountList.setLogin(uselogin.isChecked());
							accountList.setQuestion(question);
							accountList.setInactivetime(inactime);
							accountList.setAnswer(ans.getText().toString());
							accountList.setIsRegistered(true);
							accountList.setCuurentlocation(currentlocation.isChecked());
							
					
							// Writes the changed row back by its id 1.
							simpleDao.update(accountList);
													
							// Opens LoginSetting and finishes this screen, so Back does not return
							// to the edited form.
							Intent i = new Intent(EditSettings.this,LoginSetting.class);
		    				startActivity(i);
							finish();
							
							
						}
					}
					else
					{
						showDialog("Please fill in all the fields.");
					}					
								
				
								
			} catch (Exception e) {
				
			}
		}
		
	
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.meda_menu, menu);
	    return true;
	}

	@Override
	//Starts the activity that belongs to the selected menu item.
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent i;
	    switch (item.getItemId()) {
	    case R.id.forecast:
	    	 i = new Intent(EditSettings.this,MainHome.class);
				startActivity(i);
	        return super.onOptionsItemSelected(item);
	    case R.id.new_game:
	         i = new Intent(this,Today.class);
			startActivity(i);
			return true;
			
		case R.id.history:
			 i = new Intent(this,History.class);
			startActivity(i);
			return true;
			
		case R.id.Astepro:
			 i = new Intent(this,AstMain.class);
			startActivity(i);
			return true;
			
			
		case R.id.MyProfile:
			  i = new Intent(this,MyProfile.class);
			startActivity(i);
			return true;

	    	default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	@Override
	public void onUserInteraction() {
		// Android calls this for every touch, key or trackball event in this activity, so each one
		// sets the shared InActivity.wait back to zero.
		InActivity.wait=0;
	}	
	
	/**
	 * Overloads Activity.showDialog(int) with a message version. The alert cannot be cancelled
	 * with Back, so only the Okay button closes it.
	 */
	protected void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditSettings.this);
       builder.setMessage(message)
              .setCancelable(false)
              .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();}});
       AlertDialog alert = builder.create();
  	  alert.show();
	}

}
