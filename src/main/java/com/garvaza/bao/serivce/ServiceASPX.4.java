package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.ActivityModel;
import com.garvaza.bao.model.CollectedModel;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.TogetherModel;
import com.garvaza.bao.util.CommonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 此类用于访问Web Service的服务类
 */
public class ServiceASPX extends Activity {

	private static String URL = "http://203.0.113.10:3255/Service.asmx";// 基础URL

	private SoapObject so = null;
	private HttpTransportSE transport;
	private SoapSerializationEnvelope envelope;
	private static String METHOD_NAME;
	private static String SOAP_ACTION;
	private Context mContext;
	private static int timeout = 5000;
	private String message3 = "解析错误！";

	// 网络失败时的重试计数
	private int m = 0;

	private static int PAGESIZE = 16;

	//根据发起人发起的活动列表
	public List<CollectedModel> GetDoingListByStanduper(String ident_owner,String standup_styles) {
		List<CollectedModel> cList = new ArrayList<CollectedModel>();
		METHOD_NAME = "standupMaster_GetDoingListByStanduper";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.service.example/", METHOD_NAME);

		rpc.addProperty("ident_owner", ident_owner);
		rpc.addProperty("standup_styles", standup_styles);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return cList;
			}
            m = 0;
            
			String returnStr = so.getProperty(0).toString();
			
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					jsonArr = jsonArr.getJSONObject(0).getJSONArray("data");
					if (jsonArr.getJSONObject(0).length() > 0) {
						for (int j = 0; j < jsonArr.length(); j++) {
							CollectedModel cm = new CollectedModel();
							cm.setID(jsonArr.getJSONObject(j).getInt("ident"));
							cm.setTheme(jsonArr.getJSONObject(j).getString(
									"doing_theme"));
							cm.setStartTime(jsonArr.getJSONObject(j).getString(
									"doing_begin"));
							cm.setEndTime(jsonArr.getJSONObject(j).getString(
									"doing_end"));
							cm.setArea(jsonArr.getJSONObject(j).getString(
									"doing_location"));
							cm.setPlace(jsonArr.getJSONObject(j).getString(
									"doing_locate"));
							cm.setImgUri(jsonArr.getJSONObject(j).getString(
									"doing_photo"));
							cm.setContactName(jsonArr.getJSONObject(j).getString(
									"standup_name"));
							cm.setContactCnt(jsonArr.getJSONObject(j).getInt(
									"standup_amount"));
							cm.setStantupTime(jsonArr.getJSONObject(j).getString(
									"standup_times"));
							cm.setSourceID(jsonArr.getJSONObject(j).getInt(
									"doing_ident"));
							cm.setStatus(jsonArr.getJSONObject(j).getString(
									"doing_status"));
							cm.setCost(jsonArr.getJSONObject(j).getDouble(
									"doing_cost"));
							cList.add(cm);
						}
					}
				}

			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m += 1;
			if (m < 5) {
				cList = GetDoingListByStanduper(ident_owner,standup_styles);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return cList;
	}

	
	//根据收藏列表
	public List<ActivityModel> GetDoingListByFavorites(String ident_owner) {
		List<ActivityModel> cList = new ArrayList<ActivityModel>();
		METHOD_NAME = "favorites_GetDoingListByFavorites";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.service.example/", METHOD_NAME);
		rpc.addProperty("ident_owner", ident_owner);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return cList;
			}
            m = 0;
            
			String returnStr = so.getProperty(0).toString();
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					jsonArr = jsonArr.getJSONObject(0).getJSONArray("data");
					if (jsonArr.getJSONObject(0).length() > 0) {
						for (int j = 0; j < jsonArr.length(); j++) {
							ActivityModel cm = new ActivityModel();
							cm.setID(jsonArr.getJSONObject(j).getInt("ident"));
							cm.setTheme(jsonArr.getJSONObject(j).getString(
									"doing_theme"));
						    cm.setFeature(jsonArr.getJSONObject(j).getString(
									"doing_feature"));
							cm.setClasses(jsonArr.getJSONObject(j).getString(
									"doing_classes"));
							cm.setStartTime(jsonArr.getJSONObject(j).getString(
									"doing_begin"));
							cm.setEndTime(jsonArr.getJSONObject(j).getString(
									"doing_end"));
							StringBuffer mark = new StringBuffer();
							mark.append(jsonArr.getJSONObject(j).getString("doing_loc1"));
							mark.append(jsonArr.getJSONObject(j).getString(
									"doing_loc2"));
							cm.setCity(mark.toString());
							cm.setPlace(jsonArr.getJSONObject(j).getString(
									"doing_locate")); 
							cm.setDistance(0.0);
							cm.setImgUri(jsonArr.getJSONObject(j).getString(
									"doing_photo"));
							cList.add(cm);
						}
					}
				}

			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m += 1;
			if (m < 5) {
				cList = GetDoingListByFavorites(ident_owner);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return cList;
	}
	
	
	//拼团列表
	public List<TogetherModel> GetTogetherListByTeamLocate(LocationModel pLoc,
			String strTogetherTheme, String strTogetherClasses, String strOwnerGender, int PageIndex) {
		List<TogetherModel> tList = new ArrayList<TogetherModel>();
		METHOD_NAME = "togetherMaster_GetTogetherListByTeamLocate";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.service.example/", METHOD_NAME);

		rpc.addProperty("dLocateLat", pLoc.getLatitude() + "");
		rpc.addProperty("dLocateLng", pLoc.getLongitude() + "");
		rpc.addProperty("strTogetherTheme", strTogetherTheme);
		rpc.addProperty("strTogetherClasses", strTogetherClasses);
		rpc.addProperty("strOwnerGender", strOwnerGender);
		rpc.addProperty("PageIndex", PageIndex);
		rpc.addProperty("PageSize", PAGESIZE);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return tList;
			}
            m = 0;
			String returnStr = so.getProperty(0).toString();
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					jsonArr = jsonArr.getJSONObject(0).getJSONArray("data");
					if (jsonArr.getJSONObject(0).length() > 0) {
						for (int j = 0; j < jsonArr.length(); j++) {
							TogetherModel tm = new TogetherModel();

							tm.setID(jsonArr.getJSONObject(j).getInt("ident"));
							tm.setTheme(jsonArr.getJSONObject(j).getString(
									"together_theme"));
							tm.setImgUri(jsonArr.getJSONObject(j).getString(
									"together_photo"));
							tm.setRemark(jsonArr.getJSONObject(j).getString(
									"together_remark"));
							tm.setPeopleCnt(jsonArr.getJSONObject(j).getInt(
									"together_standuper"));
							tList.add(tm);
						}
					}
				}

			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m += 1;
			if (m < 5) {
				tList = GetTogetherListByTeamLocate(pLoc,strTogetherTheme,strTogetherClasses,strOwnerGender,PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return tList;
	}

	
	//根据"拼团ident"查询拼团详情
	public TogetherModel GetTogetherMasterByIdent(int nIdent) {
		TogetherModel tm = new TogetherModel();
		METHOD_NAME = "togetherMaster_GetTogetherMasterByIdent";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.service.example/", METHOD_NAME);
		rpc.addProperty("nIdent", nIdent);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		try {
			transport.call(SOAP_ACTION, envelope);
		    try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return tm;
			}
            m = 0;
			String returnStr = so.getProperty(0).toString();
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				tm = new TogetherModel();
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					jsonArr = jsonArr.getJSONObject(0).getJSONArray("data");
					if (jsonArr.getJSONObject(0).length() > 0) {
						tm.setID(jsonArr.getJSONObject(0).getInt("ident"));
						tm.setTheme(jsonArr.getJSONObject(0).getString(
								"together_theme"));
						tm.setClasses(jsonArr.getJSONObject(0).getString(
								"together_classes"));
						tm.setTime(jsonArr.getJSONObject(0).getString(
								"together_start"));
						tm.setPlace(jsonArr.getJSONObject(0).getString(
								"together_locate"));
						tm.setPlace(jsonArr.getJSONObject(0).getString(
								"together_locate"));
						tm.setName(jsonArr.getJSONObject(0).getString(
								"user_name"));
						tm.setAge(jsonArr.getJSONObject(0).getString(
								"user_age"));
						tm.setPeopleCnt(jsonArr.getJSONObject(0).getInt(
								"together_standuper"));
						tm.setUserUri(jsonArr.getJSONObject(0).getString(
								"user_face"));
						tm.setFees(jsonArr.getJSONObject(0).getString(
								"together_payment"));
						tm.setGender(jsonArr.getJSONObject(0).getString(
								"user_gender"));
						tm.setTimeout(jsonArr.getJSONObject(0).getString(
								"together_timeout"));
						tm.setPeople(jsonArr.getJSONObject(0).getString(
								"together_people"));
						tm.setRemark(jsonArr.getJSONObject(0).getString(
								"together_remark"));
						tm.setPhotoDetails(jsonArr.getJSONObject(0).getString(
								"photoDetails"));
						tm.setUserID(jsonArr
								.getJSONObject(0).getString("ident_owner"));
						tm.setSuccess(true);
					}
				} else {
					tm.setError(jsonArr.getJSONObject(0).getString("error"));
				}

			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m += 1;
			if (m < 5) {
				tm = GetTogetherMasterByIdent(nIdent);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return tm;
	}

}
