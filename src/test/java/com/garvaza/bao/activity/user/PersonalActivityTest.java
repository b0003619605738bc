/*
 * Drives the personal page, the account screen and the profile editors end to end under
 * Robolectric, against an in-process service stub bound to the port of the service.url system
 * property. The stub is started in setUp and stopped in tearDown, so each test gets its own.
 * Screens are chained without a real activity stack: a click records the next intent on the source
 * activity's shadow, open checks that intent and builds the target from it, and results are handed
 * back by hand with receiveResult. personal() builds the page and returns only once the user's
 * name has been written.
 */
package com.garvaza.bao.activity.user;

import static com.garvaza.bao.activity.home.Screen.signIn;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentero.imageselector.MultiImageSelectorActivity;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.BalanceDetailModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 个人页: 资料与关注数, 余额与账单, 设置里改资料 (头像、生日、背景) 后重新打开看到 */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
	/**
	 * Shared application instance; tests overwrite its USER field and look up popup windows
	 * through its shadow.
	 */
	BaseApplication app;

	@Before
	public void setUp() throws Exception {
		// Only the port of service.url is used, so app requests sent to that URL reach the stub;
		// if the property is missing, URI.create throws and setUp fails.
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Stopping the stub after every test frees the port for the next setUp.
		ServiceStub.stop();
	}

	/**
	 * Checks that the last click started exactly the expected class, then builds that class from
	 * the same intent so its extras arrive, and runs create, start and resume.
	 * getNextStartedActivity consumes the intent, so a second open for one click fails; if nothing
	 * was started the intent is null and getComponent throws.
	 */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The name is filled in after a background load, so returning only once tvName has text keeps
	 * later assertions from reading an empty page.
	 */
	static PersonalActivity personal() throws Exception {
		final PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		final TextView name = (TextView) p.findViewById(R.id.tvName);
		waitFor(() -> name.length() > 0); // user 在后台取到, 名字在主线程写上
		return p;
	}

	@Test
	public void showsProfileAndBalanceByMonth() throws Exception {
		// Signing in must happen before the page is built, because the page loads the user while
		// it is being set up.
		signIn("1");
		PersonalActivity p = personal();
		// Gathers the text of every view under the window, so the checks pass whichever view shows
		// each value; the list is used as the failure message.
		List<String> shown = texts(p.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("张伟") && shown.contains("关注 1") && shown.contains("粉丝 1"));
		assertTrue(p.findViewById(R.id.dot_me).isShown()); // 新粉丝

		// The account button must start MyAccount, which open verifies before building it.
		p.findViewById(R.id.btnAcount).performClick();
		final MyAccount account = open(p, MyAccount.class);
		final TextView date = (TextView) account.findViewById(R.id.tvDate);
		// The month label is set asynchronously; waiting for it keeps the following reads off a
		// half-loaded screen.
		waitFor(() -> date.length() > 0);
		// The stub's newest bill month is May 2016, so the previous-month button is labelled with
		// April.
		assertEquals("2016年5月", date.getText().toString());
		assertEquals("200", ((TextView) account.findViewById(R.id.tvCurrent)).getText().toString());
		ListView bills = (ListView) account.findViewById(R.id.ListView);
		assertEquals("平潭两日自驾游", ((BalanceDetailModel) bills.getAdapter().getItem(0)).getSource());
		Button before = (Button) account.findViewById(R.id.btnBefores);
		assertEquals("4月", before.getText().toString());
		// Going back a month reloads the data; waiting for the label to reach April orders the
		// next adapter read after that reload.
		before.performClick();
		waitFor(() -> date.getText().toString().equals("2016年4月"));
		// The list and its adapter are read again after the reload, because April's first bill
		// differs from May's.
		bills = (ListView) account.findViewById(R.id.ListView);
		assertEquals("充值", ((BalanceDetailModel) bills.getAdapter().getItem(0)).getSource());
		// After one step back, a newer month exists, so the next-month button must be visible.
		assertTrue(account.findViewById(R.id.btnNexts).isShown());
	}

	@Test
	public void profileEditedInSettingsIsSeenAfterReload() throws Exception {
		signIn("1");
		PersonalActivity p = personal();
		p.findViewById(R.id.btnSetting).performClick();
		// Personal page, settings, then the info editor, each reached through open so that every
		// click's intent is checked.
		SettingIndex settings = open(p, SettingIndex.class);
		settings.findViewById(R.id.btnInfo).performClick();
		final InfoActivity info = open(settings, InfoActivity.class);
		final EditText name = (EditText) info.findViewById(R.id.txNicheng);
		// The nickname is loaded in the background, so the test waits for it before reading or
		// overwriting the field.
		waitFor(() -> name.length() > 0);
		assertEquals("张伟", name.getText().toString());
		// The new nickname stays in the field only; it reaches the service when btnOk is pressed
		// further down.
		name.setText("张大伟");

		// 生日: 1月31日改到2月时, 日期落到该月最后一天
		info.findViewById(R.id.btnBirthday).performClick();
		// The wheel is started with the stored birth year in the Year extra, which is 1990 for
		// user 1.
		Intent wheelIntent = shadowOf(info).getNextStartedActivity();
		assertEquals(1990, wheelIntent.getIntExtra("Year", 0));
		WheelBirthdayActivity wheel = Robolectric.buildActivity(WheelBirthdayActivity.class, wheelIntent).setup().get();
		((WheelView) wheel.findViewById(R.id.id_year)).setCurrentItem(1991 - 1950);
		((WheelView) wheel.findViewById(R.id.id_month)).setCurrentItem(0);
		((WheelView) wheel.findViewById(R.id.id_day)).setCurrentItem(30);
		// The year wheel's index is the year minus 1950, so 41 selects 1991; month index 0 is
		// January and day index 30 is the 31st, giving 1991年1月31日.
		assertEquals("1991年1月31日", ((TextView) wheel.findViewById(R.id.lbl_title)).getText().toString());
		((WheelView) wheel.findViewById(R.id.id_month)).setCurrentItem(1);
		// Moving the month to index 1 (February) while the day wheel is on the 31st drops the day
		// to the 28th, the last day of February 1991.
		assertEquals("1991年2月28日", ((TextView) wheel.findViewById(R.id.lbl_title)).getText().toString());
		wheel.findViewById(R.id.btnSelected).performClick();
		// Built activities do not pass results to each other, so the wheel's result code and
		// intent are delivered to the info screen by hand, with the wheel's own intent as the
		// request.
		shadowOf(info).receiveResult(wheelIntent, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
		assertEquals("1991年2月28日", ((Button) info.findViewById(R.id.btnBirthday)).getText().toString());

		// 头像: 从图片选择器选一张
		info.findViewById(R.id.imgHead).performClick();
		// Clicking the head image must open the image selector; the test then plays the selector's
		// part itself.
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// A real 40 by 40 JPEG is written to the cache dir, so the path handed back points to a
		// readable image file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(photo.getPath());
		// The selector's answer is an ArrayList of file paths under select_result, here holding
		// the one photo.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));

		// 城市: 从右侧弹出的省市列表选
		info.findViewById(R.id.btnCity).performClick();
		// The city list is in a popup window, reached through the application shadow's latest
		// popup.
		ListView cities = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_city_city);
		cities.performItemClick(null, 0, 0);
		String city = ((Button) info.findViewById(R.id.btnCity)).getText().toString();
		// The city button should read some prefix, a comma, then the city at position 0, so only
		// the ending is compared.
		assertTrue(city, city.endsWith("," + cities.getItemAtPosition(0)));

		// 空间背景: 选第三张
		info.findViewById(R.id.btnQzoneBg).performClick();
		// Background choice runs in its own activity, checked and built through open.
		SettingBackgroudActivity bg = open(info, SettingBackgroudActivity.class);
		GridView grid = (GridView) bg.findViewById(R.id.gridClass);
		// Position 2 is the third image in the grid.
		grid.performItemClick(null, 2, 2);
		// The item click sets result code 5003 right away, without a confirm step.
		assertEquals(5003, shadowOf(bg).getResultCode());
		// A new intent naming the background screen serves as the request, because open already
		// consumed the original.
		shadowOf(info).receiveResult(new Intent(info, SettingBackgroudActivity.class), 5003, shadowOf(bg).getResultIntent());

		info.findViewById(R.id.btnOk).performClick();
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// Saving sets result code 5001 on the info screen along with the success toast.
		assertEquals(5001, shadowOf(info).getResultCode());

		// A fresh page reloads the user from the service, so it shows only what was really saved.
		PersonalActivity again = personal();
		assertEquals("张大伟", ((TextView) again.findViewById(R.id.tvName)).getText().toString());
		// Age is worked out from the current year at run time; a run in year Y expects Y minus
		// 1991.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1991),
				((TextView) again.findViewById(R.id.tvAge)).getText().toString());
		assertEquals(city, ((TextView) again.findViewById(R.id.tvCity)).getText().toString());
		// Picking grid position 2 should leave the top image's background created from user_bg_2.
		assertEquals(R.drawable.user_bg_2, shadowOf(again.findViewById(R.id.imgTop).getBackground()).getCreatedFromResId());
		// The saved record is read from the service directly, not just from the screen.
		UserModel saved = new ServiceASPX(app).GetCustomerMasterByOwnerIdent("1");
		assertEquals("1991年2月28日", saved.getBirthday());
		// The uploaded face is stored under a positive id, and the stored face path ends with that
		// id plus .jpg.
		assertTrue(saved.getUserFace(), saved.getUserFace().endsWith(saved.getUserFaceID() + ".jpg") && saved.getUserFaceID() > 0);
	}

	@Test
	public void signedOutPageOffersLogInAndNameIsRequired() throws Exception {
		// Clearing the stored login and reloading app.USER from the DAO leaves the app signed out;
		// UserDaoTest shows that UserFind then returns a user with ID "0".
		new UserDao(app).UserClear();
		app.USER = new UserDao(app).UserFind();
		// Built directly rather than through open, because no source activity started it.
		PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertTrue(p.findViewById(R.id.btnLogin).isShown());
		p.findViewById(R.id.btnLogin).performClick();
		assertEquals(LoginIn.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		SettingIndex settings = Robolectric.buildActivity(SettingIndex.class).setup().get();
		// With nobody signed in, the settings screen hides the exit button.
		assertEquals(View.GONE, settings.findViewById(R.id.btnExit).getVisibility());
		settings.findViewById(R.id.btnInfo).performClick();
		// The info button, used while signed out, shows a toast and starts LoginIn in place of the
		// editor.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginIn.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// A second user is used for the empty-name case, so user 1's data plays no part.
		signIn("2");
		final InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		final EditText name = (EditText) info.findViewById(R.id.txNicheng);
		waitFor(() -> name.length() > 0);
		name.setText("");
		info.findViewById(R.id.btnOk).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// The empty nickname is refused on the screen, and the service copy of user 2's name stays
		// unchanged.
		assertEquals("李娜", new ServiceASPX(app).GetCustomerMasterByOwnerIdent("2").getName());
	}
}
