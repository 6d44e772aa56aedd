/*
 * Shows one prescriber's contact screen. The name arrives as the "NAME" intent extra, and
 * getcontactid maps it to a phone contact id through the prescriber table. That id drives queries
 * of the system contacts provider: for the postal address in onCreate, and for the phone number or
 * email address on each button tap. The lifecycle methods share MyApplication.globalTime with
 * other screens: onStop stamps the time the screen was left, and onResume compares it with the
 * stored inactivity limit to send a logged-in user back to BaseActivity. Flurry sessions open in
 * onStart and close in onStop.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.PresciberDataBase;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Presibecall extends OrmLiteBaseActivity<DatabaseHelper>
{
	private static final String CLASSTAG = Presibecall.class.getSimpleName();
	private static final String FLURRY_EVENT_ID = "PresciberContactDetails";
	/**
	 * name is filled from the intent extra in onCreate; phone and email hold the last values read
	 * by the button handlers.
	 */
	String name,phone,email;
	MenuView menuView;
	@Override
	public void onStart()
	 {
		 super.onStart();
		 // start flurry agent
	     FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	     FlurryAgent.logEvent(FLURRY_EVENT_ID);
	  }

	  @Override
	  public void onStop()
	  {
		  super.onStop();
		  FlurryAgent.onEndSession(this);
		  // The time of leaving is kept in a static field so whichever screen resumes next can
		  // measure how long the app was away.
		  Calendar cal=new GregorianCalendar();
		  MyApplication.globalTime=cal.getTimeInMillis();
	  }
	 static{
			// Runs once when the class loads, before any instance calls getHelper(), so the
			// ORMLite base activity builds its helper as a DatabaseHelper.
			OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
				
				@Override
				public OrmLiteSqliteOpenHelper getHelper(Context context) {
					return new DatabaseHelper(context);
				}
			});
		}
		@Override
	   public void onResume() {
	       super.onResume();
	       Calendar cal=new GregorianCalendar();
	  		long	now=cal.getTimeInMillis();
	  		long  last=MyApplication.globalTime;
	  		Dao<UserDataBase,Integer> simpleDao=null;
	  		Boolean log1 = null;
	  		String inacttime="";
	  		UserDataBase accountList ;
	  		try{
	  			// Settings live in the user row with id 1; the login flag and the inactivity text
	  			// both come from it.
	  			simpleDao= getHelper().getUserDataDao();
	  			accountList =simpleDao.queryForId(1);
	  			accountList.getCuurentlocation();
	  			log1 = accountList.getLogin();
	  			inacttime=accountList.getInactivetime();
	  		}
	  		catch(Exception e){
	  			
	  		}
	  		
	  		// The part of the inactivity text before its last space is parsed as a whole number of
	  		// minutes; multiplying by 60000 turns it into milliseconds, e.g. a leading 5 gives a
	  		// 300000 ms limit.
	  		int ik=inacttime.lastIndexOf(" ");
			String min=inacttime.substring(0, ik);
			int timeout=Integer.parseInt(min)*60000;
	  		// Only a logged-in user is checked; when the gap since the last onStop exceeds the
	  		// limit, BaseActivity is started in a new task.
	  		if(log1==true)
	  		{
	  		if(now-last>timeout)
	  	 	{
	  	 		Intent i= new Intent(this,BaseActivity.class);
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
		setContentView(R.layout.call);
		
		
		// The caller must pass the prescriber's name under "NAME"; it is the key getcontactid
		// looks up.
		final Intent getpresname = getIntent();
		name =getpresname.getStringExtra("NAME");
		
		menuView = (MenuView) findViewById(R.id.MenuView1);
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.profile_active, 0,0);
		menuView.b1.setTextColor(getResources().getColor(R.color.white));
		
		// On displays 480 pixels tall or less the menu bar's inner layout is hidden to save room.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hei = metrics.heightPixels;
		if (hei <= 480) {
			menuView.ll.setVisibility(View.GONE);
		}
		
		TextView name1=(TextView)findViewById(R.id.namepresciber);
		TextView tv3=(TextView)findViewById(R.id.textView2);
		Button call=(Button)findViewById(R.id.prescibercall);
		Button email=(Button)findViewById(R.id.presciberemail);
		name1.setText(name);
		TextView tv1 =(TextView)findViewById(R.id.textView1);
		TextView tv2 =(TextView)findViewById(R.id.prescibername);
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCKB,tv2,name1);
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,tv1,tv3);
		
		call.setOnClickListener(call1);
		email.setOnClickListener(email1);
		
		
		// Yields -1 when no saved prescriber matches the name, so the queries below then look for
		// contact id -1.
		int contactId=getcontactid();
		

		String[]contactIdArgs = new String[] { Integer.toString(contactId) };
		ContentResolver resolver= getContentResolver();
		// Selects every postal row for the contact; the loop keeps overwriting postal, so the last
		// row returned is the one shown.
		Cursor pCur = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",new String[]{contactIdArgs[0]},null);
		String postal="";
		if(pCur.getCount() != 0){
		while (pCur.moveToNext())
			{
			
			 postal= pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));

			}
		pCur.close();
		}
		

// With no address, both the address label and its value are hidden instead of showing an empty
// line.
if(postal.length() > 0 && !postal.equalsIgnoreCase("")){
	tv3.setText(postal +"");		
}

else
{
	tv1.setVisibility(View.GONE);
	tv3.setVisibility(View.GONE);
}
	}
	/**
	 * Looks the contact up again on every tap rather than caching it, so changes made to the
	 * contact in the meantime are picked up.
	 */
	View.OnClickListener call1 = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			int contactId=getcontactid();
			String[]contactIdArgs = new String[] { Integer.toString(contactId) };
			ContentResolver resolver= getContentResolver();
			// When the contact has several numbers, the loop leaves the last one in phone, and
			// that is the number dialled.
			Cursor pCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactIdArgs[0]}, null);
			if(pCur.getCount() != 0){
			while (pCur.moveToNext())
			{
				phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));			
			}
			
			pCur.close();								
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the call-phone permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+phone));
			startActivity(callIntent);
			}
			else
			{
				// With no number, a dialog that can only be dismissed with its Ok button tells the
				// user to add one.
				phone="";
				AlertDialog.Builder builder = new AlertDialog.Builder(Presibecall.this);
				builder.setTitle("No Phone Number");
				builder.setMessage("This presciber does not have a phone number. Please add a phone number to their contact information.")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};
	
	View.OnClickListener email1 = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			int contactId=getcontactid();
			String[]contactIdArgs = new String[] { Integer.toString(contactId) };
			ContentResolver resolver= getContentResolver();
			// As with calls, the last email row returned is the one used.
			Cursor pCur = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactIdArgs[0]}, null);
			if(pCur.getCount() != 0){
			while (pCur.moveToNext())
			{
				email = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			}
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			// EXTRA_EMAIL takes an array of recipients; here it holds the single address, and the
			// chooser lets the user pick the mail app.
			emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{email});
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
			else
			{
				email="";
				AlertDialog.Builder builder = new AlertDialog.Builder(Presibecall.this);
				builder.setTitle("No Email Address");
				builder.setMessage("This presciber does not have an email address. Please add an email to their contact information.")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			}
			// The cursor is closed here on both the found and the not-found paths.
			pCur.close();
		}
	};


	/**
	 * Finds the first stored prescriber whose name column equals name and returns its contact id;
	 * any failure, including no match, is swallowed and leaves -1.
	 */
	public int getcontactid()
	{
		int contactId=-1;
		Dao<PresciberDataBase,Integer> simpleDao;
		
		try
		{
			simpleDao = getHelper().getPresciberDataDao();
			QueryBuilder<PresciberDataBase,Integer>queryBuilder=simpleDao.queryBuilder();
			queryBuilder.where().eq("name", name);
			PreparedQuery<PresciberDataBase> preparedQuery = queryBuilder.prepare();
			PresciberDataBase presciber =simpleDao.queryForFirst(preparedQuery);
			contactId=presciber.getContactId();
			
		}
		catch (Exception e)
		{
		}
		return contactId;
	}
	@Override
	public void onUserInteraction()
	{
		// Each touch or key event resets the shared InActivity.wait counter to 0.
		InActivity.wait = 0;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each menu entry opens its screen; the forecast entry returns the superclass result after
		// starting MainHome, while the others report the item as handled.
		switch (item.getItemId())
		{

		case R.id.new_game:
		{
			Intent i = new Intent(this, Today.class);
			startActivity(i);
			return true;
		}

		case R.id.history:
		{
			Intent i = new Intent(this, History.class);
			startActivity(i);
			return true;
		}
		case R.id.forecast:
		{
			Intent i = new Intent(this, MainHome.class);
			startActivity(i);
			return super.onOptionsItemSelected(item);
		}

		case R.id.Astepro:
		{
			Intent i = new Intent(this, AstMain.class);
			startActivity(i);
			return true;
		}

		case R.id.MyProfile:
		{
			Intent i = new Intent(this, MyProfile.class);
			startActivity(i);
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
