/*
 * Covers the posts screen with its following and nearby pages, the write screen, the photo viewer,
 * likes and deletion, all against ServiceStub. setUp starts the stub, fakes a location and signs
 * in user 1; tearDown stops the stub and resets the static location. page reads one ViewPager
 * child's list once it has filled, and returns the text of every adapter row, including rows off
 * screen. pullDown sends a touch down and up pair that triggers a refresh. Some tests sign in as
 * another user midway, which changes the shared application user for every activity built
 * afterwards.
 */
package com.garvaza.bao.activity.dynamic;

import static com.garvaza.bao.activity.home.Screen.signIn;
import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.pullUp;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garvaza.bao.activity.together.GroupListTest;
import com.garvaza.bao.activity.together.PhotoViewActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 动态: 关注|附近两页, 写动态 (带照片) 后下拉刷新可见, 看大图, 赞, 删除 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.085, 119.296);
		// User 1 follows user 2, and that link decides which posts the following page shows.
		signIn("1"); // 张伟, 关注了李娜
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	/** 第 page 页 (0 关注, 1 附近) 列表各行的文字, 等它加载完 */
	static List<String> page(DynamicActivity a, int page) throws Exception {
		// This relies on the pager's child order matching the page order: 0 is following and 1 is
		// nearby.
		final ListView list = (ListView) ((ViewPager) a.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.ListView);
		// Waits for an adapter and at least one laid-out row, so an empty page makes the wait time
		// out.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built through getView with no view to reuse, so rows that are not on
			// screen are captured too.
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	static void pullDown(View swipe) {
		// Down at y 100 and up at y 500, 20 ms apart, with no move events between them: a
		// 400-pixel downward drag.
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 500, 0));
	}

	@Test
	public void writtenPostWithPhotoIsSeenAfterPullDown() throws Exception {
		final DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		assertTrue(texts(a.findViewById(R.id.tabs)).containsAll(Arrays.asList("关注", "附近")));
		assertTrue(page(a, 0).contains("今天科目二一把过!"));
		// Posts from a user who is not followed appear only on the nearby page.
		assertFalse(page(a, 0).contains("周末去平潭露营, 有人一起吗")); // 没关注王芳
		assertTrue(page(a, 1).contains("周末去平潭露营, 有人一起吗"));

		final ShareWriteActivity write = Robolectric.buildActivity(ShareWriteActivity.class).setup().get();
		View screen = write.getWindow().getDecorView();
		click(screen, "发布");
		// Publishing with empty text is refused with a toast before any photo or text is added.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		write.findViewById(R.id.btnAdd).performClick();
		// The add button starts the picker for a result. receiveResult feeds back one photo path
		// under the select_result key that the picker returns.
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
				new ArrayList<String>(Arrays.asList(GroupListTest.photo()))));
		((EditText) write.findViewById(R.id.text)).setText("江滨夜跑打卡");
		click(screen, "发布");
		waitFor(() -> write.isFinishing());
		// After a successful publish, the write screen must finish with exactly this result code.
		assertEquals(4002, shadowOf(write).getResultCode());

		final View following = ((ViewPager) a.findViewById(R.id.pager)).getChildAt(0);
		// The new post appears on the following page only after a refresh.
		pullDown(following.findViewById(R.id.swipe_container));
		waitFor(() -> texts(following).contains("江滨夜跑打卡"));
		ListView list = (ListView) following.findViewById(R.id.ListView);
		View item = list.getAdapter().getView(0, null, list);
		((ViewGroup) item.findViewById(R.id.lvFirst)).getChildAt(0).performClick();
		PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
		// One photo was attached, so the viewer pager has one page.
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void aPostIsLikedOnceAndOnlyItsOwnerDeletesIt() throws Exception {
		DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		page(a, 1);
		ListView list = (ListView) ((ViewPager) a.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.ListView);
		// getChildAt returns the first laid-out row; page() has already waited for rows to exist.
		View item = list.getChildAt(0); // 屏上第一行, 李娜: 今天科目二一把过! (张伟已赞)
		// User 1 does not own this post, so its delete control is hidden.
		assertEquals(View.GONE, item.findViewById(R.id.lvDel).getVisibility());
		// click(View) fails for views under 8 pixels tall, so the more button must be laid out and
		// visible.
		click(item.findViewById(R.id.imgMore));
		click(item, "赞");
		// The stub already holds a like from user 1 on this post, so a second like is refused.
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());

		signIn("2");
		// The activity is rebuilt so that it reads the newly signed-in user 2.
		a = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		page(a, 1);
		list = (ListView) ((ViewPager) a.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.ListView);
		item = list.getChildAt(0);
		click(item, "删除");
		// The deleted row is removed from the adapter, leaving one post on the nearby page.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(texts(list.getAdapter().getView(0, null, list)).contains("今天科目二一把过!"));
	}

	@Test
	public void pullUpAddsTheNextPageOnTheMainThread() throws Exception {
		// Posts are created through the service call before the screen opens. Sixteen posts of
		// user 1 fill exactly one page.
		for (int i = 0; i < 16; i++) { // 张伟自己的 16 条, 加上关注的李娜的 1 条
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", "1");
			map.put("strPostJsons", "[{\"active_remark\":\"第" + i + "条\"}]");
			// Each call sends the owner id and a one-element JSON array holding the remark.
			assertTrue(new ServiceASPX(RuntimeEnvironment.getApplication()).CommonMethod(map, "activeMaster_PushToActiveMaster", "ident").Success());
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台一步立即做完, 其结果等主线程
		DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		page(a, 0);
		View following = ((ViewPager) a.findViewById(R.id.pager)).getChildAt(0);
		ListView list = (ListView) following.findViewById(R.id.ListView);
		// The first page holds 16 posts.
		assertEquals(16, list.getAdapter().getCount());
		pullUp(following.findViewById(R.id.swipe_container), list);
		// The background step has already finished inline, but the list changes only once the main
		// looper delivers the result.
		assertEquals(16, list.getAdapter().getCount()); // 列表只在主线程变
		shadowOf(Looper.getMainLooper()).idle();
		// The 17th post, from the followed user, arrives with the second page.
		assertEquals(17, list.getAdapter().getCount());
	}

	@Test
	public void refreshWithNoPostsLeftShowsNoDataAgain() throws Exception {
		signIn("2"); // 李娜没关注别人: 关注页只有她自己的一条
		DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		page(a, 0);
		final View following = ((ViewPager) a.findViewById(R.id.pager)).getChildAt(0);
		ListView list = (ListView) following.findViewById(R.id.ListView);
		// Deleting the only post empties the adapter.
		click(list.getChildAt(0), "删除");
		assertEquals(0, list.getAdapter().getCount());
		pullDown(following.findViewById(R.id.swipe_container));
		// When a refresh returns nothing, the swipe container is hidden and the no-data label is
		// shown instead.
		waitFor(() -> following.findViewById(R.id.swipe_container).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, following.findViewById(R.id.tvNoData).getVisibility());
	}

	@Test
	public void refusedPostDismissesTheLoadingDialog() throws Exception {
		// With id "0", the publish is expected to be refused with a please-log-in toast.
		signIn("0"); // 未登录
		final ShareWriteActivity write = Robolectric.buildActivity(ShareWriteActivity.class).setup().get();
		((EditText) write.findViewById(R.id.text)).setText("江滨夜跑打卡");
		click(write.getWindow().getDecorView(), "发布");
		// The OK button becoming visible again marks the end of the publish attempt.
		waitFor(() -> write.findViewById(R.id.btnOk).getVisibility() == View.VISIBLE);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The loading dialog must be dismissed on the refused path as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
