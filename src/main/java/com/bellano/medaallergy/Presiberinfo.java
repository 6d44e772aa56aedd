/*
 * Lists the prescribers saved in the ORMLite prescriber table and lets the user add, remove or
 * open them. onCreate copies every stored name into the knownpresciber array, which
 * IconicAdapter901 reads directly for its count, items and rows. The Edit and Done buttons flip
 * editMode: in edit mode a row tap deletes that name from the table and the array, otherwise it
 * opens Presibecall with the name as the "NAME" extra. The add button launches the system contact
 * picker, and onActivityResult stores the chosen contact's name and id, then restarts this screen
 * so onCreate rebuilds the list. onStop and onResume share the inactivity timeout with other
 * screens through MyApplication.globalTime.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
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
import com.bellano.medaallergy.database.PresciberDataBase;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

public class Presiberinfo extends OrmLiteBaseActivity<DatabaseHelper>
{
	
	private static final String CLASSTAG = Presiberinfo.class.getSimpleName();
	private static final String FLURRY_EVENT_ID = "ManagePresciber";
	/**
	 * Request code for the contact picker; it is never assigned, so both startActivityForResult
	 * and onActivityResult use 0.
	 */
	int PICK_CONTACT;
	ListView listView;
	/**
	 * False until Edit is tapped; read by the row click handler and by getView to choose between
	 * deleting and opening.
	 */
	boolean editMode = false;
	Button addbutton,edit,done;
	IconicAdapter901 adapter;
	/**
	 * Holds the names in table iteration order, one per list row; rows are addressed by their
	 * position in it.
	 */
	String[] knownpresciber;
	String knownNames;
	RelativeLayout rootLayout;
	MyApplication myApplication;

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
		Calendar cal=new GregorianCalendar();
		MyApplication.globalTime=cal.getTimeInMillis();
	}

	MenuView menuView;

	/**
	 * Set at class load so getHelper() returns a DatabaseHelper before onCreate first needs it.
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
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presciber);
		rootLayout = (RelativeLayout) findViewById(R.id.LinearLayout1);
		myApplication = new MyApplication();
		myApplication.setBackground(rootLayout);
		menuView = (MenuView) findViewById(R.id.MenuView1);
		menuView.b1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.profile_active, 0,0);
		menuView.b1.setTextColor(getResources().getColor(R.color.white));
		
	
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hei = metrics.heightPixels;
		listView=(ListView)findViewById(R.id.listViewpresciber);
		// On displays 480 pixels tall or less, the menu bar's inner layout is hidden and the list
		// gets fixed margins of 15, 70, 20 and 35 pixels (left, top, right, bottom).
		if(hei <=480)
		{
			menuView.ll.setVisibility(View.GONE);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(15, 70, 20, 35);
			listView.setLayoutParams(p); 
			}
		
	
		edit = (Button)findViewById(R.id.buttoneditpresciber);
		done =(Button)findViewById(R.id.button2);
		done.setOnClickListener(done1);
		edit.setOnClickListener(edit1);
		addbutton = (Button)findViewById(R.id.button1);
		addbutton.setOnClickListener(contact);
		
		
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCKB,tv1, tv2);
		
		Dao<PresciberDataBase, Integer>simpleDao = null;
		try
		{
			simpleDao = getHelper().getPresciberDataDao();
		}
		catch (SQLException e1)
		{
			e1.printStackTrace();
		}
		knownNames="";
		// Each name gets a trailing line break, e.g. "Ann\nBob\n", so a contact named "Smith, Ann"
		// stays one entry. split drops the trailing empty piece, giving two entries in the same
		// order as the list rows.
		for (PresciberDataBase s :simpleDao)
		{
			// Iterating the DAO walks every row of the prescriber table.
			knownNames = knownNames.concat((s.getName().concat("\n")));
		}
		// An empty table leaves no adapter, so the list shows nothing and the Edit and Done
		// handlers skip their refresh.
		if (knownNames.length() > 0)
		{
			knownpresciber = knownNames.split("\n");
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
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
			{
				if(editMode)
				{
					try
					{
						Dao<PresciberDataBase, Integer>simpleDao = getHelper().getPresciberDataDao();
						DeleteBuilder<PresciberDataBase,Integer>deleteBuilder = simpleDao.deleteBuilder();
						// Deletes every stored row whose name equals the tapped entry, not just
						// one row.
						deleteBuilder.where().eq("name", knownpresciber[position]);
						simpleDao.delete(deleteBuilder.prepare());
						
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
					// The tapped entry is removed from a list copy, a one-shorter array is made
					// with resizeArray, and the copy is poured into it, e.g. deleting position 1
					// of [Ann, Bob, Cy] yields [Ann, Cy]; the adapter then redraws from the new
					// field value.
					ArrayList<String> wordList = new ArrayList<String>();
					Collections.addAll(wordList, knownpresciber);
					wordList.remove(position);           
					knownpresciber = (String[]) resizeArray(knownpresciber,wordList.size());
					wordList.toArray(knownpresciber);
					adapter.notifyDataSetChanged();
				}
				else
				{
					// Outside edit mode only the name is passed on; Presibecall turns it back into
					// a contact id.
					Intent i = new Intent(Presiberinfo.this, Presibecall.class);
					i.putExtra("NAME",knownpresciber[position] );
					startActivity(i);
				}
			}

			// Builds an array of the same element type and of length newSize, copying the first
			// min(old, new) elements; with a newSize of 0 nothing is copied.
			private Object resizeArray (Object oldArray, int newSize) {
				int oldSize = java.lang.reflect.Array.getLength(oldArray);
				Class elementType = oldArray.getClass().getComponentType();
				Object newArray = java.lang.reflect.Array.newInstance(elementType, newSize);
				int preserveLength = Math.min(oldSize, newSize);
				if (preserveLength > 0)
					java.lang.System.arraycopy (oldArray, 0, newArray, 0, preserveLength);
				return newArray;
			}
		});

	}

	View.OnClickListener contact = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(android.content.Intent.ACTION_PICK);
			// Asks the picker for a contact from the contacts directory; the result arrives in
			// onActivityResult under PICK_CONTACT.
			i.setType("vnd.android.cursor.dir/contact");
			startActivityForResult(i, PICK_CONTACT); 
		}
	};
	View.OnClickListener edit1 = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Edit shows the add and Done buttons, hides itself, and redraws the rows so each
			// shows its delete icon.
			editMode = true ;
			if(listView.getAdapter()!=null)
				adapter.notifyDataSetChanged();
			addbutton.setVisibility(View.VISIBLE);
			done.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			
		}

	};
	View.OnClickListener done1 = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Done reverses Edit: rows lose their delete icon and the add button is hidden again.
			editMode = false;
			if(listView.getAdapter()!=null)
				adapter.notifyDataSetChanged();
			addbutton.setVisibility(View.GONE);
			done.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// a cancelled pick returns no data
		if (reqCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
			// The returned URI points at the picked contact; the cursor is moved to its first row
			// before reading the id and the display name.
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			cursor.moveToNext();
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			// The contact id is stored as an int together with the display name, and that name
			// becomes the key for later deletes and look-ups.
			int id = Integer.parseInt(contactId);
			PresciberDataBase presciber = new PresciberDataBase(name, id);
			try
			{
				getHelper().getPresciberDataDao().create(presciber);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			// Starts a fresh screen to reload the list, because this instance fills knownpresciber
			// only in onCreate; this one closes, so Back does not show the stale list.
			Intent i = new Intent(this, Presiberinfo.class);
			startActivity(i);
			finish();
		}
	}	
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The background is reapplied on every resume as well as in onCreate.
		myApplication = new MyApplication();
		myApplication.setBackground(rootLayout);
		Calendar cal=new GregorianCalendar();
		long	now=cal.getTimeInMillis();
		long  last=MyApplication.globalTime;
		Dao<UserDataBase,Integer> simpleDao=null;
		Boolean log1 = null;
		String inacttime="";
		UserDataBase accountList ;
		try{
			simpleDao= getHelper().getUserDataDao();
			accountList =simpleDao.queryForId(1);
			accountList.getCuurentlocation();
			log1 = accountList.getLogin();
			inacttime=accountList.getInactivetime();
		}
		catch(Exception e){}
		// Same inactivity rule as on the prescriber contact screen: the minutes before the last
		// space of the stored text, times 60000, are compared with the time since the last onStop.
		int ik=inacttime.lastIndexOf(" ");
		String min=inacttime.substring(0, ik);
		int timeout=Integer.parseInt(min)*60000;
		if(log1==true)
		{
		if(now-last>timeout)
	 	{
	 		Intent i= new Intent(this,BaseActivity.class);
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(i);
	 	}}
	}

	/**
	 * Supplies rows straight from knownpresciber: getCount and getItem read the field, not the
	 * array given to super, so assigning a new array and calling notifyDataSetChanged is enough to
	 * refresh the list.
	 */
	class IconicAdapter901 extends ArrayAdapter
	{
		IconicAdapter901()
		{
			super(Presiberinfo.this, R.layout.locationrow,knownpresciber);
		}

		@Override
		public int getCount()
		{
			return (knownpresciber.length);

		}

		@Override
		public String getItem(int position)
		{
			return (knownpresciber[position]);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as its id.
			return (position);
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused and a new one is inflated only when none is offered, so
			// each branch below must set both the text and the icon visibility.
			View row = convertView;
			if (row == null)
			{
				row = getLayoutInflater().inflate(R.layout.locationrow, parent,false);
			}
			ImageView iv = (ImageView) row.findViewById(R.id.deletelocation);
			TextView name = (TextView) row.findViewById(R.id.locationnamename);
			((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,name);
		
			if (knownpresciber[0] !="")
			{
				name.setText(knownpresciber[position]);
				// The delete icon is shown only in edit mode, which matches what a tap does in
				// that mode.
				if (editMode)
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
			return (row);
		}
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
		// Same menu as the contact screen: forecast returns the superclass result after opening
		// MainHome, while the rest report the item as handled.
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
