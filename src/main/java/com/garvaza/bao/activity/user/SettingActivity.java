/*
 * Loads, shows and submits the user's interaction settings: three toggles and two spinners with
 * three options each. On creation the spinners are filled from the static lists and a background
 * task fetches the current settings. When they arrive, the task sets the toggles and wires the OK
 * button. It applies the server's spinner positions only while CallMe is still negative.
 * Submitting copies the spinner positions into the static fields, wraps all values in a
 * one-element JSON array and posts it on a second background task that toasts the outcome.
 */
package com.garvaza.bao.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.CustomerSpinner;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性设置
 */
public class SettingActivity extends BaseActivity {

	private ToggleButton tg_zan, tg_fans, tg_comment;
	private Button btnOk;
	ImageButton btnBack;
	private CustomerSpinner spinner1, spinner2;
	/**
	 * Static, so the contents outlive any single screen; initView clears and refills them, and
	 * both back paths clear them.
	 */
	public static ArrayList<String> list1 = new ArrayList<String>();
	public static ArrayList<String> list2 = new ArrayList<String>();
	UserModel model;
	/**
	 * Static positions shared across openings; -1 means nothing has been loaded or submitted yet
	 * in this process. After a submit they hold the chosen positions, so a later opening starts
	 * from those and ignores the server's spinner values.
	 */
	public static int CallMe = -1,Locateme=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_setting);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		tg_zan = (ToggleButton) findViewById(R.id.tg_zan);
		tg_fans = (ToggleButton) findViewById(R.id.tg_fans);
		tg_comment = (ToggleButton) findViewById(R.id.tg_comment);
		spinner1 = (CustomerSpinner) findViewById(R.id.spinner1);
		spinner2 = (CustomerSpinner) findViewById(R.id.spinner2);
	}

	@Override
	protected void initView() {
		// The fetch is asynchronous, so the spinner setup below runs first; on the very first
		// opening setSelection receives -1 until onPostExecute replaces it.
		new loadAsyncTask().execute();
		btnBack.setOnClickListener(listener);

		list1.clear();
		list1.add("不可以");
		list1.add("所有人");
		list1.add("我关注的人");
		spinner1.setList(list1);
		spinner1.setSelection(CallMe);
		
		list2.clear();
		list2.add("不可以");
		list2.add("所有人");
		list2.add("关注我的人");
		spinner2.setList(list2);
		spinner2.setSelection(Locateme);

	}

	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {

		}

		// 子线程
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread and stores into the activity's model field, which
			// onPostExecute reads; a null result leaves the screen unfilled.
			model = service.GetCustomerMasterByOwnerIdent(app.USER.getID());
			return true;
		}

		// UI线程
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (model != null) {
				tg_zan.setChecked(model.getGoodable());
				tg_fans.setChecked(model.getFansable());
				tg_comment.setChecked(model.getTalkable());
				// The OK button gets its listener only here, so until a non-null model has loaded,
				// tapping it does nothing.
				btnOk.setOnClickListener(listener);
				
				// Server spinner values are used only while CallMe is negative, e.g. first opening
				// (-1) takes the server's positions, but after a submit set CallMe to 2 the server
				// value is skipped.
				if(CallMe <0){
					CallMe = model.getCallMe();
					Locateme = model.getLocateme();
					spinner1.setSelection(CallMe);
					spinner2.setSelection(Locateme);
				}
			}

		}

	}

	// 提交设置
	class setAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		Map<String, Object> params;
		CommonModel submodel;

		public setAsyncTask(Map<String, Object> params) {
			this.params = params;
		}

		// 子线程
		@Override
		protected Boolean doInBackground(Void... p) {
			submodel = service
					.CommonMethod(params, "customers_SetUserStatusByIdent");
			return true;
		}

		// UI线程
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// submodel is the service's reply from doInBackground; on failure its error text is
			// shown as the toast.
			if (submodel.Success()) {
				CommonTools.showToast1(mContext, "设置成功！");
			} else {
				CommonTools.showToast1(mContext, submodel.Error());
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack://返回
				list1.clear();
				list2.clear();
				finish();
				break;
			case R.id.btnOk://设置
				JSONObject json = new JSONObject();
				try {
					// Positions are stored in the static fields before the request is sent, so
					// reopening shows them regardless of whether the submit succeeds.
					CallMe = spinner1.getSelectedItemPosition();
					Locateme = spinner2.getSelectedItemPosition();
					json.put("user_goodable", tg_zan.isChecked());
					json.put("user_fansable", tg_fans.isChecked());
					json.put("user_talkable", tg_comment.isChecked());
					json.put("user_callme", CallMe);
					json.put("user_locateme", Locateme);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("nIdent", app.USER.getID());
				// The service receives the settings as a JSON array string, e.g.
				// [{"user_goodable":true,"user_fansable":false,"user_talkable":true,"user_callme":1,"user_locateme":2}].
				params.put("strPostJsons", "[" + json.toString() + "]");
				// A new ServiceASPX bound to this context replaces the inherited service field,
				// which setAsyncTask then uses.
				service = new ServiceASPX(mContext);
				new setAsyncTask(params).execute();
				break;
			default:
				break;
			}

		}
	};
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Hardware back clears the shared lists like btnBack does, then still passes the key
			// to the superclass for its normal handling.
			if (keyCode == KeyEvent.KEYCODE_BACK ) {//返回
				list1.clear();
				list2.clear();
	            }
	        
	        return super.onKeyDown(keyCode, event);
	    }
}
