package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.CommentModel;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.model.Together;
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

public class ServiceASPX extends Activity {
	
	private static String URL = "http://203.0.113.10:3255/Service.asmx";
	
	private static  int timeout=5000;	
	private static int PAGESIZE = 16;
	private static String METHOD_NAME;
	private static String SOAP_ACTION;

	private HttpTransportSE transport;
	private SoapObject so = null;
	private SoapSerializationEnvelope envelope;
	private Context mContext;

	private String message3 = "解析错误！";
	private int m = 0;



	public List<CommentModel> GetTalkList(int ident_sources, int talk_styles) {

		List<CommentModel> Timeline = new ArrayList<CommentModel>();

		METHOD_NAME = "talkMaster_GetTalkList";
		SOAP_ACTION = "http://ns.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://ns.example/", METHOD_NAME);
		request.addProperty("ident_sources", ident_sources);
		request.addProperty("talk_styles", talk_styles);

		transport = new HttpTransportSE(URL,timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		CommentModel sm = null;
		String result = "";
		try {
			transport.call(SOAP_ACTION, envelope);
			try {

				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return Timeline;

			}
			m = 0;
			result = so.getProperty(0).toString();
			JSONArray jsonArray;
			try {

				JSONArray jsonObj = new JSONArray(result);
				if (jsonObj.getJSONObject(0).getString("success").equals("true")) {
					jsonArray = jsonObj.getJSONObject(0).getJSONArray("data");

					if (jsonArray.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sm = new CommentModel();							
							sm.setID(jsonArray.getJSONObject(i).getInt("ident"));
							sm.setUserID(jsonArray.getJSONObject(i).getInt("ident_owner"));
							sm.setName(jsonArray.getJSONObject(i).getString("user_name"));
							sm.setToUserName(jsonArray.getJSONObject(i).getString("taker_name"));
							sm.setToUserID(jsonArray.getJSONObject(i).getInt("ident_taker"));
							sm.setImgUri(jsonArray.getJSONObject(i).getString("user_face"));
							sm.setComment(jsonArray.getJSONObject(i).getString("talk_remark"));
							sm.setCommentTime(jsonArray.getJSONObject(i).getString("talk_timeout"));
							sm.setAge(jsonArray.getJSONObject(i).getString("user_age"));
							sm.setGender(jsonArray.getJSONObject(i).getString("user_gender"));
							Timeline.add(sm);
						}
					}
				}

			} catch (JSONException e) {
				// keep the entries parsed so far
			}

		} catch (IOException e) {
			m = m + 1;
			if (m < 5) {
				Timeline = GetTalkList(ident_sources, talk_styles);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}

		return Timeline;

	}
	
	public List<Together> GetUserListByLocateEx(double dLocateLat, double dLocateLng, String strUserRemark, String strUserHobby, String strUserService, String strOwnerGender,String nOwnerIdent,
			int PageIndex) {

		List<Together> Timeline = new ArrayList<Together>();

		METHOD_NAME = "customers_GetUserListByLocateEx";
		SOAP_ACTION = "http://ns.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://ns.example/", METHOD_NAME);
		request.addProperty("dLocateLat", dLocateLat+"");
		request.addProperty("dLocateLng", dLocateLng + "");
		request.addProperty("strUserRemark", strUserRemark);
		request.addProperty("strUserHobby", strUserHobby);
		request.addProperty("strUserService", strUserService);
		request.addProperty("strOwnerGender", strOwnerGender);
		request.addProperty("nOwnerIdent", nOwnerIdent);
		request.addProperty("PageIndex", PageIndex);
		request.addProperty("PageSize", PAGESIZE);

		transport = new HttpTransportSE(URL,timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		Together sm = null;
		String result = "";
		try {
			transport.call(SOAP_ACTION, envelope);
			try {

				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return Timeline;

			}
			m = 0;
			result = so.getProperty(0).toString();
			JSONArray jsonArray;
			try {

				JSONArray jsonObj = new JSONArray(result);
				if (jsonObj.getJSONObject(0).getString("success").equals("true")) {
					jsonArray = jsonObj.getJSONObject(0).getJSONArray("data");

					if (jsonArray.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sm = new Together();
							sm.setID(jsonArray.getJSONObject(i).getInt("ident"));
							sm.setImgUri(jsonArray.getJSONObject(i).getString("user_face"));
							sm.setName(jsonArray.getJSONObject(i).getString("user_name"));
							sm.setAge(jsonArray.getJSONObject(i).getInt("user_age"));
							sm.setGender(jsonArray.getJSONObject(i).getString("user_gender"));
							sm.setDistance(jsonArray.getJSONObject(i).getDouble("beeline_distance"));
							sm.setRemark(jsonArray.getJSONObject(i).getString("user_remark"));
							sm.setHobby(jsonArray.getJSONObject(i).getString("user_hobby"));
							sm.setService(jsonArray.getJSONObject(i).getString("user_service"));
							sm.setUserID(jsonArray.getJSONObject(i).getInt("ident"));
							Timeline.add(sm);
						}
					}
				}

			} catch (JSONException e) {
				// keep the entries parsed so far
			}

		} catch (IOException e) {
			m = m + 1;
			if (m < 5) {
				Timeline = GetUserListByLocateEx(dLocateLat, dLocateLng,strUserRemark, strUserHobby, strUserService, strOwnerGender,nOwnerIdent,PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}

		return Timeline;

	}
	
	/// <summary>
	/// 根据用户条件获取动态列表
	/// </summary>
	/// <param name="ident_owner">发出者（广播者）编号</param>
	/// <returns></returns>
	public List<DynamicModel> GetActiveList( String method,String ident_owner,double dLocateLat,
			double dLocateLng, int PageIndex) {

		List<DynamicModel> Timeline = new ArrayList<DynamicModel>();

		METHOD_NAME = method;
		SOAP_ACTION = "http://ns.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://ns.example/", METHOD_NAME);
		request.addProperty("ident_owner", ident_owner);
		request.addProperty("dLocateLat", dLocateLat+"");
		request.addProperty("dLocateLng", dLocateLng + "");		
		request.addProperty("PageIndex", PageIndex);
		request.addProperty("PageSize", PAGESIZE);

		HttpTransportSE transport = new HttpTransportSE(URL,10000);
		transport.debug = true;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		DynamicModel sm = null;
		String result = "";
		try {
			transport.call(SOAP_ACTION, envelope);
			SoapObject so;
			try {

				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return Timeline;

			}
			m = 0;
			result = so.getProperty(0).toString();
			JSONArray jsonArray;
			try {

				JSONArray jsonObj = new JSONArray(result);
				if (jsonObj.getJSONObject(0).getString("success").equals("true")) {
					jsonArray = jsonObj.getJSONObject(0).getJSONArray("data");

					if (jsonArray.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sm = new DynamicModel();
							sm.setID(jsonArray.getJSONObject(i).getInt("ident"));
							sm.setAvatar(jsonArray.getJSONObject(i).getString("user_face"));
							sm.setName(jsonArray.getJSONObject(i).getString("user_name"));
							sm.setAge(jsonArray.getJSONObject(i).getInt("user_age"));
							sm.setGender(jsonArray.getJSONObject(i).getString("user_gender"));
							sm.setPostTime(jsonArray.getJSONObject(i).getString("active_timeout"));
							sm.setAddress(jsonArray.getJSONObject(i).getString("active_locate"));
							sm.setDistance(jsonArray.getJSONObject(i).getDouble("beeline_distance"));
							sm.setMessage(jsonArray.getJSONObject(i).getString("active_remark"));
							sm.setCommentCnt(jsonArray.getJSONObject(i).getInt("talkCount"));
							sm.setGoodCnt(jsonArray.getJSONObject(i).getInt("supportCount"));
							sm.setImgUris(jsonArray.getJSONObject(i).getString("photoDetails"));
							sm.setUserID(jsonArray.getJSONObject(i).getString("ident_owner"));
							sm.setOwnerID(ident_owner);
							Timeline.add(sm);
						}
					}
				}

			} catch (JSONException e) {
				// keep the entries parsed so far
			}

		} catch (IOException e) {
			m = m + 1;
			if (m < 5) {
				Timeline = GetActiveList(method,ident_owner, dLocateLat, dLocateLng, PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}

		return Timeline;

	}
	
}
