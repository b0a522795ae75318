/*
 * Adds the weather widget under Robolectric for several locations, server states and settings,
 * then checks the bitmap the widget shows by measuring how far light pixels spread in fixed pixel
 * bands and comparing that with Paint's width for the expected text. setUp starts the loopback
 * server and clears the widget's static state so each test starts anew. With no unit set the
 * widget shows Fahrenheit; setting the unit preference to "C" switches it to Celsius.
 */
package app.theme.the.white.bird.saylove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.net.ServerSocket;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

	/**
	 * Row bands of the widget bitmap, top inclusive and bottom exclusive: the temperature row and
	 * the middle row.
	 */
	private static final int TEMP_TOP = 40, TEMP_BOTTOM = 72, MIDDLE_TOP = 76, MIDDLE_BOTTOM = 96;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Host.resetWidget();
	}

	private static String location() {
		return PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("pref_key_location", "");
	}

	// The middle row holds the message, or the next day's "min | max" under the weather. Drawn text is a
	// pixel or two narrower on each side than the width Paint measures.
	private static void assertShows(String temp, String middle, int middleSize) {
		Bitmap widget = Host.widgetBitmap();
		if (temp == null) {
			// With no light pixel, textWidth keeps left at the bitmap width and right at -1, so a
			// 300 px wide bitmap gives -1 - 300 + 1 = -300; any negative result means no
			// temperature is drawn.
			assertTrue(Host.textWidth(widget, TEMP_TOP, TEMP_BOTTOM) < 0);
		} else {
			// Expects the measured width less 2, within 2 pixels either way: a Paint width of 60
			// accepts 56 to 60.
			assertEquals(Host.measure(temp, R.dimen.temp02_font_size) - 2, Host.textWidth(widget, TEMP_TOP, TEMP_BOTTOM), 2);
			// These two pixels take this colour only when weather is drawn; the no-location test
			// checks the opposite.
			assertEquals(0xFFB0BEC5, widget.getPixel(60, 60));
			assertEquals(0xFFB0BEC5, widget.getPixel(36, 133));
		}
		assertEquals(Host.measure(middle, middleSize) - 2, Host.textWidth(widget, MIDDLE_TOP, MIDDLE_BOTTOM), 2);
		// Some light row wider than 150 px is drawn in this band whatever else the widget shows.
		assertTrue(Host.textWidth(widget, 108, 124) > 150);
	}

	@Test
	public void addedWithoutLocationProviderShowsDatesAndNoLocation() throws Exception {
		// Turns off every location provider and sets no location.
		Host.locate(null, null);
		Host.addWidget();
		assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(log -> log.msg.endsWith("widget_enabled")));
		assertShows(null, "No location", R.dimen.loading_font_size);
		assertFalse(Host.widgetBitmap().getPixel(60, 60) == 0xFFB0BEC5);
	}

	@Test
	public void savedLocationShowsItsWeatherInFahrenheit() throws Exception {
		// The location preference holds "id|name", the same form the lookup saves.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("pref_key_location", "2988507|Paris").commit();
		Host.addWidget();
		assertShows("50°F", "46°F | 54°F", R.dimen.temp04_font_size);
	}

	@Test
	public void withoutSavedLocationTheNearestCityIsSaved() throws Exception {
		// Coordinates near Paris; the stub sorts cities by distance, so the nearest one is found
		// and saved.
		Host.locate(48.9, 2.3);
		Host.addWidget();
		assertEquals("2988507|Paris", location());
		assertShows("50°F", "46°F | 54°F", R.dimen.temp04_font_size);
	}

	@Test
	public void unreachableServerShowsNoData() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// The socket is closed as soon as its port is read, so no one listens there and every
		// request sent through the proxy fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			Host.locate(48.9, 2.3);
			Host.addWidget();
		} finally {
			// The old port is non-null because StubServer.start set it; setProperty would throw on
			// a null value.
			System.setProperty("http.proxyPort", port);
		}
		// Nothing is saved when the city lookup fails.
		assertEquals("", location());
		assertShows(null, "No weather data", R.dimen.loading_font_size);
	}

	@Test
	public void tapOpensSettingsWhereLocationAndUnitChangeTheWidget() throws Exception {
		Host.locate(null, null);
		Host.addWidget();
		// Applying the provider's views and clicking the weather area fires the click intent,
		// which starts WeatherActivity.
		WeatherWidgetProvider.getViews(Host.app()).apply(Host.app(), new FrameLayout(Host.app()))
				.findViewById(R.id.widget_weather_2).performClick();
		assertEquals(WeatherActivity.class.getName(),
				shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

		WeatherActivity settings = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		EditTextPreference city = (EditTextPreference) settings.findPreference("pref_key_location");
		// onDialogClosed is protected, so it is called by reflection; passing true acts as
		// pressing OK on the dialog.
		Method close = DialogPreference.class.getDeclaredMethod("onDialogClosed", boolean.class);
		close.setAccessible(true);
		// A name that matches no city leaves the widget without weather data.
		city.getEditText().setText("atlantis");
		close.invoke(city, true);
		assertShows(null, "No weather data", R.dimen.loading_font_size);
		// The text "par" leads to the Paris entry being saved and its weather shown.
		city.getEditText().setText("par");
		close.invoke(city, true);
		assertEquals("2988507|Paris", location());
		assertShows("50°F", "46°F | 54°F", R.dimen.temp04_font_size);

		((ListPreference) settings.findPreference("pref_key_temp_unit")).setValue("C");
		assertShows("10°C", "8°C | 12°C", R.dimen.temp04_font_size);
	}

	@Test
	public void disabledReleasesTheBitmap() throws Exception {
		Host.locate(null, null);
		Host.addWidget();
		// The bitmap is taken before onDisabled so the test can check that this very bitmap is
		// recycled.
		Bitmap widget = Host.widgetBitmap();
		new WeatherWidgetProvider().onDisabled(Host.app());
		assertTrue(widget.isRecycled());
	}
}
