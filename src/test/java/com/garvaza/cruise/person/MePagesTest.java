/*
 * Exercises the signed-in user's pages against the local stub with user "1": the favourites list
 * with its edit-mode delete and paging, the exchange-ticket list, and the about page's update
 * check and agreement link. Favourite deletions go through a confirmation dialog reached with
 * tappable() and click(). One test also confirms the result by asking the stub through
 * HostService. The paging and late-update tests run background tasks inline, so only main-thread
 * delivery is left to idle.
 */
package com.garvaza.cruise.person;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 我的页打开的收藏、兑换券、关于 (版本检查、用户协议) */
@RunWith(RobolectricTestRunner.class)
public class MePagesTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		DemoApplication.getInstance().setUserName("1");
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	@Test
	public void favouritesAndExchangeTicketsOfTheUser() throws Exception {
		MyCollect collect = Robolectric.buildActivity(MyCollect.class).setup().get();
		final ListView goods = (ListView) collect.findViewById(R.id.ListView);
		waitFor(() -> goods.getAdapter() != null);
		// The stub's data starts with one favourite for user 1.
		assertEquals(1, goods.getAdapter().getCount());
		collect.findViewById(R.id.btnTop).performClick(); // 编辑
		waitFor(() -> goods.getChildCount() > 0);
		// Edit mode reveals a delete control in each row; tappable() finds the first visible,
		// laid-out, clickable view in the row.
		tappable(goods.getChildAt(0)).performClick(); // 行里显示出来的删除
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> goods.getAdapter().getCount() == 0);

		// Store and type go in as ints but the goods id as a String. Android returns the default
		// when an extra is read as another type, so these must match the activity's getters.
		Intent intent = new Intent().putExtra("type", 0).putExtra("ident_store", 0).putExtra("ident_goods", "0");
		final MyRander rander = Robolectric.buildActivity(MyRander.class, intent).setup().get();
		// The list view may not exist right after setup, so both its presence and its adapter are
		// polled.
		waitFor(() -> rander.findViewById(R.id.list) != null
				&& ((ListView) rander.findViewById(R.id.list)).getAdapter() != null);
		ListView tickets = (ListView) rander.findViewById(R.id.list);
		// A ListView with headers or footers returns a wrapping adapter whose count includes them.
		assertEquals(3, tickets.getAdapter().getCount()); // 含表头表尾
	}

	/** 编辑时接连删掉两个收藏: 删掉的正是点的那两个 */
	@Test
	public void twoFavouritesRemovedOneAfterTheOther() throws Exception {
		// Writes go straight to the stub through HostService, with owner "1" matching the
		// signed-in user, so the list starts with three favourites.
		for (int goods = 1; goods <= 2; goods++) { // 再收藏金桥驾校的两个项目
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", "1");
			map.put("ident_store", 1);
			map.put("ident_goods", goods);
			assertTrue(HostService.CommonMethod(map, "storeFavorites_AddStoreGoodsToFavorites").Success());
		}
		MyCollect collect = Robolectric.buildActivity(MyCollect.class).setup().get();
		final ListView list = (ListView) collect.findViewById(R.id.ListView);
		waitFor(() -> list.getAdapter() != null);
		collect.findViewById(R.id.btnTop).performClick(); // 编辑
		waitFor(() -> list.getChildCount() >= 2);
		assertEquals(3, list.getAdapter().getCount());
		// Both row controls are captured before any delete, so the second click hits the row as it
		// was shown.
		View first = tappable(list.getChildAt(0)), second = tappable(list.getChildAt(1));
		first.performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		second.performClick(); // 列表还没刷新就删第二个
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Only the favourite not clicked remains, checked both in the list and on the stub.
		assertEquals("平潭两日自驾游", ((StoreListModel) list.getAdapter().getItem(0)).getTheme());
		assertEquals(1, HostService.GetStoreGoodsListByFavorites("1", 1).size());
	}

	/** 收藏多于一页: 上拉加载的下一页在主线程交给列表 */
	@Test
	public void favouritesLoadTheNextPageOnTheMainThread() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service-data.json")), "UTF-8"));
		// Sixteen new favourites alternate between goods 1 and 2 via 1 + i % 2. With the one
		// already in the data that makes 17, one more than the first page.
		for (int i = 0; i < 16; i++) { // 共 17 个收藏
			data.getJSONArray("favorites").put(new JSONObject().put("ident", 100 + i).put("fav_kind", "goods")
					.put("ident_owner", 1).put("ident_store", 1).put("ident_goods", 1 + i % 2));
		}
		File file = File.createTempFile("service-data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		System.setProperty("service.data", file.getPath());
		// setUp() restarts the stub while the property names the edited file; finally clears it
		// even if the start throws, so later tests get the default data.
		try {
			setUp();
		} finally {
			System.clearProperty("service.data");
		}
		MyCollect collect = Robolectric.buildActivity(MyCollect.class).setup().get();
		final ListView list = (ListView) collect.findViewById(R.id.ListView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(16, list.getAdapter().getCount());
		// Set only after the first page is in, so only the load-more task runs inline.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台立即做完, onPostExecute 等主线程
		collect.onLoad(); // 上拉加载
		assertEquals(16, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(17, list.getAdapter().getCount());
	}

	/** 屏幕上看得见 (排版后有高度)、可点的控件 */
	private static View tappable(View view) {
		// Searches depth-first: the view itself if it qualifies, otherwise the first qualifying
		// descendant, or null. isShown() needs every ancestor visible, and a height of 0 rules out
		// views not laid out yet.
		if (view.isShown() && view.getHeight() > 0 && view.hasOnClickListeners()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = tappable(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aboutFindsTheNewVersionAndOpensTheAgreement() throws Exception {
		MyAbout about = Robolectric.buildActivity(MyAbout.class).setup().get();
		about.findViewById(R.id.btnCheck).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's texts are the failure message, to show what the popup held.
		assertTrue(texts(pop.getContentView()).toString(), texts(pop.getContentView()).contains("新增车友动态"));
		about.findViewById(R.id.btnAgreement).performClick();
		assertEquals(Agreement.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	/** 检查更新的结果回来时已离开关于页: 不再弹出 */
	@Test
	public void updateAnsweredAfterLeavingAboutShowsNothing() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MyAbout about = Robolectric.buildActivity(MyAbout.class).setup().get();
		about.findViewById(R.id.btnCheck).performClick();
		// Leaves before the main looper runs, so the update answer arrives after the page is gone.
		about.findViewById(R.id.btnBack).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null means no popup was shown at all during this test.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
