/*
 * Exercises the promo dialog for one item and the list dialog for many. PromoDialog shows an
 * item's pages and steps through them by swipes in portrait or arrow buttons in landscape, with
 * dots marking the current page in portrait. Its open button acts by type: type 1 launches the
 * item's app if installed or else opens its link, type 2 opens its link, and type 0 does what type
 * 1 does at once, with no dialog. AppCenterDialog lists items in a ListView whose rows and row
 * buttons act the same way. install() makes a package count as installed.
 */
package quaveLin.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveLin.promo.PromoPeer.await;
import static quaveLin.promo.PromoPeer.colour;
import static quaveLin.promo.PromoPeer.item;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import app.service.PromoItem;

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
public class PromoDialogTest {

	/**
	 * Pixel colours read back by colour(): TEAL is the third page's colour and DARK_DOT the dot of
	 * the current page.
	 */
	static final int TEAL = 0xFF00897B, DARK_DOT = 0xFF424242;

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new activity for each test; dialogs and started activities are read from it.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	static PromoItem parse(String json) {
		return new Gson().fromJson(json, PromoItem.class);
	}

	/**
	 * A resolve entry for the package's launcher intent makes the package count as installed; its
	 * activity name is the package plus ".Main".
	 */
	void install(String pack) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pack;
		info.activityInfo.name = pack + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pack), info);
	}

	/**
	 * Down, move and up with 150 px of horizontal travel and 10 px of vertical drift; moving right
	 * to left goes to the next page.
	 */
	void swipe(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 110, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 110, 0));
	}

	@Test
	public void itemReplyOpensThePromoDialogThatSwipesThroughItsImages() throws Exception {
		// The item reply has three pages and the list reply is "none".
		try (PromoPeer peer = new PromoPeer(app, "none", item(1, "one", "1", "page1", "page2", "page3"))) {
			PromoBannerTest.manager(88).requestItem(activity);
			await(() -> ShadowDialog.getLatestDialog() != null);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) dialog.findViewById(id("image"));
		LinearLayout dots = (LinearLayout) dialog.findViewById(id("dotlayout"));
		assertEquals("one", ((TextView) dialog.findViewById(id("title"))).getText().toString());
		// One dot per page; the left arrow is hidden in portrait.
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, dialog.findViewById(id("left")).getVisibility());
		await(() -> colour(image) == PromoPeer.ORANGE);
		assertEquals(DARK_DOT, colour((ImageView) dots.getChildAt(0)));
		// The dialog is at least 60% of the screen width.
		assertTrue(dialog.getWindow().getDecorView().getWidth() >= 0.6 * app.getResources().getDisplayMetrics().widthPixels);

		// Swiping left moves to page 2. Two right swipes then return to page 1, the second one
		// stopping at the first page, so wrapping round to the last page would fail the check.
		swipe(image, 200, 50);
		await(() -> colour(image) == PromoPeer.PURPLE);
		assertEquals(DARK_DOT, colour((ImageView) dots.getChildAt(1)));
		swipe(image, 50, 200);
		swipe(image, 50, 200);
		await(() -> colour(image) == PromoPeer.ORANGE);
		assertEquals(DARK_DOT, colour((ImageView) dots.getChildAt(0)));

		// type 1 opens the app, here not installed, so its download link
		dialog.findViewById(id("dowb")).performClick();
		assertEquals("https://www.example.com/one", shadowOf(activity).getNextStartedActivity().getDataString());
		// Acting also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeArrowsStepAndStopAtBothEnds() throws Exception {
		// The dialog is built straight from a parsed item, with no request.
		new PromoDialog(activity, parse(item(2, "two", "2", "page1", "page2", "page3"))).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) dialog.findViewById(id("image"));
		View right = dialog.findViewById(id("right"));
		// In landscape the arrows replace the dots.
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(id("dotlayout")).getVisibility());

		// Three steps right from page 1 stop at page 3, TEAL, instead of wrapping; one step left
		// then shows page 2.
		for (int i = 0; i < 3; i++) {
			right.performClick();
		}
		await(() -> colour(image) == TEAL);
		dialog.findViewById(id("left")).performClick();
		await(() -> colour(image) == PromoPeer.PURPLE);
		// The open button is at least 32 dp tall.
		assertTrue(dialog.findViewById(id("dowb")).getHeight() >= 32 * app.getResources().getDisplayMetrics().density);

		// type 2 opens the web page
		dialog.findViewById(id("dowb")).performClick();
		assertEquals("https://www.example.com/two", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openButtonLaunchesAnInstalledAppAndCloseDismisses() {
		// Items use the package com.example.<name>, so this makes item "one" installed.
		install("com.example.one");
		new PromoDialog(activity, parse(item(1, "one", "1", "page1"))).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id("dowb")).performClick();
		// Once installed, a type 1 item launches the app's launcher activity instead of the link.
		assertEquals("com.example.one", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		// A second dialog checks the close button on its own.
		new PromoDialog(activity, parse(item(1, "one", "1", "page1"))).show();
		Dialog closed = ShadowDialog.getLatestDialog();
		closed.findViewById(id("dclose")).performClick();
		assertFalse(closed.isShowing());
		// The queue is empty because the launch above was already taken, so null shows that
		// closing started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void typeZeroOpensAtOnceWithoutADialog() {
		install("com.example.zero");
		// Type 0 acts inside show(): the installed app launches, and the absent one falls back to
		// its link.
		new PromoDialog(activity, parse(item(0, "zero", "1", "page1"))).show();
		assertEquals("com.example.zero", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		new PromoDialog(activity, parse(item(0, "absent", "1", "page1"))).show();
		assertEquals("https://www.example.com/absent", shadowOf(activity).getNextStartedActivity().getDataString());
		// No dialog was created anywhere in this test.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void appListRowsShowItemsAndTheirButtonsAndTapsAct() throws Exception {
		// No handler is needed just to get the list type.
		List<PromoItem> items = new Gson().fromJson(PromoBannerTest.LIST, new ListTypeToken(null).getType());
		new AppCenterDialog(activity, items).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(id("appcenterlist"));
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			// The adapter builds each row directly, with no view to reuse.
			rows[i] = list.getAdapter().getView(i, null, list);
		}
		assertEquals("one", ((TextView) rows[0].findViewById(id("name"))).getText().toString());
		assertEquals("about one", ((TextView) rows[0].findViewById(id("desc"))).getText().toString());
		// The first row's icon shows the first item's red image.
		await(() -> colour((ImageView) rows[0].findViewById(id("icon"))) == PromoPeer.RED);
		assertTrue(dialog.getWindow().getDecorView().getWidth() >= 0.6 * app.getResources().getDisplayMetrics().widthPixels);

		// Row 2 is the type 3 item: its button opens the link and is then disabled.
		Button download = (Button) rows[2].findViewById(id("downbtn"));
		download.performClick();
		assertEquals("https://www.example.com/three", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(download.isEnabled());
		// Reusing row 2's view for position 0 must enable the button again, so a disabled state
		// does not carry over to another item; the next call binds the view back to position 2.
		list.getAdapter().getView(0, rows[2], list);
		assertTrue("a recycled row's button", download.isEnabled());
		list.getAdapter().getView(2, rows[2], list);
		// The type 2 button opens its page and stays enabled.
		Button web = (Button) rows[1].findViewById(id("downbtn"));
		web.performClick();
		assertEquals("https://www.example.com/two", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(web.isEnabled());

		// A row tap acts like its button for types 3 and 2, while a tap on the type 1 item opens
		// another dialog.
		list.performItemClick(rows[2], 2, 2);
		assertEquals("https://www.example.com/three", shadowOf(activity).getNextStartedActivity().getDataString());
		list.performItemClick(rows[1], 1, 1);
		assertEquals("https://www.example.com/two", shadowOf(activity).getNextStartedActivity().getDataString());
		list.performItemClick(rows[0], 0, 0);
		assertNotSame(dialog, ShadowDialog.getLatestDialog());

		// This button dismisses the list dialog.
		dialog.findViewById(id("csg2x")).performClick();
		assertFalse(dialog.isShowing());
	}
}
