/*
 * Drives the app's first-run path under Robolectric: the terms page, registration, login, password
 * reset, the current-location question, later launches and the inactivity lock. Each test starts
 * from a fresh database, clicks views on real activities, then checks the next launched intent and
 * the user row with id 1, read back through DatabaseHelper. Helpers switch GPS through the
 * LocationManager shadow, seed the user row directly and read the latest AlertDialog's message.
 * Steps within a test depend on their order, because the latest dialog and the queue of launched
 * intents carry over from one step to the next.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** First run, registration and login, from Splash as the app joins its screens. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * Passed to AppHost.follow and nextIntent whenever Splash is the first screen; the other steps
	 * pass 0.
	 */
	private static final long SPLASH_WAIT = 10000;
	/**
	 * 6 * 60000 = 360000 ms. It is subtracted from MyApplication.globalTime so the last activity
	 * looks six minutes old.
	 */
	private static final long SIX_MINUTES = 6 * 60000;

	@Before
	public void freshDatabase() throws Exception {
		// Runs before every test, so each one begins with the same user row 1. The helpers below
		// read and update that row but never create it.
		AppHost.freshDatabase();
	}

	// 1. Agree to the terms
	@Test
	public void agreeingStoresTheChoicesAndOpensTheNextScreen() throws Exception {
		// GPS is switched on first so the no-login branch below expects Home rather than
		// Location1.
		gps(true);
		AppHost.start(Splash.class);
		UserAgreement terms = (UserAgreement) AppHost.follow(SPLASH_WAIT);
		// The agreement views are checked only after the page's finish callback has been fired.
		pageLoaded(terms);
		View agreeBox = terms.findViewById(R.id.AgreeCheckbox);
		View next = terms.findViewById(R.id.agree1);
		assertEquals(View.VISIBLE, agreeBox.getVisibility());
		// Next stays hidden until the agree box is checked, and the Agree view is hidden once it
		// is.
		assertEquals(View.GONE, next.getVisibility());
		agreeBox.performClick();
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.Agree).getVisibility());

		// use login, not registered yet: Register
		terms.findViewById(R.id.checkBoxlogin).performClick();
		// With login checked and no registration yet, Next opens Register and stores FirstTime as
		// true in MyPrefsFile.
		next.performClick();
		assertScreen(Register.class, AppHost.nextIntent(0));
		assertTrue(AppHost.app().getSharedPreferences("MyPrefsFile", 0).getBoolean("FirstTime", false));
		assertTrue(user().getLogin());

		// no login: the location dialog flag is on and GPS is on, so Home
		terms.findViewById(R.id.checkBoxlogin).performClick();
		next.performClick();
		assertScreen(Home.class, AppHost.nextIntent(0));
		assertFalse(user().getLogin());

		// GPS off when the terms open: Location1
		gps(false);
		UserAgreement noGps = AppHost.start(UserAgreement.class);
		pageLoaded(noGps);
		noGps.findViewById(R.id.AgreeCheckbox).performClick();
		noGps.findViewById(R.id.agree1).performClick();
		assertScreen(Location1.class, AppHost.nextIntent(0));

		// Cancel finishes the terms screen.
		noGps.findViewById(R.id.Cancel).performClick();
		assertTrue(noGps.isFinishing());
	}

	// 2. Register
	@Test
	public void registeringSavesTheLoginOnUserRow1() throws Exception {
		gps(true);
		AppHost.start(Splash.class);
		UserAgreement terms = (UserAgreement) AppHost.follow(SPLASH_WAIT);
		pageLoaded(terms);
		terms.findViewById(R.id.AgreeCheckbox).performClick();
		terms.findViewById(R.id.checkBoxlogin).performClick();
		terms.findViewById(R.id.agree1).performClick();
		Register register = (Register) AppHost.follow(0);

		Spinner question = register.findViewById(R.id.spinner1);
		// Four questions are offered. Index 2 is the one that is stored later as "In which city
		// were you born?".
		assertEquals(4, question.getCount());
		question.setSelection(2);
		// Idling between selecting and saving lets the selection be handled before Save reads it.
		AppHost.idle();
		fill(register, "alice1", "secret1", "secret1", "Boston");
		// A single click turns remember-me on, and that value is stored.
		register.findViewById(R.id.rememberme).performClick();
		register.findViewById(R.id.buttonsave).performClick();

		assertScreen(Home.class, AppHost.nextIntent(0));
		UserDataBase user = user();
		assertEquals("alice1", user.getUsername());
		assertEquals("secret1", user.getPassword());
		assertEquals("In which city were you born?", user.getQuestion());
		assertEquals("Boston", user.getAnswer());
		assertTrue(user.getRememberme());
		assertTrue(user.getIsRegistered());
	}

	@Test
	public void registerKeepsItsChecks() throws Exception {
		Register register = AppHost.start(Register.class);
		// Each row holds name, password, confirm, answer and the expected message. "alic" and
		// "abcd" are exactly four characters and are refused. "Secret1" and "secret1" differ only
		// in case and fail the match check.
		String[][] cases = {
				{ "alice1", "", "secret1", "Boston", "Please fill in all the fields." },
				{ "alice1", "Secret1", "secret1", "Boston", "Both password entries must match." },
				{ "alic", "secret1", "secret1", "Boston", "User name must be more than 4 characters." },
				{ "alice1", "abcd", "abcd", "Boston", "Password must be more than 4 characters." } };
		for (String[] c : cases) {
			fill(register, c[0], c[1], c[2], c[3]);
			register.findViewById(R.id.buttonsave).performClick();
			assertEquals(c[4], dialogMessage());
			// A refused save launches no screen, so the next-intent queue stays empty after each
			// case.
			assertNull(AppHost.nextIntent(0));
		}
		// After all four refusals the row is still unregistered.
		assertFalse(user().getIsRegistered());
	}

	// 3. Log in
	@Test
	public void loginWithTheStoredPairOpensTheNextScreen() throws Exception {
		// Login on and remember-me off, so Splash routes to Login, as
		// laterLaunchesRouteByTheUserRow also shows.
		registered(true, false);
		gps(true);
		AppHost.start(Splash.class);
		Login login = (Login) AppHost.follow(SPLASH_WAIT);

		// Two wrong passwords each raise the incorrect dialog and stay below the third-failure
		// path.
		for (int i = 0; i < 2; i++) {
			logIn(login, "alice1", "wrong" + i);
		assertEquals("Username or Password is incorrect.", dialogMessage());
	}
		assertNull(AppHost.nextIntent(0));

		// Right on the third try: in, and no word of three failures.
		logIn(login, "alice1", "secret1");
		// The latest dialog is still the second failure's. This shows that the correct login
		// raises no new dialog.
		assertEquals("Username or Password is incorrect.", dialogMessage());
		assertScreen(Home.class, AppHost.nextIntent(0));
	}

	@Test
	public void thirdFailedLoginAndTheForgotLinkOpenReset() throws Exception {
		registered(true, false);
		Login login = AppHost.start(Login.class);
		// The forgot link opens Reset even before any failure.
		login.findViewById(R.id.forgotnameorpass).performClick();
		assertScreen(Reset.class, AppHost.nextIntent(0));

		for (int i = 0; i < 2; i++) {
			logIn(login, "alice1", "wrong" + i);
			assertEquals("Username or Password is incorrect.", dialogMessage());
		}
		assertNull(AppHost.nextIntent(0));
		// The third failure in a row raises a dialog whose positive button opens Reset.
		logIn(login, "alice1", "wrong2");
		AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(third).getMessage().toString().startsWith("You have Failed to Log In 3"));
		third.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertScreen(Reset.class, AppHost.nextIntent(0));
	}

	// 4. Reset
	@Test
	public void resetAsksTheStoredQuestionAndOpensRegister() throws Exception {
		registered(true, false);
		Login login = AppHost.start(Login.class);
		login.findViewById(R.id.forgotnameorpass).performClick();
		Reset reset = (Reset) AppHost.follow(0);
		// The question shown is the one seeded by registered().
		assertEquals("What was the name of your first pet?",
				((TextView) reset.findViewById(R.id.que)).getText().toString());

		type(reset, R.id.resetans, "Max");
		reset.findViewById(R.id.resetsubmiit).performClick();
		// After one wrong answer, 4 attempts remain.
		assertEquals("That answer is not correct. You have 4 attempts remaining before data stored in this application will be erased.",
				dialogMessage());
		assertNull(AppHost.nextIntent(0));

		// The stored answer is "Rex", so accepting "rex" shows the check ignores case.
		type(reset, R.id.resetans, "rex");
		reset.findViewById(R.id.resetsubmiit).performClick();
		assertScreen(Register.class, AppHost.nextIntent(0));

		// With one attempt left, the next answer opens Register once and says nothing more.
		reset = AppHost.start(Reset.class);
		for (int i = 0; i < 4; i++) {
			type(reset, R.id.resetans, "Max");
			reset.findViewById(R.id.resetsubmiit).performClick();
	}
	assertTrue(dialogMessage().contains("You have 1 attempt remaining"));
	AlertDialog lastWarning = ShadowAlertDialog.getLatestAlertDialog();
	// This fifth submit still carries "Max", yet it opens Register exactly once and raises no new
	// dialog.
	reset.findViewById(R.id.resetsubmiit).performClick();
	assertScreen(Register.class, AppHost.nextIntent(0));
	assertNull(AppHost.nextIntent(0));
	assertEquals(lastWarning, ShadowAlertDialog.getLatestAlertDialog());
}

	// 5. Use current location?
	@Test
	public void homeStoresTheLocationChoice() throws Exception {
		// With FirstTime already stored, Splash skips the terms. With GPS on it routes this row to
		// Home.
		firstTimeDone();
		gps(true);
		AppHost.start(Splash.class);
		Home home = (Home) AppHost.follow(SPLASH_WAIT);

		// Yes passes CurrentLocationValue=true to MainHome, stores the choice and keeps the
		// location question on.
		home.findViewById(R.id.CurrentLocationYes).performClick();
		Intent yes = AppHost.nextIntent(0);
		assertScreen(MainHome.class, yes);
		assertTrue(yes.getBooleanExtra("CurrentLocationValue", false));
		assertTrue(user().getCuurentlocation());
		assertTrue(user().getLocationdialog());

		// Checking checkBox1 before No stores the location question as off, and No opens
		// Location1.
		home.findViewById(R.id.checkBox1).performClick();
		home.findViewById(R.id.CurrentLocationNo).performClick();
		assertScreen(Location1.class, AppHost.nextIntent(0));
		assertFalse(user().getCuurentlocation());
		assertFalse(user().getLocationdialog());
	}

	// 6. Later launches
	@Test
	public void laterLaunchesRouteByTheUserRow() throws Exception {
		// The route depends on remember-me: off leads to Login, and on (at 235) leads to Home.
		registered(true, false);
		gps(true);
		AppHost.start(Splash.class);
		assertScreen(Login.class, AppHost.nextIntent(SPLASH_WAIT));

		registered(true, true);
		AppHost.start(Splash.class);
		assertScreen(Home.class, AppHost.nextIntent(SPLASH_WAIT));
	}

	// 7. Inactivity lock
	@Test
	public void comingBackAfterTheInactivityTimeOpensTheLoginScreen() throws Exception {
		registered(true, false);
		// The clock is set to now, so the first resume does not count as inactive.
		MyApplication.globalTime = System.currentTimeMillis();
		ActivityController<LoginSetting> screen = Robolectric.buildActivity(LoginSetting.class).setup();
		assertNull(AppHost.nextIntent(0));

		screen.pause().stop();
		screen.restart().resume();
		assertNull(AppHost.nextIntent(0));

		screen.pause().stop();
		// Moving the stored time back six minutes makes the next resume open Login. The test
		// expects the started Login's own intent to name BaseActivity.
		MyApplication.globalTime -= SIX_MINUTES;
		screen.restart().resume();
		Login lock = (Login) AppHost.follow(0);
		assertScreen(BaseActivity.class, lock.getIntent());
		logIn(lock, "alice1", "secret1");
		assertScreen(Home.class, AppHost.nextIntent(0));
	}

	@Test
	public void aSlowLoginDoesNotLockTheNextScreen() throws Exception {
		// The location question is turned off here, and the test expects login on the lock screen
		// to lead to Location1.
		registered(true, false);
		Dao<UserDataBase, Integer> dao = helper().getUserDataDao();
		UserDataBase user = dao.queryForId(1);
		user.setLocationdialog(false);
		dao.update(user);
		// The stored time is already six minutes old before the lock screen is built. After the
		// successful login, starting LoginSetting must launch nothing.
		MyApplication.globalTime = System.currentTimeMillis() - SIX_MINUTES;
		ActivityController<BaseActivity> lock = Robolectric.buildActivity(BaseActivity.class).setup();

		logIn(lock.get(), "alice1", "secret1");
		assertScreen(Location1.class, AppHost.nextIntent(0));
		lock.pause().stop();
		AppHost.start(LoginSetting.class);
		assertNull(AppHost.nextIntent(0));
	}

	/**
	 * Only the GPS provider's enabled state is changed. No fix is set.
	 */
	private static void gps(boolean on) {
		LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** The host finishing the terms page load. */
	private static void pageLoaded(UserAgreement terms) {
		// Robolectric's WebView does not load the asset. After the URL check, the client's
		// onPageFinished is invoked by hand with the same URL.
		WebView page = terms.findViewById(R.id.webView2);
		assertEquals("file:///android_asset/termsisi.html", page.getUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
	}

	private static void firstTimeDone() {
		// commit() writes the preference synchronously, before the next screen reads it.
		AppHost.app().getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("FirstTime", true).commit();
	}

	/** A user who went through the terms and Register (tested above), by the app's DB helper. */
	private static void registered(boolean login, boolean remember) throws Exception {
		// Only fields of the existing row 1 are changed. The stored answer is capitalised "Rex" so
		// that Reset's case handling can be tested.
		firstTimeDone();
		Dao<UserDataBase, Integer> dao = helper().getUserDataDao();
		UserDataBase user = dao.queryForId(1);
		user.setLogin(login);
		user.setIsRegistered(true);
		user.setRememberme(remember);
		user.setUsername("alice1");
		user.setPassword("secret1");
		user.setQuestion("What was the name of your first pet?");
		user.setAnswer("Rex");
		dao.update(user);
	}

	private static DatabaseHelper helper() {
		// A new helper is created on each call and reads what the screens have written.
		return new DatabaseHelper(AppHost.app());
	}

	private static UserDataBase user() throws Exception {
		return helper().getUserDataDao().queryForId(1);
	}

	private static void fill(Register r, String name, String pass, String confirm, String answer) {
		type(r, R.id.username, name);
		type(r, R.id.password, pass);
		type(r, R.id.confirmpassword, confirm);
		type(r, R.id.answer, answer);
	}

	/**
	 * Takes any Activity that has these three ids, so it works for both Login and BaseActivity.
	 */
	private static void logIn(Activity login, String name, String pass) {
		type(login, R.id.usernamelogin, name);
		type(login, R.id.passwordlogin, pass);
		login.findViewById(R.id.submitlogin).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the most recently shown dialog, so a step that shows none leaves the earlier message
	 * in place.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		// A missing intent compares as null, so the assertion reports the expected class name
		// instead of throwing on null.
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
	}
}
