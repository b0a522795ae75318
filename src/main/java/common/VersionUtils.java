/*
 * Returns a package's versionCode, or 0 when the package manager cannot find the package.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

	public static int getVersionCode(Context ctx, String pkg) {
		try {
			return ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
