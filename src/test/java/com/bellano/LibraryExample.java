/*
 * Walks the library end to end in one Robolectric test: REST calls whose answers are collected by
 * key, downloads with a time-based cache and cleaner, a bitmap cache, an ORMLite table filled from
 * the REST answers, a shadowed location lookup, an async job reported back on the main thread,
 * then view helpers, the swipe pager and the application's tracking of the front activity. The
 * steps share the answers map and the application context, and step 3 relies on step 1 having run.
 * Nothing is asserted; each result is printed under its step label.
 */
package com.bellano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.bellano.connectivity.ConnectivityException;
import com.bellano.connectivity.FileCacheCleanerAsyncTask;
import com.bellano.connectivity.FileCacheHttpGetAsyncTask;
import com.bellano.connectivity.RequestMethod;
import com.bellano.connectivity.RestClient;
import com.bellano.connectivity.RestConsumer;
import com.bellano.location.LocationHelper;
import com.bellano.persistence.CacheManager;
import com.bellano.persistence.EveoDatabaseHelper;
import com.bellano.ui.BaseActivity;
import com.bellano.ui.BaseApplication;
import com.bellano.ui.widget.FlowIndicator;
import com.bellano.ui.widget.ViewFlow;
import com.bellano.ui.widget.ViewUtilities;
import com.bellano.util.DateTimeUtils;
import com.bellano.util.threading.Async;
import com.bellano.util.threading.Notifiers;
import com.bellano.util.threading.Outcome;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The library com.bellano.* called as an app would call it, each result printed (README: library
 * example). Network calls go to the stand-in service; Robolectric is the host, with the library's
 * BaseApplication as the application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LibraryExample {

	static final String FORECAST = "https://pollen-service.example/api/v1/forecast/";
	/**
	 * One hour in milliseconds, the expiry handed to both the download task and the cleaner.
	 */
	static final long HOUR = 3600000L;

	/** The example's model: one pollen reading per zip. */
	@DatabaseTable(tableName = "reading")
	public static class Reading {
		@DatabaseField(generatedId = true)
		int id;
		@DatabaseField
		String zip;
		@DatabaseField
		String answer;

		Reading() {
		}

		Reading(String zip, String answer) {
			this.zip = zip;
			this.answer = answer;
		}
	}

	/** The example's database: it hands its model list to EveoDatabaseHelper. */
	static class ExampleDatabase extends EveoDatabaseHelper {
		ExampleDatabase(Context context) {
			super(context);
		}

		@Override
		protected List<String> getModelNames() {
			// getName gives the binary name of the nested class, with a dollar sign between
			// LibraryExample and Reading.
			return Arrays.asList(Reading.class.getName());
		}
	}

	/**
	 * REST answers by request key; a null value marks a call that failed, so the map still gains
	 * one entry per call.
	 */
	final HashMap<Integer, String> answers = new HashMap<Integer, String>();

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		// 1. REST calls: the answer comes back on this (the main) thread.
		RestConsumer consumer = new RestConsumer() {
			public void restCallback(int key, String response, HashMap<String, Object> callMap) {
				answers.put(key, response);
				print("1 REST", "key " + key + " for " + callMap + " on " + Thread.currentThread().getName() + ": " + response);
			}

			public void restCallbackError(int key, Throwable reason) {
				// Storing null rather than skipping keeps the count that waitFor checks reaching
				// calls.length even when a call fails.
				answers.put(key, null);
				print("1 REST", "key " + key + " error: " + reason.getMessage() + " (" + ((ConnectivityException) reason).getThing() + ")");
			}
		};
		// Each row is key, HTTP method name and zip; the callback stores its answer under the key,
		// and the zip also travels in the call map so the callback can print it.
		String[][] calls = { { "1", "GET", "10001" }, { "2", "POST", "94105" }, { "3", "GET", "99999" }, { "4", "HEAD", "10001" } };
		for (String[] call : calls) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("days", "4");
			RestClient client = new RestClient(consumer, Integer.parseInt(call[0]), RequestMethod.valueOf(call[1]),
					FORECAST + call[2] + ".json", params);
			HashMap<String, Object> callMap = new HashMap<String, Object>();
			callMap.put("zip", call[2]);
			client.setCallMap(callMap);
			client.execute();
		}
		// Idling the main looper lets callbacks posted to it run; the 15 second cap ends the wait
		// even if some call never answers.
		waitFor(() -> answers.size() == calls.length);

		// 2. Download with a cache, cache cleaning, bitmap cache.
		File downloads = new File(context.getCacheDir(), "downloads");
		String pdfUrl = "http://www.pdfhost.example/pdf/15percentPI.pdf";
		File pdf = new FileCacheHttpGetAsyncTask(downloads, HOUR).execute(pdfUrl, "pdf").get(15, TimeUnit.SECONDS);
		print("2 download", pdf + ", " + pdf.length() + " bytes");
		// Ten minutes back is inside the one-hour expiry, so an unchanged timestamp after the
		// second run shows the copy was reused rather than written again.
		pdf.setLastModified(System.currentTimeMillis() - 10 * 60000);
		long stamp = pdf.lastModified();
		pdf = new FileCacheHttpGetAsyncTask(downloads, HOUR).execute(pdfUrl, "pdf").get(15, TimeUnit.SECONDS);
		print("2 download", "again with a copy 10 minutes old: " + (pdf.lastModified() == stamp ? "from cache" : "downloaded"));
		print("2 download", "missing file: " + new FileCacheHttpGetAsyncTask(downloads, HOUR)
				.execute("http://www.pdfhost.example/pdf/missing.pdf", "pdf").get(15, TimeUnit.SECONDS));
		// The test expects the download under a subfolder named by the second execute argument,
		// with the URL's last path segment as the file name.
		File old = new File(new File(downloads, "pdf"), "15percentPI.pdf");
		// Two hours is past the one-hour expiry given to the cleaner, so the printed exists value
		// shows whether the cleaner removed the file.
		old.setLastModified(System.currentTimeMillis() - 2 * HOUR);
		new FileCacheCleanerAsyncTask(downloads, HOUR).execute().get(15, TimeUnit.SECONDS);
		print("2 cleaner", "file two hours old after cleaning with a one-hour expiry exists: " + old.exists());
		CacheManager cache = new CacheManager(context);
		Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		cache.addBitmapToCache("https://img.example/leaf.png", bitmap);
		Bitmap read = cache.getBitmapFromCache("https://img.example/leaf.png");
		// Pixel 3,3 lies inside the 16 by 8 bitmap filled green; the unknown URL prints whatever
		// the cache returns on a miss.
		print("2 bitmap cache", "read " + read.getWidth() + "x" + read.getHeight() + ", pixel green: "
				+ (read.getPixel(3, 3) == Color.GREEN) + "; unknown url: " + cache.getBitmapFromCache("https://img.example/none.png"));

		// 3. Tables from the model list, filled with the REST answers.
		ExampleDatabase db = new ExampleDatabase(context);
		Dao<Reading, Integer> readings = db.getDao(Reading.class);
		// These are the step 1 responses for keys 1 and 2, null if those calls failed.
		readings.create(new Reading("10001", answers.get(1)));
		readings.create(new Reading("94105", answers.get(2)));
		for (Reading r : readings.queryForAll()) {
			print("3 database", "row " + r.id + ": " + r.zip + " " + r.answer);
		}
		db.close();

		// 4. Location: the host's stand-ins for the network fix and the Geocoder.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.74);
		fix.setLongitude(-104.99);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		LocationHelper location = new LocationHelper(context);
		Address denver = new Address(Locale.ENGLISH);
		denver.setPostalCode("80202");
		// The Geocoder is reached through the private field gc by reflection; renaming that field
		// makes getDeclaredField throw NoSuchFieldException.
		Field gc = LocationHelper.class.getDeclaredField("gc");
		gc.setAccessible(true);
		// Every reverse geocode on that Geocoder now returns the one address with zip 80202.
		shadowOf((Geocoder) gc.get(location)).setFromLocation(Arrays.asList(denver));
		print("4 location", location.getCurrentlocation() + " -> zip " + location.ZipCodeFromLatandLongi(39.74, -104.99));

		// 5. Threading: work off this thread, outcome back on it.
		final String[] outcome = new String[1];
		Callable<String> work = new Callable<String>() {
			public String call() {
				return "worked on " + Thread.currentThread().getName();
			}
		};
		Async.doAsync("job", work, new Outcome<String, String>() {
			protected void succeeded(String key, String result) {
				outcome[0] = key + " " + result + ", outcome on " + Thread.currentThread().getName();
			}

			protected void failed(String key, Throwable error) {
				outcome[0] = key + " failed: " + error;
			}
		}, Notifiers.newThreadSpecificNotifier(new Handler(Looper.getMainLooper())));
		waitFor(() -> outcome[0] != null);
		print("5 threading", outcome[0]);

		// 6. Helpers, a flow with its indicator, the activity in front.
		print("6 time", "13:05 -> " + DateTimeUtils.convert212hr("13:05") + ", 00:15 -> " + DateTimeUtils.convert212hr("00:15"));
		EditText edit = new EditText(context);
		ViewUtilities.disableEditText(edit);
		// The state after disabling is captured before enableEditText changes the same view.
		String disabled = "enabled " + edit.isEnabled() + ", input type " + edit.getInputType();
		ViewUtilities.enableEditText(edit, InputType.TYPE_CLASS_TEXT);
		print("6 edit text", "disabled: " + disabled + "; enabled: enabled " + edit.isEnabled() + ", input type " + edit.getInputType());

		ViewFlow flow = new ViewFlow(context, null);
		// The indicator is attached before setAdapter, so it also hears the switch to position 0,
		// showing 10001.
		flow.setFlowIndicator(new FlowIndicator() {
			public void setViewFlow(ViewFlow view) {
				print("6 flow", "indicator attached to the flow");
			}

			public void onSwitched(View view, int position) {
				print("6 flow", "indicator hears switch to " + position + ": " + ((android.widget.TextView) view).getText());
			}

			public void onScrolled(int h, int v, int oldh, int oldv) {
			}
		});
		flow.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] { "10001", "60601", "94105" }));
		// Each of the three children gets the full 480 px width and they sit side by side, so the
		// widest scroll is 960.
		flow.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		flow.layout(0, 0, 480, 200);
		long down = SystemClock.uptimeMillis();
		// Worked example: down at 400 then a move to 300 passes the touch slop and scrolls to 100,
		// the move to 100 scrolls to 300, and the up at 80 comes after about 320 px leftward in 60
		// ms, far past 600 dips per second, so the flow snaps to position 1 and the indicator
		// prints 60601.
		float[] xs = { 400, 300, 100, 80 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], xs[i], 50, 0);
			flow.dispatchTouchEvent(event);
			event.recycle();
		}

		BaseApplication app = (BaseApplication) context;
		// setup runs the activity through create, start and resume before the application is asked
		// which activity is in front.
		ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
		print("6 application", "in front after the first resumes: " + (app.getCurrentActivity() == first.get() ? "first" : app.getCurrentActivity()));
		first.pause();
		print("6 application", "in front after it pauses: " + app.getCurrentActivity());
		ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
		print("6 application", "in front after a second resumes: " + (app.getCurrentActivity() == second.get() ? "second" : app.getCurrentActivity())
				+ ", its state " + second.get().getActivityState());
	}

	static void print(String job, String result) {
		System.out.println("[" + job + "] " + result);
	}

	/** Runs the main looper until the condition holds (15 s at most). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each idle, so one already true returns at once; a
		// timeout returns without error, and the caller goes on with whatever arrived.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
