/*
 * Receives the current weather. A result is stored on WeatherManager and the widget is redrawn as
 * succeeded; any error redraws it as failed. redraw is the shared step that the city and forecast
 * callbacks also use.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import app.theme.the.white.bird.saylove.WeatherWidgetProvider;
import app.theme.the.white.bird.saylove.WeatherWidgetProvider.WidgetState;

public class CurrentWeatherCallback implements WeatherClient.WeatherEventListener {

    private final Context context;

    public CurrentWeatherCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather weather) {
        WeatherManager.getInstance(context).setCurrentWeather(weather);
        redraw(context, WidgetState.SUCESSED);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        redraw(context, WidgetState.FAILED);
    }

    @Override
    public void onConnectionError(Throwable t) {
        redraw(context, WidgetState.FAILED);
    }

    /**
     * The state is set first, then the widget views are fetched and pushed, so the new state is in
     * place before updateViews runs.
     */
    static void redraw(Context context, WidgetState state) {
        WeatherWidgetProvider.setState(state);
        WeatherWidgetProvider.updateViews(context, WeatherWidgetProvider.getViews(context));
    }
}
