/*
 * Process-wide holder shared by the theme tabs and MainActivity. It keeps the live list adapters
 * for refresh, the registered activity whose pager it switches, and a theme package waiting to be
 * saved. applyDefault only records the package; flush writes it to the pending_theme preference,
 * which HomeServiceConnection reads on connect.
 */
package common;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.theme.R;
import app.theme.the.white.bird.saylove.MainActivity;

public class ThemeManager {

	private static ThemeManager instance;

	private Context context;
	private MainActivity activity;
	private String pending;
	final List<FragmentFactory.ThemeAdapter> lists = new ArrayList<FragmentFactory.ThemeAdapter>();

	public static synchronized ThemeManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ThemeManager();
		}
		// Each call replaces the context with the caller's application context.
		instance.context = ctx.getApplicationContext();
		return instance;
	}

	public void register(MainActivity activity) {
		this.activity = activity;
	}

	public void unregister(MainActivity activity) {
		// Only the activity that registered can clear itself, so a newer activity's registration
		// survives an older one's unregister.
		if (this.activity == activity) {
			this.activity = null;
		}
	}

	public void refresh() {
		for (FragmentFactory.ThemeAdapter list : lists) {
			list.refresh(context);
		}
	}

	public void showThemes() {
		show(1);
	}

	public void showIcons() {
		show(2);
	}

	private void show(int tab) {
		if (activity != null) {
			((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(tab);
		}
	}

	// With no launcher service this theme waits; HomeServiceConnection applies it on connect.
	public void applyDefault() {
		pending = context.getPackageName();
	}

	public void flush() {
		if (pending != null) {
			// commit writes synchronously, so the pending value is on disk when flush returns.
			PrefsUtils.prefs(context).edit().putString(PrefsUtils.PENDING, pending).commit();
			pending = null;
		}
	}
}
