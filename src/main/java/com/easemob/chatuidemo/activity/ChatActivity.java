/*
 * Shows one conversation as plain text rows and sends text messages into it. onCreate picks the
 * peer from the intent, a userId for single chat or a groupId when chatType is 2, titles the
 * screen with the contact nickname or group name, then loads the conversation from the chat
 * manager. The messages list backs the adapter, and refresh rebuilds it from the conversation
 * after loading and after each successful send.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面: 与一个用户(userId)或一个群(chatType=2, groupId)的会话
 */
public class ChatActivity extends BaseActivity {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private ImageButton btnBack;
	private TextView tvName;
	private ListView listView;
	private EditText txContent;
	private Button btnSend;
	private int chatType;
	private String toChatUsername; // 对方用户名或群ID
	private EMConversation conversation;
	private List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);

		findView();
		// A missing extra means single chat, so callers such as ChatAllHistoryActivity only pass
		// chatType for groups.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) { // 单聊
			toChatUsername = getIntent().getStringExtra("userId");
			tvName.setText(UserUtils.getUserNick(toChatUsername));
		} else { // 群聊
			toChatUsername = getIntent().getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			// Falls back to the raw group id when the group is not cached locally.
			tvName.setText(group != null ? group.getGroupName() : toChatUsername);
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// The adapter wraps the messages list itself, so refresh must change that list and notify
		// rather than replace it.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		listView.setAdapter(adapter);
		refresh();

		btnBack.setOnClickListener(listener);
		btnSend.setOnClickListener(listener);
	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvName = (TextView) findViewById(R.id.tvName);
		listView = (ListView) findViewById(R.id.listview);
		txContent = (EditText) findViewById(R.id.txContent);
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSend:
				String content = txContent.getText().toString();
				// Whitespace-only input is ignored, but non-blank content is sent untrimmed.
				if (!TextUtils.isEmpty(content.trim())) {
					sendText(content);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 发送文字消息 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		// A new message is a single-chat message; group sends switch the type before sendMessage.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		try {
			EMChatManager.getInstance().sendMessage(message);
			// Input is cleared only when sendMessage returns without throwing, so a failure keeps
			// the typed text for another try.
			txContent.setText("");
			refresh();
		} catch (EaseMobException e) {
			Toast.makeText(this, getString(R.string.send_fail) + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/** 显示会话中的消息, 并滚到最后一条 */
	private void refresh() {
		messages.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			messages.add(message.getText());
		}
		adapter.notifyDataSetChanged();
		// Selecting the last index scrolls to the newest message; with 3 messages that is position
		// 2.
		listView.setSelection(messages.size() - 1);
	}
}
