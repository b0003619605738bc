/*
 * Wraps SOAP calls to a web service and turns their JSON replies into app models. Every public
 * method goes through call, which builds the request from a name-to-value map (usually made by
 * params), retries on network errors and gives back the reply text, or "" on failure. A reply is a
 * JSON array whose first object carries success and a data array. data and common check that
 * object, and record helpers such as store, goods and school copy fields into models. Methods that
 * parse swallow JSONException, so callers get an empty list, a default model or null instead of an
 * exception.
 */
package com.garvaza.cruise.utils;

import com.garvaza.bao.model.CommentModel;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.WinModel;
import com.garvaza.cruise.model.AppUpgradeModel;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.DynamicModel;
import com.garvaza.cruise.model.RanderModel;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.model.SchoolModel;
import com.garvaza.cruise.model.SpecLotCodeModel;
import com.garvaza.cruise.model.StoreCommentModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 访问网络服务 Service.asmx (驾培部分), 请求与解析方式同 ServiceASPX
 */
public class HostService {

	/**
	 * Used as the request namespace and, with the method name appended, as the SOAP action in
	 * call.
	 */
	private static final String NAMESPACE = "http://www.service.example/";
	// 网络服务地址声明[调用服务器地址]
	private static String URL = System.getProperty("service.url", "http://203.0.113.10:3255/Service.asmx");
	// 设置请求延迟时间
	private static int timeout = 5000;
	/**
	 * Sent as PageSize by most list queries; the trade list and the per-store goods list send
	 * their own value.
	 */
	private static int PAGESIZE = 16; // 默认请求的分页大小

	/**
	 * 调用web方法, 网络异常时重试(最多5次)
	 * @return 返回的结果文本, 失败时为""
	 */
	private static String call(String methodName, Map<String, Object> paramsMap, int time) {
		// The request is built once and reused by every retry; properties are added in the map's
		// iteration order.
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		for (Entry<String, Object> mapEntry : paramsMap.entrySet()) {
			request.addProperty(mapEntry.getKey(), mapEntry.getValue());
		}
		// Only an IOException leads to another attempt; after five of them the method gives up and
		// returns "".
		for (int m = 0; m < 5; m++) {
			// A new transport and envelope are made for each attempt, with the caller's timeout in
			// milliseconds.
			HttpTransportSE transport = new HttpTransportSE(URL, time);
			transport.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = transport;
			// Makes ksoap2 serialize in the form that ASP.NET .asmx services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			try {
				transport.call(NAMESPACE + methodName, envelope);// 调用
				try {
					// The JSON text is the first property of the response body; a body that is not
					// a SoapObject, or has no property, lands in the catch and yields "".
					return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
				} catch (Exception e2) {
					return "";
				}
			} catch (IOException e) {
				// 网络异常, 重试
			} catch (XmlPullParserException e) {
				// A malformed SOAP reply is not retried, unlike a network error.
				return "";
			}
		}
		// "" makes new JSONArray throw JSONException in the parsing callers, which is how a
		// network failure ends as an empty or default result.
		return "";
	}

	// 参数表: 名称, 值, 名称, 值...
	private static Map<String, Object> params(Object... nameValues) {
		// LinkedHashMap keeps the argument order; a repeated name keeps its first position but
		// takes the last value.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Arguments must alternate name and value: an odd count throws
		// ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException. For
		// example, params("ident_goods", 5, "ident_owner", 9) gives {ident_goods=5,
		// ident_owner=9}.
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put((String) nameValues[i], nameValues[i + 1]);
		}
		return map;
	}

	// 成功时返回的data数组, 否则为null
	private static JSONArray data(String result) throws JSONException {
		JSONArray ja = new JSONArray(result);
		// Only the first object of the reply is checked, and success is compared as the text
		// "true".
		if (ja.getJSONObject(0).getString("success").equals("true")) {
			return ja.getJSONObject(0).getJSONArray("data");
		}
		// null means the service answered with a failure; an empty reply, an empty array or a
		// missing key throws JSONException instead.
		return null;
	}

	/**
	 * Reports success and error only; no data fields are read.
	 */
	public static CommonModel CommonMethod(Map<String, Object> paramsMap, String methodName) {
		return CommonMethod2(paramsMap, methodName, "", "");
	}

	/**
	 * Also copies one field, named by ret, from the first data record into the model's ret.
	 */
	public static CommonModel CommonMethod(Map<String, Object> paramsMap, String methodName, String ret) {
		return CommonMethod2(paramsMap, methodName, ret, "");
	}

	/**
	 * ret1 and ret2 name fields of the first data record, and "" skips one. Neither may be null,
	 * because equals is called on them.
	 */
	public static CommonModel CommonMethod2(Map<String, Object> paramsMap, String methodName,
			String ret1, String ret2) {
		return common(paramsMap, methodName, ret1, ret2, timeout);
	}

	private static CommonModel common(Map<String, Object> paramsMap, String methodName,
			String ret1, String ret2, int time) {
		// Error and both results start as "", so callers can read them without null checks even
		// after a failed call.
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		try {
			JSONArray ja = new JSONArray(call(methodName, paramsMap, time));
			// Here success is read as a boolean; the else branch copies the service's error text.
			if (ja.getJSONObject(0).getBoolean("success") == true) {
				commonModel.setSuccess(true);
				if (!ret1.equals("")) {
					// For example, ret1 "ident" with data [{"ident":"12"}] sets ret to "12".
					// setSuccess(true) has already run, so a missing field still leaves success
					// true with ret "".
					commonModel.setRet(ja.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString(ret1));
				}
				if (!ret2.equals("")) {
					commonModel.setRet2(ja.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString(ret2));
				}
			} else {
				commonModel.setError(ja.getJSONObject(0).getString("error"));
			}
		} catch (JSONException e) {
		}
		// After a JSONException, including one from an empty reply, the model keeps whatever was
		// set before the failure.
		return commonModel;
	}

	/**
	 * @return 成功时data数组的文本, 否则为""
	 */
	public static String CommonMethodResult(Map<String, Object> paramsMap, String methodName) {
		try {
			// Returns the data array re-serialized, not the raw reply. A false success, or text
			// that cannot be parsed, gives "".
			JSONArray data = data(call(methodName, paramsMap, timeout));
			if (data != null) {
				return data.toString();
			}
		} catch (JSONException e) {
		}
		return "";
	}

	// 上传动态图片
	public static CommonModel ActivePhotoUploadAndAddnew(Map<String, Object> paramsMap) {
		// Reads no result fields and uses 60000 ms instead of the default timeout.
		return common(paramsMap, "activePhotoMaster_ActivePhotoUploadAndAddnew", "", "", 60000);
	}

	// 购物车明细(返回结果文本)
	public static String GetStoreShopingCartDtl(Map<String, Object> paramsMap, String methodName) {
		// Returns the raw reply unparsed ("" after a failed call). The service method name comes
		// from the caller.
		return call(methodName, paramsMap, timeout);
	}

	// 消费明细(返回结果文本)
	public static String GetBillItemised(String ident_owner, int boset, int billYear, int billMonth,
			int PageIndex) {
		// Raw reply text with a 50000 ms timeout; the page size is fixed at PAGESIZE.
		return call("storeBillMaster_GetBillItemised", params("ident_owner", ident_owner, "boset", boset,
				"billYear", billYear, "billMonth", billMonth, "PageIndex", PageIndex, "PageSize", PAGESIZE), 50000);
	}

	// 店铺信息填入模型
	private static StoreListModel store(JSONObject json) throws JSONException {
		// Every key is required. A missing one throws JSONException, which ends the caller's loop
		// and keeps only the records read before it.
		StoreListModel model = new StoreListModel();
		model.setID(json.getInt("ident"));
		model.setKind(json.getInt("ident_kind"));
		model.setClasses(json.getInt("ident_classes"));
		model.setIcon(json.getString("store_face"));
		model.setMerchant(json.getString("store_merchant"));
		model.setRange(json.getString("store_range"));
		model.setLoc1(json.getString("store_loc1"));
		model.setLoc2(json.getString("store_loc2"));
		model.setLoc3(json.getString("store_loc3"));
		model.setLoc4(json.getString("store_loc4"));
		model.setLocate(json.getString("store_locate"));
		model.setLat(json.getDouble("store_locate_lat"));
		model.setLng(json.getDouble("store_locate_lng"));
		model.setCallPhone(json.getString("store_phone"));
		model.setServiceCode(json.getInt("store_service_code"));
		model.setFreight(json.getDouble("store_freight"));
		model.setDistance(json.getDouble("beeline_distance"));
		model.setImgUri(json.getString("store_photo"));
		model.setDiscount(json.getDouble("store_discount"));
		model.setAverage(json.getInt("store_person"));
		model.setCost(json.getString("store_person"));
		model.setSales(json.getString("store_state_sales"));
		model.setCollects(json.getString("store_state_collects"));
		model.setScore((float) json.getDouble("store_state_score"));
		return model;
	}

	// 商品信息(含其店铺)填入模型
	private static StoreListModel goods(JSONObject json) throws JSONException {
		// store runs first, so a goods record must also carry every store key. The lines below
		// then replace the image, cost, discount, sales, collects and score with goods values, so
		// this order must stay.
		StoreListModel model = store(json);
		model.setStoreID(json.getInt("ident_store"));
		model.setSchoolID(json.getInt("ident_school"));
		model.setTrainerID(json.getInt("ident_trainer"));
		model.setTheme(json.getString("goods_theme"));
		model.setFeature(json.getString("goods_feature"));
		// Replaces the store photo that store set.
		model.setImgUri(json.getString("goods_photo"));
		model.setPrice(json.getDouble("goods_prices"));
		model.setCost(json.getString("goods_prices"));
		model.setMarkPrice(json.getString("goods_mark_prices"));
		model.setDiscount(json.getDouble("goods_sale_prices"));
		model.setSales(json.getString("goods_state_sales"));
		model.setCollects(json.getString("goods_state_collects"));
		model.setScore((float) json.getDouble("goods_state_score"));
		model.setShareUri(json.getString("goods_share_link"));
		return model;
	}

	// 商品列表
	private static List<StoreListModel> goodsList(String methodName, Map<String, Object> paramsMap) {
		// Shared by the goods queries. An empty list can mean a failed call, a false success or no
		// goods; callers cannot tell which.
		List<StoreListModel> list = new ArrayList<StoreListModel>();
		try {
			JSONArray data = data(call(methodName, paramsMap, timeout));
			// The null check stops the loop before getJSONObject when the service reported
			// failure.
			for (int i = 0; data != null && i < data.length(); i++) {
				list.add(goods(data.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * @return 店铺列表
	 */
	public static List<StoreListModel> GetStoreListByFactor(LocationModel loc, String strLocateLoc1,
			String strLocateLoc2, String strLocateLoc3, int nStoreKind, String nStoreClasses,
			String strStoreMerchant, String strStoreRange, int PageOrder, int PageIndex) {
		List<StoreListModel> list = new ArrayList<StoreListModel>();
		try {
			// loc must not be null. Coordinates are sent as decimal strings through concatenation,
			// while other numbers go as ints.
			JSONArray data = data(call("storeMaster_GetStoreListByFactor", params("dLocateLat",
					loc.getLatitude() + "", "dLocateLng", loc.getLongitude() + "", "strLocateLoc1",
					strLocateLoc1, "strLocateLoc2", strLocateLoc2, "strLocateLoc3", strLocateLoc3,
					"nStoreKind", nStoreKind, "nStoreClasses", nStoreClasses, "strStoreMerchant",
					strStoreMerchant, "strStoreRange", strStoreRange, "PageOrder", PageOrder,
					"PageIndex", PageIndex, "PageSize", PAGESIZE), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				list.add(store(data.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * @return 按条件筛选的商品列表 (PageOrder: 6默认,1销量,2评分,4学时价,5套餐价)
	 */
	public static List<StoreListModel> GetGoodsListByStoreFactor(int ident_kind, String strLocateLoc1,
			String strLocateLoc2, String strLocateLoc3, String strLocateLoc4, int nMinPrices, int nMaxPrices,
			int nMinMarkPrices, int nMaxMarkPrices, String strStoreSearchKey, String strGoodsSearchKey,
			int PageOrder, int PageIndex) {
		// Each record is parsed by goods, so the store fields of every goods record are filled
		// too.
		return goodsList("storeGoodsMaster_GetGoodsListByStoreFactor", params("ident_kind", ident_kind,
				"strLocateLoc1", strLocateLoc1, "strLocateLoc2", strLocateLoc2, "strLocateLoc3",
				strLocateLoc3, "strLocateLoc4", strLocateLoc4, "nMinPrices", nMinPrices, "nMaxPrices",
				nMaxPrices, "nMinMarkPrices", nMinMarkPrices, "nMaxMarkPrices", nMaxMarkPrices,
				"strStoreSearchKey", strStoreSearchKey, "strGoodsSearchKey", strGoodsSearchKey,
				"PageOrder", PageOrder, "PageIndex", PageIndex, "PageSize", PAGESIZE));
	}

	// 首页轮播的商品
	public static List<StoreListModel> GetStoreGoodsListByPhotoBar(String strLocateLoc1, String strLocateLoc2) {
		return goodsList("storeGoodsMaster_GetStoreGoodsListByPhotoBar",
				params("strLocateLoc1", strLocateLoc1, "strLocateLoc2", strLocateLoc2));
	}

	// 店铺的商品
	public static List<StoreListModel> GetGoodsListByStore(int ident_store, int ident_classes,
			int ident_styles, int PageIndex, int PageSize) {
		// Uses the caller's PageSize instead of PAGESIZE.
		return goodsList("storeGoodsMaster_GetGoodsListByStore", params("ident_store", ident_store,
				"ident_classes", ident_classes, "ident_styles", ident_styles, "PageIndex", PageIndex,
				"PageSize", PageSize));
	}

	// 收藏的商品
	public static List<StoreListModel> GetStoreGoodsListByFavorites(String ident_owner, int PageIndex) {
		return goodsList("storeFavorites_GetStoreGoodsListByFavorites", params("ident_owner", ident_owner,
				"PageIndex", PageIndex, "PageSize", PAGESIZE));
	}

	/**
	 * @return 商品详情, 没有时为null
	 */
	public static StoreListModel GetStoreGoodsMaster(int ident_goods, int ident_owner) {
		// Stays null unless at least one record came back. If a read fails after goods returns, a
		// model is returned whose setSuccess(true) was never reached.
		StoreListModel amodel = null;
		try {
			JSONArray data = data(call("storeGoodsMaster_GetStoreGoodsMaster",
					params("ident_goods", ident_goods, "ident_owner", ident_owner), timeout));
			if (data != null && data.length() > 0) {
				JSONObject json = data.getJSONObject(0);
				amodel = goods(json);
				// photoDetails replaces the single goods photo that goods set.
				amodel.setImgUri(json.getString("photoDetails"));
				amodel.setRemark(json.getString("goods_remark"));
				amodel.setIsCollect(json.getBoolean("goods_been_collected"));
				amodel.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return amodel;
	}

	/**
	 * @return 店铺详情, 没有时为null
	 */
	public static StoreListModel GetStoreMaster(int ident_store, int ident_owner) {
		// Same null and partial-model rules as GetStoreGoodsMaster, with store parsing.
		StoreListModel amodel = null;
		try {
			JSONArray data = data(call("storeMaster_GetStoreMaster",
					params("ident_store", ident_store, "ident_owner", ident_owner), timeout));
			if (data != null && data.length() > 0) {
				JSONObject json = data.getJSONObject(0);
				amodel = store(json);
				amodel.setImgUri(json.getString("photoDetails"));
				amodel.setRemark(json.getString("store_remark"));
				amodel.setShareUri(json.getString("store_share_link"));
				amodel.setIsCollect(json.getBoolean("store_been_collected"));
				amodel.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return amodel;
	}

	/**
	 * @return 商店商品交易评价
	 */
	public static List<StoreCommentModel> GetTradeRatingListByStoreGoods(int ident_store, int ident_goods,
			int PageIndex, int PageSize) {
		List<StoreCommentModel> list = new ArrayList<StoreCommentModel>();
		try {
			JSONArray data = data(call("storeRatingMaster_GetTradeRatingListByStoreGoods", params("ident_store",
					ident_store, "ident_goods", ident_goods, "PageIndex", PageIndex, "PageSize", PageSize), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				StoreCommentModel listModel = new StoreCommentModel();
				listModel.setID(obj.getInt("ident"));
				listModel.setAvatar(obj.getString("user_face"));
				listModel.setName(obj.getString("user_name"));
				listModel.setAge(obj.getInt("user_age"));
				listModel.setGender(obj.getString("user_gender"));
				listModel.setPostTime(obj.getString("rating_timeout"));
				listModel.setMessage(obj.getString("rating_remark"));
				listModel.setImgUris(obj.getString("photoDetails"));
				listModel.setUserID(obj.getString("ident_owner"));
				listModel.setStar(obj.getDouble("rating_star"));
				listModel.setProcess(obj.getString("rating_process"));
				listModel.setTrade(obj.getString("ident_trade"));
				list.add(listModel);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * @param trade_status 99全部
	 * @return 订单列表
	 */
	public static List<StoreListModel> GetStoreTradeListByStatus(String ident_owner, int trade_status,
			boolean trade_rating, boolean trade_refunding, int PageIndex) {
		List<StoreListModel> list = new ArrayList<StoreListModel>();
		try {
			// ident_kind is fixed at 0 and PageSize at 999, not PAGESIZE.
			JSONArray data = data(call("storeTradeMaster_GetStoreTradeListByStatus", params("ident_owner",
					ident_owner, "ident_kind", 0, "trade_status", trade_status, "trade_rating", trade_rating,
					"trade_refunding", trade_refunding, "PageIndex", PageIndex, "PageSize", 999), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				StoreListModel model = new StoreListModel();
				model.setID(json.getInt("ident"));
				model.setStoreID(json.getInt("ident_store"));
				model.setIcon(json.getString("store_face"));
				model.setMerchant(json.getString("store_merchant"));
				model.setRange(json.getString("store_range"));
				model.setTheme(json.getString("goods_theme"));
				model.setCost(json.getString("trade_amount"));
				model.setTradeStatus(json.getInt("trade_status"));
				model.setTradeStatusInfo(json.getString("trade_status_info"));
				model.setTradeDate(json.getString("trade_times"));
				model.setRefundAmount(json.getDouble("trade_refund_amount"));
				model.setTradeRefundStatus(json.getInt("trade_refund_status"));
				model.setTradeRefundStatusInfo(json.getString("trade_refund_status_info"));
				model.setKind(json.getInt("ident_kind"));
				model.setTradeRating(json.getBoolean("trade_rating"));
				list.add(model);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * @return 商品各批次的规格
	 */
	public static List<SpecLotCodeModel> GetStoreSpecsListByLotCode(int ident_store, int ident_goods) {
		List<SpecLotCodeModel> list = new ArrayList<SpecLotCodeModel>();
		try {
			JSONArray data = data(call("storeSpecsMaster_GetStoreSpecsListByLotCode",
					params("ident_store", ident_store, "ident_goods", ident_goods), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				SpecLotCodeModel model = new SpecLotCodeModel();
				// Only the regionSpecsDetails text of each batch is kept.
				model.setRegionSpecsDetails(data.getJSONObject(i).getString("regionSpecsDetails"));
				list.add(model);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * @return 用户的兑换券
	 */
	public static List<RanderModel> GetStoreRandExchangeList(int ident_owner, int ident_store,
			String ident_goods, boolean isfinished, int PageIndex) {
		List<RanderModel> list = new ArrayList<RanderModel>();
		try {
			// isfinished is sent under the name exchange_finished.
			JSONArray data = data(call("doingRandctrl_GetStoreRandExchangeList", params("ident_owner",
					ident_owner, "ident_store", ident_store, "ident_goods", ident_goods, "exchange_finished",
					isfinished, "PageIndex", PageIndex, "PageSize", PAGESIZE), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				RanderModel model = new RanderModel();
				model.setID(json.getInt("ident"));
				model.setStoreID(json.getInt("ident_store"));
				model.setGoodsID(json.getInt("ident_goods"));
				model.setKind(json.getInt("ident_kind"));
				model.setClasses(json.getInt("ident_classes"));
				model.setTheme(json.getString("goods_theme"));
				model.setFeature(json.getString("goods_feature"));
				model.setRemark(json.getString("exchange_remark"));
				model.setValidDay(json.getString("exchange_valid_day"));
				model.setValidUntil(json.getString("exchange_valid"));
				model.setRange(json.getString("store_range"));
				model.setStorePhoto(json.getString("store_face"));
				model.setGoodsPhoto(json.getString("goods_photo"));
				model.setExchangeAmount(json.getDouble("exchange_amount"));
				model.setExchangePrice(json.getDouble("goods_prices"));
				model.setFreight(json.getDouble("store_freight"));
				model.setMerchant(json.getString("store_merchant"));
				list.add(model);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	// 中奖参与 (摇一摇)
	public static WinModel PushToRandomController(int ident_owner) {
		WinModel win = new WinModel();
		try {
			// Uses a 60000 ms timeout and fixes ident_sources at 0. The reply is parsed here
			// rather than through data, so the service's error text can be kept.
			JSONArray ja = new JSONArray(call("doingRandctrl_PushToRandomController",
					params("ident_owner", ident_owner, "ident_sources", 0), 60000));
			JSONObject object = ja.getJSONObject(0);
			if (object.getBoolean("success")) {
				// Only the first data record is read.
				JSONObject data = object.getJSONArray("data").getJSONObject(0);
				win.setSuccess(true);
				win.setLeft(data.getInt("left"));
				win.setLevel(data.getInt("level"));
				win.setWiner(data.getInt("winer"));
			} else {
				win.setError(object.getString("error"));
			}
		} catch (JSONException e) {
		}
		return win;
	}

	/**
	 * @return 用户信息
	 */
	public static UserModel GetCustomerMasterByOwnerIdent(int nOwnerIdent) {
		// Never null: after a failure the fields are simply unset, unlike the store and goods
		// detail lookups, which return null.
		UserModel umodel = new UserModel();
		try {
			JSONArray data = data(call("customers_GetCustomerMasterByOwnerIdent",
					params("nOwnerIdent", nOwnerIdent), timeout));
			if (data != null && data.length() > 0) {
				JSONObject json = data.getJSONObject(0);
				umodel.setID(json.getInt("ident"));
				umodel.setCode(json.getString("user_popCode"));
				umodel.setName(json.getString("user_name"));
				umodel.setPhoneNo(json.getString("user_phone"));
				umodel.setUserFace(json.getString("user_face"));
				umodel.setUserFaceID(json.getInt("user_face_ident"));
				umodel.setGender(json.getString("user_gender"));
				umodel.setBirthday(json.getString("user_brithday"));
				umodel.setAmount(json.getString("user_balance"));
				umodel.setActiveNumber(json.getInt("activeNumber"));
				umodel.setFollowMe(json.getInt("followMe"));
				umodel.setFollowTa(json.getInt("followTa"));
			}
		} catch (JSONException e) {
		}
		return umodel;
	}

	/**
	 * @param method activeMaster_GetActiveListByLocate(附近), ByFactor(关注), ByUserLiker(某人)
	 * @return 车友动态
	 */
	public static List<DynamicModel> GetCompanionList(String method, String ident_owner, String ident_liker,
			double dLocateLat, double dLocateLng, int PageIndex) {
		List<DynamicModel> list = new ArrayList<DynamicModel>();
		// Map order is ident_owner, then ident_liker when it is given, then location and paging;
		// putAll from a LinkedHashMap keeps that order.
		Map<String, Object> map = params("ident_owner", ident_owner);
		// A null ident_liker leaves the parameter out of the request entirely.
		if (ident_liker != null) {
			map.put("ident_liker", ident_liker);
		}
		map.putAll(params("dLocateLat", dLocateLat + "", "dLocateLng", dLocateLng + "", "PageIndex", PageIndex,
				"PageSize", PAGESIZE));
		try {
			// Uses a 10000 ms timeout instead of the default.
			JSONArray data = data(call(method, map, 10000));
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				DynamicModel sm = new DynamicModel();
				sm.setID(json.getInt("ident"));
				sm.setAvatar(json.getString("user_face"));
				sm.setName(json.getString("user_name"));
				sm.setAge(json.getInt("user_age"));
				sm.setGender(json.getString("user_gender"));
				sm.setPostTime(json.getString("active_timeout"));
				sm.setAddress(json.getString("active_locate"));
				sm.setRoute(json.getString("active_locate"));
				sm.setDistance(json.getDouble("beeline_distance"));
				sm.setMessage(json.getString("active_remark"));
				sm.setCommentCnt(json.getInt("talkCount"));
				sm.setGoodCnt(json.getInt("supportCount"));
				sm.setGood(json.getBoolean("beSupported"));
				sm.setImgUris(json.getString("photoDetails"));
				sm.setUserID(json.getString("ident_owner"));
				// The owner id comes from the argument, the requesting user, while the record's
				// own ident_owner goes to userID.
				sm.setOwnerID(ident_owner);
				list.add(sm);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * @param talk_styles 1活动, 2拼团, 3动态
	 * @return 评论列表
	 */
	public static List<CommentModel> GetTalkList(int ident_sources, int talk_styles) {
		List<CommentModel> Timeline = new ArrayList<CommentModel>();
		try {
			JSONArray data = data(call("talkMaster_GetTalkList",
					params("ident_sources", ident_sources, "talk_styles", talk_styles), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				CommentModel sm = new CommentModel();
				sm.setID(json.getInt("ident"));
				sm.setUserID(json.getInt("ident_owner"));
				sm.setName(json.getString("user_name"));
				sm.setToUserName(json.getString("taker_name"));
				sm.setToUserID(json.getInt("ident_taker"));
				sm.setImgUri(json.getString("user_face"));
				sm.setComment(json.getString("talk_remark"));
				sm.setCommentTime(json.getString("talk_timeout"));
				// Age is read as text here, but as an int in the rating list.
				sm.setAge(json.getString("user_age"));
				sm.setGender(json.getString("user_gender"));
				Timeline.add(sm);
			}
		} catch (JSONException e) {
		}
		return Timeline;
	}

	/**
	 * @return 赞了该动态的用户
	 */
	public static List<CommentModel> GetStanduperForActive(int ident_owner, int ident_sources) {
		List<CommentModel> list = new ArrayList<CommentModel>();
		try {
			JSONArray data = data(call("standupMaster_GetStanduperForActive",
					params("ident_owner", ident_owner, "ident_sources", ident_sources), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				CommentModel sm = new CommentModel();
				sm.setID(json.getInt("ident"));
				sm.setUserID(json.getInt("ident_owner"));
				sm.setName(json.getString("user_name"));
				sm.setImgUri(json.getString("user_face"));
				sm.setAge(json.getString("user_age"));
				sm.setGender(json.getString("user_gender"));
				list.add(sm);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	// 分类列表, 首项为默认分类
	private static List<SampleModel> classes(Map<String, Object> paramsMap, String default_classes) {
		List<SampleModel> modeList = new ArrayList<SampleModel>();
		try {
			// Both public wrappers call this same service method and differ only in the parameters
			// they pass.
			JSONArray data = data(call("storeKindMaster_GetAppClassesListByKind", paramsMap, timeout));
			// The default entry is added only when the service reports success, so after any
			// failure the list is empty, not just the default.
			if (data != null) {
				SampleModel sm = new SampleModel();
				// The default entry gets parm1 "0" and the caller's label; its ID is left unset.
				sm.setParm1("0");
				sm.setParm2(default_classes);
				modeList.add(sm);
				for (int i = 0; i < data.length(); i++) {
					sm = new SampleModel();
					sm.setID(data.getJSONObject(i).getInt("ident"));
					// ident is stored twice, as the int ID and as the text parm1.
					sm.setParm1(data.getJSONObject(i).getString("ident"));
					sm.setParm2(data.getJSONObject(i).getString("classes_name"));
					modeList.add(sm);
				}
			}
		} catch (JSONException e) {
		}
		return modeList;
	}

	// 获取二级分类信息
	public static List<SampleModel> GetAppClassesListByKind2(int ident_kind, int ident_classes,
			String default_classes) {
		return classes(params("ident_kind", ident_kind, "ident_classes", ident_classes), default_classes);
	}

	// 获取某地有店铺的二级分类
	public static List<SampleModel> GetAppClassesListByKind3(String strLocateLoc1, String strLocateLoc2,
			String strLocateLoc3, int ident_kind, int ident_classes, String default_classes) {
		return classes(params("ident_kind", ident_kind, "ident_classes", ident_classes, "strLocateLoc1",
				strLocateLoc1, "strLocateLoc2", strLocateLoc2, "strLocateLoc3", strLocateLoc3), default_classes);
	}

	// 根据城市获取区域
	public static List<String> GetArealistByCitySample(String strLocateLoc1, String strLocateLoc2) {
		List<String> modeList = new ArrayList<String>();
		// "root" is always in the map, so this never sees null; after a failure it holds only
		// "全城".
		for (String name : GetArealistByCity(strLocateLoc1, strLocateLoc2).get("root")) {
			modeList.add(name);
		}
		return modeList;
	}

	/**
	 * @return "root": 全城与各区; "全城": 全城与"区-商圈"; 各区: 全城与其商圈
	 */
	public static Map<String, List<String>> GetArealistByCity(String strLocateLoc1, String strLocateLoc2) {
		// The root and "全城" lists go into the map before the request, so they survive a failure,
		// and later additions to them show through the map.
		Map<String, List<String>> area = new HashMap<String, List<String>>();
		List<String> root = new ArrayList<String>();
		List<String> all = new ArrayList<String>();
		root.add("全城");
		all.add("全城");
		area.put("root", root);
		area.put("全城", all);
		try {
			JSONArray data = data(call("disManager_GetArealistByCity",
					params("strLocateLoc1", strLocateLoc1, "strLocateLoc2", strLocateLoc2), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				String name = data.getJSONObject(i).getString("name");
				JSONArray areas = data.getJSONObject(i).getJSONArray("areas");
				List<String> sub = new ArrayList<String>();
				sub.add("全城");
				for (int j = 0; j < areas.length(); j++) {
					sub.add(areas.getString(j));
					// For data [{"name":"A","areas":["x","y"]}], root becomes ["全城","A"], "全城"
					// becomes ["全城","A-x","A-y"] and "A" becomes ["全城","x","y"].
					all.add(name + "-" + areas.getString(j));
				}
				root.add(name);
				// A name equal to an existing key replaces that key's list, while root lists the
				// name again.
				area.put(name, sub);
			}
		} catch (JSONException e) {
		}
		return area;
	}

	// 驾校信息填入模型
	private static SchoolModel school(JSONObject json) throws JSONException {
		// Every key is required; a missing one throws JSONException, which ends the caller's loop
		// or lookup.
		SchoolModel model = new SchoolModel();
		model.setID(json.getInt("ident"));
		model.setName(json.getString("school_name"));
		model.setFullName(json.getString("school_full_name"));
		model.setCode(json.getString("school_code"));
		model.setLoc1(json.getString("school_loc1"));
		model.setLoc2(json.getString("school_loc2"));
		model.setLoc3(json.getString("school_loc3"));
		model.setLoc4(json.getString("school_loc4"));
		model.setLocate(json.getString("school_locate"));
		model.setLat(json.getDouble("school_locate_lat"));
		model.setLng(json.getDouble("school_locate_lng"));
		model.setPhoto(json.getString("school_photo"));
		model.setTheory(json.getBoolean("school_theory"));
		model.setEmulate(json.getBoolean("school_emulate"));
		model.setOutside(json.getBoolean("school_outside"));
		model.setOwner(json.getString("school_owner"));
		model.setManager(json.getString("school_manager"));
		model.setPhone(json.getString("school_phone"));
		model.setRemark(json.getString("school_remark"));
		model.setPhotoDetails(json.getString("photoDetails"));
		model.setPhotoCount(json.getInt("photoCount"));
		model.setDistance(json.getDouble("beeline_distance"));
		return model;
	}

	/**
	 * @return 驾校列表
	 */
	public static List<SchoolModel> GetTrainerSchoolListByFactor(double dLocateLat, double dLocateLng,
			String strLocateLoc1, String strLocateLoc2, String strLocateLoc3, String strSchoolSearch,
			String strSchoolRange, int PageIndex) {
		List<SchoolModel> list = new ArrayList<SchoolModel>();
		try {
			JSONArray data = data(call("trainerMaster_GetTrainerSchoolListByFactor", params("dLocateLat",
					dLocateLat + "", "dLocateLng", dLocateLng + "", "strLocateLoc1", strLocateLoc1,
					"strLocateLoc2", strLocateLoc2, "strLocateLoc3", strLocateLoc3, "strSchoolSearch",
					strSchoolSearch, "strSchoolRange", strSchoolRange, "PageIndex", PageIndex, "PageSize",
					PAGESIZE), timeout));
			for (int i = 0; data != null && i < data.length(); i++) {
				list.add(school(data.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * @return 驾校详情
	 */
	public static SchoolModel GetTrainerSchoolMaster(int ident_school) {
		// Never null: the placeholder is returned after a failure, and success is set only after a
		// full parse replaces it.
		SchoolModel model = new SchoolModel();
		try {
			JSONArray data = data(call("trainerMaster_GetTrainerSchoolMaster",
					params("ident_school", ident_school), timeout));
			if (data != null && data.length() > 0) {
				model = school(data.getJSONObject(0));
				model.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return model;
	}

	// 检查新版本
	public static AppUpgradeModel AppUpgradeCheckout(String strCurrAppVarsion) {
		AppUpgradeModel model = new AppUpgradeModel();
		try {
			JSONArray data = data(call("appUpgrade_AppUpgradeCheckout",
					params("nPlatformId", 1, "strCurrAppVarsion", strCurrAppVarsion), timeout));
			if (data != null && data.length() > 0) {
				JSONObject json = data.getJSONObject(0);
				// The match with "True" is exact and case-sensitive; any other text, including
				// "true", gives false.
				model.setHasNew(json.getString("beWantUpgrade").equals("True"));
				model.setAddressUri(json.getString("publish_appstore"));
				model.setNewVer(json.getString("publish_version"));
				model.setAppSize(json.getString("publish_size"));
				model.setPublishNotice(json.getString("publish_notice"));
				model.setPublisTimes(json.getString("publish_times"));
				model.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return model;
	}
}
