package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.model.MessageModel;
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
 * 本类用于获取网页服务器数据
 * 
 */

public class ServiceASPX extends Activity {

	/**
	 * 网络 URL
	 */

	private static String URL = "http://203.0.113.10:3255/Service.asmx";

	/**
	 * 调用方法名称
	 */

	private static String METHOD_NAME;

	/**
	 * 网址
	 */

	private static String SOAP_ACTION;

	/**
	 * 等待时长
	 */

	private static int timeout = 5000;

	private static int PAGESIZE = 16;

	private SoapObject so = null;

	private SoapSerializationEnvelope envelope;

	private HttpTransportSE transport;

	private Context mContext;

	private String message3 = "解析错误！";

	// 网络异常时的重试次数
	private int m = 0;

	public String GetTogetherListByMyself(String ident_owner) {

		METHOD_NAME = "pushManager_GetTogetherListByMyself";

		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);

		request.addProperty("ident_owner", ident_owner);

		transport = new HttpTransportSE(URL, timeout);

		transport.debug = true;

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut = transport;

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		String res = "";

		try {

			transport.call(SOAP_ACTION, envelope);

			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return res;
			}

		} catch (IOException e) {

			return res;
		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, message3);

			return "";
		}

		res = so.getProperty(0).toString();

		return res;

	}

	// 获取私信列表

	public List<MessageModel> GetSessionListByOwner(String ident_owner) {

		List<MessageModel> list = new ArrayList<MessageModel>();

		METHOD_NAME = "pushManager_GetSessionListByOwner";

		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);

		request.addProperty("ident_owner", ident_owner);

		transport = new HttpTransportSE(URL, timeout);

		transport.debug = true;

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut = transport;

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		try {

			transport.call(SOAP_ACTION, envelope);

			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return list;
			}

			m = 0;

			String jsonString = so.getProperty(0).toString();

			try {
				JSONArray jsonbject = new JSONArray(jsonString);

				if (jsonbject.getJSONObject(0).getString("success")
						.equals("true")) {

					JSONArray dataArray = jsonbject.getJSONObject(0)
							.getJSONArray("data");

					if (dataArray.getJSONObject(0).length() > 0) {

						for (int i = 0; i < dataArray.length(); i++) {

							MessageModel dataM = new MessageModel();

							dataM.setID(dataArray.getJSONObject(i).getInt(
									"ident"));

							dataM.setSender(dataArray.getJSONObject(i)
									.getString("ident_liker"));

							dataM.setTimeout(dataArray.getJSONObject(i)
									.getString("push_timeout"));

							dataM.setSenderName(dataArray.getJSONObject(i)
									.getString("user_name"));

							dataM.setRemark(dataArray.getJSONObject(i)
									.getString("push_remark"));

							dataM.setGender(dataArray.getJSONObject(i)
									.getString("user_gender"));

							dataM.setUserFace(dataArray.getJSONObject(i)
									.getString("user_face"));

							dataM.setAge(dataArray.getJSONObject(i).getInt(
									"user_age"));

							dataM.setUnreadMessage(dataArray.getJSONObject(i)
									.getInt("UnreadMessage"));

							dataM.setSendee(ident_owner);

							list.add(dataM);

						}
					}

				}

			} catch (JSONException e) {

				return list;
			}

		} catch (IOException e) {

			m++;

			if (m < 5) {

				list = GetSessionListByOwner(ident_owner);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, message3);

			return list;
		}

		return list;
	}

	// 获取私信列表

	public List<MessageModel> GetPrivateMessageByUnreadLiker(
			String ident_owner, String ident_liker) {

		List<MessageModel> list = new ArrayList<MessageModel>();

		METHOD_NAME = "pushManager_GetPrivateMessageByUnreadLiker";

		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);

		request.addProperty("ident_owner", ident_owner);

		request.addProperty("ident_liker", ident_liker);

		transport = new HttpTransportSE(URL, timeout);

		transport.debug = true;

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut = transport;

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		try {

			transport.call(SOAP_ACTION, envelope);

			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return list;
			}

			m = 0;

			String jsonString = so.getProperty(0).toString();

			try {
				JSONArray jsonbject = new JSONArray(jsonString);

				if (jsonbject.getJSONObject(0).getString("success")
						.equals("true")) {

					JSONArray dataArray = jsonbject.getJSONObject(0)
							.getJSONArray("data");

					if (dataArray.getJSONObject(0).length() > 0) {

						for (int i = (dataArray.length() - 1); i >= 0; i--) {

							MessageModel dataM = new MessageModel();

							dataM.setID(dataArray.getJSONObject(i).getInt(
									"ident"));

							dataM.setSender(dataArray.getJSONObject(i)
									.getString("ident_sender"));

							dataM.setTimeout(dataArray.getJSONObject(i)
									.getString("push_times"));

							dataM.setSenderName(dataArray.getJSONObject(i)
									.getString("sender_name"));

							dataM.setRemark(dataArray.getJSONObject(i)
									.getString("push_remark"));

							dataM.setGender(dataArray.getJSONObject(i)
									.getString("sender_gender"));

							dataM.setUserFace(dataArray.getJSONObject(i)
									.getString("sender_face"));

							dataM.setAge(dataArray.getJSONObject(i).getInt(
									"sender_age"));

							dataM.setBeItself(dataArray.getJSONObject(i)
									.getBoolean("beItself"));

							dataM.setOwnerID(ident_owner);

							list.add(dataM);

						}
					}

				}

			} catch (JSONException e) {

				return list;
			}

		} catch (IOException e) {

			m++;

			if (m < 5) {

				list = GetPrivateMessageByUnreadLiker(ident_owner, ident_liker);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, message3);

			return list;
		}

		return list;
	}

	// 获取私信列表

	public List<MessageModel> GetPrivateMessageByLiker(String ident_owner,
			String ident_liker, int PageIndex, int PageAsync) {

		List<MessageModel> list = new ArrayList<MessageModel>();

		METHOD_NAME = "pushManager_GetPrivateMessageByLiker";

		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);

		request.addProperty("ident_owner", ident_owner);

		request.addProperty("ident_liker", ident_liker);

		request.addProperty("PageSize", PAGESIZE);

		request.addProperty("PageIndex", PageIndex);

		request.addProperty("PageAsync", PageAsync);

		transport = new HttpTransportSE(URL, timeout);

		transport.debug = true;

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut = transport;

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		try {

			transport.call(SOAP_ACTION, envelope);

			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return list;
			}

			m = 0;

			String jsonString = so.getProperty(0).toString();

			try {
				JSONArray jsonbject = new JSONArray(jsonString);

				if (jsonbject.getJSONObject(0).getString("success")
						.equals("true")) {

					JSONArray dataArray = jsonbject.getJSONObject(0)
							.getJSONArray("data");

					if (dataArray.getJSONObject(0).length() > 0) {

						for (int i = (dataArray.length() - 1); i >= 0; i--) {

							MessageModel dataM = new MessageModel();

							dataM.setID(dataArray.getJSONObject(i).getInt(
									"ident"));

							dataM.setSender(dataArray.getJSONObject(i)
									.getString("ident_sender"));

							dataM.setTimeout(dataArray.getJSONObject(i)
									.getString("push_times"));

							dataM.setSenderName(dataArray.getJSONObject(i)
									.getString("sender_name"));

							dataM.setRemark(dataArray.getJSONObject(i)
									.getString("push_remark"));

							dataM.setGender(dataArray.getJSONObject(i)
									.getString("sender_gender"));

							dataM.setUserFace(dataArray.getJSONObject(i)
									.getString("sender_face"));

							dataM.setAge(dataArray.getJSONObject(i).getInt(
									"sender_age"));

							dataM.setBeItself(dataArray.getJSONObject(i)
									.getBoolean("beItself"));

							dataM.setOwnerID(ident_owner);

							list.add(dataM);

						}
					}

				}

			} catch (JSONException e) {

				return list;
			}

		} catch (IOException e) {

			m++;

			if (m < 5) {

				list = GetPrivateMessageByLiker(ident_owner, ident_liker,
						PageIndex, PageAsync);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, message3);

			return list;
		}

		return list;

	}

	// 获取动态数据列表

	public List<DynamicModel> GetActiveListByUserLiker(String ident_owner,
			String ident_liker, double dLocateLat, double dLocateLng,
			int PageIndex) {

		List<DynamicModel> list = new ArrayList<DynamicModel>();

		METHOD_NAME = "activeMaster_GetActiveListByUserLiker";

		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);

		request.addProperty("ident_owner", ident_owner);

		request.addProperty("ident_liker", ident_liker);

		request.addProperty("dLocateLat", dLocateLat + "");

		request.addProperty("dLocateLng", dLocateLng + "");

		request.addProperty("PageIndex", PageIndex);

		request.addProperty("PageSize", PAGESIZE);

		transport = new HttpTransportSE(URL, timeout);

		transport.debug = true;

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut = transport;

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		try {

			transport.call(SOAP_ACTION, envelope);

			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return list;
			}

			m = 0;

			String jsonString = so.getProperty(0).toString();

			try {
				JSONArray jsonbject = new JSONArray(jsonString);

				if (jsonbject.getJSONObject(0).getString("success")
						.equals("true")) {

					JSONArray dataArray = jsonbject.getJSONObject(0)
							.getJSONArray("data");

					if (dataArray.getJSONObject(0).length() > 0) {

						for (int i = 0; i < dataArray.length(); i++) {

							DynamicModel dataM = new DynamicModel();

							dataM.setID(dataArray.getJSONObject(i).getInt(
									"ident"));

							dataM.setAvatar(dataArray.getJSONObject(i)
									.getString("user_face"));

							dataM.setName(dataArray.getJSONObject(i)
									.getString("user_name"));

							dataM.setAge(dataArray.getJSONObject(i).getInt(
									"user_age"));

							dataM.setGender(dataArray.getJSONObject(i)
									.getString("user_gender"));

							dataM.setPostTime(dataArray.getJSONObject(i)
									.getString("active_timeout"));

							dataM.setAddress(dataArray.getJSONObject(i)
									.getString("active_locate"));

							dataM.setDistance(dataArray.getJSONObject(i)
									.getDouble("beeline_distance"));

							dataM.setMessage(dataArray.getJSONObject(i)
									.getString("active_remark"));

							dataM.setCommentCnt(dataArray.getJSONObject(i)
									.getInt("talkCount"));

							dataM.setGoodCnt(dataArray.getJSONObject(i)
									.getInt("supportCount"));

							dataM.setImgUris(dataArray.getJSONObject(i)
									.getString("photoDetails"));

							dataM.setUserID(dataArray.getJSONObject(i)
									.getString("ident_owner"));

							dataM.setOwnerID(ident_owner);

							list.add(dataM);

						}
					}

				}

			} catch (JSONException e) {

				return list;
			}

		} catch (IOException e) {

			m++;

			if (m < 5) {

				list = GetActiveListByUserLiker(ident_owner, ident_liker,
						dLocateLat, dLocateLng, PageIndex);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, message3);

			return list;
		}

		return list;
	}

}
