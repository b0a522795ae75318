/*
 * Helpers around the home launcher. They check whether a package is installed and open the home
 * screen, either through the system's choice or a given launcher package. When that launcher is
 * missing they open its store page instead. They also clear this app's default-home choice and
 * look up which home activity is the default.
 */
package common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

public class AppSetup {

	private static Intent homeIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	}

	public static boolean isInstalled(Context ctx, String pkg) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void openHome(Activity activity, String homePkg) {
		Intent intent = homeIntent();
		// With no package given, the plain home intent leaves the choice to the system.
		if (!TextUtils.isEmpty(homePkg)) {
			intent.setPackage(homePkg);
		}
		activity.startActivity(intent);
	}

	public static void clearDefault(Activity activity) {
		activity.getPackageManager().clearPackagePreferredActivities(activity.getPackageName());
	}

	// Opens the launcher, or its store page when it isn't installed.
	public static void setHomeApp(Activity activity, String appName, String homePkg) {
		Logger.d("AppSetup", appName + " applies on " + homePkg);
		// An empty package skips the install check and opens the home screen directly.
		if (TextUtils.isEmpty(homePkg) || isInstalled(activity, homePkg)) {
			openHome(activity, homePkg);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + homePkg)));
		}
	}

	// The default home activity; null when none is set and the system would ask.
	public static ComponentName getActiveComponent(Context ctx) {
		ResolveInfo info = ctx.getPackageManager().resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
		// A result in the android package is the system's chooser, meaning no default is set.
		if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
			return null;
		}
		return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
	}
}
