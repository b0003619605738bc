/*
 * Checks the course page, the school page it links to and the home screen's subject page, each
 * against the local stub service with user "1" logged in. Opening and navigating rely on shared
 * helpers: course() and text() from BookTest, and next(), popup(), data() and serve() from
 * StoreListsTest. tearDown stops the stub and clears the static location and the chosen province
 * and city, because those statics outlive a single test.
 */
package com.garvaza.cruise.home;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.cruise.home.BookTest.course;
import static com.garvaza.cruise.home.BookTest.text;
import static com.garvaza.cruise.home.StoreListsTest.data;
import static com.garvaza.cruise.home.StoreListsTest.next;
import static com.garvaza.cruise.home.StoreListsTest.popup;
import static com.garvaza.cruise.home.StoreListsTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MainActivityTest;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.fragment.PhotoViewActivity;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 课程页: 项目、评价、收藏、分享、咨询、拨打电话, 看驾校的页面与其课程; 首页的科目介绍 */
@RunWith(RobolectricTestRunner.class)
public class StoreCIndexTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		DemoApplication.getInstance().setUserName("1");
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
		BaseApplication.DoingProvince = BaseApplication.DoingCity = "";
	}

	@Test
	public void coursePageCollectsCallsChatsAndOpensTheSchool() throws Exception {
		StoreCIndex course = course();
		assertEquals("C1手动挡学车", text(course, R.id.tvName));
		assertEquals("门市价：¥4500", text(course, R.id.tvMarkPrice));
		// The rating count arrives after the page opens, so it is polled instead of asserted right
		// away.
		waitFor(() -> text(course, R.id.tvPinjia).equals("1人评价"));
		assertEquals("评价(1)", text(course, R.id.btn3));

		ListView specs = (ListView) course.findViewById(R.id.list1);
		specs.performItemClick(null, 1, 1); // 考试费(代收): 只提示, 不下单
		// getNextStartedActivity() takes intents off the queue, so null here shows the row click
		// started nothing.
		assertNull(shadowOf(course).getNextStartedActivity());

		final ToggleButton collect = (ToggleButton) course.findViewById(R.id.tgCollect);
		collect.performClick();
		// Each click is followed by waiting until the toggle is enabled again; the second wait
		// also checks the toast so it cannot pass on the first click's toast.
		waitFor(() -> collect.isEnabled());
		assertEquals("添加收藏", ShadowToast.getTextOfLatestToast());
		collect.performClick();
		waitFor(() -> collect.isEnabled() && "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		course.findViewById(R.id.btnShare).performClick();
		popup().getContentView().findViewById(R.id.tvWechat).performClick();
		// Choosing the share target must dismiss the share popup.
		assertFalse(popup().isShowing());

		course.findViewById(R.id.btnMsg).performClick();
		Intent chat = shadowOf(course).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("userId"));

		course.findViewById(R.id.btnCall).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// click() finds the control with the dial label inside the dialog's view tree; the
		// resulting intent carries the number as a tel: URI.
		click(call.getWindow().getDecorView(), "拨打");
		assertEquals("tel:059187000001", shadowOf(course).getNextStartedActivity().getDataString());

		course.findViewById(R.id.btnOther).performClick(); // 驾校的页面
		StoreBIndex school = next(course, StoreBIndex.class);
		ListView goods = (ListView) school.findViewById(R.id.list1);
		// Name and goods list are polled together since the assertions below need both loaded.
		waitFor(() -> goods.getAdapter() != null && text(school, R.id.tvName).length() > 0);
		assertEquals("金桥驾校", text(school, R.id.tvName));
		assertEquals(2, goods.getCount());
		// Position 1 is the second of the two goods, which opens a different course page.
		goods.performItemClick(null, 1, 1);
		StoreCIndex other = next(school, StoreCIndex.class);
		waitFor(() -> text(other, R.id.tvName).length() > 0);
		assertEquals("C2自动挡学车", text(other, R.id.tvName));
	}

	@Test
	public void aCommentsPhotosOpenInThePhotoViewer() throws Exception {
		JSONObject data = data();
		JSONArray photos = data.getJSONArray("photos");
		for (int i = 1; i <= 5; i++) { // 首页第一位教练的课程的评价带 5 张照片
			// New rows get idents 101 to 105 and point at local photo URLs.
			photos.put(new JSONObject().put("ident", 100 + i).put("photo_kind", "rating").put("ident_sources", 2)
					.put("photo_path", "http://127.0.0.1:3255/photo/r" + i + ".jpg"));
		}
		// Restarts the stub on the edited copy, so course() then loads the extra photos.
		serve(data);
		StoreCIndex course = course();
		waitFor(() -> text(course, R.id.tvPinjia).equals("1人评价"));
		ListView comments = (ListView) course.findViewById(R.id.list3);
		// Builds the first comment row detached from the list, passing null so the adapter
		// inflates a fresh view.
		View comment = comments.getAdapter().getView(0, null, comments);
		for (int id : new int[] { R.id.lvFirst, R.id.lvSecond }) { // 前四张, 第五张
			((LinearLayout) comment.findViewById(id)).getChildAt(0).performClick();
			Intent photo = shadowOf(course).getNextStartedActivity();
			assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
			// The extra is the photo's index in the comment's photos: the first thumbnail of the
			// first row opens index 0, the first of the second row index 4.
			assertEquals(id == R.id.lvFirst ? 0 : 4, photo.getIntExtra("ID", -1));
		}
	}

	@Test
	public void recreatedPagesKeepWhatTheyWereOpenedWith() throws Exception {
		MainActivity main = MainActivityTest.start();
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Position getHeaderViewsCount() is the first data row below any headers, and its id is
		// passed along with it.
		list.performItemClick(null, list.getHeaderViewsCount(), list.getItemIdAtPosition(list.getHeaderViewsCount()));
		ActivityController<StoreCIndex> page = Robolectric.buildActivity(StoreCIndex.class,
				shadowOf(main).getNextStartedActivity()).setup();
		page.recreate(); // 如旋转屏幕
		StoreCIndex course = page.get();
		waitFor(() -> text(course, R.id.tvName).length() > 0);
		course.findViewById(R.id.btnOther).performClick(); // 驾校的页面
		// After recreate() the school link still carries the store id from the first launch's
		// extras.
		assertEquals(1, shadowOf(course).getNextStartedActivity().getIntExtra("ident_store", 0));

		main.findViewById(R.id.btnK1).performClick();
		ActivityController<KeMu> subject = Robolectric.buildActivity(KeMu.class, shadowOf(main).getNextStartedActivity()).setup();
		subject.recreate();
		subject.get().findViewById(R.id.imgTop).performClick(); // 分享到微信
		popup().getContentView().findViewById(R.id.tvWechat).performClick();
		// The share request is read back from the static WXAPIFactory.lastReq, and its message
		// title must be the subject page's title.
		assertEquals("学车报名", ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.title);
	}

	@Test
	public void aGuestIsSentToLogInToCollect() throws Exception {
		DemoApplication.getInstance().setUserName(null);
		StoreCIndex course = course();
		course.findViewById(R.id.tgCollect).performClick();
		// next() fails unless the page started the login screen.
		next(course, LoginIn.class);
	}

	@Test
	public void homeOpensTheSubjectPage() throws Exception {
		MainActivity main = MainActivityTest.start();
		main.findViewById(R.id.btnK1).performClick();
		KeMu kemu = next(main, KeMu.class);
		assertEquals("学车报名", text(kemu, R.id.tvTitle));
		kemu.findViewById(R.id.imgTop).performClick(); // 分享
		assertEquals(true, popup().isShowing());
	}
}
