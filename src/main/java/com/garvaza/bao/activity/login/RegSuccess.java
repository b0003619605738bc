/*
 * Final registration step that lets the new user submit an optional invitation code for the ident
 * passed in as the "nIdent" extra. When a code is entered, either button posts the trimmed code
 * through postAsyncTask. With no code, btnOk only shows a hint, while tvNext asks for confirmation
 * and, if confirmed, closes with a success toast.
 */
package com.garvaza.bao.activity.login;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

public class RegSuccess extends BaseActivity {
	private EditText txCode;
	private TextView tvNext;
	
	private CustomDialog.Builder builder;
	private String nIdent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reg_success);
		showLoadingDialog(getResources().getString(R.string.activity_loading));
		findViewById();//控件绑定
		initView();//初始化内容
	}
	
	@Override
	protected void findViewById() {
		txCode = (EditText) findViewById(R.id.txCode);
		tvNext = (TextView) findViewById(R.id.tvNext);
	}
	
	@Override
	protected void initView() {
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras with "nIdent"; it is the key the code is sent against.
		nIdent=bundle.getString("nIdent");
		
		//未填邀请码时的确认对话框
		builder = new CustomDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage("您还没有输入邀请码，确定直接完成注册吗？");
		
		// Confirming skips the code entirely: no request is sent and the screen closes.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonTools.showToast1(mContext, "注册成功，请重新登录！");
				RegSuccess.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		tvNext.setOnClickListener(listener);
		findViewById(R.id.btnOk).setOnClickListener(listener);
		
		dismissLoadingDialog();
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOk:
				// Both buttons submit the same way when a code is present; they differ only in how
				// an empty code is handled.
				if (!txCode.getText().toString().trim().equals("")) {
					new postAsyncTask().execute();
				} else {
					CommonTools.showToast1(mContext, getResources().getString(R.string.reg_tui_code_hint));
				}
				break;
			case R.id.tvNext:
				if (!txCode.getText().toString().trim().equals("")) {
					new postAsyncTask().execute();
				} else {
					builder.create().show();
				}
				break;
			default:
				break;
			}
		}
	};
	//异步访问，提交邀请码
	private class postAsyncTask extends AsyncTask<Void, Void, Boolean> {
		CommonModel model;

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> rawParams=new HashMap<String, Object>();
			rawParams.put("nIdent", nIdent);
			// The code is read from the field again here rather than captured at click time.
			rawParams.put("strPushCode", txCode.getText().toString().trim());
			model=service.CommonMethod(rawParams, "customers_SetUserPushcodeByIdent");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the screen just closes; on failure a toast appears only when the service
			// returned non-empty error text.
			if (model.Success()) {
				RegSuccess.this.finish();
			}else{
				if (model.Error().length()>0) {
					CommonTools.showToast1(mContext,model.Error());
				}
			}
		}
	}
}
