/*
 * Reuses the booking screen for buying one goods item from a store: the price comes from a string
 * "cost" extra, and book builds a store trade with a single goods line for the entered count. No
 * exchange coupon is applied, since ident_exchange is fixed at 0.
 */
package com.garvaza.bao.activity.index;

import com.garvaza.bao.model.CommonModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品预订: 与活动预订同一界面, 为当前用户向店铺下单购买该商品
 */
public class BookNewActivity extends BookActivity {

	@Override
	protected String price() {
		return bundle.getString("cost");
	}

	@Override
	protected CommonModel book(int count, String name, String phone) throws JSONException {
		JSONObject goods = new JSONObject();
		goods.put("ident_goods", bundle.getInt("ident_goods"));
		goods.put("ident_specs", "");
		goods.put("trade_count", count);
		JSONObject post = new JSONObject();
		post.put("trade_linkman", name);
		post.put("trade_linkphone", phone);
		// Matches the single entry placed in tradeGoodsDetails.
		post.put("tradeGoodsCount", 1);
		// The goods list is sent as JSON text inside the post object, so it ends up serialised
		// twice, e.g. "[{\"ident_goods\":...}]".
		post.put("tradeGoodsDetails", new JSONArray().put(goods).toString());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ident_owner", app.USER.getID());
		map.put("ident_store", bundle.getInt("ident_store"));
		map.put("ident_exchange", 0);
		map.put("trade_coupons", false);
		map.put("strPostJsons", "[" + post + "]");
		return service.CommonMethod2(map, "storeTradeMaster_PushToStoreTradeMaster", "ident", "trade_cash_amount");
	}
}
