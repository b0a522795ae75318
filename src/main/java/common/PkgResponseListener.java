/*
 * Handles the theme server's launcher-package reply. It stores info and detail on MainActivity and
 * lets MainActivity process the pkg value. It saves the result as home_pkg and binds the launcher
 * service if none is connected. It then sends message 3, which shows the texts on the home tab.
 * optString gives an empty string for a missing key.
 */
package common;

import org.json.JSONObject;

import com.android.volley.Response;

import app.theme.the.white.bird.saylove.MainActivity;

public class PkgResponseListener implements Response.Listener<JSONObject> {

	private final MainActivity activity;

	public PkgResponseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		MainActivity.setPkgInfo(activity, response.optString("info"));
		MainActivity.setPkgDetail(activity, response.optString("detail"));
		String pkg = MainActivity.writeHomePkg(activity, response.optString("pkg"));
		PrefsUtils.saveHomePkg(activity.getApplicationContext(), pkg);
		if (activity.themeService == null) {
			activity.bindHomeService();
		}
		MainActivity.getHandler(activity).sendEmptyMessage(3);
	}
}
