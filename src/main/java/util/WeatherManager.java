/*
 * Process-wide holder for one OpenWeatherMap client and the latest current weather and forecast.
 * The client is built once, on the first getInstance call, with the WeatherConfig this class keeps
 * and returns from getConfig. The weather and forecast callbacks in this package store their
 * results through the package-private setters.
 */
package util;

import android.content.Context;
import android.util.Log;

import com.survivingwithandroid.weather.lib.StandardHttpClient;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

public class WeatherManager {

    private static WeatherManager instance;

    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherManager(Context context) {
        try {
            // If building fails, the error is logged and client stays null, so callers must check
            // getClient for null, as WeatherLocationPreference does.
            client = new WeatherClient.ClientBuilder().attach(context).httpClient(StandardHttpClient.class)
                    .provider(new OpenweathermapProviderType()).config(config).build();
        } catch (WeatherProviderInstantiationException e) {
            Log.e("WeatherManager", "no weather client", e);
        }
    }

    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the instance holds no activity.
            instance = new WeatherManager(context.getApplicationContext());
        }
        return instance;
    }

    public WeatherClient getClient() {
        return client;
    }

    public WeatherConfig getConfig() {
        return config;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public WeatherForecast getForecast() {
        return forecast;
    }

    void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    void setForecast(WeatherForecast forecast) {
        this.forecast = forecast;
    }
}
