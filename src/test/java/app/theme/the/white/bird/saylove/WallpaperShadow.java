package app.theme.the.white.bird.saylove;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Robolectric 4.18.1's own WallpaperManager shadow needs a class that SDK 35 lacks; this one answers as a
// device with a still wallpaper, or the live one that a test sets, does.
@Implements(WallpaperManager.class)
public class WallpaperShadow {

	static WallpaperInfo live;

	@Implementation
	protected WallpaperInfo getWallpaperInfo() {
		return live;
	}
}
