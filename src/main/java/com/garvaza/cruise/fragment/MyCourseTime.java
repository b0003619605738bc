/*
 * Shows a trainee's accumulated or running lesson time and per-day history for two course stages,
 * and leads to the screen for starting a lesson. Each resume runs loadAsyncTask, which fetches the
 * training statistics for the bundle's ident_entry off the main thread and then fills the clock,
 * the stage lists and their totals on the main thread. While the server reports a lesson in
 * progress, the task reschedules itself through handle and run so the clock keeps refreshing.
 * onPause cancels any pending run.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.CourseHistoryTimeAdapter;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseTime extends BaseActivity {
	private ImageButton btnBack;
	private Bundle bundle;

	private RadioGroup radio;
	private Button btnOk;
	private ImageView img;
	private TextView tvHour, tvMin, tvHistoryTime;
	private ListView mListView;
	private CourseHistoryTimeAdapter adapter1, adapter2;

	private List<SampleModel> mListAll1;//第二阶段
	private List<SampleModel> mListAll2;//第三阶段


	/**
	 * 0 shows the stage-two list and total, and any other value shows the stage-three ones; the
	 * radio listener sets it and each refresh reads it again.
	 */
	private int tab = 0;
	/**
	 * Image resource for the clock icon, switched between the remaining and accumulated drawables
	 * by the lesson status.
	 */
	private int Rid = R.drawable.xueshi_leiji;
	private int hour = 0;
	private int min = 0;
	/**
	 * Seconds until the running clock next reaches a whole minute, used as the delay before the
	 * next refresh.
	 */
	private int s = 0;
	
	/**
	 * Stage totals, split from the server's minute counts into hours and minutes.
	 */
	private int hour2 = 0;
	private int hour3 = 0;
	private int min2 = 0;
	private int min3 = 0;
	
	private Handler handle = new Handler();
	
	/**
	 * Starts a fresh task each time, since an AsyncTask instance can execute only once.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			new loadAsyncTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_coursetime);
		findView();
		bundle = getIntent().getExtras();
		btnBack.setOnClickListener(listener);

	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		img = (ImageView) findViewById(R.id.img);

		tvHour = (TextView) findViewById(R.id.tvHour);
		tvMin = (TextView) findViewById(R.id.tvMin);

		tvHistoryTime = (TextView) findViewById(R.id.tvHistoryTime);
		radio = (RadioGroup)findViewById(R.id.radio);
		mListView = (ListView)findViewById(R.id.listview);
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
				MyCourseTime.this.finish();
				break;
			case R.id.btnOk:
				it.setClass(getBaseContext(), MyCourseTimeSelect.class);
				it.putExtras(bundle);
				startActivity(it);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the data after returning from the start-lesson
		// screens.
		new loadAsyncTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the self-rescheduling refresh while the screen is not visible.
		handle.removeCallbacks(run);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the extras, which carry ident_entry, so a recreated activity can still query the
		// server.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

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
			mListAll1 = new ArrayList<SampleModel>();
			mListAll2 = new ArrayList<SampleModel>();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_entry", bundle.getString("ident_entry"));
			res = HostService.CommonMethodResult(map,
					"trainerTeachMaster_GetTrainerTeachStatistic");
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);

			try {
				JSONObject obj1 = new JSONArray(res).getJSONObject(0);
				// A status containing "teaching" means a lesson is running, so the icon and button
				// switch to their running state and the clock refreshes live.
				if (obj1.getString("teach_status").contains("teaching")) {
					Rid = R.drawable.xueshi_shengyu;
					btnOk.setText("已开始计时");
					
					// Removing the listener keeps a second lesson from being started while one
					// runs.
					btnOk.setOnClickListener(null);

					// For a running lesson teach_hours is read as seconds: 3725 gives s = 5, min =
					// 62, then hour = 1 and min = 2, and the next refresh comes 5 seconds later,
					// when the minute rolls over.
					s = obj1.getInt("teach_hours")%60;
					// A count already on a whole minute waits a full 60 seconds rather than
					// posting with no delay.
					s = s == 0?60:s;
					min = obj1.getInt("teach_hours") / 60;
					hour = min/60;
					min = min%60;
					handle.postDelayed(run, s*1000);
					
				} else {
					Rid = R.drawable.xueshi_leiji;
					btnOk.setText("我要开始学习");
					btnOk.setOnClickListener(listener);
					

					// Otherwise teach_hours is read as minutes: 135 gives 2 hours and 15 minutes.
					hour = obj1.getInt("teach_hours") / 60;
					min = obj1.getInt("teach_hours") % 60;
				}

				//第二阶段
				for (int i = 0; i < obj1.getInt("stage2_hours_count"); i++) {
					SampleModel samp = new SampleModel();
					// Each entry pairs a day with its lesson time; the details string is parsed
					// again for every index, and the loop bound comes from the separate count
					// field.
					samp.setParm1(new JSONArray(obj1.getString("stage2_hours_details"))
							.getJSONObject(i).getString("teaching_daily"));
					samp.setParm2(new JSONArray(obj1.getString("stage2_hours_details"))
							.getJSONObject(i).getString("teaching_daily_hours"));
					mListAll1.add(samp);
				}
				//第三阶段
				for (int j = 0; j < obj1.getInt("stage3_hours_count"); j++) {
					SampleModel samp = new SampleModel();
					samp.setParm1(new JSONArray(obj1.getString("stage3_hours_details"))
							.getJSONObject(j).getString("teaching_daily"));
					samp.setParm2(new JSONArray(obj1.getString("stage3_hours_details"))
							.getJSONObject(j).getString("teaching_daily_hours"));
					mListAll2.add(samp);
				}
				//第二阶段
				hour2 = obj1.getInt("stage2_hours") / 60;
				// Example: 150 minutes shows as 2 hours 30 minutes.
				min2 = obj1.getInt("stage2_hours") % 60;
				//第三阶段
				hour3 = obj1.getInt("stage3_hours") / 60;
				min3 = obj1.getInt("stage3_hours") % 60;

			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the button falls back to its start action, and the lists keep
				// any entries added before the error.
				btnOk.setText("我要开始学习");
				btnOk.setOnClickListener(listener);
			}
			
			// New adapters are built on every refresh because doInBackground replaced both lists.
			adapter1 = new CourseHistoryTimeAdapter(getBaseContext(), mListAll1);
			adapter2 = new CourseHistoryTimeAdapter(getBaseContext(), mListAll2);

			img.setImageResource(Rid);
			tvHour.setText(String.valueOf(hour));
			tvMin.setText(String.valueOf(min));
			
			// Restores the stage the user last picked, so a refresh does not jump back to stage
			// two.
			switch (tab) {
			case 0:
				tvHistoryTime.setText("总共学习"+hour2+"小时"+min2+"分钟");
				mListView.setAdapter(adapter1);
				break;
			default:
				tvHistoryTime.setText("总共学习"+hour3+"小时"+min3+"分钟");
				mListView.setAdapter(adapter2);
				break;
			}
			
			// Registered again after each load so that switching tabs uses the adapters from the
			// latest refresh.
			radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radio0:
						tab = 0;
						tvHistoryTime.setText("总共学习"+hour2+"小时"+min2+"分钟");
						mListView.setAdapter(adapter1);
						break;
					default:
						tab = 1;
						tvHistoryTime.setText("总共学习"+hour3+"小时"+min3+"分钟");
						mListView.setAdapter(adapter2);
						break;
					}
					
				}
			});
		}

	}
}
