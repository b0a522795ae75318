/*
 * Converts dp and sp to pixels and gives the screen width from the system display metrics, needing
 * no Context. The int cast truncates, e.g. 1.5 dp at density 1.5 gives 2.
 */
package common;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayMetricsHelper {

	public static int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}

	public static int sp(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
