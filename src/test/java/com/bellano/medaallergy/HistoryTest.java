/*
 * Robolectric tests of History and the screens it leads to (SymptomLog, SyptomDetail, Filters and
 * emaillog), run on days entered through Today with the DailyLogTest helpers. Before each test the
 * database is reset, four locations and one treatment are added, and three days are logged 6, 4
 * and 1 days before the run. The middle day has two places, so the log shows four rows, each as
 * date, severity and place. Tests move between screens by clicking and take the activity each
 * click starts from AppHost.follow. After each test the helper is closed and the database reset
 * again.
 */
package com.bellano.medaallergy;

import static com.bellano.medaallergy.DailyLogTest.daysAgo;
import static com.bellano.medaallergy.DailyLogTest.latestAlert;
import static com.bellano.medaallergy.DailyLogTest.logDay;
import static com.bellano.medaallergy.DailyLogTest.message;
import static com.bellano.medaallergy.DailyLogTest.rowText;
import static com.bellano.medaallergy.DailyLogTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.medaallergy.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** History, the symptom log with its detail, filters and e-mail, on days logged through Today. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Empty choice list, for days logged with no triggers, treatments or symptoms of that kind.
	 */
	static final String[] NONE = {};
	DatabaseHelper db;
	/**
	 * Offsets from the run date: A is the oldest and C the newest, which every newest-first check
	 * relies on.
	 */
	Calendar dayA = daysAgo(6), dayB = daysAgo(4), dayC = daysAgo(1);
	String a, b, c; // the log's MM/dd/yy dates
	/**
	 * Expected row texts. Day B gives two rows, one for each place it was logged at.
	 */
	String rowA, rowB1, rowB2, rowC;

	@Before
	public void logThreeDays() throws Exception {
		// The database is reset before the helper opens it, so no rows from an earlier test
		// remain.
		AppHost.freshDatabase();
		db = new DatabaseHelper(AppHost.app());
		DailyLogTest.addLocation(db, "New York", "10001");
		DailyLogTest.addLocation(db, "Chicago", "60601");
		DailyLogTest.addLocation(db, "San Francisco", "94105");
		DailyLogTest.addLocation(db, "Denver", "80202");
		DailyLogTest.addTreatment(db, "Neti Pot");
		// The arrays are symptoms, triggers, treatments and locations, in that order, as the
		// detail checks below confirm for day A.
		logDay(dayA, R.id.radioButtonmild, new String[] { "Sneezing" }, new String[] { "Grass" }, NONE,
				new String[] { "New York" });
		logDay(dayB, R.id.radioButtonSevere, new String[] { "Itchy Nose", "Runny Nose" }, new String[] { "Birch", "Mold" },
				new String[] { "Neti Pot" }, new String[] { "Chicago", "San Francisco" });
		logDay(dayC, R.id.radioButtonmoderate, new String[] { "Nasal Congestion" }, NONE, NONE, new String[] { "Denver" });
		// Takes the intent that logging left pending, so later nextIntent calls see only intents
		// from the test's own clicks.
		AppHost.nextIntent(0);
		// Two-digit year, matching the dates the log rows show.
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yy");
		a = f.format(dayA.getTime());
		b = f.format(dayB.getTime());
		c = f.format(dayC.getTime());
		rowA = a + " Mild New York";
		rowB1 = b + " Severe Chicago";
		rowB2 = b + " Severe San Francisco";
		rowC = c + " Moderate Denver";
	}

	@After
	public void close() throws Exception {
		db.close();
		AppHost.freshDatabase();
	}

	@Test
	public void historyOpensTheSymptomLogGraphsAndAllergenPages() {
		Today today = AppHost.start(Today.class);
		today.menuView.b4.performClick();
		History history = (History) AppHost.follow(2000);
		history.graphs.performClick();
		assertEquals(GraphType.class.getName(), AppHost.nextIntent(2000).getComponent().getClassName());
		history.allergen.performClick();
		assertEquals(Allergen.class.getName(), AppHost.nextIntent(2000).getComponent().getClassName());
		history.slog.performClick();
		SymptomLog log = (SymptomLog) AppHost.follow(2000);
		// Three days give four rows, because day B appears once for each of its places.
		assertEquals(4, rows(log.listView).size());
	}

	@Test
	public void symptomLogListsNewestFirstReversesAndOpensTheTappedEntry() {
		SymptomLog log = AppHost.start(SymptomLog.class);
		assertNewestFirst(rows(log.listView));

		// Reversing lists oldest first: A, then B's two rows in an order not checked, then C.
		log.reverseButton.performClick();
		List<String> reversed = rows(log.listView);
		assertEquals(rowA, reversed.get(0));
		assertEquals(rowC, reversed.get(3));
		tapRow(log.listView, 0);
		SyptomDetail detail = (SyptomDetail) AppHost.follow(2000);
		// The detail screen writes the date out in full, formatted here with Locale.US.
		assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(dayA.getTime()), text(detail.dateView));
		assertEquals("Mild", text(detail.severityView));
		assertEquals("Sneezing", text(detail.symptomsView));
		// A day logged with no treatment shows "N/A".
		assertEquals("N/A", text(detail.treatmentsView));
		assertEquals("Grass", text(detail.triggersView));
		assertEquals("New York", text(detail.locationView));
		assertEquals("7.2", text(detail.indexView));
		// The level text is compared with what the helper's PollenIndex returns for 7.2, not with
		// a fixed word.
		assertEquals(db.PollenIndex(7.2), text(detail.levelView));
		assertEquals("Grass", text(detail.predominantView));

		// B's two rows have no fixed order, so the Chicago row is found by its text.
		tapRow(log.listView, reversed.indexOf(rowB1));
		detail = (SyptomDetail) AppHost.follow(2000);
		// Several values for one day are joined with ", ".
		assertEquals("Itchy Nose, Runny Nose", text(detail.symptomsView));
		assertEquals("Neti Pot", text(detail.treatmentsView));
		assertEquals("Birch, Mold", text(detail.triggersView));

		log.logButton.performClick();
		assertEquals(Today.class.getName(), AppHost.nextIntent(2000).getComponent().getClassName());
		log.emailButton.performClick();
		assertEquals(emaillog.class.getName(), AppHost.nextIntent(2000).getComponent().getClassName());
	}

	@Test
	public void filtersNarrowTheLogBySeverityLocationAndDates() {
		SymptomLog log = AppHost.start(SymptomLog.class);
		log.filterButton.performClick();
		Filters filters = (Filters) AppHost.follow(2000);
		SimpleDateFormat full = new SimpleDateFormat("MM/dd/yyyy");
		// Filters opens with the start date at the oldest logged day, the end date at today in
		// MM/dd/yyyy, and every stored location listed.
		assertEquals(full.format(dayA.getTime()), text(filters.startDateEditText));
		assertEquals(full.format(Calendar.getInstance().getTime()), text(filters.endDateEditText));
		assertEquals(new HashSet<String>(Arrays.asList("New York", "Chicago", "San Francisco", "Denver")),
				new HashSet<String>(DailyLogTest.shown(filters.locationListView)));

		// Severe alone keeps both of day B's rows; adding Chicago then keeps only B's Chicago row.
		filters.severeCheckBox.performClick();
		assertEquals(new HashSet<String>(Arrays.asList(rowB1, rowB2)), new HashSet<String>(filtered(filters)));
		tap(filters.locationListView, "Chicago");
		assertEquals(Arrays.asList(rowB1), filtered(filters));
		filters.moderateCheckBox.performClick();
		tap(filters.locationListView, "Denver");
		// Moderate with Denver adds day C's row, and newest-first order puts it ahead of B's.
		assertEquals(Arrays.asList(rowC, rowB1), filtered(filters));

		// Clicking the two boxes and tapping the two places again clears those filters. With the
		// start date moved to day B, only the date bound applies: A drops out and three rows
		// remain.
		filters.severeCheckBox.performClick();
		filters.moderateCheckBox.performClick();
		tap(filters.locationListView, "Chicago", "Denver");
		filters.startDateEditText.setText(full.format(dayB.getTime()));
		assertOrder(filtered(filters), rowC, rowB1, rowB2, null);

		// With the All box on, the opened log holds every row newest first. Its filter button then
		// finishes that log rather than opening Filters again.
		filters.allCheckBox.performClick();
		SymptomLog all = filteredLog(filters);
		assertNewestFirst(rows(all.listView));
		all.filterButton.performClick();
		assertTrue(all.isFinishing());
	}

	@Test
	public void emailLogSendsTheChosenEntries() {
		SymptomLog log = AppHost.start(SymptomLog.class);
		log.emailButton.performClick();
		emaillog email = (emaillog) AppHost.follow(2000);
		// The e-mail list shows date, place and severity, in the same newest-first order.
		assertOrder(rows(email.listView), c + " Denver Moderate", b + " Chicago Severe", b + " San Francisco Severe",
				a + " New York Mild");

		// Sending with nothing picked shows an alert and starts no intent.
		email.sendImage.performClick();
		AppHost.idle();
		assertEquals("Please select one of the records.", message(latestAlert()));
		assertNull(AppHost.nextIntent(0));

		List<String> shown = rows(email.listView);
		// The rows are found by text because B's two rows have no fixed position.
		tapRow(email.listView, shown.indexOf(c + " Denver Moderate"));
		tapRow(email.listView, shown.indexOf(a + " New York Mild"));
		email.sendImage.performClick();
		Intent chooser = AppHost.nextIntent(2000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("My Allergy Log", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Day C has no triggers and shows "N/A", while both days show an empty treatments line
		// even though the detail screen shows "N/A" for day A's treatments.
		assertEquals("Hello, \nHere is my Allergy Log.\n\n"
				+ entry(c, "Moderate", "Denver", "Nasal Congestion", "N/A", "")
				+ entry(a, "Mild", "New York", "Sneezing", "Grass", ""), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Builds one day's block of the e-mail body. Each block ends in three line breaks, and the
	 * body is the greeting followed by the blocks of the picked days.
	 */
	static String entry(String date, String severity, String place, String symptoms, String triggers, String treatments) {
		return date + "\nMy Symptom Severity was:\n " + severity + "\n\nPlaces I went:\n " + place
				+ "\n\nSymptoms were:\n " + symptoms + "\n\nTriggers affecting me:\n " + triggers
				+ "\n\nTreatments used: \n " + treatments + "\n\n\n";
	}

	void assertNewestFirst(List<String> rows) {
		assertOrder(rows, rowC, rowB1, rowB2, rowA);
	}

	/** Day C, then day B's two places in either order, then day A (or nothing more). */
	static void assertOrder(List<String> rows, String first, String middle1, String middle2, String last) {
		assertEquals(first, rows.get(0));
		assertEquals(new HashSet<String>(Arrays.asList(middle1, middle2)), new HashSet<String>(rows.subList(1, 3)));
		assertEquals(last == null ? 3 : 4, rows.size());
		if (last != null) {
			assertEquals(last, rows.get(3));
		}
	}

	/** Presses Done on Filters and returns the rows of the SymptomLog it opens. */
	List<String> filtered(Filters filters) {
		return rows(filteredLog(filters).listView);
	}

	SymptomLog filteredLog(Filters filters) {
		filters.doneButton.performClick();
		return (SymptomLog) AppHost.follow(2000);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Reads through the adapter, not the visible children, so rows off screen count too. A
		// list with no adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(rowText(list, i));
		}
		return rows;
	}

	static void tapRow(ListView list, int position) {
		// Fires the list's item click listener with no row view, using the adapter's id for that
		// position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	static String text(TextView view) {
		return view.getText().toString();
	}
}
