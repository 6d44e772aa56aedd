/*
 * Robolectric tests that store a fixed set of logged days in the app's ORMLite database and check
 * what each graph screen then shows. openGraphsAfterLogging starts the graph menu, empties the
 * trigger, location and daily tables, and writes each day as one daily row plus its location and
 * trigger rows. Each test then clicks a menu button and takes the activity that click started from
 * AppHost, so the graph opens only after all rows are stored. SymptomGraph is checked through its
 * text views and bar backgrounds, FlowerGraph through the setup call its bridge loads into the
 * WebView, and LocGraph through its list rows and the detail screen a row tap opens.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.medaallergy.database.Dailylogdatabase;
import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.LogLocation;
import com.bellano.medaallergy.database.LogTriggers;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The graphs (GraphType, SymptomGraph, FlowerGraph, LocGraph, LocGraphDetails) on days stored the
 * way Today's save worker stores them: one daily row, its location rows and its trigger rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphsTest {

	/** The days logged for the figures below (2023; month, day, severity, locations, triggers). */
	private static final Object[][] DAYS = {
			{ 3, 3, "Severe", "Home#Office", "Grass, Cats, Mold" },
			{ 3, 10, "Moderate", "Home", "Grass, Cats" },
			{ 3, 17, "Mild", "Home#Office", "Dust Mites, Grass" },
			{ 4, 2, "Severe", "Home", "Grass, Oak, Mold" },
			{ 4, 9, "Mild", "Park", "" },
			{ 5, 5, "Moderate", "Park", "Grass, Ragweed, Cats" },
	};

	/** Opens the graph menu, then stores the days through the helper the screens share. */
	private static GraphType openGraphsAfterLogging(Object[][] days) throws Exception {
		GraphType menu = AppHost.start(GraphType.class);
		// The helper is given back in the finally block, so the reference taken here is released
		// even when one of the creates throws.
		DatabaseHelper db = (DatabaseHelper) OpenHelperManager.getHelper(AppHost.app());
		try {
			// Trigger and location rows are built from a Dailylogdatabase row, so those two tables
			// are emptied before the daily table they point to.
			TableUtils.clearTable(db.getConnectionSource(), LogTriggers.class);
			TableUtils.clearTable(db.getConnectionSource(), LogLocation.class);
			TableUtils.clearTable(db.getConnectionSource(), Dailylogdatabase.class);
			for (Object[] day : days) {
				// DAYS holds months from 1, while GregorianCalendar counts them from 0; { 3, 3,
				// ... } becomes 3 March 2023. Every day gets the symptom "Sneezing" and an empty
				// last field.
				Dailylogdatabase log = new Dailylogdatabase(
						new GregorianCalendar(2023, (Integer) day[0] - 1, (Integer) day[1]).getTime(),
						(String) day[2], "Sneezing", "");
				// The daily row is stored first, so the location and trigger rows below refer to a
				// stored row.
				db.getDailyLogDataDao().create(log);
				// "Home#Office" splits into two LogLocation rows for the same day, each with the
				// same index, level and predominant allergen.
				for (String loc : ((String) day[3]).split("#"))
					db.getLogLocationDataDao().create(new LogLocation(log, loc, "7.3", "Medium", "Grass"));
				// A day with no triggers is skipped here because "".split(", ") returns one empty
				// string, which would be stored as a blank trigger.
				if (((String) day[4]).length() > 0)
					for (String trigger : ((String) day[4]).split(", "))
						db.getLogTriggerDataDao().create(new LogTriggers(log, trigger));
			}
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return menu;
	}

	/**
	 * Returns the text of the TextView with this id under the given view; the cast fails if the id
	 * belongs to another kind of view.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void graphMenuOpensTheThreeGraphs() throws Exception {
		GraphType menu = openGraphsAfterLogging(DAYS);
		// The two arrays are read in pairs: button2 must open FlowerGraph, button1 SymptomGraph
		// and button3 LocGraph.
		int[] buttons = { R.id.button2, R.id.button1, R.id.button3 };
		Class<?>[] graphs = { FlowerGraph.class, SymptomGraph.class, LocGraph.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(graphs[i].getName(), AppHost.nextIntent(1000).getComponent().getClassName());
		}
	}

	@Test
	public void topTriggersArePercentagesOfSevereAndModerateDaysWithBandBars() throws Exception {
		openGraphsAfterLogging(DAYS).findViewById(R.id.button1).performClick();
		SymptomGraph graph = (SymptomGraph) AppHost.follow(1000);
		View screen = graph.getWindow().getDecorView();

		// 4 severe or moderate days; Dust Mites only on a mild day does not count.
		assertTrue(text(screen, R.id.textView12).endsWith("4"));
		// Maps each trigger name shown on screen to the percentage text of its bar.
		Map<String, String> shown = new HashMap<String, String>();
		// Name and bar views pair up by index: textView2 with textView3, textView4 with textView5,
		// and so on up to textView10 with textView11.
		int[] names = { R.id.textView2, R.id.textView4, R.id.textView6, R.id.textView8, R.id.textView10 };
		int[] bars = { R.id.textView3, R.id.textView5, R.id.textView7, R.id.textView9, R.id.textView11 };
		// Percentage text to the drawable its bar must use. A bar showing any other text gets null
		// here, and the (int) unboxing then fails the test. From the four severe or moderate days:
		// Grass 4 of 4 is 100%, Cats 3 of 4 is 75%, Mold 2 of 4 is 50%, Oak and Ragweed 1 of 4 are
		// 25%.
		Map<String, Integer> band = new HashMap<String, Integer>();
		band.put("100%", R.drawable.meda_droid_history_graphs_alergens_bar5);
		band.put("75%", R.drawable.meda_droid_history_graphs_alergens_bar4);
		band.put("50%", R.drawable.meda_droid_history_graphs_alergens_bar3);
		band.put("25%", R.drawable.meda_droid_history_graphs_alergens_bar2);
		for (int i = 0; i < names.length; i++) {
			TextView bar = (TextView) screen.findViewById(bars[i]);
			shown.put(text(screen, names[i]), bar.getText().toString());
			// The shadow drawable reports which resource id the background was created from.
			assertEquals((int) band.get(bar.getText().toString()), shadowOf(bar.getBackground()).getCreatedFromResId());
		}
		// Only the first two positions are fixed; the rows below are compared as a map, so the
		// order of the tied Oak and Ragweed rows is not checked.
		assertEquals("Grass", text(screen, R.id.textView2));
		assertEquals("Cats", text(screen, R.id.textView4));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("Grass", "100%");
		expected.put("Cats", "75%");
		expected.put("Mold", "50%");
		expected.put("Oak", "25%");
		expected.put("Ragweed", "25%");
		assertEquals(expected, shown);
	}

	/** Makes the page's load call the bridge, as wheel.html does, and returns what setup got. */
	private static String wheelData(FlowerGraph graph) throws Exception {
		// The WebView must have loaded the bundled wheel page before the bridge is called.
		WebView wv = (WebView) graph.findViewById(R.id.webView1);
		ShadowWebView page = shadowOf(wv);
		assertEquals("file:///android_asset/wheel.html", page.getLastLoadedUrl());
		((FlowerGraph.DemoJavaScriptInterface) page.getJavascriptInterface("updatedwheel")).clickOnAndroid();
		AppHost.idle();
		// After the bridge runs, the last URL loaded must be one javascript:setup({ ... }) call,
		// which is returned whole.
		String url = page.getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:setup({") && url.endsWith("})"));
		return url;
	}

	/** "Mon" : { percentChance: P, numberOfRecords:N , allergens: [...] } of the setup call. */
	private static Map<String, String> months(String setup) {
		// Group 1 is the month key, 2 the percent, 3 the record count and 4 the raw allergen list.
		// Entries spaced differently from this pattern are not matched.
		Map<String, String> months = new HashMap<String, String>();
		Matcher m = Pattern.compile("\"(\\w+)\" : \\{ percentChance: (\\d+), numberOfRecords:(\\d+) , allergens: \\[([^\\]]*)\\] \\}")
				.matcher(setup);
		while (m.find()) {
			// Splitting on commas and then sorting through a TreeSet makes the result independent
			// of the page's allergen order. For example, 'Grass','Cats','Mold' becomes ['Cats',
			// 'Grass', 'Mold'].
			HashSet<String> allergens = new HashSet<String>(Arrays.asList(m.group(4).split(",")));
			months.put(m.group(1), m.group(2) + "% of " + m.group(3) + " " + new TreeSet<String>(allergens));
		}
		return months;
	}

	@Test
	public void monthsWheelGetsMonthlyChancesAndTopTriggersAndNamesTheWorstMonths() throws Exception {
		openGraphsAfterLogging(DAYS).findViewById(R.id.button2).performClick();
		FlowerGraph graph = (FlowerGraph) AppHost.follow(1000);

		Map<String, String> expected = new HashMap<String, String>();
		// March has 3 days, 2 of them severe or moderate, and shows 66: the fraction is dropped,
		// not rounded. April has 1 severe day of 2, and May 1 moderate day of 1.
		expected.put("Mar", "66% of 3 ['Cats', 'Grass', 'Mold']");
		expected.put("Apr", "50% of 2 ['Grass', 'Mold', 'Oak']");
		expected.put("May", "100% of 1 ['Cats', 'Grass', 'Ragweed']");
		assertEquals(expected, months(wheelData(graph)));
		// The two months named are those with the highest percentages, May at 100 before March at
		// 66.
		assertEquals("May and March", text(graph.getWindow().getDecorView(), R.id.textView3));

		InputStream in = graph.getAssets().open("wheel.html");
		// The \A delimiter makes the Scanner return the whole asset as one token.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Checks that the page itself calls the bridge and defines setup, which is the call
		// wheelData makes directly.
		assertTrue(html.contains("updatedwheel.clickOnAndroid()") && html.contains("function setup("));
	}

	@Test
	public void monthsWheelOpensOnASevereDayLoggedWithoutTriggers() throws Exception {
		// One severe day with no triggers and one mild day, both in June.
		openGraphsAfterLogging(new Object[][] { { 6, 1, "Severe", "Home", "" }, { 6, 2, "Mild", "Home", "" } })
				.findViewById(R.id.button2).performClick();
		FlowerGraph graph = (FlowerGraph) AppHost.follow(1000);

		// With no stored triggers the month still gets an entry, with 'None Entered' as its only
		// allergen and 1 of 2 days giving 50%.
		assertEquals("{Jun=50% of 2 ['None Entered']}", months(wheelData(graph)).toString());
		assertEquals("June", text(graph.getWindow().getDecorView(), R.id.textView3));
	}

	@Test
	public void locationsShowTheirShareAndATapOpensTheirDetails() throws Exception {
		openGraphsAfterLogging(DAYS).findViewById(R.id.button3).performClick();
		LocGraph graph = (LocGraph) AppHost.follow(1000);
		ListView list = (ListView) graph.findViewById(R.id.listView1);
		// Makes the shadow list create its rows, so getChildAt below returns views.
		shadowOf(list).populateItems();

		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			rows[i] = text(row, R.id.locationnamename) + " " + text(row, R.id.allergyindex);
		}
		// 6 days: Home on 4, Office and Park on 2 each.
		assertEquals("[Home 67%, Office 33%, Park 33%]", Arrays.toString(rows));

		shadowOf(list).performItemClick(0);
		LocGraphDetails screen = (LocGraphDetails) AppHost.follow(1000);
		// The tapped row hands the detail screen the total day count as a string extra.
		assertEquals("6", screen.getIntent().getStringExtra("TOTALLOGS"));
		View v = screen.getWindow().getDecorView();
		assertEquals("Home", text(v, R.id.textView3));
		assertEquals("4 days logged", text(v, R.id.textView4));
		// Home's days are 3 March severe, 10 March moderate, 17 March mild and 2 April severe.
		assertEquals("2 Severe 1 Moderate 1 Mild", text(v, R.id.textView8) + " " + text(v, R.id.textView9) + " "
				+ text(v, R.id.textView10));
		TextView badge = (TextView) v.findViewById(R.id.textView15);
		assertEquals("67%", badge.getText().toString());
		// The 67% badge is drawn with circle_4.
		assertEquals(R.drawable.circle_4, shadowOf(badge.getBackground()).getCreatedFromResId());
	}
}
