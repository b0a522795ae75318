/*
 * Shows the weather settings screen built from the weather_prefs resource and asks the widget to
 * update whenever any of those preferences changes. The listener is registered in onCreate and
 * removed in onDestroy.
 */
package app.theme.the.white.bird.saylove;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class WeatherActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.weather_prefs);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate, so no
        // preference change reaches this activity once it is gone.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    // A new location reloads the weather, a new unit redraws it.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every changed key takes this same updateWidget call.
        WeatherWidgetProvider.updateWidget(this);
    }
}
