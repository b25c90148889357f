/*
 * Checks the About screen's two buttons. Contact starts a SENDTO intent whose address and subject
 * come from the app's strings, and site starts a VIEW intent on an http link.
 */
package hk.evdetor.d17gs5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void contactMailsTheAuthorAndSiteOpensTheWebSite() {
		About about = Robolectric.buildActivity(About.class).setup().get();

		about.findViewById(R.id.btn_contactMe).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees only the
		// site intent.
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// For a mailto URI, the scheme-specific part is the bare address.
		assertEquals(about.getString(R.string.about_email), mail.getData().getSchemeSpecificPart());
		assertEquals(about.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		about.findViewById(R.id.btn_site).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http", site.getData().getScheme());
	}
}
