package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.ActivityModel;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.SampleModel;
import com.garvaza.bao.util.CommonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceASPX extends Activity {

	private static final String NAMESPACE = "http://www.service.example/";
	private static String URL = "http://203.0.113.10:3255/Service.asmx";
	private static int timeout = 5000;
	private static int PAGESIZE = 16; // 默认请求的分页大小
	private static String METHOD_NAME, SOAP_ACTION;
	private HttpTransportSE transport;
	private SoapSerializationEnvelope envelope;
	private SoapObject so = null;
	private Context mContext;
	private String message3 = "解析错误！";
	private int m = 0; // 重试次数

    public ServiceASPX(Context mContext){
    	
    }
    
    public CommonModel CommonMethod(Map<String, Object> paramsMap,
			String methodName) {

		return CommonMethod(paramsMap, methodName, "");
	}
    
    public CommonModel CommonMethod(Map<String, Object> paramsMap,
			String methodName, String ret) {
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		METHOD_NAME = methodName; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		Iterator<Entry<String, Object>> iterator = paramsMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> mapEntry = iterator.next();
			request.addProperty(mapEntry.getKey(), mapEntry.getValue());
		}
		envelope.setOutputSoapObject(request);
		try {
			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return commonModel;
			}
			m = 0;
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				if (ja.getJSONObject(0).getBoolean("success") == true) {
					commonModel.setSuccess(true);
					if (!ret.equals("")) {
						commonModel.setRet(ja.getJSONObject(0)
								.getJSONArray("data").getJSONObject(0)
								.getString(ret));
					}
				} else {
					commonModel.setError(ja.getJSONObject(0).getString("error"));
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m += 1;
			if (m < 5) {
				commonModel = CommonMethod(paramsMap, methodName, ret);
			}

		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return commonModel;
	}
    public CommonModel ActivePhotoUploadAndAddnew(Map<String, Object> paramsMap) {
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		transport = new HttpTransportSE(URL, 60000);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		METHOD_NAME = "activePhotoMaster_ActivePhotoUploadAndAddnew"; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		Iterator<Entry<String, Object>> iterator = paramsMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> mapEntry = iterator.next();
			request.addProperty(mapEntry.getKey(), mapEntry.getValue());
		}
		envelope.setOutputSoapObject(request);
		try {
			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return commonModel;
			}
			m = 0;
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				if (ja.getJSONObject(0).getBoolean("success") == true) {
					commonModel.setSuccess(true);
				} else {
					commonModel.setError(ja.getJSONObject(0).getString("error"));
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return commonModel;
	}

	public CommonModel TogetherPhotoUploadAndAddnew(
			Map<String, Object> paramsMap) {
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		transport = new HttpTransportSE(URL, 60000);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		METHOD_NAME = "togetherPhotoMaster_TogetherPhotoUploadAndAddnew"; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		Iterator<Entry<String, Object>> iterator = paramsMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> mapEntry = iterator.next();
			request.addProperty(mapEntry.getKey(), mapEntry.getValue());
		}
		envelope.setOutputSoapObject(request);
		try {
			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return commonModel;
			}
			m = 0;
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				if (ja.getJSONObject(0).getBoolean("success") == true) {
					commonModel.setSuccess(true);
				} else {
					commonModel.setError(ja.getJSONObject(0).getString("error"));
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return commonModel;
	}

	public CommonModel CommonMethod2(Map<String, Object> paramsMap,
			String methodName, String ret1, String ret2) {
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		METHOD_NAME = methodName; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		Iterator<Entry<String, Object>> iterator = paramsMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> mapEntry = iterator.next();
			request.addProperty(mapEntry.getKey(), mapEntry.getValue());
		}
		envelope.setOutputSoapObject(request);
		try {
			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return commonModel;
			}
			m = 0;
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				if (ja.getJSONObject(0).getBoolean("success") == true) {
					commonModel.setSuccess(true);
					commonModel.setRet(ja.getJSONObject(0)
							.getJSONArray("data").getJSONObject(0)
							.getString(ret1));
					commonModel.setRet2(ja.getJSONObject(0)
							.getJSONArray("data").getJSONObject(0)
							.getString(ret2));
				} else {
					commonModel.setError(ja.getJSONObject(0).getString("error"));
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			m += 1;
			if (m < 5) {
				commonModel = CommonMethod2(paramsMap, methodName, ret1, ret2);
			}

		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return commonModel;
	}

	public List<ActivityModel> GetDoingListByDefalut(LocationModel location,
			String loc1, String loc2) {
		List<ActivityModel> list = new ArrayList<ActivityModel>();
		METHOD_NAME = "doingMaster_GetDoingListByDefalut"; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("dLocateLat", location.getLatitude() + "");
		request.addProperty("dLocateLng", location.getLongitude() + "");
		request.addProperty("strLocateLoc1", loc1);
		request.addProperty("strLocateLoc2", loc2);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		try {

			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return list;
			}
			m = 0;
			// 获取返回的数据
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				if (ja.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jData = ja.getJSONObject(0).getJSONArray("data");
					if (jData.getJSONObject(0).length() > 0) {

						for (int i = 0; i < jData.length(); i++) {
							ActivityModel activityModel = new ActivityModel();
							activityModel.setID(jData.getJSONObject(i).getInt(
									"ident"));

							activityModel.setTheme(jData.getJSONObject(i)
									.getString("doing_theme"));

							activityModel.setFeature(jData.getJSONObject(i)
									.getString("doing_feature"));

							activityModel.setClasses(jData.getJSONObject(i)
									.getString("doing_classes"));
							
							activityModel.setStartTime(jData.getJSONObject(i)
									.getString("doing_begin"));
							
							activityModel.setEndTime(jData.getJSONObject(i)
									.getString("doing_end"));
							
							activityModel.setCity(jData.getJSONObject(i).getString("doing_loc1")+jData.getJSONObject(i).getString("doing_loc2"));
							
							activityModel.setPlace(jData.getJSONObject(i)
									.getString("doing_locate"));
							
							activityModel.setDistance(jData.getJSONObject(i).getDouble("beeline_distance"));
							
							activityModel.setImgUri(jData.getJSONObject(i)
									.getString("doing_photo"));

							list.add(activityModel);

						}
					}

				}
			} catch (JSONException e) {
			}

		}
		catch (IOException e) {
			m += 1;
			if (m < 5) {
				list = GetDoingListByDefalut(location, loc1, loc2);
			}

		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return list;
	}
	public List<SampleModel> GetStoreListByPhotoBar(String loc1,
			String loc2) {
		List<SampleModel> list = new ArrayList<SampleModel>();
		METHOD_NAME = "storeMaster_GetStoreListByPhotoBar"; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("strLocateLoc1", loc1);
		request.addProperty("strLocateLoc2", loc2);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		try {

			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return list;
			}
			m = 0;
			// 获取返回的数据
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				if (ja.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jData = ja.getJSONObject(0).getJSONArray("data");
					if (jData.getJSONObject(0).length() > 0) {

						for (int i = 0; i < jData.length(); i++) {
							SampleModel sampleModel = new SampleModel();
							sampleModel.setID(jData.getJSONObject(i).getInt(
									"ident"));

							sampleModel.setParm1(jData.getJSONObject(i)
									.getString("store_photo"));

							sampleModel.setParm2(jData.getJSONObject(i)
									.getString("ident_classes"));

							sampleModel.setParm3(jData.getJSONObject(i)
									.getString("store_merchant"));
							
							sampleModel.setParmInt1(jData.getJSONObject(i)
									.getInt("ident_kind"));
							
							
							list.add(sampleModel);

						}
					}

				}
			} catch (JSONException e) {
			}

		}
		catch (IOException e) {
			m += 1;
			if (m < 5) {
				list = GetStoreListByPhotoBar(loc1, loc2);
			}

		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}
		return list;
	}
}
