/*
 * A compound view that shows the current weather and a four-day pollen outlook for one location
 * code. setCityName takes the code from the end of the shown name and starts two HTTP JSON
 * requests. Their callbacks fill the labels, the condition icon and the pollen bar, and keep
 * comma-joined forecast strings and the pollen levels in fields. Tapping the pollen area steps
 * through the four days from those fields, tapping the weather area starts a weekly activity with
 * the joined strings, and the add button stores the location through ORMLite. Until setCityName's
 * callbacks run, these fields stay empty or null.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.util.JSONArrayHttpGetAsyncTask;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The (Context, AttributeSet) constructor is the one layout inflation calls, so the widget can be
 * declared in XML.
 */
public class WeatherWidget extends RelativeLayout {

	Context ctx;
	TextView zip;
	String zipcode;
	Button add;
	RelativeLayout rl;
	TextView city, weekly;
	ImageView iv1, bar;
	LinearLayout ll, llpol;
	TextView tv2, tv4, tv6, tv7, tv8, tv11, tv15, zipl, zipm, zipmh,
			pollenlabel1, pollens;
	JSONArray forecast, lev;
	String id1, curtemp, curcode, curdescr, curhum, hours, minutes, time, forh,
			forl, fordescr, forecastcode, pre, cit;
	String[] forecasthigh, forecastlow, pollen, pollentom;
	final String DATE_FORMAT_NOW = "EEEE";
	/**
	 * Screen density, used by paddingsetup to turn dp into pixels; field initializers run after
	 * super(), so getResources() already works here.
	 */
	final float scale = getResources().getDisplayMetrics().density;
	JSONObject jsonObject, cur;
	JSONObject timeJson;
	ProgressDialog pd;
	Animation rotate;
	TextView tommo;
	boolean isLoaded;
	String polstr = "";
	/**
	 * Base URLs for pollen and weather; setCityName appends the location code and ".json".
	 */
	String LIST_URL = "https://pollen.example/api/v1/forecast/";
	String LIST_URL1 = "https://weather.example/api/v1/all/";
	String cityCode = "";
	MyApplication myApplication;
	String citynameset = "";

	public WeatherWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflated views become children of this widget, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.widget, this, true);
		rotate = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

		ctx = context;
		add = (Button) findViewById(R.id.buttonadd);
		llpol = (LinearLayout) findViewById(R.id.linearLayout3);
		llpol.setOnClickListener(weeklyweather);
		rl = (RelativeLayout) findViewById(R.id.relativeLayout3);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		rl2.setOnClickListener(weeklyweather1);
		city = (TextView) findViewById(R.id.textViewzipcode);
		// zip and city are the same TextView, so setzip and setCityName write the same label.
		zip = city;
		tv2 = (TextView) findViewById(R.id.textView2);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv6 = (TextView) findViewById(R.id.textView6);
		tv7 = (TextView) findViewById(R.id.textView7);
		tv8 = (TextView) findViewById(R.id.textView8);
		tv11 = (TextView) findViewById(R.id.textView11);
		tv15 = (TextView) findViewById(R.id.cuurenttemp);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv9 = (TextView) findViewById(R.id.textView9);
		TextView tv16 = (TextView) findViewById(R.id.textView16);
		TextView tv13 = (TextView) findViewById(R.id.textView13);
		TextView tv14 = (TextView) findViewById(R.id.textView14);
		TextView tv18 = (TextView) findViewById(R.id.textView18);
		weekly = (TextView) findViewById(R.id.textView14);
		weekly.setOnClickListener(weeklyweather1);
		pollens = (TextView) findViewById(R.id.textView12);
		tommo = (TextView) findViewById(R.id.textView18);
		pollenlabel1 = (TextView) findViewById(R.id.textView10);
		tommo.setOnClickListener(weeklyweather);
		ll = (LinearLayout) findViewById(R.id.linearLayout3);
		iv1 = (ImageView) findViewById(R.id.imageView1);

		// Day names for today and the next three days
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		// Field initializers run before this body, so day already exists; at i = 3 the offset is 3
		// × 86,400,000 = 259,200,000 ms, which still fits in an int, and day[2] is the day after
		// tomorrow.
		for (int i = 0; i < 4; i++)
			day[i] = sdf.format(date.getTime() + i * MILLIS_IN_DAY);

		pollenlabel1.setText("Today");
		tommo.setText("Tomorrow");

		add.setOnClickListener(addloc);

		((MyApplication) context.getApplicationContext()).changefontTV(
				MyApplication.FONT_ROCK, tv2, tv4, tv6, tv8);

		((MyApplication) context.getApplicationContext()).changefontTV(
				MyApplication.FONT_ROCKB, city, tv1, tv9, tv13, tv11,
				pollenlabel1, tv14, tv7, tv15, tv18, pollens, tv16);

	}

	/**
	 * Weekday names from the constructor; the pollen click uses day[2] and day[3], while the first
	 * two days are labelled "Today" and "Tomorrow".
	 */
	String[] day = new String[4];
	int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
	/**
	 * Index 0–3 of the pollen day now shown; only the pollen click handler moves it.
	 */
	int numberday = 0;

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
		this.id1 = zipcode;

	}

	/**
	 * Saves the shown location to the database and confirms it in a dialog.
	 */
	OnClickListener addloc = new OnClickListener() {
		public void onClick(View arg0) {

			// The displayed name ends with a space and the 5-character location code
			String cityname = city.getText().toString();
			// Removes the space and code to store the bare name, so "Springfield 12345"
			// becomes "Springfield". A name shorter than 6 characters throws
			// StringIndexOutOfBoundsException.
			cityname = cityname.substring(0, cityname.length() - 6);

			try {

				DatabaseHelper dh = new DatabaseHelper(ctx);

				Dao<UpdatedLocationDataBase, Integer> simpleDao = dh
						.getupdatedLocationDataDao();

				// cityCode comes from the last setCityName call and stays "" if none has run.
				UpdatedLocationDataBase location = new UpdatedLocationDataBase(
						cityname, true, cityCode, false);

				simpleDao.create(location);

			} catch (SQLException e) {
				e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("Add Location");
			builder.setMessage(
					"Your Current Location has been added to your My Locations list.")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Once the location is saved, the add button stays hidden
									// until setvisibilty shows it again.
									add.setVisibility(View.GONE);
									dialog.cancel();

								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}

	};

	OnClickListener weeklyweather1 = new OnClickListener() {
		public void onClick(View v) {

			// The Intent names the type weeklyweather, which is not the listener field of the same
			// name below.
			Intent i = new Intent(ctx, weeklyweather.class);
			// These extras are the strings the weather callback joins: codes, highs and lows each
			// end in ",", descriptions each end in "#"; before that callback they are "".
			i.putExtra("CODE", forecastcode);
			i.putExtra("DESCR", fordescr);
			i.putExtra("CITYNAME", city.getText().toString());
			i.putExtra("FORHIGH", forh);
			i.putExtra("FORLOW", forl);
			i.putExtra("POLLEN", polstr);
			ctx.startActivity(i);
		}

	};

	OnClickListener weeklyweather = new OnClickListener() {

		public void onClick(View v) {

			// Cycles the pollen display through the four days; without levels there is nothing to show
			if (pollen == null)
				return;
			int position;
			Log.v("Weekly caaaaaaaallllled", "gettin calllllllddd" + numberday);

			// Keeps the fade-in's end state after it finishes.
			rotate.setFillAfter(true);
			// Each click shows the next day: state 0 shows pollen[1], 1 shows [2], 2 shows [3], 3
			// wraps to [0]; pollenlabel1 names the shown day and tommo the one after it.
			if (numberday == 0) {
				numberday++;
				rl.startAnimation(rotate);

				pollenlabel1.setText("Tomorrow");
				tommo.setText(day[2]);

				// A level of "7.6" rounds to 8, giving drawable utempbar8; each branch reads its
				// pollen index, so the levels need at least four entries.
				position = (int) Math
						.round(Double.parseDouble(pollen[1]));

				String barName = "com.bellano.medaallergy:drawable/utempbar"
						+ position;

				// A full "package:type/name" needs no extra arguments; a missing drawable gives 0,
				// and setBackgroundResource(0) clears the background.
				int imageResource = getResources().getIdentifier(barName, null,
						null);

				ll.setBackgroundResource(imageResource);

				double d = Double.parseDouble(pollen[1]);
				// Places the level text over the bar by its rounded value.
				paddingsetup(tv11, Math.round(d));
				tv11.setText(pollen[1]);

			} else if (numberday == 1) {
				numberday++;
				rl.startAnimation(rotate);
				pollenlabel1.setText(day[2]);
				tommo.setText(day[3]);

				position = (int) Math
						.round(Double.parseDouble(pollen[2]));

				String barName = "com.bellano.medaallergy:drawable/utempbar"
						+ position;

				int imageResource = getResources().getIdentifier(barName, null,
						null);

				ll.setBackgroundResource(imageResource);

				double d = Double.parseDouble(pollen[2]);
				paddingsetup(tv11, Math.round(d));
				tv11.setText(pollen[2]);

			} else if (numberday == 2) {
				numberday++;

				rl.startAnimation(rotate);
				pollenlabel1.setText(day[3]);
				// The next click wraps back to today, so tommo names it.
				tommo.setText("Today");

				position = (int) Math
						.round(Double.parseDouble(pollen[3]));

				String barName = "com.bellano.medaallergy:drawable/utempbar"
						+ position;

				int imageResource = getResources().getIdentifier(barName, null,
						null);

				ll.setBackgroundResource(imageResource);

				double d = Double.parseDouble(pollen[3]);
				paddingsetup(tv11, Math.round(d));
				tv11.setText(pollen[3]);

			} else if (numberday == 3) {
				// Wraps the cycle so the next click starts again at tomorrow.
				numberday = 0;

				rl.startAnimation(rotate);
				pollenlabel1.setText("Today");
				tommo.setText("Tomorrow");

				position = (int) Math
						.round(Double.parseDouble(pollen[0]));

				String barName = "com.bellano.medaallergy:drawable/utempbar"
						+ position;

				int imageResource = getResources().getIdentifier(barName, null,
						null);

				ll.setBackgroundResource(imageResource);

				double d = Double.parseDouble(pollen[0]);
				paddingsetup(tv11, Math.round(d));
				tv11.setText(pollen[0]);

			}

		}

	};

	public void setzip(String zip1) {

		zip.setText(zip1);

	}

	/**
	 * Shows the add button again after the OK in addloc has hidden it.
	 */
	public void setvisibilty() {
		add.setVisibility(View.VISIBLE);

	}

	/**
	 * Expects the name to end with the 5-character location code.
	 */
	public void setCityName(String cityname) {

		city.setText(cityname);
		// Shown before both requests start. Only the pollen callback dismisses it, on every path.
		pd = ProgressDialog.show(this.ctx,"Loading", "Please wait...", true);		
		// "Springfield 12345" gives "12345"; a name shorter than five characters throws
		// StringIndexOutOfBoundsException.
		cityCode = cityname.substring(cityname.length() - 5, cityname.length());


		// For code 12345 this produces base + "12345.json". The fields keep the bases, so a second
		// call asks for its own code alone.
		String pollenUrl = LIST_URL + cityCode + ".json";
		String weatherUrl = LIST_URL1 + cityCode + ".json";
		// The weather callback concatenates onto these fields, so they must start empty for each
		// new location.
		forecastcode = "";
		fordescr = "";
		forh = "";
		forl = "";
		curtemp = "";
		// Weather request: fills time, current conditions and today's low/high, and builds the
		// joined forecast strings.
		JSONArrayHttpGetAsyncTask jsonArrayHttpGetAsyncTask1 = new JSONArrayHttpGetAsyncTask() {

			@Override
			protected void onPostExecute(JSONArray result) {

				try {
					if (result != null) {
						JSONObject jsonObject = (JSONObject) result.get(0);

						timeJson = jsonObject.getJSONObject("time");
						hours = timeJson.optString("hours");
						minutes = timeJson.optString("minutes");
						// The padding turns hours "7" and minutes "5" into "07:05", the two-digit
						// hour that MilitaryTimetoAM reads with substring(0, 2).
						if ((Integer.parseInt(minutes)) < 10)
							minutes = "0" + minutes;
						if ((Integer.parseInt(hours)) < 10)
							hours = "0" + hours;
						time = hours + ":" + minutes;

						cur = jsonObject.getJSONObject("current");

						curcode = cur.optString("code");
						curtemp = cur.optString("temperature");
						curdescr = cur.optString("description");
						curhum = cur.optString("humidity");
						forecast = jsonObject.getJSONArray("forecast");

						for (int i = 0; i < forecast.length(); i++) {
							JSONObject jo = (JSONObject) forecast.get(i);
							// Each day appends its value and a separator, so three days give highs
							// "80,82,79,".
							forecastcode = forecastcode.concat(jo
									.getString("code")
									+ ",");
							fordescr = fordescr.concat(jo
									.getString("description")
									+ "#");
							forh = forh
									.concat(jo.getString("high") + ",");
							forl = forl.concat(jo.getString("low") + ",");
						}

						tv2.setText("" + MilitaryTimetoAM(time));

						// The icon is the drawable named "mcond" plus the current condition code.
						String iconName = "com.bellano.medaallergy:drawable/mcond"
								+ curcode;

						int imageResource = getResources().getIdentifier(iconName,
								null, null);

						Drawable res = getResources().getDrawable(
								imageResource);

						iv1.setImageDrawable(res);

						tv7.setText("" + curdescr);
						// Shrinks the description if it is wider than its label.
						adjustTextSize(tv7);
						tv15.setText("" + curtemp);
						tv8.setText(curhum + "% humidity");

						// split drops the trailing empty string, so "80,82,79," gives three
						// entries; index 0 is the first forecast day.
						forecasthigh = forh.split(",");
						forecastlow = forl.split(",");
						tv4.setText("" + forecastlow[0]);
						tv6.setText("" + forecasthigh[0]);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// The two requests run on their own, and either callback may finish first.
		jsonArrayHttpGetAsyncTask1.execute(weatherUrl);

		// Pollen request: shows the main allergen and today's level, and keeps all the levels for
		// the click handler.
		JSONArrayHttpGetAsyncTask jsonArrayHttpGetAsyncTask = new JSONArrayHttpGetAsyncTask() {

			@Override
			protected void onPostExecute(JSONArray result) {

				try {
					if (result != null) {
						jsonObject = (JSONObject) result.get(0);

						pre = jsonObject.getString("predominant");
						cit = jsonObject.getString("city");

						lev = jsonObject.getJSONArray("levels");

						// polstr is a field: it starts empty for this location's levels.
						polstr = "";
						for (int i = 0; i < lev.length(); i++)
							polstr = polstr.concat(lev.getString(i) + ",");

						pollens.setText(pre);
						adjustTextSize(pollens);
						// Once pollen is set, the pollen click handler stops returning early.
						pollen = polstr.split(",");

						int position = (int) Math
								.round(Double.parseDouble(pollen[0]));

						String barName = "com.bellano.medaallergy:drawable/utempbar"
								+ position;

						int imageResource = getResources().getIdentifier(
								barName, null, null);

						ll.setBackgroundResource(imageResource);
						
						double d = Double.parseDouble(pollen[0]);
						paddingsetup(tv11, Math.round(d));
						tv11.setText(pollen[0]);

						pd.dismiss();					
					}
					else
						pd.dismiss();						

				} catch (JSONException e) {
					e.printStackTrace();
					// An answer without the expected keys ends the loading too.
					pd.dismiss();
				}
			}
		};

		jsonArrayHttpGetAsyncTask.execute(pollenUrl);

	}

	/**
	 * Moves the level label to match the bar for rounded levels 0–12; lower levels get more top
	 * padding, so the text sits lower, and any other value leaves the padding unchanged.
	 */
	public void paddingsetup(TextView tv, long value) {

		if (value == 12) {
			// Adding 0.5 before the int cast rounds dp to pixels: at scale 2.0, level 10 gives
			// left 15 × 2 + 0.5 = 30.5 → 30 and top 43 × 2 + 0.5 = 86.5 → 86.
			int dpAsPixels = (int) (10 * scale + 0.5f);
			int dpAsPixels1 = (int) (25 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 11) {
			int dpAsPixels = (int) (10 * scale + 0.5f);
			int dpAsPixels1 = (int) (32 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 10) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (43 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);
		} else if (value == 9) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (51 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 8) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (59 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 7) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (57 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 6) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (63 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 5) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (63 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 4) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (72 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 3) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (72 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 2) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (85 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 1) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (93 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		} else if (value == 0) {

			int dpAsPixels = (int) (15 * scale + 0.5f);
			int dpAsPixels1 = (int) (93 * scale + 0.5f);
			tv.setPadding(dpAsPixels, dpAsPixels1, 0, 0);

		}

	}

	public String MilitaryTimetoAM(String militaryTime) {
		// Converts "HH:mm" to "hh:mm AM/PM"
		String PmOrAm = " ";
		NumberFormat formatter = new DecimalFormat("00");
	
		StringBuffer buff = new StringBuffer();

		// Needs a two-digit hour at positions 0–1 and minutes at 3–4, as the weather callback
		// builds them.
		int temp = Integer.parseInt(militaryTime.substring(0, 2));

		// "14:30" becomes "02:30 PM", "12:05" becomes "12:05 PM", "00:15" becomes "12:15 AM" and
		// "09:40" stays "09:40 AM".
		if (temp > 12) {
			PmOrAm = " PM";
			buff.append(formatter.format(temp - 12));
		} else if (temp == 12) {
			PmOrAm = " PM";
			buff.append(formatter.format(temp));
		} else if (temp == 0) {
			PmOrAm = " AM";
			buff.append(formatter.format(temp + 12));
		} else {
			PmOrAm = " AM";
			buff.append(formatter.format(temp));
		}

		buff.append(":");
		buff.append(militaryTime.substring(3, 5));

		buff.append(PmOrAm);

		return buff.toString();
	}

	/**
	 * Scales the paint's text size down so the text fits the view's width; it never makes the text
	 * larger.
	 */
	public void adjustTextSize(TextView textview) {
		float textSize = textview.getPaint().getTextSize();
		TextPaint paint = textview.getPaint();
		float textWidth = paint.measureText(textview.getText().toString());
		int textviewwidth = textview.getWidth();
		if (textviewwidth > textWidth) {
		} else {
			// A 250 px text in a 200 px view at size 20 gives factor 0.8 and size 16; a view not
			// yet laid out reports width 0, which gives factor 0.
			float factor = (float) textviewwidth / textWidth;
			paint.setTextSize(textSize * factor);
		}
	}

}
