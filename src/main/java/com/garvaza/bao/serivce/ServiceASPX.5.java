package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import com.garvaza.bao.model.UserListModel;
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
    private Context mContext;

    private static String URL = "http://203.0.113.10:3255/Service.asmx";
    private HttpTransportSE transport;
    private SoapSerializationEnvelope envelope;
    private static String METHOD_NAME;
    private static String SOAP_ACTION;
    private SoapObject so = null;
    private static int timeout = 5000;
    private String message3 = "解析错误！";
    private int m = 0;

    // 获取用户主页信息
    public UserModel GetUserHomePageByOwnerIdent(String nOwnerIdent, String nLikerIdent) {

        UserModel listModel = new UserModel();

        JSONArray jsonArray = null;

        METHOD_NAME = "customers_GetUserHomePageByOwnerIdent";
        SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
        SoapObject request = new SoapObject("http://www.service.example/", METHOD_NAME);
        request.addProperty("nOwnerIdent", nOwnerIdent);
        request.addProperty("nLikerIdent", nLikerIdent);
        transport = new HttpTransportSE(URL, timeout);
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = transport;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            transport.call(SOAP_ACTION, envelope);
            try {
                so = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                return listModel;
            }

            m = 0;
            String res = so.getProperty(0).toString();

            try {
                jsonArray = new JSONArray(res);
                listModel = new UserModel();
                if (jsonArray.getJSONObject(0).getString("success").equals("true")) {
                    JSONArray jArr = jsonArray.getJSONObject(0).getJSONArray("data");

                    if (jArr.getJSONObject(0).length() > 0) {
                        listModel.setID(jArr.getJSONObject(0).getString("ident"));

                        listModel.setName(jArr.getJSONObject(0).getString("user_name"));

                        listModel.setUserCity(jArr.getJSONObject(0).getString("user_city"));

                        listModel.setGender(jArr.getJSONObject(0).getString("user_gender"));

                        listModel.setAge(jArr.getJSONObject(0).getInt("user_age"));

                        listModel.setUserFace(jArr.getJSONObject(0).getString("user_face"));

                        listModel.setUserBg(jArr.getJSONObject(0).getInt("user_photo"));

                        listModel.setRemark(jArr.getJSONObject(0).getString("user_remark"));

                        listModel.setHobby(jArr.getJSONObject(0).getString("user_hobby"));

                        listModel.setService(jArr.getJSONObject(0).getString("user_service"));

                        listModel.setFollowMe(jArr.getJSONObject(0).getInt("followMe"));

                        listModel.setFollowTa(jArr.getJSONObject(0).getInt("followTa"));

                        listModel.setFollow(jArr.getJSONObject(0).getBoolean("followed"));

                        listModel.setSuccess(true);
                    }
                } else {
                    listModel.setError(jsonArray.getJSONObject(0).getString("error"));
                }
            } catch (JSONException e) {
                // 解析失败时重试
                m++;
                if (m < 5) {
                    listModel = GetUserHomePageByOwnerIdent(nOwnerIdent, nLikerIdent);
                }
            }
        } catch (IOException e) {
            m++;
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, message3);
        }
        return listModel;
    }

    // 获取一同报名的用户列表
    public List<UserListModel> GetStanduperForTogether(String ident_owner, String ident_sources) {
        List<UserListModel> list = new ArrayList<UserListModel>();
        JSONArray jsonArray = null;

        METHOD_NAME = "standupMaster_GetStanduperForTogether";
        SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
        SoapObject request = new SoapObject("http://www.service.example/", METHOD_NAME);
        request.addProperty("ident_owner", ident_owner);
        request.addProperty("ident_sources", ident_sources);
        transport = new HttpTransportSE(URL, timeout);
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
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

            String res = so.getProperty(0).toString();

            try {
                jsonArray = new JSONArray(res);
                if (jsonArray.getJSONObject(0).getString("success").equals("true")) {
                    JSONArray jArr = jsonArray.getJSONObject(0).getJSONArray("data");
                    if (jArr.getJSONObject(0).length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            UserListModel listModel = new UserListModel();

                            listModel.setID(jArr.getJSONObject(i).getString("ident"));

                            listModel.setPhone(jArr.getJSONObject(i).getString("user_phone"));

                            listModel.setSignUpName(jArr.getJSONObject(i).getString("user_name"));

                            listModel.setGender(jArr.getJSONObject(i).getString("user_gender"));

                            listModel.setUserFace(jArr.getJSONObject(i).getString("user_face"));

                            listModel.setAge(jArr.getJSONObject(i).getInt("user_age"));

                            listModel.setRemark(jArr.getJSONObject(i).getString("user_remark"));

                            listModel.setMaster(jArr.getJSONObject(i).getBoolean("beMaster"));

                            listModel.setItself(jArr.getJSONObject(i).getBoolean("beItself"));

                            listModel.setUserID(jArr.getJSONObject(i).getInt("ident_owner"));

                            listModel.setOwnerID(ident_owner);

                            list.add(listModel);
                        }
                    }
                }

            } catch (JSONException e) {

            }

        } catch (IOException e) {
            // 网络异常时重试
            m++;
            if (m < 5) {
                list = GetStanduperForTogether(ident_owner, ident_sources);
            }
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, message3);
        }

        return list;
    }


    // 获取关注我的人的列表
    public List<UserListModel> GetFollowMeListByOwnerIdent(String ident_liker) {
        List<UserListModel> list = new ArrayList<UserListModel>();
        JSONArray jsonArray = null;

        METHOD_NAME = "followMaster_GetFollowMeListByOwnerIdent";
        SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
        SoapObject request = new SoapObject("http://www.service.example/", METHOD_NAME);
        request.addProperty("ident_liker", ident_liker);
        transport = new HttpTransportSE(URL, timeout);
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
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
            String res = so.getProperty(0).toString();

            try {
                jsonArray = new JSONArray(res);
                if (jsonArray.getJSONObject(0).getString("success").equals("true")) {
                    JSONArray jArr = jsonArray.getJSONObject(0).getJSONArray("data");
                    if (jArr.getJSONObject(0).length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            UserListModel listModel = new UserListModel();

                            listModel.setID(jArr.getJSONObject(i).getString("ident"));

                            listModel.setSignUpName(jArr.getJSONObject(i).getString("user_name"));

                            listModel.setGender(jArr.getJSONObject(i).getString("user_gender"));

                            listModel.setUserFace(jArr.getJSONObject(i).getString("user_face"));

                            listModel.setAge(jArr.getJSONObject(i).getInt("user_age"));

                            listModel.setRemark(jArr.getJSONObject(i).getString("user_remark"));

                            listModel.setUserID(jArr.getJSONObject(i).getInt("ident_owner"));

                            listModel.setRead(jArr.getJSONObject(i).getBoolean("follow_useable"));

                            listModel.setOwnerID(ident_liker);

                            list.add(listModel);
                        }
                    }
                }

            } catch (JSONException e) {

            }

        } catch (IOException e) {
            // 网络异常时重试
            m++;
            if (m < 5) {
                list = GetFollowMeListByOwnerIdent(ident_liker);
            }
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, message3);
        }
        return list;
    }

    // 获取我关注的人的列表
    public List<UserListModel> GetFollowTaListByOwnerIdent(String ident_owner) {
        List<UserListModel> list = new ArrayList<UserListModel>();
        JSONArray jsonArray = null;

        METHOD_NAME = "followMaster_GetFollowTaListByOwnerIdent";
        SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
        SoapObject request = new SoapObject("http://www.service.example/", METHOD_NAME);
        request.addProperty("ident_owner", ident_owner);
        transport = new HttpTransportSE(URL, timeout);
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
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
            String res = so.getProperty(0).toString();

            try {
                jsonArray = new JSONArray(res);
                if (jsonArray.getJSONObject(0).getString("success").equals("true")) {
                    JSONArray jArr = jsonArray.getJSONObject(0).getJSONArray("data");
                    if (jArr.getJSONObject(0).length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            UserListModel listModel = new UserListModel();

                            listModel.setID(jArr.getJSONObject(i).getString("ident"));

                            listModel.setSignUpName(jArr.getJSONObject(i).getString("user_name"));

                            listModel.setGender(jArr.getJSONObject(i).getString("user_gender"));

                            listModel.setUserFace(jArr.getJSONObject(i).getString("user_face"));

                            listModel.setAge(jArr.getJSONObject(i).getInt("user_age"));

                            listModel.setRemark(jArr.getJSONObject(i).getString("user_remark"));

                            listModel.setUserID(jArr.getJSONObject(i).getInt("ident_liker"));

                            listModel.setOwnerID(ident_owner);

                            list.add(listModel);
                        }
                    }
                }

            } catch (JSONException e) {

            }

        } catch (IOException e) {
            // 网络异常时重试
            m++;
            if (m < 5) {
                list = GetFollowTaListByOwnerIdent(ident_owner);
            }
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, message3);
        }
        return list;
    }

}
