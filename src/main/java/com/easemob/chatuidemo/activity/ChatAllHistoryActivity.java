/*
 * Lists every conversation that has at least one message, newest last message first, each row
 * showing the peer or group name over the last message text. The list is rebuilt in onResume, so
 * returning from a chat shows new messages. Tapping a row opens ChatActivity with the extras it
 * reads: chatType and groupId for groups, or only userId for single chats.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.utils.UserUtils;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话历史: 所有有消息的会话及其最后一条消息, 最近的在前
 */
public class ChatAllHistoryActivity extends BaseActivity {
	private ImageButton btnBack;
	private ListView listView;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ArrayAdapter<EMConversation> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_history);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		listView = (ListView) findViewById(R.id.listview);
		// simple_list_item_2 has two TextViews; naming text1 as the field lets the base class bind
		// toString there before getView overwrites both.
		adapter = new ArrayAdapter<EMConversation>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, conversationList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base class handles inflation and recycling; only the two texts are replaced
				// afterwards.
				View view = super.getView(position, convertView, parent);
				EMConversation conversation = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(getName(conversation));
				((TextView) view.findViewById(android.R.id.text2)).setText(conversation.getLastMessage().getText());
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				Intent intent = new Intent(mContext, ChatActivity.class);
				if (conversation.isGroup()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", conversation.getUserName());
				} else {
					// chatType is left out, so ChatActivity falls back to its single-chat default.
					intent.putExtra("userId", conversation.getUserName());
				}
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate covers both the first display and every return
		// to this screen.
		refresh();
	}

	/** 群名称, 或对方的昵称 */
	private String getName(EMConversation conversation) {
		if (conversation.isGroup()) {
			EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
			return group != null ? group.getGroupName() : conversation.getUserName();
		}
		return UserUtils.getUserNick(conversation.getUserName());
	}

	private void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			// Conversations without messages are dropped, since both the row binding and the
			// comparator read the last message.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime(), r = rhs.getLastMessage().getMsgTime();
				// Descending by message time: for times 200 and 100 this returns -1, so 200 is
				// listed first; comparing instead of subtracting avoids long-to-int overflow.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
	}
}
