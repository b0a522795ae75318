/*
 * Reads and writes the weather preferences in the default shared preferences through
 * AppInitializer's context, so AppInitializer.init must run first. It also formats temperatures
 * and finds the location provider.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.model.City;

import app.theme.the.white.bird.saylove.R;

public class WeatherSettings {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppInitializer.context);
    }

    // Stored as "cityId|name"; empty while no location is set.
    public static String getLocation(ContentResolver resolver) {
        return prefs().getString(AppInitializer.context.getString(R.string.pref_key_location), "");
    }

    public static void setLocation(City city) {
        prefs().edit().putString(AppInitializer.context.getString(R.string.pref_key_location),
                city.getId() + "|" + city.getName()).apply();
    }

    public static String getTempUnit(ContentResolver resolver) {
        return prefs().getString(AppInitializer.context.getString(R.string.pref_key_temp_unit), "F");
    }

    // The provider weatherlib's location lookup would use; null when the device has none.
    public static String getProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }

    // Temperatures arrive in °F.
    public static String formatTemp(int temp, boolean celsius) {
        // Celsius is rounded to the nearest degree, e.g. 70°F gives 38 / 1.8 = 21.1, shown as 21;
        // with celsius false the value passes through unchanged.
        return String.valueOf(celsius ? Math.round((temp - 32) / 1.8f) : temp);
    }
}
