/*
 * Checks the themes and icons list tabs of MainActivity as filled from the loopback server's /list
 * answers: row titles, the NEW and Installed marks, what a tap opens, and an empty tab when the
 * list request fails. setUp starts the server, installs the launcher and builds one activity per
 * test. loaded() waits until a tab's adapter holds exactly the expected row count and fails the
 * test otherwise.
 */
package app.theme.the.white.bird.saylove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import common.ApiConfig;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeTabsTest {

	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Host.launcherService();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	private ListFragment loaded(int tab, int count) throws InterruptedException {
		ListFragment list = Host.tab(controller.get(), tab);
		assertTrue(Host.await(() -> list.getListAdapter().getCount() == count));
		return list;
	}

	@Test
	public void listsMarkNewAndInstalledItems() throws Exception {
		// The themes tab holds three rows from the stub data: one marked NEW, one unmarked and one
		// Installed.
		ListFragment themes = loaded(1, 3);
		assertEquals("Blue Ocean", Host.row(themes, 0, android.R.id.text1));
		assertEquals("NEW", Host.row(themes, 0, android.R.id.text2));
		assertEquals("", Host.row(themes, 1, android.R.id.text2));
		assertEquals("Installed", Host.row(themes, 2, android.R.id.text2));
		ListFragment icons = loaded(2, 1);
		assertEquals("Round Icons", Host.row(icons, 0, android.R.id.text1));
		assertEquals("", Host.row(icons, 0, android.R.id.text2));

		// Installing a listed theme's package and resuming refreshes the marks, so row 1 now reads
		// Installed.
		Host.install("app.theme.autumn.leaves");
		controller.pause().resume();
		assertEquals("Installed", Host.row(themes, 1, android.R.id.text2));
	}

	@Test
	public void tapClearsTheMarkAndOpensTheItem() throws Exception {
		ListFragment themes = loaded(1, 3);
		// A click on row 0 (position 0, id 0) with no view clears its NEW mark and opens the store
		// page of that item's package.
		themes.getListView().performItemClick(null, 0, 0);
		assertEquals("", Host.row(themes, 0, android.R.id.text2));
		Intent store = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("market://details?id=app.theme.blue.ocean", store.getDataString());

		// The installed row opens MainActivity rather than the store.
		themes.getListView().performItemClick(null, 2, 2);
		Intent launch = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void listErrorLeavesTheTabEmpty() throws Exception {
		String url = ApiConfig.LIST_URL;
		// The type is appended after "type=", and the stub answers any /missing path with a 404.
		ApiConfig.LIST_URL = ApiConfig.SERVER + "/missing?type=";
		try {
			// Rebuilt because the activity from setUp already loaded with the working URL.
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			Host.await(() -> false);
			assertEquals(0, Host.tab(controller.get(), 1).getListAdapter().getCount());
			((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(2);
			assertEquals(0, Host.tab(controller.get(), 2).getListAdapter().getCount());
		} finally {
			ApiConfig.LIST_URL = url;
		}
	}
}
