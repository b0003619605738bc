/*
 * Runs a shake-to-draw screen. initView picks one of two modes from the launch extras: a nonzero
 * "doing_exchange" shows only the go button, otherwise a shake listener is registered and each
 * accepted shake runs postAsyncTask, which asks HostService for a draw result in the background.
 * On success the panels animate and the phone vibrates while shake detection is paused for 1500
 * ms. After that, either the result panel with the remaining draw count or the go button to
 * MyRander appears. The shaking flag is raised when a task is built and lowered when its result is
 * handled, so shakes cannot start overlapping requests.
 */
package com.garvaza.cruise.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.bao.activity.index.ShakeListener;
import com.garvaza.bao.model.WinModel;
import com.garvaza.cruise.person.MyRander;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

public class ShakeActivity extends BaseActivity {

	private LinearLayout lvStart, lvShake, lvResult;
	private Vibrator mVibrator;
	/**
	 * Half of the shake animation length in milliseconds: each second-stage translation lasts this
	 * long and starts after this offset.
	 */
	private int Shake_Time = 500;
	private ImageButton btnStart, btnAgain, btnBack;
	private Button btnGo;
	private Bundle bundle;
	private RelativeLayout mImgUp, mImgDn;
	/**
	 * True from the moment a postAsyncTask is constructed until its result has been shown or
	 * rejected; onShake ignores shakes while it is set.
	 */
	private boolean shaking = false;
	private ShakeListener mShakeListener = null;
	/**
	 * Numeric id of the logged-in user, 0 when there is none; 0 makes a shake show a login prompt
	 * and close the screen.
	 */
	private int ident_owner;
	private WinModel model;
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		findViewById();
		initView();
	}

	protected void findViewById() {
		mImgUp = (RelativeLayout) this.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) this.findViewById(R.id.shakeImgDown);
		lvStart = (LinearLayout) findViewById(R.id.lvStart);
		lvShake = (LinearLayout) findViewById(R.id.lvShake);
		lvResult = (LinearLayout) findViewById(R.id.lvResult);

		btnStart = (ImageButton) findViewById(R.id.btnStart);
		btnAgain = (ImageButton) findViewById(R.id.btnAgain);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnGo = (Button) findViewById(R.id.btnGo);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void initView() {
		String strUserId = DemoApplication.getInstance().getUserName();
		// The user name is parsed as an integer id, so it is expected to hold digits; a null name
		// counts as logged out.
		ident_owner = strUserId != null ? Integer.parseInt(strUserId) : 0;

		bundle = getIntent().getExtras();
		// Redeem mode: the start panel is hidden and no shake listener or vibrator is set up, so
		// only btnGo is usable.
		if (bundle.getInt("doing_exchange") != 0) { //兑奖操作
			lvStart.setVisibility(View.GONE);
			btnGo.setVisibility(View.VISIBLE);
			btnGo.setOnClickListener(listener);
		} else {
			mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

			btnStart.setOnClickListener(listener);
			btnAgain.setOnClickListener(listener);
			btnBack.setOnClickListener(listener);

			mShakeListener = new ShakeListener(this);
			// 注册摇一摇
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake() {
					// Shakes count only while the result panel is hidden and no request is in
					// flight; btnAgain hides the result panel to re-arm this check.
					if (lvResult.getVisibility() == View.GONE && !shaking) {
						if (ident_owner != 0) {//登录
							new postAsyncTask().execute();
						} else {
							CommonTools.showToast1(mContext, "请先登录！");
							finish();
						}
					}
				}
			});
		}
	}

	public class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public postAsyncTask() {
			// Set in the constructor, before execute is called, so a shake delivered right
			// afterwards already sees the flag.
			shaking = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stores the reply in the shared model field, which onPostExecute and the delayed
			// runnable read afterwards.
			model = HostService.PushToRandomController(ident_owner);//摇一摇
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (model.Success()) {
				lvShake.setVisibility(View.VISIBLE);
				lvStart.setVisibility(View.GONE);
				startAnim();
				// Shake detection is paused during the animation and vibration and restarted by
				// the delayed runnable below.
				mShakeListener.stop();
				startVibrato(); // 开始 震动
				// The 1500 ms delay outlasts the 1000 ms animation and the 1400 ms vibration
				// pattern, so both are over before the result appears.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mVibrator.cancel();
						mShakeListener.start();
						// Level 0 shows the result panel with the remaining count; any other level
						// shows btnGo instead.
						if (model.getLevel() == 0) {
							CommonTools.showToast1(mContext, "今日剩余抽奖次数：" + model.getLeft());
							lvResult.setVisibility(View.VISIBLE);
						} else {
							btnGo.setVisibility(View.VISIBLE);
							btnGo.setOnClickListener(listener);
						}
						lvShake.setVisibility(View.GONE);
						shaking = false;
					}
				}, 1500);

			} else {
				mVibrator.cancel();
				mShakeListener.stop();
				CommonTools.showToast1(mContext, model.Error() == null ? "" : model.Error());
				shaking = false;
				finish();
			}
		}
	}

	/**
	 * Each panel moves half its own height one way and then back. The upper one goes up over 1000
	 * ms while an equal downward move starts at 500 ms; the lower one goes down in the first 500
	 * ms and up in the next 500 ms. The two offsets in each set cancel, so both panels end where
	 * they began at 1000 ms.
	 */
	public void startAnim() { // 定义摇一摇动画动画
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(Shake_Time);
		mytranslateanimup1.setStartOffset(Shake_Time);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimdn0.setDuration(Shake_Time);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimdn1.setDuration(Shake_Time);
		mytranslateanimdn1.setStartOffset(Shake_Time);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	};

	public void startVibrato() { // 定义 震动 效果
		// With a pattern array the first value is a wait before vibrating, then on and off times
		// alternate: wait 500, buzz 200, pause 500, buzz 200, 1400 ms in all.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																// 第二个参数是重复起点，-1为不重复，非-1从pattern的指定下标开始重复
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// btnStart and btnAgain only switch panels; the draw itself is started by a shake.
			switch (v.getId()) {
			case R.id.btnStart:
				lvStart.setVisibility(View.GONE);
				lvShake.setVisibility(View.VISIBLE);
				break;
			case R.id.btnAgain:
				lvShake.setVisibility(View.VISIBLE);
				lvResult.setVisibility(View.GONE);
				break;
			case R.id.btnGo:
				// Opens MyRander with type 0, store 0 and goods "0", then closes this screen.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putInt("ident_store", 0);
				bundle.putString("ident_goods", "0");
				Intent it = new Intent();
				it.setClass(mContext, MyRander.class);
				it.putExtras(bundle);
				startActivity(it);
				finish();
				break;
			case R.id.btnBack:
				finish();
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all callbacks drops a pending end-of-shake runnable, so it cannot touch views
		// or the vibrator after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null)
			mShakeListener.stop();
	}
}
