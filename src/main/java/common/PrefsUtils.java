/*
 * Reads and writes the theme_prefs file, which holds the home launcher package and the pending
 * theme that HomeServiceConnection applies on connect.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	static final String PENDING = "pending_theme";

	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE);
	}

	public static void saveHomePkg(Context ctx, String pkg) {
		prefs(ctx).edit().putString("home_pkg", pkg).apply();
	}

	public static String getPending(Context ctx) {
		return prefs(ctx).getString(PENDING, null);
	}

	public static void clearPending() {
		// Uses AppInit's context, so AppInit.init must have run.
		prefs(AppInit.context).edit().remove(PENDING).apply();
	}
}
