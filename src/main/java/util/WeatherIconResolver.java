package util;

import app.theme.the.white.bird.saylove.R;

public class WeatherIconResolver {

    // By OpenWeatherMap's condition codes: 2xx storm, 3xx and 5xx rain, 6xx snow, 7xx fog, 800 clear, 80x clouds.
    public static int resolve(String condition, int weatherId) {
        switch (weatherId / 100) {
            case 2:
                return R.drawable.weather_storm;
            case 3:
            case 5:
                return R.drawable.weather_rain;
            case 6:
                return R.drawable.weather_snow;
            case 7:
                return R.drawable.weather_fog;
            case 8:
                return weatherId == 800 ? R.drawable.weather_clear : R.drawable.weather_cloudy;
            default:
                return R.drawable.weather_clear;
        }
    }
}
