package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName ServiceASPX
 * @Description 连接数据库aspx,获取或上传数据等
 */
public class ServiceASPX extends Activity {

	private Context mContext;
	// 调用服务
	private static int timeout = 5000;// 连接超时时间
	private HttpTransportSE transport;
	private SoapSerializationEnvelope envelope;
	private SoapObject so = null;
	private String message3 = "解析错误！";
	// 重连次数
	private int m = 0;
	// 每页显示的条数
	private static int PAGESIZE = 16;

	private static String URL = "http://203.0.113.10:3255/Service.asmx";// 连接服务器地址,接口名
	private static String METHOD_NAME;// 调用的方法名
	private static String SOAP_ACTION;

	/**
	 * @param loc
	 *            手机经纬度
	 * @return 店铺列表
	 */
	public List<StoreListModel> GetStoreListByFactor(LocationModel loc,
			String strLocateLoc1, String strLocateLoc2, String strLocateLoc3,
			int nStoreKind, String nStoreClasses, String strStoreMerchant,
			String strStoreRange, int PageOrder, int PageIndex) {
		// 设置WebService命名空间，获取的方法名称
		List<StoreListModel> lv = new ArrayList<StoreListModel>();
		METHOD_NAME = "storeMaster_GetStoreListByFactor";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		rpc.addProperty("dLocateLat", loc.getLatitude() + "");
		rpc.addProperty("dLocateLng", loc.getLongitude() + "");
		rpc.addProperty("strLocateLoc1", strLocateLoc1);
		rpc.addProperty("strLocateLoc2", strLocateLoc2);
		rpc.addProperty("strLocateLoc3", strLocateLoc3);
		rpc.addProperty("nStoreKind", nStoreKind);
		rpc.addProperty("nStoreClasses", nStoreClasses);
		rpc.addProperty("strStoreMerchant", strStoreMerchant);
		rpc.addProperty("strStoreRange", strStoreRange);
		rpc.addProperty("PageOrder", PageOrder);
		rpc.addProperty("PageIndex", PageIndex);
		rpc.addProperty("PageSize", PAGESIZE);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return lv;
			}
			// 已连接上服务器
			m = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");// 获取信息
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							StoreListModel model = new StoreListModel();
							model.setID(jsonList.getInt("ident"));
							model.setKind(jsonList.getInt("ident_kind"));
							model.setClasses(jsonList.getInt("ident_classes"));
							model.setIcon(jsonList.getString("store_face"));
							model.setMerchant(jsonList
									.getString("store_merchant"));
							model.setRange(jsonList.getString("store_range"));
							model.setDiscount(jsonList
									.getString("store_discount"));
							model.setCost(jsonList.getString("store_person"));
							model.setLoc1(jsonList.getString("store_loc1"));
							model.setLoc2(jsonList.getString("store_loc2"));
							model.setLoc3(jsonList.getString("store_loc3"));
							model.setLocate(jsonList.getString("store_locate"));
							model.setSales(jsonList
									.getString("store_state_sales"));
							model.setCollects(jsonList
									.getString("store_state_collects"));
							model.setScore(jsonList.getDouble("store_state_score"));
							model.setImgUri(jsonList.getString("store_photo"));
							model.setDistance(jsonList
									.getDouble("beeline_distance"));
							lv.add(model);
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			m += 1;
			if (m < 5) {
				lv = GetStoreListByFactor(loc, strLocateLoc1, strLocateLoc2,
						strLocateLoc3, nStoreKind, nStoreClasses,
						strStoreMerchant, strStoreRange, PageOrder, PageIndex);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, message3);
		}
		return lv;
	}

	/**
	 * @param loc
	 *            手机经纬度
	 * @return 商品列表
	 */
	public List<StoreListModel> GetStoreGoodsListByCustom(LocationModel loc,
			String strLocateLoc1, String strLocateLoc2, int PageIndex) {
		// 设置WebService命名空间，获取的方法名称
		List<StoreListModel> lv = new ArrayList<StoreListModel>();
		METHOD_NAME = "storeGoodsMaster_GetStoreGoodsListByCustom";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		rpc.addProperty("dLocateLat", loc.getLatitude() + "");
		rpc.addProperty("dLocateLng", loc.getLongitude() + "");
		rpc.addProperty("strLocateLoc1", strLocateLoc1);
		rpc.addProperty("strLocateLoc2", strLocateLoc2);
		rpc.addProperty("PageIndex", PageIndex);
		rpc.addProperty("PageSize", PAGESIZE);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return lv;
			}
			// 已连接上服务器
			m = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");// 获取信息
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							StoreListModel model = new StoreListModel();
							model.setID(jsonList.getInt("ident"));
							model.setTheme(jsonList.getString("goods_theme"));
							model.setFeature(jsonList
									.getString("goods_feature"));
							model.setClasses(jsonList.getInt("ident_classes"));
							model.setKind(jsonList.getInt("ident_kind"));
							model.setStoreID(jsonList.getInt("ident_store"));
							model.setSales(jsonList
									.getString("goods_state_sales"));
							model.setDiscount(jsonList
									.getString("goods_sale_prices"));
							model.setScore(jsonList.getDouble("goods_state_score"));
							model.setCollects(jsonList
									.getString("goods_state_collects"));
							model.setImgUri(jsonList.getString("goods_photo"));
							model.setCost(jsonList.getString("goods_prices"));
							model.setMarkPrice(jsonList
									.getString("goods_mark_prices"));
							model.setDistance(jsonList
									.getDouble("beeline_distance"));
							lv.add(model);
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			m += 1;
			if (m < 5) {
				lv = GetStoreGoodsListByCustom(loc, strLocateLoc1,
						strLocateLoc2, PageIndex);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, message3);
		}
		return lv;
	}

	/**
	 * @param ident_goods
	 * @return 商品详情
	 */
	public StoreListModel GetStoreGoodsMaster(int ident_goods, String ident_owner) {
		// 设置WebService命名空间，获取的方法名称
		StoreListModel amodel = null;
		METHOD_NAME = "storeGoodsMaster_GetStoreGoodsMaster";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		rpc.addProperty("ident_goods ", ident_goods);
		rpc.addProperty("ident_owner", ident_owner);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return amodel;
			}
			// 已连接上服务器
			m = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");// 获取信息
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							amodel = new StoreListModel();
							amodel.setID(jsonList.getInt("ident"));
							amodel.setImgUri(jsonList.getString("photoDetails"));
							amodel.setClasses(jsonList.getInt("ident_classes"));
							amodel.setKind(jsonList.getInt("ident_styles"));
							amodel.setTheme(jsonList.getString("goods_theme"));
							amodel.setFeature(jsonList
									.getString("goods_feature"));
							amodel.setCost(jsonList.getString("goods_prices"));
							amodel.setRange(jsonList.getString("store_range"));
							amodel.setLoc1(jsonList.getString("store_loc1"));
							amodel.setLoc2(jsonList.getString("store_loc2"));
							amodel.setLoc3(jsonList.getString("store_loc3"));
							amodel.setLocate(jsonList.getString("store_locate"));
							amodel.setIcon(jsonList.getString("store_face"));
							amodel.setCallPhone(jsonList.getString("store_phone"));
							amodel.setLat(jsonList.getDouble("store_locate_lat"));
							amodel.setLng(jsonList.getDouble("store_locate_lng"));
							amodel.setStoreID(jsonList.getInt("ident_store"));
							amodel.setRemark(jsonList.getString("goods_remark"));
							amodel.setDiscount(jsonList.getString("goods_sale_prices")); // 折扣率
							amodel.setSales(jsonList.getString("goods_state_sales"));
							amodel.setCollects(jsonList.getString("goods_state_collects"));
							amodel.setScore(jsonList.getDouble("goods_state_score"));
							amodel.setScore1(jsonList.getDouble("store_state_score1"));
							amodel.setScore2(jsonList.getDouble("store_state_score2"));
							amodel.setScore3(jsonList.getDouble("store_state_score3"));
							amodel.setMarkPrice(jsonList.getString("goods_mark_prices"));
							amodel.setMerchant(jsonList.getString("store_merchant"));
							amodel.setIsCollect(jsonList.getBoolean("goods_been_collected"));
							amodel.setShareUri(jsonList.getString("goods_share_link"));
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			m += 1;
			if (m < 5) {
				amodel = GetStoreGoodsMaster(ident_goods, ident_owner);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, message3);
		}
		return amodel;
	}

	/**
	 * @param ident_store
	 * @return 店铺详情
	 */
	public StoreListModel GetStoreMaster(int ident_store, String ident_owner) {
		// 设置WebService命名空间，获取的方法名称
		StoreListModel amodel = null;
		METHOD_NAME = "storeMaster_GetStoreMaster";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		rpc.addProperty("ident_store", ident_store);
		rpc.addProperty("ident_owner", ident_owner);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return amodel;
			}
			// 已连接上服务器
			m = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							amodel = new StoreListModel();
							amodel.setID(jsonList.getInt("ident"));
							amodel.setImgUri(jsonList.getString("photoDetails"));
							amodel.setClasses(jsonList.getInt("ident_classes"));
							amodel.setKind(jsonList.getInt("ident_kind"));
							amodel.setCost(jsonList.getString("store_person"));
							amodel.setRange(jsonList.getString("store_range"));
							amodel.setLoc1(jsonList.getString("store_loc1"));
							amodel.setLoc2(jsonList.getString("store_loc2"));
							amodel.setLoc3(jsonList.getString("store_loc3"));
							amodel.setLocate(jsonList.getString("store_locate"));
							amodel.setIcon(jsonList.getString("store_face"));
							amodel.setCallPhone(jsonList.getString("store_phone"));
							amodel.setLat(jsonList.getDouble("store_locate_lat"));
							amodel.setLng(jsonList.getDouble("store_locate_lng"));
							amodel.setRemark(jsonList.getString("store_remark"));
							amodel.setDiscount(jsonList.getString("store_discount")); // 折扣率
							amodel.setSales(jsonList.getString("store_state_sales"));
							amodel.setCollects(jsonList.getString("store_state_collects"));
							amodel.setScore(jsonList.getDouble("store_state_score"));
							amodel.setScore1(jsonList.getDouble("store_state_score1"));
							amodel.setScore2(jsonList.getDouble("store_state_score2"));
							amodel.setScore3(jsonList.getDouble("store_state_score3"));
							amodel.setMerchant(jsonList.getString("store_merchant"));
							amodel.setIsCollect(jsonList.getBoolean("store_been_collected"));
							amodel.setShareUri(jsonList.getString("store_share_link"));
							amodel.setSuccess(true);
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			m += 1;
			if (m < 5) {
				amodel = GetStoreMaster(ident_store, ident_owner);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, message3);
		}
		return amodel;
	}
}
