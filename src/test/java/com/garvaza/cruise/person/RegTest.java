/*
 * Walks the login screen's register and forgotten-password flows under Robolectric, against a
 * ServiceStub that is started before each test and stopped after it. Each flow asks for an SMS
 * code and reads that code from what ServiceStub prints to standard output. It first submits a
 * wrong code and waits for the 验证码错误 toast, then submits the real code and follows the activity
 * the app starts next.
 */
package com.garvaza.cruise.person;

import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 登录页的注册与忘记密码: 短信验证码 (错的被拒), 注册后成为学车的当前用户, 再填邀请码 */
@RunWith(RobolectricTestRunner.class)
public class RegTest {

	@Before
	public void setUp() throws Exception {
		// ServiceStub.start stops any earlier server and reloads the data file, so every test
		// begins with the same accounts and with no codes sent or phones verified.
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	// 按"获取验证码", 返回服务日志中的短信验证码
	private static String sendCode(final Reg reg, String phone) throws Exception {
		type(reg, R.id.username, phone);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped only while the button is pressed and the toast awaited.
		// ServiceStub prints '短信验证码 <phone>: <code>', and waiting for the sendcode toast gives
		// that line time to be written before finally restores the stream.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			reg.findViewById(R.id.btnGetCode).performClick();
			waitFor(() -> reg.getString(R.string.sendcode).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		// The greedy (?s).* keeps only the digits after the last '<phone>: ' in the log. For
		// example, '短信验证码 13900000008: 483920' gives 483920; if no such line was printed, the
		// whole log comes back unchanged.
		return log.toString("UTF-8").replaceAll("(?s).*" + phone + ": (\\d+).*", "$1");
	}

	@Test
	public void registerByPhoneCodeThenInviteCode() throws Exception {
		LoginIn login = Robolectric.buildActivity(LoginIn.class).setup().get();
		login.findViewById(R.id.btnReg).performClick();
		final Reg reg = Robolectric.buildActivity(Reg.class, shadowOf(login).getNextStartedActivity()).setup().get();
		String phone = "13900000008";
		String code = sendCode(reg, phone);
		type(reg, R.id.password, "abcdef");
		type(reg, R.id.confirm_password, "abcdef");
		// ServiceStub draws codes from 100000 to 999999, so '1' + code has seven digits and never
		// matches. A failed match leaves the sent code in place, which is why the correct code
		// still succeeds below.
		type(reg, R.id.txCode, "1" + code);
		reg.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.txCode, code);
		reg.findViewById(R.id.btnOk).performClick();
		waitFor(() -> reg.isFinishing());
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(RegSuccess.class.getName(), next.getComponent().getClassName());
		String ident = next.getStringExtra("nIdent");
		assertEquals(ident, DemoApplication.getInstance().getUserName());

		final RegSuccess success = Robolectric.buildActivity(RegSuccess.class, next).setup().get();
		type(success, R.id.txCode, "999999");
		success.findViewById(R.id.btnOk).performClick();
		// ServiceStub accepts only a code that is another user's popCode, so 999999 is refused and
		// the screen stays open.
		waitFor(() -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()));
		type(success, R.id.txCode, "100001"); // 张伟的推荐码
		success.findViewById(R.id.btnOk).performClick();
		waitFor(() -> success.isFinishing());
	}

	/** 忘记密码: 已注册的手机号收码后设新密码 (别的码被拒), 新密码可登录 */
	@Test
	public void forgottenPasswordIsResetByPhoneCode() throws Exception {
		final LoginIn login = Robolectric.buildActivity(LoginIn.class).setup().get();
		login.findViewById(R.id.btnForget).performClick();
		final Reg reg = Robolectric.buildActivity(Reg.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The reset code is sent only to a phone that already has an account, so this number must
		// exist in the data file.
		String code = sendCode(reg, "13800000001");
		type(reg, R.id.password, "654321");
		type(reg, R.id.confirm_password, "654321");
		type(reg, R.id.txCode, "131419"); // 不是短信发来的码: 被拒
		reg.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.txCode, code);
		reg.findViewById(R.id.btnOk).performClick();
		waitFor(() -> reg.isFinishing());
		assertEquals(reg.getString(R.string.resetsuccess), ShadowToast.getTextOfLatestToast());

		// The login activity is still open after the reset screen finishes, so signing in there
		// with the new password shows that the stored password changed.
		type(login, R.id.txPhone, "13800000001");
		type(login, R.id.txPassword, "654321");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing());
	}
}
