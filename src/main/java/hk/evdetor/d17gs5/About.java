/*
 * Shows an about screen with two buttons: one opens an email app addressed to the about_email
 * string, the other opens a web page in a browser.
 */
package hk.evdetor.d17gs5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class About extends Activity {




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		// setup emailIntent
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				getString(R.string.about_email), null));

		Button btn_contactMe = (Button) findViewById(R.id.btn_contactMe);
		btn_contactMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The subject is set on each click just before launching, and putExtra replaces
				// any earlier value, so repeated taps still carry a single subject.
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.app_name));
				startActivity(emailIntent);

			}
		});

		Button btn_site = (Button) findViewById(R.id.btn_site);
		btn_site.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.app-maker.example"));
				startActivity(browserIntent);

			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		// Passing 0 for both animations closes the activity without a transition.
		overridePendingTransition(0, 0);
	}

}
