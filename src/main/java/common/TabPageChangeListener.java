/*
 * Page-change listener that logs each selected tab as tab_ followed by its index, e.g. tab_2, and
 * ignores scrolling.
 */
package common;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private final Context context;

	public TabPageChangeListener(Context context) {
		this.context = context;
	}

	@Override
	public void onPageSelected(int position) {
		EventLogger.log(context, "tab_" + position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
