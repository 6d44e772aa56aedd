/*
 * Drives the daily log screens through AppHost: Today records a day from checked symptom, trigger,
 * treatment and location rows plus a severity button, and the Manage screens hide, re-enable, add
 * or delete list entries, each result checked against the rows DatabaseHelper stores. Every test
 * first releases ORMLite's shared helper and opens its own DatabaseHelper, closed afterwards.
 * Screens that open another are followed through the next started intent, and the save, which
 * finishes off the main thread, is awaited by polling for its result dialog.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.LogTriggers;
import com.bellano.medaallergy.database.SymptomTable;
import com.bellano.medaallergy.database.UpdatedLocationDataBase;
import com.bellano.medaallergy.database.UpdatedTreatmentsDataBase;
import com.bellano.medaallergy.database.UpdatedTriggersDataBase;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/** Today's daily log, Add for symptoms/triggers/treatments, the Manage lists. */
@RunWith(RobolectricTestRunner.class)
public class DailyLogTest {

	DatabaseHelper db;

	@Before
	public void open() throws Exception {
		// Has to come before the helper is built here, or screens started in this test could reuse
		// an earlier test's helper.
		AppHost.freshDatabase();
		db = new DatabaseHelper(AppHost.app());
	}

	@After
	public void close() throws Exception {
		db.close();
	}

	@Test
	public void todaySavesTheCheckedRowsWithEachLocationsPollen() throws Exception {
		addLocation(db, "New York", "10001");
		addLocation(db, "Chicago", "60601");
		// Zip 00000 is the location expected back with no pollen data, stored as N/A in all three
		// columns.
		addLocation(db, "Atlantis", "00000");
		addTreatment(db, "Neti Pot");
		Today today = AppHost.start(Today.class);
		assertEquals(Arrays.asList("Itchy Nose", "Nasal Congestion", "Runny Nose", "Sneezing"), shown(today.lv));
		// Thirteen default triggers; the symptom list instead shows its four defaults by name.
		assertEquals(13, shown(today.lv1).size());
		assertEquals(Arrays.asList("Neti Pot"), shown(today.lv2));
		assertEquals(Arrays.asList("New York", "Chicago", "Atlantis"), shown(today.lv3));

		// "Add a Trigger" opens Add, whose title-cased entry is listed back on Today
		footerButton(today.lv1).performClick();
		Add add = (Add) AppHost.follow(5000);
		assertEquals("ManageTriggers", add.getIntent().getStringExtra("CLASSNAME"));
		((EditText) add.findViewById(R.id.addeditText)).setText("hay FEVER");
		add.findViewById(R.id.Button1).performClick();
		assertTrue(add.isFinishing());
		// Add finishes and starts Today again, so the test follows to a new Today instance rather
		// than reusing the old one.
		today = (Today) AppHost.follow(5000);
		assertTrue(shown(today.lv1).contains("Hay Fever"));

		// a future date is refused and the picker comes back; a past one is taken
		String todayLabel = today.mDateDisplay.getText().toString();
		// daysAgo(-1) is tomorrow, which Today refuses with an alert while the date label keeps
		// today's text.
		Calendar future = daysAgo(-1);
		pickDate(today, future);
		assertEquals("Symptom Log entry is not allowed for a future date.", message(latestAlert()));
		assertEquals(todayLabel, today.mDateDisplay.getText().toString());
		ok(latestAlert());
		// After the alert's OK the date picker reopens, so it is again the latest dialog and
		// showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Calendar day = daysAgo(3);
		pickDate(today, day);
		// The expected label format ends with a space, which the comparison keeps.
		assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy ", Locale.US).format(day.getTime()),
				today.mDateDisplay.getText().toString());

		tap(today.lv, "Itchy Nose", "Sneezing");
		tap(today.lv1, "Birch", "Hay Fever");
		tap(today.lv2, "Neti Pot");
		tap(today.lv3, "New York", "Chicago", "Atlantis");
		// rb3 is the button stored as Severe; rb2, used below, stores Moderate.
		today.rb3.performClick();
		today.done.performClick();
		AlertDialog saved = awaitSaved(today);
		assertEquals("Your Symptom Log entry has been created successfully.", message(saved));
		ok(saved);
		// A successful save clears the checks in all four lists and the severity button.
		assertEquals(0, today.lv.getCheckedItemCount() + today.lv1.getCheckedItemCount()
				+ today.lv2.getCheckedItemCount() + today.lv3.getCheckedItemCount());
		assertFalse(today.rb3.isChecked());

		List<Dailylogdatabase> logs = db.getDailyLogDataDao().queryForAll();
		assertEquals(1, logs.size());
		Dailylogdatabase log = logs.get(0);
		// The stored date is midnight of the picked day, not the time of the save.
		assertEquals(midnight(day), log.getDate());
		assertEquals("Severe", log.getSeverity());
		// Checked symptoms are joined with a comma and a space.
		assertEquals("Itchy Nose, Sneezing", log.getSymptoms());
		assertEquals("Neti Pot", log.getTreatment());
		List<String> places = new ArrayList<String>();
		for (LogLocation l : db.getLogLocationDataDao().queryForAll()) {
			// Every LogLocation row points back at the single log by its id.
			assertEquals(log.getId(), l.getDailylog().getId());
			places.add(l.getLocationname() + " " + l.getPollenindex() + " " + l.getPollenlevel() + " " + l.getPredom());
		}
		// Levels are computed through db.PollenIndex on the same values, so the expected text
		// follows any change to that mapping.
		assertEquals(Arrays.asList("New York 7.2 " + db.PollenIndex(7.2) + " Grass",
				"Chicago 9.6 " + db.PollenIndex(9.6) + " Ragweed", "Atlantis N/A N/A N/A"), places);
		List<String> triggers = new ArrayList<String>();
		for (LogTriggers t : db.getLogTriggerDataDao().queryForAll()) {
			triggers.add(t.getTrigger());
		}
		// One LogTriggers row per checked trigger.
		assertEquals(Arrays.asList("Birch", "Hay Fever"), triggers);
	}

	@Test
	public void todayRefusesAnEmptyLogAndCancelClearsTheChecks() throws Exception {
		Today today = AppHost.start(Today.class);
		today.rb2.performClick();
		today.done.performClick();
		AppHost.idle();
		AlertDialog refused = latestAlert();
		assertEquals("You must record at least one Symptom, Trigger, Treatment or Location.", message(refused));
		ok(refused);
		// The progress dialog is not left showing after a refusal.
		assertFalse(today.progressDialog.isShowing());
		assertEquals(0, db.getDailyLogDataDao().countOf());
		// The symptom log stays empty, and its reverse has nothing to turn.
		SymptomLog none = AppHost.start(SymptomLog.class);
		none.reverseButton.performClick();
		// With no logs the list never gets an adapter, and reversing must not create one.
		assertNull(none.listView.getAdapter());

		tap(today.lv, "Runny Nose");
		tap(today.lv1, "Mold");
		// Cancel clears the checks and the severity without saving anything.
		today.cancel.performClick();
		assertEquals(0, today.lv.getCheckedItemCount() + today.lv1.getCheckedItemCount());
		assertFalse(today.rb2.isChecked());
	}

	@Test
	public void aRefusedDateIsNotSavedAndTheNextLogTakesTheSameSeverity() throws Exception {
		Today today = AppHost.start(Today.class);
		// Five days ahead is refused; after its OK the reopened picker is dismissed with its
		// negative button, so the date stays today.
		pickDate(today, daysAgo(-5));
		ok(latestAlert());
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_NEGATIVE).performClick();
		for (int log = 0; log < 2; log++) {
			tap(today.lv, "Sneezing");
			// Each save clears the severity, so it is chosen again on every pass.
			today.rb2.performClick();
			assertTrue(today.rb2.isChecked());
			today.done.performClick();
			ok(awaitSaved(today));
		}
		List<Dailylogdatabase> logs = db.getDailyLogDataDao().queryForAll();
		assertEquals(2, logs.size());
		for (Dailylogdatabase log : logs) {
			// Both rows carry today's midnight, showing the refused date was never applied.
			assertEquals(midnight(daysAgo(0)), log.getDate());
			assertEquals("Moderate", log.getSeverity());
		}
	}

	@Test
	public void manageSymptomsTakesOneOffAndAddEnablesItAgain() throws Exception {
		// A fifth, enabled symptom whose name holds a comma; it is listed after the four defaults.
		db.getSymptomDataDao().create(new SymptomTable("Itchy, Watery Eyes", true));
		ManageSymptoms manage = AppHost.start(ManageSymptoms.class);
		assertEquals(Arrays.asList("Itchy Nose", "Nasal Congestion", "Runny Nose", "Sneezing", "Itchy, Watery Eyes"),
				shown(manage.listView));
		// Add stays hidden until edit mode is switched on.
		assertEquals(View.GONE, manage.add.getVisibility());
		manage.edit.performClick();
		// In edit mode a tap takes the row off the list and clears its enable flag, leaving the
		// row in the table.
		tap(manage.listView, "Runny Nose");
		tap(manage.listView, "Itchy, Watery Eyes");
		assertEquals(Arrays.asList("Itchy Nose", "Nasal Congestion", "Sneezing"), shown(manage.listView));
		assertFalse(symptom("Runny Nose").getEnable());
		assertFalse(symptom("Itchy, Watery Eyes").getEnable());

		manage.add.performClick();
		Add add = (Add) AppHost.follow(5000);
		assertEquals("ManageSymptoms", add.getIntent().getStringExtra("CLASSNAME"));
		add.findViewById(R.id.Button1).performClick();
		assertEquals("Please enter the information", ShadowToast.getTextOfLatestToast());
		// An empty entry shows a toast and starts no screen; a timeout of 0 still idles at least
		// once before checking.
		assertNull(AppHost.nextIntent(0));
		((EditText) add.findViewById(R.id.addeditText)).setText("rUNNY nose");
		add.findViewById(R.id.Button1).performClick();
		manage = (ManageSymptoms) AppHost.follow(5000);
		assertEquals(Arrays.asList("Itchy Nose", "Nasal Congestion", "Runny Nose", "Sneezing"), shown(manage.listView));
		// A name matching a disabled symptom after title-casing enables that row again instead of
		// adding a sixth.
		assertEquals(5, db.getSymptomDataDao().countOf());
		assertTrue(symptom("Runny Nose").getEnable());
	}

	@Test
	public void manageTriggersTakesOneOffAndTreatmentsAreAddedOpenedAndDeleted() throws Exception {
		db.getupdatedTriggerDataDao().create(new UpdatedTriggersDataBase("Pollen, Tree", true));
		ManageTriggers triggers = AppHost.start(ManageTriggers.class);
		assertTrue(shown(triggers.listView).contains("Pollen, Tree"));
		triggers.edit.performClick();
		tap(triggers.listView, "Pollen, Tree");
		assertFalse(shown(triggers.listView).contains("Pollen, Tree"));
		// Fourteen triggers, the thirteen defaults plus Pollen, Tree, less the one taken off.
		assertEquals(13, shown(triggers.listView).size());
		UpdatedTriggersDataBase tree = db.getupdatedTriggerDataDao().queryForEq("triggername", "Pollen, Tree").get(0);
		assertFalse(tree.getEnable());

		ManageTreatments treatments = AppHost.start(ManageTreatments.class);
		// An empty treatment table leaves the list with no adapter at all.
		assertNull(treatments.listView.getAdapter());
		treatments.edit.performClick();
		treatments.add.performClick();
		Add add = (Add) AppHost.follow(5000);
		assertEquals("ManageTreatments", add.getIntent().getStringExtra("CLASSNAME"));
		((EditText) add.findViewById(R.id.addeditText)).setText("honey, local");
		add.findViewById(R.id.Button1).performClick();
		treatments = (ManageTreatments) AppHost.follow(5000);
		// Title-casing capitalizes the word after the comma too.
		assertEquals(Arrays.asList("Honey, Local"), shown(treatments.listView));

		// On the new screen edit mode is off, so a tap opens the reminder for that treatment.
		tap(treatments.listView, "Honey, Local");
		Intent reminder = AppHost.nextIntent(2000);
		assertEquals(TreatmentReminder.class.getName(), reminder.getComponent().getClassName());
		assertEquals("Honey, Local", reminder.getStringExtra("TreatmentName"));
		assertEquals("ManageTreatments", reminder.getStringExtra("CLASSNAME"));

		treatments.edit.performClick();
		// In edit mode a treatment is deleted from the table, unlike symptoms and triggers, which
		// are only disabled.
		tap(treatments.listView, "Honey, Local");
		assertEquals(0, treatments.listView.getAdapter().getCount());
		assertEquals(0, db.getupdatedTreatmentDataDao().countOf());
	}

	@Test
	public void theDatabaseConnectionIsResetOnAFileMadeBefore() throws Exception {
		// The helper keeps one user row, and a second helper on the same file finds that row
		// rather than adding another.
		assertEquals(1, db.getUserDataDao().countOf());
		DatabaseHelper again = new DatabaseHelper(AppHost.app());
		assertEquals(1, again.getUserDataDao().countOf());
		again.resetDbConnection(AppHost.app());
		again.close();
	}

	SymptomTable symptom(String name) throws Exception {
		// Fails unless exactly one row has the name, so a duplicate made by Add would show here.
		List<SymptomTable> rows = db.getSymptomDataDao().queryForEq("symptomname", name);
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	// ---- shared with HistoryTest ----

	static void addLocation(DatabaseHelper db, String name, String zip) throws Exception {
		db.getupdatedLocationDataDao().create(new UpdatedLocationDataBase(name, true, zip, false));
	}

	static void addTreatment(DatabaseHelper db, String name) throws Exception {
		db.getupdatedTreatmentDataDao().create(new UpdatedTreatmentsDataBase(name, true, "1 Week", "Sunday", "10:35", false));
	}

	static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		// Negative days give a future day; Calendar.add rolls the month and year over as needed.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c;
	}

	static java.util.Date midnight(Calendar c) {
		// Builds the date in the default time zone with the time of day at zero, as the log dates
		// are expected to be stored.
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTime();
	}

	/** Taps the date, sets it on the picker and presses its positive button. */
	static void pickDate(Today today, Calendar day) {
		today.mDateDisplay.performClick();
		// Idling lets the click's dialog show before it is looked up as the latest dialog.
		AppHost.idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	/** Logs one day on a fresh Today screen, as the user would, and confirms the success message. */
	static void logDay(Calendar day, int severity, String[] symptoms, String[] triggers, String[] treatments,
			String[] locations) {
		Today today = AppHost.start(Today.class);
		pickDate(today, day);
		tap(today.lv, symptoms);
		tap(today.lv1, triggers);
		tap(today.lv2, treatments);
		tap(today.lv3, locations);
		// severity is a view id, clicked as the user would click a severity button.
		today.findViewById(severity).performClick();
		today.done.performClick();
		AlertDialog saved = awaitSaved(today);
		assertEquals("Your Symptom Log entry has been created successfully.", message(saved));
		ok(saved);
	}

	/** Waits for the save worker to hand its result back to the screen. */
	static AlertDialog awaitSaved(Today today) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			AppHost.idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// A ProgressDialog is itself an AlertDialog, so the progress dialog has to be ruled
			// out by identity before a result counts.
			if (d != today.progressDialog && d instanceof AlertDialog && d.isShowing()) {
				assertFalse(today.progressDialog.isShowing());
				return (AlertDialog) d;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the save did not finish");
			}
			AppHost.sleep(50);
		}
	}

	static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	static Button footerButton(ListView list) {
		// The footer is the last row; its view is built fresh by the adapter, so the button
		// carries whatever click listener the adapter gives it.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return (Button) footer.findViewById(R.id.footerbutton);
	}

	/** The names a list shows, one per row (footer rows left out). */
	static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Footer rows have no item, which is how they are left out.
			if (list.getItemAtPosition(i) != null) {
				names.add(rowText(list, i));
			}
		}
		return names;
	}

	/** The texts of one row as the list draws it, joined by spaces. */
	static String rowText(ListView list, int position) {
		// A fresh view from the adapter, so the text is what it binds for that position, whatever
		// is on screen.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		collect(row, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden TextViews add nothing; a visible Button, being a TextView, adds its text.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the rows showing these names. */
	static void tap(ListView list, String... names) {
		for (String name : names) {
			// The index among shown names is used as the list position, which holds only while
			// rows without an item come after every named row.
			int position = shown(list).indexOf(name);
			assertTrue(name + " is not listed", position >= 0);
			// The click goes through the list's item click listener with no row view; in edit mode
			// it can change the list, which is why each name is looked up afresh.
			list.performItemClick(null, position, list.getItemIdAtPosition(position));
		}
	}
}
