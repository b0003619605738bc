/*
 * Tests chat settings, group creation from followed users, adding members and inviting into
 * groups, reading results from the chat library's contact and group managers. setUp starts
 * ServiceStub and signs in user "1"; tearDown stops it and signs out. pickLiNa opens GroupCreate
 * with a given intent, waits for the followed list and selects its first row, after checking that
 * row's name. The first test runs one chain from a one-to-one chat through settings to a new group
 * and a cleared history. The second covers GroupCreate's add-member mode, GroupsActivity's invite
 * and open modes, an empty follow list and a guest.
 */
package com.garvaza.cruise.fragment;

import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.cruise.fragment.CarFriendsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 聊天设置 (屏蔽、清空记录、邀请进群), 从关注的人发起群聊, 添加群成员 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		DemoApplication.getInstance().setUserName("1"); // 张伟已登录, 关注了李娜(2)
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		DemoApplication.getInstance().setUserName(null);
	}

	/** 在发起群聊页勾选第一个关注的人 (李娜) */
	private static GroupCreate pickLiNa(Intent intent) throws Exception {
		GroupCreate create = open(GroupCreate.class, intent);
		final ListView people = (ListView) create.findViewById(R.id.listview);
		// Rows appear only after the follow list loads; clicking earlier would find no child.
		waitFor(() -> people.getChildCount() > 0);
		assertEquals("李娜", ((TextView) people.getChildAt(0).findViewById(R.id.name)).getText().toString());
		// Selecting the row marks the person; nothing is sent until btnOk.
		people.performItemClick(people.getChildAt(0), 0, 0);
		return create;
	}

	@Test
	public void chatSettingsBlockInviteIntoANewGroupAndClearHistory() throws Exception {
		// One sent message gives the clear-history step something to remove; the empty chat at the
		// end shows it was removed.
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", "2"));
		((EditText) chat.findViewById(R.id.txContent)).setText("在吗");
		chat.findViewById(R.id.btnSend).performClick();
		// 聊天设置: 树中没有页面打开它, 按其类与所读的附加数据启动
		final ChatUserInfo info = open(ChatUserInfo.class, new Intent().putExtra("UserName", "李娜").putExtra("UserID", "2"));

		info.findViewById(R.id.rl_switch_block_groupmsg).performClick(); // 屏蔽
		// Block state shows as which of two icons is visible; waiting for the icon lets the call
		// finish before the blacklist is read.
		waitFor(() -> info.findViewById(R.id.iv_switch_block_groupmsg).getVisibility() == View.VISIBLE);
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("2"));
		info.findViewById(R.id.rl_switch_block_groupmsg).performClick(); // 取消屏蔽
		waitFor(() -> info.findViewById(R.id.iv_switch_unblock_groupmsg).getVisibility() == View.VISIBLE);
		assertTrue(!EMContactManager.getInstance().getBlackListUsernames().contains("2"));

		info.findViewById(R.id.btnInvitation).performClick(); // 邀请进群: 我所在的群
		// This intent is kept and reused later to open the groups screen a second time.
		Intent toGroups = shadowOf(info).getNextStartedActivity();
		GroupsActivity groups = open(GroupsActivity.class, toGroups);
		groups.findViewById(R.id.btnCreate).performClick();
		final GroupCreate create = pickLiNa(shadowOf(groups).getNextStartedActivity());
		// Opened without a groupId, GroupCreate is in create mode and its button starts a chat.
		assertEquals("开始聊天", ((TextView) create.findViewById(R.id.btnOk)).getText().toString());
		create.findViewById(R.id.btnOk).performClick();
		waitFor(create::isFinishing);
		// Finishing create starts the group chat for result, and that intent's extras name the new
		// group.
		Intent toGroupChat = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(ChatActivity.CHATTYPE_GROUP, toGroupChat.getIntExtra("chatType", 0));
		EMGroup group = EMGroupManager.getInstance().getGroup(toGroupChat.getStringExtra("groupId"));
		// The name is the chosen member's display name followed by a fixed suffix, and the group
		// holds only member "2".
		assertEquals("李娜, 群聊", group.getGroupName());
		assertEquals(Arrays.asList("2"), group.getMembers());

		groups = open(GroupsActivity.class, toGroups); // 再邀请李娜进这个群: 已是成员
		ListView list = (ListView) groups.findViewById(R.id.listview);
		// The new group is expected last, so its row is count minus one.
		int row = list.getCount() - 1; // 新建的群在最后
		assertEquals("李娜, 群聊", list.getItemAtPosition(row));
		list.performItemClick(list.getChildAt(row), row, row);
		String failed = groups.getString(R.string.option_error);
		// Inviting someone who is already a member fails with the option_error toast.
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

		info.findViewById(R.id.clear_all_history).performClick();
		waitFor(info::isFinishing);
		// Clearing history finishes the settings screen with RESULT_OK.
		assertEquals(ChatUserInfo.RESULT_OK, shadowOf(info).getResultCode());
		chat = open(ChatActivity.class, new Intent().putExtra("userId", "2"));
		// A fresh chat screen with the same user shows no messages.
		assertEquals(0, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void groupChatAddsMembersAndInvitationJoinsTheChosenGroup() throws Exception {
		// Created through the group manager with no initial members, so its member list holds only
		// what the test adds.
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("练车群", "", new String[0], true, 200);
		// With a groupId, GroupCreate returns the picked ids to its caller instead of creating a
		// group.
		GroupCreate pick = pickLiNa(new Intent().putExtra("groupId", group.getId())); // 添加群成员: 选中的人交回调用者
		pick.findViewById(R.id.btnOk).performClick();
		assertTrue(pick.isFinishing());
		// The picked ids come back as a String array under "newmembers".
		assertEquals(Arrays.asList("2"), Arrays.asList(shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers")));

		// The "member" extra puts GroupsActivity in invite mode for user "3".
		GroupsActivity groups = open(GroupsActivity.class, new Intent().putExtra("member", "3"));
		ListView list = (ListView) groups.findViewById(R.id.listview);
		// The row is looked up by name because the list also holds other groups; the same index is
		// reused below, assuming the same order.
		int row = Arrays.asList(names(list)).indexOf("练车群");
		list.performItemClick(list.getChildAt(row), row, row);
		String invited = groups.getString(R.string.invite_success);
		waitFor(() -> invited.equals(ShadowToast.getTextOfLatestToast()));
		// Only "3" is a member: the earlier pick handed "2" back to the caller without adding it.
		assertEquals(Arrays.asList("3"), EMGroupManager.getInstance().getGroup(group.getId()).getMembers());

		groups = open(GroupsActivity.class, new Intent()); // 不是邀请时, 点群进入群聊
		list = (ListView) groups.findViewById(R.id.listview);
		// Without the "member" extra, tapping a group opens its chat with the group id.
		list.performItemClick(list.getChildAt(row), row, row);
		assertEquals(group.getId(), shadowOf(groups).getNextStartedActivity().getStringExtra("groupId"));

		DemoApplication.getInstance().setUserName("2"); // 李娜没有关注的人: 没有可加的人
		GroupCreate nobody = open(GroupCreate.class, new Intent().putExtra("groupId", group.getId()));
		nobody.findViewById(R.id.btnOk).performClick();
		// With no followed users the result is an empty array rather than null.
		assertEquals(0, shadowOf(nobody).getResultIntent().getStringArrayExtra("newmembers").length);

		DemoApplication.getInstance().setUserName(null); // 未登录不能发起群聊
		GroupCreate guest = open(GroupCreate.class, new Intent());
		// A guest's GroupCreate is already finishing right after setup.
		assertTrue(guest.isFinishing());
		assertEquals(guest.getString(R.string.login_please), ShadowToast.getTextOfLatestToast());
	}

	private static String[] names(ListView list) {
		// Each item is read as a String, so this relies on the adapter holding group names as
		// strings.
		String[] names = new String[list.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) list.getItemAtPosition(i);
		}
		return names;
	}
}
