/*
 * Receives the weather client's city search results. The first city is saved as the location and
 * its weather is fetched. An empty list, a weather error or a connection error marks the widget
 * failed and redraws it.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

import app.theme.the.white.bird.saylove.WeatherWidgetProvider;
import app.theme.the.white.bird.saylove.WeatherWidgetProvider.WidgetState;

public class CityLookupCallback implements WeatherClient.CityEventListener {

    private final Context context;

    public CityLookupCallback(Context context) {
        this.context = context;
    }

    // The first city is the best match: the nearest one, or the closest name.
    @Override
    public void onCityListRetrieved(List<City> cities) {
        if (cities.isEmpty()) {
            CurrentWeatherCallback.redraw(context, WidgetState.FAILED);
            return;
        }
        // The location is stored before the fetch, so it stays set even if this fetch fails.
        WeatherSettings.setLocation(cities.get(0));
        WeatherWidgetProvider.fetchWeather(context, cities.get(0).getId());
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        CurrentWeatherCallback.redraw(context, WidgetState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback.redraw(context, WidgetState.FAILED);
    }
}
