package app.theme.the.white.bird.saylove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.LauncherThemeService;
import util.WeatherManager;

// What the launcher and the device do around the app under Robolectric.
class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	// The Cobo launcher, installed, with its theme service.
	static LauncherThemeService launcherService() {
		install("app.cobo.launcher");
		LauncherThemeService service = new LauncherThemeService();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName("app.cobo.launcher", "app.cobo.launcher.RemoteService"), service);
		return service;
	}

	// Runs the main looper until the condition holds, for answers from the loopback server.
	static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return done.getAsBoolean();
	}

	static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Robolectric.buildService(WeatherWidgetService.class, intent).create().startCommand(0, 1);
		}
	}

	// Adds the widget as a launcher does: onEnabled, then onUpdate.
	static void addWidget() {
		shadowOf(AppWidgetManager.getInstance(app())).createWidget(WeatherWidgetProvider.class, R.layout.widget_main_2);
		runStartedServices();
	}

	// What the widget shows: the views that the provider pushes to the launcher.
	static Bitmap widgetBitmap() {
		View views = WeatherWidgetProvider.getViews(app()).apply(app(), new FrameLayout(app()));
		return ((BitmapDrawable) ((ImageView) views.findViewById(R.id.widget_2)).getDrawable()).getBitmap();
	}
	static ListFragment tab(MainActivity activity, int position) {
		return (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
	}

	static String row(ListFragment list, int position, int textId) {
		View row = list.getListAdapter().getView(position, null, list.getListView());
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	// The device's location: a place, or no provider at all.
	static void locate(Double lat, Double lon) {
		ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
			locations.setProviderEnabled(provider, false);
		}
		if (lat != null) {
			Location here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLatitude(lat);
			here.setLongitude(lon);
			here.setTime(System.currentTimeMillis());
			locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
			locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		}
	}

	// The widget's state lives in static fields, as it does in the app's process; each test starts anew.
	static void resetWidget() throws Exception {
		WeatherWidgetProvider.setState(WeatherWidgetProvider.WidgetState.UNKOWN);
		for (Field field : new Field[] {WeatherWidgetProvider.class.getDeclaredField("prefLocation"),
				WeatherManager.class.getDeclaredField("instance")}) {
			field.setAccessible(true);
			field.set(null, field.getType() == String.class ? "" : null);
		}
	}

	// The width of the light text drawn between two rows of the widget.
	static int textWidth(Bitmap bitmap, int top, int bottom) {
		int left = bitmap.getWidth();
		int right = -1;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (Color.red(bitmap.getPixel(x, y)) > 0xC0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		return right - left + 1;
	}

	static int measure(String text, int dimen) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		paint.setTextSize(app().getResources().getDimension(dimen));
		return (int) paint.measureText(text);
	}
}
