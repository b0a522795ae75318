/*
 * Writes an event to the info log, prefixed with the app's package name.
 */
package common;

import android.content.Context;
import android.util.Log;

public class EventLogger {

	public static void log(Context ctx, String event) {
		Log.i("EventLogger", ctx.getPackageName() + " " + event);
	}
}
