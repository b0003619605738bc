/*
 * Exercises a user's space page reached from the car-friends list on the main screen. The main
 * test covers the follower count and posts, following toggled off and back on, the fans list with
 * a fan's own space, and a private chat whose message then heads the chat history. setUp starts
 * the service, fixes the location and logs in user 1, and tearDown undoes all three so that no
 * static state carries over. A second test opens the follow list of a user who follows nobody and
 * checks the empty view.
 */
package com.garvaza.cruise.fragment;

import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.cruise.fragment.CarFriendsTest.carFriends;
import static com.garvaza.cruise.fragment.CarFriendsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MainActivityTest;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 车友的空间: 资料与动态, 关注/取消, 粉丝列表, 私聊; 聊天记录里有这次会话 */
@RunWith(RobolectricTestRunner.class)
public class QzoneIndexTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		DemoApplication.getInstance().setUserName("1"); // 张伟已登录, 已关注李娜
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
		// Logging out here keeps the next test from starting already signed in.
		DemoApplication.getInstance().setUserName(null);
	}

	@Test
	public void userSpaceFollowFansAndChatShowInHistory() throws Exception {
		MainActivity main = MainActivityTest.start();
		ListView list = carFriends(main);
		// Either of the first two friend rows may hold user 2, so the row is chosen by its texts
		// rather than by position.
		int row = texts(list.getChildAt(0)).contains("李娜") ? 0 : 1;
		list.getChildAt(row).findViewById(R.id.imgHead).performClick(); // 李娜的头像
		// Tapping the head image starts the space page with ident_liker 2, the tapped friend's id.
		Intent toSpace = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("2", toSpace.getStringExtra("ident_liker"));
		final QzoneIndex space = open(QzoneIndex.class, toSpace);
		final TextView fans = (TextView) space.findViewById(R.id.tvFansCnt);
		// The fan count of 1 comes from the service after the page is built, so it is awaited
		// before the other checks.
		waitFor(() -> "1".equals(fans.getText().toString()));
		assertEquals("李娜的动态", ((TextView) space.findViewById(R.id.tvTN)).getText().toString());
		final ListView posts = (ListView) space.findViewById(R.id.listview);
		waitFor(() -> posts.getAdapter() != null);
		assertEquals(1, posts.getAdapter().getCount());

		space.findViewById(R.id.imgCare).performClick(); // 取消关注
		// Each click flips the follow state. Waiting for the cancel toast makes sure the first
		// request has finished before the second click follows again.
		waitFor(() -> space.getString(R.string.care_cancel).equals(ShadowToast.getTextOfLatestToast()));
		space.findViewById(R.id.imgCare).performClick(); // 再关注
		waitFor(() -> space.getString(R.string.care_success).equals(ShadowToast.getTextOfLatestToast()));

		space.findViewById(R.id.btnFans).performClick();
		Intent toFans = shadowOf(space).getNextStartedActivity();
		// type 0 selects the fans list; the second test uses type 1 for the follow list.
		assertEquals(0, toFans.getIntExtra("type", -1));
		UserList users = open(UserList.class, toFans);
		final ListView people = (ListView) users.findViewById(R.id.listview);
		waitFor(() -> people.getAdapter() != null);
		assertEquals("ta的粉丝", ((TextView) users.findViewById(R.id.btnBack)).getText().toString());
		assertEquals("ta有1个粉丝", ((TextView) people.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		// Adapter position 0 is a header row that holds the fan count, so the first fan sits at
		// position 1.
		View fan = people.getAdapter().getView(1, null, people); // 表头之后
		assertTrue(texts(fan).containsAll(java.util.Arrays.asList("张伟", "26", "周末常去平潭")));
		people.performItemClick(fan, 1, people.getItemIdAtPosition(1));
		// Clicking the fan opens that fan's own space, id 1, which is the logged-in user.
		assertEquals("1", shadowOf(users).getNextStartedActivity().getStringExtra("ident_liker"));

		space.findViewById(R.id.imgMessage).performClick(); // 私聊
		ChatActivity chat = open(ChatActivity.class, shadowOf(space).getNextStartedActivity());
		assertEquals("李娜", ((TextView) chat.findViewById(R.id.tvName)).getText().toString());
		((EditText) chat.findViewById(R.id.txContent)).setText("周六一起练车?");
		// Sending the message records the conversation that the history screen reads below.
		chat.findViewById(R.id.btnSend).performClick();

		main.findViewById(R.id.imgChat).performClick(); // 首页的消息按钮
		ChatAllHistoryActivity history = open(ChatAllHistoryActivity.class, shadowOf(main).getNextStartedActivity());
		ListView rows = (ListView) history.findViewById(R.id.listview);
		// Row 0 of the history is the newest conversation, showing the partner's name and the last
		// message sent.
		View last = rows.getAdapter().getView(0, null, rows);
		assertEquals("李娜", ((TextView) last.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("周六一起练车?", ((TextView) last.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void followListOfSomeoneWhoFollowsNobodyShowsNoData() throws Exception {
		UserList users = open(UserList.class, new Intent().putExtra("type", 1).putExtra("ident_liker", "2"));
		final TextView bg = (TextView) users.findViewById(R.id.bg);
		waitFor(() -> bg.getText().length() > 0);
		assertEquals(users.getString(R.string.nodata), bg.getText().toString());
		assertEquals("ta的关注", ((TextView) users.findViewById(R.id.btnBack)).getText().toString());
		// With no data, the swipe list is hidden and the empty view carries the no-data string.
		assertEquals(View.GONE, users.findViewById(R.id.chat_swipe_layout).getVisibility());
	}
}
