/*
 * Error handler for the launcher-package request. It only logs, so the stored package info and
 * detail stay as they were.
 */
package common;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.theme.the.white.bird.saylove.MainActivity;

public class PkgErrorListener implements Response.ErrorListener {

	private final MainActivity activity;

	public PkgErrorListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.d("PkgErrorListener", "no launcher for " + activity.getPackageName() + ": " + error);
	}
}
