/*
 * Activity for booking that shows five tabs (text1 to text5), each paired with one panel (ll1 to
 * ll5), and opens AppointMenu as a sliding side menu. The launching intent's extras become the
 * bundle. That bundle is given to the menu fragment as arguments, saved with the instance state,
 * and read by the "go" task. studyStatus picks which tab is highlighted and which panel is
 * visible, starting with tab 1. btnGo runs GetTrainerMasterAsyncTask, which looks up the trainer
 * by ident_trainer and opens StoreCIndex with the store and goods ids it gets back.
 */
package com.garvaza.cruise.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garvaza.cruise.home.StoreCIndex;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({ "ResourceAsColor", "NewApi", "Recycle" })
public class AppointmentFees extends SlidingFragmentActivity {
	private ImageButton btnBack;
	// Holds the intent's extras, which are null if the activity was started without any;
	// onRestoreInstanceState replaces it with the whole saved-state bundle.
	private Bundle bundle;
	private Button btnGo;
	private ImageView imgTop;
	private TextView tvTitle, text1, text2, text3, text4, text5;
	private LinearLayout ll1, ll2, ll3, ll4, ll5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_fees);

		// Must run before the listeners are set and before studyStatus, because both use these
		// fields.
		findViewById();

		bundle = getIntent().getExtras();

		btnBack.setOnClickListener(listener);
		btnGo.setOnClickListener(listener);
		imgTop.setOnClickListener(listener);

		text1.setOnClickListener(listenerTest);
		text2.setOnClickListener(listenerTest);
		text3.setOnClickListener(listenerTest);
		text4.setOnClickListener(listenerTest);
		text5.setOnClickListener(listenerTest);
		studyStatus(1);

		// Runs after bundle is assigned, so the menu fragment gets the extras as its arguments.
		initSlidingMenu();
	}

	private void initSlidingMenu() {
		// The behind view is the menu_frame layout, and AppointMenu is placed in its
		// R.id.menu_frame container.
		setBehindContentView(R.layout.menu_frame);
		AppointMenu fra = new AppointMenu();
		fra.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, fra).commit();
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere over the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	// This no-argument overload only fills the fields; the findViewById(int) calls inside it go to
	// Activity.findViewById and do not recurse.
	private void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnGo = (Button) findViewById(R.id.btnGo);
		imgTop = (ImageView) findViewById(R.id.imgTop);

		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		ll5 = (LinearLayout) findViewById(R.id.ll5);

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
	}

	// Maps each tab text to its index 1 to 5 for studyStatus; other views do nothing.
	private OnClickListener listenerTest = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text1:
				studyStatus(1);
				break;
			case R.id.text2:
				studyStatus(2);
				break;
			case R.id.text3:
				studyStatus(3);
				break;
			case R.id.text4:
				studyStatus(4);
				break;
			case R.id.text5:
				studyStatus(5);
				break;
			}

		}
	};
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.imgTop:
				// toggle() opens the sliding menu if it is closed and closes it if it is open.
				toggle();
				break;
			case R.id.btnGo:
				new GetTrainerMasterAsyncTask().execute();
				break;
			}

		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The extras are merged into the top level of outState, so after recreation
		// onRestoreInstanceState receives the same keys back inside savedInstanceState.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	// Shows a long toast through the base context.
	public void Show(String string) {
		Toast.makeText(getBaseContext(), string, Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("deprecation")
	private void studyStatus(int status) {
		tvTitle.setText("预约");
		text1.setTextColor(Color.parseColor("#828282"));
		text2.setTextColor(Color.parseColor("#828282"));
		text3.setTextColor(Color.parseColor("#828282"));
		text4.setTextColor(Color.parseColor("#828282"));
		text5.setTextColor(Color.parseColor("#828282"));
		ll1.setVisibility(View.GONE);
		ll2.setVisibility(View.GONE);
		ll3.setVisibility(View.GONE);
		ll4.setVisibility(View.GONE);
		ll5.setVisibility(View.GONE);
		
		switch (status) {
		case 1:
			text1.setTextColor(Color.parseColor("#07bdff"));
			ll1.setVisibility(View.VISIBLE);
			break;
		case 2:
			text2.setTextColor(Color.parseColor("#07bdff"));
			ll2.setVisibility(View.VISIBLE);
			break;
		case 3:
			text3.setTextColor(Color.parseColor("#07bdff"));
			ll3.setVisibility(View.VISIBLE);
			break;
		case 4:
			text4.setTextColor(Color.parseColor("#07bdff"));
			ll4.setVisibility(View.VISIBLE);
			break;
		case 5:
			text5.setTextColor(Color.parseColor("#07bdff"));
			ll5.setVisibility(View.VISIBLE);
			break;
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
			// getInt returns 0 when the key is absent, so the request is then sent with trainer 0.
			map.put("ident_trainer", bundle.getInt("ident_trainer"));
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
				// Opens the store page only when the first record has more than 10 keys; a parse
				// error is printed and nothing opens.
				if (data.getJSONObject(0).length() > 10) {
					Intent it = new Intent(getBaseContext(), StoreCIndex.class);
					it.putExtra("ident_store",
							data.getJSONObject(0).getInt("ident_store"));
					it.putExtra("ident_goods",
							data.getJSONObject(0).getInt("ident_goods"));
					// Unlike the menu's version of this task, this one also passes ident_school on
					// to StoreCIndex.
					it.putExtra("ident_school",
							data.getJSONObject(0).getInt("ident_school"));
					it.putExtra("type", 1);
					it.putExtra("yy", true);
					startActivity(it);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
