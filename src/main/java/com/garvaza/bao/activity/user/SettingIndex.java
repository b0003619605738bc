/*
 * Settings menu that routes the user by login state, treating a user ID of "0" as not logged in.
 * For the profile, password and message-setting entries, a logged-out user gets a toast and is
 * sent to the login screen. A logged-in user opens the matching screen instead. The exit button is
 * shown only when logged in. After confirmation it clears the stored user, reloads app.USER from
 * the DAO, clears the chat user name and finishes with result 5002. Listeners are set in onResume
 * so returning from login re-checks the state.
 */
package com.garvaza.bao.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.cruise.person.Reg;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.step.R;

public class SettingIndex extends BaseActivity {
	ImageButton btnBack;
	TextView btnInfo, btnPwd, btnMsgSetting;
	Button btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_index);
		findViewById();
	}

	@Override
	protected void findViewById() {
		btnInfo = (TextView) findViewById(R.id.btnInfo);
		btnPwd = (TextView) findViewById(R.id.btnPwd);
		btnMsgSetting = (TextView) findViewById(R.id.btnMsgSetting);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running initView on every resume lets a login done in LoginIn reveal the exit button
		// when the user comes back.
		initView();
	}

	@Override
	protected void initView() {
		// An ID of "0" is the logged-out marker used by every check in this screen.
		if (!app.USER.getID().equals("0")) {
			btnExit.setVisibility(View.VISIBLE);
			btnExit.setOnClickListener(listener);
		}
		btnBack.setOnClickListener(listener);
		btnInfo.setOnClickListener(listener);
		btnPwd.setOnClickListener(listener);
		btnMsgSetting.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnInfo:
				if (app.USER.getID().equals("0")) {
					CommonTools.showToast1(mContext, "请先登录");
					openActivity(LoginIn.class);
				} else {
					openActivity(InfoActivity.class);
				}
				break;
			case R.id.btnPwd:
				if (app.USER.getID().equals("0")) {
					CommonTools.showToast1(mContext, "请先登录");
					openActivity(LoginIn.class);
				} else {
					Bundle b = new Bundle();
					// Reg is reused here with "ac" set to 1.
					b.putInt("ac", 1);
					openActivity(Reg.class, b);
				}
				break;
			case R.id.btnMsgSetting:
				if (app.USER.getID().equals("0")) {
					CommonTools.showToast1(mContext, "请先登录");
					openActivity(LoginIn.class);
				} else {
					openActivity(SettingActivity.class);
				}

				break;
			case R.id.btnExit:
				CustomDialog.Builder builder = new CustomDialog.Builder(
						SettingIndex.this);
				builder.setTitle("退出登录");
				builder.setMessage("确定要退出登录吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								UserDao dao = new UserDao(mContext);
								// The stored user is cleared first and app.USER is then reloaded
								// from the same store, so the in-memory user reflects the cleared
								// state that the "0" checks read.
								dao.UserClear();
								app.USER = dao.UserFind();
								DemoApplication.getInstance().setUserName(null);// 学车部分同样退出
								// Result 5002 tells the caller that a logout happened.
								setResult(5002, new Intent());
								finish();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			default:
				break;
			}

		}
	};

}
