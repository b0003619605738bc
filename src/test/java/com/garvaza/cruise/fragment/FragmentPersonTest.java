/*
 * Tests the "me" tab of MainActivity against ServiceStub: logging in from the tab, the profile
 * screen, the balance with monthly bills, and the order refund flow. setUp builds MainActivity,
 * waits for the home list, switches to the tab and waits for its name view. Both tests use the
 * shared controller to pause and resume the activity so the tab reflects a new login. open clicks
 * a button on main, checks which activity it started and builds that activity from the captured
 * intent.
 */
package com.garvaza.cruise.fragment;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.activity.user.InfoActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.person.MyAccount;
import com.garvaza.cruise.person.MyOrder;
import com.garvaza.cruise.person.OrderCanncel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 学车"我的": 登录后显示用户, 余额与账单, 订单与退款 */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonTest {
	/**
	 * Held as a controller rather than the activity so tests can drive pause and resume.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView list = (ListView) main.get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		click(main.get().getWindow().getDecorView(), "我的");
		// The name view exists only after the tab's layout is attached.
		waitFor(() -> main.get().findViewById(R.id.tvName) != null);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	private <T extends Activity> T open(Class<T> type, int button) {
		main.get().findViewById(button).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		// Fails fast when a button opens a different screen than expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 我的页 → 登录 → 回到我的页显示该用户 (宝与学车同一登录), 设置是其资料页, 余额页显示余额与按月账单 */
	@Test
	public void logInFromMeShowsTheUserAndBalanceWithBills() throws Exception {
		final TextView tvName = (TextView) main.get().findViewById(R.id.tvName);
		// The signed-out label shows before any login.
		assertEquals("登录/注册", tvName.getText().toString());
		final LoginIn login = open(LoginIn.class, R.id.lvLogin);
		((EditText) login.findViewById(R.id.txPhone)).setText("13800000001");
		((EditText) login.findViewById(R.id.txPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing());
		// After login both the app user and the chat username hold "1", so one login serves both
		// parts of the app.
		assertEquals("1", ((BaseApplication) login.getApplication()).USER.getID());
		assertEquals("1", DemoApplication.getInstance().getUserName());

		// The pause and resume give the tab a chance to pick up the new login; the wait then
		// expects the user's name.
		main.pause().resume();
		waitFor(() -> tvName.getText().toString().equals("张伟"));
		final InfoActivity profile = open(InfoActivity.class, R.id.imgSetting);
		waitFor(() -> ((EditText) profile.findViewById(R.id.txNicheng)).length() > 0);
		assertEquals("张伟", ((EditText) profile.findViewById(R.id.txNicheng)).getText().toString());

		final MyAccount account = open(MyAccount.class, R.id.btnAccount);
		final TextView tvDate = (TextView) account.findViewById(R.id.tvDate);
		waitFor(() -> tvDate.length() > 0);
		// The account screen opens on the stub's latest month, with balance 200 and a single bill.
		assertEquals("2016年5月", tvDate.getText().toString());
		assertEquals("200", ((TextView) account.findViewById(R.id.tvCurrent)).getText().toString());
		ListView bills = (ListView) account.findViewById(R.id.ListView);
		assertEquals(1, bills.getCount());
		assertTrue(texts(bills.getAdapter().getView(0, null, bills)).contains("平潭两日自驾游"));
		// Clicking the previous month's label switches the date and the bill list.
		click(account.getWindow().getDecorView(), "4月"); // 上个月
		waitFor(() -> tvDate.getText().toString().equals("2016年4月"));
		assertTrue(texts(bills.getAdapter().getView(0, null, bills)).contains("充值"));
	}

	/** 未消费的订单 → 申请退款 (转屏后; 其他理由须说明) → 退款中列表显示退款状态 */
	@Test
	public void unusedOrderOpensRefundWhichNeedsAReasonAndMovesToRefunding() throws Exception {
		// Signs in directly rather than through the login screen; the resume lets the tab read it.
		DemoApplication.getInstance().setUserName("1");
		main.pause().resume();
		final MyOrder orders = open(MyOrder.class, R.id.btnOrderUse);
		final ListView list = (ListView) orders.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The list wraps its adapter with header or footer views, so counts and rows come from the
		// wrapped adapter.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(1, adapter.getWrappedAdapter().getCount());
		assertTrue(texts(adapter.getWrappedAdapter().getView(0, null, list)).contains("¥150"));
		// The row view handles the click itself, so clicking a view made by getView starts the
		// refund screen.
		adapter.getWrappedAdapter().getView(0, null, list).performClick();
		ActivityController<OrderCanncel> refundScreen = Robolectric.buildActivity(OrderCanncel.class,
				shadowOf(orders).getNextStartedActivity()).setup();
		refundScreen.recreate(); // 转屏: 仍是这张订单的钱数
		final OrderCanncel refund = refundScreen.get();
		// The amount is still this order's 150 after the rebuild.
		assertEquals("150.0元", ((TextView) refund.findViewById(R.id.tvMoney)).getText().toString());

		((RadioButton) refund.findViewById(R.id.radio4)).setChecked(true); // 其他
		refund.findViewById(R.id.btnOk).performClick();
		assertEquals("请说明退款理由", ShadowToast.getTextOfLatestToast());
		((RadioButton) refund.findViewById(R.id.radio0)).setChecked(true);
		refund.findViewById(R.id.btnOk).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> refund.isFinishing());
		assertEquals("退款申请已提交，等待管理人员审核", ShadowToast.getTextOfLatestToast());

		// This radio4 belongs to the order screen, not the refund screen: it is the refunding tab.
		orders.findViewById(R.id.radio4).performClick(); // 退款中
		// Reloading replaces the adapter, so a new instance means the refunding list has arrived.
		waitFor(() -> list.getAdapter() != adapter);
		HeaderViewListAdapter refunding = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(1, refunding.getWrappedAdapter().getCount());
		assertTrue(texts(refunding.getWrappedAdapter().getView(0, null, list)).contains("退款审核中"));
	}
}
