/*
 * Binding callback for the launcher's theme service. On connect it stores the service on
 * MainActivity and sends any theme saved as pending in the preferences, clearing it only after the
 * call succeeds. On disconnect it drops the reference.
 */
package common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.theme.the.white.bird.saylove.MainActivity;

public class HomeServiceConnection implements ServiceConnection {

	private final MainActivity activity;

	public HomeServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.themeService = IThemeService.Stub.asInterface(service);
		// A theme applied while the launcher's service was away is applied now.
		String pending = PrefsUtils.getPending(activity);
		if (pending != null) {
			try {
				activity.themeService.setTheme(pending);
				// A failed call leaves the pending theme stored, so the next connect tries it
				// again.
				PrefsUtils.clearPending();
			} catch (RemoteException e) {
				Logger.d("HomeServiceConnection", "setTheme failed: " + e);
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.themeService = null;
	}
}
