/*
 * Checks a first launch and the seeded database: with nothing stored, Splash hands over to
 * UserAgreement, and a new DatabaseHelper finds the seed row counts and default user settings.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallSplashOpensTheTerms() {
		AppHost.start(Splash.class);
		Intent next = AppHost.nextIntent(10000);
		assertEquals(UserAgreement.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void databaseIsCreatedWithItsSeedRows() throws Exception {
		DatabaseHelper helper = new DatabaseHelper(AppHost.app());
		try {
			// Seed counts: 13 trigger rows, 4 symptoms, one log reminder (the row RemindersTest
			// reads by id 1) and no daily logs.
			assertEquals(13, helper.getupdatedTriggerDataDao().countOf());
			assertEquals(4, helper.getSymptomDataDao().countOf());
			assertEquals(1, helper.getLogReminderDataDao().countOf());
			assertEquals(0, helper.getDailyLogDataDao().countOf());
			UserDataBase user = helper.getUserDataDao().queryForId(1);
			assertTrue(user.getLocationdialog());
			// If any one of the four flags is set, the OR becomes true and the check fails.
			assertFalse(user.getIsRegistered() || user.getRememberme() || user.getLogin() || user.getCuurentlocation());
			assertEquals("5 Minutes", user.getInactivetime());
		} finally {
			// The helper is closed even when an assertion fails.
			helper.close();
		}
	}
}
