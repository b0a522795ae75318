/*
 * Drives MainActivity under Robolectric against the loopback server and a recording launcher theme
 * service, checking the tabs, the launcher lookup, service binding, the apply button's paths and
 * the events logged at startup. setUp starts the server and installs the launcher package with its
 * service registered for binding, so tests that want no launcher or no service undo that first.
 * start() waits for the service connection before returning, so later checks on themeService or on
 * apply see a bound service whenever one is offered. ApiConfig fields and WallpaperShadow.live are
 * static and outlive a test, so each test that changes them restores them in a finally block.
 */
package app.theme.the.white.bird.saylove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import common.ApiConfig;
import common.PkgResponseListener;
import common.PrefsUtils;
import server.LauncherThemeService;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The launcher's remote service component, the same one Host.launcherService registers; tests
	 * use it to drop the connection or to offer a different service.
	 */
	private static final ComponentName LAUNCHER = new ComponentName("app.cobo.launcher", "app.cobo.launcher.RemoteService");

	/**
	 * The recording service from setUp: tests set its theme beforehand and read theme and restores
	 * afterwards.
	 */
	private LauncherThemeService launcher;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		launcher = Host.launcherService();
	}

	private static ActivityController<MainActivity> start(Intent intent) throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				intent.setClass(Host.app(), MainActivity.class)).setup();
		// await does not fail on timeout, so when no service is offered this returns after about
		// 2.5 s with themeService still null.
		Host.await(() -> controller.get().themeService != null);
		return controller;
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int page(MainActivity activity) {
		return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
	}

	@Test
	public void tabsShowTheirPages() throws Exception {
		// The "currenttab" extra of 1 opens the pager on its second page.
		ActivityController<MainActivity> controller = start(new Intent().putExtra("currenttab", 1));
		MainActivity activity = controller.get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("Beautify Themes Icons", ((TextView) tabs.getChildAt(0)).getText() + " "
				+ ((TextView) tabs.getChildAt(1)).getText() + " " + ((TextView) tabs.getChildAt(2)).getText());
		assertEquals(1, page(activity));
		tabs.getChildAt(2).performClick();
		assertEquals(2, page(activity));
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
		// Resuming returns the pager to the page the intent asked for, not the one last clicked.
		controller.pause().resume();
		assertEquals(1, page(activity));
	}

	@Test
	public void lookupNamesTheLauncherAndItsTexts() throws Exception {
		MainActivity activity = start(new Intent()).get();
		assertTrue(Host.await(() -> text(activity, R.id.pkg_info).length() > 0));
		assertEquals("A theme for Cobo Launcher", text(activity, R.id.pkg_info));
		assertEquals("Apply it to dress your home screen in white birds.", text(activity, R.id.pkg_detail));
		assertEquals("app.cobo.launcher", activity.getHomePkg());
		// The launcher package found by the lookup is kept under "home_pkg" in the "theme_prefs"
		// preferences.
		assertEquals("app.cobo.launcher", Host.app().getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
				.getString("home_pkg", null));
		// An answer that comes after the home tab is shown updates it.
		new PkgResponseListener(activity).onResponse(new JSONObject("{pkg: 'app.cobo.launcher', info: 'Later'}"));
		assertTrue(Host.await(() -> text(activity, R.id.pkg_info).equals("Later")));
	}

	@Test
	public void homeExtraIsStoredAndLookupErrorsLeaveTheAppUsable() throws Exception {
		String url = ApiConfig.PKG_URL;
		// A path the stub server does not know, so the lookup gets a 404.
		ApiConfig.PKG_URL = ApiConfig.SERVER + "/missing?";
		try {
			MainActivity activity = start(new Intent()).get();
			// A condition that never holds just idles the looper for the full wait, letting any
			// reply arrive.
			Host.await(() -> false);
			assertEquals("", text(activity, R.id.pkg_info));
			// Apply still finishes the activity when the lookup has failed.
			activity.findViewById(R.id.apply).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			ApiConfig.PKG_URL = url;
		}
		// The "home" extra takes the place of the installed launcher and is stored, although no
		// lookup text is shown for it.
		MainActivity activity = start(new Intent().putExtra("home", "app.cobo.launcher.pro")).get();
		Host.await(() -> false);
		assertEquals("", text(activity, R.id.pkg_info));
		assertEquals("app.cobo.launcher.pro", activity.getHomePkg());
		assertEquals("app.cobo.launcher.pro", Host.app().getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
				.getString("home_pkg", null));
	}

	@Test
	public void startsWithoutTheLauncherInstalled() throws Exception {
		// Removes the package that setUp installed.
		shadowOf(Host.app().getPackageManager()).deletePackage("app.cobo.launcher");
		// Built without start(), since no service connection will come.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Beautify", ((TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0)).getText());
	}

	@Test
	public void launcherServiceIsBoundAgainOnResume() throws Exception {
		ActivityController<MainActivity> controller = start(new Intent());
		MainActivity activity = controller.get();
		// Drops the connection the activity made, as if the launcher process had gone away.
		shadowOf(Host.app()).getBoundServiceConnections().get(0).onServiceDisconnected(LAUNCHER);
		assertNull(activity.themeService);
		controller.pause().resume();
		assertTrue(Host.await(() -> activity.themeService != null));
	}

	@Test
	public void applySetsThisThemeOnTheLauncher() throws Exception {
		// The launcher reports some other theme in use, so apply must set this package's theme.
		launcher.theme = "app.theme.other";
		MainActivity activity = start(new Intent()).get();
		activity.findViewById(R.id.apply).performClick();
		assertEquals(activity.getPackageName(), launcher.theme);
		assertEquals(5, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void applyingTheThemeInUseRestoresOnlyWithoutDefaultHome() throws Exception {
		// The launcher already uses this theme, so apply asks it to restore and shows a toast
		// instead.
		launcher.theme = Host.app().getPackageName();
		MainActivity activity = start(new Intent()).get();
		activity.findViewById(R.id.apply).performClick();
		assertEquals(1, launcher.restores);
		assertEquals(activity.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new android.content.pm.ActivityInfo();
		home.activityInfo.packageName = "app.cobo.launcher";
		home.activityInfo.name = "app.cobo.launcher.Launcher";
		// Once an activity answers the HOME intent, another apply leaves the restore count at 1.
		shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		start(new Intent()).get().findViewById(R.id.apply).performClick();
		assertEquals(1, launcher.restores);
	}

	@Test
	public void applyWithoutServiceOpensTheLauncherAndWaitsForIt() throws Exception {
		// Binding now yields no service, so themeService stays null after start.
		shadowOf(Host.app()).setComponentNameAndServiceForBindService(LAUNCHER, null);
		ActivityController<MainActivity> controller = start(new Intent());
		MainActivity activity = controller.get();
		activity.findViewById(R.id.apply).performClick();
		// Without a service, apply opens the launcher's home activity and keeps this activity
		// open.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals("app.cobo.launcher", home.getPackage());
		assertFalse(activity.isFinishing());

		shadowOf(Host.app()).setComponentNameAndServiceForBindService(LAUNCHER, launcher);
		// The resumed activity binds the now-offered service and sets the theme on its own, with
		// no second click.
		controller.pause().resume();
		assertTrue(Host.await(() -> activity.getPackageName().equals(launcher.theme)));
	}

	@Test
	public void aLiveWallpaperChosenWithoutServiceLeavesTheThemePending() throws Exception {
		shadowOf(Host.app()).setComponentNameAndServiceForBindService(LAUNCHER, null);
		MainActivity activity = start(new Intent()).get();
		ResolveInfo wallpaper = new ResolveInfo();
		wallpaper.serviceInfo = new ServiceInfo();
		wallpaper.serviceInfo.packageName = "app.cobo.launcher";
		wallpaper.serviceInfo.name = "app.cobo.launcher.Wallpaper";
		// A live wallpaper's info is built from its service's XML, which no package here has.
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance builds a WallpaperInfo without running its constructor, and mService is
		// then set so the info names the launcher's package.
		WallpaperShadow.live = (WallpaperInfo) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(WallpaperInfo.class);
		ReflectionHelpers.setField(WallpaperShadow.live, "mService", wallpaper);
		try {
			// Delivers RESULT_OK for request code 111 straight to the activity.
			activity.onActivityResult(111, Activity.RESULT_OK, null);
		} finally {
			WallpaperShadow.live = null;
		}
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
		// With no service to take it, the theme is kept as pending in the preferences.
		assertEquals(activity.getPackageName(), PrefsUtils.getPending(activity));
	}

	@Test
	public void pauseAnnouncesTheThemeAndVersionsAreLogged() throws Exception {
		ActivityController<MainActivity> controller = start(new Intent());
		// The first start is logged as "new_user" under the EventLogger tag.
		assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(log -> log.msg.endsWith("new_user")));
		controller.pause();
		// Assumes the OPENED broadcast is the first one sent since the test began.
		Intent opened = shadowOf(Host.app()).getBroadcastIntents().get(0);
		assertEquals("app.cobo.launcher.theme.apk_action.OPENED", opened.getAction());
		assertEquals(Host.app().getPackageName(), opened.getStringExtra("pkg"));

		// Raising the installed versionCode to 2 makes the next start count as an upgrade, logged
		// as "up_user".
		shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).versionCode = 2;
		start(new Intent());
		assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(log -> log.msg.endsWith("up_user")));
	}
}
