package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.FindModel;
import com.garvaza.bao.model.OrderDetailModel;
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
 * 
 * 主要说明：访问服务接口
 * 
 */
public class ServiceASPX extends Activity {
	private static String URL = "http://203.0.113.10:3255/Service.asmx";
	private static String METHOD_NAME;

	private static String SOAP_ACTION ;
	private static int timeout = 5 * 1000;
	private static int PAGESIZE = 16 ;
	private Context mContext;
	private HttpTransportSE transport;
	private SoapObject so = null;
	private SoapSerializationEnvelope envelope;
	private String message3 = "解析错误！";
	// 网络异常时的重试次数
	private int m = 0;

	public List<StoreListModel> GetStoreTradeListByStatus(String ident_owner,int trade_status,boolean trade_rating,boolean trade_refunding, int PageIndex) {
		List<StoreListModel> _list = new ArrayList<StoreListModel>();
		METHOD_NAME = "storeTradeMaster_GetStoreTradeListByStatus";

		SOAP_ACTION = "http://www.tradeservice.example/"+METHOD_NAME;
		SoapObject soapObject = new SoapObject("http://www.tradeservice.example/",METHOD_NAME);

		soapObject.addProperty("ident_owner", ident_owner);
		soapObject.addProperty("ident_kind", 0);
		soapObject.addProperty("trade_status", trade_status);
		soapObject.addProperty("trade_rating", trade_rating);
		soapObject.addProperty("trade_refunding", trade_refunding);
		soapObject.addProperty("PageIndex", PageIndex);
		soapObject.addProperty("PageSize", 999);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// 创建SoapSerializationEnvelope对象，并指定Soap的版本号
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// ----执行网络操作
		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return _list;
			}
			m = 0;
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArrayRes = new JSONArray(res);
				if (jsonArrayRes.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jsonArrayRes2 = jsonArrayRes.getJSONObject(0).getJSONArray("data");
					if (jsonArrayRes2.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayRes2.length(); i++) {
							JSONObject jsonObjectUser = jsonArrayRes2.getJSONObject(i);
							StoreListModel model = new StoreListModel();
							model.setID(jsonObjectUser.getInt("ident"));
							model.setStoreID(jsonObjectUser.getInt("ident_store"));
							model.setIcon(jsonObjectUser.getString("store_face"));
							model.setMerchant(jsonObjectUser.getString("store_merchant"));
							model.setRange(jsonObjectUser.getString("store_range"));
							model.setCost(jsonObjectUser.getString("trade_amount"));
							model.setTradeStatus(jsonObjectUser.getInt("trade_status"));
							model.setTradeStatusInfo(jsonObjectUser.getString("trade_status_info"));
							model.setTradeDate(jsonObjectUser.getString("trade_times"));
							model.setRefundAmount(jsonObjectUser.getDouble("trade_refund_amount"));
							model.setTradeRefundStatus(jsonObjectUser.getInt("trade_refund_status"));
							model.setTradeRefundStatusInfo(jsonObjectUser.getString("trade_refund_status_info"));
							model.setKind(jsonObjectUser.getInt("ident_kind"));
							model.setTradeRating(jsonObjectUser.getBoolean("trade_rating"));
							_list.add(model);
						}
					}
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m++;
			if (m < 5) {
				_list = GetStoreTradeListByStatus(ident_owner, trade_status,trade_rating,trade_refunding, PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return _list;
	}

	// 获取交易订单详细信息
	public OrderDetailModel GetStoreTradeMaster(String ident_owner,int ident_trade) {
		OrderDetailModel model = null;
		METHOD_NAME = "storeTradeMaster_GetStoreTradeMaster";

		SOAP_ACTION = "http://www.tradeservice.example/"+METHOD_NAME;
		SoapObject soapObject = new SoapObject("http://www.tradeservice.example/",METHOD_NAME);

		soapObject.addProperty("ident_trade", ident_trade);
		soapObject.addProperty("ident_owner", ident_owner);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// 创建SoapSerializationEnvelope对象，并指定Soap的版本号
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// ----执行网络操作
		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return model;
			}
			m = 0;
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArrayRes = new JSONArray(res);
				if (jsonArrayRes.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jsonArrayRes2 = jsonArrayRes.getJSONObject(0).getJSONArray("data");
					if (jsonArrayRes2.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayRes2.length(); i++) {
							JSONObject jsonObjectUser = jsonArrayRes2.getJSONObject(i);
							model = new OrderDetailModel();
							model.setID(jsonObjectUser.getInt("ident"));
							model.setStoreID(jsonObjectUser.getInt("ident_store"));
							
							model.setKind(jsonObjectUser.getInt("ident_kind"));
							
							model.setStoreFace(jsonObjectUser.getString("store_face"));
							model.setMerchant(jsonObjectUser.getString("store_merchant"));
							model.setRange(jsonObjectUser.getString("store_range"));
							model.setStorePhone(jsonObjectUser.getString("store_phone"));
							model.setLoc1(jsonObjectUser.getString("store_loc1"));
							model.setLoc2(jsonObjectUser.getString("store_loc2"));
							model.setLoc3(jsonObjectUser.getString("store_loc3"));
							model.setLocate(jsonObjectUser.getString("store_locate"));
							model.setLat(jsonObjectUser.getDouble("store_locate_lat"));
							model.setLng(jsonObjectUser.getDouble("store_locate_lng"));
							model.setStorePhoto(jsonObjectUser.getString("store_photo"));
							model.setTradeGoodsCount(jsonObjectUser.getInt("tradeGoodsCount"));
							model.setTradeGoodsDetails(jsonObjectUser.getString("tradeGoodsDetails"));
							model.setTradeAmount(jsonObjectUser.getDouble("trade_amount"));
							model.setTradeCashAmount(jsonObjectUser.getDouble("trade_cash_amount"));
							model.setTradeGoodsAmount(jsonObjectUser.getDouble("trade_goods_amount"));
							model.setTradeFreightAmount(jsonObjectUser.getDouble("trade_freight_amount"));
							model.setTradeRating(jsonObjectUser.getBoolean("trade_rating"));
							model.setTradeRatingStar(jsonObjectUser.getDouble("trade_rating_star"));
							model.setTradeRefundStatus(jsonObjectUser.getInt("trade_refund_status"));
							model.setTradeRefundStatusInfo(jsonObjectUser.getString("trade_refund_status_info"));
							model.setTradeRefundAmount(jsonObjectUser.getDouble("trade_refund_amount"));
							model.setTradeRefundRemark(jsonObjectUser.getString("trade_refund_remark"));
							model.setTradeStatus(jsonObjectUser.getInt("trade_status"));
							model.setTradeStatusInfo(jsonObjectUser.getString("trade_status_info"));
							model.setTradeRemark(jsonObjectUser.getString("trade_remark"));
							model.setTradeRemarkPeople(jsonObjectUser.getInt("trade_remark_people"));
							model.setTradeRemarkTimes(jsonObjectUser.getString("trade_remark_times"));
							model.setTradeRemarkTips(jsonObjectUser.getString("trade_remark_tips"));
							model.setTradeLinkman(jsonObjectUser.getString("trade_linkman"));
							model.setTradeLinkrank(jsonObjectUser.getString("trade_linkrank"));
							model.setTradeLinkphone(jsonObjectUser.getString("trade_linkphone"));
							model.setTrade_Loc1(jsonObjectUser.getString("trade_loc1"));
							model.setTrade_Loc2(jsonObjectUser.getString("trade_loc2"));
							model.setTrade_Loc3(jsonObjectUser.getString("trade_loc3"));
							model.setTrade_Locate(jsonObjectUser.getString("trade_locate"));
							model.setTradeDeliver(jsonObjectUser.getBoolean("trade_deliver"));
							model.setTradeExpress(jsonObjectUser.getBoolean("trade_express"));
							model.setTradeExpressName(jsonObjectUser.getString("trade_express_name"));
							model.setTradeExpressCode(jsonObjectUser.getString("trade_express_code"));
							model.setTradeOutNumber(jsonObjectUser.getString("trade_out_number"));
							model.setTradeTimes(jsonObjectUser.getString("trade_times"));
							model.setQrcodeCount(jsonObjectUser.getInt("QrcodeCount"));
							model.setQrcodeDetails(jsonObjectUser.getString("QrcodeDetails"));
							model.setSuccess(true);
						}
						return model;
					}
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m++;
			if (m < 5) {
				model = GetStoreTradeMaster(ident_owner, ident_trade);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return model;
	}
	
	// get app center list
	public List<FindModel> GetAppCenterList( int PageIndex) {
		List<FindModel> _list = new ArrayList<FindModel>();
		METHOD_NAME = "centerMaster_GetAppCenterList";
		SOAP_ACTION = "http://www.tradeservice.example/" + METHOD_NAME;
		SoapObject soapObject = new SoapObject("http://www.tradeservice.example/",METHOD_NAME);

		soapObject.addProperty("PageIndex", PageIndex);
		soapObject.addProperty("PageSize", PAGESIZE);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return _list;
			}
			m = 0;
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArrayRes = new JSONArray(res);
				if (jsonArrayRes.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jsonArrayRes2 = jsonArrayRes.getJSONObject(0).getJSONArray("data");
					if (jsonArrayRes2.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayRes2.length(); i++) {
							JSONObject jsonObjectUser = jsonArrayRes2.getJSONObject(i);
							FindModel model = new FindModel();
							model.setUri(jsonObjectUser.getString("center_linkurl"));
							model.setImgUri(jsonObjectUser.getString("center_photo"));
							model.setTitle(jsonObjectUser.getString("center_theme"));
							model.setContent(jsonObjectUser.getString("center_remark"));
							model.setDate(jsonObjectUser.getString("center_timeout"));
							_list.add(model);
						}
					}
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m++;
			if (m < 5) {
				_list = GetAppCenterList(PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return _list;
	}

}
