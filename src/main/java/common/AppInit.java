/*
 * Holds the application context for PrefsUtils.clearPending; init must run first.
 */
package common;

import android.content.Context;

public class AppInit {

	static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
