package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.garvaza.bao.model.ActivityModel;
import com.garvaza.bao.model.UserModel;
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
	// 服务地址
	private static String URL = "http://203.0.113.10:3255/Service.asmx";
	// 上下文
	private Context mContext;
	// 方法名,SOAP动作
	private static String METHOD_NAME, SOAP_ACTION;
	// 服务器返回的对象
	private SoapObject so = null;
	// 设置超时时间
	private static int timeout = 1000 * 5;
	// 解析错误提示
	private String message3 = "解析错误！";
	// Http传输对象
	private HttpTransportSE transport;
	// 发送到服务器的对象
	private SoapSerializationEnvelope envelope;
	// 网络异常重试次数
	private int m = 0;

	/**
	 * 获取动作数据
	 */
	public ActivityModel SetUserInfoByIdent(int nIdent) {
		ActivityModel amodel = null;
		METHOD_NAME = "doingMaster_GetDoingMasterByIdent";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);
		request.addProperty("nIdent", nIdent);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug= true;
		envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			transport.call(SOAP_ACTION, envelope);
			// 获取返回的数据
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return amodel;
			}
			m = 0;
			// 获取返回的结果
			String res = so.getProperty(0).toString();
			// 解析
			try {
				JSONArray array = new JSONArray(res);
				// 返回结果为真
				if (array.getJSONObject(0).getString("success").equals("true")) {
					JSONArray datas = array.getJSONObject(0).getJSONArray(
							"data");
					// 获取每项动作数据
					if (datas.getJSONObject(0).length() > 0) {
						for (int i = 0; i < datas.length(); i++) {
							amodel = new ActivityModel();
							amodel.setTheme(datas.getJSONObject(i).getString(
									"doing_theme"));
							amodel.setFeature(datas.getJSONObject(i).getString(
									"doing_feature"));
						}

					}
					return amodel;
				}
			} catch (JSONException e) {

			}
		} catch (IOException e) {
			// 出现网络异常重试
			m++;
			if (m < 5) {
				amodel = SetUserInfoByIdent(nIdent);
			}
		} catch (XmlPullParserException e) {
			// 解析失败时提示
			CommonTools.showToast1(mContext, message3);
		}
		return amodel;
	}

	 /**
     * 获取用户信息
     */
    public UserModel GetCustomerMasterByOwnerIdent(String nOwnerIdent) {
        UserModel umodel = new UserModel();
        METHOD_NAME = "customers_GetCustomerMasterByOwnerIdent";
        SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
        SoapObject request = new SoapObject("http://www.service.example/",
                METHOD_NAME);
        request.addProperty("nOwnerIdent", nOwnerIdent);
        transport = new HttpTransportSE(URL, timeout);
        transport.debug= true;
        envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = transport;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            transport.call(SOAP_ACTION, envelope);
            // 获取返回的数据
            try {
                so = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                return umodel;
            }
            m = 0;
            // 获取返回的结果
            String res = so.getProperty(0).toString();
            // 解析
            try {
                JSONArray array = new JSONArray(res);
                // 返回结果为真
                if (array.getJSONObject(0).getString("success").equals("true")) {
                    JSONArray datas = array.getJSONObject(0).getJSONArray(
                            "data");
                    // 获取每项数据
                    if (datas.getJSONObject(0).length() > 0) {
                        // 填充用户信息模型
                        umodel.setCode(datas.getJSONObject(0).getString("user_popCode"));
                        umodel.setName(datas.getJSONObject(0).getString("user_name"));
                        umodel.setPhoneNo(datas.getJSONObject(0).getString("user_phone"));
                        umodel.setUserFace(datas.getJSONObject(0).getString("user_face"));
                        umodel.setUserFaceID(datas.getJSONObject(0).getInt("user_face_ident"));
                        umodel.setGender(datas.getJSONObject(0).getString("user_gender"));
                        umodel.setUserCity(datas.getJSONObject(0).getString("user_city"));
                        umodel.setBirthday(datas.getJSONObject(0).getString("user_brithday"));
                        umodel.setAge(datas.getJSONObject(0).getInt("user_age"));
                        umodel.setUserBg(datas.getJSONObject(0).getInt("user_photo"));
                        umodel.setRemark(datas.getJSONObject(0).getString("user_remark"));
                        umodel.setHobby(datas.getJSONObject(0).getString("user_hobby"));
                        umodel.setService(datas.getJSONObject(0).getString("user_service"));
                        umodel.setAmount(datas.getJSONObject(0).getString("user_balance"));
                        umodel.setGoodable(datas.getJSONObject(0).getBoolean("user_goodable"));
                        umodel.setFansable(datas.getJSONObject(0).getBoolean("user_fansable"));
                        umodel.setTalkable(datas.getJSONObject(0).getBoolean("user_talkable"));
                        umodel.setCallMe(datas.getJSONObject(0).getInt("user_callme"));
                        umodel.setLocateme(datas.getJSONObject(0).getInt("user_locateme"));
                        umodel.setFollowMe(datas.getJSONObject(0).getInt("followMe"));
                        umodel.setFollowMeNew(datas.getJSONObject(0).getInt("followMeAddnew"));
                        umodel.setFollowTa(datas.getJSONObject(0).getInt("followTa"));
                        umodel.setUnreadPM(datas.getJSONObject(0).getInt("unreadPM"));
                        umodel.setUnreadTM(datas.getJSONObject(0).getInt("unreadTM"));
                        umodel.setSuccess(true);

                    }else{
                       umodel.setError(array.getJSONObject(0).getString("error"));
                    }
                    return umodel;
                }
            } catch (JSONException e) {

            }
        } catch (IOException e) {
            // 出现网络异常重试
            m++;
            if (m < 5) {
                umodel = GetCustomerMasterByOwnerIdent(nOwnerIdent);
            }
        } catch (XmlPullParserException e) {
            // 解析失败时提示
            CommonTools.showToast1(mContext, message3);
        }
        return umodel;
    }

	/**
	 * 根据trade_manager获取动作
	 * 
	 * @param ident_owner
	 *            用户ID
	 * @param trade_status
	 *            状态
	 */
	public List<Bundle> GetDoingListByTradeManager(String ident_owner,
			String trade_status) {
		List<Bundle> lstdata = new ArrayList<Bundle>();
		METHOD_NAME = "standupMaster_GetDoingListByTradeManager";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);
		request.addProperty("ident_owner", ident_owner);
		request.addProperty("trade_status", trade_status);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug= true;
		envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			transport.call(SOAP_ACTION, envelope);
			// 获取返回的数据
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return lstdata;
			}
			m = 0;
			// 获取返回的结果
			String res = so.getProperty(0).toString();
			// 解析
			try {
				JSONArray array = new JSONArray(res);
				// 返回结果为真
				if (array.getJSONObject(0).getString("success").equals("true")) {
					JSONArray datas = array.getJSONObject(0).getJSONArray(
							"data");
					// 获取每项动作
					if (datas.getJSONObject(0).length() > 0) {
						for (int i = 0; i < datas.length(); i++) {
							Bundle standub = new Bundle();
							standub.putInt("ident", datas.getJSONObject(i)
									.getInt("ident"));
							standub.putString("doing_theme", datas
									.getJSONObject(i).getString("doing_theme"));
							standub.putString("doing_begin", datas
									.getJSONObject(i).getString("doing_begin"));
							standub.putString("doing_end", datas
									.getJSONObject(i).getString("doing_end"));
							standub.putString("doing_location", datas
									.getJSONObject(i)
									.getString("doing_location"));
							standub.putString("doing_locate",
									datas.getJSONObject(i).getString(
											"doing_locate"));
							standub.putString("doing_photo", datas
									.getJSONObject(i).getString("doing_photo"));
							standub.putString("standup_name", datas
									.getJSONObject(i)
									.getString("standup_name"));
							standub.putInt("standup_amount", datas
									.getJSONObject(i)
									.getInt("standup_amount"));
							standub.putString("standup_times", datas
									.getJSONObject(i).getString("standup_times"));
							standub.putInt("doing_ident", datas
									.getJSONObject(i).getInt("doing_ident"));
							standub.putString("doing_status", datas
									.getJSONObject(i)
									.getString("doing_status"));
							standub.putDouble("doing_cost",
									datas.getJSONObject(i).getDouble(
											"doing_cost"));
							standub.putDouble(
									"standup_coupon",
									datas.getJSONObject(i).getDouble(
											"standup_coupon"));
							standub.putDouble("standup_cash", datas
									.getJSONObject(i).getDouble("standup_cash"));
							standub.putString("trade_status", trade_status);
							standub.putString("ident_trade", datas
									.getJSONObject(i)
									.getString("ident_trade"));
							standub.putString("QrcodeDetails", datas
									.getJSONObject(i).getString("QrcodeDetails"));
							lstdata.add(standub);
						}
					}
					return lstdata;
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			// 出现网络异常重试
			m++;
			if (m < 5) {
				lstdata = GetDoingListByTradeManager(ident_owner, trade_status);
			}
		} catch (XmlPullParserException e) {
			// 解析失败时提示
			CommonTools.showToast1(mContext, message3);
		}
		return lstdata;
	}

	/**
	 * 根据参与类型获取动作
	 * 
	 * @param ident_owner
	 *            用户ID
	 * @param standup_styles
	 *            参与类型
	 */
	public List<Bundle> GetDoingListByStanduper2(String ident_owner,
			String standup_styles) {
		List<Bundle> lstdata = new ArrayList<Bundle>();
		METHOD_NAME = "standupMaster_GetDoingListByStanduper";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);
		request.addProperty("ident_owner", ident_owner);
		request.addProperty("standup_styles", standup_styles);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug= true;
		envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			transport.call(SOAP_ACTION, envelope);
			// 获取返回的数据
			try {
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return lstdata;
			}
			m = 0;
			// 获取返回的结果
			String res = so.getProperty(0).toString();
			// 解析
			try {
				JSONArray array = new JSONArray(res);
				// 返回结果为真
				if (array.getJSONObject(0).getString("success").equals("true")) {
					JSONArray datas = array.getJSONObject(0).getJSONArray(
							"data");
					// 获取每项动作
					if (datas.getJSONObject(0).length() > 0) {
						for (int i = 0; i < datas.length(); i++) {
							Bundle standub = new Bundle();
							standub.putInt("ident", datas.getJSONObject(i)
									.getInt("ident"));
							standub.putString("doing_theme", datas
									.getJSONObject(i).getString("doing_theme"));
							standub.putString("doing_begin", datas
									.getJSONObject(i).getString("doing_begin"));
							standub.putString("doing_end", datas
									.getJSONObject(i).getString("doing_end"));
							standub.putString("doing_location", datas
									.getJSONObject(i)
									.getString("doing_location"));
							standub.putString("doing_locate",
									datas.getJSONObject(i).getString(
											"doing_locate"));
							standub.putString("doing_photo", datas
									.getJSONObject(i).getString("doing_photo"));
							standub.putString("standup_name", datas
									.getJSONObject(i)
									.getString("standup_name"));
							standub.putInt("standup_amount", datas
									.getJSONObject(i)
									.getInt("standup_amount"));
							standub.putString("standup_times", datas
									.getJSONObject(i).getString("standup_times"));
							standub.putInt("doing_ident", datas
									.getJSONObject(i).getInt("doing_ident"));
							standub.putString("doing_status", datas
									.getJSONObject(i)
									.getString("doing_status"));
							standub.putDouble("doing_cost",
									datas.getJSONObject(i).getDouble(
											"doing_cost"));
							standub.putString("standup_styles", standup_styles);
							lstdata.add(standub);
						}
					}
					return lstdata;
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			// 出现网络异常重试
			m++;
			if (m < 5) {
				lstdata = GetDoingListByStanduper2(ident_owner, standup_styles);
			}
		} catch (XmlPullParserException e) {
			// 解析失败时提示
			CommonTools.showToast1(mContext, message3);
		}
		return lstdata;
	}

}
