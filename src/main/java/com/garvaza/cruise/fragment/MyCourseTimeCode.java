/*
 * Displays a QR code that a coach scans to confirm a requested lesson, then waits for the lesson
 * to start. loadAsyncTask sends the strPostJsons request for the bundle's ident_entry and receives
 * a teach_code. It pads that code with random digits, Base64-encodes it and renders it as a 250 dp
 * QR image. Five seconds later run starts loadTimeAsyncTask, which polls the training status every
 * five seconds and closes the screen once a lesson is reported running. onDestroy cancels the
 * pending poll.
 */
package com.garvaza.cruise.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.zxing.WriterException;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import kankan.wheel.widget.EncodingHandler;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCourseTimeCode extends BaseActivity {
	private ImageButton btnBack;
	private Bundle bundle;
	private ImageView img;
	private TextView tvKm, tvTime;

	private Handler handler = new Handler();

	/**
	 * Starts a new polling task each time, since an AsyncTask instance can execute only once.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			new loadTimeAsyncTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_course_qrcode);
		findView();
		bundle = getIntent().getExtras();
		btnBack.setOnClickListener(listener);
		// km and time are the labels chosen on the selection screen, shown here for the user to
		// check.
		tvKm.setText(bundle.getString("km"));
		tvTime.setText(bundle.getString("time"));

		new loadAsyncTask().execute();
	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvKm = (TextView) findViewById(R.id.tvKm);
		tvTime = (TextView) findViewById(R.id.tvTime);
		img = (ImageView) findViewById(R.id.img);
	}

	/**
	 * 控件监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				MyCourseTimeCode.this.finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Removing the pending poll keeps a new task from starting after the screen is gone.
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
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
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_entry", bundle.getString("ident_entry"));
			map.put("strPostJsons", bundle.getString("strPostJsons"));
			res = HostService.CommonMethodResult(map,
					"trainerTeachMaster_PushToTrainerTeaching");
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);

			try {
				// Polling is scheduled after both try blocks, so it starts even when the response
				// or the QR encoding fails.
				JSONArray array = new JSONArray(res);
				try {
					String teach_code = array.getJSONObject(0).getString(
							"teach_code");
					// Example: teach_code "A7" becomes eight random digits, "A7", then eight more,
					// an 18-character string whose bytes in the platform default charset are
					// Base64-encoded for the QR image.
					String teach_code1 = MyRandom(teach_code);
					teach_code1 = new String(Base64.encode(teach_code1.getBytes(), Base64.DEFAULT));
					Bitmap b = EncodingHandler.createQRCode(teach_code1,
							CommonTools.dip2px(getBaseContext(), 250));
					img.setImageBitmap(b);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//每隔5秒查询一次
			handler.postDelayed(run, 5000);
		}
	}

	/**
	 * 生成二维码加密串
	 */
	private String MyRandom(String str){
		// Eight random decimal digits go on each side of str, so the result is always 16
		// characters longer than the input.
		Random ran = new Random();
		String left = "";
		String right = "";
		// Each pass appends one digit from 0 to 9 to both sides.
		for(int i = 0; i < 8; i++){
			left += ran.nextInt(10);
			right += ran.nextInt(10);
		}
		return left+str+right;
	}

	private class loadTimeAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String res;

		public loadTimeAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_entry",bundle.getString("ident_entry"));
			res = HostService.CommonMethodResult(map, "trainerTeachMaster_GetTrainerTeachStatistic");//取得训练员训练状态数据
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);

			try {
				// A parse failure falls into the empty catch and schedules nothing further, so
				// polling stops.
				JSONArray array = new JSONArray(res);
				String teach_status = array.getJSONObject(0).getString("teach_status");//训练状态
				// When reached from MyCourseTime through the selection screen, which finishes
				// itself, finishing returns to MyCourseTime, whose onResume reloads the running
				// clock.
				if(teach_status.contains("teaching"))
				{
					Show("教练已确认消费，开始计时！");
					finish();
				}
				else
				{
					// Lesson not started yet, so check again in five seconds.
					handler.postDelayed(run, 5000);
				}
			} catch (JSONException e) {

			}
		}

	}
}
