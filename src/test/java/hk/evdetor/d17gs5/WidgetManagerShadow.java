package hk.evdetor.d17gs5;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test helper: Robolectric's widget manager leaves updates by provider to a system service that
 * it lacks, so these go to each widget of that provider, as the home screen does.
 */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// The same views go to every widget id placed for that provider.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
