/*
 * Gson TypeToken subclass whose generic superclass tells Gson to parse a reply as a List of
 * PromoItem.
 */
package quaveLin.promo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.service.PromoItem;

final class ListTypeToken extends TypeToken<List<PromoItem>>
{

	final ListResponseHandler handler;

	ListTypeToken(ListResponseHandler handler)
	{
		this.handler = handler;
	}
}
