/*
 * Drives the course-hours screen under Robolectric against the service that setUp starts on the
 * port taken from the service.url property, with the location fixed and user 2 logged in. tearDown
 * stops the service and resets the location. The first test goes from the hours summary to the
 * subject and duration picker and then to the code screen. It then queries HostService directly to
 * check that the lesson is now recorded as waiting. The other tests cover a lesson already under
 * way, a recreated activity keeping its trainee extras, and status checks that stop while the
 * activity is paused and run again when it resumes.
 */
package com.garvaza.cruise.fragment;

import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.cruise.home.BookTest.text;
import static com.garvaza.cruise.home.BookTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 我的学时: 累计学时与各科目的记录, 选科目与时长, 出示学时码等教练确认 */
@RunWith(RobolectricTestRunner.class)
public class MyCourseTimeTest {

	@Before
	public void setUp() throws Exception {
		// The service has to be up before any activity is built, because every screen here loads
		// its data from it in the background; tearDown stops it again so each test starts it
		// fresh.
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		DemoApplication.getInstance().setUserName("2"); // 学员李娜
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		// BaseApplication.loc is static, so replacing it here keeps the coordinates set in setUp
		// out of later tests.
		BaseApplication.loc = new LocationModel();
	}

	@Test
	public void courseHoursThenShowACodeForTheChosenSubjectAndTime() throws Exception {
		// The screen reads these three ids from its intent. The expected totals below (2 hours 30
		// minutes, with one day of 1.5 hours) are what the service holds for entry 1.
		Bundle trainee = new Bundle(); // 预约页菜单交来的学员资料
		trainee.putString("ident_trainer", "1");
		trainee.putString("ident_school", "1");
		trainee.putString("ident_entry", "1");
		MyCourseTime time = Robolectric.buildActivity(MyCourseTime.class, new Intent().putExtras(trainee)).setup().get();
		ListView days = (ListView) time.findViewById(R.id.listview);
		// Waits for the background load to attach an adapter before any text on the screen is
		// read.
		waitFor(() -> days.getAdapter() != null);
		assertEquals("2", text(time, R.id.tvHour));
		assertEquals("30", text(time, R.id.tvMin));
		assertEquals("总共学习2小时30分钟", text(time, R.id.tvHistoryTime));
		assertEquals(Arrays.asList("2016-05-01", "1.5小时"), texts(days.getAdapter().getView(0, null, days)));
		((RadioButton) time.findViewById(R.id.radio1)).setChecked(true); // 科目三: 还没有
		// Checking the other subject re-filters in place: for a subject with no records the total
		// drops to zero and the day list empties.
		assertEquals("总共学习0小时0分钟", text(time, R.id.tvHistoryTime));
		assertEquals(0, days.getCount());

		assertEquals("我要开始学习", text(time, R.id.btnOk));
		time.findViewById(R.id.btnOk).performClick();
		// open builds the activity from the intent the click just started, so the click must come
		// before it.
		MyCourseTimeSelect select = open(time, MyCourseTimeSelect.class);
		waitFor(() -> text(select, R.id.tvName).length() > 0);
		assertEquals("陈教练 桑塔纳", text(select, R.id.tvName));
		assertEquals("鼓楼区-金桥驾校", text(select, R.id.tvSchool));
		((RadioButton) select.findViewById(R.id.radio_km3)).setChecked(true);
		((RadioButton) select.findViewById(R.id.radio_time2)).setChecked(true);
		// The picked subject and the second duration travel to the code screen, which shows them
		// as the third subject and 1.5 hours.
		select.findViewById(R.id.btnOk).performClick();

		MyCourseTimeCode code = open(select, MyCourseTimeCode.class);
		assertEquals("科目三", text(code, R.id.tvKm));
		assertEquals("1.5小时", text(code, R.id.tvTime));
		// Once the code image appears, the service is queried for entry 1 to confirm that the
		// pushed lesson is waiting for the coach.
		waitFor(() -> ((ImageView) code.findViewById(R.id.img)).getDrawable() != null);
		Map<String, Object> entry = new HashMap<String, Object>();
		entry.put("ident_entry", "1");
		JSONArray teaching = new JSONArray(HostService.CommonMethodResult(entry, "trainerTeachMaster_GetTrainerTeachStatistic"));
		assertEquals("waiting", teaching.getJSONObject(0).getString("teach_status")); // 等教练扫码确认
		// The code screen stays open while it waits for the coach.
		assertTrue(!code.isFinishing());
	}

	@Test
	public void runningLessonShowsTheHoursStudied() throws Exception {
		Bundle trainee = new Bundle(); // 张伟: 学过 2 小时, 正在上课 (教练已扫码)
		trainee.putString("ident_entry", "2");
		MyCourseTime time = Robolectric.buildActivity(MyCourseTime.class, new Intent().putExtras(trainee)).setup().get();
		ListView days = (ListView) time.findViewById(R.id.listview);
		waitFor(() -> days.getAdapter() != null);
		// With a lesson in progress, the button reads as timing already started instead of the
		// start prompt, and entry 2 totals exactly 2 hours.
		assertEquals("已开始计时", text(time, R.id.btnOk));
		assertEquals("2", text(time, R.id.tvHour));
		assertEquals("0", text(time, R.id.tvMin));
	}

	/** 转屏后: 仍显示这个学员的学时, 下一步交的仍是他 */
	@Test
	public void recreatedScreenKeepsTheTrainee() throws Exception {
		Bundle trainee = new Bundle();
		trainee.putString("ident_trainer", "1");
		trainee.putString("ident_school", "1");
		trainee.putString("ident_entry", "1");
		ActivityController<MyCourseTime> controller = Robolectric.buildActivity(MyCourseTime.class, new Intent().putExtras(trainee)).setup();
		// recreate destroys and rebuilds the activity, so this checks that both the shown hours
		// and the entry id handed to the next screen survive it.
		controller.recreate();
		final MyCourseTime time = controller.get();
		waitFor(() -> ((ListView) time.findViewById(R.id.listview)).getAdapter() != null);
		assertEquals("2", text(time, R.id.tvHour));
		time.findViewById(R.id.btnOk).performClick();
		// The activity started by the button carries the same entry id as before the recreation.
		assertEquals("1", shadowOf(time).getNextStartedActivity().getStringExtra("ident_entry"));
	}

	/** 正在上课: 离开这一页时不再按时查询, 回来再查 */
	@Test
	public void runningLessonIsNotAskedWhileTheScreenIsAway() throws Exception {
		Bundle trainee = new Bundle();
		trainee.putString("ident_entry", "2");
		// Running async tasks inline makes each load finish on the calling thread, so idling the
		// main looper is enough to settle the screen without waitFor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MyCourseTime> controller = Robolectric.buildActivity(MyCourseTime.class, new Intent().putExtras(trainee)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		MyCourseTime time = controller.get();
		assertEquals("已开始计时", text(time, R.id.btnOk));
		// While the screen is paused, the service state is changed so that a fresh query would
		// report a waiting lesson. Running 61 seconds of main-looper time then leaves the button
		// unchanged, which shows that no query ran while paused.
		controller.pause();
		Map<String, Object> entry = new HashMap<String, Object>(); // 这时出示了新的学时码, 等教练确认
		entry.put("ident_entry", "2");
		entry.put("strPostJsons", "[{}]");
		assertTrue(HostService.CommonMethod(entry, "trainerTeachMaster_PushToTrainerTeaching").Success());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("已开始计时", text(time, R.id.btnOk));
		// After resume the screen queries again and sees the waiting lesson, so the button goes
		// back to the start prompt.
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我要开始学习", text(time, R.id.btnOk));
	}
}
