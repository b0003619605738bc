package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.MessageModel;
import com.garvaza.bao.model.SortModel;
import com.garvaza.bao.model.WinModel;
import com.garvaza.bao.model.YouHuiModel;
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

/***
 * asmx 解析操作
 *
 */
public class ServiceASPX extends Activity {

	// 网络服务地址声明[调用服务器地址]
	private static String URL = "http://203.0.113.10:3255/Service.asmx";

	private static String METHOD_NAME;
	private static String SOAP_ACTION;

	// 设置请求延迟时间
	private static int timeout = 5000;
	private static int PAGESIZE = 16;

	// SOAP 调用相关对象
	private SoapObject so = null;
	private HttpTransportSE transport;
	private SoapSerializationEnvelope envelope;
	private Context mContext;
	
	private String message3 = "解析错误！";

	// 网络异常时的重试计数
	private int m = 0;

	// 获取群集消息
	public List<MessageModel> GetTogetherMessageByChannel(final String ident_owner,
			final String ident_channel, final int PageIndex,int PageAsync) {

		List<MessageModel> modeList = new ArrayList<MessageModel>();

		METHOD_NAME = "pushManager_GetTogetherMessageByChannel";
		SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
		// 创建SoapObject对象
		SoapObject request = new SoapObject("http://www.bizservice.example/",
				METHOD_NAME);

		// 添加参数
		request.addProperty("ident_owner", ident_owner);
		request.addProperty("ident_channel", ident_channel);
		request.addProperty("PageSize", PAGESIZE);
		request.addProperty("PageIndex", PageIndex);
		request.addProperty("PageAsync", PageAsync);

		// 创建HttpTransportSE对象
		transport = new HttpTransportSE(URL, timeout);

		// 允许debug
		transport.debug = true;

		// 使用SOAP1.1协议，创建SoapSerializationEnvelope 对象，同时设置SOAP的版本信息
		envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		// 设置是否调用的是.NET平台的service
		envelope.dotNet = true;
		// 将SoapObject对象设置为Envelope对象的传出SOAP消息
		envelope.setOutputSoapObject(request);

		try {
			// 调用webService
			transport.call(SOAP_ACTION, envelope);
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return modeList;
			}
			m = 0;
			String mReturn = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(mReturn);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
							"data");
					MessageModel model;
					if (data.getJSONObject(0).length() > 0) {
						for (int i = data.length() - 1; i >= 0; i--) {
							model = new MessageModel();
							model.setID(data.getJSONObject(i).getInt(
									"ident"));
							model.setSender(data.getJSONObject(i).getString(
									"ident_sender"));
							model.setTimeout(data.getJSONObject(i).getString(
									"push_times"));
							model.setSenderName(data.getJSONObject(i)
									.getString("sender_name"));
							model.setRemark(data.getJSONObject(i).getString(
									"push_remark"));
							model.setGender(data.getJSONObject(i).getString(
									"sender_gender"));
							model.setUserFace(data.getJSONObject(i).getString(
							"sender_face"));
							model.setAge(data.getJSONObject(i).getInt("sender_age"));
							
							model.setBeItself(data.getJSONObject(i).getBoolean("beItself"));
							model.setOwnerID(ident_owner);
							modeList.add(model);
						}
					}
				}

			} catch (JSONException e) {
				// 解析失败时返回已解析的部分
				return modeList;
			}

		} catch (IOException e) {
			// 网络异常时重试，最多5次
			m++;
			if (m < 5)
				modeList = GetTogetherMessageByChannel(ident_owner,
						ident_channel, PageIndex,PageAsync);
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}

		return modeList;

	}

	public List<MessageModel> GetTogetherMessageByUnreadChannel(
			final String ident_owner, final String ident_channel) {

		List<MessageModel> mModeList = new ArrayList<MessageModel>();

		METHOD_NAME = "pushManager_GetTogetherMessageByUnreadChannel";
		SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
		// 创建SoapObject对象
		SoapObject request = new SoapObject("http://www.bizservice.example/",
				METHOD_NAME);

		// 添加参数
		request.addProperty("ident_owner", ident_owner);
		request.addProperty("ident_channel", ident_channel);

		// 创建HttpTransportSE对象
		transport = new HttpTransportSE(URL, timeout);

		// 允许debug
		transport.debug = true;

		// 使用SOAP1.1协议，创建SoapSerializationEnvelope 对象，同时设置SOAP的版本信息
		envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		// 设置是否调用的是.NET平台的service
		envelope.dotNet = true;
		// 将SoapObject对象设置为Envelope对象的传出SOAP消息
		envelope.setOutputSoapObject(request);

		try {
			// 调用webService
			transport.call(SOAP_ACTION, envelope);

			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return mModeList;
			}
			m = 0;
			String mReturn = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(mReturn);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
							"data");
					MessageModel model;
					if (data.getJSONObject(0).length() > 0) {
						for (int i = data.length() - 1; i >= 0; i--) {
							model = new MessageModel();
							model.setID(data.getJSONObject(i).getInt(
									"ident"));
							model.setSender(data.getJSONObject(i).getString(
									"ident_sender"));
							model.setTimeout(data.getJSONObject(i).getString(
									"push_times"));
							model.setSenderName(data.getJSONObject(i)
									.getString("sender_name"));
							model.setRemark(data.getJSONObject(i).getString(
									"push_remark"));
							model.setGender(data.getJSONObject(i).getString(
									"sender_gender"));
							model.setUserFace(data.getJSONObject(i).getString(
									"sender_face"));
							model.setAge(data.getJSONObject(i).getInt("sender_age"));
							
							model.setBeItself(data.getJSONObject(i).getBoolean("beItself"));
							model.setOwnerID(ident_owner);
							mModeList.add(model);
						}
					}
				}

			} catch (JSONException e) {
				// 解析失败时返回已解析的部分
				return mModeList;
			}

		} catch (IOException e) {
			// 网络异常时重试，最多5次
			m++;
			if (m < 5)
				mModeList = GetTogetherMessageByUnreadChannel(ident_owner, ident_channel);
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, message3);
		}

		return mModeList;

	}
	
	
	// 中奖参与 (请求福袋)
		public WinModel PushToRandomController(final String ident_owner,final int ident_sources
				) {

			WinModel error = new WinModel();

			METHOD_NAME = "doingRandctrl_PushToRandomController";
			SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
			// 创建SoapObject对象
			SoapObject request = new SoapObject("http://www.bizservice.example/",
					METHOD_NAME);

			// 添加参数
			request.addProperty("ident_owner", ident_owner);
			request.addProperty("ident_sources", ident_sources);

			// 创建HttpTransportSE对象
			transport = new HttpTransportSE(URL, 60000);

			// 允许debug
			transport.debug = true;

			// 使用SOAP1.1协议，创建SoapSerializationEnvelope 对象，同时设置SOAP的版本信息
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = transport;
			// 设置是否调用的是.NET平台的service
			envelope.dotNet = true;
			// 将SoapObject对象设置为Envelope对象的传出SOAP消息
			envelope.setOutputSoapObject(request);

			try {
				// 调用webService
				transport.call(SOAP_ACTION, envelope);

				try {
					so = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					return error;
				}
				m = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);
					JSONObject object = jsonArray.getJSONObject(0);
					if (object.getBoolean("success")) {
						JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
								"data");
						
						error = new WinModel();
						error.setSuccess(true);
						error.setLeft(data.getJSONObject(0).getInt("left"));
						error.setLevel(data.getJSONObject(0).getInt("level"));
						error.setWiner(data.getJSONObject(0).getInt("winer"));				
					} else {
						error.setError(object.getString("error"));
					}

				} catch (JSONException e) {
					// 解析失败时返回当前结果
				}

			} catch (IOException e) {
				// 网络异常时不重试，直接返回当前结果
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, message3);
			}

			return error;

		}
		
		// 根据交易获取兑换券信息
		public WinModel GetDoingExchangeInfo(final int ident_exchange) {
			
			WinModel error = new WinModel();

			HttpTransportSE transport = new HttpTransportSE(URL, 60000);
			// 允许debug
			transport.debug = true;

			METHOD_NAME = "doingRandctrl_GetDoingExchangeInfo";
			SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
			SoapObject request = new SoapObject("http://www.bizservice.example/",
					METHOD_NAME);

			request.addProperty("ident_exchange", ident_exchange);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = transport;
			envelope.dotNet = true;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			try {
				transport.call(SOAP_ACTION, envelope);
				try {
					so = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					return error;
				}
				m = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);
					JSONObject data = jsonArray.getJSONObject(0);
					if (data.getBoolean("success")) {
						JSONObject item = data.getJSONArray("data")
								.getJSONObject(0);
						
						error = new WinModel();
						error.setSuccess(true);
						error.setUserID(item.getString("ident_owner"));
						error.setSourceID(item.getInt("ident_sources"));
						error.setRandID(item.getInt("ident_rand"));
						error.setAmount(item.getDouble("exchange_amount"));
						error.setFinished(item.getBoolean("exchange_finished"));
						error.setValid(item.getString("exchange_valid"));
						
					} else {
						error.setError(data.getString("error"));
					}
				} catch (JSONException e) {
					// 解析失败时返回当前结果
				}

			} catch (IOException e) {
				// 网络异常时不重试，直接返回当前结果
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, message3);
			}

			return error;
			
		}
		
		// 获取某用户的当前交易可兑换券
		public List<YouHuiModel> GetDoingExchangeListByOwner(final String ident_owner) {

			List<YouHuiModel> modeList = new ArrayList<YouHuiModel>();

			METHOD_NAME = "doingRandctrl_GetDoingExchangeListByOwner";
			SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
			SoapObject request = new SoapObject(
					"http://www.bizservice.example/", METHOD_NAME);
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
					return modeList;
				}
				m = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);
					
					JSONObject status = jsonArray.getJSONObject(0);
					if (status.getString("success").equals("true")) {

						JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
								"data");
						YouHuiModel model;
						if (data.getJSONObject(0).length() > 0) {
							for (int i=data.length() -1 ; i >= 0 ; i--) {
								model = new YouHuiModel();
								model.setID(data.getJSONObject(i).getInt("ident_sources"));
								model.setExchangeID(data.getJSONObject(i).getInt("ident"));
								model.setTitle(data.getJSONObject(i).getString("doing_theme"));

								model.setMoenyValue(data.getJSONObject(i).getInt("exchange_amount")+"元");
								model.setTime("有效期至:"+data.getJSONObject(i).getString("exchange_valid"));
								model.setType("兑换券");
								model.setUserID(data.getJSONObject(i).getString("ident_owner"));
								
								modeList.add(model);
							}
						}
					}

				} catch (JSONException e) {
					// 解析失败时返回已解析的部分
					return modeList;
				}

			} catch (IOException e) {
				// 网络异常时重试，最多5次
				m++;
				if (m < 5)
					modeList = GetDoingExchangeListByOwner(ident_owner);
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, message3);
			}

			return modeList;

		}
		// 获取二级分类信息
		public List<SortModel> GetAppClassesListByKind(final int ident_kind,final int ident_classes,String default_classes,BaseApplication app) {

			List<SortModel> modeList = new ArrayList<SortModel>();

			METHOD_NAME = "storeKindMaster_GetAppClassesListByKind";
			SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
			SoapObject request = new SoapObject("http://www.bizservice.example/",
					METHOD_NAME);
			request.addProperty("ident_kind", ident_kind);
			request.addProperty("ident_classes", ident_classes);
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
					return modeList;
				}
				m = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);
					JSONObject jsonObject = jsonArray.getJSONObject(0);

					if (jsonObject.getString("success").equals("true")) {

						JSONArray data = jsonObject.getJSONArray(
								"data");
						// 首项为默认分类
						SortModel sm = new SortModel();
						sm.setIndex("0");
						sm.setName(default_classes);
						sm.setSortLetters("*");
						modeList.add(sm);
						if (data.getJSONObject(0).length() > 0) {
							for (int i=0 ; i < data.length() ; i++) {
								JSONObject item = data.getJSONObject(i);
								sm = new SortModel();
								sm.setIndex(item.getString("ident"));
								sm.setName(item.getString("classes_name"));
								if(app != null){
									app.setSortLetters(sm,sm.getName());
									if(sm.getName().equals("讴歌"))
										sm.setSortLetters("O");
								}
								
								modeList.add(sm);	
							}
						}

					}

				} catch (JSONException e) {
					// 解析失败时返回已解析的部分
					return modeList;
				}

			} catch (IOException e) {
				// 网络异常时重试，最多5次
				m++;
				if (m < 5)
					modeList = GetAppClassesListByKind(ident_kind, ident_classes, default_classes, app);
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, message3);
				
			}

			return modeList;

		}
	    
	    //根据城市获取区域
		public List<String> GetArealistByCity(final String strLocateLoc1,final String strLocateLoc2) {

			List<String> modeList = new ArrayList<String>();

			METHOD_NAME = "disManager_GetArealistByCity";
			SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
			SoapObject request = new SoapObject("http://www.bizservice.example/",
					METHOD_NAME);
			request.addProperty("strLocateLoc1", strLocateLoc1);
			request.addProperty("strLocateLoc2", strLocateLoc2);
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
					return modeList;
				}
				m = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);

					String strSuccess = jsonArray.getJSONObject(0).getString(
							"success");
					if (strSuccess.equals("true")) {

						JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
								"data");
							
						modeList.add("全城");

						if(data.getJSONObject(0).length() > 0){
							for (int i = 0; i < data.length(); i++) {
								modeList.add(data.getJSONObject(i).getString("name"));
							}
						}

						
					}

				} catch (JSONException e) {
					// 解析失败时返回已解析的部分
					return modeList;
				}

			} catch (IOException e) {
				// 网络异常时重试，最多5次
				m++;
				if (m < 5)
					modeList = GetArealistByCity(strLocateLoc1,strLocateLoc2);
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, message3);
			}

			return modeList;

		}

}
