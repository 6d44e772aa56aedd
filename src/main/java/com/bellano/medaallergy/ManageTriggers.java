/*
 * Shows the enabled triggers stored in the database as a list and lets the user disable them in
 * edit mode. onCreate loads rows whose enable column is true into the triggers array, which
 * IconicAdapter901 reads directly; the Edit and Done buttons toggle the shared editMode flag that
 * both the item click listener and getView check. A tap in edit mode marks the matching row
 * disabled and drops its entry from the array. onStop and onResume share MyApplication.globalTime
 * to send a logged-in user to BaseActivity after too long an absence.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedTriggersDataBase;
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

public class ManageTriggers extends OrmLiteBaseActivity<DatabaseHelper> 
{
	private static final String FLURRY_EVENT_ID = "ManageTriggers";
	/**
	 * Evaluates to "ManageTriggers" and goes to Add as the CLASSNAME extra, so Add can tell which
	 * screen launched it.
	 */
	private static final String CLASSTAG = ManageTriggers.class.getSimpleName();
	
	Button edit,add,done;

	RelativeLayout rootLayout;
	MyApplication app;

	/**
	 * Starts false; the item click listener only acts while it is true, and getView uses it to
	 * show or hide each row's image.
	 */
	Boolean editMode = false;

	String triggerNames;
	/**
	 * Null until onCreate finds an enabled trigger; each edit-mode tap replaces it with an array
	 * one element shorter.
	 */
	String[] triggers ;

	ListView listView;
	
	MenuView menuView;
	
	TextView titleText,subtitleText;

	/**
	 * Registers the factory at class load, so getHelper() here always yields a DatabaseHelper.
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
		// Saved on leaving the screen; onResume subtracts it from the current time to get the idle
		// gap.
		MyApplication.globalTime = cal.getTimeInMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.managelocations1);
	
		rootLayout = (RelativeLayout)findViewById(R.id.LinearLayout1);
		
		app = new MyApplication();
		app.setBackground(rootLayout);
		
		menuView = (MenuView)findViewById(R.id.MenuView1);
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
		menuView.b1.setTextColor(getResources().getColor(R.color.white));
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hei = metrics.heightPixels;
		
		listView = (ListView)findViewById(R.id.listmanage);
		// Screens 480 pixels tall or shorter hide menuView's ll and give the list fixed margins.
		if(hei <= 480)
		{
			menuView.ll.setVisibility(View.GONE);	
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(15, 70, 20, 35);
			listView.setLayoutParams(layoutParams);
		}
		
		edit = (Button)findViewById(R.id.managelocedit);
		done = (Button)findViewById(R.id.button1);
		add = (Button)findViewById(R.id.managelocadd);

		edit.setOnClickListener(edit1);
		add.setOnClickListener(add1);
		done.setOnClickListener(done1);

		titleText = (TextView)findViewById(R.id.textView1);
		titleText.setText("My Triggers");
		subtitleText = (TextView)findViewById(R.id.textView2);
		subtitleText.setText("Triggers that affect you:");
		
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCKB, titleText,subtitleText);
		try 
		{
			Dao<UpdatedTriggersDataBase,Integer> simpleDao=getHelper().getupdatedTriggerDataDao();
			QueryBuilder<UpdatedTriggersDataBase,Integer> queryBuilder=simpleDao.queryBuilder();
			queryBuilder.where().eq("enable",true);
			PreparedQuery<UpdatedTriggersDataBase> preparedQuery = queryBuilder.prepare();

			List<UpdatedTriggersDataBase> enabledTriggers = simpleDao.query(preparedQuery);
			// Enabled trigger names are joined with line breaks, which a typed name can't hold,
			// and then split, so a name containing a comma stays one entry.
			triggerNames = "";
			for(UpdatedTriggersDataBase s : enabledTriggers)
			{
				triggerNames += s.getTriggername().concat("\n");
			}
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		// When no enabled rows exist the adapter stays null and the list gets no adapter, which
		// edit1 and done1 check before notifying.
		if(triggerNames.length()>0)
		{
			// split drops the trailing empty piece, so "X\nY\n" gives ["X","Y"].
			triggers = triggerNames.split("\n");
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
				if(editMode)
				{
					try 
					{
						Dao<UpdatedTriggersDataBase,Integer> simpleDao=getHelper().getupdatedTriggerDataDao();
						
						QueryBuilder<UpdatedTriggersDataBase,Integer> queryBuilder=simpleDao.queryBuilder();
						// Looks up by the tapped name and takes the first matching row.
						queryBuilder.where().eq("triggername",triggers[position]);
						PreparedQuery<UpdatedTriggersDataBase> preparedQuery = queryBuilder.prepare();
						
						UpdatedTriggersDataBase t = simpleDao.queryForFirst(preparedQuery);
						t.setEnable(false);
						// The row is kept but saved with enable false, so the enable = true query
						// in the next onCreate leaves it out.
						simpleDao.update(t);
					}
					catch (SQLException e) 
					{
						e.printStackTrace();
					}		
					
					ArrayList<String> wordList = new ArrayList<String>();
					Collections.addAll(wordList, triggers);
					wordList.remove(position);
					
					// Example: ["X","Y","Z"] with position 0 gives wordList ["Y","Z"]; the new
					// length-2 array first holds ["X","Y"] and toArray overwrites it with
					// ["Y","Z"].
					triggers =  (String[])resizeArray(triggers,wordList.size());
					wordList.toArray(triggers);
					adapter.notifyDataSetChanged();
					return;
				}
			}
			// Creates an array of the same component type by reflection, so the String[] cast
			// holds, and copies the first min(old, new) elements.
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
		Boolean loggedIn = null;
		String inacttime = "";
		try 
		{
			Dao<UserDataBase,Integer> simpleDao=getHelper().getUserDataDao();
			// Reads the login flag and inactivity text from the user row with id 1; exceptions
			// here are caught and ignored.
			UserDataBase account = simpleDao.queryForId(1);
			account.getCuurentlocation();
			loggedIn = account.getLogin();
			inacttime = account.getInactivetime();
		} 
		catch (Exception e) 
		{ 
			
		}
		int ik = inacttime.lastIndexOf(" ");
		// The number before the last space is read as minutes: "30 min" gives 30 and 1800000 ms.
		int timeIn = Integer.parseInt(inacttime.substring(0,ik));
		long maxInact_time = timeIn*60000;
		// Opens BaseActivity in a new task only for a logged-in user idle longer than that limit.
		if((loggedIn) && ((curTime - lastTime) > maxInact_time))
		{
			Intent i = new Intent(ManageTriggers.this,BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

	}


	@Override    
	public void onUserInteraction()
	{
		// Resets the shared InActivity.wait counter on any user input here.
		InActivity.wait=0;   
	}
	
	//Menu function is called on Menu Button
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.meda_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Switch matching goes by value, so placing default before the Astepro case does not stop
		// Astepro from matching.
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
		case R.id.forecast:
			startActivity(new Intent(this,MainHome.class));
			return true;
			default:
			return super.onOptionsItemSelected(item);
		case R.id.Astepro:
			startActivity(new Intent(this, AstMain.class));
			return true;
		}
	}

	//on Add Button Click
	View.OnClickListener add1 = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent i = new Intent(ManageTriggers.this,Add.class);	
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
			// Guards against the null adapter field left when no triggers were loaded.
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
	 * Set only when onCreate loaded at least one trigger name.
	 */
	IconicAdapter901 adapter;
	/**
	 * Adapter that reads triggers directly, so the field can be replaced by a shorter array
	 * after a removal.
	 */
	class IconicAdapter901 extends ArrayAdapter
	{
		IconicAdapter901()
		{
			super(ManageTriggers.this,R.layout.locationrow,triggers);
		}
	
		public int getCount()
		{
			return triggers.length;
		}
	
		public String getItem(int position) {
			return triggers[position];
		}
	
		public long getItemId(int position) {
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
			// Inflates locationrow only when no recycled row is passed in.
			if(row==null)
			{
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.locationrow, parent,false);
			}
			ImageView iv=(ImageView)row.findViewById(R.id.deletelocation);
			TextView name=(TextView)row.findViewById(R.id.locationnamename);
			
			((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK, name);
			
			if(triggers[0]!="")
			{
				name.setText(triggers[position]);
				// In edit mode the deletelocation image is visible on each row; outside it, it is
				// hidden.
				if(editMode)
				{
					iv.setVisibility(View.VISIBLE);
				}
				else
				{
					iv.setVisibility(View.GONE);
				}
			}	
			else
			{
				name.setText("No Locations in the list");
				iv.setVisibility(View.GONE);
			}
			return(row);
		}
	}
}
