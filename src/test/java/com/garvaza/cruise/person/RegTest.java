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

/** 登录页的注册: 短信验证码 (错的被拒), 注册后成为学车的当前用户, 再填邀请码 */
@RunWith(RobolectricTestRunner.class)
public class RegTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerByPhoneCodeThenInviteCode() throws Exception {
		LoginIn login = Robolectric.buildActivity(LoginIn.class).setup().get();
		login.findViewById(R.id.btnReg).performClick();
		final Reg reg = Robolectric.buildActivity(Reg.class, shadowOf(login).getNextStartedActivity()).setup().get();
		String phone = "13900000008";
		type(reg, R.id.username, phone);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			reg.findViewById(R.id.btnGetCode).performClick();
			waitFor(() -> reg.getString(R.string.sendcode).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		String code = log.toString("UTF-8").replaceAll("(?s).*" + phone + ": (\\d+).*", "$1");
		type(reg, R.id.password, "abcdef");
		type(reg, R.id.confirm_password, "abcdef");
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
		waitFor(() -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()));
		type(success, R.id.txCode, "100001"); // 张伟的推荐码
		success.findViewById(R.id.btnOk).performClick();
		waitFor(() -> success.isFinishing());
	}
}
