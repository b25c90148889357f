package app.service;

/**
 * Who is asking the promo server: the app's channel, its package and the device's id.
 */
public class RequestInfo {

	/**
	 * All three stay null until set, and nothing here checks them.
	 */
	private String channel;
	private String pack;
	private String xid;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public void setXid(String xid) {
		this.xid = xid;
	}
}
