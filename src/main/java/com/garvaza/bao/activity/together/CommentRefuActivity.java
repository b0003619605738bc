/*
 * Posts a comment or reply to one of three kinds of content, chosen by the integer "PAGE" extra.
 * Even PAGE values (0, 2, 4) title the screen as adding a comment, and odd ones as replying to the
 * "taker" name. Each pair 0/1, 2/3 and 4/5 maps to one service method in postAsyncTask. The extras
 * ident_sources and ident_taker are forwarded with the current user's ID and the remark text, and
 * a success finishes with a result code that depends on the pair.
 */
package com.garvaza.bao.activity.together;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

public class CommentRefuActivity extends BaseActivity {
	private TextView btnTitle,btnOK;
	private EditText txRemark;
	
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_refu);
		findViewById();//控件绑定
		initView();//初始化内容
	}
	@Override
	protected void findViewById() {
		btnTitle = (TextView) findViewById(R.id.btnTitle);
		txRemark = (EditText) findViewById(R.id.txRemark);
		btnOK = (TextView) findViewById(R.id.btnOK);
	}
	@Override
	protected void initView() {
		// Any exception while reading the extras or setting the title is swallowed; if it is
		// thrown before the listeners are attached, neither button responds.
		try {
			bundle = this.getIntent().getExtras();
			switch (bundle.getInt("PAGE")) {
			case 0:
				btnTitle.setText("添加评论");
				break;
			case 1:
				btnTitle.setText("回复"+bundle.getString("taker"));
				break;
			case 2:
				btnTitle.setText("添加评论");
				break;
			case 3:
				btnTitle.setText("回复"+bundle.getString("taker"));
				break;
			case 4:
				btnTitle.setText("添加评论");
				break;
			case 5:
				btnTitle.setText("回复"+bundle.getString("taker"));
				break;
			default:
				break;
			}
			
			btnTitle.setOnClickListener(listener);
			btnOK.setOnClickListener(listener);
		} catch (Exception e) {
			
		}
	}
	
	//按钮点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The title view doubles as a back button.
			case R.id.btnTitle:
				CommentRefuActivity.this.finish();
				break;
			case R.id.btnOK:
				// Whitespace-only input is rejected, but the text sent later is not trimmed.
				if (txRemark.getText().toString().trim().length()==0) {
					CommonTools.showToast1(mContext, "请填写内容");
				}else {
					// Hiding the button blocks a second submission; onPostExecute shows it again
					// whatever the outcome.
					btnOK.setVisibility(View.GONE);
					showLoadingDialog(getResources().getString(R.string.activity_loading));
					new postAsyncTask(bundle.getInt("PAGE")).execute();
				}
				break;
			default:
				break;
			}
		}
	};
	//异步访问，提交评论
	public class postAsyncTask extends AsyncTask<Void, Void, Boolean>{
		int type;
		
		CommonModel common;
		
		public postAsyncTask(int type) {
			this.type=type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> rawParams = new HashMap<String, Object>();
			rawParams.put("ident_sources", bundle.getInt("ident_sources"));
			rawParams.put("ident_owner", app.USER.getID());
			rawParams.put("ident_taker", bundle.getInt("ident_taker"));
			rawParams.put("strRemark", txRemark.getText().toString());
			
			//按页面类型选择接口
			String method="";
			switch (type) {
			case 0:
			case 1:
				method="talkMaster_PushToTalkMasterByDoing";
				break;
			case 2:
			case 3:
				method="talkMaster_PushToTalkMasterByActive";
				break;
			case 4:
			case 5:
				method="talkMaster_PushToTalkMasterByTogether";
				break;
			default:
				break;
			}
			common=service.CommonMethod(rawParams, method);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			btnOK.setVisibility(View.VISIBLE);
			// Pairs 0/1 and 4/5 both return 2001, while 2/3 returns 4001; on failure the service
			// error is toasted and the user can retry.
			switch (type) {
			case 0:
			case 1:
				if (common.Success()) {
					CommentRefuActivity.this.setResult(2001, new Intent());
					CommentRefuActivity.this.finish();
				}else{
					CommonTools.showToast1(mContext, common.Error());
				}
				break;
			case 2:
			case 3:
				if (common.Success()) {
					CommentRefuActivity.this.setResult(4001, new Intent());
					CommentRefuActivity.this.finish();
				}else{
					CommonTools.showToast1(mContext, common.Error());
				}
				break;
			case 4:
			case 5:
				if (common.Success()) {
					CommentRefuActivity.this.setResult(2001, new Intent());
					CommentRefuActivity.this.finish();
				}else{
					CommonTools.showToast1(mContext, common.Error());
				}
				break;
			default:
				break;
			}
		}
	}
}
