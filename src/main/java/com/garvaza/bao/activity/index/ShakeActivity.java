/*
 * Runs a shake-to-draw screen with three panels (start, shaking, result) and a go button that
 * leads to BookActivity. When the intent's "doing_exchange" is nonzero, the draw is skipped and
 * that value becomes the winner passed on. Otherwise a ShakeListener triggers a draw through the
 * inherited service with the user id and "nIdent". A successful draw plays the hand animation and
 * vibration and pauses shake detection for 1500 ms, then shows either the result panel (level 0)
 * or the go button. onDestroy drops the pending delayed step and stops the listener.
 */
package com.garvaza.bao.activity.index;

import android.app.Service;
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

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.WinModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

public class ShakeActivity extends BaseActivity {
	RelativeLayout mImgUp;
	RelativeLayout mImgDn;
	LinearLayout lvStart;
	LinearLayout lvShake;
	LinearLayout lvResult;
	ImageButton btnStart;
	ImageButton btnAgain;
	ImageButton btnBack;
	Button btnGo;
	
	Vibrator mVibrator;
	ShakeListener mShakeListener = null;
	/**
	 * Length in ms of each half of the hand animation, and also the offset before the return half
	 * starts.
	 */
	int Shake_Time = 500;
	int ID;
	WinModel model;
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		findViewById();
		initView();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnStart:
				lvStart.setVisibility(View.GONE);
				lvShake.setVisibility(View.VISIBLE);
				break;
			case R.id.btnAgain:
				lvShake.setVisibility(View.VISIBLE);
				lvResult.setVisibility(View.GONE);
				break;
			case R.id.btnGo:
				// Reuses the launching extras and adds "winer", so BookActivity gets the original
				// values plus the winner; finish keeps back navigation from returning here.
				Bundle mBundle = ShakeActivity.this.getIntent().getExtras();
				mBundle.putInt("winer", model.getWiner());
				openActivity(BookActivity.class, mBundle);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void findViewById() {
		mImgUp = (RelativeLayout) this.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) this.findViewById(R.id.shakeImgDown);
		lvStart=(LinearLayout) findViewById(R.id.lvStart);
		lvShake=(LinearLayout) findViewById(R.id.lvShake);
		lvResult=(LinearLayout) findViewById(R.id.lvResult);
		btnStart=(ImageButton) findViewById(R.id.btnStart);
		btnAgain=(ImageButton) findViewById(R.id.btnAgain);
		btnBack=(ImageButton) findViewById(R.id.btnBack);
		btnGo=(Button) findViewById(R.id.btnGo);
	}

	@Override
	protected void initView() {
		Bundle mBundle=this.getIntent().getExtras();
		ID=mBundle.getInt("nIdent");
		btnBack.setOnClickListener(listener);
		// getInt returns 0 for a missing key, so an absent "doing_exchange" takes the shake path.
		if(mBundle.getInt("doing_exchange")!=0){
			lvStart.setVisibility(View.GONE);
			btnGo.setVisibility(View.VISIBLE);
			model=new WinModel();
			model.setWiner(mBundle.getInt("doing_exchange"));
			btnGo.setOnClickListener(listener);
		}else{
			mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			btnStart.setOnClickListener(listener);
			btnAgain.setOnClickListener(listener);
			
			mShakeListener = new ShakeListener(this);
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				@Override
				public void onShake() {
					// Shakes are ignored while the result panel is visible; btnAgain must hide it
					// before the next draw.
					if(lvResult.getVisibility()==View.GONE){
						// This WinModel is replaced at once by the service result.
						model=new WinModel();
						model=service.PushToRandomController(app.USER.getID(), ID);
						if(model.Success()){
							lvShake.setVisibility(View.VISIBLE);
							lvStart.setVisibility(View.GONE);
							startAnim(); // 开始 摇一摇手掌动画

							// Detection stays off during the 1500 ms delay so repeated shakes
							// cannot start overlapping draws; the runnable turns it back on.
							mShakeListener.stop();
							startVibrato(); // 开始 震动
							handler.postDelayed(new Runnable() {
								public void run() {
									mVibrator.cancel();
									mShakeListener.start();
									
									// A level of 0 shows the remaining count from getLeft and the
									// result panel; any other level reveals btnGo, which carries
									// the winner on.
									if(model.getLevel()==0){
										CommonTools.showToast1(mContext, "今日剩余抽奖次数："+model.getLeft());
										lvResult.setVisibility(View.VISIBLE);
									}else{
										btnGo.setVisibility(View.VISIBLE);
										btnGo.setOnClickListener(listener);
									}
									lvShake.setVisibility(View.GONE);
								}
							}, 1500);
						}else{
							// On a failed draw, vibration and detection stop, the service error is
							// shown and the screen closes.
							mVibrator.cancel();
							mShakeListener.stop();
							CommonTools.showToast1(mContext, model.Error());
							finish();
						}
					}
				}
			});
		}
	}

	/**
	 * 定义摇一摇动画动画
	 */
	public void startAnim() {
		// Upper panel: one translation moves up by half its own height over 1000 ms, and a second
		// of +0.5 starts at 500 ms and runs 500 ms.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(Shake_Time);
		mytranslateanimup1.setStartOffset(Shake_Time);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// Lower panel: down half its height over the first 500 ms, then back up over the next 500
		// ms.
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(Shake_Time);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(Shake_Time);
		mytranslateanimdn1.setStartOffset(Shake_Time);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	/**
	 * 摇晃时手机震动
	 */
	public void startVibrato() {
		// The pattern begins with an off delay: 500 off, 200 on, 500 off, 200 on, 1400 ms in all,
		// which ends before the 1500 ms step that calls cancel.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复起始下标，-1 表示不重复
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending runnable, so the delayed step cannot touch views or
		// the listener after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		// Stays null when the activity took the "doing_exchange" path.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}
}
