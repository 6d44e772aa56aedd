/*
 * Shows the enabled saved locations as a list and lets the user take them out of the forecast.
 * onCreate queries rows whose enable column is true. It joins their names and zip codes into two
 * strings, then splits those into the parallel arrays knownlocation and knownzip, which
 * IconicAdapter901 reads directly. Edit and Done flip the shared editMode flag; in edit mode rows
 * show a delete icon, and a tap disables that location in the database and drops it from both
 * arrays. onStop records the time in MyApplication.globalTime, and onResume compares it with the
 * user's inactivity setting to send a logged-in user to BaseActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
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
 * Activity whose getHelper() returns the DatabaseHelper built by the factory registered in the
 * static block below.
 */
public class ManageLocation extends OrmLiteBaseActivity<DatabaseHelper> {
	/**
	 * Flurry Reporting Id
	 */
	private static final String FLURRY_EVENT_ID = "ManageLocation";
	private static final String CLASSTAG=ManageLocation.class.getSimpleName();
	ListView listView;
	/**
	 * Names of the enabled locations in query order; replaced by a shorter array after each
	 * removal and read by the adapter through its overrides.
	 */
	String[] knownlocation;
	Button add, edit, done;
	/**
	 * Created only when at least one enabled location exists, so it stays null otherwise; the
	 * click handlers check the list's adapter before touching it.
	 */
	IconicAdapter901 adapter;
	String locationNames, locationZips;
	/**
	 * Shared by the click handlers and the adapter: true means rows show the delete icon and a tap
	 * disables the location.
	 */
	Boolean editMode=false;
	View.OnClickListener add1= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens Add with this class's simple name, "ManageLocation", as the CLASSNAME extra.
			Intent i = new Intent(ManageLocation.this, Add.class);
			i.putExtra("CLASSNAME", CLASSTAG);
			startActivity(i);
		}};
		
		
	View.OnClickListener edit1 =  new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			editMode=true;
			// Redrawing makes getView show the delete icon on every row; the check is needed
			// because the adapter is set only when locations exist.
			if(listView.getAdapter()!=null)
				adapter.notifyDataSetChanged();
			// Edit mode hides Edit and shows Done and Add; done1 reverses all three.
			edit.setVisibility(View.GONE);
			done.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
		}};
		
		
	View.OnClickListener done1 =  new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			editMode=false;
			if(listView.getAdapter()!=null)
				adapter.notifyDataSetChanged();
			edit.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
		}};	


	TextView titleView, subtitleView;
	TextView empty;
	/**
	 * Zip codes parallel to knownlocation, index for index; the removal code keeps the two the
	 * same length.
	 */
	String[] knownzip;
	RelativeLayout rootLayout;
	MyApplication myApp;
	MenuView1 menuView;

	static {
        // Runs once when the class loads, before any onCreate, so OpenHelperManager builds a
        // DatabaseHelper for this context whenever getHelper() needs one.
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
		// Starts an analytics session for this screen and logs its event name each time the screen
		// becomes visible.
		FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		java.util.Calendar calendar= new GregorianCalendar();
		// Records when the screen left the foreground; onResume here or in ManageSymptoms
		// subtracts it from the current time to measure idle time.
		MyApplication.globalTime=calendar.getTimeInMillis();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upmanagelocation);
		rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout1);
		myApp = new MyApplication();
		myApp.setBackground(rootLayout);
		listView = (ListView) findViewById(R.id.listmanage);
		edit = (Button) findViewById(R.id.managelocedit);
		add = (Button) findViewById(R.id.managelocadd);
		done = (Button) findViewById(R.id.button1);
		titleView = (TextView) findViewById(R.id.textView1);
		subtitleView = (TextView) findViewById(R.id.textView2);
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, titleView, subtitleView);
		titleView.setText("My Locations");
		menuView=(MenuView1)findViewById(com.bellano.medaallergy.R.id.MenuView1);
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		menuView.b1.setTextColor(getResources().getColor(com.bellano.medaallergy.R.color.white));
		DisplayMetrics metrics1 = new DisplayMetrics();
		// Fills metrics1 with the display size in pixels, used to pick the compact layout below.
		getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		// small screens: hide the footer menu and give the list fixed margins
		if(metrics1.heightPixels<=480)
		{
			menuView.ll.setVisibility(View.GONE);
			RelativeLayout.LayoutParams parm= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: left 15, top 70, right 20, bottom 35.
			parm.setMargins(15, 70, 20, 35);
			listView.setLayoutParams(parm);
			}
		
		
		subtitleView.setText("Locations to appear in your Forecast:");
		edit.setOnClickListener(edit1);
		add.setOnClickListener(add1);
		done.setOnClickListener(done1);
		try {
			Dao<UpdatedLocationDataBase, Integer> locationDao = getHelper().getupdatedLocationDataDao();
			QueryBuilder<UpdatedLocationDataBase, Integer> locationQb = locationDao.queryBuilder();
			Where<UpdatedLocationDataBase, Integer> locationWhere = locationQb.where();
			// Only rows with enable set to true are listed; disabled rows stay in the table.
			locationWhere.eq("enable", true);
			PreparedQuery<UpdatedLocationDataBase> locationQuery = locationQb.prepare();
			locationNames="";
			locationZips="";
			// Each name gets a trailing "#" and each zip a trailing ","; rows Home/10001 and
			// Work/94105 build "Home#Work#" and "10001,94105,".
			for (UpdatedLocationDataBase location : locationDao.query(locationQuery)) {
				locationNames+=(location.getName().concat("#"));
				locationZips+=(location.getLocationzipcode().concat(","));
			}
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
		if(locationNames.length()>0)
		{

			// split drops the trailing empty piece, so the example gives ["Home","Work"] and
			// ["10001","94105"].
			knownlocation = locationNames.split("#");
			knownzip = locationZips.split(",");
			adapter= new IconicAdapter901();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps outside edit mode do nothing.
					if(editMode)
					{
						try {


							// get our dao

							Dao<UpdatedLocationDataBase, Integer> locationDao = getHelper().getupdatedLocationDataDao();

							// disable the tapped location

							QueryBuilder<UpdatedLocationDataBase, Integer> locationQb = locationDao.queryBuilder();
							Where<UpdatedLocationDataBase, Integer> locationWhere = locationQb.where();
							// Looks the row up by name, so when two locations share a name,
							// queryForFirst returns the first match.
							locationWhere.eq("locationname", knownlocation[position]);
							PreparedQuery<UpdatedLocationDataBase> locationQuery = locationQb.prepare();							
							UpdatedLocationDataBase location = locationDao.queryForFirst(locationQuery);
							location.setEnable(false);
							// The row stays in the table with enable false, so the next onCreate
							// query leaves it out.
							locationDao.update(location);
							
							
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						// Rebuilds knownlocation without the tapped entry: with three names and
						// position 1, resizeArray makes a two-slot array and toArray fills it with
						// names 0 and 2.
						ArrayList<String> wordList = new ArrayList<String>();
						Collections.addAll(wordList, knownlocation);
						wordList.remove(position);
						knownlocation = (String[]) resizeArray(knownlocation, wordList.size());
						wordList.toArray(knownlocation);
						// keep the zip codes aligned with the remaining names
						ArrayList<String> zipList = new ArrayList<String>();
						Collections.addAll(zipList, knownzip);
						if (position < zipList.size())
							zipList.remove(position);
						knownzip = zipList.toArray(new String[zipList.size()]);
						// The adapter reads the replaced arrays through getCount and getItem, so
						// this redraw shows one row fewer.
						adapter.notifyDataSetChanged();

					}
				}

				// Creates a new array of the old element type and length newSize and copies the
				// first min(oldSize, newSize) elements; the caller then overwrites every slot with
				// toArray.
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

		else
		{
			// With no enabled locations the list gets no adapter, and no item click listener is
			// registered.
			listView.setAdapter(null);
		}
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
			// Reads the user record with id 1; any exception here is swallowed and leaves the
			// defaults above in place.
			UserDataBase user = userDao.queryForId(1);
			user.getCuurentlocation();
			islogin=user.getLogin();
			inivetime=user.getInactivetime();
		} catch (Exception e) {
		}
		// Treats the inactivity setting as a number of minutes followed by a space and more text;
		// "15 min" gives 15, which becomes 900000 ms below.
		int spaceIndex=inivetime.lastIndexOf(" ");
		activetime=Integer.parseInt(inivetime.substring(0, spaceIndex));
		// Milliseconds since a screen last stopped, as recorded in onStop.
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
		// Every touch or key event on this screen sets InActivity.wait back to 0.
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
			Intent intent = new Intent(ManageLocation.this, Today.class);
			startActivity(intent);
			return true;
		case R.id.history:
			Intent intent1 = new Intent(ManageLocation.this, History.class);
			startActivity(intent1);
			return true;
		case R.id.Astepro: 
			Intent intent2 = new Intent(ManageLocation.this, AstMain.class);
			startActivity(intent2);
			return true;
		case R.id.MyProfile:
			Intent intent3 = new Intent(ManageLocation.this, MyProfile.class);
			startActivity(intent3);
			return true;
		case R.id.forecast:
			Intent intent4 = new Intent(ManageLocation.this, MainHome.class);
			startActivity(intent4);
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	/**
	 * Row adapter over knownlocation and knownzip. ArrayAdapter keeps the array passed to its
	 * constructor, so count and items are overridden to read the current fields instead.
	 */
	class IconicAdapter901 extends ArrayAdapter<Object>
	{
		IconicAdapter901() {
			super(ManageLocation.this, R.layout.locationrow, knownlocation);
		}

		public int getCount()
		{
			return knownlocation.length;
		}

		public String getItem(int position)
		{
			return(knownlocation[position]);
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
		 * Reuses convertView when the list passes one and inflates locationrow otherwise; each row
		 * shows name and zip separated by a space, such as "Home 10001".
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
			
			TextView locationName = (TextView) row.findViewById(R.id.locationnamename);
			TextView allergyIndex = (TextView) row.findViewById(R.id.allergyindex);
		
			// When the first name is empty, the row shows a placeholder text and no delete icon.
			if(knownlocation[0]!="")
			{
				locationName.setText(knownlocation[position]+" "+knownzip[position]);
				if(editMode)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.GONE);				
			}
			else{
				locationName.setText("No Locations in the list");
				iv.setVisibility(View.GONE);
				}

			((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, locationName, allergyIndex);
			return(row);
		}


		
	
  

}
}
