/*
 * Exercises the profile hub, login settings editing and the prescriber list under Robolectric. The
 * registered and user helpers each open their own DatabaseHelper on the app context, write or read
 * the user row with id 1, and close the helper in finally. Contacts, a small ContentProvider
 * registered under the contacts authority, answers the lookups the prescriber screens make once a
 * pick returns, and pick drives one Edit, Add and pick round. Tests reach screens by tapping
 * buttons and following the started intents, then check both the views and the stored rows.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.PresciberDataBase;
import com.bellano.medaallergy.database.UserDataBase;


import java.util.List;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profile hub, login settings and prescribers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * JUnit runs this before each test, so each starts from the state AppHost.freshDatabase sets
	 * up.
	 */
	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	/**
	 * Returns only the class name from the next started intent, without building the screen.
	 */
	static String started(Activity from, int button) {
		from.findViewById(button).performClick();
		return AppHost.nextIntent(1000).getComponent().getClassName();
	}

	@Test
	public void profileButtonsOpenTheirScreens() {
		MyProfile profile = AppHost.start(MyProfile.class);
		assertEquals(ManageLocation.class.getName(), started(profile, R.id.button1));
		assertEquals(ManageTriggers.class.getName(), started(profile, R.id.button2));
		assertEquals(ManageTreatments.class.getName(), started(profile, R.id.button3));
		assertEquals(ManageSymptoms.class.getName(), started(profile, R.id.button7));
		assertEquals(ManageAlerts.class.getName(), started(profile, R.id.button5));
		assertEquals(Presiberinfo.class.getName(), started(profile, R.id.button4));
		assertEquals(LoginSetting.class.getName(), started(profile, R.id.button6));
	}

	/** The user row as Register leaves it. */
	static void registered() throws Exception {
		DatabaseHelper helper = new DatabaseHelper(AppHost.app());
		try {
			// The row with id 1 is updated in place; ORMLite's queryForId returns null when no
			// such row exists, so the setters would then throw.
			UserDataBase user = helper.getUserDataDao().queryForId(1);
			user.setUsername("alice1");
			user.setPassword("secret1");
			user.setEmail("alice@example.com");
			// The question is stored as the text of the first entry in R.array.questions, not as
			// an index.
			user.setQuestion(AppHost.app().getResources().getStringArray(R.array.questions)[0]);
			user.setAnswer("Smith");
			user.setIsRegistered(true);
			helper.getUserDataDao().update(user);
		} finally {
			helper.close();
		}
	}

	/**
	 * Opens a new helper on each call, so the row is read as the screens last wrote it.
	 */
	static UserDataBase user() throws Exception {
		DatabaseHelper helper = new DatabaseHelper(AppHost.app());
		try {
			return helper.getUserDataDao().queryForId(1);
		} finally {
			helper.close();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginSettingsShowAndSaveTheUserRow() throws Exception {
		registered();
		MyProfile profile = AppHost.start(MyProfile.class);
		profile.findViewById(R.id.button6).performClick();
		// The controller is kept so the test can pause and stop LoginSetting after tapping edit,
		// as Android does when another screen covers it.
		ActivityController<LoginSetting> shown = Robolectric.buildActivity(LoginSetting.class, AppHost.nextIntent(1000)).setup();
		LoginSetting setting = shown.get();
		assertEquals("alice1", text(setting, R.id.settingusername));
		assertEquals("alice@example.com", text(setting, R.id.settingemail));
		// Both flags show "No" because registered sets neither the login flag nor the
		// current-location flag.
		assertEquals("No", text(setting, R.id.settingremember));
		assertEquals("No", text(setting, R.id.settingcurrentlocation));

		setting.findViewById(R.id.editsetting).performClick();
		shown.pause().stop();
		EditSettings edit = (EditSettings) AppHost.follow(1000);
		assertEquals("alice1", text(edit, R.id.editTexeditusername));
		((EditText) edit.findViewById(R.id.editTexeditusername)).setText("bobby22");
		((EditText) edit.findViewById(R.id.editTextpassword)).setText("hunter22");
		((EditText) edit.findViewById(R.id.editTexteditemail)).setText("bob@example.com");
		((EditText) edit.findViewById(R.id.editTexteditsecurityanswer)).setText("Rex");
		((Spinner) edit.findViewById(R.id.spinnereditsecurityquestion)).setSelection(1);
		((Spinner) edit.findViewById(R.id.Spinner1)).setSelection(2);
		((ToggleButton) edit.findViewById(R.id.toggleButton1)).setChecked(true);
		((ToggleButton) edit.findViewById(R.id.toggleButtonrememberme)).setChecked(true);
		// AppHost.idle runs between the edits and the Done tap, so anything the edits posted has
		// run before Done reads the fields.
		AppHost.idle();
		edit.findViewById(R.id.buttoneditdone).performClick();

		UserDataBase saved = user();
		assertEquals("bobby22", saved.getUsername());
		assertEquals("hunter22", saved.getPassword());
		assertEquals("bob@example.com", saved.getEmail());
		assertEquals("Rex", saved.getAnswer());
		assertEquals(AppHost.app().getResources().getStringArray(R.array.questions)[1], saved.getQuestion());
		// Spinner1 at position 2 is stored as "15 Minutes", and LoginSetting shows it back as
		// "Yes, after 15 Minutes".
		assertEquals("15 Minutes", saved.getInactivetime());
		assertTrue(saved.getLogin() && saved.getCuurentlocation());
		assertTrue(edit.isFinishing());

		LoginSetting back = (LoginSetting) AppHost.follow(1000);
		assertEquals("bobby22", text(back, R.id.settingusername));
		assertEquals("Yes, after 15 Minutes", text(back, R.id.settingremember));
		assertEquals("Yes", text(back, R.id.settingcurrentlocation));
		// nextIntent(0) returning null means nothing else was started when LoginSetting came back.
		assertNull("away less than 15 minutes: no new login", AppHost.nextIntent(0));
	}

	/**
	 * Fills three fields, taps Done, presses the alert's positive button and returns its message;
	 * it reads the latest dialog, so each call must raise a new one or the previous message comes
	 * back.
	 */
	static String refused(EditSettings edit, String name, String pass, String answer) {
		((EditText) edit.findViewById(R.id.editTexeditusername)).setText(name);
		((EditText) edit.findViewById(R.id.editTextpassword)).setText(pass);
		((EditText) edit.findViewById(R.id.editTexteditsecurityanswer)).setText(answer);
		edit.findViewById(R.id.buttoneditdone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void editSettingsKeepsItsChecks() throws Exception {
		registered();
		EditSettings edit = AppHost.start(EditSettings.class);
		// Each case breaks one rule: empty name, empty answer, a four-letter name ("abcd" is not
		// more than 4), and a four-letter password.
		assertEquals("Please fill in all the fields.", refused(edit, "", "secret1", "Smith"));
		assertEquals("Please fill in all the fields.", refused(edit, "alice1", "secret1", ""));
		assertEquals("User name must be more than 4 characters.", refused(edit, "abcd", "secret1", "Smith"));
		assertEquals("Password must be more than 4 characters.", refused(edit, "alice1", "abcd", "Smith"));
		// After every refusal the row still holds the values from registered, and no screen was
		// started.
		assertEquals("alice1", user().getUsername());
		assertEquals("secret1", user().getPassword());
		assertNull(AppHost.nextIntent(0));
	}

	/** The phone's contacts as the picker and the contacts tables answer them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row holds id, display name, phone, email and postal address; query uses indices 2,
		 * 3 and 4 for the last three.
		 */
		static final Object[][] PEOPLE = { { 7L, "Dr. Ann Lee", "555-0107", "ann.lee@example.com", "1 Main St, Chicago" },
				{ 8L, "Ortiz, Ben", "555-0108", "ben@example.com", "2 Oak Ave, Denver" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> path = uri.getPathSegments();
			// A first path segment of "contacts" marks the picked contact's URI, e.g.
			// .../contacts/7, whose id parseId reads as 7.
			if (path.get(0).equals("contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				for (Object[] p : PEOPLE) {
					// parseId's long is autoboxed to Long, so equals matches the Long ids by
					// value.
					if (p[0].equals(ContentUris.parseId(uri))) {
						c.addRow(new Object[] { p[0], p[1] });
					}
				}
				return c;
			}
			// Other URIs are data tables: a second segment of "phones" gives column 2, "emails"
			// column 3, and anything else the address in column 4.
			int column = path.get(1).equals("phones") ? 2 : path.get(1).equals("emails") ? 3 : 4;
			MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "data1" });
			for (Object[] p : PEOPLE) {
				// Rows are matched on the id's string form against args[0], so callers must pass
				// the contact id as the first selection argument.
				if (p[0].toString().equals(args[0])) {
					c.addRow(new Object[] { p[0], p[column] });
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// The remaining overrides are stubs, since the screens under test only query.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Edit, Add, and the picker returns the contact as the phone's picker would. */
	static Presiberinfo pick(Presiberinfo list, long contactId) {
		// Edit mode comes first, then button1 starts the pick, which must be ACTION_PICK for the
		// contact directory type.
		list.findViewById(R.id.buttoneditpresciber).performClick();
		list.findViewById(R.id.button1).performClick();
		Intent pick = AppHost.nextIntent(1000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("vnd.android.cursor.dir/contact", pick.getType());
		// receiveResult hands the picker's result back to the list as if the contact at
		// CONTENT_URI/contactId had been chosen.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
		// The screen started after the result is returned, so callers go on with it in place of
		// the old list.
		return (Presiberinfo) AppHost.follow(1000);
	}

	static void tap(ListView list, int position) {
		// performItemClick needs a row view, so the adapter builds one for the position; the
		// position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void prescribersFromContactsCallEmailAndRemove() throws Exception {
		// Registered before any screen starts, so every contact query in this test reaches the
		// table above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MyProfile profile = AppHost.start(MyProfile.class);
		profile.findViewById(R.id.button4).performClick();
		Presiberinfo list = (Presiberinfo) AppHost.follow(1000);
		// No adapter is set while no prescriber is stored.
		assertNull(((ListView) list.findViewById(R.id.listViewpresciber)).getAdapter());

		// The nested calls add contact 7, then contact 8, each through its own round.
		list = pick(pick(list, 7), 8);
		ListView rows = (ListView) list.findViewById(R.id.listViewpresciber);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Dr. Ann Lee", rows.getAdapter().getItem(0));
		// A name with a comma is one prescriber.
		assertEquals("Ortiz, Ben", rows.getAdapter().getItem(1));

		// Outside edit mode a row tap opens the call screen for that prescriber.
		tap(rows, 0);
		Presibecall call = (Presibecall) AppHost.follow(1000);
		assertEquals("Dr. Ann Lee", text(call, R.id.namepresciber));
		assertEquals("1 Main St, Chicago", text(call, R.id.textView2));
		call.findViewById(R.id.prescibercall).performClick();
		Intent dial = AppHost.nextIntent(1000);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:555-0107", dial.getDataString());
		call.findViewById(R.id.presciberemail).performClick();
		// The email tap starts an intent whose EXTRA_INTENT holds the ACTION_SEND, the form a
		// chooser intent takes.
		Intent mail = AppHost.nextIntent(1000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("ann.lee@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// In edit mode a row tap removes the prescriber; the null nextIntent confirms the tap
		// started nothing.
		list.findViewById(R.id.buttoneditpresciber).performClick();
		tap(rows, 0);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Ortiz, Ben", rows.getAdapter().getItem(0));
		assertNull(AppHost.nextIntent(0));
		DatabaseHelper helper = new DatabaseHelper(AppHost.app());
		try {
			// The stored table must keep only contact 8 after the removal.
			List<PresciberDataBase> stored = helper.getPresciberDataDao().queryForAll();
			assertEquals(1, stored.size());
			assertEquals(8, stored.get(0).getContactId());
		} finally {
			helper.close();
		}
	}
}
