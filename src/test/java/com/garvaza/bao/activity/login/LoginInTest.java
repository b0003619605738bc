/*
 * Checks the login screen and the screens it opens against a local service stub. Empty fields are
 * refused with toasts, and a wrong password is refused by the service. A correct login finishes
 * with result 9001 and stores the user both in memory and locally. The register and
 * forgotten-password buttons both open Reg with ac 0 and 1. A separate test covers RegSuccess,
 * where both the next and OK buttons submit the invite code.
 */
package com.garvaza.bao.activity.login;

import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.dao.UserDao;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 登录: 空号码、错误密码由服务拒绝, 正确时记住用户并返回 9001; 注册与忘记密码打开同一注册页 */
@RunWith(RobolectricTestRunner.class)
public class LoginInTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	@Test
	public void refusedPasswordThenSignsInAndRemembersUser() throws Exception {
		final LoginIn login = Robolectric.buildActivity(LoginIn.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.txPhone);
		EditText password = (EditText) login.findViewById(R.id.txPassword);
		// Both fields are empty here. The phone check comes first, so the password message appears
		// only after a phone is entered.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000001");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		password.setText("654321");
		login.findViewById(R.id.btnLogin).performClick();
		// The request has been handled once the login button is enabled again; the refusal toast
		// is read only after that.
		waitFor(() -> login.findViewById(R.id.btnLogin).isEnabled());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The progress dialog must be closed after a refusal, or the user could not type again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 可再次输入

		password.setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing());
		// 9001 is the result code the caller receives on a successful login.
		assertEquals(9001, shadowOf(login).getResultCode());
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertEquals("1", app.USER.getID());
		// UserDao reads the locally saved user, so the phone must also be stored beyond the
		// in-memory USER.
		assertEquals("13800000001", new UserDao(app).UserFind().getPhoneNo());
	}

	@Test
	public void registerAndForgottenPasswordOpenTheRegisterScreen() {
		LoginIn login = Robolectric.buildActivity(LoginIn.class).setup().get();
		String[] titles = { "注册", "忘记密码" };
		int[] buttons = { R.id.btnReg, R.id.btnForget };
		// ac is both the array index and the expected ac extra: 0 for register and 1 for forgotten
		// password, each with its own title.
		for (int ac = 0; ac < 2; ac++) {
			login.findViewById(buttons[ac]).performClick();
			Intent intent = shadowOf(login).getNextStartedActivity();
			assertEquals(Reg.class.getName(), intent.getComponent().getClassName());
			// The default -1 separates a missing extra from ac 0.
			assertEquals(ac, intent.getIntExtra("ac", -1));
			Reg reg = Robolectric.buildActivity(Reg.class, intent).setup().get();
			assertEquals(titles[ac], ((TextView) reg.findViewById(R.id.btnTitle)).getText().toString());
			assertTrue(reg.findViewById(R.id.btnOk).isShown());
		}
	}

	@Test
	public void regSuccessAsksForInviteCodeAndSavesIt() throws Exception {
		final RegSuccess success = Robolectric.buildActivity(RegSuccess.class,
				new Intent(RuntimeEnvironment.getApplication(), RegSuccess.class).putExtra("nIdent", "2")).setup().get();
		EditText code = (EditText) success.findViewById(R.id.txCode);
		success.findViewById(R.id.btnOk).performClick();
		// An empty code is refused with a toast before any request is made.
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		code.setText("999999");
		for (int button : new int[] { R.id.tvNext, R.id.btnOk }) { // 下一步与确定都提交邀请码
			// The toast count is compared because the same refusal text is already the latest
			// toast after the first button.
			final int shown = ShadowToast.shownToastCount();
			success.findViewById(button).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > shown);
			assertEquals("推荐码不存在", ShadowToast.getTextOfLatestToast());
			// An unknown invite code keeps the screen open.
			assertFalse(success.isFinishing());
		}
		code.setText("100001");
		success.findViewById(R.id.btnOk).performClick();
		// A code the stub accepts finishes the screen.
		waitFor(() -> success.isFinishing());
	}
}
