/*
 * Builds the pending intent that starts WeatherWidgetService with no extra, so the service takes
 * the plain updateWidget path rather than a reload.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.theme.the.white.bird.saylove.WeatherWidgetService;

public class PendingIntentFactory {

    // Starts WeatherWidgetService, which redraws the widget.
    public static PendingIntent create(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WeatherWidgetService.class), 0);
    }
}
