/*
 * Receives the forecast. A result is stored on WeatherManager and the widget is redrawn as
 * succeeded through CurrentWeatherCallback.redraw; any weather or connection error redraws it as
 * failed.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

import app.theme.the.white.bird.saylove.WeatherWidgetProvider.WidgetState;

public class ForecastCallback implements WeatherClient.ForecastWeatherEventListener {

    private final Context context;

    public ForecastCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
        // Setting the forecast first means the redraw that follows runs with it already in
        // WeatherManager.
        WeatherManager.getInstance(context).setForecast(forecast);
        CurrentWeatherCallback.redraw(context, WidgetState.SUCESSED);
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
