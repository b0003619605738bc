/*
 * Covers another user's space, following and unfollowing, search by invite code, and removing a
 * member from a group list, reusing open and personal from PersonalActivityTest. Before every
 * test, setUp starts the stub and signs in as user 1. Lists are checked through their adapters'
 * model objects, not through row views, so the checks also hold for rows that are off screen. One
 * test makes the background step of an AsyncTask run at once to show that the list only changes on
 * the main thread.
 */
package com.garvaza.bao.activity.user;

import static com.garvaza.bao.activity.home.Screen.signIn;
import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.bao.activity.user.PersonalActivityTest.open;
import static com.garvaza.bao.activity.user.PersonalActivityTest.personal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.model.UserListModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 用户空间与关注: 粉丝列表进入 TA 的空间, 关注与取消关注, 按邀请码找人, 约伴成员的移除 */
@RunWith(RobolectricTestRunner.class)
public class QzoneActivityTest {
	BaseApplication app;

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Every test runs as user 1; the counts and lists expected below follow from that.
		signIn("1");
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	/**
	 * Reads row i's sign-up name from the adapter, which works for rows not laid out; it throws
	 * ClassCastException if the adapter holds another model type.
	 */
	static String name(ListView list, int i) {
		return ((UserListModel) list.getAdapter().getItem(i)).getSignUpName();
	}

	@Test
	public void fanSpaceShowsPostsAndFollowsThenUnfollows() throws Exception {
		PersonalActivity p = personal();
		// The follower counter opens the user list titled as the follower list.
		p.findViewById(R.id.tvFollowMe).performClick();
		UserListActivity fans = open(p, UserListActivity.class);
		assertEquals("粉丝", ((TextView) fans.findViewById(R.id.btnTitle)).getText().toString());
		ListView list = (ListView) fans.findViewById(R.id.ListView);
		assertEquals(1, list.getCount());
		assertEquals("王芳", name(list, 0));
		// Tapping the single follower opens that user's space.
		list.performItemClick(null, 0, 0);

		final QzoneActivity space = open(fans, QzoneActivity.class);
		final ListView posts = (ListView) space.findViewById(R.id.dragListView);
		// Posts arrive in the background, and the adapter stays null until they do.
		waitFor(() -> posts.getAdapter() != null);
		// The ListView adapter counts header views as positions, so the first post sits at
		// getHeaderViewsCount(), not at 0.
		assertEquals("周末去平潭露营, 有人一起吗", ((DynamicModel) posts.getAdapter().getItem(posts.getHeaderViewsCount())).getMessage());
		final TextView follow = (TextView) space.findViewById(R.id.tvFollowTa);
		assertEquals("王芳", ((TextView) space.findViewById(R.id.tvName)).getText().toString());
		assertEquals("关注TA", follow.getText().toString());
		follow.performClick();
		// Following is sent asynchronously; the label turning to 已关注 shows the reply has been
		// applied.
		waitFor(() -> "已关注".equals(follow.getText().toString()));

		UserListActivity follows = Robolectric.buildActivity(UserListActivity.class,
				new Intent(app, UserListActivity.class).putExtra("style", 2).putExtra("UserID", "1")).setup().get();
		list = (ListView) follows.findViewById(R.id.ListView);
		assertEquals("王芳", name(list, 0));
		// The user just followed comes first, ahead of the one user 1 already followed.
		assertEquals("李娜", name(list, 1));

		follow.performClick();
		// A second click unfollows, and the label goes back to 关注TA.
		waitFor(() -> "关注TA".equals(follow.getText().toString()));
		follows = Robolectric.buildActivity(UserListActivity.class,
				new Intent(app, UserListActivity.class).putExtra("style", 2).putExtra("UserID", "1")).setup().get();
		// After unfollowing, only the originally followed user remains.
		assertEquals(1, ((ListView) follows.findViewById(R.id.ListView)).getCount());
	}

	@Test
	public void moreOfHisPostsAreAddedOnTheMainThread() throws Exception {
		// Sixteen posts are added on top of the one the stub already holds for user 3, making 17;
		// with pages of 16, as ServiceASPXTest shows, one post is left for the second page.
		for (int i = 0; i < 16; i++) { // 王芳共 17 条
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", "3");
			map.put("strPostJsons", "[{\"active_remark\":\"第" + i + "条\"}]");
			assertTrue(new ServiceASPX(app).CommonMethod(map, "activeMaster_PushToActiveMaster", "ident").Success());
		}
		// With this executor the AsyncTask's background work runs at once during execute, while
		// its completion is still posted to the paused main looper; that split lets the test see
		// the list before and after the main thread runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台一步立即做完, 其结果等主线程
		QzoneActivity space = Robolectric.buildActivity(QzoneActivity.class,
				new Intent(app, QzoneActivity.class).putExtra("nOwnerIdent", "1").putExtra("nLikerIdent", "3")).setup().get();
		ListView posts = (ListView) space.findViewById(R.id.dragListView);
		// Running the main looper applies the first page's result to the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		// The count includes header and footer positions, so it is only compared to itself.
		int count = posts.getAdapter().getCount();
		posts.setSelection(count - 1); // 滚到底部的 加载更多
		// Scrolls a screen height at a time until the list can't move down, capped at 20 steps,
		// idling after each so layout catches up.
		for (int i = 0; i < 20 && posts.canScrollVertically(1); i++) {
			posts.scrollListBy(posts.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Clicks the 加载更多 footer inside the list, which starts loading the second page.
		click(posts, "加载更多");
		// The second page has already been fetched, yet the adapter keeps its old count until the
		// main thread runs the completion step.
		assertEquals(count, posts.getAdapter().getCount()); // 列表只在主线程变
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper runs, the adapter has exactly one more item, the 17th post.
		assertEquals(count + 1, posts.getAdapter().getCount());
	}

	@Test
	public void searchFindsUserByInviteCode() throws Exception {
		// Search is entered from user 1's following list.
		UserListActivity follows = Robolectric.buildActivity(UserListActivity.class,
				new Intent(app, UserListActivity.class).putExtra("style", 2).putExtra("UserID", "1")).setup().get();
		follows.findViewById(R.id.btnSearch).performClick();
		SearchIndex search = open(follows, SearchIndex.class);
		EditText text = (EditText) search.findViewById(R.id.text);
		// Pressing OK with an empty box only shows a toast.
		search.findViewById(R.id.btnOK).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		text.setText("999999");
		search.findViewById(R.id.btnOK).performClick();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// An unknown code shows 用户不存在 and starts no activity.
		assertNull(shadowOf(search).getNextStartedActivity());

		// An invite code of a seeded user opens that user's space.
		text.setText("100002");
		search.findViewById(R.id.btnOK).performClick();
		final QzoneActivity space = open(search, QzoneActivity.class);
		// The condition also covers tvName not existing yet, so the cast never sees null.
		waitFor(() -> space.findViewById(R.id.tvName) != null && ((TextView) space.findViewById(R.id.tvName)).length() > 0);
		assertEquals("李娜", ((TextView) space.findViewById(R.id.tvName)).getText().toString());
		// User 1 already follows the user found, so the button already reads 已关注.
		assertEquals("已关注", ((TextView) space.findViewById(R.id.tvFollowTa)).getText().toString());
	}

	@Test
	public void masterRemovesAMemberButNotHimself() {
		UserListActivity members = Robolectric.buildActivity(UserListActivity.class, new Intent(app, UserListActivity.class)
				.putExtra("style", 0).putExtra("ident_sources", "1").putExtra("Master", true)).setup().get();
		final ListView list = (ListView) members.findViewById(R.id.ListView);
		assertEquals("约伴成员", ((TextView) members.findViewById(R.id.btnTitle)).getText().toString());
		assertEquals("张伟", name(list, 0));
		assertEquals("李娜", name(list, 1));
		list.performItemClick(null, 0, 0); // 发起人自己: 没有菜单
		// No popup has been shown in this test yet, so a null latest popup means tapping one's own
		// row opened none.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		list.performItemClick(null, 1, 1);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu for another member shows that member's phone number.
		assertEquals("成员号码：13800000002", ((TextView) menu.getContentView().findViewById(R.id.popupwindows_tel)).getText().toString());
		click(menu.getContentView(), "移除该成员");
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		// Removal takes effect at once: the toast appears and the list drops to one row.
		assertEquals(1, list.getCount());
	}
}
