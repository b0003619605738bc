/*
 * Fragment for a side menu that shows the signed-in trainee's photo, name and class and sends its
 * buttons to other screens. When the activity is created it wires one click listener to all four
 * buttons and starts loadAsyncTask. That task looks up the trainee by the current user name. It
 * fills the header, stores identifiers and the raw response in the shared bundle, and sets
 * trainee_study_status. The click handlers then read that bundle and status. Until the load
 * succeeds, the bundle is empty and the status is 0.
 */
package com.garvaza.cruise.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.cruise.home.StoreCIndex;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AppointMenu extends Fragment {
	private ImageView imgHead;
	private TextView tvName, tvClass;
	private Button btnBaseInfo, btnMyCoach, btnCourseTime, btnTui;
	/**
	 * Empty until loadAsyncTask succeeds; then holds ident_trainer, ident_school, ident_entry and
	 * the raw response under "res". It is passed as extras to StudentBaseInfo and MyCourseTime and
	 * is read by GetTrainerMasterAsyncTask.
	 */
	private Bundle bundle;
	private String ident_owner;
	/**
	 * Stays 0 until the load succeeds; values 0, 1 and 2 decide what the course-time button does,
	 * and any other value makes it do nothing.
	 */
	private int trainee_study_status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The user name is read each time the view is created and is sent as ident_owner in the
		// trainee lookup.
		ident_owner = DemoApplication.getInstance().getUserName();
		bundle = new Bundle();
		return inflater.inflate(R.layout.appoint_menu, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the host activity, so these ids must not repeat elsewhere in
		// the activity's view tree.
		imgHead = (ImageView) getActivity().findViewById(R.id.imgHead);
		tvName = (TextView) getActivity().findViewById(R.id.tvName);
		tvClass = (TextView) getActivity().findViewById(R.id.tvClass);
		btnBaseInfo = (Button) getActivity().findViewById(R.id.btnBaseInfo);
		btnMyCoach = (Button) getActivity().findViewById(R.id.btnMyCoach);
		btnCourseTime = (Button) getActivity().findViewById(R.id.btnCourseTime);
		btnTui = (Button) getActivity().findViewById(R.id.btnTui);

		btnBaseInfo.setOnClickListener(listener);
		btnMyCoach.setOnClickListener(listener);
		btnCourseTime.setOnClickListener(listener);
		btnTui.setOnClickListener(listener);

		new loadAsyncTask().execute();
	}

	/**
	 * btnTui has no case of its own, so it falls through to default and shows the "coming soon"
	 * toast.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.btnBaseInfo:
				btnBaseInfo.setEnabled(false);
				it.setClass(getActivity(), StudentBaseInfo.class);
				it.putExtras(bundle);
				startActivity(it);
				btnBaseInfo.setEnabled(true);
				break;
			case R.id.btnMyCoach:
				// The button stays disabled until GetTrainerMasterAsyncTask.onPostExecute enables
				// it again, which blocks repeated lookups while one is running.
				btnMyCoach.setEnabled(false);
				new GetTrainerMasterAsyncTask().execute();
				break;
			case R.id.btnCourseTime:
				// Status 0 asks the user to complete their profile first, 1 says the profile is
				// under review, and 2 opens MyCourseTime with the bundle.
				if (trainee_study_status == 0) {
					Toast.makeText(getActivity(), "请先完善资料", Toast.LENGTH_SHORT)
							.show();
				} else if (trainee_study_status == 1) {
					Toast.makeText(getActivity(), "资料审核中，请耐心等待",
							Toast.LENGTH_SHORT).show();
				} else if (trainee_study_status == 2) {
					btnCourseTime.setEnabled(false);
					it.setClass(getActivity(), MyCourseTime.class);
					it.putExtras(bundle);
					startActivity(it);
					btnCourseTime.setEnabled(true);
				}
				break;
			default:
				Toast.makeText(getActivity(), "即将开放，尽情期待", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * res is written on the background thread and read in onPostExecute on the UI thread;
	 * AsyncTask runs these two steps in that order.
	 */
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		String res;

		public loadAsyncTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", ident_owner);
			// Only ident_owner carries a value; the name and phone filters are sent as empty
			// strings.
			map.put("trainee_name", "");
			map.put("trainee_phone", "");
			res = HostService.CommonMethodResult(map,
					"trainerMaster_GetTraineeInfoByOwner");
			// Always returns true, and onPostExecute ignores the result.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// If a key is missing or the response is not JSON, parsing stops at that key and
			// nothing is reported; anything set before it, such as the name text, stays set.
			try {
				// Responses of 10 characters or fewer are skipped. For example, "[]" has 2
				// characters, so an empty array leaves the header and bundle unchanged.
				if (res.length() > 10) {
					JSONArray data = new JSONArray(res);
					// Only the first record in the array is used.
					JSONObject object = data.getJSONObject(0);
					ImageLoader.getInstance().displayImage(
							object.getString("trainee_face"), imgHead,
							GarvazaConstans.optionsPhoto);
					tvName.setText(object.getString("trainee_name"));
					tvClass.setText(object.getString("trainee_study_class"));
					bundle.putString("ident_trainer",
							object.getString("ident_trainer"));
					bundle.putString("ident_school",
							object.getString("ident_school"));
					// The whole raw response travels with the bundle so that the screens opened
					// later can parse it themselves.
					bundle.putString("res", res);
					bundle.putString("ident_entry", object.getString("ident"));
					trainee_study_status = object
							.getInt("trainee_study_status");
					btnBaseInfo.setOnClickListener(listener);
					btnMyCoach.setOnClickListener(listener);
					btnCourseTime.setOnClickListener(listener);
					btnTui.setOnClickListener(listener);
				}
			} catch (JSONException e) {
			}
		}

	}

	private class GetTrainerMasterAsyncTask extends
			AsyncTask<Void, Integer, Boolean> {
		private String res;

		public GetTrainerMasterAsyncTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Takes ident_trainer from the bundle, which holds no value for it if loadAsyncTask
			// has not yet filled it in.
			map.put("ident_trainer", bundle.getString("ident_trainer"));
			map.put("trainer_name", "");
			map.put("trainer_phone", "");
			res = HostService.CommonMethodResult(map,
					"trainerMaster_GetTrainerMaster");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				JSONArray data = new JSONArray(res);
				// This compares the number of keys in the first object, not characters: the page
				// opens only when the record has more than 10 fields.
				if (data.getJSONObject(0).length() > 10) {
					Intent it = new Intent(getActivity(), StoreCIndex.class);
					it.putExtra("ident_store",
							data.getJSONObject(0).getInt("ident_store"));
					it.putExtra("ident_goods",
							data.getJSONObject(0).getInt("ident_goods"));
					// type 1 and yy true are fixed flags for StoreCIndex.
					it.putExtra("type", 1);
					it.putExtra("yy", true);
					startActivity(it);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after success and after a JSON error alike, so the button is always enabled
			// again.
			btnMyCoach.setEnabled(true);
		}

	}

}
