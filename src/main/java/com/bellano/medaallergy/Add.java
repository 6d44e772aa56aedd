/*
 * Activity that adds one entry (a ZIP code, trigger, symptom or treatment), chosen by the caller's
 * CLASSNAME extra, which sets the header and input type in onCreate and picks the branch in the
 * done listener. For a ZIP, the done listener fetches the forecast JSON for that code with basic
 * authentication, reads its city, and stores or re-enables a location row named after that city.
 * The other kinds are title-cased and stored or re-enabled in their own table. After a save it
 * opens the caller's list screen, or Today when the Today extra was true, and finishes.
 */
package com.bellano.medaallergy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.SymptomTable;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
import com.bellano.medaallergy.database.UpdatedTriggersDataBase;
import com.bellano.medaallergy.util.LocationHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add extends OrmLiteBaseActivity<DatabaseHelper>{

	/**
	 * Set from the "Today" extra; when true, a save returns to Today instead of the list screen
	 * that opened this form.
	 */
	Boolean openedFromToday = false;
	/**
	 * Comes from the CLASSNAME extra, which callers must supply: onCreate and the done listener
	 * call methods on it with no null check.
	 */
	String callerClassName;
	EditText zipInput;
	String jcity;
	String cityname;
	ImageButton gpsButton;
	/**
	 * jsonArray stays null when the request or parse fails, and jcity stays null when the reply
	 * has no city; the done listener uses these two cases to pick its error message.
	 */
	JSONArray jsonArray;
	JSONObject jsonObject;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Dialog dialog= new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.addpage1);
		Intent fromThisActivity = getIntent();
		gpsButton = (ImageButton) findViewById(R.id.imageButton1);
		LocationManager gpslocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Without an enabled GPS provider the locate button is hidden, so the ZIP can only be
		// typed.
		boolean gpsStatus = gpslocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (gpsStatus==false){
			gpsButton.setVisibility(View.GONE); 
		}
		
		TextView addHeaderText  = (TextView) findViewById(R.id.addheader);
		zipInput = (EditText) findViewById(R.id.addeditText);
		
		callerClassName = (String) fromThisActivity.getCharSequenceExtra("CLASSNAME");
		
		openedFromToday = fromThisActivity.getBooleanExtra("Today", false);
		
		// The ZIP modes keep the layout's own input type and the GPS button; the other modes
		// switch to plain text and hide the button. A name matching none of them leaves the header
		// as the layout sets it.
		if(callerClassName.equalsIgnoreCase("ManageLocation") || callerClassName.equalsIgnoreCase("Location1"))
		{
			addHeaderText.setText("Add a ZIP Code");
		}
		else if(callerClassName.equalsIgnoreCase("ManageTriggers"))
		{
			addHeaderText.setText("Add Trigger");
			gpsButton.setVisibility(View.GONE);
			zipInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else if(callerClassName.equalsIgnoreCase("ManageTreatments"))
		{
			addHeaderText.setText("Add Treatment");
			gpsButton.setVisibility(View.GONE);
			zipInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else if(callerClassName.equalsIgnoreCase("ManageSymptoms"))
		{
			addHeaderText.setText("Add Symptom");
			gpsButton.setVisibility(View.GONE);
			zipInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		Button doneButton = (Button) findViewById(R.id.Button1);
		Button cancelButton = (Button) findViewById(R.id.button2);
		
		cancelButton.setOnClickListener(cancelListener);
		
		gpsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocationHelper l = new LocationHelper(Add.this);
				String cordinates[] = l.getCurrentlocation().split(",");
				String zipc = l.ZipCodeFromLatandLongi(Double.parseDouble(cordinates[0]),Double.parseDouble(cordinates[1]));
				// The helper's "No Data#" means no zip was found; any other result is put into the
				// field as the ZIP.
				if(zipc.equalsIgnoreCase("No Data#")){
					zipInput.setText("");
					gpsButton.setVisibility(View.VISIBLE);
					Toast.makeText(Add.this, "Not able to find the " +
							"zip code from your location.Please try after sometime" , Toast.LENGTH_SHORT).show();
				}
				else{
				// Once a ZIP is filled in, the button is hidden for the rest of this screen.
				zipInput.setText(zipc);
				gpsButton.setVisibility(View.GONE);}
			}
		});

		doneButton.setOnClickListener(doneListener);
	}
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Hides the soft keyboard before leaving so it does not stay open over the screen
			// underneath.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			finish();
		}
	};
	
	View.OnClickListener doneListener = new View.OnClickListener() {
		public void onClick(View v) {

			String userInput = zipInput.getText().toString();
			
			// An empty field only shows a toast; nothing is saved and the form stays open.
			if(userInput == null || userInput.length() == 0)
			{
				Toast.makeText(Add.this, "Please enter the information" , Toast.LENGTH_LONG).show();
			}
			else
			{
				if(callerClassName.equals("ManageLocation") || callerClassName.equalsIgnoreCase("Location1"))
					{
					LocationHelper l = new LocationHelper(Add.this);
					l.LatiandLongifromZip1(userInput);
					// A second try on this form must not see the answer to the first one.
					jsonArray = null;
					jcity = null;
					// The typed text goes into the path unchanged; for example, 10001 gives
					// .../forecast/10001.json.
					String url="https://pollen-service.example/api/v1/forecast/" + userInput + ".json";
					   
					   String username = "admin";
					   String password = "secret";
					   
					   DefaultHttpClient httpClient = new DefaultHttpClient();

						// The service account is offered to the pollen service's host alone.
						httpClient.getCredentialsProvider().setCredentials(
				        new AuthScope("pollen-service.example", 443),
				        new UsernamePasswordCredentials(username, password));
				        StringBuffer b = new StringBuffer();
				        HttpGet get = new HttpGet(url);
				        try{
				        HttpResponse httpResponse = httpClient.execute(get);
						InputStream input = httpResponse.getEntity().getContent();
					byte[] buffer = new byte[512];

					// Reads the body in 512-byte chunks until read returns -1, decoding each chunk
					// with the platform charset.
					for (int read = input.read(buffer); -1 != read; read = input
							.read(buffer)) {
						b.append(new String(buffer, 0, read));
					}
					input.close();
					// Wrapping the body in brackets turns a single JSON object into a one-element
					// array, so index 0 below is that object: {"city":"X"} becomes [{"city":"X"}].
					String s ="[" + b.toString() + "]";

					try {
						jsonArray = new JSONArray(s);
					}catch (JSONException e) {
							e.printStackTrace();
						}
				    } catch (IOException e) {
						e.printStackTrace();
					}
				    
					// A null array means the request or the parse failed and leads to the
					// connection toast. A reply without a city string makes getString throw, which
					// leaves jcity null and leads to the check-your-ZIP toast.
					if(jsonArray!= null)
					{	try {
						jsonObject = (JSONObject) jsonArray.get(0);
						jcity = jsonObject.getString("city");
					} catch (JSONException e) {
					e.printStackTrace();
					}
					// The city text becomes both the lookup key and the name of any new row.
					if(jcity != null)	
						{cityname = jcity;
					
					try {

						Dao<UpdatedLocationDataBase,Integer> updatedLocationTable = 
												getHelper().getupdatedLocationDataDao();
						
						QueryBuilder<UpdatedLocationDataBase,Integer> qb = updatedLocationTable.queryBuilder();
						// Rows are matched by city name, not by ZIP, so two ZIP codes in the same
						// city count as one location.
						qb.where().eq("locationname", cityname);
						PreparedQuery<UpdatedLocationDataBase> preparedQuery = qb.prepare();

						UpdatedLocationDataBase locationfromDB = 
								updatedLocationTable.queryForFirst(preparedQuery);
						
						// A disabled row is switched back on, and an enabled one only gets a
						// toast. In both cases the screen still navigates and finishes below.
						if (locationfromDB != null)
						{
							if(locationfromDB.getEnable() == false)
							{
								locationfromDB.setEnable(true);
								updatedLocationTable.update(locationfromDB);
							}
							else
							{
								Toast.makeText(Add.this, "Zip Code is already added", 
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							// New rows start enabled and keep the typed ZIP alongside the city
							// name.
							UpdatedLocationDataBase temp = 
									new UpdatedLocationDataBase(cityname, true, userInput, false);
							updatedLocationTable.create(temp);
						}
						
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
					// ManageLocation returns to its list or to Today, while Location1 always goes
					// back to Location1.
					if(callerClassName.equalsIgnoreCase("ManageLocation") ){
					if(!openedFromToday)
					{
						Intent manageLocationIntent = new Intent(Add.this, ManageLocation.class);
						startActivity(manageLocationIntent);
					}
					else
					{
						Intent i = new Intent(Add.this, Today.class);
						startActivity(i);
					}
				}else if(callerClassName.equalsIgnoreCase("Location1")) {
			      Intent intent=new Intent(Add.this, Location1.class);
				  startActivity(intent);
				}

					// Finishes only when a city was found; after either error toast the form stays
					// open for another try.
					finish();
					}
					else{
						Toast.makeText(Add.this, "Please make sure the entered zip code is correct", 
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(Add.this, "Not Able to Connect to Servers", 
							Toast.LENGTH_SHORT).show();
				}}
				else if(callerClassName.equals("ManageTriggers"))
				{
					// capitalize the first letter of each word, lowercase the rest
					String s = "";
					String rsLine = userInput;
					String delims = " ";
					// Splitting on single spaces keeps empty tokens: "hay  FEVER" gives "Hay", "",
					// "Fever" and then "Hay  Fever " with the double space kept; trim later
					// removes only the trailing space.
					String[] tokens = rsLine.split(delims);
					for (int i = 0; i < tokens.length; i++) {
					  String curword = tokens[i];
					  String upper = "";
					  for (int j=0;j<curword.length();j++){
					    String ss = curword.substring(j,j+1);
					    if (j==0){
					      String sss = ss.toUpperCase();
					      upper += sss;
					    }else{
					      String sss = ss.toLowerCase();
					      upper += sss;
					    }
					  }
					  s += upper+" ";
					}
					 
					try {

						Dao<UpdatedTriggersDataBase,Integer> updatedTriggerTable = 
												getHelper().getupdatedTriggerDataDao();
						
						QueryBuilder<UpdatedTriggersDataBase,Integer> qb = updatedTriggerTable.queryBuilder();
						// The trimmed, title-cased text is the lookup key, so "pollen" and
						// "POLLEN" both match a stored "Pollen".
						qb.where().eq("triggername", s.trim());
						PreparedQuery<UpdatedTriggersDataBase> preparedQuery = qb.prepare();

						UpdatedTriggersDataBase triggerfromDB = 
								updatedTriggerTable.queryForFirst(preparedQuery);
						
						if (triggerfromDB != null)
						{
							// Same rules as for locations: re-enable a hidden entry, warn about an
							// enabled duplicate, insert otherwise.
							if(triggerfromDB.getEnable() == false)
							{
								triggerfromDB.setEnable(true);
								updatedTriggerTable.update(triggerfromDB);
							}
							else
							{
								Toast.makeText(Add.this, "Trigger is already added", 
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							UpdatedTriggersDataBase temp = 
									new UpdatedTriggersDataBase(s.trim(), true);
							updatedTriggerTable.create(temp);
						}
						
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if(!openedFromToday)
					{
						Intent manageTriggersIntent = new Intent(Add.this, ManageTriggers.class);
						startActivity(manageTriggersIntent);
					}
					else
					{
						Intent i = new Intent(Add.this, Today.class);
						startActivity(i);
					}
					finish();
					}
				else if(callerClassName.equals("ManageSymptoms"))
				{
					// capitalize the first letter of each word, lowercase the rest
					String s = "";
					String rsLine = userInput;
					String delims = " ";
					String[] tokens = rsLine.split(delims);
					for (int i = 0; i < tokens.length; i++) {
					  String curword = tokens[i];
					  String upper = "";
					  for (int j=0;j<curword.length();j++){
					    String ss = curword.substring(j,j+1);
					    if (j==0){
					      String sss = ss.toUpperCase();
					      upper += sss;
					    }else{
					      String sss = ss.toLowerCase();
					      upper += sss;
					    }
					  }
					  s += upper+" ";
					}
					 
					try {

						Dao<SymptomTable,Integer> symptomTable = 
								getHelper().getSymptomDataDao();
						
						QueryBuilder<SymptomTable,Integer> qb = symptomTable.queryBuilder();
						// Symptoms use the same title-cased key, looked up in the symptomname
						// column.
						qb.where().eq("symptomname", s.trim());
						PreparedQuery<SymptomTable> preparedQuery = qb.prepare();

						SymptomTable symptomfromDB = 
								symptomTable.queryForFirst(preparedQuery);
						
						if (symptomfromDB != null)
						{
							if(symptomfromDB.getEnable() == false)
							{
								symptomfromDB.setEnable(true);
								symptomTable.update(symptomfromDB);
							}
							else
							{
								Toast.makeText(Add.this, "Symptom is already added", 
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							SymptomTable temp = 
									new SymptomTable(s.trim(), true);
							symptomTable.create(temp);
						}
						
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
					if(!openedFromToday)
					{
						Intent manageSymptomIntent = new Intent(Add.this, ManageSymptoms.class);
						startActivity(manageSymptomIntent);
					}
					else
					{
						Intent i = new Intent(Add.this, Today.class);
						startActivity(i);
					}
					finish();

				}
				else
					if(callerClassName.equals("ManageTreatments"))
					{
						// capitalize the first letter of each word, lowercase the rest
						String s = "";
						String rsLine = userInput;
						String delims = " ";
						String[] tokens = rsLine.split(delims);
						for (int i = 0; i < tokens.length; i++) {
						  String curword = tokens[i];
						  String upper = "";
						  for (int j=0;j<curword.length();j++){
						    String ss = curword.substring(j,j+1);
						    if (j==0){
						      String sss = ss.toUpperCase();
						      upper += sss;
						    }else{
						      String sss = ss.toLowerCase();
						      upper += sss;
						    }
						  }
						  s += upper+" ";
						}
						 
						try {

							Dao<UpdatedTreatmentsDataBase,Integer> updatedTreatmentTable = 
									getHelper().getupdatedTreatmentDataDao();
							
							QueryBuilder<UpdatedTreatmentsDataBase,Integer> qb = updatedTreatmentTable.queryBuilder();
							// Treatments repeat the trigger flow against their own table and
							// column.
							qb.where().eq("treatmentname", s.trim());
							PreparedQuery<UpdatedTreatmentsDataBase> preparedQuery = qb.prepare();

							UpdatedTreatmentsDataBase treatmentfromDB = 
									updatedTreatmentTable.queryForFirst(preparedQuery);
							
							if (treatmentfromDB != null)
							{
								if(treatmentfromDB.getEnable() == false)
								{
									treatmentfromDB.setEnable(true);
									updatedTreatmentTable.update(treatmentfromDB);
								}
								else
								{
									Toast.makeText(Add.this, "Treatment is already added", 
											Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								// New treatments get a default schedule. Prefixing "1 Week" with
								// "Every " gives a key in AlarmService's frequency map, which it
								// maps to 7 days.
								UpdatedTreatmentsDataBase temp = 
										new UpdatedTreatmentsDataBase(s.trim(), true, 
												"1 Week","Sunday","10:35",false);
								updatedTreatmentTable.create(temp);
							}
							
						} catch (SQLException e) {
							e.printStackTrace();
						}

						if(!openedFromToday)
						{
							Intent manageTreatmentIntent = new Intent(Add.this, ManageTreatments.class);
							startActivity(manageTreatmentIntent);
						}
						else
						{
							Intent i = new Intent(Add.this, Today.class);
							startActivity(i);
						}
						finish();
					}
			}
		}
	};

	public void onUserInteraction() 
	{    
		// Each touch or key event on this screen sets the shared InActivity.wait back to zero.
		InActivity.wait = 0;        
		
	} 

}
