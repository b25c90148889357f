/*
 * Runs the main activity once as a demonstration and gives the promo replies time to arrive. It
 * then prints each toggle with its checked state, the seek bar value, the menu titles, and whether
 * a promo banner or dialog is on screen. Finally it draws the window into a PNG. Nothing is
 * asserted, so the run fails only on an exception.
 */
package hk.evdetor.d17gs5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start here (README): Robolectric hosts the launcher activity, which asks the promo
 * server for its banner and item; this prints what the screen shows and writes
 * target/main-screen.png. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		SpeakerphoneVolumeControlActivity activity = Robolectric.buildActivity(SpeakerphoneVolumeControlActivity.class).setup().get();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Sleeping lets work off the main thread progress; each idle then runs whatever that work
		// has posted to the main looper.
		for (int i = 0; i < 50; i++) { // up to 5 s for the promo replies and their images
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		for (int id : new int[] {R.id.tb_masterSP, R.id.tb_autoSP, R.id.tb_horizontalSP, R.id.btn_position2, R.id.tb_prox}) {
			ToggleButton button = (ToggleButton) activity.findViewById(id);
			System.out.println("toggle: " + button.getText() + (button.isChecked() ? " [checked]" : " [unchecked]"));
		}
		System.out.println("volume seek bar: " + ((android.widget.SeekBar) activity.findViewById(R.id.sb_speakerPhone)).getProgress());
		// A MenuBuilder takes the place of the options menu, so its titles can be listed without
		// opening it.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		// The promo wrapper is the decor view's last child; the close button's id is looked up by
		// name, and a null result means no banner.
		View banner = decor.getChildAt(decor.getChildCount() - 1).findViewById(
				activity.getResources().getIdentifier("bclose", "id", activity.getPackageName()));
		System.out.println("promo banner: " + (banner != null && banner.isShown() ? "shown" : "none"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView title = (TextView) dialog.findViewById(activity.getResources().getIdentifier("title", "id", activity.getPackageName()));
			System.out.println("promo dialog: " + title.getText());
		}

		// NATIVE graphics mode makes this draw real pixels; the bitmap takes the size the decor
		// view was laid out to.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must exist, or the stream cannot be opened.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getPath());
	}
}
