/*
 * Runs three phone-verified flows chosen by the integer extra "ac": 1 and 2 reset a password, and
 * any other value registers a new account. The code button sends the phone number to the server in
 * postCodeAsyncTask and starts a 60-second countdown. The OK button runs register(), which
 * validates the fields, shows a progress dialog and starts postMatchAsyncTask to check the code.
 * On a match that task chains to postResetAsyncTask or postAsyncTask. All tasks read the shared
 * strPhone and ac, and each step checks progressShow, so cancelling the dialog stops the chain.
 */
package com.garvaza.cruise.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.widget.CustomProgressDialog;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class Reg extends BaseActivity {
	/**
	 * Set to the trimmed phone field on every click the listener handles, so each background task
	 * sends the number as it stood at the last click.
	 */
	private String strPhone;
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private EditText txCodeEditText;
	private TextView btnGetCode;
	/**
	 * Replaced by a new 60-second timer after each successful code send.
	 */
	private TimeCount time;
	private Button btnOk;
	private ImageButton btnBack;
	private TextView btnTitle;
	private CustomProgressDialog pd = null;
	/**
	 * True while the progress dialog is meant to be up; the cancel listener clears it, and every
	 * onPostExecute in the chain then does nothing.
	 */
	private boolean progressShow;
	/**
	 * Missing extra gives 0, which falls into the registration branch everywhere ac is switched
	 * on.
	 */
	private int ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reg);

		ac = getIntent().getIntExtra("ac", 0);

		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		txCodeEditText = (EditText) findViewById(R.id.txCode);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnGetCode = (TextView) findViewById(R.id.btnGetCode);
		btnTitle = (TextView) findViewById(R.id.btnTitle);
		btnOk = (Button) findViewById(R.id.btnOk);

		btnGetCode.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);

		switch (ac) {
		case 1:
			btnTitle.setText("忘记密码");
			btnOk.setText("确认修改");
			break;
		case 2:
			btnTitle.setText("修改密码");
			btnOk.setText("确认修改");
			break;
		default:
			btnTitle.setText("注册");
			btnOk.setText("立即注册");
			break;
		}
	}

	/**
	 * Shared by all three modes. Checks run in a fixed order and the first failure shows its
	 * message and returns. For example, password "abc12" has 5 characters and fails the length
	 * check before the code is looked at.
	 */
	private void register() {
		String username = userNameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
		String confirm_pwd = confirmPwdEditText.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			Show(getString(R.string.phone_cannot_be_empty));
			userNameEditText.requestFocus();
			return;
		} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
			Show(getString(R.string.Password_cannot_be_empty));
			passwordEditText.requestFocus();
			return;
		} else if (txCodeEditText.getText().toString().length() == 0) {
			Show(getString(R.string.code_empty));
			txCodeEditText.requestFocus();
			return;
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			Show(getString(R.string.Confirm_password_cannot_be_empty));
			confirmPwdEditText.requestFocus();
			return;
		} else if (!pwd.equals(confirm_pwd)) {
			Show(getString(R.string.Two_input_password));
			return;
		}
		// Set before the dialog is shown so that the tasks it starts see it as true.
		progressShow = true;
		pd = new CustomProgressDialog(Reg.this);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.show();
		// The task reads the code field when it is constructed, here on the UI thread.
		new postMatchAsyncTask().execute();
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 定时器
	 * 
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Unlocks the phone field together with the button, because they were locked together when
		 * the code was sent.
		 */
		@Override
		public void onFinish() {
			btnGetCode.setText("重新验证");
			btnGetCode.setEnabled(true);
			btnGetCode.setTextColor(Color.parseColor("#07BDFF"));
			userNameEditText.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division; 45,300 ms left shows "45s后可重发".
			btnGetCode.setText(millisUntilFinished / 1000 + "s后可重发");
		}

	}

	/**
	 * 用户注册
	 * 
	 */
	public class postAsyncTask extends AsyncTask<Void, Void, Boolean> {
		com.garvaza.cruise.model.CommonModel model;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject object = new JSONObject();
			try {
				// Fills the profile with fixed defaults; the only value taken from the user is the
				// phone number.
				object.put("user_name", strPhone);
				object.put("user_brithday", "1990-05-05");
				object.put("user_gender", getString(R.string.gender_male));
				object.put("user_face", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strPhoneNo", strPhone);
			map.put("strSignupPwd", passwordEditText.getText().toString());
			// Wraps the single object in brackets, sending it as a one-element JSON array string.
			map.put("strPostJsons", "[" + object.toString() + "]");

			model = HostService.CommonMethod(map,
					"customers_SignupByFinishMethod", "ident");
			// The return value is ignored; onPostExecute reads the outcome from model.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressShow) {
				if (model.Success()) {
					// onPostExecute runs on the UI thread, so the chat account call goes to a new
					// thread and its outcome is posted back through runOnUiThread.
					new Thread(new Runnable() {
						public void run() {
							try {
								// 调用sdk注册方法
								EMChatManager.getInstance().createAccountOnServer(
										model.getRet(), "CHAT_PASSWORD_PLACEHOLDER");
								runOnUiThread(new Runnable() {
									public void run() {
										// Skips dismissing once the activity is finishing.
										if (!isFinishing())
											pd.dismiss();
										// 保存用户名
										DemoApplication.getInstance().setUserName(
												model.getRet());
										Show(getString(R.string.Registered_successfully));
										Intent it = new Intent(
												getBaseContext(),
												RegSuccess.class);
										it.putExtra("nIdent", model.getRet());
										startActivity(it);
										finish();
									}
								});
							} catch (final EaseMobException e) {
								runOnUiThread(new Runnable() {
									public void run() {
										if (!isFinishing())
											pd.dismiss();
										// Four specific error codes map to their own messages; any
										// other code shows the generic registration failure.
										int errorCode = e.getErrorCode();
										if (errorCode == -1001) {
											Show(getString(R.string.network_anomalies));
										} else if (errorCode == -1015) {
											Show(getString(R.string.User_already_exists));
										} else if (errorCode == -1021) {
											Show(getString(R.string.registration_failed_without_permission));
										} else if (errorCode == -1025) {
											Show(getString(R.string.illegal_user_name));
										} else {
											Show(getString(R.string.Registration_failed));
										}
									}
								});
							}
						}
					}).start();
				} else {
					Show(model.Error());
					pd.dismiss();
				}
			}
		}
	}

	/**
	 * 发送验证码
	 * 
	 */
	public class postCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {
		com.garvaza.cruise.model.CommonModel common;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button and phone field stay locked while the request runs, and are unlocked on
			// failure or when the countdown ends.
			btnGetCode.setEnabled(false);
			btnGetCode.setTextColor(Color.parseColor("#CD4cdb8f"));
			userNameEditText.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strPhoneNo", strPhone);
			String method;
			// Modes 1 and 2 use the reset endpoint and all others use signup, the same split
			// postMatchAsyncTask uses.
			switch (ac) {
			case 1:
			case 2:
				method = "customers_ResetBySentPhoneCode";
				break;
			default:
				method = "customers_SignupBySentPhoneCode";
				break;
			}
			common = HostService.CommonMethod(map, method, "SignupVerCode");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (common.Success()) {
				Show(getString(R.string.sendcode));
				time = new TimeCount(60000, 1000);
				time.start();
				// A returned value longer than 4 characters is put into the code field and focus
				// skips to the password. "123456" has 6 characters and fills the field; a shorter
				// one leaves the user to type the code.
				if(common.getRet().length()>4){
					txCodeEditText.setText(common.getRet());
					passwordEditText.requestFocus();
				}else{
					txCodeEditText.requestFocus();
				}
			} else {
				Show(common.Error());
				btnGetCode.setTextColor(Color.parseColor("#07BDFF"));
				btnGetCode.setEnabled(true);
				userNameEditText.setEnabled(true);
			}
		}
	}

	/**
	 * 匹配验证码
	 * 
	 */
	public class postMatchAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * A field initializer, so the code is captured on the UI thread when the task is created.
		 */
		String strCode = txCodeEditText.getText().toString();
		com.garvaza.cruise.model.CommonModel common;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strPhoneNo", strPhone);
			map.put("nPhoneCode", strCode);
			switch (ac) {
			case 1:
			case 2:
				common = HostService.CommonMethod(map,
						"customers_ResetByMatchPhoneCode");
				break;
			default:
				common = HostService.CommonMethod(map,
						"customers_SignupByMatchPhoneCode");
				break;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressShow) {
				if (common.Success()) {
					// After a match the mode again picks the next step: password reset for 1 and
					// 2, account creation otherwise.
					switch (ac) {
					case 1:
					case 2:
						new postResetAsyncTask().execute();
						break;
					default:
						new postAsyncTask().execute();
						break;
					}
				} else {
					Show(common.Error());
					pd.dismiss();
				}
			}
		}
	}

	/**
	 * 重置密码
	 * 
	 */
	public class postResetAsyncTask extends AsyncTask<Void, Void, Boolean> {
		com.garvaza.cruise.model.CommonModel common;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strPhoneNo", strPhone);
			map.put("strSignupPwd", passwordEditText.getText().toString());
			common = HostService.CommonMethod(map,
					"customers_ResetByFinishMethod");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is dismissed on both outcomes, but only while progressShow is still set.
			if (progressShow) {
				if (common.Success()) {
					Show(getString(R.string.resetsuccess));
					finish();
				} else {
					Show(common.Error());
				}
				pd.dismiss();
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Runs before the switch, so even the back button refreshes strPhone.
			strPhone = userNameEditText.getText().toString().trim();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:
				register();
				break;
			case R.id.btnGetCode:
				// Numbers shorter than 8 characters are rejected with the empty-phone message and
				// no request is sent.
				if (strPhone.length() < 8) {
					Show(getString(R.string.phone_cannot_be_empty));
					return;
				}
				new postCodeAsyncTask().execute();
				break;
			default:
				break;
			}
		}
	};
}
