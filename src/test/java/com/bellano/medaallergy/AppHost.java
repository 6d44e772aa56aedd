package com.bellano.medaallergy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric as the app's host: starts screens as Android would and follows the screens they
 * open, running the main looper and waiting for the app's own background threads.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs the screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the app asked for, waiting up to timeoutMs for a background thread. */
	public static Intent nextIntent(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			// Each call takes the intent off Robolectric's queue, so the next call sees the
			// following one.
			Intent next = shadowOf(app()).getNextStartedActivity();
			// A zero timeout still checks once after idling.
			if (next != null || System.currentTimeMillis() > end) {
				return next;
			}
			sleep(50);
		}
	}

	/** Builds the next screen the app started, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(long timeoutMs) {
		Intent next = nextIntent(timeoutMs);
		if (next == null) {
			throw new AssertionError("no screen was started");
		}
		try {
			// Only intents with an explicit component work here; one without throws
			// NullPointerException.
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(screen, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Screens left open by an earlier test still hold ORMLite's shared helper on that test's
	 * database: let it go, so this test's screens open this test's database.
	 */
	public static void freshDatabase() throws Exception {
		// instanceCount is private, so it is read by reflection; each releaseHelper call lowers it
		// by one until none is held.
		java.lang.reflect.Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
		count.setAccessible(true);
		for (int open = count.getInt(null); open > 0; open--) {
			OpenHelperManager.releaseHelper();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so a caller polling in a loop can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
