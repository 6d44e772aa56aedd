/*
 * Shows the enabled treatments stored in the database as a list, and lets the user remove one or
 * open a reminder screen for it. onCreate loads every row whose enable column is true, turns their
 * names into the treatments array and gives that array to IconicAdapter901. The Edit and Done
 * buttons flip the shared editMode flag, which both the item click listener and the adapter's
 * getView read. In edit mode a tap deletes the matching row and rebuilds treatments one entry
 * shorter; otherwise the tap opens TreatmentReminder for that name. onStop stores a timestamp in
 * MyApplication.globalTime, and onResume compares it with the account's inactivity limit to decide
 * whether to send the user to BaseActivity.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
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

public class ManageTreatments extends OrmLiteBaseActivity<DatabaseHelper> 
{
	/**
	 * Logged as a Flurry event on every onStart, so each time the screen becomes visible counts
	 * once.
	 */
	private static final String FLURRY_EVENT_ID = "ManageTreatments";	
	/**
	 * Evaluates to "ManageTreatments" and is sent as the CLASSNAME extra to both Add and
	 * TreatmentReminder, so those screens can tell which screen launched them.
	 */
	private static final String CLASSTAG = ManageTreatments.class.getSimpleName();

	Button edit,add,done;

	/**
	 * Starts false, so the list opens in view mode; the click listener, getView and the two button
	 * handlers all share this one flag.
	 */
	Boolean editMode = false;
	String treatmentNames;
	/**
	 * Stays null until onCreate finds at least one enabled name; the adapter indexes this field
	 * directly, and deletions replace it with a new array.
	 */
	String[] treatments;

	ListView listView;
	
	MyApplication app;

	MenuView menuView;
	RelativeLayout rootLayout;
	
	TextView titleText,subtitleText;

	/**
	 * Runs once when the class loads, before any onCreate, so that getHelper() in this activity
	 * builds a DatabaseHelper for every DAO lookup below.
	 */
	static 
	{
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory()
		{
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context)
			{
				return new DatabaseHelper(context);
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		Calendar cal = new GregorianCalendar();
		// Time of leaving the screen, in milliseconds; onResume of this or another screen measures
		// the idle gap from it.
		MyApplication.globalTime = cal.getTimeInMillis();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managelocations1);
		
		rootLayout = (RelativeLayout)findViewById(R.id.LinearLayout1);
		
		// A fresh MyApplication is created only to call setBackground; the font call below instead
		// uses the real application object from getApplication().
		app = new MyApplication();
		app.setBackground(rootLayout);
		
		menuView = (MenuView)findViewById(R.id.MenuView1);
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		menuView.b1.setTextColor(getResources().getColor(R.color.white));
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hei = metrics.heightPixels;
		
		listView = (ListView)findViewById(R.id.listmanage);
		// On displays 480 pixels tall or less, menuView's ll is hidden and the list gets fixed
		// margins instead of its layout position.
		if(hei <= 480)
		{
			menuView.ll.setVisibility(View.GONE);	
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(15, 70, 20, 35);
			listView.setLayoutParams(layoutParams);
		}
		
		edit = (Button)findViewById(R.id.managelocedit);
		add = (Button)findViewById(R.id.managelocadd);
		done = (Button)findViewById(R.id.button1);

		edit.setOnClickListener(edit1);
		add.setOnClickListener(add1);
		done.setOnClickListener(done1);

		
		titleText = (TextView)findViewById(R.id.textView1); 
		titleText.setText("My Treatments");
		subtitleText = (TextView)findViewById(R.id.textView2); 
		subtitleText.setText("Treatments that you use:");
		
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCKB, titleText,subtitleText);

		
		try 
		{
			Dao<UpdatedTreatmentsDataBase,Integer> simpleDao=getHelper().getupdatedTreatmentDataDao();
			QueryBuilder<UpdatedTreatmentsDataBase,Integer> queryBuilder=simpleDao.queryBuilder();
			// Only enabled rows are loaded, so treatments marked enable false in the database
			// never reach the list.
			queryBuilder.where().eq("enable",true);
			PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder.prepare();

			List<UpdatedTreatmentsDataBase> enabledTreatments = simpleDao.query(preparedQuery);
			// Names are joined into one string with line breaks, which a typed name can't hold,
			// and split again below, so a name containing a comma stays one list entry.
			treatmentNames = "";
			for(UpdatedTreatmentsDataBase s : enabledTreatments)
			{
				treatmentNames += s.getTreatmentname().concat("\n");
			}
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		// With no enabled rows the string stays empty: no adapter is built, the adapter field
		// stays null, and the Edit and Done handlers check getAdapter() before notifying.
		if(treatmentNames.length()>0)
		{
			// split drops the trailing empty piece, so "A\nB\n" gives two entries, ["A","B"].
			treatments = treatmentNames.split("\n");
			adapter=new IconicAdapter901();
			listView.setAdapter(adapter);
		}
		else
		{
			listView.setAdapter(null);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id)
			{
				// when clicked in Edit mode -> Delete functionality
				if(editMode)
				{
					try 
					{
						Dao<UpdatedTreatmentsDataBase,Integer> simpleDao=getHelper().getupdatedTreatmentDataDao();
						
						QueryBuilder<UpdatedTreatmentsDataBase,Integer> queryBuilder=simpleDao.queryBuilder();
						// Matches by name, and queryForFirst takes the first row, so if two rows
						// share a name only one is removed per tap.
						queryBuilder.where().eq("treatmentname",treatments[position]);
						PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder.prepare();
						
						UpdatedTreatmentsDataBase t = simpleDao.queryForFirst(preparedQuery);
						t.setEnable(false);
						simpleDao.delete(t);
					}
					catch (SQLException e) 
					{
						e.printStackTrace();
					}		
					
					// Rebuilds the backing array without the tapped entry. The adapter reads
					// treatments on every call, so it sees the new, shorter array after the
					// notify call.
					ArrayList<String> wordList = new ArrayList<String>();
					Collections.addAll(wordList, treatments);
					wordList.remove(position);
					// Example: treatments ["A","B","C"], tap position 1 gives wordList ["A","C"];
					// resizeArray returns a length-2 array holding ["A","B"], which toArray then
					// overwrites with ["A","C"] because the array already fits exactly.
					treatments =  (String[])resizeArray(treatments,wordList.size());
					wordList.toArray(treatments);
					
					adapter.notifyDataSetChanged();
					
				}
				// when clicked in View mode -> Treatment Reminder functionality
				else
				{
					// View mode: passes the tapped name, not a row id, so TreatmentReminder
					// receives the display string.
					Intent k= new Intent(ManageTreatments.this,TreatmentReminder.class);
					k.putExtra("TreatmentName",treatments[position]);
					k.putExtra("CLASSNAME",CLASSTAG);
					startActivity(k);
				}
			}
			// Builds the new array by reflection with the old array's component type, so for a
			// String[] input the caller's cast to String[] succeeds; it copies min(old, new)
			// leading elements and leaves any extra slots null.
			private Object resizeArray (Object oldArray, int newSize) 
			{
				int oldSize = java.lang.reflect.Array.getLength(oldArray);
				Class elementType = oldArray.getClass().getComponentType();
				Object newArray = java.lang.reflect.Array.newInstance(elementType,newSize);
				int preserveLength = Math.min(oldSize,newSize);
				if (preserveLength > 0)
				System.arraycopy (oldArray,0,newArray,0,preserveLength);
				return newArray; 
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		app = new MyApplication();
		app.setBackground(rootLayout);

		Calendar cal = new GregorianCalendar();
		long curTime = cal.getTimeInMillis();
		long lastTime = MyApplication.globalTime;
		// The user row with id 1 supplies both the login flag and the inactivity limit; any
		// exception while reading it is swallowed and the defaults above remain.
		Boolean loggedIn = null;
		String inacttime = "";
		try 
		{
			Dao<UserDataBase,Integer> simpleDao=getHelper().getUserDataDao();
			UserDataBase account = simpleDao.queryForId(1);
			account.getCuurentlocation();
			loggedIn = account.getLogin();
			inacttime = account.getInactivetime();
		} 
		catch (Exception e) 
		{ 
			
		}
		int ik = inacttime.lastIndexOf(" ");
		// Takes the text before the last space as whole minutes, so a value like "15 min" gives 15
		// and a limit of 900000 ms.
		int timeIn = Integer.parseInt(inacttime.substring(0,ik));
		long maxInact_time = timeIn*60000;
		// Sends the user to BaseActivity in a new task only when logged in and the time since the
		// last onStop exceeds that limit.
		if((loggedIn) && ((curTime - lastTime) > maxInact_time))
		{
			Intent i = new Intent(ManageTreatments.this,BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

	}

	@Override    
	public void onUserInteraction()
	{
		// Any touch or key on this screen resets the shared InActivity.wait counter to 0.
		InActivity.wait=0;   
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.meda_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each handled item starts its screen and returns true; unmatched ids go to the
		// superclass.
		switch (item.getItemId())
		{
		case R.id.history:
			startActivity(new Intent(this,History.class));
			return true;
		case R.id.MyProfile:
			startActivity(new Intent(this,MyProfile.class));
			return true;
		case R.id.new_game:
			startActivity(new Intent(this,Today.class));
			return true;
		case R.id.Astepro:
			startActivity(new Intent(this,AstMain.class));
			return true;
		case R.id.forecast:
			startActivity(new Intent(this,MainHome.class));
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	//on Add Button Click
	View.OnClickListener add1 = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(ManageTreatments.this,Add.class);	
			i.putExtra("CLASSNAME", CLASSTAG);
			startActivity(i);
		}
	};


	//on Edit Button Click
	View.OnClickListener edit1 = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			editMode = true;
			// The adapter field is null when onCreate found no names, so notifying only happens
			// once a list adapter exists; the visible icons then switch for the new mode.
			if(listView.getAdapter()!=null)
			{
				adapter.notifyDataSetChanged();
			}
			edit.setVisibility(View.GONE);
			done.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
		}
	};

	//on Done Button Click
	View.OnClickListener done1 = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			editMode = false;
			if(listView.getAdapter()!=null)
			{
				adapter.notifyDataSetChanged();
			}
			edit.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
		}
	};
	/**
	 * Assigned only in onCreate when treatments is non-empty; shared by the click listener and the
	 * button handlers.
	 */
	IconicAdapter901 adapter;
	/**
	 * Adapter over treatments. It reads the field directly rather than the list passed to the
	 * superclass, so replacing the array takes effect on the next notifyDataSetChanged.
	 */
	class IconicAdapter901 extends ArrayAdapter
	{
		IconicAdapter901()
		{
			super(ManageTreatments.this,R.layout.treatmentrow,treatments);
		}
	
		public int getCount()
		{
			return treatments.length;
		}
	
		public String getItem(int position) 
		{
			return treatments[position];
		}
	
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View row=convertView;
			// Reuses a recycled row when the ListView supplies one, inflating treatmentrow only
			// for new rows.
			if(row==null)
			{
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.treatmentrow, parent,false);
			}
			ImageView iv=(ImageView)row.findViewById(R.id.deletelocation);
			ImageView iv2=(ImageView)row.findViewById(R.id.imageView1);
			
			TextView name=(TextView)row.findViewById(R.id.locationnamename);
			
			if(treatments[0]!="")
			{
				name.setText(treatments[position]);
				// Edit mode shows the deletelocation image and hides imageView1; view mode does
				// the reverse, so each row shows exactly one of the two.
				if(editMode)
				{
					iv2.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
				}
				else
				{
					iv.setVisibility(View.GONE);
					iv2.setVisibility(View.VISIBLE);
				}
			}	
			else
			{
				name.setText("No Locations in the list");
				iv.setVisibility(View.GONE);
				iv2.setVisibility(View.VISIBLE);
			}
			return(row);
		}
	}
}
