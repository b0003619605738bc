/*
 * Signs a user in by phone number and password. The click listener checks both fields, then
 * postAsyncTask posts them to the sign-in service and, on success, posts the stored location for
 * the returned ident. Back on the UI thread, the account is saved or updated through UserDao and
 * becomes the app's current user. The activity then finishes with result code 9001. dao is created
 * in initView, which must run before any task can finish.
 */
package com.garvaza.bao.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.person.Reg;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIn extends BaseActivity{
	private EditText txPhone,txPassword;
	private Button btnLogin,btnForget,btnReg;
	
	//DAO操作类
	UserDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		showLoadingDialog(getResources().getString(R.string.activity_loading));
		findViewById();//控件绑定
		initView();//初始化内容
	}
	@Override
	protected void findViewById() {
		txPhone = (EditText) findViewById(R.id.txPhone);
		txPassword = (EditText) findViewById(R.id.txPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnForget = (Button) findViewById(R.id.btnForget);
		btnReg = (Button) findViewById(R.id.btnReg);
	}
	@Override
	protected void initView() {
		btnLogin.setOnClickListener(listener);
		btnForget.setOnClickListener(listener);
		btnReg.setOnClickListener(listener);
		
		//数据操作类
		dao = new UserDao(mContext);
		
		dismissLoadingDialog();
	}
	//按钮点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle=new Bundle();
			switch (v.getId()) {
			case R.id.btnReg:
				// Registration and password reset open the same Reg screen; the "ac" extra, 0 here
				// and 1 for the forget button, tells them apart.
				bundle.putInt("ac", 0);
				openActivity(Reg.class, bundle);
				break;
			case R.id.btnLogin:
				// Disabled first so repeated taps can't start a second sign-in; each path that
				// doesn't start the task re-enables it, and onPostExecute re-enables it after the
				// reply.
				btnLogin.setEnabled(false);
				String strPhone = txPhone.getText().toString().trim();
				String strPassword = txPassword.getText().toString().trim();
				// Both fields are trimmed before the empty checks, so input of only spaces counts
				// as empty, and the trimmed values are the ones sent.
				if (strPhone.equals("")) {
					CommonTools.showToast1(mContext, getResources().getString(R.string.login_input_phone));
					btnLogin.setEnabled(true);
				} else if (strPassword.equals("")) {
					CommonTools.showToast1(mContext, getResources().getString(R.string.login_input_password));
					btnLogin.setEnabled(true);
				} else {
					showLoadingDialog(getResources().getString(R.string.activity_loading));
					new postAsyncTask(strPhone,strPassword).execute();
				}
				break;
			case R.id.btnForget:
				bundle.putInt("ac", 1);
				openActivity(Reg.class, bundle);
				break;
			default:
				break;
			}
		}
	};
	//异步访问，将数据post到服务器
	public class postAsyncTask extends AsyncTask<Void, Void, Boolean>{
		
		CommonModel model;
		String strPhone,strPassword;
		
		public postAsyncTask(String strPhone,String strPassword) {
			this.strPhone=strPhone;
			this.strPassword=strPassword;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> rawParams=new HashMap<String, Object>();
			rawParams.put("strPhoneNo", strPhone);
			rawParams.put("strSigninPwd", strPassword);
			// The reply's ret holds the user's ident; only a success with a non-empty ident
			// triggers the location upload below.
			model=service.CommonMethod(rawParams, "customers_SigninByPhoneNo", "ident");
			if (model.Success()&&model.getRet()!=null&&model.getRet().length()>0) {
				//完成登录后，附带再上传用户定位参数
				rawParams.put("ident_owner", model.getRet());
				rawParams.put("nIdent", model.getRet());
				
				//构造json
				JSONObject json1 = new JSONObject();
				try {
					json1.put("user_locate_lat", BaseApplication.loc.getLatitude());
					json1.put("user_locate_lng", BaseApplication.loc.getLongitude());
					json1.put("user_locate", BaseApplication.loc.getAddress());
					// The location is sent as a JSON array holding one object; if building it
					// throws, the upload below still runs without strPostJsons.
					rawParams.put("strPostJsons", "["+json1.toString()+"]");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				service.CommonMethod(rawParams, "customers_SetUserLocateByIdent");
			}
			// Always true; onPostExecute ignores it and branches on model instead.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			if (model.Success()) {
				// The ident from the sign-in reply is the local key: an existing row is updated,
				// otherwise a new one is added, with the same four fields either way.
				UserModel user=dao.UserFind(model.getRet());
				if (user==null) {
					user=new UserModel();
					user.setID(model.getRet());
					user.setPhoneNo(strPhone);
					user.setPassword(strPassword);
					user.setLoginOut(1);
					dao.UserAdd(user);
				}else {
					user.setID(model.getRet());
					user.setPhoneNo(strPhone);
					user.setPassword(strPassword);
					user.setLoginOut(1);
					dao.UserUpdate(user);
				}
				app.USER=user;
				DemoApplication.getInstance().setUserName(user.getID());// 学车部分读同一登录用户
				// Result code 9001 tells the calling activity the sign-in succeeded.
				LoginIn.this.setResult(9001, new Intent());
				LoginIn.this.finish();
				
				btnLogin.setEnabled(true);
			}else {
				CommonTools.showToast1(mContext, model.Error());
				btnLogin.setEnabled(true);
			}
		}
	}
}
