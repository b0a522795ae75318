/*
 * Builds a pkg query parameter holding this app's package name, URI-encoded.
 */
package common;

import android.content.Context;
import android.net.Uri;

public class UrlBuilder {

	public static String buildQuery(Context ctx) {
		return "pkg=" + Uri.encode(ctx.getPackageName());
	}
}
