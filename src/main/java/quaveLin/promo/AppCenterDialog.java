/*
 * Shows a dialog listing promotion items, with style, layout and view ids looked up by name
 * through AppUtil.getResourceId at show time. AppListAdapter supplies the rows,
 * AppListItemClickListener handles row taps using this object's activity and apps, and
 * DialogDismissListener closes the dialog from the close view.
 */
package quaveLin.promo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import promosdk.util.AppUtil;
import app.service.PromoItem;

public final class AppCenterDialog {
	/**
	 * Stays null until show runs; DialogDismissListener dismisses it.
	 */
	Dialog dialog;
	Activity activity;
	List<PromoItem> apps = new ArrayList<PromoItem>();
	private ImageView closeButton;
	
	public AppCenterDialog(Activity activity, List<PromoItem> apps) {
		this.activity = activity;
		this.apps = apps;
	}
	
	public final void show() {
		dialog = new Dialog(activity, AppUtil.getResourceId("c4j0", "style", activity)); 
		dialog.setContentView(AppUtil.getResourceId("u9koe", "layout", activity));
		dialog.setCanceledOnTouchOutside(false);
		
		closeButton = (ImageView) dialog.findViewById(AppUtil.getResourceId("csg2x", "id", activity));
		closeButton.setOnClickListener(new DialogDismissListener(this));
		
		ListView appList = (ListView) dialog.findViewById(AppUtil.getResourceId("appcenterlist", "id", activity));
		AppListAdapter adapter = new AppListAdapter(this, activity, apps);
		appList.setAdapter(adapter);
		appList.setOnItemClickListener(new AppListItemClickListener(this));
		
		// Any exception from showing is printed and dropped, so the caller gets no sign that the
		// dialog did not appear.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
