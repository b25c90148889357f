/*
 * Supplies the rows of AppCenterDialog's list, each showing an item's icon, title and description
 * plus one action button. Rows are recycled through an AppViewHolder kept in the view's tag. The
 * icon is fetched asynchronously by the shared image loader, and AppIconLoadListener places it.
 */
package quaveLin.promo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import promosdk.util.AppUtil;
import promosdk.util.ImageLoaderProvider;
import app.service.PromoItem;

final class AppListAdapter extends BaseAdapter {
    String seedText = "t5A100";
    int seedNumber = 9141;
    String seedKey = seedText + seedNumber;
	/**
	 * This is the same list object AppCenterDialog holds, so positions here match the ones
	 * AppListItemClickListener reads.
	 */
	private List<PromoItem> apps = new ArrayList<PromoItem>();
	/**
	 * It is package-private because AppViewHolder and the click listeners read it for resource
	 * lookups and opening links.
	 */
	Activity activity;
	final AppCenterDialog owner;
	private ImageLoader imageLoader;
	
	public AppListAdapter(AppCenterDialog owner, Activity activity, List<PromoItem> apps) {
		this.owner = owner;
		this.activity = activity;
		this.imageLoader = ImageLoaderProvider.getImageLoader(this.activity);
		this.apps = apps;
	}
	
	@Override
	public final int getCount() {
		return this.apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so an id names the same item only while the list order stays
		// unchanged.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AppViewHolder holder;
		
		// Only a new row is inflated and has its views looked up. A recycled row reuses the holder
		// from its tag, so those lookups happen once per row view.
		if (convertView == null) {
			view = this.activity.getLayoutInflater().inflate(AppUtil.getResourceId("f044s6", "layout", this.activity), null);
			holder = new AppViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}
				
		PromoItem app = apps.get(position);
		// A new listener on each bind ties the loaded bitmap to this row's holder.
		this.imageLoader.displayImage(app.getIcon(), holder.icon, new AppIconLoadListener(this, holder));

		holder.name.setText(app.getTitle());
		holder.desc.setText(app.getDesc());	
		
		// Every type except 2 gets the download button and download action; type 2 gets the web
		// action. The listener and the enabled state are set again on each bind so recycled rows
		// do not keep an earlier item's action or a tapped download's disabled button.
		holder.downloadButton.setEnabled(true);
		if (app.getType() != 2) {		
			holder.downloadButton.setBackgroundResource(AppUtil.getResourceId("te915", "drawable", activity));
			holder.downloadButton.setOnClickListener(new AppDownloadClickListener(this, app, holder));
		} else {
			holder.downloadButton.setBackgroundResource(AppUtil.getResourceId("yv60h", "drawable", activity));
			holder.downloadButton.setOnClickListener(new AppOpenWebClickListener(this, app));
		}
		
		return view;
	}

}
