/*
 * Robolectric tests that use the library's classes the way callers do and check what comes back
 * and on which thread. Asynchronous results are awaited by polling: Consumer.await and the loop in
 * the threading test alternate AppHost.idle with short sleeps until a result arrives or a deadline
 * passes. Two tests start servers on the loopback address at port 0 to see exactly what the client
 * sends, or how it handles a response cut off midway. The download test shares one cache directory
 * across its steps, so each step depends on the files the earlier ones left behind.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import com.bellano.connectivity.ServerException;
import com.bellano.location.LocationHelper;
import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.PresciberDataBase;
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
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The library com.bellano.* as its callers use it: REST calls, cached downloads and the
 * bitmap cache, tables from a model list, location, threading, helpers, the flow indicator and the
 * application that knows the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * The forecast URL must answer with JSON for zip 10001 and with a 404 for 99999, and the PDF
	 * URL must serve a real PDF, since the assertions below read both.
	 */
	private static final String FORECAST = "https://pollen-service.example/api/v1/forecast/";
	private static final String PDF = "http://www.pdfhost.example/pdf/15percentPI.pdf";
	/**
	 * Cache expiry in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long HOUR = 3600000L;

	/** Records what RestClient hands back, and on which thread. */
	static class Consumer implements RestConsumer {
		/**
		 * Stays null until a callback arrives. Both callbacks set it, so await ends on success and
		 * on error alike.
		 */
		Integer key;
		String response;
		HashMap<String, Object> callMap;
		Throwable error;
		/**
		 * The thread that ran the last callback, compared with the main looper's thread.
		 */
		Thread thread;

		public void restCallback(int controllerKey, String response, HashMap<String, Object> callMap) {
			key = controllerKey;
			this.response = response;
			this.callMap = callMap;
			thread = Thread.currentThread();
		}

		public void restCallbackError(int controllerKey, Throwable reason) {
			key = controllerKey;
			error = reason;
			thread = Thread.currentThread();
		}

		Consumer await() {
			// Waits up to 15 seconds, running queued main-looper work through AppHost.idle between
			// 50 ms sleeps. It fails with "no callback" if neither callback arrived in time.
			long end = System.currentTimeMillis() + 15000;
			while (key == null && System.currentTimeMillis() < end) {
				AppHost.idle();
				AppHost.sleep(50);
			}
			assertNotNull("no callback", key);
			return this;
		}
	}

	/**
	 * Runs one RestClient call with the given key and call map and blocks until the consumer has
	 * heard back.
	 */
	private static Consumer rest(int key, RequestMethod method, String url, HashMap<String, String> params,
			HashMap<String, Object> callMap) {
		Consumer consumer = new Consumer();
		RestClient client = new RestClient(consumer, key, method, url, params);
		client.setCallMap(callMap);
		client.execute();
		return consumer.await();
	}

	/**
	 * Reads the arguments as key, value pairs. An odd count fails on the last key with an
	 * ArrayIndexOutOfBoundsException.
	 */
	private static HashMap<String, String> params(String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void restCallComesBackOnCallersThread() {
		HashMap<String, Object> callMap = new HashMap<String, Object>();
		callMap.put("zip", "10001");
		Consumer got = rest(7, RequestMethod.GET, FORECAST + "10001.json", params("days", "4"), callMap);
		assertNull(got.error);
		assertEquals(Integer.valueOf(7), got.key);
		assertTrue(got.response, got.response.contains("\"city\":\"New York\""));
		// The same call map instance comes back in the callback, not a copy.
		assertSame(callMap, got.callMap);
		assertSame(Looper.getMainLooper().getThread(), got.thread);
	}

	@Test
	public void restCallSendsTheCallersMethodAndParameters() throws Exception {
		// Port 0 lets the system choose a free port. The handler answers with the method, the raw
		// query and the body, separated by spaces.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body)
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		echo.start();
		try {
			String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/api";
			// GET and DELETE send the parameters in the query with an empty body, hence the
			// trailing space. POST sends them in the body, so the raw query is null.
			assertEquals("GET zip=60601 ", rest(1, RequestMethod.GET, url, params("zip", "60601"), null).response);
			assertEquals("POST null zip=60601", rest(2, RequestMethod.POST, url, params("zip", "60601"), null).response);
			assertEquals("DELETE zip=60601 ", rest(3, RequestMethod.DELETE, url, params("zip", "60601"), null).response);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			echo.stop(0);
		}
	}

	@Test
	public void restErrorsComeBackThroughRestCallbackError() {
		// Not a 200: the zip the service does not know.
		Consumer notFound = rest(3, RequestMethod.GET, FORECAST + "99999.json", params(), null);
		assertNull(notFound.response);
		assertEquals(Integer.valueOf(3), notFound.key);
		assertTrue(notFound.error instanceof ConnectivityException);
		// A status other than 200 comes back as a ConnectivityException carrying a ServerException
		// with the status code.
		ServerException server = (ServerException) ((ConnectivityException) notFound.error).getThing();
		assertEquals(404, server.getResponseCode());
		assertSame(Looper.getMainLooper().getThread(), notFound.thread);

		// A 200 with an empty body: HEAD answers without one.
		Consumer empty = rest(4, RequestMethod.HEAD, FORECAST + "10001.json", params(), null);
		assertNull(empty.response);
		assertTrue(empty.error instanceof ConnectivityException);
		// An empty body on a 200 is also an error, but with no ServerException inside.
		assertNull(((ConnectivityException) empty.error).getThing());
	}

	private static File download(File dir, String url) throws Exception {
		// The second argument names the subfolder under dir that the file is stored in. The expiry
		// is one hour, and the result is awaited for up to 15 seconds.
		return new FileCacheHttpGetAsyncTask(dir, HOUR).execute(url, "pdf").get(15, TimeUnit.SECONDS);
	}

	@Test
	public void downloadIsCachedUntilItExpiresAndTheCleanerDropsOldFiles() throws Exception {
		File dir = new File(AppHost.app().getCacheDir(), "downloads");
		File file = download(dir, PDF);
		// The cached file is dir/pdf/ plus the last segment of the URL.
		assertEquals(new File(new File(dir, "pdf"), "15percentPI.pdf"), file);
		// ISO-8859-1 maps every byte to a character, so the binary PDF reads without a decoding
		// error.
		assertTrue(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

		// Fresh: the cached copy is handed back without a download.
		Files.writeString(file.toPath(), "cached copy");
		// The overwritten file is still within the expiry, so it is handed back as it is.
		assertEquals("cached copy", Files.readString(download(dir, PDF).toPath()));

		// Older than the expiry: downloaded again.
		file.setLastModified(System.currentTimeMillis() - 2 * HOUR);
		// Setting the file two hours back puts it past the one-hour expiry, so it is fetched again
		// and is a PDF once more.
		assertTrue(Files.readString(download(dir, PDF).toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

		// Not a 200: no file, and no error page cached in its place.
		assertNull(download(dir, "http://www.pdfhost.example/pdf/missing.pdf"));
		assertFalse(new File(new File(dir, "pdf"), "missing.pdf").exists());

		// Cut off midway: no part of the file is kept to be served as fresh later.
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The fake server promises 100,000 bytes, sends only the 8-byte PDF header, and after
			// 500 ms closes with linger 0, which ends the connection with a reset.
			new Thread(() -> {
				try (Socket peer = cut.accept()) {
					peer.getInputStream().read(new byte[4096]);
					peer.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n%PDF-1.4".getBytes(StandardCharsets.ISO_8859_1));
					peer.getOutputStream().flush();
					Thread.sleep(500);
					peer.setSoLinger(true, 0);
				} catch (Exception e) {
				}
			}).start();
			// The cut-off transfer gives a null result and leaves no partial file under the
			// expected name.
			assertNull(download(dir, "http://127.0.0.1:" + cut.getLocalPort() + "/pdf/cut.pdf"));
			assertFalse(new File(new File(dir, "pdf"), "cut.pdf").exists());
		}

		// The cleaner deletes what is older than its expiry, in subfolders too, and keeps the rest.
		File fresh = new File(dir, "fresh.txt");
		Files.writeString(fresh.toPath(), "new");
		// The PDF was fetched again above, so it is aged past the expiry once more. It sits in the
		// pdf subfolder, which shows the cleaner walks into subfolders.
		file.setLastModified(System.currentTimeMillis() - 2 * HOUR);
		assertTrue(new FileCacheCleanerAsyncTask(dir, HOUR).execute().get(15, TimeUnit.SECONDS));
		assertFalse(file.exists());
		assertTrue(fresh.exists());
	}

	@Test
	public void cacheManagerStoresAndReadsBitmaps() {
		CacheManager cache = new CacheManager(AppHost.app());
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		cache.addBitmapToCache("https://img.example/a.png", bitmap);

		// A 4 × 3 red bitmap stored under a URL comes back with the same size and pixel color. A
		// URL never stored gives null.
		Bitmap read = cache.getBitmapFromCache("https://img.example/a.png");
		assertEquals(4, read.getWidth());
		assertEquals(3, read.getHeight());
		assertEquals(Color.RED, read.getPixel(1, 1));
		assertNull(cache.getBitmapFromCache("https://img.example/other.png"));
	}

	/** A caller of EveoDatabaseHelper handing in its model class names. */
	static class CallerDatabase extends EveoDatabaseHelper {
		CallerDatabase(Context context) {
			super(context);
		}

		@Override
		protected List<String> getModelNames() {
			// The helper creates a table for each class named in this list.
			return Arrays.asList(PresciberDataBase.class.getName(), Dailylogdatabase.class.getName());
		}
	}

	@Test
	public void tablesAreCreatedFromTheCallersModelList() throws Exception {
		CallerDatabase db = new CallerDatabase(AppHost.app());
		Dao<PresciberDataBase, Integer> prescribers = db.getDao(PresciberDataBase.class);
		prescribers.create(new PresciberDataBase("Dr. Lee", 12));
		assertEquals("Dr. Lee", prescribers.queryForAll().get(0).getName());
		Dao<Dailylogdatabase, Integer> logs = db.getDao(Dailylogdatabase.class);
		logs.create(new Dailylogdatabase(new Date(), "Mild", "Sneezing", "None"));
		assertEquals(1, logs.countOf());
		db.close();
		// Deleting the database file means the base helper below starts without the tables made
		// here.
		AppHost.app().deleteDatabase("eveo.db");

		// Without a model list (the app defines no 'model_objects') no database is half-built.
		try {
			new EveoDatabaseHelper(AppHost.app()).getWritableDatabase();
			fail("opened without a model list");
		} catch (RuntimeException e) {
			// The failure must be a RuntimeException whose cause is an IllegalStateException.
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IllegalStateException);
		}
	}

	@Test
	public void locationAndZipComeFromTheFixAndGeocoder() throws Exception {
		Context app = AppHost.app();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With no last known fix, the current location is an empty string.
		assertEquals("", new LocationHelper(app).getCurrentlocation());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.88);
		fix.setLongitude(-87.63);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// A new helper is built after the fix is set. It reports the fix as "latitude,longitude".
		LocationHelper helper = new LocationHelper(app);
		assertEquals("41.88,-87.63", helper.getCurrentlocation());

		Address noZip = new Address(Locale.ENGLISH);
		Address chicago = new Address(Locale.ENGLISH);
		chicago.setPostalCode("60601");
		// The helper's Geocoder is held in a private field named gc and is reached by reflection
		// so its shadow can be given addresses.
		Field gc = LocationHelper.class.getDeclaredField("gc");
		gc.setAccessible(true);
		shadowOf((Geocoder) gc.get(helper)).setFromLocation(new ArrayList<Address>(Arrays.asList(noZip, chicago)));
		// An address without a postal code is passed over, and the first one that has one gives
		// the zip.
		assertEquals("60601", helper.ZipCodeFromLatandLongi(41.88, -87.63));

		shadowOf((Geocoder) gc.get(helper)).setFromLocation(new ArrayList<Address>(Arrays.asList(noZip)));
		// When no address has a postal code, the helper returns a fixed message instead of a zip.
		assertEquals("Not Able to Identify City", helper.ZipCodeFromLatandLongi(41.88, -87.63));
	}

	@Test
	public void workRunsOffTheCallersThreadAndItsOutcomeComesBackOnIt() throws Exception {
		final Thread main = Thread.currentThread();
		final List<String> seen = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper());
		Outcome<String, Integer> outcome = new Outcome<String, Integer>() {
			protected void succeeded(String key, Integer result) {
				seen.add(key + "=" + result + (Thread.currentThread() == main ? " on caller" : " elsewhere"));
			}

			protected void failed(String key, Throwable error) {
				seen.add(key + "!" + error.getMessage() + (Thread.currentThread() == main ? " on caller" : " elsewhere"));
			}
		};
		// sum returns -1 if it runs on the test thread, so "sum=5" shows the work ran on another
		// thread.
		Callable<Integer> sum = () -> Thread.currentThread() == main ? -1 : 2 + 3;
		Callable<Integer> offline = () -> {
			throw new IOException("offline");
		};
		// Both the static doAsync and a thread-pool runner are given a notifier bound to a
		// main-looper Handler, so their outcomes are posted back to the test thread.
		Async.doAsync("sum", sum, outcome, Notifiers.newThreadSpecificNotifier(handler));
		Async.newThreadPoolRunner(Notifiers.newThreadSpecificNotifier(handler)).doAsync("fail", offline, outcome);
		long end = System.currentTimeMillis() + 10000;
		// Runs main-looper work every 20 ms until both outcomes arrive or 10 seconds pass.
		while (seen.size() < 2 && System.currentTimeMillis() < end) {
			AppHost.idle();
			AppHost.sleep(20);
		}
		assertTrue(seen.toString(), seen.contains("sum=5 on caller"));
		assertTrue(seen.toString(), seen.contains("fail!offline on caller"));
	}

	/** An indicator as a caller writes one: it remembers the switches it hears. */
	static class Indicator implements FlowIndicator {
		ViewFlow flow;
		final List<Integer> switches = new ArrayList<Integer>();

		public void onSwitched(View view, int position) {
			switches.add(position);
		}

		public void setViewFlow(ViewFlow view) {
			flow = view;
		}

		public void onScrolled(int h, int v, int oldh, int oldv) {
		}
	}

	private static void touch(View view, long down, int action, float x, long at) {
		// All events share the same down time, so together they form one gesture. y stays at 50
		// and eventTime is down plus at.
		MotionEvent event = MotionEvent.obtain(down, down + at, action, x, 50, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void helpersAndTheFlowIndicator() {
		// 13:05 gives 1:05 PM with no leading zero, 09:30 drops its zero, noon stays 12 PM and
		// 00:15 becomes 12:15 AM.
		assertEquals("1:05 PM", DateTimeUtils.convert212hr("13:05"));
		assertEquals("9:30 AM", DateTimeUtils.convert212hr("09:30"));
		assertEquals("12:00 PM", DateTimeUtils.convert212hr("12:00"));
		assertEquals("12:15 AM", DateTimeUtils.convert212hr("00:15"));

		EditText edit = new EditText(AppHost.app());
		ViewUtilities.disableEditText(edit);
		assertFalse(edit.isEnabled());
		// Disabling the field also sets its input type to TYPE_NULL, and enabling it restores the
		// type passed in.
		assertEquals(InputType.TYPE_NULL, edit.getInputType());
		ViewUtilities.enableEditText(edit, InputType.TYPE_CLASS_NUMBER);
		assertTrue(edit.isEnabled());
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());

		ViewFlow flow = new ViewFlow(AppHost.app(), null);
		Indicator indicator = new Indicator();
		// Setting the indicator calls back its setViewFlow with this flow.
		flow.setFlowIndicator(indicator);
		assertSame(flow, indicator.flow);
		flow.setAdapter(new ArrayAdapter<String>(AppHost.app(), android.R.layout.simple_list_item_1,
				new String[] { "10001", "60601", "94105" }));
		// An exact 480 × 200 size gives the pages a width for the swipe to be measured against.
		flow.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		flow.layout(0, 0, 480, 200);
		long down = SystemClock.uptimeMillis();
		// A leftward drag from x 400 to 80 in 60 ms moves 320 px, two thirds of the 480 px width.
		// The indicator hears position 0 and then 1.
		touch(flow, down, MotionEvent.ACTION_DOWN, 400, 0);
		touch(flow, down, MotionEvent.ACTION_MOVE, 300, 20);
		touch(flow, down, MotionEvent.ACTION_MOVE, 100, 40);
		touch(flow, down, MotionEvent.ACTION_UP, 80, 60);
		assertEquals(Arrays.asList(0, 1), indicator.switches);
	}

	@Test
	@Config(application = BaseApplication.class)
	public void theApplicationKnowsTheActivityInFront() {
		BaseApplication app = (BaseApplication) AppHost.app();
		// setup drives the activity to resumed, which makes it the current activity; pausing it
		// leaves none.
		ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
		assertSame(first.get(), app.getCurrentActivity());
		first.pause();
		assertNull(app.getCurrentActivity());
		ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
		// The second activity resumes before the first stops, and stopping the first does not
		// clear the second as current.
		first.stop();
		assertSame(second.get(), app.getCurrentActivity());
		assertNotSame(first.get(), second.get());
	}
}
