/*
 * Exercises the activity detail page against the stub service, with comments posted through
 * CommentRefuActivity. open builds the detail page for activity 1 and waits for a seeded comment
 * to appear, and pressComment taps a comment row and returns the popup menu it shows. The result
 * flow is replayed by hand: the test builds the comment screen from the Intent the detail page
 * started for a result, then feeds its result code and Intent back with receiveResult. Sign-in
 * uses Screen.signIn with a user ID, and that ID decides whether a comment counts as one's own.
 */
package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.signIn;
import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.activity.together.CommentRefuActivity;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 活动详情: 显示服务上的活动与评论, 发表评论后列表里出现, 删除自己的、回复别人的评论, 下拉刷新 */
@RunWith(RobolectricTestRunner.class)
public class DetailHomeActivityTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	/** 打开活动 1, 等评论列表加载完 */
	static DetailHomeActivity open() throws Exception {
		final DetailHomeActivity detail = Robolectric.buildActivity(DetailHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailHomeActivity.class).putExtra("ID", 1)).setup().get();
		// The seeded comment text shows that the comment list has loaded, not just the activity
		// header.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("活动很有意思"));
		return detail;
	}

	/** 点评论列表的第 n 条, 返回弹出的菜单 */
	static View pressComment(DetailHomeActivity detail, int n) {
		ListView list = (ListView) detail.findViewById(R.id.dragListView);
		// List positions count header views first, so comment n sits at headerViewsCount + n; n is
		// also passed as the row id.
		list.performItemClick(null, list.getHeaderViewsCount() + n, n);
		// The menu is read from the latest popup window the application has shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void showsActivityAndCommentsAndPostsAComment() throws Exception {
		signIn("2");
		final DetailHomeActivity detail = open();
		final View screen = detail.getWindow().getDecorView();
		assertTrue(texts(screen).containsAll(Arrays.asList("五一平潭自驾", "￥399.0元", "集合地点: 东街口", "立即购买")));

		click(screen, "我要评论");
		// getNextStartedActivityForResult keeps the request Intent, so the result can later be
		// delivered back to the detail page.
		Intent post = shadowOf(detail).getNextStartedActivityForResult().intent;
		final CommentRefuActivity refu = Robolectric.buildActivity(CommentRefuActivity.class, post).setup().get();
		((EditText) refu.findViewById(R.id.txRemark)).setText("我也去");
		click(refu.getWindow().getDecorView(), "发布");
		waitFor(() -> refu.isFinishing());
		// The comment screen must end with result code 2001, the same code that is handed back to
		// the detail page below.
		assertEquals(2001, shadowOf(refu).getResultCode());

		// Robolectric does not route the result back by itself, so it is delivered here with the
		// original request Intent.
		shadowOf(detail).receiveResult(post, 2001, shadowOf(refu).getResultIntent());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> texts(screen).contains("我也去"));

		// 自己的评论可删除
		click(pressComment(detail, 0), "删除");
		waitFor(() -> !texts(screen).contains("我也去"));
		assertFalse(texts(open().getWindow().getDecorView()).contains("我也去")); // 服务上也已删除
	}

	@Test
	public void othersCommentIsRepliedToEmptyOneRefusedAndPullShowsNewOnes() throws Exception {
		signIn("1");
		DetailHomeActivity detail = open();
		// Signed in as user 1, the first comment belongs to someone else, so its menu offers 回复
		// and the reply targets that comment's author, 2.
		click(pressComment(detail, 0), "回复");
		Intent reply = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(2, reply.getIntExtra("ident_taker", 0));
		CommentRefuActivity refu = Robolectric.buildActivity(CommentRefuActivity.class, reply).setup().get();
		assertTrue(texts(refu.getWindow().getDecorView()).get(0).startsWith("回复"));

		// Posting with an empty remark is refused with a toast, and the screen stays open.
		click(refu.getWindow().getDecorView(), "发布");
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(refu.isFinishing());

		// 别人刚发的评论: 下拉列表刷新后出现, 点它是回复
		Map<String, Object> talk = new HashMap<String, Object>();
		talk.put("ident_sources", 1);
		talk.put("ident_owner", 3);
		talk.put("ident_taker", 0);
		talk.put("strRemark", "几点集合");
		assertTrue(new ServiceASPX(detail).CommonMethod(talk, "talkMaster_PushToTalkMasterByDoing").Success());
		final View list = detail.findViewById(R.id.dragListView);
		long t = SystemClock.uptimeMillis();
		// The drag starts at the top of child 2 and moves 400 px down within 100 ms, which the
		// test expects to trigger the pull-to-refresh.
		int y = ((ListView) list).getChildAt(2).getTop(); // 从第一条评论往下拉
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y + 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, y + 400, 0));
		waitFor(() -> texts(list).contains("几点集合"));
		click(pressComment(detail, 0), "回复");
		// After the refresh the first comment is the new one from owner 3, so the reply now
		// targets 3.
		assertEquals(3, shadowOf(detail).getNextStartedActivityForResult().intent.getIntExtra("ident_taker", 0));

		// 点王芳的头像: 以我的身份看她的空间
		for (int i = 0; i < ((ListView) list).getChildCount(); i++) {
			if (texts(((ListView) list).getChildAt(i)).contains("几点集合")) {
				((ListView) list).getChildAt(i).findViewById(R.id.imgAvatar).performClick();
			}
		}
		Intent space = shadowOf(detail).getNextStartedActivity();
		// nOwnerIdent carries the signed-in user 1, and nLikerIdent carries the comment's owner 3.
		assertEquals("1", space.getStringExtra("nOwnerIdent"));
		assertEquals("3", space.getStringExtra("nLikerIdent"));
	}

	@Test
	public void guestIsAskedToLogInToCommentOrBook() throws Exception {
		// 未登录
		DetailHomeActivity detail = open();
		click(detail.getWindow().getDecorView(), "我要评论");
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginIn.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		click(detail.getWindow().getDecorView(), "立即购买");
		assertEquals(LoginIn.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
