/*
 * Exercises the promo banner. AdManager asks for a list and an item, and ListResponseHandler with
 * ShowListRunnable turns the list reply into a banner inside a wrapper that takes over the
 * window's views. The banner rotates through the items and acts on a tap by each item's type.
 * listed() goes through the request path with a PromoPeer serving LIST, while placed() feeds a
 * parsed list straight to ShowListRunnable so layout can be checked without requests. Position 88
 * gives a docked banner with a close button, and 90 a floating one without.
 */
package quaveLin.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveLin.promo.PromoPeer.await;
import static quaveLin.promo.PromoPeer.colour;
import static quaveLin.promo.PromoPeer.item;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import app.service.PromoItem;
import hk.evdetor.d17gs5.SpeakerphoneVolumeControlActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoBannerTest {

	/**
	 * Three items of types 1, 2 and 3, the first with two pages; their order is the index that
	 * banner.current points at below.
	 */
	static final String LIST = "[" + item(1, "one", "1", "page1", "page2") + "," + item(2, "two", "2", "page2") + ","
			+ item(3, "three", "3", "page3") + "]";

	Application app = RuntimeEnvironment.getApplication();

	int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/**
	 * After a banner is placed, the decor view's last child is the wrapper: its child 0 holds the
	 * window's earlier views and child 1 the banner.
	 */
	static View overlay(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		return decor.getChildAt(decor.getChildCount() - 1);
	}

	/**
	 * Margin 4 is checked in eachPositionGivesItsGravityAndWidth as the sum of the top and bottom
	 * margins.
	 */
	static AdManager manager(int position) {
		AdManager manager = new AdManager();
		manager.setDebugFlag("n");
		manager.setPosition(position);
		manager.setMargin(4);
		return manager;
	}

	Activity listed(int position) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The peer is closed once the banner's image exists, since only the list request needs it.
		try (PromoPeer peer = new PromoPeer(app, LIST, "none")) {
			manager(position).requestList(activity);
			await(() -> overlay(activity).findViewById(id("image")) != null);
		}
		return activity;
	}

	@Test
	public void mainScreenStartAsksForListAndItemAndDocksTheBanner() throws Exception {
		// Requests carry this id as "xid".
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		try (PromoPeer peer = new PromoPeer(app, LIST, "none")) {
			Activity activity = Robolectric.buildActivity(SpeakerphoneVolumeControlActivity.class).setup().get();
			await(() -> overlay(activity).findViewById(id("bclose")) != null);

			// Opening the main screen sends exactly two requests, with method 100 found in one and
			// method 200 in one, each carrying channel, package and device id.
			assertEquals(2, peer.requests.size());
			assertTrue(peer.requests.stream().anyMatch(r -> r.contains("\"method\":100")));
			assertTrue(peer.requests.stream().anyMatch(r -> r.contains("\"method\":200")));
			for (String request : peer.requests) {
				assertTrue(request, request.contains("\"channel\":\"main\"") && request.contains("\"pack\":\"hk.evdetor.d17gs5\"")
						&& request.contains("\"xid\":\"device-7\""));
			}
			// The activity's own seek bar is now found under the wrapper, so the banner wraps the
			// existing content instead of replacing it.
			assertNotNull(overlay(activity).findViewById(hk.evdetor.d17gs5.R.id.sb_speakerPhone));
			// The item reply is "none", so no dialog opens.
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void noneShowsNothing() throws Exception {
		try (PromoPeer peer = new PromoPeer(app, "none", "none")) {
			Activity activity = Robolectric.buildActivity(SpeakerphoneVolumeControlActivity.class).setup().get();
			// The child count is taken before the replies arrive, so an added wrapper would change
			// it.
			int children = ((ViewGroup) activity.getWindow().getDecorView()).getChildCount();
			await(() -> peer.requests.size() == 2);
			// The pause and one more await leave time for a late reply to change the window before
			// the checks.
			Thread.sleep(500);
			await(() -> true);

			assertEquals(children, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());
			assertNull(activity.getWindow().getDecorView().findViewById(id("bclose")));
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void dockedBannerRotatesShowImagesActsByTypeAndCloses() throws Exception {
		Activity activity = listed(88);
		ImageView image = (ImageView) overlay(activity).findViewById(id("image"));
		// The banner is read from the image's click listener to reach its index and flags.
		BannerAd banner = ((BannerItemClickListener) shadowOf(image).getOnClickListener()).banner;
		// The first item shows red and the second blue; seeing blue proves the rotation moved on
		// to index 1.
		await(() -> colour(image) == PromoPeer.RED);

		// A type 1 item opens its promo dialog.
		image.performClick();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(id("title"));
		assertEquals("one", title.getText().toString());

		await(() -> colour(image) == PromoPeer.BLUE);
		assertEquals(1, banner.current);
		image.performClick();
		assertEquals("https://www.example.com/two", shadowOf(activity).getNextStartedActivity().getDataString());
		// Setting current directly reaches the type 3 item without waiting for another rotation;
		// it too opens its link.
		banner.current = 2;
		image.performClick();
		assertEquals("https://www.example.com/three", shadowOf(activity).getNextStartedActivity().getDataString());

		// Closing hides the banner and stops its rotation.
		overlay(activity).findViewById(id("bclose")).performClick();
		assertEquals(View.GONE, banner.view.getVisibility());
		assertFalse(banner.autoRotate);

		// as the hide check leaves it; a new view gets both loops back
		banner.running = false;
		banner.createView();
		assertTrue(banner.autoRotate && banner.running);
	}

	@Test
	public void floatingBannerShowsIconsInTurnAndOpensTheAppList() throws Exception {
		Activity activity = listed(90);
		ImageView image = (ImageView) overlay(activity).findViewById(id("image"));
		// Position 90 gives no close button.
		assertNull(overlay(activity).findViewById(id("bclose")));
		await(() -> colour(image) == PromoPeer.RED);
		await(() -> colour(image) == PromoPeer.BLUE);

		// A tap on the floating banner opens the list of all items instead of one item's dialog.
		image.performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(id("appcenterlist")));
	}

	View placed(int position) {
		return placed(Robolectric.buildActivity(Activity.class).setup().get(), position, LIST);
	}

	View placed(Activity activity, int position, String list) {
		AdManager manager = manager(position);
		ListResponseHandler handler = new ListResponseHandler(manager, activity);
		// ListTypeToken supplies the generic list type Gson needs to build PromoItem objects.
		List<PromoItem> items = new Gson().fromJson(list, new ListTypeToken(handler).getType());
		// Running the runnable directly places the banner at once, with no request.
		new ShowListRunnable(handler, items).run();
		return ((ViewGroup) overlay(activity)).getChildAt(1);
	}

	@Test
	public void eachPositionGivesItsGravityAndWidth() {
		// Rows hold position, gravity and width. Gravity uses Android's Gravity bits: 80 BOTTOM,
		// 48 TOP, 51 TOP|LEFT, 53 TOP|RIGHT, 83 BOTTOM|LEFT and 85 BOTTOM|RIGHT. Width -1 is
		// MATCH_PARENT and -2 WRAP_CONTENT, so the first two positions span the screen and the
		// others wrap their content.
		int[][] expected = {{88, 80, -1}, {89, 48, -1}, {90, 51, -2}, {91, 53, -2}, {92, 83, -2}, {93, 85, -2}};
		for (int[] row : expected) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placed(row[0]).getLayoutParams();
			assertEquals("gravity of " + row[0], row[1], params.gravity);
			assertEquals("width of " + row[0], row[2], params.width);
			// Top and bottom margins together add up to the manager's 4.
			assertEquals(4, params.topMargin + params.bottomMargin);
		}
	}

	@Test
	public void theBannerTakesEveryWindowChildAndBearsAnItemWithoutImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// An extra view added to the decor checks that the wrapper takes every child, not only the
		// content view.
		decor.addView(new View(activity));
		int children = decor.getChildCount();
		// The regex empties the item's "show" value, so the banner gets an item without an image.
		placed(activity, 88, "[" + item(1, "one", "1", "page1").replaceFirst("\"show\":\"[^\"]*\"", "\"show\":\"\"") + "]");
		assertEquals(1, decor.getChildCount());
		// The wrapper's first child holds all the earlier children, the extra view included.
		assertEquals(children, ((ViewGroup) ((ViewGroup) decor.getChildAt(0)).getChildAt(0)).getChildCount());

		// The sleep and idle let the banner show its first item.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle(); // shows the item's empty image
		assertNotNull(overlay(activity).findViewById(id("image")));
	}

	@Test
	@Config(qualifiers = "land")
	public void dockedBannersAreCentredInLandscape() {
		View banner = placed(88);
		// Idling lets layout run, so getWidth returns the laid-out width.
		shadowOf(Looper.getMainLooper()).idle();
		// In landscape the docked positions are centred: 81 is BOTTOM|CENTER_HORIZONTAL and 49
		// TOP|CENTER_HORIZONTAL, and the width wraps its content but is at least 200 dp.
		assertEquals(81, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(-2, banner.getLayoutParams().width);
		assertTrue(banner.getWidth() >= 200 * app.getResources().getDisplayMetrics().density);
		assertEquals(49, ((FrameLayout.LayoutParams) placed(89).getLayoutParams()).gravity);
	}
}
