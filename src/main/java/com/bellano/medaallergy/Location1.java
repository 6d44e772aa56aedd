/*
 * Shows the enabled saved locations as "name zip" rows, with a footer that opens the add screen
 * and an edit mode in which tapping a row disables that location. onCreate reads the enabled rows
 * once into two parallel arrays, knownlocation for names and knownZips for zips. The adapter reads
 * the names array field directly, so deleting a row means replacing both arrays and notifying the
 * adapter. The edit and done buttons flip editMode, which both the row views and the click handler
 * consult. Lifecycle hooks run a Flurry session, record when the screen was left and reset the
 * inactivity counter on any interaction.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Activity to display the list of all zip codes for which the user wants to see the alerts
 * and forecasts from the current/all locations pollen forecasts.
 */

public class Location1 extends OrmLiteBaseActivity<DatabaseHelper>{
	ListView listView;
	String[] knownlocation;
	EditText locationname1;
	Button add,edit,footerbutton,done;
	MenuView1 menuView;
	RelativeLayout rootLayout;
	TextView footertext;
	IconicAdapter901 adapter;
	/**
	 * editMode is set by the edit button and cleared by done; it decides whether rows show the
	 * delete icon and whether a row tap removes the location.
	 */
	Boolean editMode=false,log=false;
	String knownNames="";
	String inactime="";
	String[] knownZips;
	String knownZipsString="";
	String[] index;
	String[] pollen;
	
	// Flurry
	private static final String FLURRY_EVENT_ID = "ManageLocations";
	private static final String CLASSTAG = Location1.class.getSimpleName();
	
	ImageView editloc;
	
	MyApplication app;
	static {
		// Registers the factory at class load, before any instance exists, so getHelper() in
		// onCreate builds a DatabaseHelper.
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Start the flurry session
	    FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	
	@Override
	public void onStop() {
	   super.onStop();
	   //End Flurry session
	   FlurryAgent.onEndSession(this);
	   
	   // Store the time this screen was left.
	   Calendar currentcal = new GregorianCalendar();
       long timeDelta = currentcal.getTimeInMillis();
       // The millisecond timestamp goes into a static field on MyApplication, where other screens
       // can read it.
       MyApplication.globalTime = timeDelta;
	}
      
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locationvapp);
        
		rootLayout = (RelativeLayout)findViewById(R.id.LinearLayout1);
		app= new MyApplication();
		app.setBackground(rootLayout);
		
        add= (Button)findViewById(R.id.addlocation);
        edit= (Button)findViewById(R.id.editlocation);
        done=(Button) findViewById(R.id.button1);
        done.setOnClickListener(done1);
        
        menuView=(MenuView1)findViewById(R.id.MenuView1);
        menuView.b2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.forecast_active, 0, 0);
        menuView.b2.setTextColor(this.getResources().getColor(R.color.white));
        
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		listView = (ListView)findViewById(R.id.locationlistview);
		
		int height = metrics.heightPixels;
		
		// Screens 480 pixels tall or shorter hide menuView.ll, give the list fixed margins and may
		// show the menu hint.
		if(height<=480)
		{
			RelativeLayout.LayoutParams params;
			
			menuView.ll.setVisibility(View.GONE);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15 /*left*/, 70 /*top*/, 20 /*right*/, 35 /*bottom*/);
			listView.setLayoutParams(params);
			
			// The Ok button clears the static menuFeature flag, so screens that check it
			// afterwards skip the hint.
			if(MyApplication.menuFeature)
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(Location1.this);
			       builder1.setMessage("Please press the MENU button for more features and information in this Application.")
			       .setCancelable(false)
			       .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   MyApplication.menuFeature=false;
			                dialog.cancel();
			           }
			       });
			  AlertDialog alert = builder1.create();
			  alert.show();
			}
		}
		
		editloc = (ImageView)findViewById(R.id.deletelocation);
		TextView txt1=(TextView)findViewById(R.id.textView1);
		TextView txt2=(TextView)findViewById(R.id.textView2);
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, txt1);
		
		try{
			Dao<UpdatedLocationDataBase, Integer> simpleDao = getHelper().getupdatedLocationDataDao();
			QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
			queryBuilder.where().eq("enable", true);
			PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
			List<UpdatedLocationDataBase> locationList = simpleDao.query(preparedQuery);

			this.knownNames="";
			this.knownZipsString = "";
			for (UpdatedLocationDataBase location : locationList)
			{
				// Names are joined with "#" and zips with "," in the same loop, so Home/10001 and
				// Work/94110 give "Home#Work#" and "10001,94110,". The splits below drop the
				// trailing empty piece, giving two entries each, where index i of both arrays
				// belongs to the same row.
				this.knownNames = knownNames+location.getName().concat("#");
				this.knownZipsString = knownZipsString+location.getLocationzipcode().concat(",");
			}
		}catch (SQLException e)
		{
			e.printStackTrace();
		}
		// With no enabled locations both strings are empty and each split gives one empty element,
		// which the adapter draws as the "No Locations" placeholder row.
		knownlocation = this.knownNames.split("#");
		knownZips = this.knownZipsString.split(",");
		
		try {
			Dao<UserDataBase, Integer> simpleDao2 = getHelper().getUserDataDao();
			// Only the user row with id 1 is read; any failure is ignored and leaves log false and
			// inactime empty.
			UserDataBase accountList = simpleDao2.queryForId(1);

			log=accountList.getLogin();
			inactime=accountList.getInactivetime();
		}catch(Exception e)
		{
		}
		
			int split=inactime.lastIndexOf(" ");
			inactime.substring(0, split);
			
			
		//Add a layout for footer to add a location to know locations for pollen forecast
		View v = getLayoutInflater().inflate(R.layout.footer_layout, listView, false);
		footertext=(TextView) v.findViewById(R.id.footertextView);
		footertext.setText("Add a Location");
		footerbutton=(Button) v.findViewById(R.id.footerbutton);
		
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB, footertext,footerbutton);
		
		footerbutton.setOnClickListener(footer);

		// The footer is added before setAdapter, as older Android versions require; it sits at
		// position knownlocation.length, which the click check below leaves out.
		listView.addFooterView(v);
		adapter=new IconicAdapter901();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0,View v, final int position, long id) {
            	
            	// Only a location row counts: not the "No Locations" placeholder nor the footer.
            	if(editMode && position < knownlocation.length && knownlocation[position].length() > 0)
            	{
            		//On item click enable will be set to false for the selected table object and adapter will get the location filled again.
            		try {
            			Dao<UpdatedLocationDataBase, Integer> simpleDao = getHelper().getupdatedLocationDataDao();
            			QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
            			// The row is looked up by name, not zip, and queryForFirst takes the first
            			// match.
            			queryBuilder.where().eq("locationname", knownlocation[position]);
           				PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
            			UpdatedLocationDataBase t = simpleDao.queryForFirst(preparedQuery);
           				
           				// Setting enable to false keeps the row in the table but drops it from the
           				// enable=true queries here and in the reminder service.
           				t.setEnable(false);
           				simpleDao.update(t);
            		}catch (SQLException e) {
						e.printStackTrace();
					}
            		
            		ArrayList<String> wordList = new ArrayList<String>();
            		// The name array is rebuilt by copying it to a list, removing the tapped
            		// index, resizing the array and filling it from the list; for [Home, Work,
            		// Park] and position 1 the result is [Home, Park].
            		Collections.addAll(wordList,knownlocation);

            		wordList.remove(position);
            		knownlocation = (String[])resizeArray(knownlocation, wordList.size());
            		wordList.toArray(knownlocation);

            		// Keep the zip codes aligned with the remaining location names
            		ArrayList<String> zipList = new ArrayList<String>();
            		Collections.addAll(zipList,knownZips);
            		// The guard skips the removal when the zip array has no entry at the tapped
            		// position.
            		if (position < zipList.size()) {
            			zipList.remove(position);
            		}
            		knownZips = zipList.toArray(new String[zipList.size()]);
            		// getCount and getItem read the replaced field, so this redraw shows the
            		// shorter list; removing the last location leaves a zero-length array and an
            		// empty list.
            		adapter.notifyDataSetChanged();	
            	}
            }
          
            // Builds a new array with the old component type and the requested length and copies
            // the first min(old, new) elements; shrinking 3 names to 2 keeps the first two, which
            // toArray then overwrites.
            private Object resizeArray (Object oldArray, int newSize) 
            {
                int oldSize = java.lang.reflect.Array.getLength(oldArray);
                Class elementType = oldArray.getClass().getComponentType();
                Object newArray = java.lang.reflect.Array.newInstance(elementType,newSize);
                int preserveLength = Math.min(oldSize,newSize);
                if (preserveLength > 0){
                    System.arraycopy (oldArray,0,newArray,0,preserveLength);
                }
                return newArray;
            }
        });
	
	add.setOnClickListener(add1);
	edit.setOnClickListener(edit1);
    }
    
    //On resume the background is applied again
    @Override
    public void onResume() {
        super.onResume();
        app= new MyApplication();
		app.setBackground(rootLayout);
    }
    
    //If in activity then make the wait = 0
    public void onUserInteraction(){
        // Any touch or key event resets the shared inactivity counter to 0.
        InActivity.wait=0;
    }
    
    //This is the adapter for the iconic part of the layout.
    class IconicAdapter901 extends ArrayAdapter{
		/**
		 * The superclass receives the array as it is at construction, but getCount and getItem are
		 * overridden to read the knownlocation field each time, so arrays assigned after a
		 * deletion take effect.
		 */
		IconicAdapter901(){
			super(Location1.this, R.layout.locationrow, knownlocation);
		}
		
		public int getCount(){
			return knownlocation.length;
		}
		
		public String getItem(int position){
			return knownlocation[position];
		}
		
		public long getItemId(int position){
			return position;
		}
		
		public void notifyDataSetChanged() 
		{
			super.notifyDataSetChanged();
	    }
		
		public View getView(final int position, View convertView, ViewGroup parent){
			View row= convertView;

			if (row == null) // no recycled row to reuse
			{
				row = getLayoutInflater().inflate(R.layout.locationrow, parent, false);
			}

			TextView locationName=(TextView)row.findViewById(R.id.locationnamename);
			TextView allergyIndex=(TextView)row.findViewById(R.id.allergyindex);
			
			((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK, locationName,allergyIndex);
			
			ImageView iv= (ImageView)row.findViewById(R.id.deletelocation);

			// Visibility is set on every bind, both ways, because a recycled row may still carry
			// the previous mode's state.
			if(editMode)
			{
				iv.setVisibility(View.VISIBLE);
			}
			else
			{
				iv.setVisibility(View.GONE);
			}
			
			if(knownlocation[0]!="")
			{
				// Displays text such as "Home 10001"; knownZips must hold an entry at every index
				// of knownlocation.
				locationName.setText(""+ knownlocation[position]+" "+knownZips[position]);
			}
			else
			{
				locationName.setText("No Locations in the list");
				// The placeholder row hides the delete icon even in edit mode.
				iv.setVisibility(View.GONE);
			}
			
			return(row);
		}
	}
    
  //Listener for adding another location to the List of zip codes for the list.
  	View.OnClickListener add1 = new View.OnClickListener() {
  		public void onClick(View v) {
  			
  			Intent i = new Intent(Location1.this,MainHome.class);
  			// Passes this class's simple name as the CLASSNAME extra; the footer listener sends
  			// the same tag to Add.
  			i.putExtra("CLASSNAME", CLASSTAG);
  			startActivity(i);
  		  }
          };
     
   View.OnClickListener edit1 = new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		// Entering edit mode redraws the rows with delete icons, hides the edit button and
        		// the footer's text and button, and shows done.
        		editMode=true;
        		adapter.notifyDataSetChanged();
        		
        		edit.setVisibility(View.GONE);
        		footertext.setVisibility(View.GONE);
        		footerbutton.setVisibility(View.GONE);
        		
        		done.setVisibility(View.VISIBLE);
        	  }
            };
    
	View.OnClickListener done1 = new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		// Leaving edit mode reverses each visibility change made by the edit listener and
        		// redraws rows without delete icons.
        		editMode=false;
        		adapter.notifyDataSetChanged();
        		
        		edit.setVisibility(View.VISIBLE);
        		footertext.setVisibility(View.VISIBLE);
        		done.setVisibility(View.GONE);
        		
        		footerbutton.setVisibility(View.VISIBLE);
        	  }
        };

   // Intent for the footer button to add location to the List.
	View.OnClickListener footer = new View.OnClickListener() {
		public void onClick(View v) {
			
			Intent i = new Intent(Location1.this,Add.class);
			i.putExtra("CLASSNAME", CLASSTAG);
			startActivity(i);
		  }
        };

	//Creating the menu for this page.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known item opens its screen and returns true; other ids fall through to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.new_game:
			startActivity(new Intent(this,Today.class));
			return true;
		case R.id.history:
			startActivity(new Intent(this,History.class));
			return true;
		case R.id.Astepro:
			startActivity(new Intent(this,AstMain.class));
			return true;
		case R.id.MyProfile:
			startActivity(new Intent(this,MyProfile.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
