/*
 * Exercises the group screens against a local service stub: the group list, and group detail with
 * join, quit and dissolve. It also covers posting a group with a photo, the filter screen, the
 * weekly-plan remark and group comments. list() builds GroupList and waits for rows or the no-data
 * label. open() clicks a row and builds GroupInfoActivity from the intent started for result, then
 * waits for the bottom button's label. Some tests change service data directly through ServiceASPX
 * to reach refused requests, and results going back to the list are passed by hand with
 * receiveResult.
 */
package com.garvaza.bao.activity.together;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.pullUp;
import static com.garvaza.bao.activity.home.Screen.signIn;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentero.imageselector.MultiImageSelectorActivity;
import com.garvaza.bao.activity.dynamic.DynamicActivityTest;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.activity.user.UserListActivity;
import com.garvaza.bao.adapter.TogetherAdapter;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.Together;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.io.File;
import java.io.FileOutputStream;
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

/** 一起玩: 群列表, 群详情 (加入、退出、解散), 发起新群 (带照片), 筛选, 写备注 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {
	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		// These are the same coordinates as the groups posted in the pull-up test.
		locate("福建省", "福州市", 26.085, 119.296);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		// BaseApplication.loc is static; resetting it stops this location from reaching later test
		// classes.
		BaseApplication.loc = new LocationModel();
	}

	static GroupList list() throws Exception {
		final GroupList list = Robolectric.buildActivity(GroupList.class).setup().get();
		// Either condition ends the wait. An empty result shows tvNoData instead of an adapter, so
		// waiting only for the adapter would never be met.
		waitFor(() -> ((ListView) list.findViewById(R.id.ListView)).getAdapter() != null
				|| list.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
		return list;
	}

	static GroupInfoActivity open(GroupList list, int position) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.ListView);
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		final GroupInfoActivity info = Robolectric
				.buildActivity(GroupInfoActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		// The bottom button has no text until the detail has loaded.
		waitFor(() -> ((Button) info.findViewById(R.id.btnBottom)).getText().length() > 0);
		return info;
	}

	@Test
	public void joinsAGroupFromTheListAndQuitsIt() throws Exception {
		// User 3 is not a member yet, so the detail offers joining.
		signIn("3");
		GroupList list = list();
		assertTrue(texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("福州车友会", "每周六一起跑山", "2人")));

		final GroupInfoActivity info = open(list, 0);
		final View screen = info.getWindow().getDecorView();
		assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("福州车友会", "张伟", "2人", "申请加入")));
		click(screen, "申请加入");
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> texts(screen).contains("退出该群"));
		// Joining raises the member count from 2 to 3.
		assertTrue(texts(screen).contains("3人"));
		click(screen, "群成员");
		Intent members = shadowOf(info).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), members.getComponent().getClassName());
		// The member list gets the group id as ident_sources.
		assertEquals("1", members.getStringExtra("ident_sources"));

		click(screen, "退出该群");
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.getWindow().getDecorView(), "确定");
		waitFor(() -> info.isFinishing());
		// After the 3004 result, reopening row 0 shows the count back at 2 with joining offered
		// again.
		assertEquals(3004, shadowOf(info).getResultCode());
		GroupInfoActivity again = open(list, 0);
		assertTrue(texts(again.getWindow().getDecorView()).containsAll(Arrays.asList("2人", "申请加入")));
	}

	/** 手机里的一张照片 */
	public static String photo() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		// Writes an 8x8 JPEG so the upload has a real image file; the path becomes the picker's
		// result for PostActivity.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return f.getPath();
	}

	@Test
	public void postsAGroupWithAPhotoThenDissolvesIt() throws Exception {
		signIn("1");
		GroupList list = list();
		click(list.getWindow().getDecorView(), "发起");
		Intent postIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		final PostActivity post = Robolectric.buildActivity(PostActivity.class, postIntent).setup().get();
		View screen = post.getWindow().getDecorView();
		click(screen, "发布");
		// A post with no theme is refused before any request.
		assertEquals("请输入活动主题", ShadowToast.getTextOfLatestToast());

		click(screen, "添加图片");
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is limited to 6 photos.
		assertEquals(6, pick.getIntExtra("max_select_count", 0));
		// The picker activity is never built; its result is handed to PostActivity directly.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(photo()))));
		((EditText) post.findViewById(R.id.txTheme)).setText("闽江夜骑");
		((EditText) post.findViewById(R.id.txDetail)).setText("周五晚上八点江滨集合");
		click(screen, "发布");
		waitFor(() -> post.isFinishing());
		assertEquals(3002, shadowOf(post).getResultCode());

		// The list reloads on 3002; the new group must then show up, and it is expected at row 0.
		shadowOf(list).receiveResult(postIntent, 3002, shadowOf(post).getResultIntent());
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("闽江夜骑"));
		final GroupInfoActivity info = open(list, 0);
		View detail = info.getWindow().getDecorView();
		// The poster is the only member and the owner, so dissolving is offered instead of
		// quitting.
		assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("闽江夜骑", "周五晚上八点江滨集合", "1人", "解散该群")));
		LinearLayout gallery = (LinearLayout) info.findViewById(R.id.gallery);
		// One gallery thumbnail per uploaded photo.
		assertEquals(1, gallery.getChildCount());
		gallery.getChildAt(0).performClick();
		PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(info).getNextStartedActivity())
				.setup().get();
		// PhotoViewActivity's content view is taken to be the pager itself.
		ViewPager pager = (ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, pager.getAdapter().getCount());

		click(detail, "解散该群");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> info.isFinishing());
		assertEquals(3004, shadowOf(info).getResultCode());
		// Passing 3004 back makes the list reload without the dissolved group.
		shadowOf(list).receiveResult(info.getIntent(), 3004, shadowOf(info).getResultIntent());
		waitFor(() -> !texts(list.getWindow().getDecorView()).contains("闽江夜骑"));
	}

	@Test
	public void quitRefusedByTheServiceIsShownAndTheGroupStays() throws Exception {
		signIn("2"); // 福州车友会的成员
		final GroupInfoActivity info = open(list(), 0);
		Map<String, Object> quit = new HashMap<String, Object>();
		quit.put("ident_owner", "2");
		quit.put("ident_sources", 1);
		// Removes user 2 through the service while the detail still shows them as a member, so the
		// screen's quit request is refused.
		assertTrue(new ServiceASPX(app()).CommonMethod(quit, "standupMaster_QuitAndDropTogetherForOwner").Success()); // 已在别处退出
		click(info.getWindow().getDecorView(), "退出该群");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> "不是该群成员".equals(ShadowToast.getTextOfLatestToast()));
		// A refused quit leaves the detail open.
		assertFalse(info.isFinishing());
	}

	@Test
	public void pullUpAddsTheNextPageOnTheMainThread() throws Exception {
		for (int i = 0; i < 16; i++) { // 连同福州车友会共 17 个群
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", "1");
			// Each post is a one-element JSON array at the test location, so all 16 appear among
			// the nearby groups.
			map.put("strPostJsons", "[{\"together_theme\":\"第" + i + "群\",\"together_lat\":26.085,\"together_lng\":119.296}]");
			assertTrue(new ServiceASPX(app()).CommonMethod(map, "togetherMaster_PostTogetherMasterByOwner", "ident").Success());
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台一步立即做完, 其结果等主线程
		GroupList list = list();
		ListView lv = (ListView) list.findViewById(R.id.ListView);
		// The first page holds 16 of the 17 groups; the last one needs a pull-up.
		assertEquals(16, lv.getAdapter().getCount());
		pullUp(list.findViewById(R.id.swipe_container), lv);
		assertEquals(16, lv.getAdapter().getCount()); // 列表只在主线程变
		// Running the main looper applies the next page, bringing the count to 17.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(17, lv.getAdapter().getCount());
	}

	@Test
	public void joiningNeedsALogIn() throws Exception {
		GroupInfoActivity info = open(list(), 0); // 未登录
		click(info.getWindow().getDecorView(), "申请加入");
		// Joining without a signed-in user shows this toast and opens LoginIn.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginIn.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conditionsFilterTheGroupsByThemeAndOwnerGender() throws Exception {
		ConditionActivity c = Robolectric.buildActivity(ConditionActivity.class,
				new Intent(app(), ConditionActivity.class).putExtra("pos", 1)).setup().get();
		// With pos 1, the class list lvClass0 is expected to be hidden.
		assertEquals(View.GONE, c.findViewById(R.id.lvClass0).getVisibility());
		((EditText) c.findViewById(R.id.txSearch2)).setText("车友");
		click(c.getWindow().getDecorView(), "女"); // 发起人是男的
		c.findViewById(R.id.btnOK).performClick();
		// 3003 returns the chosen filter. The filter lives in BaseApplication fields such as
		// TogetherGender and TogetherTheme, which later lines set directly, and each new list()
		// reads them.
		assertEquals(3003, shadowOf(c).getResultCode());
		assertEquals("暂无数据", ((TextView) list().findViewById(R.id.tvNoData)).getText().toString());

		app().TogetherGender = "男";
		assertTrue(texts(list().getWindow().getDecorView()).contains("福州车友会"));
		// Theme and gender combine. A theme no group matches empties the list even when the gender
		// matches.
		app().TogetherTheme = "露营";
		assertEquals(View.VISIBLE, list().findViewById(R.id.tvNoData).getVisibility());
	}

	@Test
	public void remarkIsRequiredAndShownAsThisWeeksPlan() throws Exception {
		signIn("1");
		// An empty remark extra starts the editor blank, so the required check fires on the first
		// post.
		final RemarkWriteActivity w = Robolectric.buildActivity(RemarkWriteActivity.class,
				new Intent(app(), RemarkWriteActivity.class).putExtra("remark", "")).setup().get();
		click(w.getWindow().getDecorView(), "发布");
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.text)).setText("五一去平潭");
		click(w.getWindow().getDecorView(), "发布");
		waitFor(() -> w.isFinishing());

		// Reads nearby users back from the service at the same location, so the saved remark can
		// be checked as a list row.
		List<Together> near = new ServiceASPX(app()).GetUserListByLocateEx(26.085, 119.296, "", "", "", "", "2", 1);
		// The FrameLayout only serves as the parent, letting getView build a row outside any
		// ListView.
		View item = new TogetherAdapter(app(), near, "2").getView(0, null, new FrameLayout(app()));
		assertTrue(texts(item).containsAll(Arrays.asList("张伟", "附近", "本周计划：五一去平潭", "自驾", "老司机")));
	}

	@Test
	public void aGroupCommentGoesToTheGroupsTalks() throws Exception {
		signIn("2");
		// PAGE 4 with ident_sources 1 points the comment at group 1.
		final CommentRefuActivity refu = Robolectric.buildActivity(CommentRefuActivity.class,
				new Intent(app(), CommentRefuActivity.class).putExtra("PAGE", 4).putExtra("ident_sources", 1)).setup().get();
		View screen = refu.getWindow().getDecorView();
		assertTrue(texts(screen).contains("添加评论"));
		((EditText) refu.findViewById(R.id.txRemark)).setText("周六几点集合?");
		click(screen, "发布");
		waitFor(() -> refu.isFinishing());
		assertEquals(2001, shadowOf(refu).getResultCode());
		// GetTalkList(1, 2) is expected to return the new comment first.
		assertEquals("周六几点集合?", new ServiceASPX(app()).GetTalkList(1, 2).get(0).getComment());
	}

	@Test
	public void aRefusedCommentCanBeSentAgain() throws Exception {
		signIn("2");
		Map<String, Object> drop = new HashMap<String, Object>();
		drop.put("ident_owner", "1");
		drop.put("ident_sources", 1);
		assertTrue(new ServiceASPX(app()).CommonMethod(drop, "standupMaster_QuitAndDropTogetherForOwner").Success()); // 发起人刚解散了该群
		final CommentRefuActivity refu = Robolectric.buildActivity(CommentRefuActivity.class,
				new Intent(app(), CommentRefuActivity.class).putExtra("PAGE", 4).putExtra("ident_sources", 1)).setup().get();
		((EditText) refu.findViewById(R.id.txRemark)).setText("周六几点集合?");
		click(refu.getWindow().getDecorView(), "发布");
		// The send button shows again once the refused request is handled, so the toast is read
		// only after that.
		waitFor(() -> refu.findViewById(R.id.btnOK).getVisibility() == View.VISIBLE);
		assertEquals("评论的对象不存在", ShadowToast.getTextOfLatestToast());
		// The progress dialog must be closed so the comment can be sent again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Casts the Robolectric application to the app class, so tests can reach its fields and pass
	 * it to ServiceASPX.
	 */
	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}
}
