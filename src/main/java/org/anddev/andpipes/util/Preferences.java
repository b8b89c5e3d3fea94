/*
 * Reads and writes two values in the app's private shared-preferences file: a help-display flag
 * and a startup counter. Each method opens the file from the given Context and writes with commit,
 * which saves before returning.
 */
package org.anddev.andpipes.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String SHARED_PREFERENCES_NAME = "andpipes.pref";
	private static final String PREF_SHOWHELP_ID = "show_help_id";
	private static final String PREF_STARTUPCOUNT_ID = "pref_startupcount_id";

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static boolean showHelp(final Context ctx) {
		final SharedPreferences sPref = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The flag reads as true until saveShowHelp stores a value.
		return sPref.getBoolean(PREF_SHOWHELP_ID, true);
	}

	public static void saveShowHelp(final Context ctx, final boolean aShowIt) {
		final SharedPreferences sPref = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		sPref.edit().putBoolean(PREF_SHOWHELP_ID, aShowIt).commit();
	}

	/**
	 * Counts calls rather than launches: every call increments the stored counter, so a second
	 * call in the same session already returns false.
	 */
	public static boolean isFirstStart(final Context ctx) {
		final SharedPreferences sPref = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Example: an absent key reads 0, so the call stores 1 and returns true; the next call
		// reads 1, stores 2 and returns false.
		final long useCount = sPref.getLong(PREF_STARTUPCOUNT_ID, 0);
		sPref.edit().putLong(PREF_STARTUPCOUNT_ID, useCount + 1).commit();
		return useCount == 0;
	}
}
