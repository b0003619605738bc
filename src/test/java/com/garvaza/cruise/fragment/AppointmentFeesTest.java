/*
 * Runs the AppointmentFees screen against a local ServiceStub with a fixed location and student
 * "2" signed in. tearDown stops the stub and resets the static location. The first test checks the
 * step tabs, then the side menu's student details and course-time link, then the coach's course
 * page. The second checks that the trainer id from the starting intent still reaches the course
 * page after the activity is recreated.
 */
package com.garvaza.cruise.fragment;

import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.cruise.home.BookTest.open;
import static com.garvaza.cruise.home.BookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.home.StoreCIndex;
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

/** 预约: 学车的步骤, 侧滑菜单里的学员资料与我的学时, 预约教练的课程 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentFeesTest {

	@Before
	public void setUp() throws Exception {
		// The port comes from the service.url system property, so the stub listens where the app
		// sends its requests; without the property URI.create gets null and throws.
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		DemoApplication.getInstance().setUserName("2"); // 学员李娜
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		// BaseApplication.loc is static and outlives each test, so it is replaced with an empty
		// model.
		BaseApplication.loc = new LocationModel();
	}

	@Test
	public void stepsMenuCourseTimesAndTheCoachsCourse() throws Exception {
		// trainee_study_status and ident_trainer are the extras the student-info screen supplies;
		// trainer 1 is the value the course page must later receive.
		Intent fromStudentInfo = new Intent().putExtra("trainee_study_status", 2).putExtra("ident_trainer", 1);
		AppointmentFees fees = Robolectric.buildActivity(AppointmentFees.class, fromStudentInfo).setup().get();
		assertEquals(View.VISIBLE, fees.findViewById(R.id.ll1).getVisibility());
		fees.findViewById(R.id.text3).performClick(); // 科目二
		assertEquals(View.GONE, fees.findViewById(R.id.ll1).getVisibility());
		assertEquals(View.VISIBLE, fees.findViewById(R.id.ll3).getVisibility());

		fees.findViewById(R.id.imgTop).performClick(); // 侧滑菜单
		// The menu details load asynchronously; waitFor polls until the name field has text.
		waitFor(() -> text(fees, R.id.tvName).length() > 0);
		assertEquals("李娜", text(fees, R.id.tvName));
		assertEquals("C1", text(fees, R.id.tvClass));
		fees.findViewById(R.id.btnCourseTime).performClick();
		MyCourseTime time = open(fees, MyCourseTime.class);
		// The course-time screen receives the entry id as a String extra, not an int.
		assertEquals("1", time.getIntent().getStringExtra("ident_entry"));

		fees.findViewById(R.id.btnGo).performClick(); // 预约教练: 教练的课程页
		// The course page starts only after the click's work completes, so the wait peeks without
		// consuming the intent that open reads next.
		waitFor(() -> org.robolectric.Shadows.shadowOf(fees).peekNextStartedActivity() != null);
		StoreCIndex course = open(fees, StoreCIndex.class);
		assertTrue(course.getIntent().getBooleanExtra("yy", false));
		// ident_goods carries the ident_trainer value 1 from the starting intent.
		assertEquals(1, course.getIntent().getIntExtra("ident_goods", 0));
	}

	/** 转屏后预约教练: 仍是学员资料页交来的教练 */
	@Test
	public void coachsCourseAfterTheScreenIsRecreated() throws Exception {
		Intent fromStudentInfo = new Intent().putExtra("trainee_study_status", 2).putExtra("ident_trainer", 1);
		ActivityController<AppointmentFees> controller = Robolectric.buildActivity(AppointmentFees.class, fromStudentInfo).setup();
		// recreate destroys the activity and rebuilds it from the same intent; the check below
		// expects trainer 1 to survive the rebuild.
		controller.recreate();
		final AppointmentFees fees = controller.get();
		fees.findViewById(R.id.btnGo).performClick();
		waitFor(() -> shadowOf(fees).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that the wait above only peeked at.
		assertEquals(1, shadowOf(fees).getNextStartedActivity().getIntExtra("ident_goods", 0));
	}
}
