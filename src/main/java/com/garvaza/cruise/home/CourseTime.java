/*
 * Lets the user pick one of the next seven days and up to four one-hour slots, enter contact
 * details, and then passes everything on to BookC through the incoming extras. onCreate builds the
 * day entries from the calendar and the slot labels, then starts a task that loads the school
 * record for ident_school. The OK listener is attached only when that task finishes, and the task
 * may disable and prefill the contact fields. The selected slots drive the hour count and the
 * price shown.
 */
package com.garvaza.cruise.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.CourseDayAdapter;
import com.garvaza.cruise.adapter.CourseTimeAdapter;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择上课日期和时段
 * 
 */
public class CourseTime extends BaseActivity {

	/**
	 * Indexed by DAY_OF_WEEK - 1; Calendar numbers Sunday as 1, so Sunday maps to index 0.
	 */
	private String[] week = { "日", "一", "二", "三", "四", "五", "六" };
	private ImageButton btnBack;
	private Button btnOk;
	private GridView grid_date, grid_time;
	private TextView tvHour, tvPay;
	private EditText txLinkMan, txLinkTel,txLinkShenFen;
	/**
	 * Seven entries: parm1 is the weekday label, parm2 the day of the month, parm3 an unpadded
	 * year-month-day string.
	 */
	private List<SampleModel> mDataDay = new ArrayList<SampleModel>();
	private List<String> mDataTime = new ArrayList<String>();
	/**
	 * Selected slot labels in tap order. At most four, and never duplicated, because each tap
	 * toggles a label.
	 */
	private List<String> mDataTimeSelect = new ArrayList<String>();
	private CourseDayAdapter dayAdapter;
	private CourseTimeAdapter timeAdapter;
	private Bundle bundle;
	/**
	 * Index into mDataDay; the default 0 is today.
	 */
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_time);
		findView();
		btnBack.setOnClickListener(listener);
		// Must carry price and ident_school. Keys for BookC are added to it and it is forwarded.
		bundle = getIntent().getExtras();
		for (int i = 0; i < 7; i++) {
			// A fresh Calendar on each pass means i days are added to today rather than
			// accumulating. On a Saturday, i = 2 gives Monday, "一". The month gets +1 because
			// Calendar months start at 0.
			Calendar c = Calendar.getInstance();//可以对每个时间域单独修改  
			c.add(Calendar.DATE, i);
			SampleModel item = new SampleModel();
			item.setParm1(week[c.get(Calendar.DAY_OF_WEEK) - 1]);
			item.setParm2(c.get(Calendar.DAY_OF_MONTH) + "");
			item.setParm3(c.get(Calendar.YEAR) + "-"
					+ (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DAY_OF_MONTH));
			mDataDay.add(item);
		}
		// i from 5 to 19 gives fifteen labels, "5:00-6:00" through "19:00-20:00".
		for (int i = 5; i < 20; i++) {
			mDataTime.add(i + ":00-" + (i + 1) + ":00");
		}

		dayAdapter = new CourseDayAdapter(getBaseContext(), mDataDay);
		grid_date.setAdapter(dayAdapter);
		grid_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				pos = position;
				dayAdapter.setPos(position);
			}
		});

		timeAdapter = new CourseTimeAdapter(getBaseContext(), mDataTime);
		grid_time.setAdapter(timeAdapter);
		grid_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping a selected slot removes it; otherwise it is added while fewer than four
				// are chosen. For example, with three chosen and price 50.0, the hour text reads
				// 已选：3个小时 and the pay text is the doll string followed by 150.0.
				String strTime = mDataTime.get(position);
				if (mDataTimeSelect.contains(strTime)) {
					mDataTimeSelect.remove(strTime);
					timeAdapter.setPos(mDataTimeSelect);
					tvHour.setText("已选：0个小时".replace("0",
							mDataTimeSelect.size() + ""));
					tvPay.setText(getString(R.string.doll)
							+ (bundle.getDouble("price") * mDataTimeSelect
									.size()));
				} else {
					if (mDataTimeSelect.size() < 4) {
						mDataTimeSelect.add(mDataTime.get(position));
						timeAdapter.setPos(mDataTimeSelect);
						tvHour.setText("已选：0个小时".replace("0",
								mDataTimeSelect.size() + ""));
						tvPay.setText(getString(R.string.doll)
								+ (bundle.getDouble("price") * mDataTimeSelect
										.size()));
					} else {
						// A fifth slot is refused and the list stays unchanged.
						Show("最多选择4个时段");
					}
				}
			}
		});

		new loadAsyncTask().execute();
	}

	private void findView() {
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		tvHour = (TextView) this.findViewById(R.id.tvHour);
		tvPay = (TextView) this.findViewById(R.id.tvPay);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		grid_date = (GridView) this.findViewById(R.id.grid_date);
		grid_time = (GridView) this.findViewById(R.id.grid_time);
		txLinkMan = (EditText) this.findViewById(R.id.txLinkMan);
		txLinkTel = (EditText) this.findViewById(R.id.txLinkTel);
		txLinkShenFen=(EditText) this.findViewById(R.id.txLinkShenFen);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:
				// With no slot chosen, nothing happens. Name and phone are required; ShenFen is
				// not checked.
				if (mDataTimeSelect.size() > 0) {
					if (txLinkMan.getText().toString().length() > 0
							&& txLinkTel.getText().toString().length() > 0) {
						// Built in slot order, not tap order, with a leading space and a space
						// after each label: tapping 9 then 7 gives " 7:00-8:00 9:00-10:00 ". The
						// loop stops once all selected labels are found.
						String BeiZu = " ";
						int i, j = 0;
						for (i = 0; i < mDataTime.size(); i++) {
							if (mDataTimeSelect.contains(mDataTime.get(i))) {
								BeiZu += mDataTime.get(i) + " ";
								j++;
							}
							if (j == mDataTimeSelect.size())
								break;
						}
						// BookC reads cnt, RemarkTime, BeiZu, linkman, linkphone and ShenFen from
						// this bundle.
						bundle.putInt("cnt", mDataTimeSelect.size());
						bundle.putString("RemarkTime", mDataDay.get(pos).getParm3());
						bundle.putString("BeiZu", BeiZu);
						bundle.putString("linkman", txLinkMan.getText()
								.toString());
						bundle.putString("linkphone", txLinkTel.getText()
								.toString());
						bundle.putString("ShenFen", txLinkShenFen.getText().toString());

						// This activity stays open, so pressing OK again after returning
						// overwrites the same keys in the shared bundle.
						Intent intent = new Intent(getBaseContext(), BookC.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else
						Show("请填写完整信息");
				}
				break;
			}
		}
	};

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String resSchool;

		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Bundle.getInt returns 0 when ident_school is absent.
			map.put("ident_school", bundle.getInt("ident_school"));
			resSchool = HostService.CommonMethodResult(map,
					"trainerMaster_GetTrainerSchoolMaster");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				JSONArray array = new JSONArray(resSchool);
				// The first object is treated as a full school record only when it has more than
				// ten keys; otherwise the contact fields stay as they are.
				if (array.getJSONObject(0).length() > 10) {
					JSONObject jo = array.getJSONObject(0);
					boolean school_outside = jo.getBoolean("school_outside");
					// An outside school disables all three fields and fills them from the saved
					// custom info. The "yy" flag also triggers the fill but leaves the fields
					// editable.
					txLinkMan.setEnabled(!school_outside);
					txLinkTel.setEnabled(!school_outside);
					txLinkShenFen.setEnabled(!school_outside);
					if (school_outside || bundle.getBoolean("yy")) {
						SampleModel sample = HXPreferenceUtils.getInstance().getCustomInfo();
						txLinkMan.setText(sample.getParm1());
						txLinkTel.setText(sample.getParm2());
						txLinkShenFen.setText(sample.getParm3());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Sits outside the try block, so OK is wired up even after a JSON error; until then
			// btnOk does nothing.
			btnOk.setOnClickListener(listener);
		}
	}
}
