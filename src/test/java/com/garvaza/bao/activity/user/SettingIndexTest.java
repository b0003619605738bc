/*
 * Tests the settings and about screens against the service stub, signed in as user 1 before each
 * test. The privacy test saves choices to the service, reopens the screen after clearing the
 * static CallMe and Locateme fields and recreating it, then signs out through a confirm dialog.
 * The about test checks the version label, the agreement link and the update dialog, which reads
 * the download URL from the stub.
 */
package com.garvaza.bao.activity.user;

import static com.garvaza.bao.activity.home.Screen.signIn;
import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.bao.activity.user.PersonalActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.NotificationUpdateActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.cruise.person.Agreement;
import com.garvaza.cruise.person.Reg;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置: 个性设置存到服务, 修改密码, 退出登录; 关于: 检查更新与用户协议 */
@RunWith(RobolectricTestRunner.class)
public class SettingIndexTest {
	BaseApplication app;

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		signIn("1");
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	@Test
	public void privacySettingsAreSavedThenUserSignsOut() throws Exception {
		SettingIndex settings = Robolectric.buildActivity(SettingIndex.class).setup().get();
		settings.findViewById(R.id.btnPwd).performClick();
		Intent pwd = shadowOf(settings).getNextStartedActivity();
		// The password button starts Reg with ac set to 1; only the intent is checked, Reg is not
		// built.
		assertEquals(Reg.class.getName(), pwd.getComponent().getClassName());
		assertEquals(1, pwd.getIntExtra("ac", 0));

		settings.findViewById(R.id.btnMsgSetting).performClick();
		final SettingActivity privacy = open(settings, SettingActivity.class);
		final ToggleButton zan = (ToggleButton) privacy.findViewById(R.id.tg_zan);
		// The OK button gets its listener once the saved settings have loaded, so having a
		// listener marks the end of loading.
		waitFor(() -> privacy.findViewById(R.id.btnOk).hasOnClickListeners());
		assertEquals(true, zan.isChecked());
		zan.setChecked(false);
		((Spinner) privacy.findViewById(R.id.spinner1)).setSelection(2);
		// Turns off the like toggle and picks spinner position 2 before saving.
		privacy.findViewById(R.id.btnOk).performClick();
		// Saving is asynchronous, so the test waits for the success toast before reading the
		// service.
		waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		UserModel saved = new ServiceASPX(app).GetCustomerMasterByOwnerIdent("1");
		assertFalse(saved.getGoodable());
		// The service stores 2 as CallMe, the same number as the chosen spinner position.
		assertEquals(2, saved.getCallMe());

		privacy.findViewById(R.id.btnBack).performClick(); // 再次打开时选项不重复, 显示服务上存的选择
		// These are static fields, so they outlive the screen that set them; setting them to -1
		// stops values left by the last screen from feeding the new one.
		SettingActivity.CallMe = SettingActivity.Locateme = -1; // 重新启动应用后
		final ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		waitFor(() -> controller.get().findViewById(R.id.btnOk).hasOnClickListeners());
		// Recreating after load builds a new instance, which has to load again, hence the second
		// wait.
		controller.recreate(); // 加载完后旋转屏幕
		final SettingActivity again = controller.get();
		waitFor(() -> again.findViewById(R.id.btnOk).hasOnClickListeners());
		Spinner spinner1 = (Spinner) again.findViewById(R.id.spinner1);
		// Exactly three options after reload and recreation shows no entries were added twice.
		assertEquals(3, spinner1.getCount());
		assertEquals("我关注的人", spinner1.getSelectedItem());
		assertFalse(((ToggleButton) again.findViewById(R.id.tg_zan)).isChecked());

		settings.findViewById(R.id.btnExit).performClick();
		// Exit asks for confirmation first; clicking 确定 signs out.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("0", app.USER.getID());
		// The same application object is also a DemoApplication, as UserDaoTest asserts, and its
		// user name is cleared on sign-out.
		assertNull(((DemoApplication) app).getUserName());
		// Signing out sets result code 5002 on the settings screen.
		assertEquals(5002, shadowOf(settings).getResultCode());
	}

	@Test
	public void aboutChecksForUpdateAndOpensAgreement() throws Exception {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("版本号1.0", ((TextView) about.findViewById(R.id.tvVer)).getText().toString());
		about.findViewById(R.id.btnAgreement).performClick();
		assertEquals(Agreement.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		about.findViewById(R.id.btnCheck).performClick();
		// The update check answers asynchronously, so the test waits for its dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
		assertEquals(NotificationUpdateActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		// After 下载, the application holds the download URL from the stub, ending in the apk name.
		assertTrue(app.getApkUrl(), app.getApkUrl().endsWith("step-2.0.0.apk"));
	}
}
