/*
 * Text preference for the weather location. When the dialog closes with OK, the typed city name
 * goes to the weather client's city search, and the search callback stores the result; the raw
 * text is never saved, because the superclass's save step is not called.
 */
package app.theme.weather.pref;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Log;

import com.survivingwithandroid.weather.lib.exception.ApiKeyRequiredException;

import util.CityLookupCallback;
import util.WeatherManager;

public class WeatherLocationPreference extends EditTextPreference {

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The city id of a stored "cityId|name".
    public static String parseLocation(String stored) {
        // E.g. "123|Paris" gives "123"; a value with no bar comes back whole.
        return stored.split("\\|")[0];
    }

    // The typed city name is looked up; CityLookupCallback saves the match as the location.
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Nothing is searched when the weather client could not be built.
        if (positiveResult && WeatherManager.getInstance(getContext()).getClient() != null) {
            try {
                WeatherManager.getInstance(getContext()).getClient()
                        .searchCity(getEditText().getText().toString(), new CityLookupCallback(getContext()));
            } catch (ApiKeyRequiredException e) {
                Log.e("WeatherLocation", "lookup refused", e);
            }
        }
    }
}
