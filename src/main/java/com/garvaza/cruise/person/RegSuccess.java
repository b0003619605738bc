/*
 * Follows a completed registration and takes an optional code, which it sends to the server
 * together with the identifier passed in as the "nIdent" extra. A blank code closes the page
 * without contacting the server. On a server failure the error is shown and the page stays open so
 * the user can try again.
 */
package com.garvaza.cruise.person;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册成功
 * 
 */
public class RegSuccess extends BaseActivity {
	/**
	 * Taken from the intent in initView and sent with the code.
	 */
	private String nIdent;
	private EditText txCode;
	private CustomDialog.Builder builder;
	private Button btnOk;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOk:
				// The code is compared after trimming, so input made only of spaces also closes
				// the page.
				if (!txCode.getText().toString().trim().equals("")) {
					new postAsyncTask().execute();
				} else {
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reg_success);
		Show(getResources().getString(R.string.activity_loading));
		findViewById();
		initView();
	}

	protected void findViewById() {
		txCode = (EditText) findViewById(R.id.txCode);
		btnOk = (Button) findViewById(R.id.btnOk);
		findViewById(R.id.tvNext).setVisibility(View.GONE);
	}

	protected void initView() {
		// getExtras() must return extras on the starting intent, which Reg supplies through
		// putExtra.
		nIdent = getIntent().getExtras().getString("nIdent");

		// 创建Dialog
		builder = new CustomDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage("您还没有输入邀请码，确定直接完成注册吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonTools.showToast1(mContext, "注册成功，请重新登录！");
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		btnOk.setOnClickListener(listener);
	}

	private class postAsyncTask extends AsyncTask<Void, Void, Boolean> {
		com.garvaza.cruise.model.CommonModel common;

		public postAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("nIdent", nIdent);
			// Read from the field inside the background thread, trimmed as in the click check.
			map.put("strPushCode", txCode.getText().toString().trim());

			common = HostService.CommonMethod(map,
					"customers_SetUserPushcodeByIdent");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (common.Success()) {
				finish();
			} else {
				// An empty error string shows nothing, leaving the page open without a message.
				if (common.Error().length() > 0) {
					CommonTools.showToast1(mContext, common.Error());
				}
			}
		}
	}
}
