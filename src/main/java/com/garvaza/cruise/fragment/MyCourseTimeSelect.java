/*
 * Lets the user pick a course stage and a lesson length for a coach, shows that coach's profile,
 * and hands the request on to the QR-code screen. onCreate wires the two radio groups, which only
 * update km, time and teaching_hours_key, and starts loadAsyncTask to fetch the coach by
 * ident_trainer and ident_school. The confirm button turns the current choices and the device
 * location into the JSON array that MyCourseTimeCode sends. It adds that array and the labels to
 * the extras bundle, opens the QR screen and closes this one.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseTimeSelect extends BaseActivity {
	private ImageButton btnBack;
	private Bundle bundle;

	private ImageView imgHead;
	private TextView tvName, tvSchool;
	private Button btnOk;
	private RadioGroup radio_km, radio_time;
	
	/**
	 * These defaults stay in effect until a radio button is checked.
	 */
	private String km = "科目二";
	private String time = "30分钟";
	private int teaching_hours_key = 0;
	/**
	 * Lesson lengths in hours as the server receives them, indexed by teaching_hours_key: key 2
	 * sends "1.5".
	 */
	private String[] teaching_hours = {"0.5","1.0","1.5","2.0",};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_coursetime_select);
		findView();
		bundle = getIntent().getExtras();
		btnBack.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
		
		radio_km.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_km2:
					km = "科目二";
					break;
				default:
					km = "科目三";
					break;
				}
			}
		});
		radio_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Each case sets the array index and the display label together so the two stay in
				// step; any id not listed falls back to index 0 and 30 minutes.
				case R.id.radio_time1:
					teaching_hours_key = 1;
					time = "1小时";
					break;
				case R.id.radio_time2:
					teaching_hours_key = 2;
					time = "1.5小时";
					break;
				case R.id.radio_time3:
					teaching_hours_key = 3;
					time = "2小时";
					break;
				default:
					teaching_hours_key = 0;
					time = "30分钟";
					break;
				}
			}
		});
		
		new loadAsyncTask().execute();
	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		imgHead = (ImageView)findViewById(R.id.imgHead);
		tvName = (TextView)findViewById(R.id.tvName);
		tvSchool = (TextView)findViewById(R.id.tvSchool);
		btnOk = (Button) findViewById(R.id.btnOk);
		
		radio_km = (RadioGroup)findViewById(R.id.radio_km);
		radio_time = (RadioGroup)findViewById(R.id.radio_time);
	}

	/**
	 * 控件监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.btnBack:
				MyCourseTimeSelect.this.finish();
				break;
			case R.id.btnOk:
				JSONObject json = new JSONObject();
				try{
					json.put("teaching_stage", km);//训练阶段
					// The index stays within 0 to 3 because the time listener only assigns those
					// values.
					json.put("teaching_hours", teaching_hours[teaching_hours_key]);
					// Coordinates come from the shared location in DemoApplication at the moment
					// of the press.
					json.put("teaching_locate_lat", DemoApplication.loc.getLatitude());
					json.put("teaching_locate_lng", DemoApplication.loc.getLongitude());
				}catch(JSONException e){
					e.printStackTrace();
				}
				it.setClass(getBaseContext(), MyCourseTimeCode.class);
				// The received extras are extended in place, so ident_entry and the other incoming
				// keys reach MyCourseTimeCode along with km, time and the request.
				bundle.putString("km", km);
				bundle.putString("time", time);
				// The brackets make a one-element array, such as
				// [{"teaching_stage":"科目二","teaching_hours":"0.5",...}].
				bundle.putString("strPostJsons","[" + json.toString() + "]");
				it.putExtras(bundle);
				startActivity(it);
				// Finishing here means backing out of the QR screen skips this selection screen.
				finish();
				break;
			default:
				break;
			}
		}

	};

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String res;

		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_trainer", bundle.getString("ident_trainer"));
			// Name and phone are always sent as empty strings; only the two identifiers come from
			// the bundle.
			map.put("trainer_name", "");
			map.put("trainer_phone", "");
			map.put("ident_school", bundle.getString("ident_school"));
			res = HostService.CommonMethodResult(map,
					"trainerMaster_GetTrainerMaster");
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			try{
				JSONArray array = new JSONArray(res);
				// Only the first record of the response is shown: the name with the teaching
				// brand, the face image loaded by ImageLoader with the head options, and a
				// location-school line.
				tvName.setText(array.getJSONObject(0).getString("trainer_name")+" "+array.getJSONObject(0).getString("trainer_teach_brand"));
				ImageLoader.getInstance().displayImage(array.getJSONObject(0).getString("trainer_face"),imgHead, GarvazaConstans.optionsHead);
				tvSchool.setText(array.getJSONObject(0).getString("school_loc3")+"-"+array.getJSONObject(0).getString("trainer_school"));
			}catch (JSONException e) {
				// On failure the views keep whatever the layout gave them.
				e.printStackTrace();
			}
			
		}
	}
}
