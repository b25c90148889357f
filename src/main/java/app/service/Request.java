package app.service;

/**
 * A request to the promo server, as Gson writes it: the method code and its payload.
 */
public class Request {

	/**
	 * These field names are the JSON keys, so renaming one changes the request sent.
	 */
	private int method;
	private Object object;

	public void setMethod(int method) {
		this.method = method;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
