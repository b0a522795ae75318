package app.theme.the.white.bird.saylove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.LauncherThemeService;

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
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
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
}
