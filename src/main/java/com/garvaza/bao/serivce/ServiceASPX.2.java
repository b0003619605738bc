package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.garvaza.bao.model.ActivityModel;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.util.CommonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceASPX extends Activity{
	private static String URL="http://203.0.113.10:3255/Service.asmx";
	private static String METHOD_NAME;
	private static String SOAP_ACTION;	
	private static int timeout = 5000;// 超时设置
	private static int PAGESIZE =16;// 每页访问量
	private SoapObject so=null;
	private HttpTransportSE transport;
	private SoapSerializationEnvelope envelope;
	private String message3="解析错误！";
	private Context mContext;
	// 网络失败时的重试次数，请求成功后归零
	private int m=0;
	
	public  List<ActivityModel> GetDoingList(LocationModel loc, String strLocateLoc1, String strLocateLoc2, int fragment,
                                             String method, String strDoingClasses, String strDoingTheme, int PageIndex) {
		List<ActivityModel> listActivityModel =new ArrayList<ActivityModel>();
		METHOD_NAME = method;
		SOAP_ACTION = "http://service.example/"+METHOD_NAME;
		SoapObject soapObject =new SoapObject("http://service.example/",METHOD_NAME);
		soapObject.addProperty("dLocateLat",""+loc.getLatitude()+"");
		soapObject.addProperty("dLocateLng",""+loc.getLongitude()+"");
		soapObject.addProperty("strLocateLoc1",strLocateLoc1);
		soapObject.addProperty("strLocateLoc2",strLocateLoc2);
		soapObject.addProperty("strDoingClasses",strDoingClasses);
		soapObject.addProperty("strDoingTheme",strDoingTheme);
		soapObject.addProperty("PageIndex", PageIndex);
		soapObject.addProperty("PageSize",PAGESIZE);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope =new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut=transport;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			}catch (Exception e)
			{
				return listActivityModel;
			}
			m=0;
			String strResult=so.getProperty(0).toString();
			try {
				JSONArray jsonArray=new JSONArray(strResult);
				if (jsonArray.getJSONObject(0).getString("success").equals("true"))
				{
					JSONArray json=jsonArray.getJSONObject(0).getJSONArray("data");
					if (json.getJSONObject(0).length()>0)
					{
						for (int i = 0; i < json.length(); i++) {
							ActivityModel md = new ActivityModel();
							md.setID(json.getJSONObject(i).getInt("ident"));
							md.setTheme(json.getJSONObject(i).getString("doing_theme"));
							md.setFeature(json.getJSONObject(i).getString("doing_feature"));
							md.setClasses(json.getJSONObject(i).getString("doing_classes"));
							md.setStartTime(json.getJSONObject(i)
									.getString("doing_begin"));
							md.setEndTime(json.getJSONObject(i).getString("doing_end"));
							md.setCity(json.getJSONObject(i).getString("doing_loc1")
									+ json.getJSONObject(i).getString("doing_loc2"));
							md.setPlace(json.getJSONObject(i).getString("doing_locate"));
							md.setDistance(json.getJSONObject(i).getDouble("beeline_distance"));
							md.setImgUri(json.getJSONObject(i).getString("doing_photo"));
							listActivityModel.add(md);
						}
					}
				}
			}catch (JSONException e)
			{
				
			}
		} catch (IOException e) {
			m++;
			if (m <5)
			{
				return GetDoingList(loc, strLocateLoc1, strLocateLoc2, fragment, method, strDoingClasses, strDoingTheme,PageIndex);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return listActivityModel;
	}
	
	public List<ActivityModel> GetDoingListByLocate(List<ActivityModel> listActivityModel, String dLocateLat,
	                                                String dLocateLng, String strLocateLoc1, String strLocateLoc2, String strDoingClasses, int PageIndex) {
		METHOD_NAME = "doingMaster_GetDoingListByLocate";
		SOAP_ACTION = "http://service.example/"+METHOD_NAME;
		SoapObject soapObject =new SoapObject("http://service.example/",METHOD_NAME);
		soapObject.addProperty("dLocateLat",""+dLocateLat+"");
		soapObject.addProperty("dLocateLng",""+dLocateLng+"");
		soapObject.addProperty("strLocateLoc1",strLocateLoc1);
		soapObject.addProperty("strLocateLoc2",strLocateLoc2);
		soapObject.addProperty("strDoingClasses",strDoingClasses);
		soapObject.addProperty("PageIndex", PageIndex);
		soapObject.addProperty("PageSize", PAGESIZE);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope =new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut=transport;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			}catch (Exception e)
			{
				return listActivityModel;
			}
			m=0;
			String strResult=so.getProperty(0).toString();
			try {
				JSONArray jsonArray=new JSONArray(strResult);
				if (jsonArray.getJSONObject(0).getString("success").equals("true"))
				{
					JSONArray json=jsonArray.getJSONObject(0).getJSONArray("data");
					if (json.getJSONObject(0).length()>0)
					{
						for (int i = 0; i < json.length(); i++) {
							ActivityModel md = new ActivityModel();
							md.setID(json.getJSONObject(i).getInt("ident"));
							md.setTheme(json.getJSONObject(i).getString("doing_theme"));
							md.setFeature(json.getJSONObject(i).getString("doing_feature"));
							md.setClasses(json.getJSONObject(i).getString("doing_classes"));
							md.setStartTime(json.getJSONObject(i)
									.getString("doing_begin"));
							md.setEndTime(json.getJSONObject(i).getString("doing_end"));
							md.setCity(json.getJSONObject(i).getString("doing_loc1")
									+ json.getJSONObject(i).getString("doing_loc2"));
							md.setPlace(json.getJSONObject(i).getString("doing_locate"));
							md.setDistance(json.getJSONObject(i).getDouble("beeline_distance"));
							md.setImgUri(json.getJSONObject(i).getString("doing_photo"));
							listActivityModel.add(md);
						}
					}
				}
			}catch (JSONException e)
			{
				
			}
		} catch (IOException e) {
			m++;
			if (m <5)
			{
				return GetDoingListByLocate(listActivityModel, dLocateLat, dLocateLng, strLocateLoc1, strLocateLoc2, strDoingClasses,PageIndex);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return listActivityModel;
	}
	
	// 获取活动详情
	public Bundle GetDoingMasterByIdent2(int nIdent, String nOwnerIdent) {
		Bundle bundle = new Bundle();
		METHOD_NAME = "doingMaster_GetDoingMasterByIdent";
		SOAP_ACTION = "http://service.example/"+METHOD_NAME;
		SoapObject soapObject =new SoapObject("http://service.example/",METHOD_NAME);
		soapObject.addProperty("nIdent",nIdent);
		soapObject.addProperty("nOwnerIdent", nOwnerIdent);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope =new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut=transport;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return bundle;
			}
			m=0;
			String strResult=so.getProperty(0).toString();
			try {
				JSONArray jsonArray=new JSONArray(strResult);
				if (jsonArray.getJSONObject(0).getString("success").equals("true"))
				{
					JSONArray json=jsonArray.getJSONObject(0).getJSONArray("data");
					if (json.getJSONObject(0).length()>0)
					{
						bundle=new Bundle();
						bundle.putString("doing_theme", json.getJSONObject(0).getString("doing_theme"));
						bundle.putString("doing_feature",json.getJSONObject(0).getString("doing_feature"));
						bundle.putString("doing_classes", json.getJSONObject(0).getString("doing_classes"));
						bundle.putString("doing_begin", json.getJSONObject(0).getString("doing_begin"));
						bundle.putString("doing_end", json.getJSONObject(0).getString("doing_end"));
						bundle.putString("doing_location", json.getJSONObject(0).getString("doing_location"));
						bundle.putString("doing_locate", json.getJSONObject(0).getString("doing_locate"));
						bundle.putString("doing_standup", json.getJSONObject(0).getString("doing_standup"));
						bundle.putString("doing_remark", json.getJSONObject(0).getString("doing_remark"));
						bundle.putString("doing_tips", json.getJSONObject(0).getString("doing_tips"));
						bundle.putString("doing_phone", json.getJSONObject(0).getString("doing_phone"));
						bundle.putString("doing_people", json.getJSONObject(0).getString("doing_people"));
						bundle.putDouble("doing_cost", json.getJSONObject(0).getDouble("doing_cost"));
						bundle.putDouble("doing_amount", json.getJSONObject(0).getDouble("doing_amount"));
						bundle.putString("photoDetails", json.getJSONObject(0).getString("photoDetails"));
						bundle.putString("doing_merchant", json.getJSONObject(0).getString("doing_merchant"));
						bundle.putInt("nIdent", nIdent);
						bundle.putString("nOwnerIdent", nOwnerIdent);
						bundle.putBoolean("favorited", json.getJSONObject(0).getBoolean("favorited"));
						bundle.putString("doing_share_link", json.getJSONObject(0).getString("doing_share_link"));
						bundle.putInt("doing_exchange", json.getJSONObject(0).getInt("doing_exchange"));
					}
				}
			}catch (JSONException e)
			{
				
			}
		} catch (IOException e) {
			m++;
			if (m <5)
			{
				return GetDoingMasterByIdent2(nIdent, nOwnerIdent);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return bundle;
	}
	
	public ActivityModel GetDoingMasterByIdent(int nIdent) {
		ActivityModel md=new ActivityModel();
		METHOD_NAME = "doingMaster_GetDoingMasterByIdent";
		SOAP_ACTION = "http://service.example/"+METHOD_NAME;
		SoapObject soapObject =new SoapObject("http://service.example/",METHOD_NAME);
		soapObject.addProperty("nIdent",nIdent);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope =new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut=transport;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return md;
			}
			m=0;
			String strResult=so.getProperty(0).toString();
			try {
				JSONArray jsonArray=new JSONArray(strResult);
				if (jsonArray.getJSONObject(0).getString("success").equals("true"))
				{
					JSONArray json=jsonArray.getJSONObject(0).getJSONArray("data");
					if (json.getJSONObject(0).length()>0)
					{
						for (int i = 0; i < json.length(); i++) {
							md = new ActivityModel();
							md.setTheme(json.getJSONObject(i).getString("doing_theme"));
							md.setFeature(json.getJSONObject(i).getString("doing_feature"));
							md.setClasses(json.getJSONObject(i).getString("doing_classes"));
							md.setStartTime(json.getJSONObject(i)
									.getString("doing_begin"));
							md.setEndTime(json.getJSONObject(i).getString("doing_end"));
							md.setCity(json.getJSONObject(i).getString("doing_location"));
							md.setPlace(json.getJSONObject(i).getString("doing_locate"));
							md.setStandup(json.getJSONObject(i).getString("doing_standup"));
							md.setRemark(json.getJSONObject(i).getString("doing_remark"));
							md.setTip(json.getJSONObject(i).getString("doing_tips"));
							md.setPhone(json.getJSONObject(i).getString("doing_phone"));
							md.setPeople(json.getJSONObject(i).getString("doing_people"));
							md.setCost(json.getJSONObject(i).getDouble("doing_cost"));
							md.setAmount(json.getJSONObject(i).getDouble("doing_amount"));
							md.setPics(json.getJSONObject(i).getString("photoDetails"));
							md.setMerchant(json.getJSONObject(i).getString("doing_merchant"));
						}
					}
				}
			}catch (JSONException e)
			{
				
			}
		} catch (IOException e) {
			m++;
			if (m <5)
			{
				return GetDoingMasterByIdent(nIdent);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return md;
	}

}
