/*
 * Lets the user narrow the symptom log by severity, a date range and logged locations, and hands
 * the result to SymptomLog as an SQL WHERE string in the FILTERS extra. onCreate wires the check
 * boxes, fills both date fields and loads the distinct location names into a list. The Done
 * listener then joins the severity, date and location parts, opening one more bracket after the
 * leading "Where " for each part it adds. The All box and the other boxes clear one another, and
 * checking All empties the clause. Separately, onStop records the time, and onResume sends a
 * logged-in user to BaseActivity once the stored inactivity limit has passed.
 */
package com.bellano.medaallergy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.UserDataBase;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Activity backed by DatabaseHelper through ORMLite; getHelper() supplies the DAOs for the user
 * record and the location names.
 */
@SuppressWarnings("unused")
public class Filters extends OrmLiteBaseActivity<DatabaseHelper>
{
	/**
	 * Opens an analytics session for this screen and logs its fixed event name; onStop ends the
	 * same session.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		//		Flurry session for user data
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}

	// onStop Application will time out 
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);

		// Stores the moment the screen stops in the app-wide globalTime, which onResume compares
		// with the current time to decide whether the inactivity limit has passed.
		Calendar c = new GregorianCalendar();

		MyApplication.globalTime = c.getTimeInMillis();

	}
	
	//  onResume Application will time out 
	@Override
	public void onResume()
	{
		super.onResume();

		Calendar c = new GregorianCalendar();

		long currentTime = c.getTimeInMillis();
		long lasttime = MyApplication.globalTime;

		//  Login Boolean for application pause
		Boolean login = null;

		String timeinactive = "";
		try
		{
			// Only the user row with id 1 is read; its login flag and inactivity setting drive the
			// timeout below. Any exception here is swallowed, leaving the defaults set above.
			Dao<UserDataBase, Integer> userdatadao = getHelper().getUserDataDao();

			UserDataBase userdatabase = userdatadao.queryForId(1);

			userdatabase.getCuurentlocation();

			login = userdatabase.getLogin();

			timeinactive = userdatabase.getInactivetime();

		}
		catch (Exception e)
		{
		}

		// trim after space
		int index = timeinactive.lastIndexOf(" ");

		// The setting is a number, a space, then more text; for a value like "15 minutes",
		// lastIndexOf gives 2, subtime is "15", and finaltime becomes 15 * 1000 * 60 = 900000 ms.
		String subtime = timeinactive.substring(0, index);

		// trim time and multiple with milli second
		long finaltime = Integer.parseInt(subtime) * 1000 * 60;

		if (login)
		{

			// Only a logged-in user is redirected, and only when the gap since onStop exceeds the
			// limit; a gap exactly equal to it keeps the user here.
			if (currentTime - lasttime > finaltime)
			{

				Intent mainIntent = new Intent(Filters.this, BaseActivity.class);
				// This screen is not finished here; BaseActivity is started on top with the
				// new-task flag.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Filters.this.startActivity(mainIntent);

			}
		}
	}

	/**
	 * Event name logged to the analytics service on every onStart.
	 */
	private static final String FLURRY_EVENT_ID = "Filters on Symptom Log";
	/**
	 * Simple class name sent with the filter as the CLASSNAME extra.
	 */
	private static final String CLASSTAG = Filters.class.getSimpleName();

	EditText startDateEditText, endDateEditText;

	/**
	 * checkBox6 to checkBox9 only clear All and get cleared by it; Done reads none of them, so
	 * they add nothing to the clause.
	 */
	CheckBox allCheckBox, mildCheckBox, moderateCheckBox, severeCheckBox,
			checkBox6, checkBox7, checkBox8, checkBox9;

	TextView headerTextView;

	Button cancelButton, doneButton;

	MenuView menuView;

	/**
	 * Runs once at class load, before any onCreate, so every getHelper() call in this activity
	 * gets a DatabaseHelper.
	 */
	static
	{
		// help the ormlite database
		OpenHelperManager
				.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory()
				{
					@Override
					public OrmLiteSqliteOpenHelper getHelper(Context context)
					{

						return new DatabaseHelper(context);
					}
				});
	}

	/**
	 * Rebuilt from scratch on each Done tap; it is either empty or starts with "Where " followed
	 * by one bracket per joined part.
	 */
	String whereClause;

	/**
	 * Ids passed to showDialog: 1 opens the start-date picker, 2 the end-date picker.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID1 = 2;
	/**
	 * Date the start picker opens at: today, or the Date extra when it parses.
	 */
	private int dialogYear;
	private int dialogMonth;
	private int dialogDay;
	/**
	 * Scratch date shared by both pickers and updateDisplay; each onDateSet writes it before
	 * formatting, and the end picker is created from whatever it holds at that moment.
	 */
	private int pickerYear;
	private int pickerMonth;
	private int pickerDay;

	/**
	 * Raw MM/dd/yyyy text from the fields, reformatted to yyyy-MM-dd by Done.
	 */
	String startDate, endDate;
	/**
	 * Distinct location names joined with '#', then split into locations; list positions index
	 * into locations.
	 */
	String locationNames;

	String[] locations;

	ListView locationListView;

	/**
	 * Comma-separated quoted names of the checked locations, such as 'Home','Park', written by
	 * showSelectedItems.
	 */
	String selectedLocations;

	View.OnClickListener cancelListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// Closes the filter screen without starting SymptomLog.
			finish();

		}
	};

	View.OnClickListener doneListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			whereClause = "";

			// start of the logical operator

			if (mildCheckBox.isChecked())
			{
				// Severity parts join with OR, and whichever checked box comes first supplies the
				// Where: Mild plus Severe gives Where Severity='Mild' OR Severity='Severe'.
				whereClause += "Where Severity='Mild'";
			}

			if (moderateCheckBox.isChecked())
			{
				if (mildCheckBox.isChecked())
				{
					whereClause += " OR Severity='Moderate'";
				}
				else
				{
					whereClause += "Where Severity='Moderate'";
				}
			}

			if (severeCheckBox.isChecked())
			{
				if (mildCheckBox.isChecked() || moderateCheckBox.isChecked())
				{
					whereClause += " OR Severity='Severe'";
				}
				else
				{
					whereClause += "Where Severity='Severe'";
				}
			}

			// Add brackets to severity field
			StringBuffer sb = new StringBuffer(whereClause);
			if (sb.length() > 0)
			{
				// Index 6 is just past "Where ", so the OR list is wrapped: Where (Severity='Mild'
				// OR Severity='Severe'). With no severity box checked the clause stays empty and
				// is not touched.
				sb.insert(6, "(");
				sb.append(")");
				whereClause = sb.toString();
			}

			// dates stuff
			startDate = startDateEditText.getText().toString();
			endDate = endDateEditText.getText().toString();

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

			SimpleDateFormat sdfsource = new SimpleDateFormat("yyyy-MM-dd");

			// If either field fails to parse, the exception is only printed and startDate and
			// endDate keep the typed text, which then goes into the clause as typed.
			try
			{

				Date sDate = sdf.parse(startDate);
				Date eDate = sdf.parse(endDate);

				// Add one day to end date for BETWEEN statement
				eDate.setTime(eDate.getTime() + (1000 * 60 * 60 * 24));

				// Both bounds are written as yyyy-MM-dd strings, the form used in the BETWEEN
				// literals below.
				startDate = sdfsource.format(sDate);
				endDate = sdfsource.format(eDate);

			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

			// Add date clause; quotes are doubled so typed text stays a literal
			StringBuffer strDate = new StringBuffer(whereClause);
			String dateClause = "date BETWEEN '" + startDate.replace("'", "''")
					+ "' AND '" + endDate.replace("'", "''") + "'";

			if (mildCheckBox.isChecked() || moderateCheckBox.isChecked()
					|| severeCheckBox.isChecked())
			{
				// With a severity part present, one more bracket opens after "Where " and the date
				// part goes inside: Where ((S) AND ( D )). Otherwise the date part alone becomes
				// Where (D), so from here on the clause always starts with "Where ".
				strDate.insert(6, "(");
				strDate.append(" AND ( " + dateClause + " ))");
				whereClause = strDate.toString();
			}
			else
			{
				whereClause = "Where (" + dateClause + ")";
			}

			// string of locations
			showSelectedItems();

			// locations, combined with the clause built so far
			StringBuffer sbLocation = new StringBuffer(whereClause);
			String locationClause = "locationname IN (" + selectedLocations
					+ ")";

			if (selectedLocations.length() > 0)
			{
				// Any checked location wraps the clause once more, e.g. Where ((D) AND (
				// locationname IN ('Home') )). The length test relies on showSelectedItems having
				// set selectedLocations.
				sbLocation.insert(6, "(");
				sbLocation.append(" AND ( " + locationClause + " ))");
				whereClause = sbLocation.toString();
			}

			// If All is checked, reset whereClause to empty string

			if (allCheckBox.isChecked())
			{
				// All overrides every other choice: even with severity, date or location parts
				// built above, an empty clause is sent.
				whereClause = "";
			}

			// send the filter string to the symptom log

			Intent intent = new Intent(Filters.this, SymptomLog.class);

			intent.putExtra("FILTERS", whereClause);

			intent.putExtra("CLASSNAME", CLASSTAG);

			// FINISH is sent as true with the filter; this screen does not finish itself after
			// starting SymptomLog.
			intent.putExtra("FINISH", Boolean.TRUE);

			Filters.this.startActivity(intent);

		}
	};

	// uncheck all button if any other check boxes are used

	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Only a box turning on clears All; when All unchecks these boxes they fire with
			// false, so the two listeners do not bounce back and forth.
			if (isChecked)
			{
				allCheckBox.setChecked(false);
			}

		}
	};

	// for setting start date
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		// the callback received when the user "sets" the Date in the
		// DatePickerDialog
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			// Start picker result goes into the shared picker fields and is formatted into the
			// start field; dialogYear and its siblings are left as they were.
			pickerYear = year;
			pickerMonth = monthOfYear;
			pickerDay = dayOfMonth;
			updateDisplay(startDateEditText);
		}
	};

	// for setting end date

	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener()
	{
		// the callback received when the user "sets" the Date in the
		// DatePickerDialog
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			// End picker result, formatted into the end field; the picker fields keep this date
			// afterwards.
			pickerYear = year;
			pickerMonth = monthOfYear;
			pickerDay = dayOfMonth;
			updateDisplay(endDateEditText);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// This will refer to XML
		setContentView(R.layout.filter);

		cancelButton = (Button) findViewById(R.id.button1);
		doneButton = (Button) findViewById(R.id.button2);

		doneButton.setOnClickListener(doneListener);
		cancelButton.setOnClickListener(cancelListener);

		menuView = (MenuView) findViewById(R.id.MenuView1);
		// Marks b4 of the menu bar with the active drawable and white text.
		menuView.b4.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.history_active, 0, 0);
		menuView.b4.setTextColor(getResources().getColor(R.color.white));

		// Get screen height

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;

		// On screens 480 pixels tall or less, menuView.ll is removed from the layout.
		if (height <= 480)
		{
			menuView.ll.setVisibility(View.GONE);

		}

		// Text view stuff

		allCheckBox = (CheckBox) findViewById(R.id.checkBox1);

		mildCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		moderateCheckBox = (CheckBox) findViewById(R.id.checkBox3);
		severeCheckBox = (CheckBox) findViewById(R.id.checkBox4);

		// Time

		headerTextView = (TextView) findViewById(R.id.TextView1);

		checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
		checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
		checkBox8 = (CheckBox) findViewById(R.id.checkBox8);
		checkBox9 = (CheckBox) findViewById(R.id.checkBox9);

		startDateEditText = (EditText) findViewById(R.id.editText1);

		endDateEditText = (EditText) findViewById(R.id.editText2);

		EditText changeFocusEdText = (EditText) findViewById(R.id.editText3);

		// checking any other box unchecks All

		mildCheckBox.setOnCheckedChangeListener(checkedListener);
		moderateCheckBox.setOnCheckedChangeListener(checkedListener);
		severeCheckBox.setOnCheckedChangeListener(checkedListener);

		checkBox6.setOnCheckedChangeListener(checkedListener);
		checkBox7.setOnCheckedChangeListener(checkedListener);
		checkBox8.setOnCheckedChangeListener(checkedListener);
		checkBox9.setOnCheckedChangeListener(checkedListener);

		allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Checking All restores the defaults: every other box and location is cleared, and
				// both dates are reset the same way onCreate sets them.
				if (isChecked)
				{
					mildCheckBox.setChecked(false);
					moderateCheckBox.setChecked(false);
					severeCheckBox.setChecked(false);

					checkBox6.setChecked(false);
					checkBox7.setChecked(false);
					checkBox8.setChecked(false);
					checkBox9.setChecked(false);

					// Uncheck location items
					UncheckItems();

					// Set end date edit text to today

					// get placement date from todays date

					Calendar c = Calendar.getInstance();

					// Picker and dialog fields both go back to today before the end field is
					// redrawn.
					pickerYear = c.get(Calendar.YEAR);
					pickerMonth = c.get(Calendar.MONTH);
					pickerDay = c.get(Calendar.DAY_OF_MONTH);

					dialogYear = c.get(Calendar.YEAR);
					dialogMonth = c.get(Calendar.MONTH);
					dialogDay = c.get(Calendar.DAY_OF_MONTH);

					updateDisplay(endDateEditText);

					String date = getIntent().getStringExtra("Date");

					Log.v("Date issssssss", "aaaaaaaaaaaa    " + date);

					// Set start date edit text to the date passed from history
					// view or set to today's date

					if (date == null)
					{
						updateDisplay(startDateEditText);

					}
					else
					{
						// Same parsing as in onCreate; on failure the text is shown as received
						// and the start picker stays at today.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"MM/dd/yy");
						try
						{

							Date sqlDate = formatter.parse(date);

							SimpleDateFormat formatter1 = new SimpleDateFormat(
									"MM/dd/yyyy");

							date = formatter1.format(sqlDate);

							// start date picker opens at the passed date

							Calendar c1 = Calendar.getInstance();
							c1.setTime(sqlDate);

							dialogYear = c1.get(Calendar.YEAR);
							dialogMonth = c1.get(Calendar.MONTH);
							dialogDay = c1.get(Calendar.DAY_OF_MONTH);

						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}

						startDateEditText.setText("" + date);

					}
				}
			}
		});

		// Location stuff

		locationListView = (ListView) findViewById(R.id.listView1);

		// Declare the text view of units

		TextView logthreetext = (TextView) findViewById(R.id.textView5);

		TextView logthreetext1 = (TextView) findViewById(R.id.textView6);

		TextView logfivetext1 = (TextView) findViewById(R.id.textView2);

		TextView logfivetext2 = (TextView) findViewById(R.id.textView3);

		TextView logfivetext3 = (TextView) findViewById(R.id.textView1);

		TextView logtwotext = (TextView) findViewById(R.id.textView4);

		((MyApplication) getApplication()).changefontTV(
				MyApplication.FONT_ROCKB, headerTextView, logtwotext,
				logfivetext3, logthreetext, logthreetext1, allCheckBox);

		((MyApplication) getApplication()).changefontTV(MyApplication.FONT_ROCK,
				logfivetext1, logfivetext2, mildCheckBox, moderateCheckBox,
				severeCheckBox, checkBox6, checkBox7, checkBox8, checkBox9);

		// getting instance of calender

		Calendar c = Calendar.getInstance();

		//hides the cursor when it starts

		changeFocusEdText.setVisibility(View.GONE);

		// Set initial end date edit text to today for picker
		endDateEditText.setFocusable(false);

		// Both field groups start at today; pickerMonth stays 0-based here, and updateDisplay adds
		// one only for display.
		pickerYear = c.get(Calendar.YEAR);
		pickerMonth = c.get(Calendar.MONTH);
		pickerDay = c.get(Calendar.DAY_OF_MONTH);

		dialogYear = c.get(Calendar.YEAR);
		dialogMonth = c.get(Calendar.MONTH);
		dialogDay = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay(endDateEditText);

		Intent i = getIntent();

		String date = i.getStringExtra("Date");

		Log.v("Date issssssss", "aaaaaaaaaaaa    " + date);

		// Set start date edit text to the date passed from history view or set
		// to today's date

		if (date == null)
		{
			updateDisplay(startDateEditText);

		}
		else
		{
			// The extra is read as MM/dd/yy; SimpleDateFormat places a two-digit year within 80
			// years before and 20 after now. On a parse failure the text is shown as received and
			// the start picker keeps today.
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
			try
			{

				Date sqlDate = formatter.parse(date);

				SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");

				date = formatter1.format(sqlDate);

				// start date picker opens at the passed date

				Calendar c1 = Calendar.getInstance();
				c1.setTime(sqlDate);

				// Only the start picker's opening date follows the passed day; the end picker
				// stays at today.
				dialogYear = c1.get(Calendar.YEAR);
				dialogMonth = c1.get(Calendar.MONTH);
				dialogDay = c1.get(Calendar.DAY_OF_MONTH);

			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

			startDateEditText.setText("" + date);

		}

		startDateEditText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Activity-managed dialogs are built by onCreateDialog once per id and then
				// reused, so a picker's first opening date is fixed at that moment.
				showDialog(DATE_DIALOG_ID);

			}
		});

		endDateEditText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showDialog(DATE_DIALOG_ID1);

			}
		});

		try
		{
			Dao<LogLocation, Integer> logLocationsDao = getHelper()
					.getLogLocationDataDao();
			// Reads each distinct location name once; the raw query returns one string column per
			// row.
			GenericRawResults<Object[]> logLocCursor = logLocationsDao
					.queryRaw("select  DISTINCT locationname from loglocation ",
							new DataType[] { DataType.STRING });

			List<Object[]> logRowData = logLocCursor.getResults();

			locationNames = "";

			for (Object[] strings : logRowData)
			{
				// Each name gets a trailing '#', so names a and b give a#b#, and split drops the
				// trailing empty piece, leaving [a, b].
				locationNames += strings[0].toString().concat("#");
			}

		}
		catch (SQLException e)
		{

			// On a query error the stack trace is only printed, and locationNames keeps whatever
			// it held.
			e.printStackTrace();
		}

		locations = locationNames.split("#");

		// With no names, split returns one empty string, so the list is emptied and hidden
		// instead.
		if (locationNames.length() > 0)
		{
			locationListView.setAdapter(new LocationAdapter());
			locationListView.setDivider(null);
			locationListView.setDividerHeight(0);

			// fixed row height of 50 per location

			int totalHeight = locationListView.getAdapter().getCount() * 50;

			// Height is the row count times 50 pixels, so every row is laid out at once; for 4
			// locations the list is 200 pixels tall.
			ViewGroup.LayoutParams params = locationListView.getLayoutParams();

			// set the height
			params.height = totalHeight;
			// set layout
			locationListView.setLayoutParams(params);

			locationListView.requestLayout();
		}

		else
		{
			locationListView.setAdapter(null);

			locationListView.setVisibility(View.GONE);

		}

		// handle list View item selection
		locationListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// get selected items here
						showSelectedItems();

						// Any checked location yields at least two quote characters, so a length
						// above 1 means one is checked and All is cleared; unchecking the last one
						// gives an empty string and leaves All alone.
						if (selectedLocations.length() > 1)
						{
							allCheckBox.setChecked(false);
						}

					}
				});
	}

	/**
	 * Walks the list's checked-position map, which holds toggled positions with true or false, and
	 * joins only the true ones as quoted, comma-separated names for the IN list. When the map is
	 * null, selectedLocations keeps its old value.
	 */
	private void showSelectedItems()
	{
		StringBuffer responseTextHelper = new StringBuffer();
		SparseBooleanArray checkedItems = locationListView
				.getCheckedItemPositions();
		if (checkedItems != null)
		{
			boolean first = true;
			int count = checkedItems.size();
			for (int i = 0; i < count; i++)
			{
				int position = checkedItems.keyAt(i);
				boolean isChecked = checkedItems.valueAt(i);
				if (isChecked)
				{
					if (!first)
					{
						responseTextHelper.append(",");
					}
					// quotes are doubled so the name stays a SQL literal
					responseTextHelper.append("'"
							+ locations[position].replace("'", "''") + "'");
					first = false;
				}
			}
			selectedLocations = responseTextHelper.toString();

		}
	}

	/**
	 * Writes the picker fields into view as MM/dd/yyyy with zero-padded day and month; for month
	 * 0, day 5 and year Y it writes 01/05/Y.
	 */
	private void updateDisplay(TextView view)
	{
		String strDay = null;
		String strMonth = null;

		if (pickerDay < 10)
		{

			strDay = "0" + Integer.toString(pickerDay);

		}
		else
		{
			strDay = "" + Integer.toString(pickerDay);
		}

		// Calendar months are 0-based; the +1 is only for display and is undone at the end,
		// because pickerMonth also opens the end picker.
		pickerMonth = pickerMonth + 1;

		if (pickerMonth < 10)
		{
			strMonth = "0" + Integer.toString(pickerMonth);

		}
		else
		{
			strMonth = "" + Integer.toString(pickerMonth);
		}

		view.setText(new StringBuilder()
				// Month is 0 based so add 1

				.append(strMonth).append("/")
				.append(strDay)
				.append("/")
				.append(pickerYear));

		pickerMonth = pickerMonth - 1;

	}

	/**
	 * Builds the picker for an id: the start picker opens at the dialog fields, the end picker at
	 * the picker fields. Creating either one unchecks All, and an unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog produceDialog = null;
		switch (id)
		{
			case DATE_DIALOG_ID:
			{

				allCheckBox.setChecked(false);
				// show start date picker
				produceDialog = new DatePickerDialog(this, mDateSetListener,
						dialogYear,
						dialogMonth, dialogDay);
				break;
			}
			case DATE_DIALOG_ID1:
			{
				allCheckBox.setChecked(false);
				// show end date picker
				produceDialog = new DatePickerDialog(this, mDateSetListener1,
						pickerYear,
						pickerMonth, pickerDay);

				break;
			}

		}
		return produceDialog;
	}

	// reset the inactivity counter

	@Override
	public void onUserInteraction()
	{
		// Called by Android on each touch, key or trackball event in this screen; sets the shared
		// InActivity.wait to zero.
		InActivity.wait = 0;
	}

	// menu section

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();

		// Inflates the shared app menu; returning true lets it show.
		inflater.inflate(R.menu.meda_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		// Java matches case labels by value, so the default placed mid-switch does not stop the
		// later cases from being reached for their ids.
		switch (item.getItemId())
		{

			case R.id.forecast:
			{
				// Each menu item starts another screen without finishing this one.
				Intent myintent = new Intent(Filters.this, MainHome.class);
				startActivity(myintent);
				handled = true;
				break;
			}

			default:
				handled = super.onOptionsItemSelected(item);

				break;

			case R.id.new_game:
			{

				Intent myintent = new Intent(Filters.this, Today.class);
				startActivity(myintent);

				handled = true;
				break;
			}

			case R.id.history:
			{

				Intent myintent = new Intent(Filters.this, History.class);
				startActivity(myintent);

				handled = true;
				break;
			}

			case R.id.Astepro:
			{
				Intent myintent = new Intent(Filters.this, AstMain.class);
				startActivity(myintent);

				handled = true;
				break;
			}

			case R.id.MyProfile:
			{

				Intent myintent = new Intent(Filters.this, MyProfile.class);
				startActivity(myintent);

				handled = true;
				break;
			}

		}

		return handled;
	}

	// Listview Adapter

	class LocationAdapter extends ArrayAdapter
	{
		/**
		 * Backed directly by the locations array, which getCount and getItem also read, so the
		 * array must be set before the adapter is made.
		 */
		LocationAdapter()
		{
			super(Filters.this, R.layout.todayrow, locations);
		}

		@Override
		public int getCount()
		{
			return (locations.length);
		}

		@Override
		public String getItem(int position)
		{
			return (locations[position]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses convertView when Android passes one and inflates a row only otherwise; the
			// name, white text and font are set again on every call.
			View row = convertView;

			if (row == null)
			{
				LayoutInflater inflater = getLayoutInflater();

				row = inflater.inflate(R.layout.todayrow1, parent, false);
			}

			TextView locationTextView = (TextView) row
					.findViewById(R.id.todayname);

			locationTextView.setText(locations[position]);

			locationTextView.setTextColor(Color.WHITE);

			((MyApplication) getApplication()).changefontTV(
					MyApplication.FONT_ROCK, allCheckBox, locationTextView);

			return (row);
		}
	}
	
	/**
	 * Calls setItemChecked(false) on every position the checked map holds, whether its value is
	 * true or false.
	 */
	private void UncheckItems()
	{
		SparseBooleanArray checkedItems = locationListView
				.getCheckedItemPositions();
		if (checkedItems != null)
		{

			int count = checkedItems.size();
			for (int i = 0; i < count; i++)
			{
				int position = checkedItems.keyAt(i);

				locationListView.setItemChecked(position, false);
			}

		}
	}

}
