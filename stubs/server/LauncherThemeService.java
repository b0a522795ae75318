// Stand-in for the Cobo launcher's theme service (app.cobo.launcher.remote_service), which lives in the
// launcher and is not part of this project: it keeps the theme it is given and counts restores.
package server;

import common.IThemeService;

public class LauncherThemeService extends IThemeService.Stub {

	public String theme = "";
	public int restores;

	@Override
	public String getTheme() {
		return theme;
	}

	@Override
	public void setTheme(String pkg) {
		theme = pkg;
	}

	@Override
	public void restore() {
		restores++;
	}
}
