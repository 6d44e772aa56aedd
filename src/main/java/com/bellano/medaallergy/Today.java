/*
 * Shows the daily symptom log screen. On creation it reads the enabled symptoms, triggers,
 * treatments and locations through the ORMLite helper into four lists, each sized to its row count
 * and ending in an "Add a ..." footer that opens the Add screen. A date label opens a picker that
 * accepts only today or earlier. The Done button is handled by TodaySaveListener, which calls
 * showSelectedItems and getcheckedradio to fill the selected strings and the severe field before
 * saving, and attachUI reports success and clears every choice. onResume returns a logged-in user
 * to BaseActivity once the time since onStop exceeds the stored inactivity limit.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.LogTriggers;
import com.bellano.medaallergy.database.SymptomTable;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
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
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Extends OrmLiteBaseActivity, so getHelper() hands back the DatabaseHelper produced by the
 * factory that the static block below installs.
 */
public class Today  extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Id given to showDialog; onCreateDialog answers it with a DatePickerDialog seeded from mYear,
	 * mMonth and mDay.
	 */
	static final int DATE_DIALOG_ID = 0;
	int mYear;
	/**
	 * Zero-based like Calendar.MONTH, so 0 is January; updateDisplay and the picker both use this
	 * scale.
	 */
	int mMonth;
	int mDay;
	/**
	 * A Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday, which updateDisplay turns
	 * into a day name.
	 */
	private int dayName;
	TextView mDateDisplay ;
	/**
	 * Set by getcheckedradio to Mild, Moderate, Severe or N/A just before a save.
	 */
	String severe="";
	//Footer Lat layout
	MenuView menuView;
	TextView dateLabel;
	AlertDialog.Builder builder;
	ProgressDialog progressDialog;
	/**
	 * Pixel height given to each list row: 50 on displays at most 480 pixels tall, otherwise 75.
	 * Each list's height is this value times its adapter count.
	 */
	int rowwidth = 0;
	/**
	 * Filled by showSelectedItems. Symptoms, triggers and treatments are joined with ", ",
	 * locations with "#", and the location zip codes with "," in the same order as the locations.
	 */
	String selectedSymptoms = "";
	String selectedTriggers = "";
	String selectedTreatments = "";
	String selectedLocations = "";
	String selectedLocationZips="";

	Button cancel,done;
	RadioButton rb1,rb2,rb3;

	String pollennames="";

	/**
	 * lv holds symptoms, lv1 triggers, lv2 treatments and lv3 locations; the save path reads their
	 * checked positions.
	 */
	ListView lv,lv1,lv2,lv3;
	/**
	 * Delimited strings built in onCreate and then split into the arrays below.
	 */
	String triggerNames ;
	String triggerIds ;
	String treatmentNames ;
	String ktid ;
	String locationNames;
	String klid;
	String locationZips;
	String symptomNames = "";
	/**
	 * Arrays split from those strings. Entry i of a name array and entry i of its id or zip array
	 * describe the same row, and a checked list position indexes them directly.
	 */
	String[] symptom ;
	String[] triggers ;
	String[] triggersid ;
	String[] treatments ;
	String[] treatmentsid ;
	String[] locations;
	String[] locationsid;
	String[] locationszip;
	String[] selloc;
	String[] selloczip;
	String[] seltri;
	/**
	 * Each footer listener opens Add, using CLASSNAME to say which list to manage and setting the
	 * Today extra to true.
	 */
	OnClickListener footer = new OnClickListener(){

		public void onClick(View arg0) {
			Intent i=new Intent(Today.this,Add.class);
			i.putExtra("CLASSNAME", "ManageTriggers");
            i.putExtra("Today",Boolean.TRUE);
			startActivity(i);
		}};

		OnClickListener footer1 = new OnClickListener(){

			public void onClick(View arg0) {
				Intent i=new Intent(Today.this,Add.class);
				i.putExtra("CLASSNAME", "ManageTreatments");
	            i.putExtra("Today",Boolean.TRUE);
				startActivity(i);
			}};


			OnClickListener footer5 = new OnClickListener(){

				public void onClick(View arg0) {
					Intent i=new Intent(Today.this,Add.class);
					i.putExtra("CLASSNAME", "ManageSymptoms");
		            i.putExtra("Today",Boolean.TRUE);
					startActivity(i);
				}};

	OnClickListener footer2 = new OnClickListener(){

		public void onClick(View arg0) {
			Intent i=new Intent(Today.this,Add.class);
			i.putExtra("CLASSNAME", "ManageLocation");
            i.putExtra("Today",Boolean.TRUE);
			startActivity(i);
		}};
	/**
	 * Clears every checked row in all four lists and clears the severity choice.
	 */
	OnClickListener cancel1 = new OnClickListener(){
		public void onClick(View v){
			UncheckItems();
		}
	};
	Dao<Dailylogdatabase,Integer> dailylogDao=null;
	Dao<LogLocation,Integer> loglocDao=null;
	Dao<LogTriggers,Integer> logtriggerDao=null;

	/**
	 * Event name logged each time onStart runs.
	 */
	private static final String FLURRY_EVENT_ID = "Today";
    /**
     * Created during field initialisation, before onCreate attaches it to the Done button. It
     * keeps this activity and reads and writes its fields.
     */
    OnClickListener done1 = new TodaySaveListener(this);

	static {
		// Runs once when the class loads, so OpenHelperManager already builds DatabaseHelper by
		// the time getHelper() is first called.
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
	}

	/**
	 * Dismisses the progress dialog that the save listener opened, so progressDialog must already
	 * be set by a Done click. It then shows the success alert, and pressing OK clears all choices.
	 * The shared builder is reused here, so a title the save listener set earlier is still
	 * present.
	 */
	final void attachUI(){
		builder.setMessage("Your Symptom Log entry has been created successfully.")
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				UncheckItems();
				dialog.dismiss();
			}
		});
		progressDialog.dismiss();
		AlertDialog alert1 = builder.create();
		alert1.show();
	}
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.today);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		menuView = (MenuView) findViewById(R.id.footerlat);
		rootLayout = (RelativeLayout)findViewById(R.id.LinearLayout1);
		scrollView=(ScrollView)findViewById(R.id.scrollView1);
		RelativeLayout scrollLayout=(RelativeLayout)findViewById(R.id.relativeLayout3);
		// rootLayout has to be found first, because setBackground is given it straight away.
		app=new MyApplication();
		app.setBackground(rootLayout);
		builder = new AlertDialog.Builder(this);
		//set today's icon selected
		menuView.b3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.today_active, 0, 0);
		menuView.b3.setTextColor(this.getResources().getColor(R.color.white));

		//set row width 
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hei = metrics.heightPixels;
		// Small screens, 480 pixels tall or less, get 50-pixel rows, menuView.ll hidden and new
		// margins on the scroll view. An 800-pixel display keeps 75-pixel rows.
		if(hei<=480) {
			rowwidth = 50;
			menuView.ll.setVisibility(menuView.ll.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 70, 4, 30);
			scrollView.setLayoutParams(params);
		} else
			rowwidth = 75;


		// capture our View elements
		mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
		cancel=(Button)findViewById(R.id.dailylogcancel);
		done=(Button)findViewById(R.id.dailylognext);
		cancel.setOnClickListener(cancel1);
		done.setOnClickListener(done1);


		rb1=(RadioButton)findViewById(R.id.radioButtonmild);
		rb2=(RadioButton)findViewById(R.id.radioButtonmoderate);
		rb3=(RadioButton)findViewById(R.id.radioButtonSevere);
		TextView tv1=(TextView)findViewById(R.id.textView1);
		TextView tv3=(TextView)findViewById(R.id.textView3);
		TextView tv4=(TextView)findViewById(R.id.textView4);
		TextView tv5=(TextView)findViewById(R.id.textView5);
		TextView tv6=(TextView)findViewById(R.id.textView6);
		TextView tv7=(TextView)findViewById(R.id.textView7);
		EditText et1=(EditText)findViewById(R.id.editText1);
		dateLabel=(TextView)findViewById(R.id.textView8);



		et1.setVisibility(et1.GONE);
		tv3.requestFocus();
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,rb1,rb2,rb3);
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCKB,mDateDisplay,tv1,tv3,tv4,tv5,tv6,tv7,dateLabel);
		lv=(ListView)findViewById(R.id.listView1);
		lv1=(ListView)findViewById(R.id.listView2);
		lv2=(ListView)findViewById(R.id.listView3);
		lv3=(ListView)findViewById(R.id.listView4);


		// add a click listener to the date display
		mDateDisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		dayName=c.get(Calendar.DAY_OF_WEEK);
		// display the current date
		updateDisplay();


		//Adding footer to all the list views
		try {
			Dao<SymptomTable, Integer> upsimpleDao=getHelper().getSymptomDataDao();
			QueryBuilder<SymptomTable, Integer> queryBuilder = upsimpleDao.queryBuilder();
			queryBuilder.where().eq("enable", true);
			PreparedQuery<SymptomTable> preparedQuery = queryBuilder.prepare();
			// Builds a string of names each ending in a line break, e.g. "Itchy\nSneeze\n". split
			// drops the trailing empty element, giving two items. A typed name can't hold a line
			// break, so a name with a comma stays one item, as do the trigger and treatment names.
			for (SymptomTable s : upsimpleDao.query(preparedQuery)) {
				symptomNames = symptomNames + s.getSymptomname().concat("\n");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// When no rows exist, symptomNames stays empty and split returns one empty item. The
		// length check below then hides the list rather than showing that item.
		symptom = symptomNames.split("\n");
		
		View v5 = getLayoutInflater().inflate(R.layout.footer_layout, lv1, false);
		TextView footertext5 = (TextView)v5.findViewById(R.id.footertextView); 
		footertext5.setText("Add a Symptom");
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,footertext5);
		Button footerbutton5= (Button)v5.findViewById(R.id.footerbutton); 
		footerbutton5.setOnClickListener(footer5);
		// The footer is added before setAdapter, which older platform versions require.
		lv.addFooterView(v5);
		lv.setItemsCanFocus(false);
		if(symptomNames.length()>0) {
			lv.setAdapter(new IconicAdapter900());
			// After a footer is added, the adapter is wrapped and its count includes the footer.
			// With 3 symptoms the count is 4, so on a large screen the height is 4 × 75 = 300
			// pixels, enough to show every row inside the scroll view.
			int rows = lv.getAdapter().getCount();
			int height = rowwidth*rows;
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			params.height = height;
			lv.setLayoutParams(params);
			lv.requestLayout();
		}
		else {
			// Hiding the list also hides its footer, so "Add a Symptom" is not shown when there
			// are no symptoms.
			lv.setAdapter(null); 
			lv.setVisibility(View.GONE);
		}
		
		
		//Trigger List
		try {

			Dao<UpdatedTriggersDataBase, Integer> simpleDao=getHelper().getupdatedTriggerDataDao();
			QueryBuilder<UpdatedTriggersDataBase, Integer> queryBuilder = simpleDao.queryBuilder();
			queryBuilder.where().eq("enable", true);
			PreparedQuery<UpdatedTriggersDataBase> preparedQuery = queryBuilder.prepare();
			// Reset here because these fields start out null and the loop appends to them.
			triggerNames="";
			triggerIds="";
			for (UpdatedTriggersDataBase s : simpleDao.query(preparedQuery)) {
				triggerNames = triggerNames + s.getTriggername().concat("\n");
				// Ids are joined with a trailing comma. For example, "4,7," splits into "4" and
				// "7", matching the two trigger names by index.
				triggerIds = triggerIds + Integer.toString(s.getId()).concat(",");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		triggers = triggerNames.split("\n");
		triggersid = triggerIds.split(",");
	
		// The footer is attached to lv1 below; lv1 is passed here only to supply layout
		// parameters, with attachToRoot false.
		View v = getLayoutInflater().inflate(R.layout.footer_layout, lv1, false);
		TextView footertext = (TextView)v.findViewById(R.id.footertextView); 
		footertext.setText("Add a Trigger");
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,footertext);
		Button footerbutton= (Button)v.findViewById(R.id.footerbutton); 
		footerbutton.setOnClickListener(footer);
		lv1.addFooterView(v);
		lv1.setItemsCanFocus(false);
		// Sized and shown the same way as the symptom list: rowwidth times the item count plus the
		// footer.
		if(triggerNames.length()>0) {
			lv1.setAdapter(new IconicAdapter901());
			int rows = lv1.getAdapter().getCount();
			int height = rowwidth*rows;
			ViewGroup.LayoutParams params = lv1.getLayoutParams();
			params.height = height;
			lv1.setLayoutParams(params);
			lv1.requestLayout();
		}
		else {
			lv1.setAdapter(null); 
			lv1.setVisibility(View.GONE);
		}


		//treatment list
		try {
			Dao<UpdatedTreatmentsDataBase, Integer> simpleDao1=getHelper().getupdatedTreatmentDataDao();
			QueryBuilder<UpdatedTreatmentsDataBase, Integer> queryBuilder = simpleDao1.queryBuilder();
			queryBuilder.where().eq("enable", true);
			PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = queryBuilder.prepare();
			treatmentNames="";
			// Treatment ids are collected in ktid, split into treatmentsid and indexed in step
			// with treatments.
			ktid="";
			for (UpdatedTreatmentsDataBase s : simpleDao1.query(preparedQuery)) {
				treatmentNames = treatmentNames + s.getTreatmentname().concat("\n");
				ktid= ktid + Integer.toString(s.getId()).concat(",");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		treatments = treatmentNames.split("\n");
		treatmentsid = ktid.split(",");
		View v1 = getLayoutInflater().inflate(R.layout.footer_layout, lv2, false);
		TextView footertext1 = (TextView)v1.findViewById(R.id.footertextView); 
		// This footer's font is set further down, together with the location footer.
		footertext1.setText("Add a Treatment");
		Button footerbutton1= (Button)v1.findViewById(R.id.footerbutton); 
		footerbutton1.setOnClickListener(footer1);
		lv2.addFooterView(v1);
		lv2.setItemsCanFocus(false);
		if(treatmentNames.length()>0) {
			lv2.setAdapter(new IconicAdapter902());
			int rows = lv2.getAdapter().getCount();
			int height = rowwidth*rows;
			ViewGroup.LayoutParams params = lv2.getLayoutParams();
			params.height = height; 
			lv2.setLayoutParams(params);
			lv2.requestLayout();
		}
		else {
			lv2.setAdapter(null); 
			lv2.setVisibility(View.GONE);
		}


		//Location List
		try {
			Dao<UpdatedLocationDataBase, Integer> simpleDao2=getHelper().getupdatedLocationDataDao();
			QueryBuilder<UpdatedLocationDataBase, Integer> queryBuilder = simpleDao2.queryBuilder();
			queryBuilder.where().eq("enable", true);
			PreparedQuery<UpdatedLocationDataBase> preparedQuery = queryBuilder.prepare();
			locationNames="";
			klid="";
			locationZips="";
			for (UpdatedLocationDataBase s : simpleDao2.query(preparedQuery)) {
				// Location names are joined with "#", while zips and ids use ",". For example,
				// names "Home#Work#" and zips "z1,z2," each split into two entries, aligned by
				// index.
				locationNames = locationNames + s.getName().concat("#");
				klid= klid + Integer.toString(s.getId()).concat(",");
				locationZips = locationZips + s.getLocationzipcode().concat(",");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// locations and locationszip must stay the same length, because showSelectedItems reads
		// both at the same checked position.
		locations = locationNames.split("#");
		locationsid = klid.split(",");
		locationszip=locationZips.split(",");
		View v2 = getLayoutInflater().inflate(R.layout.footer_layout, lv3, false);
		TextView footertext2 = (TextView)v2.findViewById(R.id.footertextView); 
		footertext2.setText("Add a Location");
		((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,footertext2,footertext1);
		Button footerbutton2= (Button)v2.findViewById(R.id.footerbutton); 
		footerbutton2.setOnClickListener(footer2);
		lv3.addFooterView(v2);
		lv3.setItemsCanFocus(false);
		if(locationNames.length()>0) {
			// Same sizing as the other lists; the location adapter shows a placeholder if its
			// first entry is empty.
			lv3.setAdapter(new IconicAdapter903());
			int rows = lv3.getAdapter().getCount();
			int height = rowwidth*rows;
			ViewGroup.LayoutParams params = lv3.getLayoutParams();
			params.height = height;
			lv3.setLayoutParams(params);
			lv3.requestLayout();
		}
		else {
			lv3.setAdapter(null); 
			lv3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set again in onCreate and onResume; only used to apply the background to rootLayout.
	 */
	MyApplication app;
	RelativeLayout rootLayout;
	ScrollView scrollView;
	@Override
    public void onResume() {
		super.onResume();
		app=new MyApplication();
		app.setBackground(rootLayout);
		Boolean log1=null;
		
		String inacttime="";
		UserDataBase accountList=null;
		Calendar calendar = new GregorianCalendar();
		long now=calendar.getTimeInMillis();
		long lasttime=MyApplication.globalTime;
		try {
			Dao<UserDataBase, Integer> simpleDao=getHelper().getUserDataDao();
	    	accountList = simpleDao.queryForId(1);
	    	String currentloc=String.valueOf(accountList.getCuurentlocation());
	    	log1 = accountList.getLogin();
	    	inacttime=accountList.getInactivetime();
		} catch (Exception e) {
		}
		// The stored text is read as a number followed by a word, with everything before the last
		// space parsed as minutes. For example, "15 minutes" gives 15 and a limit of 900000 ms.
		int ik=inacttime.lastIndexOf(" ");
		String time=inacttime.substring(0, ik);
		int mint=Integer.parseInt(time);
		long limit=mint*60000;	
		if(log1&&(now-lasttime>limit)) {
			Intent i=new Intent(Today.this,BaseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	/**
	 * Converts the checked positions of all four lists into the selected strings that the save
	 * reads. Only entries whose value is true are counted, and positions index the arrays directly
	 * because each footer comes after the rows. For example, checking symptoms 0 and 2 of Itchy,
	 * Sneeze, Cough gives "Itchy, Cough". A single isFirstSelected flag is reset before each list.
	 */
	final void showSelectedItems() {
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		StringBuffer sb4 = new StringBuffer();
		SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
		SparseBooleanArray checkedItems1 = lv1.getCheckedItemPositions();
		SparseBooleanArray checkedItems2 = lv2.getCheckedItemPositions();
		SparseBooleanArray checkedItems3 = lv3.getCheckedItemPositions();
		if (checkedItems != null) {
			boolean isFirstSelected = true;
			int checkedItemsCount = checkedItems.size();
			int checkedItemsCount1 = checkedItems1.size();
			int checkedItemsCount2 = checkedItems2.size();
			int checkedItemsCount3 = checkedItems3.size();
				
			for (int i = 0; i < checkedItemsCount3; ++i) {
				// Item position in adapter
				int position = checkedItems3.keyAt(i);
				// Add the item if it is checked
				boolean isChecked = checkedItems3.valueAt(i);
				if (isChecked) {
					// Location names and zips get their separators together, so the nth zip still
					// belongs to the nth location.
					if (!isFirstSelected) {
						sb3.append("#");
						sb4.append(",");
					}
					sb4.append(locationszip[position]);
					sb3.append(locations[position]);
					isFirstSelected = false;
				}
			}

			isFirstSelected = true;
			for (int i1 = 0; i1 < checkedItemsCount2; ++i1) {
				// Item position in adapter
				int position = checkedItems2.keyAt(i1);
				// Add the item if it is checked
				boolean isChecked = checkedItems2.valueAt(i1);
				if (isChecked) {
					if (!isFirstSelected) {
						sb2.append(", ");
					}
					sb2.append(treatments[position]);
					isFirstSelected = false;
				}
			}			
			isFirstSelected = true;
			for (int i = 0; i < checkedItemsCount1; ++i) {
				// Item position in adapter
				int position = checkedItems1.keyAt(i);
				// Add the item if it is checked
				boolean isChecked = checkedItems1.valueAt(i);
				if (isChecked) {
					if (!isFirstSelected) {
						sb1.append(", ");
					}
					sb1.append(triggers[position]);
					isFirstSelected = false;
				}
			}
			
			isFirstSelected = true;
			for (int i = 0; i < checkedItemsCount; ++i) {
				// Item position in adapter
				int position = checkedItems.keyAt(i);
				// Add the item if it is checked
				boolean isChecked = checkedItems.valueAt(i);
				if (isChecked) {
					if (!isFirstSelected) {
						sb.append(", ");
					}
					sb.append(symptom[position]);
					isFirstSelected = false;
				}
			}
			
			// Every call overwrites all five strings, so a list with nothing checked becomes
			// empty.
			selectedSymptoms = sb.toString();
			selectedTriggers = sb1.toString();
			selectedTreatments = sb2.toString();
			selectedLocations = sb3.toString();
			selectedLocationZips= sb4.toString();
		}
	}

	/**
	 * Serves the symptom array to lv. It overrides the count and items so both come straight from
	 * the array, and it reuses convertView rows, only inflating a new row when none is passed in.
	 */
	class IconicAdapter900 extends ArrayAdapter {
		IconicAdapter900() {
			super(Today.this, R.layout.todayrow, symptom);

		}
		public int getCount() {
			return symptom.length;
		}

		public String getItem(int position)
		{                   

			return symptom[position];
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;

			if (row==null) {
				LayoutInflater inflater = getLayoutInflater();

				row=inflater.inflate(R.layout.todayrow, parent, false);
			}
			TextView name=(TextView)row.findViewById(R.id.todayname);
			((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,name);
			// If the first entry is empty, every row shows the placeholder instead of a name.
			if(symptom[0].equalsIgnoreCase("")){
				name.setText("No Data for Symptoms");
			}else{
				name.setText(symptom[position]);
			}
			return(row);
		}

	}

	/**
	 * Serves the trigger array to lv1. Unlike the symptom and location adapters, it has no empty
	 * placeholder.
	 */
	class IconicAdapter901 extends ArrayAdapter {
		IconicAdapter901() {
			super(Today.this, R.layout.todayrow, triggers);

		}
		public int getCount() {
			return triggers.length;
		}

		public String getItem(int position)
		{                   

			return triggers[position];
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;

			if (row==null) {
				LayoutInflater inflater = getLayoutInflater();

				row=inflater.inflate(R.layout.todayrow, parent, false);
			}
			TextView name=(TextView)row.findViewById(R.id.todayname);
			((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,name);
			name.setText(triggers[position]);
			return(row);
		}

	}

	/**
	 * Serves the treatment array to lv2, using each row's position as its id.
	 */
	class IconicAdapter902 extends ArrayAdapter {
		IconicAdapter902() {
			super(Today.this, R.layout.todayrow, treatments);
		}
		public int getCount() {
			return treatments.length;
		}

		public String getItem(int position)
		{                   

			return treatments[position];
		}
		public long getItemId (int position) {
			return position;
		}
		public void notifyDataSetChanged()	{
			super.notifyDataSetChanged();
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;

			if (row==null) {
				LayoutInflater inflater = getLayoutInflater();

				row=inflater.inflate(R.layout.todayrow, parent, false);
			}
			TextView name1=(TextView)row.findViewById(R.id.todayname);
			((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,name1);

			name1.setText(treatments[position]);
			return(row);
		}

	}

	/**
	 * Serves the location array to lv3 and shows a placeholder in every row when the first entry
	 * is empty.
	 */
	class IconicAdapter903 extends ArrayAdapter {
		IconicAdapter903() {
			super(Today.this, R.layout.todayrow, locations);
		}
		public int getCount() {
			return locations.length;
		}

		public String getItem(int position)
		{                   

			return locations[position];
		}
		public long getItemId (int position) {
			return position;
		}
		public void notifyDataSetChanged()	{
			super.notifyDataSetChanged();
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;

			if (row==null) {
				LayoutInflater inflater = getLayoutInflater();

				row=inflater.inflate(R.layout.todayrow, parent, false);
			}
			TextView name1=(TextView)row.findViewById(R.id.todayname);
			((MyApplication)getApplication()).changefontTV(MyApplication.FONT_ROCK,name1);
			if(locations[0].equalsIgnoreCase("")){
				name1.setText("No Data for Location");
			}else{
				name1.setText(locations[position]);
			}
			return(row);
		}

	}

	/**
	 * Builds the label from dayName, mMonth, mDay and mYear. Days below 10 are padded, so 5
	 * becomes "05", and the text ends with the year followed by a space. A value outside the
	 * switch ranges leaves that name empty.
	 */
	private void updateDisplay() {
		String day="";
		switch(dayName){
		case 1: day="Sunday";
		break;
		case 2: day= "Monday";
		break;
		case 3: day= "Tuesday";
		break;
		case 4: day="Wednesday";
		break;
		case 5: day= "Thursday";
		break;
		case 6: day= "Friday";
		break;
		case 7: day="Saturday";
		break;
		}

		String monthName="";
		switch(mMonth){
		case 0: monthName= "January";
		break;
		case 1: monthName="February";
		break;
		case 2: monthName="March";
		break;
		case 3: monthName="April";
		break;
		case 4: monthName="May";
		break;
		case 5: monthName="June";
		break;
		case 6: monthName="July";
		break;
		case 7: monthName="August";
		break;
		case 8: monthName="September";
		break;
		case 9: monthName="October";
		break;
		case 10: monthName="November";
		break;
		case 11: monthName="December";
		break;
		}

		String monthDate;
		if(mDay<10)
			monthDate= "0"+mDay;
		else
			monthDate= ""+mDay;

		mDateDisplay.setText(day+", "+monthName+" "+monthDate+", "+mYear+" ");
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {

		// Receives the date chosen in the picker. The month uses the same zero-based scale as
		// Calendar, so it compares directly with Calendar.MONTH.
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			final Calendar c = Calendar.getInstance();  
			int date=c.get(Calendar.DATE);
			int month=c.get(Calendar.MONTH);
			int year1=c.get(Calendar.YEAR);
			// Accepts today or any earlier date, comparing year, then month, then day. A future
			// date shows an alert and reopens the picker, and the picked date is not kept.
			if(year<year1||(year==year1&&(monthOfYear<month||(monthOfYear==month&&dayOfMonth<=date)))){
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				// The day name is recalculated from the chosen date, since the picker only reports
				// year, month and day.
				dayName=new GregorianCalendar(mYear, mMonth, mDay).get(Calendar.DAY_OF_WEEK);
				updateDisplay();
			}
			else{
				// A local builder is used so that the activity's shared builder, which the save
				// path relies on, is left unchanged.
				AlertDialog.Builder builder = new AlertDialog.Builder(Today.this);
				builder.setMessage("Symptom Log entry is not allowed for a future date.")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Reopens the picker.
						showDialog(DATE_DIALOG_ID);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	/**
	 * The platform calls this only the first time an id is shown and reuses that dialog after
	 * that, so the date it was seeded with applies only to the first opening.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DATE_DIALOG_ID:
			return new DatePickerDialog(this,
					mDateSetListener,
					mYear, mMonth, mDay);
		}
		return null;
	}

	/**
	 * Checks the buttons in order: Mild first, then Moderate, then Severe. If none is selected,
	 * the result is N/A.
	 */
	final void getcheckedradio(){
		if(rb1.isChecked())
			severe="Mild";
		else if(rb2.isChecked())
			severe="Moderate";
		else if(rb3.isChecked())
			severe="Severe";
		else
			severe="N/A";
	}


	/**
	 * Clears checks only at positions present in each checked array, then clears the severity
	 * group.
	 */
	private void UncheckItems(){
		SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
		SparseBooleanArray checkedItems1 = lv1.getCheckedItemPositions();
		SparseBooleanArray checkedItems2 = lv2.getCheckedItemPositions();
		SparseBooleanArray checkedItems3 = lv3.getCheckedItemPositions();
		if (checkedItems != null) {

			int checkedItemsCount = checkedItems.size();
			int checkedItemsCount1 = checkedItems1.size();
			int checkedItemsCount2 = checkedItems2.size();
			int checkedItemsCount3 = checkedItems3.size();

			for (int j = 0; j < checkedItemsCount3; ++j) {

				int position = checkedItems3.keyAt(j);
				lv3.setItemChecked(position, false);
			}

			for (int k = 0; k < checkedItemsCount2; ++k) {

				int position = checkedItems2.keyAt(k);
				lv2.setItemChecked(position, false);
			}

			for (int l = 0; l < checkedItemsCount1; ++l) {
				// Item position in adapter
				int position = checkedItems1.keyAt(l);
				lv1.setItemChecked(position, false);
			}

			for (int m = 0; m < checkedItemsCount; ++m) {
				// Item position in adapter
				int position = checkedItems.keyAt(m);
				lv.setItemChecked(position, false);
			}

			((RadioGroup)findViewById(R.id.radioGroup1)).clearCheck();

		}
	}
	//reset inactivity time
	public void onUserInteraction() {

		// Called on every key, touch or trackball event, and resets the shared InActivity.wait
		// counter to 0.
		InActivity.wait=0;

	}
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	} 

	/**
	 * Each known menu item starts its screen and returns true; any other id is passed to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.forecast:


			startActivity(new Intent(this,  MainHome.class));
			return true;
	
		case R.id.history:
			startActivity(new Intent(this,  History.class));
			return true;
			
		case R.id.Astepro: 
			startActivity(new Intent(this, AstMain.class));	
			return true;
	
		case R.id.MyProfile: 
				startActivity(new Intent(this,  MyProfile.class));
				return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Starts an analytics session and logs the Today event every time the screen becomes visible.
	 */
	public void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	/**
	 * Records the time the screen stopped in MyApplication.globalTime, which onResume later
	 * compares with the inactivity limit.
	 */
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	    Calendar calendar = new GregorianCalendar();
	     MyApplication.globalTime=calendar.getTimeInMillis();
	}
}
