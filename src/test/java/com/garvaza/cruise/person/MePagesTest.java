package com.garvaza.cruise.person;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
		assertEquals(1, goods.getAdapter().getCount());
		collect.findViewById(R.id.btnTop).performClick(); // 编辑
		waitFor(() -> goods.getChildCount() > 0);
		tappable(goods.getChildAt(0)).performClick(); // 行里显示出来的删除
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> goods.getAdapter().getCount() == 0);

		Intent intent = new Intent().putExtra("type", 0).putExtra("ident_store", 0).putExtra("ident_goods", "0");
		final MyRander rander = Robolectric.buildActivity(MyRander.class, intent).setup().get();
		waitFor(() -> rander.findViewById(R.id.list) != null
				&& ((ListView) rander.findViewById(R.id.list)).getAdapter() != null);
		ListView tickets = (ListView) rander.findViewById(R.id.list);
		assertEquals(3, tickets.getAdapter().getCount()); // 含表头表尾
	}

	/** 屏幕上看得见 (排版后有高度)、可点的控件 */
	private static View tappable(View view) {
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
		assertTrue(texts(pop.getContentView()).toString(), texts(pop.getContentView()).contains("新增车友动态"));
		about.findViewById(R.id.btnAgreement).performClick();
		assertEquals(Agreement.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
