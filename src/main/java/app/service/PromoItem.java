package app.service;

import java.util.List;

/**
 * One promo item as the server sends it. Type 0 opens the app at once, 1 shows the promo dialog,
 * 2 opens the web link and 3 the download link; url is that link and pack the app's package.
 */
public class PromoItem {

	/**
	 * Gson fills these fields by reflection, so there are no setters; a key missing from the reply
	 * leaves null, or 0 for type.
	 */
	private int type;
	private String title;
	private String desc;
	private String icon;
	private String show;
	private List<String> imgs;
	private String url;
	private String pack;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getIcon() {
		return icon;
	}

	public String getShow() {
		return show;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public String getUrl() {
		return url;
	}

	public String getPack() {
		return pack;
	}
}
