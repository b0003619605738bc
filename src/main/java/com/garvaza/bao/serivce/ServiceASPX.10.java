package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.StoreCommentModel;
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

public class ServiceASPX extends Activity {
	private static String URL = "http://203.0.113.10:3255/Service.asmx";
	private static String METHOD_NAME;
	private static String SOAP_ACTION;

	//超时时间
	private static int timeout = 5000;
	// 每一页显示多少条数据
	private static int PAGESIZE = 16;

	private SoapSerializationEnvelope envelope;// SoapSerializationEnvelope类用于构建SOAP消息
    private HttpTransportSE transport;
	private SoapObject so = null;
	private Context mContext;
	private String message3 = "解析错误！";
    private int m=0;

	/**
	 * 获得商店要出售商品和店铺商品列表
	 */
	public List<StoreListModel> GetGoodsListByStore(int ident_store, int ident_classes, int ident_styles,int PageIndex, int PageSize) {
		List<StoreListModel> list = new ArrayList<StoreListModel>();
		METHOD_NAME = "storeGoodsMaster_GetGoodsListByStore";
		SOAP_ACTION = "http://www.store-service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.store-service.example/",METHOD_NAME);
		request.addProperty("ident_store", ident_store);
		request.addProperty("ident_classes", ident_classes);
		request.addProperty("ident_styles", ident_styles);
		request.addProperty("PageIndex", PageIndex);
		request.addProperty("PageSize", PageSize);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		try {   transport.call(SOAP_ACTION, envelope);
				try{
					so = (SoapObject) envelope.bodyIn;
                    m=0;
				}catch (Exception e){
                    return list;
                }

				String res = so.getProperty(0).toString();  //解析AsmxAPI接口页面返回的xml字段 0号元素为需要解析的字段
				try {JSONArray json = new JSONArray(res);
					if(json.getJSONObject(0).getString("success").equals("true")){
						JSONArray data=json.getJSONObject(0).getJSONArray("data");
						if (data.getJSONObject(0).length() > 0){
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = data.getJSONObject(i);
							StoreListModel listModel = new StoreListModel();

							listModel.setID(obj.getInt("ident"));
							listModel.setTheme(obj.getString("goods_theme"));
							listModel.setFeature(obj.getString("goods_feature"));
							listModel.setClasses(obj.getInt("ident_classes"));
							listModel.setKind(obj.getInt("ident_styles"));
							listModel.setStoreID(obj.getInt("ident_store"));
							listModel.setSales(obj.getString("goods_state_sales"));
							listModel.setDiscount(obj.getString("goods_sale_prices"));
							listModel.setScore(obj.getDouble("goods_state_score"));
							listModel.setCollects(obj.getString("goods_state_collects"));
							listModel.setImgUri(obj.getString("goods_photo"));
							listModel.setCost(obj.getString("goods_prices"));
							listModel.setMarkPrice(obj.getString("goods_mark_prices"));
							list.add(listModel);
						}
						}
					}
				} catch (JSONException e) { //解析错误时返回已解析的数据
				}

		} catch (IOException e) {
            m += 1;
            if (m < 5) { //失败后重试
                list = GetGoodsListByStore(ident_store, ident_classes, ident_styles, PageIndex, PageSize); //递归调用重试
            }

		} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, message3);
        }

        return list;
	}

	/**
     * 商店按照要求的商品种类和位置查找商品
     * @return 商品集合
     */
    public List<StoreListModel> GetGoodsListByKindLocate(int ident_kind, String ident_classes, int ident_styles,
                                                         String strLocateLoc1, String strLocateLoc2, int PageIndex, int PageSize) {
        List<StoreListModel> list = new ArrayList<StoreListModel>();
        METHOD_NAME = "storeGoodsMaster_GetGoodsListByKindLocate";
        SOAP_ACTION = "http://www.store-service.example/" + METHOD_NAME;

        SoapObject request = new SoapObject("http://www.store-service.example/", METHOD_NAME);
        request.addProperty("ident_kind", ident_kind);
        request.addProperty("ident_classes", ident_classes);
        request.addProperty("ident_styles", ident_styles);
        request.addProperty("strLocateLoc1", strLocateLoc1);
        request.addProperty("strLocateLoc2", strLocateLoc2);
        request.addProperty("PageIndex", PageIndex);
        request.addProperty("PageSize", PageSize);

        transport = new HttpTransportSE(URL, timeout);
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = transport;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

            try {   transport.call(SOAP_ACTION, envelope);
                    try{
                            so = (SoapObject) envelope.bodyIn;
                            m=0;
                        }catch (Exception e){
                            return list;
                        }

                    String res = so.getProperty(0).toString();  //解析AsmxAPI接口页面返回的xml字段 0号元素为需要解析的字段
                    try {JSONArray json = new JSONArray(res);
                        if(json.getJSONObject(0).getString("success").equals("true")){
                            JSONArray data=json.getJSONObject(0).getJSONArray("data");
                            if (data.getJSONObject(0).length() > 0){
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    StoreListModel listModel = new StoreListModel();

                                    listModel.setID(obj.getInt("ident"));
                                    listModel.setTheme(obj.getString("goods_theme"));
                                    listModel.setFeature(obj.getString("goods_feature"));
                                    listModel.setClasses(obj.getInt("ident_classes"));
                                    listModel.setKind(obj.getInt("ident_styles"));
                                    listModel.setStoreID(obj.getInt("ident_store"));
                                    listModel.setSales(obj.getString("goods_state_sales"));
                                    listModel.setDiscount(obj.getString("goods_sale_prices"));
                                    listModel.setScore(obj.getDouble("goods_state_score"));
                                    listModel.setCollects(obj.getString("goods_state_collects"));
                                    listModel.setImgUri(obj.getString("goods_photo"));
                                    listModel.setCost(obj.getString("goods_prices"));
                                    listModel.setMarkPrice(obj.getString("goods_mark_prices"));
                                    list.add(listModel);
                                }
                            }
                        }
                       } catch (JSONException e) { //解析错误时返回已解析的数据
                         }

            } catch (IOException e) {
                   m += 1;
                if (m < 5) {
                    list = GetGoodsListByKindLocate(ident_kind, ident_classes, ident_styles, strLocateLoc1, strLocateLoc2, PageIndex, PageSize);
                }
            } catch (XmlPullParserException e) {
                   CommonTools.showToast1(mContext, message3);
                }

            return list;
        }

    /**
     * 获取商店商品交易评价信息
     * @return  交易评论集合
     */
    public List<StoreCommentModel> GetTradeRatingListByStoreGoods(int ident_store, int ident_goods,
                                                                  int PageIndex, int PageSize) {

        List<StoreCommentModel> list = new ArrayList<StoreCommentModel>();
        METHOD_NAME = "storeRatingMaster_GetTradeRatingListByStoreGoods";
        SOAP_ACTION = "http://www.store-service.example/" + METHOD_NAME;

        SoapObject request = new SoapObject("http://www.store-service.example/",METHOD_NAME);
        request.addProperty("ident_store", ident_store);
        request.addProperty("ident_goods", ident_goods);
        request.addProperty("PageIndex", PageIndex);
        request.addProperty("PageSize", PageSize);

        transport = new HttpTransportSE(URL, timeout);
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = transport;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {   transport.call(SOAP_ACTION, envelope);
                try{
                          so = (SoapObject) envelope.bodyIn;
                            m=0;
                            }catch (Exception e){
                            return list;
                           }

                String res = so.getProperty(0).toString();  //解析AsmxAPI接口页面返回的xml字段 0号元素为需要解析的字段
            try {JSONArray json = new JSONArray(res);
                    if(json.getJSONObject(0).getString("success").equals("true")){
                        JSONArray data=json.getJSONObject(0).getJSONArray("data");
                        if (data.getJSONObject(0).length() > 0){
                                   for (int i = 0; i < data.length(); i++) {
                                        JSONObject obj = data.getJSONObject(i);
                                        StoreCommentModel listModel = new StoreCommentModel();
                                                listModel.setID(data.getJSONObject(i).getInt("ident"));
                                                listModel.setAvatar(obj.getString("user_face"));
                                                listModel.setName(obj.getString("user_name"));
                                                listModel.setAge(obj.getInt("user_age"));
                                                listModel.setGender(obj.getString("user_gender"));
                                                listModel.setPostTime(obj.getString("rating_timeout"));
                                                listModel.setMessage(obj.getString("rating_remark"));
                                                listModel.setImgUris(obj.getString("photoDetails"));
                                                listModel.setUserID(obj.getString("ident_owner"));
                                                listModel.setStar(obj.getDouble("rating_star"));
                                                listModel.setStar1(obj.getDouble("rating_star1"));
                                                listModel.setStar2(obj.getDouble("rating_star2"));
                                                listModel.setStar3(obj.getDouble("rating_star3"));
                                                listModel.setProcess(obj.getString("rating_process"));
                                                listModel.setTrade(obj.getString("ident_trade"));
                                                list.add(listModel);
                                                   }
                                               }
                                        }
                              } catch (JSONException e) { //解析错误时返回已解析的数据
                                   }
     } catch (IOException e) {
         m += 1;
        if (m < 5) {
           list = GetTradeRatingListByStoreGoods(ident_store, ident_goods, PageIndex, PageSize);
      } } catch (XmlPullParserException e) {
           CommonTools.showToast1(mContext, message3);
      }
  return list; }
    /**
     * 获得消费明细
     */
    public String GetBillItemised(String ident_owner, int boset, int billYear,
                                  int billMonth, int PageIndex) {
        String result = "";
        METHOD_NAME = "storeBillMaster_GetBillItemised";
        SOAP_ACTION = "http://www.store-service.example/" + METHOD_NAME;

        SoapObject request = new SoapObject("http://www.store-service.example/", METHOD_NAME);
        request.addProperty("ident_owner", ident_owner);  //用户ID
        request.addProperty("boset", boset);  //账单类别
        request.addProperty("billYear", billYear);  //按照年份
        request.addProperty("billMonth", billMonth);  //按照月份
        request.addProperty("PageIndex", PageIndex);  //当前页
        request.addProperty("PageSize", PAGESIZE);  //每页显示多少
        transport = new HttpTransportSE(URL, 50000); //用于同服务器通信的HTTP传输
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = transport;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {
            transport.call(SOAP_ACTION, envelope);
            try{
           so = (SoapObject) envelope.bodyIn; //解析字段
                m=0;
            }catch (Exception e){
                return result;
            }

            result = so.getProperty(0).toString();
        } catch (IOException e) {
            //请求失败时返回空字符串
        } catch (XmlPullParserException e) {
            //解析失败时返回空字符串
        }
        return result;
    }

}
