/*
 * Exercises the one-to-one chat, group chat and conversation history screens under Robolectric.
 * The helpers are shared by both tests: open builds a fully started ChatActivity from an intent
 * carrying only extras, send types into the input and presses send, and list fetches the ListView
 * of any activity. The first test must put the contact into the application's contact map before
 * opening the chat, because the title is expected to show that contact's nickname. The second test
 * checks that a send to an unknown group changes neither the message list nor the typed text.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.step.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 聊天: 发出的消息显示在会话中, 也在会话历史中 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private static ChatActivity open(Intent intent) {
		// setClass replaces any component on the caller's intent, so callers pass only extras.
		// setup runs create, start and resume, so the views exist when the activity is returned.
		return Robolectric.buildActivity(ChatActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup().get();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.txContent)).setText(text);
		// Assertions run right after this click, so the send is expected to update the adapter
		// synchronously.
		chat.findViewById(R.id.btnSend).performClick();
	}

	private static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	@Test
	public void sentTextShowsInConversationAndHistory() throws Exception {
		// 如QzoneIndex: 以昵称建联系人, 再设环信ID
		User coach = DemoApplication.getInstance().setUserHead("王教练");
		// The user is created from a nickname and only then given an id. That id must equal both
		// the map key and the "userId" extra used below.
		coach.setUsername("4201");
		Map<String, User> contacts = DemoApplication.getInstance().getContactList();
		contacts.put("4201", coach);
		// The updated map is written back so the chat screen can resolve id 4201 to the nickname
		// it shows in tvName.
		DemoApplication.getInstance().setContactList(contacts);

		ChatActivity chat = open(new Intent().putExtra("userId", "4201"));
		assertEquals("王教练", ((TextView) chat.findViewById(R.id.tvName)).getText().toString());
		send(chat, "   "); // 空白不发送
		// Whitespace-only text adds no row, so the count stays 0.
		assertEquals(0, list(chat).getAdapter().getCount());
		send(chat, "明天几点练车?");
		assertEquals(1, list(chat).getAdapter().getCount());
		assertEquals("明天几点练车?", list(chat).getAdapter().getItem(0));
		// After a successful send the input is expected to be cleared.
		assertEquals("", ((EditText) chat.findViewById(R.id.txContent)).getText().toString());
		// 再次打开会话, 消息仍在
		assertEquals(1, list(open(new Intent().putExtra("userId", "4201"))).getAdapter().getCount());

		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("学车群", "", new String[] { "4201" }, true, 200);
		ChatActivity groupChat = open(new Intent().putExtra("chatType", 2).putExtra("groupId", group.getId())
				.putExtra("firstCreate", 1));
		assertEquals("学车群", ((TextView) groupChat.findViewById(R.id.tvName)).getText().toString());
		// History is expected newest first, so the two messages need different times; the short
		// sleep makes the group message strictly later.
		Thread.sleep(5); // 群消息晚于单聊消息
		send(groupChat, "大家好");

		ChatAllHistoryActivity history = Robolectric.setupActivity(ChatAllHistoryActivity.class);
		ListView rows = list(history);
		// A ListView has no child rows until it is measured and laid out, and getChildAt below
		// would return null without these two calls.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		// Only a lower bound is checked; the order checks below look only at rows 0 and 1.
		assertTrue(rows.getAdapter().getCount() >= 2);
		TextView name = (TextView) rows.getChildAt(0).findViewById(android.R.id.text1);
		TextView last = (TextView) rows.getChildAt(0).findViewById(android.R.id.text2);
		assertEquals("学车群", name.getText().toString()); // 最近的在前
		assertEquals("大家好", last.getText().toString());
		assertEquals("王教练", ((TextView) rows.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("明天几点练车?", ((TextView) rows.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

		// 点击群会话, 打开群聊
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Clicking the group row must start ChatActivity with the same chatType 2 and groupId
		// extras that opened groupChat above.
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("chatType", 0));
		assertEquals(group.getId(), next.getStringExtra("groupId"));
	}

	@Test
	public void messageToAMissingGroupIsRefused() {
		// chatType 2 with a group id that the group manager never created.
		ChatActivity chat = open(new Intent().putExtra("chatType", 2).putExtra("groupId", "no-such-group"));
		send(chat, "有人吗");
		assertEquals(0, list(chat).getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发送失败"));
		// The failed send keeps the typed text, and a toast starting with the failure prefix is
		// its only visible result.
		assertEquals("有人吗", ((EditText) chat.findViewById(R.id.txContent)).getText().toString());
	}
}
