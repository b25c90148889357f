/*
 * Caches one row's icon, title, description and action button, found by resource name once, so
 * AppListAdapter can bind a recycled row without searching its views again.
 */
package quaveLin.promo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import promosdk.util.AppUtil;

final class AppViewHolder {
	/**
	 * These fields are public because AppListAdapter, AppIconLoadListener and
	 * AppDownloadClickListener set them directly.
	 */
	public ImageView icon;
	public TextView name;
	public TextView desc;
	public Button downloadButton;
	final AppListAdapter adapter;

	public AppViewHolder(AppListAdapter adapter, View view) {
		this.adapter = adapter;
		this.icon = (ImageView) view.findViewById(AppUtil.getResourceId("icon", "id", this.adapter.activity));
		this.name = (TextView) view.findViewById(AppUtil.getResourceId("name", "id", this.adapter.activity));
		this.desc = (TextView) view.findViewById(AppUtil.getResourceId("desc", "id", this.adapter.activity));
		this.downloadButton = (Button) view.findViewById(AppUtil.getResourceId("downbtn", "id", this.adapter.activity));
	}
}
