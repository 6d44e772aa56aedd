/*
 * Lists the enabled symptoms from the symptom table and lets the user remove them from the log.
 * onCreate joins the names of rows whose enable column is true into one string and splits it into
 * the symptoms array. IconicAdapter901 reads that array for every count and row. Edit and Done
 * flip the shared editMode flag; in edit mode rows show a delete icon, and a tap marks that
 * symptom disabled in the database and drops it from the array. onStop stores the time in
 * MyApplication.globalTime, and onResume uses it with the user's inactivity setting to send a
 * logged-in user to BaseActivity.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.SymptomTable;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

/**
 * Activity whose getHelper() supplies the DatabaseHelper DAOs, built by the factory set in the
 * static block.
 */
public class ManageSymptoms extends OrmLiteBaseActivity<DatabaseHelper>{
	/**
	 * Flurry Reporting Id
	 */
	private static final String FLURRY_EVENT_ID = "ManageSymptoms";
	private static final String CLASSTAG=ManageSymptoms.class.getSimpleName();
	ListView listView;
	/**
	 * Names of the enabled symptoms in query order; replaced by a shorter array after each
	 * removal.
	 */
	String[] symptoms;
	Button add, edit,done;
	/**
	 * Left null when no symptom is enabled; the click handlers check the list's adapter before
	 * using it.
	 */
	IconicAdapter901 adapter;
	String symptomNames;
	/**
	 * Read by the adapter and the item listener: true shows delete icons and makes taps disable
	 * symptoms.
	 */
	Boolean editMode = false;
	RelativeLayout rootLayout;
	MyApplication myApp;
	MenuView menuView;
	TextView titleView,subtitleView;
	View.OnClickListener add1= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens Add with "ManageSymptoms" as the CLASSNAME extra.
			Intent i = new Intent(ManageSymptoms.this, Add.class);
			i.putExtra("CLASSNAME", CLASSTAG);
			startActivity(i);
		}};
		
		
	View.OnClickListener edit1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			editMode = true;
			// Redraws the rows so getView shows the delete icon; the check covers the case of an
			// empty list with no adapter.
			if (listView.getAdapter() != null)
				adapter.notifyDataSetChanged();
			edit.setVisibility(View.GONE);
			done.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
		}
	};
		
		
	View.OnClickListener done1 =  new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			editMode = false;
			if(listView.getAdapter()!=null)
				adapter.notifyDataSetChanged();
			// Leaving edit mode restores Edit and hides Done and Add.
			edit.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
		}};	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.managelocations1);
		rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout1);
		myApp = new MyApplication();
		myApp.setBackground(rootLayout);
		menuView=(MenuView)findViewById(com.bellano.medaallergy.R.id.MenuView1);
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		menuView.b1.setTextColor(getResources().getColor(com.bellano.medaallergy.R.color.white));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		listView=(ListView)findViewById(R.id.listmanage);
		// small screens: hide the footer menu and give the list fixed margins
		if(metrics.heightPixels<=480)
		{
			menuView.ll.setVisibility(View.GONE);
			RelativeLayout.LayoutParams parm= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: left 15, top 70, right 20, bottom 35.
			parm.setMargins(15, 70, 20, 35);
			listView.setLayoutParams(parm);
			}
		
		
		edit=(Button)findViewById(R.id.managelocedit);
		done=(Button)findViewById(R.id.button1);
		add=(Button)findViewById(R.id.managelocadd);
		edit.setOnClickListener(edit1);	
		add.setOnClickListener(add1);
		done.setOnClickListener(done1);

		titleView = (TextView) findViewById(R.id.textView1);
		titleView.setText("My Symptoms");
		subtitleView = (TextView) findViewById(R.id.textView2);
		subtitleView.setText("Symptoms to include in your log");
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, titleView, subtitleView);
		try {
			Dao<SymptomTable, Integer> userDao = getHelper().getSymptomDataDao();
			QueryBuilder<SymptomTable, Integer> userQb = userDao.queryBuilder();
			Where<SymptomTable, Integer> userWhere = userQb.where();
			// Disabled symptoms stay in the table but are left out of this list.
			userWhere.eq("enable", true);
			PreparedQuery<SymptomTable> userQuery = userQb.prepare();
			symptomNames = "";
			for (SymptomTable s : userDao.query(userQuery)) {
				// Joined with line breaks, which a typed name can't hold, and split later, so a
				// symptom name containing a comma stays one row.
				symptomNames += (s.getSymptomname().concat("\n"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if(symptomNames.length() > 0)
		{
			// split drops the trailing empty piece, so "Sneezing\nItching\n" gives two names.
			symptoms=symptomNames.split("\n");
			adapter= new IconicAdapter901();
			listView.setAdapter(adapter);
		}
		else
			listView.setAdapter(null);
		
		// Registered whether or not an adapter was set; taps outside edit mode do nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(editMode)
				{
					try {
						// get our dao
						Dao<SymptomTable, Integer> userDao = getHelper().getSymptomDataDao();
						// disable the tapped symptom
						QueryBuilder<SymptomTable, Integer> userQb = userDao.queryBuilder();
						Where<SymptomTable, Integer> userWhere = userQb.where();
						// The first row whose name matches exactly is the one returned and
						// disabled.
						userWhere.eq("symptomname", symptoms[position]);
						PreparedQuery<SymptomTable> userQuery = userQb.prepare();							
						SymptomTable user = userDao.queryForFirst(userQuery);
						user.setEnable(false);
						// The row stays in the table with enable false, so the next onCreate query
						// omits it.
						userDao.update(user);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// Removes the tapped name in memory: with names A, B, C and position 0, the
					// new two-slot array ends up holding B and C.
					ArrayList<String> wordList = new ArrayList<String>();
					Collections.addAll(wordList, symptoms);
					wordList.remove(position);
					symptoms = (String[]) resizeArray(symptoms, wordList.size());
					wordList.toArray(symptoms);
					// The adapter's overrides read the new array, so the list shrinks by one row.
					adapter.notifyDataSetChanged();
				}
			}

			// Creates a new array of the old element type and length newSize and copies the first
			// min(oldSize, newSize) elements; the caller then overwrites every slot with toArray.
			private Object resizeArray (Object oldArray, int newSize) {
				int oldSize = Array.getLength(oldArray);
				Class elementType = oldArray.getClass().getComponentType();
				Object newArray = Array.newInstance(
						elementType,newSize);
				int preserveLength = Math.min(oldSize,newSize);
				if (preserveLength > 0)
					System.arraycopy (oldArray,0,newArray,0,preserveLength);
				return newArray; }
		});

	}

	
	static {
        // Runs once when the class loads, before any onCreate, so getHelper() gets a
        // DatabaseHelper built for this context.
        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                return new DatabaseHelper(context);
            }
        });
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts an analytics session for this screen and logs its event name each time it becomes
		// visible.
		FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		java.util.Calendar calendar= new GregorianCalendar();
		// Records when the screen left the foreground; onResume subtracts it from the current time
		// to measure idle time.
		MyApplication.globalTime=calendar.getTimeInMillis();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		myApp = new MyApplication();
		myApp.setBackground(rootLayout); 
		java.util.Calendar calendar= new GregorianCalendar();
		long currenttime=calendar.getTimeInMillis();
		long lastActive=MyApplication.globalTime;
		Boolean islogin=null;
		String inivetime="";
		int activetime=0;
		try {
			// get our dao
			Dao<UserDataBase, Integer> userDao = getHelper().getUserDataDao();
			// Reads the user record with id 1; any exception is swallowed and leaves the defaults
			// above.
			UserDataBase user = userDao.queryForId(1);
			user.getCuurentlocation();
			islogin=user.getLogin();
			inivetime=user.getInactivetime();
		} catch (Exception e) {
		}
		// Treats the inactivity setting as minutes followed by a space and more text: "30 minutes"
		// gives 30, which becomes 1800000 ms.
		int spaceIndex=inivetime.lastIndexOf(" ");
		activetime=Integer.parseInt(inivetime.substring(0, spaceIndex));
		// Milliseconds since a screen last stopped, as stored by onStop.
		long timediff=currenttime-lastActive;
		long activetime1=activetime*60000;

		if(islogin)
		{
			// Logged in and idle longer than the limit: open BaseActivity in a new task.
			if(timediff>activetime1)
			{
				Intent i=new Intent(this, BaseActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}
	
	@Override
    public void onUserInteraction()
    {
            // Each touch or key event here sets InActivity.wait back to 0.
            InActivity.wait=0;
    }        
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		// Inflates meda_menu into the options menu; returning true makes it shown.
		mi.inflate(R.menu.meda_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// The first four cases open their screen and return true; ids that match no case go to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.new_game:
			Intent intent = new Intent(ManageSymptoms.this, Today.class);
			startActivity(intent);
			return true;
		case R.id.history:
			Intent intent1 = new Intent(ManageSymptoms.this, History.class);
			startActivity(intent1);
			return true;
		case R.id.Astepro: 
			Intent intent2 = new Intent(ManageSymptoms.this, AstMain.class);
			startActivity(intent2);
			return true;
		case R.id.MyProfile:
			Intent intent3 = new Intent(ManageSymptoms.this, MyProfile.class);
			startActivity(intent3);
			return true;
		case R.id.forecast:
			Intent intent4 = new Intent(ManageSymptoms.this, MainHome.class);
			startActivity(intent4);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	/**
	 * Row adapter over the symptoms field, reusing the locationrow layout and its delete icon.
	 */
	class IconicAdapter901 extends ArrayAdapter<Object>
	{
		IconicAdapter901() {
			// Counts and items come from the current symptoms field through the overrides
			// below, not from the array given here.
			super(ManageSymptoms.this, R.layout.locationrow, symptoms);
		}

		public int getCount()
		{
			return symptoms.length;
		}

		public String getItem(int position)
		{
			return(symptoms[position]);
		}

		public long getItemId(int position)
		{
			return(position);
		}

		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}


		/**
		 * Reuses convertView when the list passes one and inflates locationrow otherwise; the
		 * delete icon follows editMode.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View row=convertView;
			ImageView iv = null;
			if (row==null) 
			{
				LayoutInflater inflater= getLayoutInflater();
				row = inflater.inflate(R.layout.locationrow, parent, false);
			}

			iv=(ImageView) row.findViewById(R.id.deletelocation);

			TextView name = (TextView) row.findViewById(R.id.locationnamename);
			((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, name);
			// When the first name is empty, the row shows a placeholder text and hides the delete
			// icon.
			if(symptoms[0]!="")
			{
				name.setText(symptoms[position]);
				if(editMode)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.GONE);				
			}
			else{
				name.setText("No Locations in the list");
				iv.setVisibility(View.GONE);
			}
			return(row);
		}
	}

}
