/*
 * Draws a home-screen weather widget into one shared bitmap and pushes it to every placed instance
 * of this provider. Lifecycle callbacks hand updates to WeatherWidgetService. buildViews compares
 * the saved location with the last one seen and calls createViews, which may start loadWeather and
 * then renders through renderBitmap and drawWidget. loadWeather and requestWeather move the static
 * WidgetState to LOADDING, NOPROVIDER or FAILED and start lookups whose callbacks live in other
 * classes. Every field is static, so the bitmap, canvas, state and last location are shared across
 * all calls in the process.
 */
package app.theme.the.white.bird.saylove;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.DayForecast;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.ClockFormatter;
import util.DateFormatter;
import common.DisplayMetricsHelper;
import util.FontLoader;
import util.PendingIntentFactory;
import util.WeatherManager;
import util.WeatherIconResolver;
import util.WeatherSettings;
import util.CityLookupCallback;
import util.CurrentWeatherCallback;
import util.ForecastCallback;
import util.WidgetAnalytics;

public class WeatherWidgetProvider extends AppWidgetProvider {
    private static PendingIntent pendingIntent;
    private static Canvas canvas;
    private static boolean pendingIntentCreated = false;
    /**
     * Width of the widget area is 0.7407407 of the screen width, capped at 800 pixels. For a
     * 1080-pixel screen that is (int) 799.99 = 799.
     */
    private static final int widgetWidth = Math.min((int)(DisplayMetricsHelper.getScreenWidth() * 0.7407407F), 800);
    /**
     * Height is three quarters of the width, so a width of 799 gives (int) 599.25 = 599.
     */
    private static final int widgetHeight = (int)(widgetWidth * 0.75F);
    /**
     * Margin added on each side of the widget area inside the bitmap.
     */
    private static final int viewPadding = DisplayMetricsHelper.dp(8.0F);
    /**
     * Last location that buildViews saw; a change from it forces a weather reload.
     */
    private static String prefLocation = "";
    private static String[] dayOfWeeks = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static String celsiusSign = "C";
    private static String fahrenSign = "F";
    /**
     * Shared render target reused for every draw. renderBitmap creates it lazily and releaseBitmap
     * recycles it.
     */
    private static Bitmap bm;
    /**
     * Current load state. drawWidget picks its fallback text from it, and refreshState treats
     * UNKOWN as a cue to load.
     */
    private static WidgetState ws = WidgetState.UNKOWN;

    /**
     * Lets code outside this class record the load state. The new value only shows the next time
     * views are built and drawn.
     */
    public static WidgetState setState(WidgetState state) {
        ws = state;
        return ws;
    }

    public static void updateViews(Context context, RemoteViews remoteViews) {
        pushViews(context, remoteViews);
    }

    /**
     * Sends the current and forecast requests for the given location directly, bypassing the
     * LOADDING guard in loadWeather.
     */
    public static void fetchWeather(Context context, String location) {
        requestWeather(context, location);
    }

    public static RemoteViews getViews(Context context) {
        return buildViews(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // All work is left to the service. The IDs passed in are not used, because pushViews
        // updates every instance at once.
        WeatherWidgetService.update(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        // First instance placed: start the background service and record the event.
        WeatherWidgetService.start(context);
        WidgetAnalytics.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Last instance removed: free the shared bitmap. The next render recreates it.
        releaseBitmap();
        WidgetAnalytics.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * The caller forces (true) or skips a reload, unlike updateWidget, which decides from a
     * location change.
     */
    public static void refreshWidget(Context context, boolean willReload) {
        pushViews(context, createViews(context, willReload));
    }

    public static void updateWidget(Context context) {
        pushViews(context, buildViews(context));
    }

    private static void releaseBitmap() {
        if(bm != null && !bm.isRecycled()) {
            bm.recycle();
            bm = null;
        }

        // The canvas is dropped together with the bitmap. This makes renderBitmap bind a new
        // canvas to the new bitmap instead of drawing into a recycled one.
        if(canvas != null) {
            canvas = null;
        }

    }

    /**
     * Runs refreshState first, which may start loading. It then draws the current data into the
     * shared bitmap and attaches a click that opens WeatherActivity.
     */
    private static RemoteViews createViews(Context context, boolean willReload) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main_2);
        refreshState(context, willReload);
        remoteViews.setImageViewBitmap(R.id.widget_2, renderBitmap(context));
        // The factory intent is made once per process; the flag stops later calls from recreating
        // it.
        if(!pendingIntentCreated) {
            pendingIntent = PendingIntentFactory.create(context);
            pendingIntentCreated = true;
        }

        remoteViews.setOnClickPendingIntent(R.id.widget_weather_2, createClickIntent(context));
        return remoteViews;
    }

    // Rebuilds the views and reloads the weather when the saved location changed
    private static RemoteViews buildViews(Context context) {
        String location = WeatherLocationPreference.parseLocation(WeatherSettings.getLocation(context.getContentResolver()));
        RemoteViews remoteViews;
        // Examples: saved "" with last "" keeps the data. Saved "London" after "" or after "Rome"
        // is stored and reloads. Saved "London" after "London" keeps the data.
        if(TextUtils.isEmpty(location) && TextUtils.isEmpty(prefLocation)) {
            remoteViews = createViews(context, false);
        } else if(prefLocation.equals(location)) {
            remoteViews = createViews(context, false);
        } else {
            prefLocation = location;
            remoteViews = createViews(context, true);
        }

        return remoteViews;
    }

    private static void refreshState(Context context, boolean willReload) {
        // Formats are set on the shared ClockFormatter singleton before each draw; drawWidget
        // later calls reset and apply on it.
        ClockFormatter.getInstance().setTimeFormat("hh", "mm");
        ClockFormatter.getInstance().setDateFormat("MM", "dd", "yyyy");
        ClockFormatter.getInstance().setContext(context);
        ClockFormatter.getInstance().setDayFormat("EEEE");
        // && binds tighter than ||. The weather loads when there is no current weather and nothing
        // has been tried yet (UNKOWN), or whenever the caller asks for a reload.
        if(WeatherManager.getInstance(context).getCurrentWeather() == null && ws == WidgetState.UNKOWN || willReload) {
            loadWeather(context);
        }

    }

    private static Bitmap renderBitmap(Context context) {
        // Allocated once, with room for the padding on each side. With the 799 x 599 example and a
        // viewPadding of 16 px, the bitmap is 831 x 631.
        if(bm == null) {
            bm = Bitmap.createBitmap(widgetWidth + viewPadding * 2, widgetHeight + viewPadding * 2, Bitmap.Config.ARGB_8888);
        }

        if(canvas == null) {
            canvas = new Canvas(bm);
        }

        // The same bitmap is reused, so it is cleared first; otherwise new text would overlay the
        // previous frame.
        bm.eraseColor(Color.TRANSPARENT);
        drawWidget(context);
        return bm;
    }

    private static void drawWidget(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background is decoded fresh on each draw. Its size sets the frame that every later
        // percentage is taken from.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2);

        Matrix matrix = new Matrix();
        // A scale of 1.0 keeps the background at its decoded size.
        matrix.postScale(1.0F, 1.0F);
        Bitmap bmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // Centres the background inside the padded area. With widgetWidth 799, bmpWidth 700 and
        // padding 16, x = 16 + 49 = 65.
        int x = viewPadding + (widgetWidth - bmpWidth) / 2;
        int y = viewPadding + (widgetHeight - bmpHeight) / 2;
        int centerX = viewPadding + widgetWidth / 2;
        int centerY = viewPadding + widgetHeight / 2;
        canvas.drawBitmap(bmp, x, y, paint);

        ClockFormatter.getInstance().reset();
        ClockFormatter.getInstance().apply();
        Rect rect = new Rect();
        // The font family name comes from a string resource and is loaded through FontLoader.
        paint.setTypeface(FontLoader.load(context, context.getResources().getString(R.string.weather_font_type)));

        paint.setTextSize(context.getResources().getDimension(R.dimen.weather02_font_size));
        paint.setColor(context.getResources().getColor(R.color.weather_font_color_2));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // Dates of the next five days
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        String month1 = DateFormatter.format(calendar.getTimeInMillis(), "MM", Locale.ENGLISH);
        String date1 = DateFormatter.format(calendar.getTimeInMillis(), "dd", Locale.ENGLISH);
        if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(month1)) {

            String text = month1 + "." + date1;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint.getTextBounds(text, 0, text.length(), rect);

            // Dates sit 60% down the background, with the baseline moved down by the text height.
            // Their horizontal anchors are 10%, 30%, the middle, 70% and 90% of the width, and
            // CENTER alignment centres each label on its anchor. With bmpWidth 700 and x 65, this
            // first label is centred at 70 + 65 = 135.
            int y1 = (int) (60 * bmpHeight / 100.0f) + y + rect.height();
            int x2 = (int) (10 * bmpWidth / 100.0f) + x;
            canvas.drawText(text, x2, y1, paint);
        }


        // Calendar.add rolls over month and year ends, so later labels stay correct across a month
        // boundary.
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        String month2 = DateFormatter.format(calendar.getTimeInMillis(), "MM", Locale.ENGLISH);
        String date2 = DateFormatter.format(calendar.getTimeInMillis(), "dd", Locale.ENGLISH);
        if (!TextUtils.isEmpty(date2) && !TextUtils.isEmpty(month2)) {

            String text = month2 + "." + date2;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint.getTextBounds(text, 0, text.length(), rect);

            int y1 = (int) (60 * bmpHeight / 100.0f) + y + rect.height();
            int x2 = (int) (30 * bmpWidth / 100.0f) + x;
            canvas.drawText(text, x2, y1, paint);
        }

        calendar.add(Calendar.DAY_OF_MONTH, 1);

        String month3 = DateFormatter.format(calendar.getTimeInMillis(), "MM", Locale.ENGLISH);
        String date3 = DateFormatter.format(calendar.getTimeInMillis(), "dd", Locale.ENGLISH);
        if (!TextUtils.isEmpty(date3) && !TextUtils.isEmpty(month3)) {

            String text = month3 + "." + date3;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint.getTextBounds(text, 0, text.length(), rect);

            // The third label goes about the horizontal middle, at (bmpWidth minus the character
            // count) / 2 + x, with CENTER alignment.
            int x1 = (bmpWidth - text.length()) / 2 + x;

            int y1 = (int) (60 * bmpHeight / 100.0f) + y + rect.height();
            canvas.drawText(text, x1, y1, paint);
        }

        calendar.add(Calendar.DAY_OF_MONTH, 1);

        String month4 = DateFormatter.format(calendar.getTimeInMillis(), "MM", Locale.ENGLISH);
        String date4 = DateFormatter.format(calendar.getTimeInMillis(), "dd", Locale.ENGLISH);
        if (!TextUtils.isEmpty(date4) && !TextUtils.isEmpty(month4)) {

            String text = month4 + "." + date4;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint.getTextBounds(text, 0, text.length(), rect);

            int y1 = (int) (60 * bmpHeight / 100.0f) + y + rect.height();
            int x2 = (int) (70 * bmpWidth / 100.0f) + x;
            canvas.drawText(text, x2, y1, paint);
        }

        calendar.add(Calendar.DAY_OF_MONTH, 1);

        String month5 = DateFormatter.format(calendar.getTimeInMillis(), "MM", Locale.ENGLISH);
        String date5 = DateFormatter.format(calendar.getTimeInMillis(), "dd", Locale.ENGLISH);
        if (!TextUtils.isEmpty(date5) && !TextUtils.isEmpty(month5)) {

            String text = month5 + "." + date5;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint.getTextBounds(text, 0, text.length(), rect);

            int y1 = (int) (60 * bmpHeight / 100.0f) + y + rect.height();
            int x2 = (int) (90 * bmpWidth / 100.0f) + x;
            canvas.drawText(text, x2, y1, paint);
        }


        Matrix matrix2 = new Matrix();
        // Forecast icons are drawn at 30% of their decoded size.
        matrix2.postScale(0.3F, 0.3F);

        // Forecast icons of the next five days
        WeatherForecast forecast1 = WeatherManager.getInstance(context).getForecast();
        if (forecast1 != null) {
            // Entries 1 to 5 are drawn and entry 0 is skipped. The size check needs at least six
            // entries, which requestWeather asks for through numDays and maxResult. With fewer
            // entries, no forecast icons appear.
            List<DayForecast> dayList = forecast1.getForecast();
            Log.e("dayList.size()", dayList.size() + "");
            if(dayList.size() > 5) {
                DayForecast day2 = dayList.get(1);
                DayForecast day3 = dayList.get(2);
                DayForecast day4 = dayList.get(3);
                DayForecast day5 = dayList.get(4);
                DayForecast day6 = dayList.get(5);
                if(day2 != null) {
                    // Each icon resource is chosen from that day's condition text and weather id.
                    int day2IconId = WeatherIconResolver.resolve(day2.weather.currentCondition.getCondition(),
                            day2.weather.currentCondition.getWeatherId());
                    Bitmap day2Bitmap = BitmapFactory.decodeResource(context.getResources(), day2IconId);
                    Bitmap day2Bitmap2 = Bitmap.createBitmap(day2Bitmap, 0, 0, day2Bitmap.getWidth(),
                        day2Bitmap.getHeight(), matrix2, true);
                    // Icons start 62% down the background and then move down by half their own
                    // height. Their left edges sit at 5%, 25%, the middle, 63% and 85% of the
                    // width. Example: bmpHeight 500, y 50 and icon height 60 give 310 + 50 + 30 =
                    // 390.
                    int start2 = 62;
                    int y1 = (int) (start2 * bmpHeight / 100.0f) + y + day2Bitmap2.getHeight() / 2;
                    int x2 = (int) (5 * bmpWidth / 100.0f) + x;
                    canvas.drawBitmap(day2Bitmap2, x2, y1, paint);
                }

                if(day3 != null) {
                    int day3IconId = WeatherIconResolver.resolve(day3.weather.currentCondition.getCondition(),
                            day3.weather.currentCondition.getWeatherId());
                    Bitmap day3Bitmap = BitmapFactory.decodeResource(context.getResources(), day3IconId);
                    Bitmap day3Bitmap2 = Bitmap.createBitmap(day3Bitmap, 0, 0, day3Bitmap.getWidth(),
                            day3Bitmap.getHeight(), matrix2, true);
                    int start3 = 62;
                    int y1 = (int) (start3 * bmpHeight / 100.0f) + y + day3Bitmap2.getHeight() / 2;
                    int x2 = (int) (25 * bmpWidth / 100.0f) + x;
                    canvas.drawBitmap(day3Bitmap2, x2, y1, paint);
                }
                if(day4 != null) {
                    int day4IconId = WeatherIconResolver.resolve(day4.weather.currentCondition.getCondition(),
                            day4.weather.currentCondition.getWeatherId());
                    Bitmap day4Bitmap = BitmapFactory.decodeResource(context.getResources(), day4IconId);
                    Bitmap day4Bitmap2 = Bitmap.createBitmap(day4Bitmap, 0, 0, day4Bitmap.getWidth(),
                            day4Bitmap.getHeight(), matrix2, true);
                    int start4 = 62;
                    // A left edge of (bmpWidth - icon width) / 2 + x centres this icon on the
                    // background.
                    int x1 = (bmpWidth - day4Bitmap2.getWidth()) / 2 + x;
                    int y1 = (int) (start4 * bmpHeight / 100.0f) + y + day4Bitmap2.getHeight() / 2;
                    canvas.drawBitmap(day4Bitmap2, x1, y1, paint);
                }
                if(day5 != null) {
                    int day5IconId = WeatherIconResolver.resolve(day5.weather.currentCondition.getCondition(),
                            day5.weather.currentCondition.getWeatherId());
                    Bitmap day5Bitmap = BitmapFactory.decodeResource(context.getResources(), day5IconId);
                    Bitmap day5Bitmap2 = Bitmap.createBitmap(day5Bitmap, 0, 0, day5Bitmap.getWidth(),
                            day5Bitmap.getHeight(), matrix2, true);
                    int start5 = 62;
                    int y1 = (int) (start5 * bmpHeight / 100.0f) + y + day5Bitmap2.getHeight() / 2;
                    int x2 = (int) (63 * bmpWidth / 100.0f) + x;
                    canvas.drawBitmap(day5Bitmap2, x2, y1, paint);
                }
                if(day6 != null) {
                    int day6IconId = WeatherIconResolver.resolve(day6.weather.currentCondition.getCondition(),
                            day6.weather.currentCondition.getWeatherId());
                    Bitmap day6Bitmap = BitmapFactory.decodeResource(context.getResources(), day6IconId);
                    Bitmap day6Bitmap2 = Bitmap.createBitmap(day6Bitmap, 0, 0, day6Bitmap.getWidth(),
                            day6Bitmap.getHeight(), matrix2, true);
                    int start6 = 62;
                    int y1 = (int) (start6 * bmpHeight / 100.0f) + y + day6Bitmap2.getHeight() / 2;
                    int x2 = (int) (85 * bmpWidth / 100.0f) + x;
                    canvas.drawBitmap(day6Bitmap2, x2, y1, paint);
                }

            }
        }

        // With current weather, the icon, temperature and next-day range are drawn; without it, a
        // status message takes their place.
        CurrentWeather cw = WeatherManager.getInstance(context).getCurrentWeather();
        if(cw != null) {
            int resId = WeatherIconResolver.resolve(cw.weather.currentCondition.getCondition(),
                    cw.weather.currentCondition.getWeatherId());
            Bitmap weatherBitmap = BitmapFactory.decodeResource(context.getResources(), resId);

            int iconWidth = weatherBitmap.getWidth();
            int iconHeight = weatherBitmap.getHeight();
            Matrix screenIconMatrix = new Matrix();
            // The main icon is drawn at 90% of its decoded size, with its top-left corner 10%
            // across and 10% down.
            screenIconMatrix.postScale(0.9f, 0.9f);
            Bitmap iconBitmap = Bitmap.createBitmap(weatherBitmap, 0, 0, iconWidth, iconHeight,
                    screenIconMatrix, true);

            int iconX = (int) (10 * bmpWidth / 100.0f) + x;
            int iconY = (int) (10 * bmpHeight / 100.0f) + y;
            canvas.drawBitmap(iconBitmap, iconX, iconY, paint);

            // The unit text from settings decides the suffix and whether formatTemp receives true
            // (the unit equals "C").
            String tempUnit = WeatherSettings.getTempUnit(context.getContentResolver());
            WeatherSettings.getLocation(context.getContentResolver());
            // The temperature is truncated to an int before formatting, so 71.8 becomes 71.
            String tempValue = WeatherSettings.formatTemp((int) cw.weather.temperature.getTemp(), tempUnit.equals(celsiusSign));

            // Reads as value, degree sign, unit, for example 71°F when formatTemp returns 71.
            String temp = tempValue + "" + "\u00b0" + tempUnit;
            if(!TextUtils.isEmpty(temp)) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp02_font_size));
                paint.getTextBounds(temp, 0, temp.length(), rect);

                // The current temperature is centred 65% across and 20% down, plus the text
                // height. The range line below shares this column at 40% down.
                int y1 = (int) (20 * bmpHeight / 100.0f) + y + rect.height();
                int x2 = (int) (65 * bmpWidth / 100.0f) + x;
                canvas.drawText(temp, x2, y1, paint);
            }

            WeatherForecast forecast = WeatherManager.getInstance(context).getForecast();
            // Needs at least two entries, because entry 1 supplies the min and max.
            if(forecast != null && forecast.getForecast().size() > 1) {
                DayForecast day1 = forecast.getForecast(1);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp04_font_size));

                // Reads min | max with the same unit rules, for example 60°F | 75°F when
                // formatTemp returns 60 and 75.
                String dayTemp = WeatherSettings.formatTemp((int) day1.forecastTemp.min, tempUnit.equals(celsiusSign)) + "" + "\u00b0" + tempUnit
                        + " | " + WeatherSettings.formatTemp((int) day1.forecastTemp.max, tempUnit.equals(celsiusSign)) + "" + "\u00b0" + tempUnit;
                paint.getTextBounds(dayTemp, 0, dayTemp.length(), rect);
                int y1 = (int) (40 * bmpHeight / 100.0f) + y + rect.height();
                int x2 = (int) (65 * bmpWidth / 100.0f) + x;
                canvas.drawText(dayTemp, x2, y1, paint);
            }

        }
        else {
            String loadingMsg = "";
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size));
            // SUCESSED without current weather matches no branch and leaves the message empty, so
            // nothing visible is drawn.
            if(WidgetState.FAILED == ws || WidgetState.UNKOWN == ws) {
                loadingMsg = context.getResources().getString(R.string.weather_no_data_1);
            } else if(WidgetState.LOADDING == ws) {
                loadingMsg = context.getResources().getString(R.string.text_loading);
            } else if(WidgetState.NOPROVIDER == ws) {
                loadingMsg = context.getResources().getString(R.string.weather_no_location);
            }

            paint.getTextBounds(loadingMsg, 0, loadingMsg.length(), rect);
            int x2 = (bmpWidth - loadingMsg.length()) / 2 + x;
            int y1 = (int) (40 * bmpHeight / 100.0f) + y + rect.height();
            canvas.drawText(loadingMsg, x2, y1, paint);


        }
    }

    public static void loadWeather(Context context) {
        // The guard makes loadWeather do nothing while ws is LOADDING. ws is set before
        // buildViews, so the nested refreshState call inside it returns here instead of recursing.
        // The shared bitmap is then redrawn with the loading text.
        if(WidgetState.LOADDING != ws) {
            ws = WidgetState.LOADDING;
            buildViews(context);
            PreferenceManager.getDefaultSharedPreferences(context);
            String location = WeatherLocationPreference.parseLocation(WeatherSettings.getLocation(context.getContentResolver()));
            if(TextUtils.isEmpty(location)) {
                // No saved location: look the city up by the device location
                String providerName = WeatherSettings.getProvider(context);
                // No provider name: mark NOPROVIDER, then updateWidget rebuilds and pushes, so the
                // no-location message appears.
                if(providerName == null) {
                    ws = WidgetState.NOPROVIDER;
                    buildViews(context);
                    updateWidget(context);
                } else {
                    WeatherClient client = WeatherManager.getInstance(context).getClient();
                    if(client != null) {
                        try {
                            // Lookup with default criteria. Its result goes to CityLookupCallback,
                            // and this method does not change ws when the call succeeds.
                            client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CityLookupCallback(context));
                        } catch (LocationProviderNotFoundException e) {
                            ws = WidgetState.FAILED;
                            pushViews(context, buildViews(context));
                        } catch (SecurityException e) {
                            ws = WidgetState.FAILED;
                            pushViews(context, buildViews(context));
                        }
                    } else {
                        // Without a weather client the lookup cannot start, so the widget shows no
                        // data.
                        ws = WidgetState.FAILED;
                        pushViews(context, buildViews(context));
                    }
                }
            } else {
                // A saved location skips the city lookup and requests weather for that location.
                requestWeather(context, location);
            }

        }
    }

    private static void requestWeather(Context context, String location) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient client = WeatherManager.getInstance(context).getClient();
        // Same failure handling as loadWeather: mark FAILED and push the no-data frame.
        if(client == null) {
            ws = WidgetState.FAILED;
            pushViews(context, buildViews(context));
            return;
        }
        WeatherConfig config = WeatherManager.getInstance(context).getConfig();
        config.ApiKey = "YOUR_API_KEY";
        setting.getString(context.getString(R.string.pref_key_temp_unit), "F");
        // Six entries are enough for the size > 5 check and the indices 1 to 5 that drawWidget
        // reads.
        config.maxResult = 6;
        config.numDays = 6;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;

        // The config is applied before both requests so they use it.
        client.updateWeatherConfig(config);
        WeatherRequest request = new WeatherRequest(location);
        // Current conditions and the forecast go out as two separate requests, each with its own
        // callback.
        client.getCurrentCondition(request, new CurrentWeatherCallback(context));
        client.getForecastWeather(request, new ForecastCallback(context));
    }

    private static void pushViews(Context context, RemoteViews remoteViews) {
        // Targets the provider component, so every placed instance of this widget gets the same
        // views.
        ComponentName thisWidget = new ComponentName(context, WeatherWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, remoteViews);
    }

    private static PendingIntent createClickIntent(Context context) {
        Intent intent = new Intent(context, WeatherActivity.class);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * UNKOWN is the starting value, and only LOADDING blocks a new loadWeather.
     */
    public static enum WidgetState {
        UNKOWN,
        LOADDING,
        SUCESSED,
        FAILED,
        NOPROVIDER
    }
}
