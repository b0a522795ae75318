/*
 * Logs an event through EventLogger when the widget is enabled, and another when it is disabled.
 */
package util;

import android.content.Context;

import common.EventLogger;

public class WidgetAnalytics {

    public static void onEnabled(Context context) {
        EventLogger.log(context, "widget_enabled");
    }

    public static void onDisabled(Context context) {
        EventLogger.log(context, "widget_disabled");
    }
}
