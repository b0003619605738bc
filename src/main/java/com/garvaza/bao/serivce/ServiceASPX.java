/*
 * Calls methods of one SOAP 1.1 web service through ksoap2 and turns the JSON text each method
 * returns into app models, Bundles, strings or lists. Each public method builds a SoapObject of
 * named parameters and puts it in a fresh SoapSerializationEnvelope in .NET mode. It sends the
 * envelope with HttpTransportSE to URL, which comes from the service.url system property or a
 * built-in default, and reads the first property of the response body: a JSON array whose first
 * object holds success and either a data array of rows or an error text. The static METHOD_NAME
 * and SOAP_ACTION and the instance fields transport, envelope, so and retries are rewritten by
 * each call, so calls on one instance must not overlap. Most methods retry a network failure by
 * calling themselves while the shared retries counter is below 5, keep the rows parsed before a
 * JSON error, and pass a SOAP parse failure to CommonTools.showToast1.
 */
package com.garvaza.bao.serivce;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.ActivityModel;
import com.garvaza.bao.model.CollectedModel;
import com.garvaza.bao.model.CommentModel;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.model.FindModel;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.MessageModel;
import com.garvaza.bao.model.OrderDetailModel;
import com.garvaza.bao.model.SampleModel;
import com.garvaza.bao.model.SortModel;
import com.garvaza.bao.model.StoreCommentModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.model.Together;
import com.garvaza.bao.model.TogetherModel;
import com.garvaza.bao.model.UserListModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.model.WinModel;
import com.garvaza.bao.model.YouHuiModel;
import com.garvaza.bao.util.CommonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName ServiceASPX
 * @Description 连接数据库aspx,获取或上传数据等
 * 此类用于访问Web Service的服务类
 */
public class ServiceASPX extends Activity {

	/**
	 * Namespace that prefixes the SOAP action and qualifies the request element in the methods
	 * that use this constant. Many methods further down build both values from a namespace literal
	 * of their own instead, so the action a method sends is fixed inside that method and must
	 * match the service's declaration for it.
	 */
	private static final String NAMESPACE = "http://www.service.example/";
	// 网络服务地址声明[调用服务器地址]
	private static String URL = System.getProperty("service.url", "http://203.0.113.10:3255/Service.asmx");
	// 设置超时时间
	private static int timeout = 5000;
	/**
	 * Page size sent as PageSize by the paged calls that do not take one from the caller. With 16,
	 * each PageIndex asks the service for one page of at most 16 rows. GetGoodsListByStore,
	 * GetGoodsListByKindLocate and GetTradeRatingListByStoreGoods send the caller's PageSize, and
	 * the trade list sends a fixed 999.
	 */
	private static int PAGESIZE = 16; // 默认请求的分页大小
	// 方法名,SOAP动作
	private static String METHOD_NAME, SOAP_ACTION;
	// Http传输对象
	private HttpTransportSE transport;
	// 发送到服务器的对象
	private SoapSerializationEnvelope envelope;
	// 服务器返回的对象
	private SoapObject so = null;
	// 上下文
	private Context mContext;
	// 解析错误提示
	private String parseErrorMessage = "解析错误！";
	/**
	 * Failure counter shared by every method's retry. An IOException raises it, the method calls
	 * itself again while it is below 5, and it is set back to 0 once a call gets a response body.
	 * From 0, the first call and four recursive calls run before it reaches 5. Only a later call
	 * that gets a body resets it, so once it has reached 5 a failing call on this instance returns
	 * at once without retrying.
	 */
	private int retries = 0; // 重试次数

    public ServiceASPX(Context mContext){
    	
    }
    
    /**
     * Convenience overload: passes an empty ret name, so only success and error are taken from the
     * reply and ret stays the empty string set below.
     */
    public CommonModel CommonMethod(Map<String, Object> paramsMap,
			String methodName) {

		return CommonMethod(paramsMap, methodName, "");
	}
    
    /**
     * Generic call that sends every map entry as a request property and reads the reply's success
     * flag. When ret is not empty it also copies that key of the first data row into the model's
     * ret. For example, ret "ident" and the reply [{"success":true,"data":[{"ident":"7"}]}] give
     * success true and ret "7". On failure the service's error text is copied instead.
     */
    public CommonModel CommonMethod(Map<String, Object> paramsMap,
			String methodName, String ret) {
		// error, ret and ret2 are all set to empty strings first, so a caller reading them after
		// any failure path, including the early returns below, gets "" for each.
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		// A new transport with the 5000 ms default timeout is built on every call and kept in the
		// shared field, where the next call on this instance replaces it.
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		// The envelope is recreated per call as well, for SOAP 1.1, and likewise stored in a
		// shared field.
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		// .NET mode makes ksoap2 serialize the request elements in the form a .NET web service
		// expects. Every method in this class sets it.
		envelope.dotNet = true;
		// METHOD_NAME and SOAP_ACTION are static, so all instances share them and each call
		// rewrites them before use. The action is NAMESPACE followed directly by the method name.
		METHOD_NAME = methodName; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Each map entry becomes one request property named by its key, added in the map's
		// iteration order. An empty map sends a request with no parameters.
		Iterator<Entry<String, Object>> iterator = paramsMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> mapEntry = iterator.next();
			request.addProperty(mapEntry.getKey(), mapEntry.getValue());
		}
		// The request object becomes the outgoing body of the envelope. The call below serializes
		// it.
		envelope.setOutputSoapObject(request);
		try {
			// Blocking SOAP request. A network error or a timeout surfaces as IOException and a
			// reply that cannot be parsed as a SOAP envelope surfaces as XmlPullParserException.
			// Both are handled by the outer catches.
			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				// If bodyIn is not a SoapObject, the cast fails and the pre-filled model is
				// returned at once. This path neither retries nor touches the retry counter.
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return commonModel;
			}
			// Reaching this line means the server answered, so the shared counter starts over for
			// the next failure anywhere on this instance.
			retries = 0;
			// The first property of the response body is the service method's result string,
			// expected to be JSON text.
			String result = so.getProperty(0).toString();
			try {
				// Every JSON step below throws JSONException on a missing key or a wrong shape.
				// The empty catch then returns whatever the model holds at that point.
				JSONArray ja = new JSONArray(result);
				// success is read as a boolean here, while most list methods compare its string
				// form to "true". A missing key throws and leaves the model as pre-filled.
				if (ja.getJSONObject(0).getBoolean("success") == true) {
					commonModel.setSuccess(true);
					// Only the first data row is read, and only when the caller named a key.
					// success is already true by then, so a reply whose first row lacks that key
					// returns success true with ret still "".
					if (!ret.equals("")) {
						commonModel.setRet(ja.getJSONObject(0)
								.getJSONArray("data").getJSONObject(0)
								.getString(ret));
					}
				} else {
					// When success is false, the reply's top-level error text is stored for the
					// caller. success stays as the new CommonModel holds it.
					commonModel.setError(ja.getJSONObject(0).getString("error"));
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			// Recursive retry: the nested call builds a completely new request, and its result
			// replaces the model here. From 0, the first four failures raise the count to 1, 2, 3
			// and 4, each time recursing. The fifth failure makes it 5, so the innermost call
			// returns its pre-filled model up the chain.
			retries += 1;
			if (retries < 5) {
				commonModel = CommonMethod(paramsMap, methodName, ret);
			}

		}

		catch (XmlPullParserException e) {
			// A SOAP parse failure is not retried. parseErrorMessage is passed to
			// CommonTools.showToast1, and the pre-filled model with success unset is returned.
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return commonModel;
	}
    /**
     * Same request building and success/error reading as CommonMethod, but for one fixed upload
     * method and with a longer timeout. The parameters, including whatever the caller puts in the
     * map, are sent as given, and no data is read back.
     */
    public CommonModel ActivePhotoUploadAndAddnew(Map<String, Object> paramsMap) {
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		// 60000 ms, twelve times the default. A network failure here lands in an empty catch and
		// is not retried, so the caller sees a model without success set.
		transport = new HttpTransportSE(URL, 60000);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		// The method name is fixed, so the SOAP action always targets the same service operation
		// whatever the map holds.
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
				// A reply body that is not a SoapObject ends the call with the pre-filled model,
				// as in CommonMethod.
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return commonModel;
			}
			retries = 0;
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				// Only success and error are examined. A reply data array, if any, is not read
				// into the model.
				if (ja.getJSONObject(0).getBoolean("success") == true) {
					commonModel.setSuccess(true);
				} else {
					// The service's error text is passed through unchanged so the caller can show
					// why the upload was refused.
					commonModel.setError(ja.getJSONObject(0).getString("error"));
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return commonModel;
	}

	/**
	 * Twin of ActivePhotoUploadAndAddnew for a different fixed operation: the same
	 * map-to-properties request, the 60000 ms timeout, success/error reading and no retry on
	 * IOException.
	 */
	public CommonModel TogetherPhotoUploadAndAddnew(
			Map<String, Object> paramsMap) {
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		// The long timeout here matches the other upload call. A timeout ends as IOException and
		// returns the pre-filled model.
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
			retries = 0;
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
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return commonModel;
	}

	/**
	 * Like CommonMethod, but copies two keys of the first data row into ret and ret2. Both keys
	 * are read whenever success is true. If ret1 is missing, neither is copied. If only ret2 is
	 * missing, ret has its value and ret2 stays "".
	 */
	public CommonModel CommonMethod2(Map<String, Object> paramsMap,
			String methodName, String ret1, String ret2) {
		CommonModel commonModel = new CommonModel();
		commonModel.setError("");
		commonModel.setRet("");
		commonModel.setRet2("");
		// Uses the 5000 ms default timeout, like CommonMethod, and the same shared transport and
		// envelope fields.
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
			retries = 0;
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				if (ja.getJSONObject(0).getBoolean("success") == true) {
					commonModel.setSuccess(true);
					// Unlike CommonMethod there is no empty-name check, so passing "" as ret1 or
					// ret2 looks up a key named "" in the first row.
					commonModel.setRet(ja.getJSONObject(0)
							.getJSONArray("data").getJSONObject(0)
							.getString(ret1));
					// The first data row is looked up again from the top for ret2. Both values
					// therefore come from the same row.
					commonModel.setRet2(ja.getJSONObject(0)
							.getJSONArray("data").getJSONObject(0)
							.getString(ret2));
				} else {
					commonModel.setError(ja.getJSONObject(0).getString("error"));
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			retries += 1;
			if (retries < 5) {
				// The retry passes all four arguments unchanged, so the nested call reads the same
				// two keys.
				commonModel = CommonMethod2(paramsMap, methodName, ret1, ret2);
			}

		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return commonModel;
	}

	/**
	 * Fetches activity rows near a position. Latitude and longitude are sent as strings with two
	 * location texts, and each data row becomes an ActivityModel. No page parameters are sent.
	 */
	public List<ActivityModel> GetDoingListByDefalut(LocationModel location,
			String loc1, String loc2) {
		List<ActivityModel> list = new ArrayList<ActivityModel>();
		METHOD_NAME = "doingMaster_GetDoingListByDefalut"; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Concatenating "" turns each coordinate into its string form, so the service receives
		// text rather than a number.
		request.addProperty("dLocateLat", location.getLatitude() + "");
		request.addProperty("dLocateLng", location.getLongitude() + "");
		// loc1 and loc2 are sent as given. A null here becomes a property with a null value, and
		// how the service treats it is up to the service.
		request.addProperty("strLocateLoc1", loc1);
		request.addProperty("strLocateLoc2", loc2);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		// The request object becomes the envelope's outgoing body just before the call.
		envelope.setOutputSoapObject(request);

		try {

			transport.call(SOAP_ACTION, envelope);// 调用
			try {
				// A body that is not a SoapObject returns the still empty list without retrying.
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				return list;
			}
			// The counter is reset only after a body arrives, so a fault-free reply is needed
			// before later failures are retried again.
			retries = 0;
			// 获取返回的数据
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				// success is compared as the string "true" here. A reply without the key throws,
				// and the empty list is returned from the catch path.
				if (ja.getJSONObject(0).getString("success").equals("true")) {
					// data is the array of rows. Its absence throws and ends parsing with no rows
					// added.
					JSONArray jData = ja.getJSONObject(0).getJSONArray("data");
					// Guards against an empty result. If data is an empty array, getJSONObject(0)
					// throws and the list stays empty. If its first element is an empty object, no
					// row is read even if more elements follow.
					if (jData.getJSONObject(0).length() > 0) {

						// Each model is added only after all its fields are read. If row 2 lacks a
						// key, rows 0 and 1 stay in the list and the JSONException ends the loop,
						// dropping row 2 and everything after it.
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
							
							// City is the two location parts joined with no separator: loc1 "A"
							// and loc2 "B" give "AB".
							activityModel.setCity(jData.getJSONObject(i).getString("doing_loc1")+jData.getJSONObject(i).getString("doing_loc2"));
							
							activityModel.setPlace(jData.getJSONObject(i)
									.getString("doing_locate"));
							
							// beeline_distance must be numeric or a numeric string. Otherwise
							// getDouble throws and parsing stops at this row.
							activityModel.setDistance(jData.getJSONObject(i).getDouble("beeline_distance"));
							
							activityModel.setImgUri(jData.getJSONObject(i)
									.getString("doing_photo"));

							// The model enters the list only after every field above was read,
							// which is what keeps partial rows out.
							list.add(activityModel);

						}
					}

				}
			} catch (JSONException e) {
			}

		}
		catch (IOException e) {
			retries += 1;
			if (retries < 5) {
				// The retry's list replaces the current one, which is still empty because the
				// failure came from the call itself. All three arguments are passed unchanged.
				list = GetDoingListByDefalut(location, loc1, loc2);
			}

		}

		catch (XmlPullParserException e) {
			// A SOAP parse failure is shown through CommonTools.showToast1 and not retried, and
			// the empty list is returned.
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		// The list is never null: it is empty on every failure and holds the parsed rows
		// otherwise.
		return list;
	}
	/**
	 * Fetches store rows for two location texts and packs each into the generic SampleModel.
	 * store_photo, ident_classes and store_merchant go to Parm1, Parm2 and Parm3 as strings, and
	 * ident_kind goes to ParmInt1, so readers must know this slot mapping.
	 */
	public List<SampleModel> GetStoreListByPhotoBar(String loc1,
			String loc2) {
		List<SampleModel> list = new ArrayList<SampleModel>();
		METHOD_NAME = "storeMaster_GetStoreListByPhotoBar"; // 获取方法名称
		SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		// Only the two location texts are sent. No coordinates or paging are part of this request.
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
			retries = 0;
			// 获取返回的数据
			String result = so.getProperty(0).toString();
			try {
				JSONArray ja = new JSONArray(result);
				// Same string comparison of success as the other list methods. Any other value
				// leaves the list empty.
				if (ja.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jData = ja.getJSONObject(0).getJSONArray("data");
					// An empty data array throws here and an empty first object skips the loop.
					// Either way the result is an empty list.
					if (jData.getJSONObject(0).length() > 0) {

						for (int i = 0; i < jData.length(); i++) {
							SampleModel sampleModel = new SampleModel();
							// ident must be an int or a numeric string, or the row and the rest
							// are dropped.
							sampleModel.setID(jData.getJSONObject(i).getInt(
									"ident"));

							// The photo address is kept as text in Parm1.
							sampleModel.setParm1(jData.getJSONObject(i)
									.getString("store_photo"));

							sampleModel.setParm2(jData.getJSONObject(i)
									.getString("ident_classes"));

							sampleModel.setParm3(jData.getJSONObject(i)
									.getString("store_merchant"));
							
							// ident_kind is the only int slot filled. Its string counterpart
							// ident_classes sits in Parm2.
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
			retries += 1;
			if (retries < 5) {
				// The retry keeps the same two location arguments and replaces the empty list with
				// the nested call's result.
				list = GetStoreListByPhotoBar(loc1, loc2);
			}

		}

		catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return list;
	}

	/**
	 * Paged activity query whose service operation name is chosen by the caller. The request
	 * always carries position, two location texts, class and theme filters, PageIndex and PageSize
	 * 16, so the named operation must accept those parameter names. Rows map to ActivityModel
	 * exactly as in GetDoingListByDefalut.
	 */
	public  List<ActivityModel> GetDoingList(LocationModel loc, String strLocateLoc1, String strLocateLoc2, int fragment,
                                             String method, String strDoingClasses, String strDoingTheme, int PageIndex) {
		List<ActivityModel> listActivityModel =new ArrayList<ActivityModel>();
		// The caller's method string is used as is, both as the element name and after the
		// namespace in the action.
		METHOD_NAME = method;
		// Action and element namespace come from a literal in this method rather than NAMESPACE.
		SOAP_ACTION = "http://service.example/"+METHOD_NAME;
		SoapObject soapObject =new SoapObject("http://service.example/",METHOD_NAME);
		// "" + value + "" produces the coordinate's string form. The surrounding empty strings add
		// nothing.
		soapObject.addProperty("dLocateLat",""+loc.getLatitude()+"");
		soapObject.addProperty("dLocateLng",""+loc.getLongitude()+"");
		soapObject.addProperty("strLocateLoc1",strLocateLoc1);
		soapObject.addProperty("strLocateLoc2",strLocateLoc2);
		soapObject.addProperty("strDoingClasses",strDoingClasses);
		soapObject.addProperty("strDoingTheme",strDoingTheme);
		// PageIndex goes as an int, while the coordinates above go as strings.
		soapObject.addProperty("PageIndex", PageIndex);
		// The page size is always PAGESIZE, so a caller that pages by counting rows should count
		// in steps of 16.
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
			retries=0;
			String strResult=so.getProperty(0).toString();
			try {
				JSONArray jsonArray=new JSONArray(strResult);
				// Only the string "true" counts as success. Anything else returns the empty list.
				if (jsonArray.getJSONObject(0).getString("success").equals("true"))
				{
					JSONArray json=jsonArray.getJSONObject(0).getJSONArray("data");
					// An empty first object means no rows, and an empty data array throws into the
					// empty catch. Both return the empty list.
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
			retries++;
			if (retries <5)
			{
				// Here the retry's result is returned directly instead of being assigned and
				// falling through, with the same outcome.
				return GetDoingList(loc, strLocateLoc1, strLocateLoc2, fragment, method, strDoingClasses, strDoingTheme,PageIndex);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return listActivityModel;
	}
	
	/**
	 * Same parsing as GetDoingList for a fixed operation, but rows are appended to the caller's
	 * listActivityModel and that same list is returned, so earlier contents stay in it.
	 * Coordinates arrive as strings and are sent as given. When the reply body is not a
	 * SoapObject, the caller's list comes back unchanged.
	 */
	public List<ActivityModel> GetDoingListByLocate(List<ActivityModel> listActivityModel, String dLocateLat,
	                                                String dLocateLng, String strLocateLoc1, String strLocateLoc2, String strDoingClasses, int PageIndex) {
		// The operation name is fixed here, unlike GetDoingList where the caller supplies it.
		METHOD_NAME = "doingMaster_GetDoingListByLocate";
		SOAP_ACTION = "http://service.example/"+METHOD_NAME;
		SoapObject soapObject =new SoapObject("http://service.example/",METHOD_NAME);
		// The coordinate strings are sent as given, so the caller controls their format.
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
				// The caller's own list is returned, not a new one, so this failure leaves it
				// exactly as it was passed in.
				return listActivityModel;
			}
			retries=0;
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
							// Appends to the caller's list. A page of three rows added to a list
							// of 16 gives 19.
							listActivityModel.add(md);
						}
					}
				}
			}catch (JSONException e)
			{
				
			}
		} catch (IOException e) {
			retries++;
			if (retries <5)
			{
				// The same list object goes into the retry, and an IOException can only occur
				// before any row is added, so no row is appended twice.
				return GetDoingListByLocate(listActivityModel, dLocateLat, dLocateLng, strLocateLoc1, strLocateLoc2, strDoingClasses,PageIndex);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return listActivityModel;
	}
	
	// 获取活动详情
	public Bundle GetDoingMasterByIdent2(int nIdent, String nOwnerIdent) {
		// Activity details as a Bundle keyed by the service's field names, plus nIdent and
		// nOwnerIdent copied from the arguments. An empty Bundle means no usable reply.
		Bundle bundle = new Bundle();
		METHOD_NAME = "doingMaster_GetDoingMasterByIdent";
		SOAP_ACTION = "http://service.example/"+METHOD_NAME;
		SoapObject soapObject =new SoapObject("http://service.example/",METHOD_NAME);
		// nIdent is sent as an int and nOwnerIdent as the given string. Both are copied into the
		// result later.
		soapObject.addProperty("nIdent",nIdent);
		// This owner argument is what distinguishes the request from GetDoingMasterByIdent, which
		// sends nIdent alone.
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
			retries=0;
			String strResult=so.getProperty(0).toString();
			try {
				JSONArray jsonArray=new JSONArray(strResult);
				// Only the string "true" counts as success. Otherwise the empty Bundle created at
				// the start is returned.
				if (jsonArray.getJSONObject(0).getString("success").equals("true"))
				{
					JSONArray json=jsonArray.getJSONObject(0).getJSONArray("data");
					// Only row 0 of data is read. Further rows are ignored.
					if (json.getJSONObject(0).length()>0)
					{
						// A fresh Bundle replaces the empty one only when a row exists. If a key
						// is missing partway, the keys put before it remain and the ones after it
						// are absent.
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
						// doing_cost and doing_amount are stored as doubles and doing_exchange as
						// an int, so readers must use getDouble and getInt with these keys.
						// getString would not find them.
						bundle.putDouble("doing_cost", json.getJSONObject(0).getDouble("doing_cost"));
						bundle.putDouble("doing_amount", json.getJSONObject(0).getDouble("doing_amount"));
						bundle.putString("photoDetails", json.getJSONObject(0).getString("photoDetails"));
						bundle.putString("doing_merchant", json.getJSONObject(0).getString("doing_merchant"));
						// The request's own ident is stored, not one read from the reply.
						bundle.putInt("nIdent", nIdent);
						bundle.putString("nOwnerIdent", nOwnerIdent);
						// favorited is stored as a boolean. A missing or non-boolean value stops
						// filling here and leaves the share link and exchange keys out.
						bundle.putBoolean("favorited", json.getJSONObject(0).getBoolean("favorited"));
						bundle.putString("doing_share_link", json.getJSONObject(0).getString("doing_share_link"));
						// Last key written. If the Bundle has it, every key above was filled.
						bundle.putInt("doing_exchange", json.getJSONObject(0).getInt("doing_exchange"));
					}
				}
			}catch (JSONException e)
			{
				
			}
		} catch (IOException e) {
			retries++;
			if (retries <5)
			{
				// The retry returns its own Bundle, with both arguments passed unchanged.
				return GetDoingMasterByIdent2(nIdent, nOwnerIdent);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return bundle;
	}
	
	/**
	 * Same operation as GetDoingMasterByIdent2, but sends only nIdent and maps the reply into an
	 * ActivityModel. The ID is not set from the reply. A model with no fields read comes back when
	 * nothing usable arrives.
	 */
	public ActivityModel GetDoingMasterByIdent(int nIdent) {
		// Never null: this empty model is the fallback on every failure path.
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
			retries=0;
			String strResult=so.getProperty(0).toString();
			try {
				JSONArray jsonArray=new JSONArray(strResult);
				if (jsonArray.getJSONObject(0).getString("success").equals("true"))
				{
					JSONArray json=jsonArray.getJSONObject(0).getJSONArray("data");
					if (json.getJSONObject(0).length()>0)
					{
						// Each row replaces md, so with several rows the last one is returned: two
						// rows give the second.
						for (int i = 0; i < json.length(); i++) {
							md = new ActivityModel();
							md.setTheme(json.getJSONObject(i).getString("doing_theme"));
							md.setFeature(json.getJSONObject(i).getString("doing_feature"));
							md.setClasses(json.getJSONObject(i).getString("doing_classes"));
							md.setStartTime(json.getJSONObject(i)
									.getString("doing_begin"));
							md.setEndTime(json.getJSONObject(i).getString("doing_end"));
							// City here is doing_location as a whole, whereas the list methods
							// join doing_loc1 and doing_loc2.
							md.setCity(json.getJSONObject(i).getString("doing_location"));
							md.setPlace(json.getJSONObject(i).getString("doing_locate"));
							md.setStandup(json.getJSONObject(i).getString("doing_standup"));
							md.setRemark(json.getJSONObject(i).getString("doing_remark"));
							md.setTip(json.getJSONObject(i).getString("doing_tips"));
							md.setPhone(json.getJSONObject(i).getString("doing_phone"));
							md.setPeople(json.getJSONObject(i).getString("doing_people"));
							// Cost and amount are read as doubles. A non-numeric value stops the
							// row here.
							md.setCost(json.getJSONObject(i).getDouble("doing_cost"));
							md.setAmount(json.getJSONObject(i).getDouble("doing_amount"));
							// photoDetails is stored as received in Pics, as one string.
							md.setPics(json.getJSONObject(i).getString("photoDetails"));
							md.setMerchant(json.getJSONObject(i).getString("doing_merchant"));
						}
					}
				}
			}catch (JSONException e)
			{
				
			}
		} catch (IOException e) {
			retries++;
			if (retries <5)
			{
				// The nested call's model is returned directly.
				return GetDoingMasterByIdent(nIdent);
			}
		}catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return md;
	}

	/**
	 * 获取动作数据
	 */
	public ActivityModel GetDoingThemeByIdent(int nIdent) {
		// The result stays null on every failure path, so callers must check for null. Only theme
		// and feature are read from the reply.
		ActivityModel amodel = null;
		METHOD_NAME = "doingMaster_GetDoingMasterByIdent";
		// Same service operation as GetDoingMasterByIdent, under the namespace literal these
		// methods use.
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
			retries = 0;
			// 获取返回的结果
			String res = so.getProperty(0).toString();
			// 解析
			try {
				JSONArray array = new JSONArray(res);
				// 返回结果为真
				if (array.getJSONObject(0).getString("success").equals("true")) {
					// A missing data key throws and the method returns null after the catch.
					JSONArray datas = array.getJSONObject(0).getJSONArray(
							"data");
					// 获取每项动作数据
					if (datas.getJSONObject(0).length() > 0) {
						// Each row replaces amodel, so the last row's theme and feature are
						// returned.
						for (int i = 0; i < datas.length(); i++) {
							amodel = new ActivityModel();
							amodel.setTheme(datas.getJSONObject(i).getString(
									"doing_theme"));
							amodel.setFeature(datas.getJSONObject(i).getString(
									"doing_feature"));
						}

					}
					// Returns from inside the success branch. amodel is still null here if the
					// first data object is empty.
					return amodel;
				}
			} catch (JSONException e) {

			}
		} catch (IOException e) {
			// 出现网络异常重试
			retries++;
			if (retries < 5) {
				// The nested result, possibly null, replaces the null fallback.
				amodel = GetDoingThemeByIdent(nIdent);
			}
		} catch (XmlPullParserException e) {
			// 解析失败时提示
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		// Reached on failure or on a reply whose success is not "true", in both cases with amodel
		// still null unless a retry filled it.
		return amodel;
	}

	 /**
     * 获取用户信息
     */
    public UserModel GetCustomerMasterByOwnerIdent(String nOwnerIdent) {
        // Never null: this model is returned as is on every failure, with success not set by this
        // method.
        UserModel umodel = new UserModel();
        // The caller's owner ident is the only parameter. The whole profile comes from the first
        // data row.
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
            retries = 0;
            // 获取返回的结果
            String res = so.getProperty(0).toString();
            // 解析
            try {
                JSONArray array = new JSONArray(res);
                // 返回结果为真
                if (array.getJSONObject(0).getString("success").equals("true")) {
                    // A missing data key throws, and the model returns without success or error.
                    JSONArray datas = array.getJSONObject(0).getJSONArray(
                            "data");
                    // 获取每项数据
                    if (datas.getJSONObject(0).length() > 0) {
                        // 填充用户信息模型
                        umodel.setCode(datas.getJSONObject(0).getString("user_popCode"));
                        // Fields are read in order. A missing key stops filling there, leaving the
                        // later fields as UserModel has them and success unset.
                        umodel.setName(datas.getJSONObject(0).getString("user_name"));
                        umodel.setPhoneNo(datas.getJSONObject(0).getString("user_phone"));
                        umodel.setUserFace(datas.getJSONObject(0).getString("user_face"));
                        umodel.setUserFaceID(datas.getJSONObject(0).getInt("user_face_ident"));
                        umodel.setGender(datas.getJSONObject(0).getString("user_gender"));
                        umodel.setUserCity(datas.getJSONObject(0).getString("user_city"));
                        umodel.setBirthday(datas.getJSONObject(0).getString("user_brithday"));
                        umodel.setAge(datas.getJSONObject(0).getInt("user_age"));
                        // user_photo is read as an int into UserBg, so it is stored as a number
                        // rather than text.
                        umodel.setUserBg(datas.getJSONObject(0).getInt("user_photo"));
                        umodel.setRemark(datas.getJSONObject(0).getString("user_remark"));
                        umodel.setHobby(datas.getJSONObject(0).getString("user_hobby"));
                        umodel.setService(datas.getJSONObject(0).getString("user_service"));
                        // user_balance is kept as a string exactly as the service writes it.
                        umodel.setAmount(datas.getJSONObject(0).getString("user_balance"));
                        // The three flags must be JSON booleans or boolean strings. Anything else
                        // throws and leaves the later fields unread.
                        umodel.setGoodable(datas.getJSONObject(0).getBoolean("user_goodable"));
                        umodel.setFansable(datas.getJSONObject(0).getBoolean("user_fansable"));
                        umodel.setTalkable(datas.getJSONObject(0).getBoolean("user_talkable"));
                        // user_callme and user_locateme are stored as ints, not booleans, unlike
                        // the three flags above.
                        umodel.setCallMe(datas.getJSONObject(0).getInt("user_callme"));
                        umodel.setLocateme(datas.getJSONObject(0).getInt("user_locateme"));
                        umodel.setFollowMe(datas.getJSONObject(0).getInt("followMe"));
                        umodel.setFollowMeNew(datas.getJSONObject(0).getInt("followMeAddnew"));
                        umodel.setFollowTa(datas.getJSONObject(0).getInt("followTa"));
                        umodel.setUnreadPM(datas.getJSONObject(0).getInt("unreadPM"));
                        umodel.setUnreadTM(datas.getJSONObject(0).getInt("unreadTM"));
                        // success is set last, so true guarantees every field above was read.
                        umodel.setSuccess(true);

                    }else{
                       // This else belongs to the empty-row check, not to success. A true success
                       // with an empty first object copies the reply's top-level error. When
                       // success is not "true", nothing is copied and the empty model returns
                       // after the parse block.
                       umodel.setError(array.getJSONObject(0).getString("error"));
                    }
                    // Returns inside the success branch. The fall-through return below serves
                    // failures and retries.
                    return umodel;
                }
            } catch (JSONException e) {

            }
        } catch (IOException e) {
            // 出现网络异常重试
            retries++;
            if (retries < 5) {
                // The nested call's model replaces this one. All its fields come from that call
                // alone.
                umodel = GetCustomerMasterByOwnerIdent(nOwnerIdent);
            }
        } catch (XmlPullParserException e) {
            // 解析失败时提示
            CommonTools.showToast1(mContext, parseErrorMessage);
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
		// Each row becomes a Bundle keyed by the reply's field names. The trade_status argument is
		// stored in every Bundle.
		List<Bundle> lstdata = new ArrayList<Bundle>();
		METHOD_NAME = "standupMaster_GetDoingListByTradeManager";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);
		// Both arguments are sent as strings. trade_status is echoed into the results.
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
			retries = 0;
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
						// Bundles are added in reply order. A missing key drops that row and all
						// later ones.
						for (int i = 0; i < datas.length(); i++) {
							// The ident is stored under "ident" as an int, so readers must use
							// getInt.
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
							// The argument, not a reply field, fills trade_status.
							standub.putString("trade_status", trade_status);
							standub.putString("ident_trade", datas
									.getJSONObject(i)
									.getString("ident_trade"));
							standub.putString("QrcodeDetails", datas
									.getJSONObject(i).getString("QrcodeDetails"));
							lstdata.add(standub);
						}
					}
					// Returns the list from inside the success branch. A non-"true" success
					// reaches the final return with the same empty list.
					return lstdata;
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			// 出现网络异常重试
			retries++;
			if (retries < 5) {
				// The retry sends the same two arguments and its list replaces the empty one.
				lstdata = GetDoingListByTradeManager(ident_owner, trade_status);
			}
		} catch (XmlPullParserException e) {
			// 解析失败时提示
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		// Never null: empty on failure, filled with Bundles on success.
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
		// Bundle form of GetDoingListByStanduper: the same operation and parameters, fewer fields
		// than the trade-manager list, and standup_styles copied into every Bundle.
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
			retries = 0;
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
							// The caller's standup_styles is stored in each Bundle rather than
							// read from the row.
							standub.putString("standup_styles", standup_styles);
							lstdata.add(standub);
						}
					}
					// Returns the list from inside the success branch, as in the trade-manager
					// list.
					return lstdata;
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			// 出现网络异常重试
			retries++;
			if (retries < 5) {
				// The retry keeps both arguments, so the nested call asks for the same
				// participation type.
				lstdata = GetDoingListByStanduper2(ident_owner, standup_styles);
			}
		} catch (XmlPullParserException e) {
			// 解析失败时提示
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return lstdata;
	}

	//根据发起人发起的活动列表
	public List<CollectedModel> GetDoingListByStanduper(String ident_owner,String standup_styles) {
		// Calls the same operation as GetDoingListByStanduper2 but maps rows into CollectedModel.
		// doing_location goes to Area, and doing_ident goes to SourceID next to the row's own
		// ident.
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
            retries = 0;
            
			String returnStr = so.getProperty(0).toString();
			
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					// jsonArr is reused for the data array. From here on it no longer refers to
					// the outer reply.
					jsonArr = jsonArr.getJSONObject(0).getJSONArray("data");
					// Same empty-result guard as elsewhere: an empty array throws and an empty
					// first object skips the loop.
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
							// Area is the single doing_location text. This model has no City field
							// filled.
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
							// SourceID holds the activity's ident, while ID holds the row's own
							// ident.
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
			retries += 1;
			if (retries < 5) {
				// The retry's list replaces the empty one, and both arguments are passed
				// unchanged.
				cList = GetDoingListByStanduper(ident_owner,standup_styles);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return cList;
	}

	
	//根据收藏列表
	public List<ActivityModel> GetDoingListByFavorites(String ident_owner) {
		// Favourites of one owner as ActivityModels. No coordinates are sent, so every item's
		// distance is fixed at 0.0, and the city is built from the two location parts.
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
            retries = 0;
            
			String returnStr = so.getProperty(0).toString();
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					// jsonArr now refers to the data rows, not to the outer reply.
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
							// Concatenating through a StringBuffer gives the same text as the "+"
							// join in the other list methods: "A" and "B" give "AB".
							StringBuffer mark = new StringBuffer();
							mark.append(jsonArr.getJSONObject(j).getString("doing_loc1"));
							mark.append(jsonArr.getJSONObject(j).getString(
									"doing_loc2"));
							cm.setCity(mark.toString());
							cm.setPlace(jsonArr.getJSONObject(j).getString(
									"doing_locate")); 
							// The request carries no position, so the distance is set to 0.0
							// rather than read from the row.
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
			retries += 1;
			if (retries < 5) {
				// The retry sends the same owner ident.
				cList = GetDoingListByFavorites(ident_owner);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return cList;
	}
	
	
	//拼团列表
	public List<TogetherModel> GetTogetherListByTeamLocate(LocationModel pLoc,
			String strTogetherTheme, String strTogetherClasses, String strOwnerGender, int PageIndex) {
		// Paged group list near a position, filtered by theme, classes and owner gender. Only ID,
		// theme, photo, remark and participant count are read per row.
		List<TogetherModel> tList = new ArrayList<TogetherModel>();
		METHOD_NAME = "togetherMaster_GetTogetherListByTeamLocate";
		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.service.example/", METHOD_NAME);

		// The coordinates go as strings, as in the activity queries.
		rpc.addProperty("dLocateLat", pLoc.getLatitude() + "");
		rpc.addProperty("dLocateLng", pLoc.getLongitude() + "");
		rpc.addProperty("strTogetherTheme", strTogetherTheme);
		rpc.addProperty("strTogetherClasses", strTogetherClasses);
		// strOwnerGender is sent as given. Its accepted values are defined by the service.
		rpc.addProperty("strOwnerGender", strOwnerGender);
		// PageIndex comes from the caller and PageSize is always 16.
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
            retries = 0;
			String returnStr = so.getProperty(0).toString();
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					jsonArr = jsonArr.getJSONObject(0).getJSONArray("data");
					if (jsonArr.getJSONObject(0).length() > 0) {
						for (int j = 0; j < jsonArr.length(); j++) {
							TogetherModel tm = new TogetherModel();

							// Rows map to TogetherModel in reply order. A bad row drops itself and
							// the rest.
							tm.setID(jsonArr.getJSONObject(j).getInt("ident"));
							tm.setTheme(jsonArr.getJSONObject(j).getString(
									"together_theme"));
							tm.setImgUri(jsonArr.getJSONObject(j).getString(
									"together_photo"));
							tm.setRemark(jsonArr.getJSONObject(j).getString(
									"together_remark"));
							// together_standuper is read as an int into PeopleCnt.
							tm.setPeopleCnt(jsonArr.getJSONObject(j).getInt(
									"together_standuper"));
							tList.add(tm);
						}
					}
				}

			} catch (JSONException e) {
			}
		} catch (IOException e) {
			retries += 1;
			if (retries < 5) {
				// The retry sends all five arguments unchanged.
				tList = GetTogetherListByTeamLocate(pLoc,strTogetherTheme,strTogetherClasses,strOwnerGender,PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return tList;
	}

	
	//根据"拼团ident"查询拼团详情
	public TogetherModel GetTogetherMasterByIdent(int nIdent) {
		// Detail of one group. The first data row fills a TogetherModel and marks success. When
		// success is not "true", the reply's error text is stored instead.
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
            retries = 0;
			String returnStr = so.getProperty(0).toString();
			try {
				JSONArray jsonArr = new JSONArray(returnStr);
				// A new model replaces the starting one once the text has parsed as JSON. Both are
				// empty at this point, so the result is the same either way.
				tm = new TogetherModel();
				// Only the string "true" counts as success. Any other value takes the error branch
				// below.
				if (jsonArr.getJSONObject(0).getString("success")
						.equals("true")) {
					jsonArr = jsonArr.getJSONObject(0).getJSONArray("data");
					if (jsonArr.getJSONObject(0).length() > 0) {
						// Only row 0 is read. Further rows are ignored.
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
						// user_age is stored as a string in this model.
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
						// ident_owner is read as a string into UserID, next to the group's own ID.
						tm.setUserID(jsonArr
								.getJSONObject(0).getString("ident_owner"));
						// Set last, so success true means every field above was read.
						tm.setSuccess(true);
					}
				} else {
					// A reply without an error key throws here, leaving the model with neither
					// success nor error.
					tm.setError(jsonArr.getJSONObject(0).getString("error"));
				}

			} catch (JSONException e) {
			}
		} catch (IOException e) {
			retries += 1;
			if (retries < 5) {
				// The nested call's model replaces this one.
				tm = GetTogetherMasterByIdent(nIdent);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return tm;
	}

    // 获取用户主页信息
    public UserModel GetUserHomePageByOwnerIdent(String nOwnerIdent, String nLikerIdent) {

        // Home page of one user as seen with nLikerIdent. Retries work differently here: a
        // JSONException triggers the recursive retry while the counter is below 5, an IOException
        // only raises the counter, and the counter is reset after a reply that parses.
        UserModel userModel = new UserModel();

        // Declared here so the parse step below can assign it. It holds the whole reply array.
        JSONArray jsonArray = null;

        // Both owner and liker idents are sent, and the followed flag comes back in the reply.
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
                return userModel;
            }

            // Unlike most methods, the counter is not reset on receiving a body. The reset waits
            // until the JSON has parsed.
            String res = so.getProperty(0).toString();

            try {
                // Text that is not a JSON array throws and goes to the JSON retry below.
                jsonArray = new JSONArray(res);
                // A fresh model replaces the starting one before the fields are read.
                userModel = new UserModel();
                // Only the string "true" counts as success. Otherwise the error text is copied.
                if (jsonArray.getJSONObject(0).getString("success").equals("true")) {
                    JSONArray jArr = jsonArray.getJSONObject(0).getJSONArray("data");

                    if (jArr.getJSONObject(0).length() > 0) {
                        // The ident is read through getString here, as UserModel.setID takes a
                        // string.
                        userModel.setID(jArr.getJSONObject(0).getString("ident"));

                        userModel.setName(jArr.getJSONObject(0).getString("user_name"));

                        userModel.setUserCity(jArr.getJSONObject(0).getString("user_city"));

                        userModel.setGender(jArr.getJSONObject(0).getString("user_gender"));

                        userModel.setAge(jArr.getJSONObject(0).getInt("user_age"));

                        userModel.setUserFace(jArr.getJSONObject(0).getString("user_face"));

                        // user_photo is stored as an int in UserBg, as in
                        // GetCustomerMasterByOwnerIdent.
                        userModel.setUserBg(jArr.getJSONObject(0).getInt("user_photo"));

                        userModel.setRemark(jArr.getJSONObject(0).getString("user_remark"));

                        userModel.setHobby(jArr.getJSONObject(0).getString("user_hobby"));

                        userModel.setService(jArr.getJSONObject(0).getString("user_service"));

                        userModel.setFollowMe(jArr.getJSONObject(0).getInt("followMe"));

                        userModel.setFollowTa(jArr.getJSONObject(0).getInt("followTa"));

                        // followed must be a boolean. It is the one field here that depends on the
                        // liker sent.
                        userModel.setFollow(jArr.getJSONObject(0).getBoolean("followed"));

                        // Set last, so true means every field above was filled.
                        userModel.setSuccess(true);
                    }
                } else {
                    // A missing error key throws and leads to the JSON retry.
                    userModel.setError(jsonArray.getJSONObject(0).getString("error"));
                }
                // Reset only after a reply that parsed without error, so a sequence of bad replies
                // keeps counting up.
                retries = 0;
            } catch (JSONException e) {
                // 解析失败时重试
                retries++;
                // First bad reply makes it 1 and recurses, and so on up to 4. The fifth bad reply
                // makes it 5 and stops, so the innermost call's model travels back up.
                if (retries < 5) {
                    // The nested model replaces whatever this call had filled.
                    userModel = GetUserHomePageByOwnerIdent(nOwnerIdent, nLikerIdent);
                }
            }
        } catch (IOException e) {
            // A network failure is counted but not retried. The empty model created at the start
            // is returned.
            retries++;
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, parseErrorMessage);
        }
        // Never null: either the filled model or an empty one.
        return userModel;
    }

    // 获取一同报名的用户列表
    public List<UserListModel> GetStanduperForTogether(String ident_owner, String ident_sources) {
        // Users who joined one source, for the given owner. Each row's phone and the beMaster and
        // beItself flags are read, and the ident_owner argument is stored as OwnerID on every
        // item.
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


            // Reset once a body arrives, before any parsing.
            retries = 0;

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

                            // beMaster and beItself must be booleans. A non-boolean drops the row
                            // and the rest.
                            listModel.setMaster(jArr.getJSONObject(i).getBoolean("beMaster"));

                            listModel.setItself(jArr.getJSONObject(i).getBoolean("beItself"));

                            listModel.setUserID(jArr.getJSONObject(i).getInt("ident_owner"));

                            // The caller's owner ident, not a reply field, becomes OwnerID.
                            listModel.setOwnerID(ident_owner);

                            list.add(listModel);
                        }
                    }
                }

            } catch (JSONException e) {

            }

        } catch (IOException e) {
            // 网络异常时重试
            retries++;
            if (retries < 5) {
                // The retry sends both arguments unchanged.
                list = GetStanduperForTogether(ident_owner, ident_sources);
            }
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, parseErrorMessage);
        }

        return list;
    }


    // 获取关注我的人的列表
    public List<UserListModel> GetFollowMeListByOwnerIdent(String ident_liker) {
        // Users who follow the given liker. Each row's ident_owner becomes UserID, follow_useable
        // is stored through setRead, and the liker argument is stored as OwnerID.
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
            retries = 0;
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

                            // ident_owner is read as an int here. The row's ident is read as a
                            // string into ID.
                            listModel.setUserID(jArr.getJSONObject(i).getInt("ident_owner"));

                            // follow_useable must be a boolean. It is stored as the item's read
                            // flag.
                            listModel.setRead(jArr.getJSONObject(i).getBoolean("follow_useable"));

                            // Every item carries the queried liker ident as OwnerID.
                            listModel.setOwnerID(ident_liker);

                            list.add(listModel);
                        }
                    }
                }

            } catch (JSONException e) {

            }

        } catch (IOException e) {
            // 网络异常时重试
            retries++;
            if (retries < 5) {
                list = GetFollowMeListByOwnerIdent(ident_liker);
            }
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, parseErrorMessage);
        }
        return list;
    }

    // 获取我关注的人的列表
    public List<UserListModel> GetFollowTaListByOwnerIdent(String ident_owner) {
        // Mirror of the follow-me list: the row's ident_liker becomes UserID and the owner
        // argument becomes OwnerID. No read flag is parsed.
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

            retries = 0;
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

                            // The other side of the follow relation, ident_liker, is what
                            // identifies the listed user here.
                            listModel.setUserID(jArr.getJSONObject(i).getInt("ident_liker"));

                            // Every item carries the queried owner ident.
                            listModel.setOwnerID(ident_owner);

                            list.add(listModel);
                        }
                    }
                }

            } catch (JSONException e) {

            }

        } catch (IOException e) {
            // 网络异常时重试
            retries++;
            if (retries < 5) {
                list = GetFollowTaListByOwnerIdent(ident_owner);
            }
        } catch (XmlPullParserException e) {
            CommonTools.showToast1(mContext, parseErrorMessage);
        }
        return list;
    }

	/**
	 * Comments for one source and talk type as CommentModels, including the name and id of the
	 * user each comment is addressed to.
	 */
	public List<CommentModel> GetTalkList(int ident_sources, int talk_styles) {

		List<CommentModel> Timeline = new ArrayList<CommentModel>();

		METHOD_NAME = "talkMaster_GetTalkList";
		// This method uses yet another namespace literal for both the action and the element.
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

		// Declared outside the loop and reassigned for each row. Only the list keeps the models.
		CommentModel sm = null;
		// Starts empty and holds the reply text once a body arrives.
		String result = "";
		try {
			transport.call(SOAP_ACTION, envelope);
			try {

				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return Timeline;

			}
			retries = 0;
			// The first property of the body is the JSON reply text.
			result = so.getProperty(0).toString();
			JSONArray jsonArray;
			try {

				JSONArray jsonObj = new JSONArray(result);
				if (jsonObj.getJSONObject(0).getString("success").equals("true")) {
					jsonArray = jsonObj.getJSONObject(0).getJSONArray("data");

					if (jsonArray.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sm = new CommentModel();							
							// ident and ident_owner are ints. A non-numeric value ends parsing at
							// this row.
							sm.setID(jsonArray.getJSONObject(i).getInt("ident"));
							sm.setUserID(jsonArray.getJSONObject(i).getInt("ident_owner"));
							sm.setName(jsonArray.getJSONObject(i).getString("user_name"));
							// taker_name and ident_taker describe the addressed user. Both must be
							// present for the row to be kept.
							sm.setToUserName(jsonArray.getJSONObject(i).getString("taker_name"));
							sm.setToUserID(jsonArray.getJSONObject(i).getInt("ident_taker"));
							sm.setImgUri(jsonArray.getJSONObject(i).getString("user_face"));
							sm.setComment(jsonArray.getJSONObject(i).getString("talk_remark"));
							sm.setCommentTime(jsonArray.getJSONObject(i).getString("talk_timeout"));
							// Age is kept as a string in CommentModel, unlike the int age in the
							// user list models.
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
			retries = retries + 1;
			if (retries < 5) {
				// The retry sends the same source and type.
				Timeline = GetTalkList(ident_sources, talk_styles);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}

		return Timeline;

	}
	
	/**
	 * Paged nearby-user search. The coordinates are sent as strings, the remark, hobby, service
	 * and gender strings are sent as filters together with nOwnerIdent, and each row becomes a
	 * Together item.
	 */
	public List<Together> GetUserListByLocateEx(double dLocateLat, double dLocateLng, String strUserRemark, String strUserHobby, String strUserService, String strOwnerGender,String nOwnerIdent,
			int PageIndex) {

		List<Together> Timeline = new ArrayList<Together>();

		METHOD_NAME = "customers_GetUserListByLocateEx";
		SOAP_ACTION = "http://ns.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://ns.example/", METHOD_NAME);
		// The doubles are turned into strings by concatenation: 31.5 is sent as "31.5".
		request.addProperty("dLocateLat", dLocateLat+"");
		request.addProperty("dLocateLng", dLocateLng + "");
		request.addProperty("strUserRemark", strUserRemark);
		request.addProperty("strUserHobby", strUserHobby);
		request.addProperty("strUserService", strUserService);
		request.addProperty("strOwnerGender", strOwnerGender);
		// nOwnerIdent is sent as the given string.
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
			retries = 0;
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
							// UserID is filled from the same ident key as ID, so the two are equal
							// on every item.
							sm.setUserID(jsonArray.getJSONObject(i).getInt("ident"));
							Timeline.add(sm);
						}
					}
				}

			} catch (JSONException e) {
				// keep the entries parsed so far
			}

		} catch (IOException e) {
			retries = retries + 1;
			if (retries < 5) {
				// The retry sends all eight arguments unchanged.
				Timeline = GetUserListByLocateEx(dLocateLat, dLocateLng,strUserRemark, strUserHobby, strUserService, strOwnerGender,nOwnerIdent,PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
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

		// Paged activity feed whose operation name comes from the caller. It sends ident_owner,
		// the coordinates as strings, PageIndex and PageSize 16. Rows become DynamicModels with
		// the owner argument as OwnerID.
		List<DynamicModel> Timeline = new ArrayList<DynamicModel>();

		// The caller's method string becomes the element name and the end of the action, so it
		// must name an operation that accepts these five parameters.
		METHOD_NAME = method;
		SOAP_ACTION = "http://ns.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://ns.example/", METHOD_NAME);
		request.addProperty("ident_owner", ident_owner);
		request.addProperty("dLocateLat", dLocateLat+"");
		request.addProperty("dLocateLng", dLocateLng + "");		
		request.addProperty("PageIndex", PageIndex);
		request.addProperty("PageSize", PAGESIZE);

		// Local transport with a 10000 ms timeout, which leaves the shared transport field
		// untouched.
		HttpTransportSE transport = new HttpTransportSE(URL,10000);
		transport.debug = true;
		// Local envelope as well, so the shared envelope field keeps the previous call's value.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		DynamicModel sm = null;
		String result = "";
		try {
			transport.call(SOAP_ACTION, envelope);
			// This local so shadows the field, so the field still holds the previous call's reply
			// after this method.
			SoapObject so;
			try {

				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return Timeline;

			}
			// The shared counter is still reset even though the other fields are local.
			retries = 0;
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
							// The caller's ident_owner is stored as OwnerID, while UserID comes
							// from the row.
							sm.setOwnerID(ident_owner);
							Timeline.add(sm);
						}
					}
				}

			} catch (JSONException e) {
				// keep the entries parsed so far
			}

		} catch (IOException e) {
			retries = retries + 1;
			if (retries < 5) {
				// The retry passes the same method name and arguments.
				Timeline = GetActiveList(method,ident_owner, dLocateLat, dLocateLng, PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}

		return Timeline;

	}

	/**
	 * Returns the raw JSON text of the reply without parsing it. Every failure returns an empty
	 * string, nothing is retried and the counter is not reset.
	 */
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

		// Empty string is the result on every failure path.
		String res = "";

		try {

			// A network failure goes straight to the catch below, which returns "".
			transport.call(SOAP_ACTION, envelope);

			try {
				// This writes the shared so field, which is read after the try block.
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				// A body that is not a SoapObject gives "".
				return res;
			}

		} catch (IOException e) {

			// No retry and no change to the counter here.
			return res;
		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, parseErrorMessage);

			// A SOAP parse failure is passed to CommonTools.showToast1 and "" is returned.
			return "";
		}

		// Runs only after the call and the cast both succeeded, since every failure path above
		// returns first.
		res = so.getProperty(0).toString();

		return res;

	}

	// 获取私信列表

	public List<MessageModel> GetSessionListByOwner(String ident_owner) {

		// One MessageModel per conversation row. ident_liker is the sender, UnreadMessage is the
		// unread count, and the ident_owner argument is set as Sendee.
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

			retries = 0;

			String jsonString = so.getProperty(0).toString();

			try {
				JSONArray jsonbject = new JSONArray(jsonString);

				if (jsonbject.getJSONObject(0).getString("success")
						.equals("true")) {

					JSONArray dataArray = jsonbject.getJSONObject(0)
							.getJSONArray("data");

					// Same empty-result guard: an empty data array throws into the catch, and an
					// empty first object skips the loop.
					if (dataArray.getJSONObject(0).length() > 0) {

						for (int i = 0; i < dataArray.length(); i++) {

							MessageModel dataM = new MessageModel();

							dataM.setID(dataArray.getJSONObject(i).getInt(
									"ident"));

							// The sender is read as a string from ident_liker, while the message
							// ident is an int.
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

							// UnreadMessage must be an int. A non-numeric value drops this row and
							// the rest.
							dataM.setUnreadMessage(dataArray.getJSONObject(i)
									.getInt("UnreadMessage"));

							// The queried owner is stored as the receiving side of every
							// conversation.
							dataM.setSendee(ident_owner);

							list.add(dataM);

						}
					}

				}

			} catch (JSONException e) {

				// A JSON failure returns the rows added so far, which is the same outcome as
				// falling through to the final return.
				return list;
			}

		} catch (IOException e) {

			retries++;

			if (retries < 5) {

				// The retry sends the same owner ident and replaces the empty list.
				list = GetSessionListByOwner(ident_owner);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, parseErrorMessage);

			// A SOAP parse failure returns the empty list after the message is passed to
			// showToast1.
			return list;
		}

		return list;
	}

	// 获取私信列表

	public List<MessageModel> GetPrivateMessageByUnreadLiker(
			String ident_owner, String ident_liker) {

		// Unread messages between owner and liker as MessageModels, added last row first, so the
		// list order is the reverse of the reply.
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

			retries = 0;

			String jsonString = so.getProperty(0).toString();

			try {
				JSONArray jsonbject = new JSONArray(jsonString);

				if (jsonbject.getJSONObject(0).getString("success")
						.equals("true")) {

					JSONArray dataArray = jsonbject.getJSONObject(0)
							.getJSONArray("data");

					// An empty data array throws into the catch and an empty first object skips
					// the loop. Both give an empty list.
					if (dataArray.getJSONObject(0).length() > 0) {

						// Reverse loop: data [a, b, c] yields [c, b, a]. If b lacks a key, the
						// loop stops there and the list holds only [c].
						for (int i = (dataArray.length() - 1); i >= 0; i--) {

							MessageModel dataM = new MessageModel();

							dataM.setID(dataArray.getJSONObject(i).getInt(
									"ident"));

							// Unlike the session list, the sender here comes from ident_sender,
							// and the name, gender, face and age keys have the sender_ prefix.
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

							// beItself must be a boolean. It is stored on each message as
							// received.
							dataM.setBeItself(dataArray.getJSONObject(i)
									.getBoolean("beItself"));

							// Every item carries the queried owner as OwnerID.
							dataM.setOwnerID(ident_owner);

							list.add(dataM);

						}
					}

				}

			} catch (JSONException e) {

				return list;
			}

		} catch (IOException e) {

			retries++;

			if (retries < 5) {

				list = GetPrivateMessageByUnreadLiker(ident_owner, ident_liker);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, parseErrorMessage);

			return list;
		}

		return list;
	}

	// 获取私信列表

	public List<MessageModel> GetPrivateMessageByLiker(String ident_owner,
			String ident_liker, int PageIndex, int PageAsync) {

		// Paged form of GetPrivateMessageByUnreadLiker. It sends PageSize 16, PageIndex and
		// PageAsync, and adds rows in reverse reply order in the same way.
		List<MessageModel> list = new ArrayList<MessageModel>();

		METHOD_NAME = "pushManager_GetPrivateMessageByLiker";

		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);

		request.addProperty("ident_owner", ident_owner);

		request.addProperty("ident_liker", ident_liker);

		// PageSize is sent before PageIndex here, so the properties appear in the request in that
		// order.
		request.addProperty("PageSize", PAGESIZE);

		request.addProperty("PageIndex", PageIndex);

		// PageAsync is sent as the given int.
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

			retries = 0;

			String jsonString = so.getProperty(0).toString();

			try {
				JSONArray jsonbject = new JSONArray(jsonString);

				if (jsonbject.getJSONObject(0).getString("success")
						.equals("true")) {

					JSONArray dataArray = jsonbject.getJSONObject(0)
							.getJSONArray("data");

					if (dataArray.getJSONObject(0).length() > 0) {

						// Reverse loop: a page [m1, m2, m3] becomes [m3, m2, m1].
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

				// A JSON failure returns whatever was appended, which with the reverse loop are
				// the rows after the failing one in the reply.
				return list;
			}

		} catch (IOException e) {

			retries++;

			if (retries < 5) {

				list = GetPrivateMessageByLiker(ident_owner, ident_liker,
						PageIndex, PageAsync);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, parseErrorMessage);

			return list;
		}

		return list;

	}

	// 获取动态数据列表

	public List<DynamicModel> GetActiveListByUserLiker(String ident_owner,
			String ident_liker, double dLocateLat, double dLocateLng,
			int PageIndex) {

		// Activity feed that sends both ident_owner and ident_liker with the coordinates and
		// paging. Rows are parsed as in GetActiveList, but this method uses a fixed operation, the
		// shared fields and the 5000 ms timeout.
		List<DynamicModel> list = new ArrayList<DynamicModel>();

		METHOD_NAME = "activeMaster_GetActiveListByUserLiker";

		SOAP_ACTION = "http://www.service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.service.example/",
				METHOD_NAME);

		request.addProperty("ident_owner", ident_owner);

		request.addProperty("ident_liker", ident_liker);

		// The coordinates go as strings, built by concatenation.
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

			retries = 0;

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

							// OwnerID is the queried owner, and UserID is each row's ident_owner.
							dataM.setOwnerID(ident_owner);

							list.add(dataM);

						}
					}

				}

			} catch (JSONException e) {

				// A JSON failure returns the rows parsed so far.
				return list;
			}

		} catch (IOException e) {

			retries++;

			if (retries < 5) {

				list = GetActiveListByUserLiker(ident_owner, ident_liker,
						dLocateLat, dLocateLng, PageIndex);
			}

		} catch (XmlPullParserException e) {

			CommonTools.showToast1(mContext, parseErrorMessage);

			return list;
		}

		return list;
	}

	// 获取群集消息
	public List<MessageModel> GetTogetherMessageByChannel(final String ident_owner,
			final String ident_channel, final int PageIndex,int PageAsync) {

		// Paged messages of one channel, added in reverse reply order, with the owner argument as
		// OwnerID on each item.
		List<MessageModel> modeList = new ArrayList<MessageModel>();

		METHOD_NAME = "pushManager_GetTogetherMessageByChannel";
		// Action and element use another namespace literal.
		SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
		// 创建SoapObject对象
		SoapObject request = new SoapObject("http://www.bizservice.example/",
				METHOD_NAME);

		// 添加参数
		request.addProperty("ident_owner", ident_owner);
		// ident_channel is sent as the given string.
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
			retries = 0;
			String mReturn = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(mReturn);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
							"data");
					MessageModel model;
					if (data.getJSONObject(0).length() > 0) {
						// Reverse loop as in the private messages: reply [a, b] gives [b, a].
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
			retries++;
			// The retry sends the same owner, channel, page and PageAsync.
			if (retries < 5)
				modeList = GetTogetherMessageByChannel(ident_owner,
						ident_channel, PageIndex,PageAsync);
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}

		return modeList;

	}

	/**
	 * Unread messages of one channel. It sends no paging and otherwise parses like
	 * GetTogetherMessageByChannel, in reverse reply order.
	 */
	public List<MessageModel> GetTogetherMessageByUnreadChannel(
			final String ident_owner, final String ident_channel) {

		List<MessageModel> mModeList = new ArrayList<MessageModel>();

		// Fixed operation for the unread variant. Only owner and channel are sent.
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
			retries = 0;
			String mReturn = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(mReturn);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
							"data");
					MessageModel model;
					if (data.getJSONObject(0).length() > 0) {
						// Reverse loop: the last reply row becomes the first list item.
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
			retries++;
			// The retry sends the same two arguments.
			if (retries < 5)
				mModeList = GetTogetherMessageByUnreadChannel(ident_owner, ident_channel);
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}

		return mModeList;

	}
	
	
	// 中奖参与 (请求福袋)
		public WinModel PushToRandomController(final String ident_owner,final int ident_sources
				) {

			// Single-shot call with a 60000 ms timeout and no retry. success is read as a boolean,
			// and the first data row supplies left, level and winer.
			WinModel win = new WinModel();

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
					return win;
				}
				// The counter is reset even though this method never retries.
				retries = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					// A reply that is not a JSON array throws and returns the starting model.
					JSONArray jsonArray = new JSONArray(mReturn);
					// The first object carries both the success flag and the error text.
					JSONObject object = jsonArray.getJSONObject(0);
					// success is read as a boolean here. A missing key throws and leaves the model
					// as created.
					if (object.getBoolean("success")) {
						JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
								"data");
						
						// success is set before the three ints are read. A reply with success true
						// and an empty data array therefore returns a model marked successful
						// whose fields were never read.
						win = new WinModel();
						win.setSuccess(true);
						win.setLeft(data.getJSONObject(0).getInt("left"));
						win.setLevel(data.getJSONObject(0).getInt("level"));
						win.setWiner(data.getJSONObject(0).getInt("winer"));				
					} else {
						// On refusal the service's error text is stored.
						win.setError(object.getString("error"));
					}

				} catch (JSONException e) {
					// 解析失败时返回当前结果
				}

			} catch (IOException e) {
				// 网络异常时不重试，直接返回当前结果
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, parseErrorMessage);
			}

			// Never null. The model reflects whatever was set before any failure.
			return win;

		}
		
		// 根据交易获取兑换券信息
		public WinModel GetDoingExchangeInfo(final int ident_exchange) {
			
			// Reads one exchange record. It uses a local transport with a 60000 ms timeout and a
			// local envelope, but still writes the shared so field, and it does not retry.
			WinModel win = new WinModel();

			// The local transport leaves the shared field untouched.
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
					// The shared field so is written here even though transport and envelope are
					// local.
					so = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					return win;
				}
				// Reset although there is no retry in this method.
				retries = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);
					JSONObject data = jsonArray.getJSONObject(0);
					// success is read as a boolean. A missing key throws and returns the starting
					// model.
					if (data.getBoolean("success")) {
						JSONObject item = data.getJSONArray("data")
								.getJSONObject(0);
						
						// Replaced before any field is read, so a missing key below leaves success
						// true with the later fields unset.
						win = new WinModel();
						win.setSuccess(true);
						win.setUserID(item.getString("ident_owner"));
						win.setSourceID(item.getInt("ident_sources"));
						win.setRandID(item.getInt("ident_rand"));
						win.setAmount(item.getDouble("exchange_amount"));
						win.setFinished(item.getBoolean("exchange_finished"));
						win.setValid(item.getString("exchange_valid"));
						
					} else {
						// Refusal stores the reply's error text.
						win.setError(data.getString("error"));
					}
				} catch (JSONException e) {
					// 解析失败时返回当前结果
				}

			} catch (IOException e) {
				// 网络异常时不重试，直接返回当前结果
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, parseErrorMessage);
			}

			return win;
			
		}
		
		// 获取某用户的当前交易可兑换券
		public List<YouHuiModel> GetDoingExchangeListByOwner(final String ident_owner) {

			// Vouchers of one owner as YouHuiModels, added in reverse reply order. The display
			// texts for amount, validity and type are built here.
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
				retries = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);
					
					JSONObject status = jsonArray.getJSONObject(0);
					// success is compared as a string here, unlike the boolean read in the two
					// calls above.
					if (status.getString("success").equals("true")) {

						JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
								"data");
						YouHuiModel model;
						// An empty data array throws into the catch and an empty first object
						// skips the loop.
						if (data.getJSONObject(0).length() > 0) {
							// Reverse loop: reply [v1, v2] gives [v2, v1].
							for (int i=data.length() -1 ; i >= 0 ; i--) {
								model = new YouHuiModel();
								// ID takes ident_sources and ExchangeID takes the row's own ident,
								// so ID points at the source rather than at the voucher.
								model.setID(data.getJSONObject(i).getInt("ident_sources"));
								model.setExchangeID(data.getJSONObject(i).getInt("ident"));
								model.setTitle(data.getJSONObject(i).getString("doing_theme"));

								// exchange_amount is read as an int and suffixed with the currency
								// character: 20 becomes "20元", and a value of 12.5 would show as
								// "12元".
								model.setMoenyValue(data.getJSONObject(i).getInt("exchange_amount")+"元");
								// The time text is the validity date with a fixed label in front.
								model.setTime("有效期至:"+data.getJSONObject(i).getString("exchange_valid"));
								// Every item gets the same fixed type label.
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
				retries++;
				// The retry sends the same owner.
				if (retries < 5)
					modeList = GetDoingExchangeListByOwner(ident_owner);
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, parseErrorMessage);
			}

			return modeList;

		}
		// 获取二级分类信息
		public List<SortModel> GetAppClassesListByKind(final int ident_kind,final int ident_classes,String default_classes,BaseApplication app) {

			// Second-level classes as SortModels. A default entry comes first, then one entry per
			// reply row, with sort letters assigned through app when it is supplied.
			List<SortModel> modeList = new ArrayList<SortModel>();

			METHOD_NAME = "storeKindMaster_GetAppClassesListByKind";
			SOAP_ACTION = "http://www.bizservice.example/" + METHOD_NAME;
			SoapObject request = new SoapObject("http://www.bizservice.example/",
					METHOD_NAME);
			// Both idents are sent as ints. default_classes and app stay local to this method.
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
				retries = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);
					JSONObject jsonObject = jsonArray.getJSONObject(0);

					if (jsonObject.getString("success").equals("true")) {

						// A missing data key throws before the default entry is added, leaving the
						// list empty.
						JSONArray data = jsonObject.getJSONArray(
								"data");
						// 首项为默认分类
						SortModel sm = new SortModel();
						// Default entry with index "0", the caller's default_classes as name and
						// "*" as sort letters. It is added before the data check, so an empty data
						// array still returns a one-item list.
						sm.setIndex("0");
						sm.setName(default_classes);
						sm.setSortLetters("*");
						modeList.add(sm);
						// An empty first object skips the rows and leaves only the default entry.
						if (data.getJSONObject(0).length() > 0) {
							// Rows keep reply order after the default entry.
							for (int i=0 ; i < data.length() ; i++) {
								JSONObject item = data.getJSONObject(i);
								sm = new SortModel();
								sm.setIndex(item.getString("ident"));
								sm.setName(item.getString("classes_name"));
								// Without an app no sort letters are assigned to the rows here.
								// With one, app.setSortLetters decides them from the name.
								if(app != null){
									app.setSortLetters(sm,sm.getName());
									// This one name has its sort letters forced to "O" after app
									// has set them.
									if(sm.getName().equals("讴歌"))
										sm.setSortLetters("O");
								}
								
								// The entry is added whether or not sort letters were set.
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
				retries++;
				// The retry sends all four arguments, including the same app.
				if (retries < 5)
					modeList = GetAppClassesListByKind(ident_kind, ident_classes, default_classes, app);
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, parseErrorMessage);
				
			}

			return modeList;

		}
	    
	    //根据城市获取区域
		public List<String> GetArealistByCity(final String strLocateLoc1,final String strLocateLoc2) {

			// Area names of a city. "全城" (whole city) is always first when success is "true",
			// followed by one name per row.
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
				retries = 0;
				String mReturn = so.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(mReturn);

					// The success string is taken once and compared below.
					String strSuccess = jsonArray.getJSONObject(0).getString(
							"success");
					if (strSuccess.equals("true")) {

						JSONArray data = jsonArray.getJSONObject(0).getJSONArray(
								"data");
							
						// Added before the data check, so an empty data array still yields this
						// single entry.
						modeList.add("全城");

						// An empty first object leaves only the whole-city entry.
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
				retries++;
				// The retry sends the same two location texts.
				if (retries < 5)
					modeList = GetArealistByCity(strLocateLoc1,strLocateLoc2);
			} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, parseErrorMessage);
			}

			return modeList;

		}

	/**
	 * @param loc
	 *            手机经纬度
	 * @return 店铺列表
	 */
	public List<StoreListModel> GetStoreListByFactor(LocationModel loc,
			String strLocateLoc1, String strLocateLoc2, String strLocateLoc3,
			int nStoreKind, String nStoreClasses, String strStoreMerchant,
			String strStoreRange, int PageOrder, int PageIndex) {
		// 设置WebService命名空间，获取的方法名称
		List<StoreListModel> lv = new ArrayList<StoreListModel>();
		// Paged, filtered store search. It sends the position, three location texts, kind,
		// classes, merchant and range filters, order and page, and maps each row into a
		// StoreListModel with location, sales, score and distance.
		METHOD_NAME = "storeMaster_GetStoreListByFactor";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		// The coordinates go as strings.
		rpc.addProperty("dLocateLat", loc.getLatitude() + "");
		rpc.addProperty("dLocateLng", loc.getLongitude() + "");
		rpc.addProperty("strLocateLoc1", strLocateLoc1);
		rpc.addProperty("strLocateLoc2", strLocateLoc2);
		rpc.addProperty("strLocateLoc3", strLocateLoc3);
		rpc.addProperty("nStoreKind", nStoreKind);
		rpc.addProperty("nStoreClasses", nStoreClasses);
		rpc.addProperty("strStoreMerchant", strStoreMerchant);
		rpc.addProperty("strStoreRange", strStoreRange);
		// PageOrder is sent as the given int.
		rpc.addProperty("PageOrder", PageOrder);
		rpc.addProperty("PageIndex", PageIndex);
		rpc.addProperty("PageSize", PAGESIZE);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The transport is created after the envelope here. Neither is used until the call, so the
		// order changes nothing.
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return lv;
			}
			// 已连接上服务器
			retries = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");// 获取信息
					// Same empty-result guard as elsewhere.
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							StoreListModel model = new StoreListModel();
							model.setID(jsonList.getInt("ident"));
							// ident_kind and ident_classes are read as ints here, while
							// nStoreClasses is sent as a string.
							model.setKind(jsonList.getInt("ident_kind"));
							model.setClasses(jsonList.getInt("ident_classes"));
							model.setIcon(jsonList.getString("store_face"));
							model.setMerchant(jsonList
									.getString("store_merchant"));
							model.setRange(jsonList.getString("store_range"));
							model.setDiscount(jsonList
									.getString("store_discount"));
							// For stores the Cost field is filled from store_person.
							model.setCost(jsonList.getString("store_person"));
							model.setLoc1(jsonList.getString("store_loc1"));
							model.setLoc2(jsonList.getString("store_loc2"));
							model.setLoc3(jsonList.getString("store_loc3"));
							model.setLocate(jsonList.getString("store_locate"));
							model.setSales(jsonList
									.getString("store_state_sales"));
							model.setCollects(jsonList
									.getString("store_state_collects"));
							// The score is a double, while sales and collects stay strings.
							model.setScore(jsonList.getDouble("store_state_score"));
							model.setImgUri(jsonList.getString("store_photo"));
							// A non-numeric distance drops the row and everything after it.
							model.setDistance(jsonList
									.getDouble("beeline_distance"));
							lv.add(model);
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			retries += 1;
			if (retries < 5) {
				// The retry sends all ten arguments unchanged.
				lv = GetStoreListByFactor(loc, strLocateLoc1, strLocateLoc2,
						strLocateLoc3, nStoreKind, nStoreClasses,
						strStoreMerchant, strStoreRange, PageOrder, PageIndex);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return lv;
	}

	/**
	 * @param loc
	 *            手机经纬度
	 * @return 商品列表
	 */
	public List<StoreListModel> GetStoreGoodsListByCustom(LocationModel loc,
			String strLocateLoc1, String strLocateLoc2, int PageIndex) {
		// 设置WebService命名空间，获取的方法名称
		List<StoreListModel> lv = new ArrayList<StoreListModel>();
		// Paged goods search near a position. Goods reuse StoreListModel: goods_sale_prices fills
		// Discount and goods_prices fills Cost, so the same fields carry different values
		// depending on which method filled them.
		METHOD_NAME = "storeGoodsMaster_GetStoreGoodsListByCustom";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		rpc.addProperty("dLocateLat", loc.getLatitude() + "");
		rpc.addProperty("dLocateLng", loc.getLongitude() + "");
		rpc.addProperty("strLocateLoc1", strLocateLoc1);
		rpc.addProperty("strLocateLoc2", strLocateLoc2);
		rpc.addProperty("PageIndex", PageIndex);
		rpc.addProperty("PageSize", PAGESIZE);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return lv;
			}
			// 已连接上服务器
			retries = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");// 获取信息
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							StoreListModel model = new StoreListModel();
							model.setID(jsonList.getInt("ident"));
							// Theme and feature are filled only for goods. The store list leaves
							// them unset.
							model.setTheme(jsonList.getString("goods_theme"));
							model.setFeature(jsonList
									.getString("goods_feature"));
							model.setClasses(jsonList.getInt("ident_classes"));
							model.setKind(jsonList.getInt("ident_kind"));
							model.setStoreID(jsonList.getInt("ident_store"));
							model.setSales(jsonList
									.getString("goods_state_sales"));
							// Discount holds the sale price text for goods.
							model.setDiscount(jsonList
									.getString("goods_sale_prices"));
							model.setScore(jsonList.getDouble("goods_state_score"));
							model.setCollects(jsonList
									.getString("goods_state_collects"));
							model.setImgUri(jsonList.getString("goods_photo"));
							// Cost holds the goods price as text, and MarkPrice below holds the
							// marked price.
							model.setCost(jsonList.getString("goods_prices"));
							model.setMarkPrice(jsonList
									.getString("goods_mark_prices"));
							model.setDistance(jsonList
									.getDouble("beeline_distance"));
							lv.add(model);
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			retries += 1;
			if (retries < 5) {
				// The retry sends the same position, locations and page.
				lv = GetStoreGoodsListByCustom(loc, strLocateLoc1,
						strLocateLoc2, PageIndex);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return lv;
	}

	/**
	 * @param ident_goods
	 * @return 商品详情
	 */
	public StoreListModel GetStoreGoodsMaster(int ident_goods, String ident_owner) {
		// 设置WebService命名空间，获取的方法名称
		StoreListModel amodel = null;
		// Detail of one goods item. It returns null on any failure, and the last data row wins
		// when there are several.
		METHOD_NAME = "storeGoodsMaster_GetStoreGoodsMaster";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		rpc.addProperty("ident_goods ", ident_goods);
		rpc.addProperty("ident_owner", ident_owner);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return amodel;
			}
			// 已连接上服务器
			retries = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");// 获取信息
					// An empty first object leaves the result null.
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						// Each row replaces amodel, so two rows give the second.
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							// A new model is created per row, so a missing key leaves a partly
							// filled model rather than null.
							amodel = new StoreListModel();
							amodel.setID(jsonList.getInt("ident"));
							amodel.setImgUri(jsonList.getString("photoDetails"));
							amodel.setClasses(jsonList.getInt("ident_classes"));
							// ident_styles, not ident_kind, fills Kind here.
							amodel.setKind(jsonList.getInt("ident_styles"));
							amodel.setTheme(jsonList.getString("goods_theme"));
							amodel.setFeature(jsonList
									.getString("goods_feature"));
							amodel.setCost(jsonList.getString("goods_prices"));
							amodel.setRange(jsonList.getString("store_range"));
							amodel.setLoc1(jsonList.getString("store_loc1"));
							amodel.setLoc2(jsonList.getString("store_loc2"));
							amodel.setLoc3(jsonList.getString("store_loc3"));
							amodel.setLocate(jsonList.getString("store_locate"));
							amodel.setIcon(jsonList.getString("store_face"));
							amodel.setCallPhone(jsonList.getString("store_phone"));
							amodel.setLat(jsonList.getDouble("store_locate_lat"));
							amodel.setLng(jsonList.getDouble("store_locate_lng"));
							amodel.setStoreID(jsonList.getInt("ident_store"));
							amodel.setRemark(jsonList.getString("goods_remark"));
							// Discount holds the sale price text, as in the goods list.
							amodel.setDiscount(jsonList.getString("goods_sale_prices")); // 折扣率
							amodel.setSales(jsonList.getString("goods_state_sales"));
							amodel.setCollects(jsonList.getString("goods_state_collects"));
							amodel.setScore(jsonList.getDouble("goods_state_score"));
							amodel.setScore1(jsonList.getDouble("store_state_score1"));
							amodel.setScore2(jsonList.getDouble("store_state_score2"));
							amodel.setScore3(jsonList.getDouble("store_state_score3"));
							amodel.setMarkPrice(jsonList.getString("goods_mark_prices"));
							amodel.setMerchant(jsonList.getString("store_merchant"));
							// goods_been_collected must be a boolean.
							amodel.setIsCollect(jsonList.getBoolean("goods_been_collected"));
							amodel.setShareUri(jsonList.getString("goods_share_link"));
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			retries += 1;
			if (retries < 5) {
				// The nested result, possibly null, replaces this one.
				amodel = GetStoreGoodsMaster(ident_goods, ident_owner);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		// Null unless at least one row was read.
		return amodel;
	}

	/**
	 * @param ident_store
	 * @return 店铺详情
	 */
	public StoreListModel GetStoreMaster(int ident_store, String ident_owner) {
		// 设置WebService命名空间，获取的方法名称
		StoreListModel amodel = null;
		// Store detail. Unlike the goods detail, it marks the model successful after the last
		// field, so a non-null result without success set means a key was missing partway.
		METHOD_NAME = "storeMaster_GetStoreMaster";
		SOAP_ACTION = "http://www.storeservice.example/" + METHOD_NAME;
		SoapObject rpc = new SoapObject("http://www.storeservice.example/", METHOD_NAME);
		rpc.addProperty("ident_store", ident_store);
		rpc.addProperty("ident_owner", ident_owner);
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope.bodyOut = transport;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// 调用WebService
			transport.call(SOAP_ACTION, envelope);
			try {
				// 获取返回的数据
				so = (SoapObject) envelope.bodyIn;
			} catch (Exception e) {
				return amodel;
			}
			// 已连接上服务器
			retries = 0;// 重连次数初始归0
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArray = new JSONArray(res);
				if (jsonArray.getJSONObject(0).getString("success")
						.equals("true")) {
					JSONArray jsonArrayList = jsonArray.getJSONObject(0)
							.getJSONArray("data");
					// An empty first object leaves the result null.
					if (jsonArrayList.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonList = jsonArrayList.getJSONObject(i);
							amodel = new StoreListModel();
							amodel.setID(jsonList.getInt("ident"));
							amodel.setImgUri(jsonList.getString("photoDetails"));
							amodel.setClasses(jsonList.getInt("ident_classes"));
							amodel.setKind(jsonList.getInt("ident_kind"));
							amodel.setCost(jsonList.getString("store_person"));
							amodel.setRange(jsonList.getString("store_range"));
							amodel.setLoc1(jsonList.getString("store_loc1"));
							amodel.setLoc2(jsonList.getString("store_loc2"));
							amodel.setLoc3(jsonList.getString("store_loc3"));
							amodel.setLocate(jsonList.getString("store_locate"));
							amodel.setIcon(jsonList.getString("store_face"));
							amodel.setCallPhone(jsonList.getString("store_phone"));
							amodel.setLat(jsonList.getDouble("store_locate_lat"));
							amodel.setLng(jsonList.getDouble("store_locate_lng"));
							amodel.setRemark(jsonList.getString("store_remark"));
							amodel.setDiscount(jsonList.getString("store_discount")); // 折扣率
							amodel.setSales(jsonList.getString("store_state_sales"));
							amodel.setCollects(jsonList.getString("store_state_collects"));
							amodel.setScore(jsonList.getDouble("store_state_score"));
							amodel.setScore1(jsonList.getDouble("store_state_score1"));
							amodel.setScore2(jsonList.getDouble("store_state_score2"));
							amodel.setScore3(jsonList.getDouble("store_state_score3"));
							amodel.setMerchant(jsonList.getString("store_merchant"));
							amodel.setIsCollect(jsonList.getBoolean("store_been_collected"));
							amodel.setShareUri(jsonList.getString("store_share_link"));
							// Set last, so success true means every field above was read.
							amodel.setSuccess(true);
						}
					}
				}
			} catch (JSONException je) {
			}
		} catch (IOException e) {
			// 尝试5次连接
			retries += 1;
			if (retries < 5) {
				amodel = GetStoreMaster(ident_store, ident_owner);
			}
		} catch (XmlPullParserException xe) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		// Null unless a row was read, and then possibly partial if success is not set.
		return amodel;
	}

	/**
	 * 获得商店要出售商品和店铺商品列表
	 */
	public List<StoreListModel> GetGoodsListByStore(int ident_store, int ident_classes, int ident_styles,int PageIndex, int PageSize) {
		// Goods of one store, filtered by classes and styles. It uses the caller's PageSize
		// instead of PAGESIZE and maps rows like GetStoreGoodsListByCustom, but without distance
		// and with ident_styles as Kind.
		List<StoreListModel> list = new ArrayList<StoreListModel>();
		METHOD_NAME = "storeGoodsMaster_GetGoodsListByStore";
		// Another namespace literal is used for this group of store methods.
		SOAP_ACTION = "http://www.store-service.example/" + METHOD_NAME;

		SoapObject request = new SoapObject("http://www.store-service.example/",METHOD_NAME);
		request.addProperty("ident_store", ident_store);
		request.addProperty("ident_classes", ident_classes);
		request.addProperty("ident_styles", ident_styles);
		request.addProperty("PageIndex", PageIndex);
		// The caller's PageSize is sent as given.
		request.addProperty("PageSize", PageSize);

		transport = new HttpTransportSE(URL, timeout);
		transport.debug = true;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		try {   transport.call(SOAP_ACTION, envelope);
				try{
					// A body that is not a SoapObject returns the empty list.
					so = (SoapObject) envelope.bodyIn;
                    // Reset inside the cast's try, so it happens only when the cast succeeded.
                    retries=0;
				}catch (Exception e){
                    return list;
                }

				// The first body property is the JSON reply text.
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
            retries += 1;
            if (retries < 5) { //失败后重试
                // The retry sends all five arguments unchanged, including the caller's page size.
                list = GetGoodsListByStore(ident_store, ident_classes, ident_styles, PageIndex, PageSize); //递归调用重试
            }

		} catch (XmlPullParserException e) {
				CommonTools.showToast1(mContext, parseErrorMessage);
        }

        return list;
	}

	/**
     * 商店按照要求的商品种类和位置查找商品
     * @return 商品集合
     */
    public List<StoreListModel> GetGoodsListByKindLocate(int ident_kind, String ident_classes, int ident_styles,
                                                         String strLocateLoc1, String strLocateLoc2, int PageIndex, int PageSize) {
        // Goods filtered by kind, classes, styles and two location texts, with the caller's page
        // size. Rows are mapped exactly as in GetGoodsListByStore.
        List<StoreListModel> list = new ArrayList<StoreListModel>();
        METHOD_NAME = "storeGoodsMaster_GetGoodsListByKindLocate";
        SOAP_ACTION = "http://www.store-service.example/" + METHOD_NAME;

        SoapObject request = new SoapObject("http://www.store-service.example/", METHOD_NAME);
        request.addProperty("ident_kind", ident_kind);
        // ident_classes is sent as a string here, while GetGoodsListByStore sends an int.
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
                            retries=0;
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
                   retries += 1;
                if (retries < 5) {
                    // The retry sends all seven arguments unchanged.
                    list = GetGoodsListByKindLocate(ident_kind, ident_classes, ident_styles, strLocateLoc1, strLocateLoc2, PageIndex, PageSize);
                }
            } catch (XmlPullParserException e) {
                   CommonTools.showToast1(mContext, parseErrorMessage);
                }

            return list;
        }

    /**
     * 获取商店商品交易评价信息
     * @return  交易评论集合
     */
    public List<StoreCommentModel> GetTradeRatingListByStoreGoods(int ident_store, int ident_goods,
                                                                  int PageIndex, int PageSize) {

        // Ratings for one goods item of a store, paged by the caller's size. Each row becomes a
        // StoreCommentModel with the overall star and three sub-stars.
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
                            retries=0;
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
                                                // The four star values are doubles. A non-numeric
                                                // one drops the row and the rest.
                                                listModel.setStar(obj.getDouble("rating_star"));
                                                listModel.setStar1(obj.getDouble("rating_star1"));
                                                listModel.setStar2(obj.getDouble("rating_star2"));
                                                listModel.setStar3(obj.getDouble("rating_star3"));
                                                // rating_process is kept as a string as received.
                                                listModel.setProcess(obj.getString("rating_process"));
                                                // ident_trade is read as a string into Trade.
                                                listModel.setTrade(obj.getString("ident_trade"));
                                                list.add(listModel);
                                                   }
                                               }
                                        }
                              } catch (JSONException e) { //解析错误时返回已解析的数据
                                   }
     } catch (IOException e) {
         retries += 1;
        if (retries < 5) {
           // The retry sends the same four arguments.
           list = GetTradeRatingListByStoreGoods(ident_store, ident_goods, PageIndex, PageSize);
      } } catch (XmlPullParserException e) {
           CommonTools.showToast1(mContext, parseErrorMessage);
      }
  return list; }
    /**
     * 获得消费明细
     */
    public String GetBillItemised(String ident_owner, int boset, int billYear,
                                  int billMonth, int PageIndex) {
        // Returns raw JSON for bill items with a 50000 ms timeout. Every failure gives an empty
        // string, nothing is retried and the parse failure is not passed to showToast1.
        String result = "";
        METHOD_NAME = "storeBillMaster_GetBillItemised";
        SOAP_ACTION = "http://www.store-service.example/" + METHOD_NAME;

        SoapObject request = new SoapObject("http://www.store-service.example/", METHOD_NAME);
        request.addProperty("ident_owner", ident_owner);  //用户ID
        // boset, billYear and billMonth are sent as ints, and PageSize is always 16.
        request.addProperty("boset", boset);  //账单类别
        request.addProperty("billYear", billYear);  //按照年份
        request.addProperty("billMonth", billMonth);  //按照月份
        request.addProperty("PageIndex", PageIndex);  //当前页
        request.addProperty("PageSize", PAGESIZE);  //每页显示多少
        // 50000 ms, ten times the default.
        transport = new HttpTransportSE(URL, 50000); //用于同服务器通信的HTTP传输
        transport.debug = true;
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = transport;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {
            transport.call(SOAP_ACTION, envelope);
            try{
           // Only here is the body cast. A non-SoapObject body returns "".
           so = (SoapObject) envelope.bodyIn; //解析字段
                retries=0;
            }catch (Exception e){
                return result;
            }

            // Reached only after a good cast, so result is the reply text.
            result = so.getProperty(0).toString();
        } catch (IOException e) {
            //请求失败时返回空字符串
        } catch (XmlPullParserException e) {
            //解析失败时返回空字符串
        }
        // Either the raw reply text or "".
        return result;
    }

	public List<StoreListModel> GetStoreTradeListByStatus(String ident_owner,int trade_status,boolean trade_rating,boolean trade_refunding, int PageIndex) {
		// Trades of one owner by status, rating and refund flags. ident_kind is always 0 and
		// PageSize 999, so PageIndex asks for one page of up to 999 rows.
		List<StoreListModel> _list = new ArrayList<StoreListModel>();
		METHOD_NAME = "storeTradeMaster_GetStoreTradeListByStatus";

		SOAP_ACTION = "http://www.tradeservice.example/"+METHOD_NAME;
		SoapObject soapObject = new SoapObject("http://www.tradeservice.example/",METHOD_NAME);

		soapObject.addProperty("ident_owner", ident_owner);
		// ident_kind is fixed at 0 rather than taken from the caller.
		soapObject.addProperty("ident_kind", 0);
		soapObject.addProperty("trade_status", trade_status);
		soapObject.addProperty("trade_rating", trade_rating);
		soapObject.addProperty("trade_refunding", trade_refunding);
		soapObject.addProperty("PageIndex", PageIndex);
		// A fixed 999 instead of PAGESIZE.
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
			retries = 0;
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArrayRes = new JSONArray(res);
				// Only the string "true" counts as success.
				if (jsonArrayRes.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jsonArrayRes2 = jsonArrayRes.getJSONObject(0).getJSONArray("data");
					if (jsonArrayRes2.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayRes2.length(); i++) {
							JSONObject jsonObjectTrade = jsonArrayRes2.getJSONObject(i);
							StoreListModel model = new StoreListModel();
							model.setID(jsonObjectTrade.getInt("ident"));
							model.setStoreID(jsonObjectTrade.getInt("ident_store"));
							model.setIcon(jsonObjectTrade.getString("store_face"));
							model.setMerchant(jsonObjectTrade.getString("store_merchant"));
							model.setRange(jsonObjectTrade.getString("store_range"));
							// trade_amount is stored as text in Cost.
							model.setCost(jsonObjectTrade.getString("trade_amount"));
							// trade_status must be an int. The text form goes to TradeStatusInfo
							// below.
							model.setTradeStatus(jsonObjectTrade.getInt("trade_status"));
							model.setTradeStatusInfo(jsonObjectTrade.getString("trade_status_info"));
							model.setTradeDate(jsonObjectTrade.getString("trade_times"));
							model.setRefundAmount(jsonObjectTrade.getDouble("trade_refund_amount"));
							model.setTradeRefundStatus(jsonObjectTrade.getInt("trade_refund_status"));
							model.setTradeRefundStatusInfo(jsonObjectTrade.getString("trade_refund_status_info"));
							model.setKind(jsonObjectTrade.getInt("ident_kind"));
							model.setTradeRating(jsonObjectTrade.getBoolean("trade_rating"));
							_list.add(model);
						}
					}
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			retries++;
			if (retries < 5) {
				// The retry sends the same five arguments.
				_list = GetStoreTradeListByStatus(ident_owner, trade_status,trade_rating,trade_refunding, PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return _list;
	}

	// 获取交易订单详细信息
	public OrderDetailModel GetStoreTradeMaster(String ident_owner,int ident_trade) {
		// Detail of one trade. It returns null unless a row was read, and returns from inside the
		// branch after the loop.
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
			retries = 0;
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArrayRes = new JSONArray(res);
				if (jsonArrayRes.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jsonArrayRes2 = jsonArrayRes.getJSONObject(0).getJSONArray("data");
					// An empty first object skips to the final return with null.
					if (jsonArrayRes2.getJSONObject(0).length() > 0) {
						// Each row replaces model, so the last row is the one returned.
						for (int i = 0; i < jsonArrayRes2.length(); i++) {
							JSONObject jsonObjectTrade = jsonArrayRes2.getJSONObject(i);
							// A missing key below leaves a partly filled model without success
							// set.
							model = new OrderDetailModel();
							model.setID(jsonObjectTrade.getInt("ident"));
							model.setStoreID(jsonObjectTrade.getInt("ident_store"));
							
							model.setKind(jsonObjectTrade.getInt("ident_kind"));
							
							model.setStoreFace(jsonObjectTrade.getString("store_face"));
							model.setMerchant(jsonObjectTrade.getString("store_merchant"));
							model.setRange(jsonObjectTrade.getString("store_range"));
							model.setStorePhone(jsonObjectTrade.getString("store_phone"));
							model.setLoc1(jsonObjectTrade.getString("store_loc1"));
							model.setLoc2(jsonObjectTrade.getString("store_loc2"));
							model.setLoc3(jsonObjectTrade.getString("store_loc3"));
							model.setLocate(jsonObjectTrade.getString("store_locate"));
							model.setLat(jsonObjectTrade.getDouble("store_locate_lat"));
							model.setLng(jsonObjectTrade.getDouble("store_locate_lng"));
							model.setStorePhoto(jsonObjectTrade.getString("store_photo"));
							model.setTradeGoodsCount(jsonObjectTrade.getInt("tradeGoodsCount"));
							model.setTradeGoodsDetails(jsonObjectTrade.getString("tradeGoodsDetails"));
							model.setTradeAmount(jsonObjectTrade.getDouble("trade_amount"));
							model.setTradeCashAmount(jsonObjectTrade.getDouble("trade_cash_amount"));
							model.setTradeGoodsAmount(jsonObjectTrade.getDouble("trade_goods_amount"));
							model.setTradeFreightAmount(jsonObjectTrade.getDouble("trade_freight_amount"));
							model.setTradeRating(jsonObjectTrade.getBoolean("trade_rating"));
							model.setTradeRatingStar(jsonObjectTrade.getDouble("trade_rating_star"));
							model.setTradeRefundStatus(jsonObjectTrade.getInt("trade_refund_status"));
							model.setTradeRefundStatusInfo(jsonObjectTrade.getString("trade_refund_status_info"));
							model.setTradeRefundAmount(jsonObjectTrade.getDouble("trade_refund_amount"));
							model.setTradeRefundRemark(jsonObjectTrade.getString("trade_refund_remark"));
							model.setTradeStatus(jsonObjectTrade.getInt("trade_status"));
							model.setTradeStatusInfo(jsonObjectTrade.getString("trade_status_info"));
							model.setTradeRemark(jsonObjectTrade.getString("trade_remark"));
							model.setTradeRemarkPeople(jsonObjectTrade.getInt("trade_remark_people"));
							model.setTradeRemarkTimes(jsonObjectTrade.getString("trade_remark_times"));
							model.setTradeRemarkTips(jsonObjectTrade.getString("trade_remark_tips"));
							model.setTradeLinkman(jsonObjectTrade.getString("trade_linkman"));
							model.setTradeLinkrank(jsonObjectTrade.getString("trade_linkrank"));
							model.setTradeLinkphone(jsonObjectTrade.getString("trade_linkphone"));
							model.setTrade_Loc1(jsonObjectTrade.getString("trade_loc1"));
							model.setTrade_Loc2(jsonObjectTrade.getString("trade_loc2"));
							model.setTrade_Loc3(jsonObjectTrade.getString("trade_loc3"));
							model.setTrade_Locate(jsonObjectTrade.getString("trade_locate"));
							model.setTradeDeliver(jsonObjectTrade.getBoolean("trade_deliver"));
							model.setTradeExpress(jsonObjectTrade.getBoolean("trade_express"));
							model.setTradeExpressName(jsonObjectTrade.getString("trade_express_name"));
							model.setTradeExpressCode(jsonObjectTrade.getString("trade_express_code"));
							model.setTradeOutNumber(jsonObjectTrade.getString("trade_out_number"));
							model.setTradeTimes(jsonObjectTrade.getString("trade_times"));
							model.setQrcodeCount(jsonObjectTrade.getInt("QrcodeCount"));
							model.setQrcodeDetails(jsonObjectTrade.getString("QrcodeDetails"));
							// Set last, so success true means every field above was read.
							model.setSuccess(true);
						}
						// With rows, the last one is returned here. Otherwise control falls
						// through to the final return.
						return model;
					}
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			retries++;
			if (retries < 5) {
				// The nested result, possibly null, replaces this one.
				model = GetStoreTradeMaster(ident_owner, ident_trade);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return model;
	}
	
	// get app center list
	public List<FindModel> GetAppCenterList( int PageIndex) {
		// Paged list of centre entries as FindModels. Each has a link, photo, title, remark and
		// date.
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
			retries = 0;
			String res = so.getProperty(0).toString();
			try {
				JSONArray jsonArrayRes = new JSONArray(res);
				if (jsonArrayRes.getJSONObject(0).getString("success").equals("true")) {
					JSONArray jsonArrayRes2 = jsonArrayRes.getJSONObject(0).getJSONArray("data");
					if (jsonArrayRes2.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonArrayRes2.length(); i++) {
							JSONObject jsonObjectCenter = jsonArrayRes2.getJSONObject(i);
							FindModel model = new FindModel();
							// center_linkurl becomes the item's Uri and center_photo its ImgUri.
							model.setUri(jsonObjectCenter.getString("center_linkurl"));
							model.setImgUri(jsonObjectCenter.getString("center_photo"));
							model.setTitle(jsonObjectCenter.getString("center_theme"));
							model.setContent(jsonObjectCenter.getString("center_remark"));
							model.setDate(jsonObjectCenter.getString("center_timeout"));
							_list.add(model);
						}
					}
				}
			} catch (JSONException e) {
			}
		} catch (IOException e) {
			retries++;
			if (retries < 5) {
				// The retry sends the same page index.
				_list = GetAppCenterList(PageIndex);
			}
		} catch (XmlPullParserException e) {
			CommonTools.showToast1(mContext, parseErrorMessage);
		}
		return _list;
	}
}
