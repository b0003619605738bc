/*
 * Lists the groups the chat SDK's group manager holds locally and handles a tap in one of two
 * ways. Without a member extra, a tap opens that group's chat. With one, a background task adds
 * that user to the tapped group, shows the result, and closes the screen on success. The list is
 * rebuilt in onResume, so a group made through the create button appears on return; groups and the
 * adapter rows share one order, which the click handler depends on.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.step.R;

import java.util.List;

/**
 * 我所在的群: 点击进入群聊; 从聊天设置打开时(member)点击则邀请此人进群
 */
public class GroupsActivity extends BaseActivity {
	private ImageButton btnBack;
	private TextView btnCreate;
	private ListView mListView;
	private String member; // 要邀请进群的人, 可为null
	/**
	 * Replaced on each onResume; its indices match the adapter's rows.
	 */
	private List<EMGroup> groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnCreate = (TextView) findViewById(R.id.btnCreate);
		mListView = (ListView) findViewById(R.id.listview);
		member = getIntent().getStringExtra("member");

		btnBack.setOnClickListener(listener);
		btnCreate.setOnClickListener(listener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = groups.get(position);
				if (member == null) { // 进入群聊
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", group.getId());
					startActivity(intent);
					return;
				}
				// Runs in the background; the result is shown on the UI thread in onPostExecute.
				new inviteAsyncTask(group.getId()).execute();
			}
		});
	}

	// 邀请此人进群
	private class inviteAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private String groupId;

		public inviteAsyncTask(String groupId) {
			this.groupId = groupId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Adds just the one member; any SDK exception counts as failure.
				EMGroupManager.getInstance().addUsersToGroup(groupId, new String[] { member });
				return true;
			} catch (EaseMobException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Show(getString(R.string.invite_success));
				// Only success closes the screen; after a failure it stays open so another group
				// can be tried.
				finish();
			} else {
				Show(getString(R.string.option_error));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume; an empty list gives an empty adapter.
		groups = EMGroupManager.getInstance().getAllGroups();
		String[] names = new String[groups.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = groups.get(i).getGroupName();
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * Shared by the back and create buttons and dispatched on view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnCreate: // 发起群聊
				startActivity(new Intent(mContext, GroupCreate.class));
				break;
			default:
				break;
			}
		}
	};
}
