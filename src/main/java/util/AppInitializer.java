/*
 * Keeps the application context in a static that WeatherSettings reads; init must run first.
 */
package util;

import android.content.Context;

public class AppInitializer {

    static Context context;

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
