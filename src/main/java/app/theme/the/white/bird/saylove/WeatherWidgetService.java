/*
 * Short-lived started service that turns each start request into a widget update. start asks for a
 * plain redraw through updateWidget, update adds the reload extra so refreshWidget runs with true,
 * and the service stops itself after every request.
 */
package app.theme.the.white.bird.saylove;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WeatherWidgetService extends Service {

    private static final String EXTRA_RELOAD = "reload";

    public static void start(Context context) {
        context.startService(new Intent(context, WeatherWidgetService.class));
    }

    // The widget's periodic update also reloads the weather.
    public static void update(Context context) {
        context.startService(new Intent(context, WeatherWidgetService.class).putExtra(EXTRA_RELOAD, true));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(EXTRA_RELOAD, false)) {
            WeatherWidgetProvider.refreshWidget(this, true);
        } else {
            WeatherWidgetProvider.updateWidget(this);
        }
        // stopSelf with this startId stops the service only if no later start has arrived.
        // START_NOT_STICKY keeps a killed service from being restarted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
