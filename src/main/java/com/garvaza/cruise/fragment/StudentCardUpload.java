/*
 * Collects two ID card photos, front and back, through the multi-image selector and hands both
 * paths back to the caller. Tapping img1 or img2 starts the selector for one image with request
 * code 0 or 1. onActivityResult stores the chosen path at that index of cardPath and shows it in
 * the matching view. btnOk returns RESULT_OK with cardPath1 and cardPath2 only once both are set;
 * otherwise it shows a prompt.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.fentero.imageselector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvaza.step.R;

/**
 * 功能：选择身份证正反面照片, 以cardPath1、cardPath2交回学员资料页上传
 */
public class StudentCardUpload extends BaseActivity {
	private ImageButton btnBack;
	private ImageView img1, img2;
	private Button btnOk;
	/**
	 * Indexed by request code: 0 is the front photo shown in img1 and 1 is the back shown in img2.
	 * Each entry stays null until chosen.
	 */
	private String[] cardPath = new String[2];// 正面、反面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_card_upload);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnBack.setOnClickListener(listener);
		img1.setOnClickListener(listener);
		img2.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.img1:
			case R.id.img2:
				Intent intent = new Intent(getBaseContext(), MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", 1);
				intent.putExtra("select_count_mode", 1);
				// The request code doubles as the cardPath index, so it must stay 0 or 1.
				startActivityForResult(intent, v.getId() == R.id.img1 ? 0 : 1);
				break;
			case R.id.btnOk:
				if (cardPath[0] == null || cardPath[1] == null) {
					Show("请上传身份证正反面照片!");
				} else {
					Intent it = new Intent();
					it.putExtra("cardPath1", cardPath[0]);
					it.putExtra("cardPath2", cardPath[1]);
					setResult(RESULT_OK, it);
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier path and image in place, while picking again
		// replaces both.
		if (resultCode == RESULT_OK && data.getStringArrayListExtra("select_result").size() > 0) {
			cardPath[requestCode] = data.getStringArrayListExtra("select_result").get(0);
			ImageLoader.getInstance().displayImage("file://" + cardPath[requestCode],
					requestCode == 0 ? img1 : img2);
		}
	}
}
