/*
 * Runs the forecast and location screens under Robolectric at a 360x720dp size, with a Geocoder
 * shadow in place. Before each test it resets the database, marks the first run as done, turns off
 * the location question, empties the geocoder results and turns GPS on with no fix. Tests seed
 * location rows through DatabaseHelper, start screens through AppHost, and poll until each
 * WeatherWidget shows a temperature and a pollen level. They then check texts, drawable resource
 * ids and launched intents. HostGeocoder.atFix is static state shared by every Geocoder instance;
 * fixAt fills it and the @Before step replaces it.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.database.UserDataBase;
import com.bellano.ui.widget.ViewFlow;
import com.j256.ormlite.dao.Dao;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Forecast and locations, with the stand-in data service running: the carousel, the four-day
 * detail, the current location, the location lists, adding a zip and the footer/menu navigation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp", shadows = ForecastTest.HostGeocoder.class)
public class ForecastTest {

	/**
	 * The host's geocoder: the app makes its own Geocoder inside LocationHelper, so the addresses
	 * a fix resolves to are set here for every instance.
	 */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		static List<Address> atFix = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Returns atFix whatever coordinates are asked for.
			return atFix;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			// A lookup by name always finds nothing.
			return new ArrayList<>();
		}
	}

	@Before
	public void firstRunDone() throws Exception {
		// The first-run answers are stored first, so Splash and Home skip their questions.
		// setUser(false) leaves current location off, and GPS is on with no last-known fix.
		AppHost.freshDatabase();
		// The terms and the location question are other screens' jobs: record their answers.
		AppHost.app().getSharedPreferences(Splash.PREFS_NAME, 0).edit().putBoolean("FirstTime", true).commit();
		setUser(false);
		HostGeocoder.atFix = new ArrayList<>();
		gps(true, null);
	}

	// ---- add zips from Splash, then the carousel shows the service's values ----

	@Test
	public void zipsAddedFromSplashFillTheCarouselWithTheServiceValues() {
		AppHost.start(Splash.class);
		// With no saved locations and current location off, Splash leads to Location1.
		Activity locations = AppHost.follow(10000);
		assertTrue(locations instanceof Location1);
		for (String zip : new String[] { "60601", "10001" }) {
			// The add button is the footer view inside the list.
			locations.findViewById(R.id.locationlistview).findViewById(R.id.footerbutton).performClick();
			Add add = (Add) AppHost.follow(2000);
			assertEquals("Add a ZIP Code", text(add, R.id.addheader));
			((EditText) add.findViewById(R.id.addeditText)).setText(zip);
			add.findViewById(R.id.Button1).performClick();
			locations = AppHost.follow(2000);
			assertTrue(locations instanceof Location1);
		}
		ListView list = locations.findViewById(R.id.locationlistview);
		assertEquals("Chicago 60601", rowText(list, 0));
		assertEquals("New York 10001", rowText(list, 1));

		((MenuView1) locations.findViewById(R.id.MenuView1)).b2.performClick();
		MainHome home = (MainHome) AppHost.follow(2000);
		ViewFlow flow = home.findViewById(R.id.viewflow);
		assertEquals(2, flow.getChildCount());
		WeatherWidget chicago = loaded((WeatherWidget) flow.getChildAt(0));
		WeatherWidget newYork = loaded((WeatherWidget) flow.getChildAt(1));
		assertEquals("Chicago 60601", chicago.city.getText().toString());
		// These are the data service's values for 60601: temperature, condition, humidity, low,
		// high and pollen level.
		assertEquals("64", chicago.tv15.getText().toString());
		assertEquals("Cloudy", chicago.tv7.getText().toString());
		assertEquals("62% humidity", chicago.tv8.getText().toString());
		assertEquals("52", chicago.tv4.getText().toString());
		assertEquals("66", chicago.tv6.getText().toString());
		assertEquals("9.6", chicago.tv11.getText().toString());
		assertEquals("Ragweed", chicago.pollens.getText().toString());
		// The update time is shown as two-digit hours and minutes with AM or PM.
		assertTrue(chicago.tv2.getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
		assertEquals(R.drawable.mcond7, resOf((ImageView) chicago.findViewById(R.id.imageView1)));
		// Level 9.6 pairs with utempbar10. The loop below pairs 9.1, 7.4 and 6.2 with bars 9, 7
		// and 6, so each bar number is the level rounded to a whole number.
		assertEquals(R.drawable.utempbar10, bgOf(chicago.ll));
		assertEquals("New York 10001", newYork.city.getText().toString());
		assertEquals("72", newYork.tv15.getText().toString());
		assertEquals("Grass", newYork.pollens.getText().toString());
		assertEquals(R.drawable.mcond1, resOf((ImageView) newYork.findViewById(R.id.imageView1)));
		// The background follows the first location's condition (7, cloudy).
		waitFor(() -> bgOf(home.findViewById(R.id.LinearLayout1)) == R.drawable.bg_overcast);

		// One left swipe scrolls the flow exactly one widget width.
		swipeLeft(flow);
		assertTrue(flow.getWidth() > 0);
		assertEquals(flow.getWidth(), flow.getScrollX());

		// Tapping the pollen area steps through the four days and back to today.
		String[] levels = { "9.1", "7.4", "6.2", "9.6" };
		int[] bars = { R.drawable.utempbar9, R.drawable.utempbar7, R.drawable.utempbar6, R.drawable.utempbar10 };
		// Each tap on the pollen area moves one day on. Three taps show the next days, and the
		// fourth returns to today's 9.6 and the "Today" label.
		for (int day = 0; day < 4; day++) {
			chicago.ll.performClick();
			assertEquals(levels[day], chicago.tv11.getText().toString());
			assertEquals(bars[day], bgOf(chicago.ll));
		}
		assertEquals("Today", chicago.pollenlabel1.getText().toString());
	}

	// ---- the four-day detail opened from a widget ----

	@Test
	public void widgetOpensTheFourDayDetailWhoseManageButtonOpensLocations() throws Exception {
		save("Denver", "80202");
		MainHome home = AppHost.start(MainHome.class);
		WeatherWidget denver = loaded((WeatherWidget) ((ViewFlow) home.findViewById(R.id.viewflow)).getChildAt(0));
		// Tapping textView14 on a widget opens weeklyweather for that location.
		denver.findViewById(R.id.textView14).performClick();
		weeklyweather week = (weeklyweather) AppHost.follow(2000);
		assertEquals("Denver 80202", text(week, R.id.textView2));
		assertEquals("Snow", text(week, R.id.textView8));
		assertEquals("Flurries", text(week, R.id.textView11));
		assertEquals("Mostly Cloudy", text(week, R.id.textView14));
		assertEquals("Sunny", text(week, R.id.textView17));
		assertEquals("Low 20\u00B0/ Hi 33\u00B0", text(week, R.id.textView9));
		assertEquals("Low 28\u00B0/ Hi 46\u00B0", text(week, R.id.textView18));
		assertEquals("5.5", text(week, R.id.textView21));
		assertEquals("2.1", text(week, R.id.textView24));
		assertEquals(R.drawable.mcond22, resOf(week.findViewById(R.id.imageView1)));
		assertEquals(R.drawable.mcond1, resOf(week.findViewById(R.id.imageView5)));
		// The pollen indicator backgrounds pair 5.5 with indicator3 and 2.1 with indicator4.
		assertEquals(R.drawable.meda_droid_forecast_week_indicator3, bgOf(week.findViewById(R.id.textView21)));
		assertEquals(R.drawable.meda_droid_forecast_week_indicator4, bgOf(week.findViewById(R.id.textView24)));
		week.findViewById(R.id.Button1).performClick();
		assertEquals(Location1.class.getName(), AppHost.nextIntent(1000).getComponent().getClassName());
	}

	// ---- current location leads the carousel and can be saved ----

	@Test
	public void currentLocationFromSplashLeadsTheCarouselAndIsAdded() throws Exception {
		save("New York", "10001");
		// With current location on and a fix that resolves to 94105, Splash goes to MainHome. The
		// current location leads, followed by the one saved location.
		setUser(true);
		fixAt("94105");
		AppHost.start(Splash.class);
		MainHome home = (MainHome) AppHost.follow(10000);
		ViewFlow flow = home.findViewById(R.id.viewflow);
		assertEquals(2, flow.getChildCount());
		WeatherWidget here = loaded((WeatherWidget) flow.getChildAt(0));
		assertEquals("San Francisco 94105", here.city.getText().toString());
		assertEquals("Oak", here.pollens.getText().toString());
		// Only the current-location widget shows the add button.
		assertEquals(View.VISIBLE, here.add.getVisibility());
		assertEquals(View.GONE, ((WeatherWidget) flow.getChildAt(1)).add.getVisibility());
		here.add.performClick();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your Current Location has been added to your My Locations list.",
				shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's button handler finish before the add button is checked.
		AppHost.idle();
		assertEquals(View.GONE, here.add.getVisibility());
		UpdatedLocationDataBase row = find("94105");
		assertNotNull(row);
		assertEquals("San Francisco", row.getName());
		assertTrue(row.getEnable());
		// Added again by zip, it is found by its name and not saved twice.
		Add add = AppHost.start(Add.class, new Intent(AppHost.app(), Add.class).putExtra("CLASSNAME", "Location1"));
		((EditText) add.findViewById(R.id.addeditText)).setText("94105");
		add.findViewById(R.id.Button1).performClick();
		assertEquals("Zip Code is already added", ShadowToast.getTextOfLatestToast());
		// Zips are kept in the City_FIELD_NAME column, and only one row holds 94105.
		assertEquals(1, db().getupdatedLocationDataDao().queryForEq(UpdatedLocationDataBase.City_FIELD_NAME, "94105").size());
	}

	@Test
	public void currentLocationButtonOrAFixWithoutZipOrNoGps() throws Exception {
		save("Miami", "33101");
		fixAt("10001");
		MainHome home = AppHost.start(MainHome.class);
		// Current location is off at start, so only Miami shows until button1 adds the fix's
		// location in front.
		assertEquals(1, ((ViewFlow) home.findViewById(R.id.viewflow)).getChildCount());
		home.findViewById(R.id.button1).performClick();
		ViewFlow flow = home.findViewById(R.id.viewflow);
		assertEquals(2, flow.getChildCount());
		assertEquals("New York 10001", loaded((WeatherWidget) flow.getChildAt(0)).city.getText().toString());

		// A fix the geocoder finds no zip for: only the saved locations.
		HostGeocoder.atFix = new ArrayList<>();
		setUser(true);
		home = AppHost.start(MainHome.class);
		flow = home.findViewById(R.id.viewflow);
		assertEquals(1, flow.getChildCount());
		assertEquals("Miami 33101", loaded((WeatherWidget) flow.getChildAt(0)).city.getText().toString());
		assertEquals(View.GONE, ((WeatherWidget) flow.getChildAt(0)).add.getVisibility());

		// A zip the pollen service gives no city for: only the saved locations too.
		fixAt("99999");
		// A zip with no city from the service also leaves only the saved location.
		flow = AppHost.start(MainHome.class).findViewById(R.id.viewflow);
		assertEquals(1, flow.getChildCount());
		assertEquals("Miami 33101", loaded((WeatherWidget) flow.getChildAt(0)).city.getText().toString());

		// Without GPS there is no current-location button.
		setUser(false);
		// Current location is turned off and GPS is disabled before the last start.
		gps(false, null);
		assertEquals(View.GONE, AppHost.start(MainHome.class).findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void noConnectionShowsTheServersMessageAndNoWidgets() throws Exception {
		save("Miami", "33101");
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are reported as disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type,
					0, true, NetworkInfo.State.DISCONNECTED));
		}
		MainHome home = AppHost.start(MainHome.class);
		assertEquals("Not Able to Connect to Servers.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// MainHome shows the server message and builds no widgets.
		assertEquals(0, ((ViewFlow) home.findViewById(R.id.viewflow)).getChildCount());
	}

	@Test
	public void aWidgetLoadsEachLocationItIsGivenAndEndsLoadingWithoutLevels() {
		MainHome home = AppHost.start(MainHome.class);
		// A widget built straight from code with no attributes still loads once given a location.
		WeatherWidget widget = new WeatherWidget(home, null);
		widget.setCityName("Chicago 60601");
		loaded(widget);
		// Given another location, it asks for that one and shows its levels alone.
		widget.setCityName("Denver 80202");
		waitFor(() -> !widget.pd.isShowing());
		assertEquals("Juniper", widget.pollens.getText().toString());
		assertEquals("5.5", widget.tv11.getText().toString());
		widget.ll.performClick();
		assertEquals("6.0", widget.tv11.getText().toString());

		// A zip the service has no levels for: the loading ends and the pollen area stays empty.
		WeatherWidget unknown = new WeatherWidget(home, null);
		unknown.setCityName("Nowhere 99999");
		waitFor(() -> !unknown.pd.isShowing());
		unknown.ll.performClick();
		// With no levels, a tap leaves tv11 empty.
		assertEquals("", unknown.tv11.getText().toString());
	}

	// ---- the location lists, edit mode and add ----

	@Test
	public void locationListsTakeOneOffInEditModeAndOpenAdd() throws Exception {
		// With no locations, neither the placeholder row nor the footer is taken off in edit mode.
		Location1 empty = AppHost.start(Location1.class);
		ListView none = empty.findViewById(R.id.locationlistview);
		empty.findViewById(R.id.editlocation).performClick();
		// In edit mode, clicking the placeholder row or the footer position removes nothing.
		none.performItemClick(row(none, 0), 0, 0);
		none.performItemClick(row(none, 1), 1, 0);
		assertEquals("No Locations in the list", rowText(none, 0));

		save("Miami", "33101");
		save("Denver", "80202");
		Location1 locations = AppHost.start(Location1.class);
		ListView list = locations.findViewById(R.id.locationlistview);
		assertEquals("Miami 33101", rowText(list, 0));
		locations.findViewById(R.id.editlocation).performClick();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.deletelocation).getVisibility());
		// In edit mode a click sets the row's enable flag to false and keeps the row in the
		// database. The list then shifts up to Denver.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("Denver 80202", rowText(list, 0));
		assertFalse(find("33101").getEnable());
		locations.findViewById(R.id.button1).performClick();
		locations.findViewById(R.id.footerbutton).performClick();
		Intent add = AppHost.nextIntent(1000);
		assertEquals(Add.class.getName(), add.getComponent().getClassName());
		// CLASSNAME names the screen that Add was started from. The add at 657, started from
		// ManageLocation, returns there.
		assertEquals("Location1", add.getStringExtra("CLASSNAME"));

		ManageLocation manage = AppHost.start(ManageLocation.class);
		list = manage.findViewById(R.id.listmanage);
		// Only enabled rows are listed, so Miami, taken off above, is not counted.
		assertEquals(1, list.getAdapter().getCount());
		manage.findViewById(R.id.managelocedit).performClick();
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(find("80202").getEnable());
		manage.findViewById(R.id.managelocadd).performClick();
		Add form = (Add) AppHost.follow(1000);
		((EditText) form.findViewById(R.id.addeditText)).setText("80202");
		form.findViewById(R.id.Button1).performClick();
		// A location taken off the list comes back on when its zip is added again.
		assertEquals(ManageLocation.class.getName(), AppHost.nextIntent(2000).getComponent().getClassName());
		// Adding 80202 again turns its existing row back on.
		assertTrue(find("80202").getEnable());
	}

	// ---- add errors and the GPS button ----

	@Test
	public void addRefusesASavedOrUnknownZipAndFillsTheZipFromGps() throws Exception {
		save("Chicago", "60601");
		Add add = AppHost.start(Add.class, new Intent(AppHost.app(), Add.class).putExtra("CLASSNAME", "Location1"));
		EditText zip = add.findViewById(R.id.addeditText);
		zip.setText("60601");
		add.findViewById(R.id.Button1).performClick();
		// A saved zip and a zip the service does not know are both refused with a toast, and the
		// unknown one is not stored.
		assertEquals("Zip Code is already added", ShadowToast.getTextOfLatestToast());
		zip.setText("99999");
		add.findViewById(R.id.Button1).performClick();
		assertEquals("Please make sure the entered zip code is correct", ShadowToast.getTextOfLatestToast());
		assertNull(find("99999"));

		// A fix with no address leaves the zip field empty and shows a toast.
		fixAt(null);
		add.findViewById(R.id.imageButton1).performClick();
		assertEquals("", zip.getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not able to find the zip code"));
		fixAt("33101");
		add.findViewById(R.id.imageButton1).performClick();
		assertEquals("33101", zip.getText().toString());
		// Once a zip is filled in from GPS, the GPS button is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.imageButton1).getVisibility());

		gps(false, null);
		add = AppHost.start(Add.class, new Intent(AppHost.app(), Add.class).putExtra("CLASSNAME", "ManageLocation"));
		// With GPS off, Add hides the GPS button from the start.
		assertEquals(View.GONE, add.findViewById(R.id.imageButton1).getVisibility());
	}

	// ---- footer bars and the options menu ----

	@Test
	public void footerBarsAndMenuOpenTheScreensTheyName() {
		// The footer of MainHome and the MenuView1 bars of Location1 and LoginSetting open the
		// same screens.
		MainHome home = AppHost.start(MainHome.class);
		footerOpens(home.findViewById(R.id.footerlat));
		footerOpens(AppHost.start(Location1.class).findViewById(R.id.MenuView1));
		footerOpens(AppHost.start(LoginSetting.class).findViewById(R.id.MenuView1));
		int[] items = { R.id.new_game, R.id.history, R.id.Astepro, R.id.MyProfile };
		Class<?>[] screens = { Today.class, History.class, AstMain.class, MyProfile.class };
		// items[i] and screens[i] pair by index, so the two arrays must stay the same length and
		// order.
		for (int i = 0; i < items.length; i++) {
			shadowOf(home).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), AppHost.nextIntent(1000).getComponent().getClassName());
		}
		home.findViewById(R.id.managelocations).performClick();
		assertEquals(Location1.class.getName(), AppHost.nextIntent(1000).getComponent().getClassName());
	}

	static void footerOpens(View footer) {
		// ids[i] pairs with screens[i]. Both text views open ISI.
		int[] ids = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.textView1, R.id.textView2 };
		Class<?>[] screens = { MyProfile.class, MainHome.class, Today.class, History.class, AstMain.class, ISI.class,
				ISI.class };
		for (int i = 0; i < ids.length; i++) {
			footer.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), AppHost.nextIntent(1000).getComponent().getClassName());
		}
	}

	// ---- host helpers ----

	private static WeatherWidget loaded(WeatherWidget w) {
		// A widget counts as loaded once both the temperature and the pollen level have text.
		waitFor(() -> w.tv15.getText().length() > 0 && w.tv11.getText().length() > 0);
		return w;
	}

	private static void waitFor(BooleanSupplier done) {
		// Polls for up to 15000 ms. Each pass sleeps 50 ms and then idles the host so posted
		// results can run. A timeout fails the test with an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not finish loading");
			}
			AppHost.sleep(50);
			AppHost.idle();
		}
	}

	private static void swipeLeft(ViewFlow flow) {
		long t = SystemClock.uptimeMillis();
		float y = flow.getHeight() / 2f;
		int w = flow.getWidth();
		// Five points run from 90% down to 10% of the width, 10 ms apart, as a DOWN, three MOVE
		// and an UP event.
		float[] xs = { w * 0.9f, w * 0.7f, w * 0.5f, w * 0.3f, w * 0.1f };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0);
			flow.dispatchTouchEvent(e);
			e.recycle();
		}
		// Two seconds of main-looper time let the scroll settle before scrollX is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static int resOf(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static int bgOf(View v) {
		// Returns 0 when the view has no background.
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new row view rather than reading a child already on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.locationnamename)).getText().toString();
	}

	private static void gps(boolean on, Location fix) {
		LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// A null fix clears the last-known location.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** A GPS fix that the geocoder resolves to the zip (none when zip is null). */
	private static void fixAt(String zip) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// HostGeocoder ignores these coordinates. The zip comes only from atFix.
		fix.setLatitude(40.75);
		fix.setLongitude(-73.99);
		fix.setTime(System.currentTimeMillis());
		gps(true, fix);
		// Each call replaces the list, so a null zip leaves the fix with no address.
		HostGeocoder.atFix = new ArrayList<>();
		if (zip != null) {
			Address a = new Address(Locale.US);
			a.setPostalCode(zip);
			HostGeocoder.atFix.add(a);
		}
	}

	private static DatabaseHelper db() {
		return new DatabaseHelper(AppHost.app());
	}

	/** Home's answer (no more questions; current location yes or no), as Home saves it. */
	private static void setUser(boolean currentLocation) throws Exception {
		DatabaseHelper helper = db();
		Dao<UserDataBase, Integer> users = helper.getUserDataDao();
		UserDataBase user = users.queryForId(1);
		// Stores the same two values that Home would.
		user.setLocationdialog(false);
		user.setCuurentlocation(currentLocation);
		users.update(user);
	}

	private static void save(String city, String zip) throws Exception {
		// The row is created with its enable flag true, as find(...).getEnable() shows in the
		// tests.
		db().getupdatedLocationDataDao().create(new UpdatedLocationDataBase(city, true, zip, false));
	}

	private static UpdatedLocationDataBase find(String zip) throws Exception {
		Dao<UpdatedLocationDataBase, Integer> dao = db().getupdatedLocationDataDao();
		// Matches the zip against the City_FIELD_NAME column and returns null when no row has it.
		return dao.queryForFirst(dao.queryBuilder().where().eq(UpdatedLocationDataBase.City_FIELD_NAME, zip).prepare());
	}
}
