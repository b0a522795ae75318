/*
 * Main theme screen: onCreate reads the launch extras, fetches the home package over the network
 * when none was passed, builds the tab pager, binds to a remote service in the home package and
 * records the app version for first-run and upgrade events. Applying a theme goes through the
 * bound IThemeService when one is set, or falls back to making the home app the default and
 * applying ThemeManager's default. Helper classes built with this activity reach its private state
 * through the static accessors, and ThemeManager registration is paired between onResume and
 * onPause.
 */
package app.theme.the.white.bird.saylove;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.theme.R;
import app.theme.view.PagerSlidingTabStrip;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import common.IThemeService;
import common.AppInit;
import common.VersionUtils;
import common.EventLogger;
import common.ThemeManager;
import common.DisplayMetricsHelper;
import common.Logger;
import common.UrlBuilder;
import common.ApiConfig;
import common.AppSetup;
import common.ThemeListFragment;
import common.FragmentFactory;
import common.PkgResponseListener;
import common.PkgErrorListener;
import common.TabPageChangeListener;
import common.MessageHandler;
import common.HomeServiceConnection;
import common.PrefsUtils;
import common.BaseActivity;
import common.AppVerifier;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainActivity extends BaseActivity {

	/**
	 * Value of the "from" extra that sets fromLauncher.
	 */
	private static final String FROM_LAUNCHER = "launcher";

	/**
	 * Advanced only through nextCounter, which returns the value before incrementing: the first
	 * call yields 0 and leaves 1.
	 */
	private int counter = 0;

	private static boolean debugEnabled = false;

	private ViewPager viewPager;

	/**
	 * Null until assigned from outside this class; while null, applyTheme and onActivityResult
	 * fall back to ThemeManager, and every resume after the first posts message 2.
	 */
	public IThemeService themeService = null;

	private String currentPkg;//isUsing

	/**
	 * Snapshot from onCreate, never refreshed, so onActivityResult compares against the wallpaper
	 * set at startup.
	 */
	private WallpaperInfo wallpaperInfo;

	private boolean fromLauncher = false;

	/**
	 * When true, applyTheme does not open the home app itself and reports result code 5 instead.
	 */
	private boolean onLauncher = false;

	private String homePkg;

	private String appName;

	private String pkgInfo;

	private String pkgDetail;

	private PagerSlidingTabStrip tabStrip;
	private int pendingTab;
	private String[] tabTitles;
	private String[] appTitles;
	private ThemeListFragment homeFragment;

	private ServiceConnection serviceConnection = new HomeServiceConnection(this);

	/**
	 * These static accessors expose private fields; each setter returns the value it stored, like
	 * an assignment expression.
	 */
	public static String readHomePkg(MainActivity activity) {
		return activity.homePkg;
	}

	public static String writeHomePkg(MainActivity activity, String pkg) {
		activity.homePkg = pkg;
		return pkg;
	}

	public static Handler getHandler(MainActivity activity) {
		return activity.handler;
	}

	public static String setPkgInfo(MainActivity activity, String info) {
		activity.pkgInfo = info;
		return info;
	}

	public static String getPkgInfo(MainActivity activity) {
		return activity.pkgInfo;
	}

	public static String setPkgDetail(MainActivity activity, String detail) {
		activity.pkgDetail = detail;
		return detail;
	}

	public static String getPkgDetail(MainActivity activity) {
		return activity.pkgDetail;
	}

	public static ThemeListFragment getHomeFragment(MainActivity activity) {
		return activity.homeFragment;
	}

	public static int nextCounter(MainActivity activity) {
		return activity.counter++;
	}

	public static int getCounter(MainActivity activity) {
		return activity.counter;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppVerifier.init("YOUR_APP_KEY");

		AppVerifier.verify(getPackageName());

		AppInit.init(this);

		// Set here so the first onResume skips the reconnect message however the service binding
		// turns out.
		firstResume = true;
		setContentView(R.layout.main_activity);

		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		if (FROM_LAUNCHER.equals(from)) {
			fromLauncher = true;
		}

		onLauncher = intent.getBooleanExtra("onlauncher", false);

		homePkg = intent.getStringExtra("home");

		appName = getString(R.string.app_name);

		int currentTab = intent.getIntExtra("currenttab", 0);

		// Must be set before setupTabs and onResume, which both read it; a missing extra gives tab
		// 0.
		initialTab = currentTab;

		// Empty covers both null and ""; only then is the home package looked up remotely,
		// otherwise the passed value is persisted.
		if (TextUtils.isEmpty(homePkg)) {
			String pkgUrl = ApiConfig.PKG_URL + UrlBuilder.buildQuery(this);
			requestHomePkgInfo(pkgUrl);
		} else {
			PrefsUtils.saveHomePkg(getApplicationContext(), homePkg);
		}

		tabTitles = new String[] {
				getString(R.string.beautify),
				getString(R.string.themes),
				getString(R.string.icons)
		};

		appTitles = new String[] {
				getString(R.string.app_name)
		};

		// Runs after setContentView because it looks up the pager and tab views.
		setupTabs();

		bindHomeService();

		// The handler exists here because field initializers run during construction, before
		// onCreate.
		handler.sendEmptyMessage(3);

		loadWallpaperInfo();
		// The new-user result is not used here; the call only updates the stored version and logs
		// the event.
		checkVersion(getApplicationContext());

	}

	/**
	 * Queues a JSON request with a 3500 ms initial timeout, 3 retries and the default backoff
	 * multiplier; results go to the listeners built with this activity, and the "obj" tag lets the
	 * queue cancel it by tag.
	 */
	private void requestHomePkgInfo(String pkgUrl) {
		Logger.d("MainActivity", "request pkg url:" + pkgUrl);
		JsonObjectRequest req = new JsonObjectRequest(pkgUrl, null,
				new PkgResponseListener(this), new PkgErrorListener(this));

		req.setTag("obj");
		req.setRetryPolicy(new DefaultRetryPolicy(
				3500,
				3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		PrefsUtils.clearPending();

		ThemeApplication.getRequestQueue().add(req);
	}

	public String getHomePkg() {
		return homePkg;
	}

	/**
	 * With no home package, falls back to a fixed launcher package if it is installed and persists
	 * it; a known package gets an explicit intent, otherwise an implicit one is tried.
	 */
	public void bindHomeService() {
		Logger.d("MainActivity", "bindHomeService pkg:" + homePkg);
		if (TextUtils.isEmpty(homePkg)) {
			if (AppSetup.isInstalled(this, "app.cobo.launcher")) {
				homePkg = "app.cobo.launcher";
				PrefsUtils.saveHomePkg(getApplicationContext(), homePkg);
			}
		}

		if (!TextUtils.isEmpty(homePkg)) {
			Intent intent = new Intent("app.cobo.launcher.remote_service");
			intent.setPackage(homePkg);
			// BIND_AUTO_CREATE starts the service if it is not already running.
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			Intent intent = new Intent("app.cobo.launcher.remote_service");
			try {
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} catch (IllegalArgumentException e) {
				// Newer platforms refuse an implicit service intent; with no launcher there is no service.
				Logger.d("MainActivity", "bindHomeService: " + e);
			}
		}
	}

	private void loadWallpaperInfo() {
		wallpaperInfo = WallpaperManager.getInstance(
				this).getWallpaperInfo();
	}

	private void setupTabs() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setTabPadding(
				DisplayMetricsHelper.dp(20f),
				DisplayMetricsHelper.dp(20f),
				DisplayMetricsHelper.dp(3f)
		);
		tabStrip.setTextSize(DisplayMetricsHelper.sp(14f));
		tabStrip.setTextColorStateList(R.color.theme_tab_title_text_selector);
		String internal = getResources().getString(R.string.internal);
		// "true" gives a single-title pager with larger text, a transparent indicator and
		// unexpanded tabs; "false" gives the three tabs with a white indicator spread across the
		// strip.
		if (internal != null && internal.equals("true")) {
			viewPager.setAdapter(new ThemePagerAdapter(getSupportFragmentManager(), appTitles));
			tabStrip.setTextSize(DisplayMetricsHelper.sp(16f));
			tabStrip.setIndicatorColor(getResources().getColor(R.color.transparent));
			tabStrip.setShouldExpand(false);
		} else if (internal.equals("false")) {
			viewPager.setAdapter(new ThemePagerAdapter(getSupportFragmentManager(), tabTitles));
			tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
			tabStrip.setShouldExpand(true);
		}

		// A limit of 3 keeps up to three pages on each side alive, so all three tab fragments stay
		// attached while switching.
		viewPager.setOffscreenPageLimit(3);

		pendingTab = initialTab;
		if (viewPager.getAdapter().getCount() <= 1
				&& internal.equals("false")) {
			tabStrip.setVisibility(View.GONE);
		} else {
			tabStrip.setViewPager(viewPager);

			// Clamps the requested tab into the adapter's range: currenttab 5 with three pages
			// gives 2, -1 gives 0, and the single-title adapter always gives 0.
			int current = Math.min(viewPager.getAdapter().getCount() - 1,
					Math.max(0, pendingTab));
			Logger.d("MainActivity", "current:" + current);
			viewPager.setCurrentItem(current);
		}

		tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService throws IllegalArgumentException when the connection is not bound, such as
		// after a failed bind, so failures are swallowed.
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	private boolean firstResume = true;
	private int initialTab;

	@Override
	protected void onResume() {
		super.onResume();
		if (debugEnabled) {
			Log.d("MainActivity", "onResume");
		}

		// Skipped on the first resume; later resumes with no service post message 2.
		if (!firstResume && themeService == null) {
			handler.sendEmptyMessage(2);
		}

		firstResume = false;

		// Registered on every resume and unregistered in onPause, so updates reach this activity
		// only while it is in the foreground.
		ThemeManager.getInstance(getApplicationContext()).register(this);
		ThemeManager.getInstance(getApplicationContext()).refresh();

		sendTabNotification();
	}

	/**
	 * Uses the starting tab, not the page now shown: 1 calls showThemes, 2 calls showIcons, and 0
	 * or any other value does nothing; it repeats on every resume.
	 */
	private void sendTabNotification() {
		if(initialTab != 0){
			if(initialTab == 1){
				ThemeManager.getInstance(getApplicationContext()).showThemes();
				Logger.i("MainActivity","--------------sendTabNotificationToThemes");
			} else if(initialTab == 2){
				ThemeManager.getInstance(getApplicationContext()).showIcons();
				Logger.i("MainActivity","--------------sendTabNotificationToIcons");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only for request 111 when a live wallpaper is now set and either none was set at
		// startup or its component differs; otherwise the activity stays open.
		if (requestCode == 111) {
			WallpaperInfo newInfo = WallpaperManager.getInstance(
					this).getWallpaperInfo();
			if (newInfo != null) {// selected
				if (wallpaperInfo == null
						|| !wallpaperInfo.getComponent().equals(
								newInfo.getComponent())) {
					// apply
					AppSetup.openHome(this, homePkg);
					try {
						if (themeService != null) {
							themeService.setTheme(currentPkg);
						} else {
							ThemeManager.getInstance(getApplicationContext()).applyDefault();
							ThemeManager.getInstance(getApplicationContext()).flush();
						}
					} catch (RemoteException e) {
						if (debugEnabled) {
							e.printStackTrace();
						}
					}
					finish();
				}
			}
		}
	}

	/**
	 * Each pause broadcasts this package name with the OPENED action before dropping the
	 * ThemeManager registration.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Intent openedIntent = new Intent(
				"app.cobo.launcher.theme.apk_action.OPENED");
		openedIntent.putExtra("pkg", getPackageName());
		sendBroadcast(openedIntent);

		ThemeManager.getInstance(getApplicationContext()).unregister(this);
	}

	public void applyHomePkg() {
		Logger.d("MainActivity", "homePkg:" + homePkg);
		AppSetup.clearDefault(this);
		AppSetup.setHomeApp(this, appName, homePkg);
	}

	/**
	 * If the service already reports this package as the theme, restores it when no component is
	 * active, shows a toast and finishes; otherwise sets this package as theme with result 5.
	 * Without a service it sets the home app and applies the default. flush runs on every path
	 * unless a RemoteException is thrown.
	 */
	public void applyTheme() {
		try {
			currentPkg = getPackageName();

			ComponentName active = AppSetup.getActiveComponent(this);

			if (themeService != null) {
				if (themeService.getTheme().equals(currentPkg)) {
					if (active == null) {
						themeService.restore();
					}
					Toast.makeText(getApplicationContext(),
							R.string.theme_is_using, Toast.LENGTH_SHORT)
							.show();
					if (!onLauncher) {
						AppSetup.openHome(this, homePkg);
					} else {
						setResult(5);
					}
					finish();
				} else {
					if (!onLauncher) {
						AppSetup.openHome(this, homePkg);
					}
					themeService.setTheme(currentPkg);
					setResult(5);
					finish();
				}
			} else {
				applyHomePkg();
				ThemeManager.getInstance(getApplicationContext()).applyDefault();
			}
			ThemeManager.getInstance(getApplicationContext()).flush();
		} catch (RemoteException e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}

	}

	private static final String MAIN = "main_prefs";

	private static final String VERSIONCODE = "versioncode";

	/**
	 * Stored in private preferences; the default of 0 in getSavedVersionCode marks that nothing
	 * has been saved yet.
	 */
	public static synchronized void saveVersionCode(Context ctx, int versionCode) {
		SharedPreferences pref = ctx.getSharedPreferences(MAIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(VERSIONCODE, versionCode);
		edit.apply();
	}
	public static synchronized int getSavedVersionCode(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(MAIN, Context.MODE_PRIVATE);

		return pref.getInt(VERSIONCODE, 0);
	}
	private Handler handler = new MessageHandler(this);

	public Object lock = new Object();
	/**
	 * Returns true only on first run, saving the current version and logging new_user. Later runs
	 * return false and log up_user only on an increase: saved 3 and current 5 stores 5 and logs,
	 * while an equal or lower version changes nothing.
	 */
	public static boolean checkVersion(Context ctx) {
		int code = getSavedVersionCode(ctx);
		if (code == 0) {
			int curVersion = VersionUtils.getVersionCode(ctx, ctx.getPackageName());
			saveVersionCode(ctx, curVersion);

			EventLogger.log(ctx, "new_user");
			return true;
		} else {
			int curVersion = VersionUtils.getVersionCode(ctx, ctx.getPackageName());
			if (curVersion > code) {
				saveVersionCode(ctx, curVersion);
				EventLogger.log(ctx, "up_user");

			}

			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The page count comes from the titles array, so the same adapter serves the one-page and
	 * three-page layouts.
	 */
	class ThemePagerAdapter extends FragmentPagerAdapter {

		private final String[] titles;

		public ThemePagerAdapter(FragmentManager fm,
				String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		/**
		 * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
		 * that position, so homeFragment is replaced only then. Position 0 builds the list
		 * fragment, 1 and any position past 2 use factory code 101, and 2 uses 102.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment ret = null;
			if (position == 0) {
				homeFragment = new ThemeListFragment();
				ret = MainActivity.getHomeFragment(MainActivity.this);
			} else if (1 == position) {
				ret = FragmentFactory
						.newInstance(101);
			} else if (2 == position) {
				ret = FragmentFactory
						.newInstance(102);
			} else {
				ret = FragmentFactory
						.newInstance(101);
			}
			return ret;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}
}
