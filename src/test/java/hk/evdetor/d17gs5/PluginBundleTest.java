/*
 * Checks the plug-in bundle rules. A bundle is valid only when it holds the message key alone with
 * a non-empty string. BundleScrubber returns false for a plain bundle, for an intent carrying one,
 * and for null of either type.
 */
package hk.evdetor.d17gs5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginBundleTest {

	static Bundle bundle(String message) {
		Bundle bundle = new Bundle();
		bundle.putString(PluginBundleManager.BUNDLE_EXTRA_STRING_MESSAGE, message);
		return bundle;
	}

	@Test
	public void bundleIsValidOnlyWithItsOneNonEmptyMessage() {
		// The valid case comes first, then one failing case each: null, empty message, no keys, an
		// extra key, the wrong key.
		assertTrue(PluginBundleManager.isBundleValid(bundle("hello")));
		assertFalse(PluginBundleManager.isBundleValid(null));
		assertFalse(PluginBundleManager.isBundleValid(bundle("")));
		assertFalse(PluginBundleManager.isBundleValid(new Bundle()));
		Bundle extra = bundle("hello");
		extra.putInt("other", 1);
		assertFalse(PluginBundleManager.isBundleValid(extra));
		Bundle wrongKey = new Bundle();
		wrongKey.putString("other", "hello");
		assertFalse(PluginBundleManager.isBundleValid(wrongKey));
	}

	@Test
	public void scrubPassesCleanBundlesAndNull() {
		assertFalse(BundleScrubber.scrub(new Intent().putExtras(bundle("hello"))));
		assertFalse(BundleScrubber.scrub(bundle("hello")));
		// The casts pick the Intent or the Bundle overload, which a bare null could not.
		assertFalse(BundleScrubber.scrub((Intent) null));
		assertFalse(BundleScrubber.scrub((Bundle) null));
	}
}
