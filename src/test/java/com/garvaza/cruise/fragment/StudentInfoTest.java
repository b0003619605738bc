/*
 * Runs the sign-up form as user 3. Confirming with no name shows the name prompt, and confirming
 * with a name but no school gets a refusal from the service and re-enables the button. Once a
 * school and coach come back from the picker, the form signs up, finishes and opens the fees page
 * with status 0 and coach 1. The entered name is also kept in the local preferences.
 */
package com.garvaza.cruise.fragment;

import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.cruise.home.StoreListForJiaoL;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 学员报名: 姓名必填, 未选驾校时服务拒绝并可再试, 选驾校教练, 报名后进入学车费用页 */
@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		DemoApplication.getInstance().setUserName("3");
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	@Test
	public void signUpWithSchoolOpensTheFeesPage() throws Exception {
		final StudentInfo info = Robolectric.buildActivity(StudentInfo.class).setup().get();
		info.findViewById(R.id.btnOk).performClick();
		assertEquals(info.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.txName)).setText("王芳");
		info.findViewById(R.id.btnOk).performClick(); // 未选驾校: 服务拒绝, 可再试
		// The button stays disabled while the request runs, so its becoming enabled means the
		// refusal has come back.
		waitFor(() -> info.findViewById(R.id.btnOk).isEnabled());
		assertEquals("驾校不存在", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.btnJiaoL).performClick(); // 选驾校、教练
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(StoreListForJiaoL.class.getName(), pick.getComponent().getClassName());
		// Simulates the picker's answer of school 1, coach 1 and the school's name; the button
		// then shows that name.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("ident_school", 1).putExtra("ident_trainer", 1).putExtra("name", "金桥驾校"));
		assertEquals("金桥驾校", ((TextView) info.findViewById(R.id.btnJiaoL)).getText().toString());
		((EditText) info.findViewById(R.id.txTel)).setText("13800000003");
		info.findViewById(R.id.radioClass2).performClick();
		info.findViewById(R.id.btnOk).performClick();
		waitFor(() -> info.isFinishing());
		Intent fees = shadowOf(info).getNextStartedActivity();
		assertEquals(AppointmentFees.class.getName(), fees.getComponent().getClassName());
		// A fresh sign-up passes status 0 and the picked coach on to the fees page.
		assertEquals(0, fees.getIntExtra("trainee_study_status", -1));
		assertEquals(1, fees.getIntExtra("ident_trainer", 0));
		assertEquals("王芳", HXPreferenceUtils.getInstance().getCustomInfo().getParm1());
	}
}
