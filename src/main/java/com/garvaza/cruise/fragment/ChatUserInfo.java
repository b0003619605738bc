/*
 * Activity with a chat contact's details, named by the "UserName" and "UserID" extras, and actions
 * to block or unblock the contact, clear the conversation, invite them to a group, or report them.
 * The blacklist state is kept in the visibility of two switch icons. onCreate shows the blocked
 * icon if the user is already on the blacklist, and each click reads that icon to choose between
 * adding and removing. Blacklist and clear-history calls run on plain threads behind one shared
 * ProgressDialog, and their results are posted back with runOnUiThread.
 */
package com.garvaza.cruise.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.utils.UserUtils;
import com.garvaza.step.R;

import java.util.List;

public class ChatUserInfo extends BaseActivity{
	private ImageButton btnBack;
	private TextView tvName, btnInvitation;
	private ImageView imgHead, iv_switch_block_groupmsg,
			iv_switch_unblock_groupmsg;
	private Button btnReport;
	private RelativeLayout clear_all_history;
	private RelativeLayout rl_switch_block_groupmsg;
	/**
	 * Created on the first action and reused afterwards; each action sets the message again before
	 * showing it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The contact's id, used as the key for the blacklist, avatar, conversation clearing and group
	 * invitation.
	 */
	private String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_chat);

		findView();
		btnBack.setOnClickListener(listener);
		// getExtras() must not be null, so the launching intent has to carry extras.
		tvName.setText(getIntent().getExtras().getString("UserName"));
		UserID = getIntent().getExtras().getString("UserID");
		rl_switch_block_groupmsg.setOnClickListener(listener);
		clear_all_history.setOnClickListener(listener);
		btnReport.setOnClickListener(listener);
		btnInvitation.setOnClickListener(listener);

		// 已在黑名单中则显示屏蔽状态
		List<String> blacklist = EMContactManager.getInstance()
				.getBlackListUsernames();
		// Only the blocked state is set here; otherwise both icons keep the visibility set in the
		// layout.
		if (blacklist.contains(UserID)) {
			iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
		}
		UserUtils.setUserAvatar(getBaseContext(), UserID, imgHead);
		new loadAsyncTask().execute();
	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvName = (TextView) findViewById(R.id.tvName);
		btnInvitation = (TextView) findViewById(R.id.btnInvitation);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
		iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);
		rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
		clear_all_history = (RelativeLayout) findViewById(R.id.clear_all_history);
		btnReport = (Button) findViewById(R.id.btnReport);
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.rl_switch_block_groupmsg:
				// A visible block icon counts as "currently blocked", so this click removes the
				// user from the blacklist; otherwise it adds them.
				if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(ChatUserInfo.this);
						progressDialog.setCanceledOnTouchOutside(false);
					}
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.show();
					// The blacklist call runs off the UI thread, and the icon and dialog changes
					// are posted back with runOnUiThread because views must be changed on the UI
					// thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								EMContactManager.getInstance()
										.deleteUserFromBlackList(UserID);
								runOnUiThread(new Runnable() {
									public void run() {
										// The icons flip only after the call returns without an
										// exception.
										iv_switch_block_groupmsg
												.setVisibility(View.INVISIBLE);
										iv_switch_unblock_groupmsg
												.setVisibility(View.VISIBLE);
										progressDialog.dismiss();
									}
								});
							} catch (Exception e) {
								// On failure the icons keep their old state and only the dialog
								// and an error toast change.
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Show(getString(R.string.option_error));

									}
								});
							}

						}
					}).start();
				} else {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(ChatUserInfo.this);
						progressDialog.setCanceledOnTouchOutside(false);

					}
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.show();

					new Thread(new Runnable() {
						public void run() {
							try {
								// 加入到黑名单
								EMContactManager.getInstance()
										.addUserToBlackList(UserID, false);
								// Shows the blocked icon only after addUserToBlackList returns
								// without an exception.
								runOnUiThread(new Runnable() {
									public void run() {
										iv_switch_block_groupmsg
												.setVisibility(View.VISIBLE);
										iv_switch_unblock_groupmsg
												.setVisibility(View.INVISIBLE);
										progressDialog.dismiss();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										// A failed block uses its own error message, different
										// from the one shown when unblocking fails.
										Show(getString(R.string.message_forbid_error));
									}
								});
							}

						}
					}).start();
				}

				break;
			case R.id.clear_all_history:
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(ChatUserInfo.this);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.setMessage(getString(R.string.waiting));
				progressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							// Clears the local conversation with this contact on the worker
							// thread.
							EMChatManager.getInstance().clearConversation(
									UserID);

							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									// RESULT_OK is set and the screen closes only on success; on
									// failure the activity stays open and shows an error.
									setResult(RESULT_OK);
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									Show(getString(R.string.option_error));

								}
							});
						}

					}
				}).start();
				break;
			case R.id.btnInvitation:
				Intent intent =new Intent();
				// The contact id is passed as the "member" extra to GroupsActivity.
				intent.putExtra("member", UserID);
				intent.setClass(getBaseContext(), GroupsActivity.class);
				startActivity(intent);
				break;
			case R.id.btnReport:
				Show(getString(R.string.report_success));
				break;
			}

		}
	};

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

}
