/*
 * Exercises the companion feed against ServiceStub: posting photos, seeing the post in the list,
 * viewing photos, commenting, liking, filtering to followed users, deleting, paging, early exit,
 * recreation and a failed upload. carFriends switches MainActivity to the feed tab and waits for
 * its first page; open builds any activity from an intent, and ChatGroupsTest reuses it. Several
 * tests replace the AsyncTask executor with a direct call, so background work finishes during the
 * triggering call and only onPostExecute waits for the main looper. tearDown stops the stub,
 * resets the static location and signs out, so no login carries into the next test.
 */
package com.garvaza.cruise.fragment;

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
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MainActivityTest;
import com.fentero.imageselector.MultiImageSelectorActivity;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 同行: 发动态(只有照片), 在同行列表看到它, 打开详情发评论 */
@RunWith(RobolectricTestRunner.class)
public class CarFriendsTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
		// Some tests sign in as "1" or "2" on the shared application instance, so the user is
		// cleared here.
		DemoApplication.getInstance().setUserName(null);
	}

	/** 启动学车首页并切到同行, 等动态列表加载 */
	static ListView carFriends(MainActivity main) throws Exception {
		// Clicks whichever view in the window shows the tab label.
		click(main.getWindow().getDecorView(), "同行");
		final ViewGroup pages = (ViewGroup) main.findViewById(R.id.fragment_container);
		// The feed page is the second child added to the container; waiting for a known post's
		// text means its first page has been delivered, not just that the page exists.
		waitFor(() -> pages.getChildCount() > 1 && texts(pages.getChildAt(1)).contains("今天科目二一把过!")); // 第二个加入的页
		return (ListView) pages.getChildAt(1).findViewById(R.id.listview);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setClass replaces any component already in the intent, so captured intents and blank
		// ones both target type; setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	@Test
	public void postWithPhotoShowsInListThenCommentOnIt() throws Exception {
		DemoApplication.getInstance().setUserName("1"); // 张伟已登录
		MainActivity main = MainActivityTest.start();
		ListView list = carFriends(main);

		main.findViewById(R.id.btnAdd).performClick();
		// The post screen is started for result, and this same intent is later handed back to main
		// with the result.
		Intent toPost = shadowOf(main).getNextStartedActivityForResult().intent;
		CompanionPost post = open(CompanionPost.class, toPost);
		post.findViewById(R.id.img).performClick(); // 选照片
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		File photo = File.createTempFile("car", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 40x30 JPEG is written so the post screen gets a decodable file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(photo.getPath());
		// The same path is added twice, giving two selected photos; the list row and the viewer
		// later show a count of 2.
		selected.add(photo.getPath());
		// Plays the image selector returning its paths under "select_result".
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
		assertEquals(View.VISIBLE, post.findViewById(R.id.grid).getVisibility());
		post.findViewById(R.id.btnOk).performClick(); // 只有照片, 没有文字
		waitFor(post::isFinishing);
		// Result code 1 is the value then fed to main to make the feed reload.
		assertEquals(1, shadowOf(post).getResultCode());

		// The count is captured first so the wait can expect exactly one extra item.
		final int before = list.getAdapter().getCount();
		shadowOf(main).receiveResult(toPost, 1, null); // 回到同行, 列表重新加载
		waitFor(() -> list.getAdapter().getCount() == before + 1);
		// The new post is expected at the top, in the first child of the list.
		View first = list.getChildAt(0);
		assertEquals("张伟", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
		LinearLayout photos = (LinearLayout) first.findViewById(R.id.lvFirst);
		assertEquals(2, photos.getChildCount()); // 上传的照片
		photos.getChildAt(0).performClick(); // 看大图
		PhotoViewActivity view = open(PhotoViewActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The first child of the viewer's content view is the pager; its two pages match the two
		// selected photos.
		ViewPager pager = (ViewPager) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());

		list.performItemClick(first, 0, 0);
		CompanionDetail detail = open(CompanionDetail.class, shadowOf(main).getNextStartedActivity());
		// The post had no words, so the detail message is empty.
		assertEquals("", ((TextView) detail.findViewById(R.id.tvMessage)).getText().toString());
		final TextView count = (TextView) detail.findViewById(R.id.tvCommentCnt);
		waitFor(() -> "评论(0)".equals(count.getText().toString()));

		detail.findViewById(R.id.btnOk).performClick(); // 空评论
		// Sending with an empty box only shows the comment_error toast.
		waitFor(() -> detail.getString(R.string.comment_error).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.txMessage)).setText("周末一起去");
		detail.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "评论(1)".equals(count.getText().toString()));
		assertEquals(detail.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		assertEquals("周末一起去", ((TextView) comments.getAdapter().getView(0, null, comments)
				.findViewById(R.id.tvMessage)).getText().toString());
		// After a successful comment the input box is cleared.
		assertEquals("", ((EditText) detail.findViewById(R.id.txMessage)).getText().toString());
	}

	@Test
	public void postNeedsWordsOrPhotosAndASignedInUser() throws Exception {
		// No user is signed in here, so OK opens the login screen instead of posting.
		CompanionPost guest = open(CompanionPost.class, new Intent());
		guest.findViewById(R.id.btnOk).performClick();
		assertEquals(LoginIn.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		DemoApplication.getInstance().setUserName("1");
		CompanionPost post = open(CompanionPost.class, new Intent());
		// Signed in but with neither words nor photos: a toast appears and the screen stays open.
		post.findViewById(R.id.btnOk).performClick();
		assertEquals(post.getString(R.string.say_something), ShadowToast.getTextOfLatestToast());
		assertTrue(!post.isFinishing());
	}

	@Test
	public void followingTabLikeAndDeleteOwnPost() throws Exception {
		DemoApplication.getInstance().setUserName("2"); // 李娜已登录, 没有关注别人
		MainActivity main = MainActivityTest.start();
		final ListView list = carFriends(main);
		// Before filtering, the feed includes a sample post by another user.
		assertTrue(texts(list).contains("周末去平潭露营, 有人一起吗"));
		((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(1).findViewById(R.id.imgTop).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); // 筛选
		ListView choices = (ListView) pop.getContentView().findViewById(R.id.listview);
		assertEquals("教练", choices.getItemAtPosition(0));
		// Picks the third filter choice; the popup must close after the pick.
		choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
		assertTrue(!pop.isShowing());
		click(main.getWindow().getDecorView(), "关注"); // 只有自己与关注的人的动态
		waitFor(() -> !texts(list).contains("周末去平潭露营, 有人一起吗"));
		// One post remains after switching to the following tab.
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toDetail = shadowOf(main).getNextStartedActivity();
		final CompanionDetail detail = open(CompanionDetail.class, toDetail);
		final TextView likes = (TextView) detail.findViewById(R.id.tvLikeCnt);
		// The like count starts at 1 from stub data, and one tap raises it to 2.
		waitFor(() -> "1".equals(likes.getText().toString())); // 张伟赞过
		detail.findViewById(R.id.ivLike).performClick();
		waitFor(() -> "2".equals(likes.getText().toString()));
		assertEquals(detail.getString(R.string.like_success), ShadowToast.getTextOfLatestToast());

		// On the signed-in user's own post, the top button opens a menu whose first item is
		// delete.
		detail.findViewById(R.id.imgTop).performClick(); // 自己的动态: 删除
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		assertEquals(detail.getString(R.string.delete), menu.getItemAtPosition(0));
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// Confirms in the dialog by clicking the button labelled with R.string.yes.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.yes));
		waitFor(detail::isFinishing);
		// The check follows directly with no wait, so the removal is expected inside the result
		// callback; the list then holds 0 posts.
		shadowOf(main).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
		assertEquals(0, list.getAdapter().getCount());
	}

	/** 同行多于一页: 上拉加载的下一页在主线程交给列表 */
	@Test
	public void pullUpAddsTheNextPageOnTheMainThread() throws Exception {
		// The 15 extra posts for owner "1" bring the total to 17; the first page holds 16, leaving
		// one for the next page.
		for (int i = 1; i <= 15; i++) { // 共 17 条动态
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", "1");
			map.put("strPostJsons", "[{\"active_remark\":\"练车第" + i + "天\"}]");
			assertTrue(HostService.CommonMethod(map, "activeMaster_PushToActiveMaster").Success());
		}
		MainActivity main = MainActivityTest.start();
		ListView list = carFriends(main);
		assertEquals(16, list.getAdapter().getCount());
		// From here doInBackground runs inline on the calling thread, and its onPostExecute is
		// queued on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台立即做完, onPostExecute 等主线程
		View swipe = ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(1).findViewById(R.id.chat_swipe_layout);
		pullUp(swipe, list); // 在底部上拉
		// Still 16: the next page has been fetched but not delivered, so the list changes only on
		// the main thread.
		assertEquals(16, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper delivers the queued page, and 16 + 1 gives 17.
		assertEquals(17, list.getAdapter().getCount());
	}

	/** 同行的第一页还没回来就退出了: 回来的结果不再显示 */
	@Test
	public void leavingBeforeTheFirstPageArrives() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView home = (ListView) main.get().findViewById(R.id.listview);
		// Waits for the home list to be ready before switching tabs.
		waitFor(() -> home.getAdapter() != null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		click(main.get().getWindow().getDecorView(), "同行");
		// Pending transactions run now, so the feed page attaches and sends its first-page request
		// before the teardown.
		main.get().getSupportFragmentManager().executePendingTransactions(); // 同行页加入, 第一页已在路上
		main.pause().stop().destroy();
		// The queued result is delivered after destroy; the test expects this delivery not to
		// throw.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 转屏后点动态主人的头像: 打开的是他的空间 */
	@Test
	public void detailAfterRecreateOpensTheOwnersSpace() throws Exception {
		DemoApplication.getInstance().setUserName("1");
		// The post belongs to "2" while "1" is signed in, so the avatar leads to another user's
		// space.
		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), CompanionDetail.class).putExtra("ident", 1)
				.putExtra("ident_owner", "2").putExtra("user_name", "李娜").putExtra("user_gender", "女");
		ActivityController<CompanionDetail> detail = Robolectric.buildActivity(CompanionDetail.class, toDetail).setup();
		// After recreate, the owner must still come from the intent for the click below.
		detail.recreate();
		// Only the direct children of imgTop's parent are scanned, so avatars inside comment rows
		// are not clicked.
		ViewGroup page = (ViewGroup) detail.get().findViewById(R.id.imgTop).getParent();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getId() == R.id.imgHead) { // 页上的头像 (评论行里也有)
				page.getChildAt(i).performClick();
			}
		}
		Intent toSpace = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals(QzoneIndex.class.getName(), toSpace.getComponent().getClassName());
		// ident_liker carries the post owner's id "2".
		assertEquals("2", toSpace.getStringExtra("ident_liker"));
	}

	/** 照片没传上去 (服务断了): 不当作发成功, 留在发布页 */
	@Test
	public void postStaysWhenItsPhotoUploadFails() throws Exception {
		DemoApplication.getInstance().setUserName("1");
		CompanionPost post = open(CompanionPost.class, new Intent());
		post.findViewById(R.id.img).performClick();
		File photo = File.createTempFile("car", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(photo.getPath());
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", selected));
		// Inline background work lets the send run during the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		post.findViewById(R.id.btnOk).performClick(); // 动态已发出
		// Stopping the stub after the click makes the later photo upload fail.
		ServiceStub.stop(); // 传照片时服务断了
		// Running the queued main-thread work lets the upload step report its failure.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(post.isFinishing());
		// The failure reuses the comment_error string, and the post screen stays open.
		assertEquals(post.getString(R.string.comment_error), ShadowToast.getTextOfLatestToast());
	}
}
