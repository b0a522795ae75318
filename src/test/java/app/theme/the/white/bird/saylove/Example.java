/*
 * Runs the app end to end under Robolectric and prints what a user would see: the tab titles, the
 * two launcher lookup texts, each row of the themes tab, and the path of a PNG of the rendered
 * weather widget. The loopback server is started and the launcher's theme service is registered
 * before the activity is built, so the activity can reach both during setup. Each printed part
 * waits on the main looper first, through Host.await.
 */
package app.theme.the.white.bird.saylove;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

// The app started as a person would start it: `mvn -q test -Dtest=Example` (see README).
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		StubServer.start();
		Host.launcherService();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(Host.app(), MainActivity.class);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		final TextView info = activity.findViewById(R.id.pkg_info);
		// Host.await idles the main looper up to 100 times with a 25 ms sleep, about 2.5 s in all;
		// its false result on timeout is ignored, so the prints show whatever text has arrived by
		// then.
		Host.await(() -> info != null && info.getText().length() > 0);

		// The tabs view's first child holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// A separator goes before every title but the first, giving "A | B | C".
			titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
		}
		System.out.println("Tabs: " + titles);
		System.out.println("Beautify: " + info.getText() + " / "
				+ ((TextView) activity.findViewById(R.id.pkg_detail)).getText());
		// Host.tab finds the page by the "android:switcher:<pager id>:<position>" tag; position 1
		// is the themes list.
		final ListFragment themes = Host.tab(activity, 1);
		Host.await(() -> themes.getListAdapter().getCount() > 0);
		for (int i = 0; i < themes.getListAdapter().getCount(); i++) {
			System.out.println("Themes: " + Host.row(themes, i, android.R.id.text1) + "  " + Host.row(themes, i, android.R.id.text2));
		}

		// The device stands in London; the widget finds its city and weather from there.
		Host.locate(51.5, -0.1);
		Host.addWidget();
		File png = new File("target/widget.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality argument has no effect for PNG, which is lossless.
			Host.widgetBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Widget: " + png.getAbsolutePath());
	}
}
