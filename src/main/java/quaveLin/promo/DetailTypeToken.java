/*
 * Gson TypeToken subclass whose generic superclass tells Gson to parse a reply as one PromoItem.
 */
package quaveLin.promo;

import com.google.gson.reflect.TypeToken;

import app.service.PromoItem;

final class DetailTypeToken extends TypeToken<PromoItem>
{

	final DetailResponseHandler handler;

	DetailTypeToken(DetailResponseHandler handler)
	{
		this.handler = handler;
	}
}
