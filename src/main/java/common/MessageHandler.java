package common;

import android.os.Handler;
import android.os.Message;

import app.theme.the.white.bird.saylove.MainActivity;

public class MessageHandler extends Handler {

	private static final int MAX_TRIES = 10;

	private final MainActivity activity;

	public MessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			if (activity.themeService == null) {
				activity.bindHomeService();
			}
		} else if (msg.what == 3) {
			// The home tab shows the launcher texts once its view exists; until then this is tried again.
			ThemeListFragment home = MainActivity.getHomeFragment(activity);
			if (home != null && home.getView() != null) {
				home.showLauncher(activity);
			} else if (MainActivity.getCounter(activity) < MAX_TRIES) {
				MainActivity.nextCounter(activity);
				sendEmptyMessageDelayed(3, 200);
			}
		}
	}
}
