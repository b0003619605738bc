/*
 * Collects a trainee's name, phone and licence class, submits them with the school and trainer
 * chosen on a separate picker screen, then routes the user according to the trainee record the
 * server returns. Clicking OK checks the name, disables the button and runs postAsyncTask; on
 * success it chains TraineeInfoAsyncTask, which reads back the owner's trainee info. ident_school
 * and ident_trainer stay 0 until the picker delivers a result to onActivityResult.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.home.StoreListForJiaoL;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：填写基本信息
 */
public class StudentInfo extends BaseActivity
{
	private ImageButton btnBack;
	private EditText txName,txTel;
	private Button btnOk,btnJiaoL;
	private RadioGroup radioClass;
	private String ident_owner;
	/**
	 * Starts at C1 and is overwritten by the radio listener; only radioClass2 yields C2, and any
	 * other checked id falls back to C1.
	 */
	private String strClass="C1";//default
	private int ident_school=0,ident_trainer=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_info);
		findView();
		ident_owner = DemoApplication.getInstance().getUserName();
		// Falls back to "0" when no user name is available, so both request maps always carry a
		// non-null owner.
		ident_owner = ident_owner!=null?ident_owner:"0";
		btnBack.setOnClickListener(listener);
		radioClass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                	case R.id.radioClass2:
                		strClass="C2";
                		break;
                	default:
                		strClass="C1";
                		break;
                }
            }
        });
		btnOk.setOnClickListener(listener);
		btnJiaoL.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:
				// Only the name is required; an empty phone is sent as an empty string.
				if(txName.getText().toString().length()==0){
					Show(getString(R.string.input_name));
				}else{
					// Disabled until the request finishes so repeated taps cannot queue duplicate
					// submissions; it is re-enabled only when the submit fails.
					btnOk.setEnabled(false);
					new postAsyncTask().execute();
				}
				break;
			case R.id.btnJiaoL:
				Intent it = new Intent(getBaseContext(),StoreListForJiaoL.class);
				it.putExtra("return", true);
				// Request code 0 is not checked in onActivityResult, which reads any returned
				// data.
				startActivityForResult(it,0);
				break;

			default:
				break;
			}
		}
	};
	
	private void findView(){
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txName = (EditText) findViewById(R.id.txName);
		txTel = (EditText) findViewById(R.id.txTel);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnJiaoL = (Button) findViewById(R.id.btnJiaoL);
		radioClass = (RadioGroup) findViewById(R.id.radioClass);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle=null;
		// Any non-null data is accepted whatever the resultCode; getInt returns 0 for missing
		// keys, so the ids fall back to 0.
		if(data!=null){
			bundle=data.getExtras();
			this.ident_school = bundle.getInt("ident_school");
			this.ident_trainer = bundle.getInt("ident_trainer");
			btnJiaoL.setText(bundle.getString("name"));
		}
	}
	
	private class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private CommonModel common;
		public postAsyncTask() {}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
			
		@Override
		protected Boolean doInBackground(Void... arg0) {
			 JSONObject object = new JSONObject(); 
		     try {
		    	object.put("trainee_name", StudentInfo.this.txName.getText().toString());
		    	object.put("trainee_phone", StudentInfo.this.txTel.getText().toString());
		    	object.put("trainee_study_class", StudentInfo.this.strClass);
		     } catch (JSONException e) {
		        e.printStackTrace();
		     }
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("ident_owner", ident_owner);
			map.put("ident_school", ident_school);
			map.put("ident_trainer", ident_trainer);
			// Wraps the single object in brackets so the server receives a one-element JSON array,
			// e.g. [{"trainee_name":"A","trainee_phone":"","trainee_study_class":"C1"}].
			map.put("strPostJsons", "["+object.toString()+"]");
			common = HostService.CommonMethod(map,"trainerMaster_PushToTrainerEntryByOwnerAndSchool");
			// Always true; the real outcome is held in common and checked on the UI thread.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if(common.Success()){
				new TraineeInfoAsyncTask().execute();
			}else{
				Show(common.Error());
				btnOk.setEnabled(true);
			}
		}
	}
	
	/**
	 * 
	 * 描述：读取需要传输的数据，并发送请求，更新数据
	 * 
	 */
	private class TraineeInfoAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String res;
		public TraineeInfoAsyncTask() {}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
			
		@Override
		protected Boolean doInBackground(Void... arg0) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("ident_owner", ident_owner);
			map.put("trainee_name", "");
			map.put("trainee_phone", "");
			// Empty name and phone filters are sent, so the lookup depends only on ident_owner.
			res = HostService.CommonMethodResult(map,"trainerMaster_GetTraineeInfoByOwner");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			Intent it = new Intent();
			try {
				JSONArray data = new JSONArray(res);
				// A first record with more than ten fields counts as a complete trainee entry; its
				// status and trainer id go to AppointmentFees and its name, phone and id card are
				// cached in preferences.
				if(data.getJSONObject(0).length()>10){
					int trainee_study_status = data.getJSONObject(0).getInt("trainee_study_status");
					it.setClass(getBaseContext(),AppointmentFees.class);
					it.putExtra("trainee_study_status", trainee_study_status);
					it.putExtra("ident_trainer", data.getJSONObject(0).getInt("ident_trainer"));
					
					SampleModel sample = new SampleModel();
					sample.setParm1(data.getJSONObject(0).getString("trainee_name"));
					sample.setParm2(data.getJSONObject(0).getString("trainee_phone"));
					sample.setParm3(data.getJSONObject(0).getString("trainee_idcard"));
					HXPreferenceUtils.getInstance().setCustomInfo(sample);
					
					startActivity(it);
					// Finishes here so that back navigation skips this form once the trainee
					// record exists.
					finish();
				}
			} catch (JSONException e) {
				// Reached when res is not a JSON array, when the array is empty (getJSONObject(0)
				// throws), or when a required field is missing; this screen stays open underneath
				// AppointGuide.
				it.setClass(getBaseContext(),AppointGuide.class);
				startActivity(it);
				e.printStackTrace();
			}
		}
	}
}
