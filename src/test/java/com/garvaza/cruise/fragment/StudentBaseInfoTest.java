/*
 * Signs user 3 up through HostService, then fills in the trainee details screen and saves it. The
 * details are a one-inch photo, the ID card front and back on a separate upload screen, the ID
 * number, province, city and district from chained spinners, and a street address. Picking an
 * image is simulated by writing a small PNG to the cache dir and returning its path as the
 * picker's result. Before the first save the chosen photo file is deleted, so the save is refused
 * and retried after a new pick. The trainee is then read back from the service to confirm the
 * stored fields.
 */
package com.garvaza.cruise.fragment;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 学员资料: 报名后的学员补一寸照片 (读不到时重选)、身份证号、省市区与住址、身份证正反面照片, 上传后写入学员 */
@RunWith(RobolectricTestRunner.class)
public class StudentBaseInfoTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		DemoApplication.getInstance().setUserName("3");
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	/**
	 * Queries the service for the trainee owned by user 3, sending an empty name and phone. The
	 * result is JSON array text whose first object is the trainee.
	 */
	private static String trainee() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ident_owner", "3");
		map.put("trainee_name", "");
		map.put("trainee_phone", "");
		return HostService.CommonMethodResult(map, "trainerMaster_GetTraineeInfoByOwner");
	}

	// 从图片选择器选回一张图片
	private static void pick(Activity a, String name) throws Exception {
		// The file sits in the app cache dir so the screen can read it back by path; a later call
		// with the same name overwrites it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(file.getPath());
		// Answers the picker launched by the preceding click, so it must follow that click; the
		// path is returned under select_result as a one-item list.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", paths));
	}

	// 在下拉中选这一项
	private static void select(Spinner spinner, String item) {
		// Items are matched with equals, so the adapter's items must be strings. An absent item
		// fails the test instead of leaving the old selection in place.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError("没有 " + item);
	}

	@Test
	public void traineeCompletesPhotoIdCardAndAddress() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>(); // 报名 (学员报名页所发)
		map.put("ident_owner", "3");
		map.put("ident_school", 1);
		map.put("ident_trainer", 0);
		map.put("strPostJsons", "[{\"trainee_name\":\"王芳\",\"trainee_phone\":\"13800000003\",\"trainee_study_class\":\"C1\"}]");
		// Signing up first gives the details screen a trainee with an ident to edit.
		assertTrue(HostService.CommonMethod(map, "trainerMaster_PushToTrainerEntryByOwnerAndSchool").Success());
		String res = trainee();
		Intent intent = new Intent().putExtra("res", res)
				.putExtra("ident_entry", new JSONArray(res).getJSONObject(0).getString("ident"));
		final StudentBaseInfo info = Robolectric.buildActivity(StudentBaseInfo.class, intent).setup().get();
		assertEquals("王芳", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
		assertEquals("小型汽车C1", ((TextView) info.findViewById(R.id.tvClass)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.rlEdit).getVisibility());

		click(info.findViewById(R.id.btnEdit));
		// Confirming before any photo is chosen shows the one-inch photo prompt.
		click(info.findViewById(R.id.btnOk));
		assertEquals("请上传一寸照片!", ShadowToast.getTextOfLatestToast());
		click(info.findViewById(R.id.imgPhoto));
		pick(info, "face.png");
		click(info.findViewById(R.id.btnCard));
		Intent cardIntent = shadowOf(info).getNextStartedActivity();
		// The card screen is built from the intent the info screen started; its result is handed
		// back to the info screen by receiveResult further down.
		StudentCardUpload card = Robolectric.buildActivity(StudentCardUpload.class, cardIntent).setup().get();
		click(card.findViewById(R.id.btnOk));
		// Confirming without both images shows the front-and-back prompt; after both images are
		// picked, the screen finishes.
		assertEquals("请上传身份证正反面照片!", ShadowToast.getTextOfLatestToast());
		click(card.findViewById(R.id.img1));
		pick(card, "front.png");
		click(card.findViewById(R.id.img2));
		pick(card, "back.png");
		click(card.findViewById(R.id.btnOk));
		assertTrue(card.isFinishing());
		// Passing the card screen's result code and intent back makes the card section visible on
		// the info screen.
		shadowOf(info).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals(View.VISIBLE, info.findViewById(R.id.lvCard).getVisibility());

		((EditText) info.findViewById(R.id.txCardNo)).setText("350102199001010011");
		final Spinner province = (Spinner) info.findViewById(R.id.spinner_province), // 省市区: 高德的行政区查询 (异步)
				city = (Spinner) info.findViewById(R.id.spinner_city), district = (Spinner) info.findViewById(R.id.spinner_district);
		// The province list fills asynchronously. Selecting a province reloads the cities and
		// preselects one, and selecting a city does the same for districts; each wait holds until
		// that reload is done.
		waitFor(() -> province.getCount() > 0);
		select(province, "福建省");
		waitFor(() -> "福州市".equals(city.getSelectedItem()));
		select(city, "厦门市");
		waitFor(() -> "思明区".equals(district.getSelectedItem()));
		((EditText) info.findViewById(R.id.txAddress)).setText("中山路1号");
		click(info.findViewById(R.id.btnOk));
		// Deleting the photo file after it was chosen leaves the save unable to read it; the save
		// then re-enables the button and asks for the photo again.
		assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png").delete()); // 选的照片读不到了
		click(info.findViewById(R.id.btnSave));
		waitFor(() -> info.findViewById(R.id.btnOk).isEnabled());
		assertEquals("请上传一寸照片!", ShadowToast.getTextOfLatestToast());
		click(info.findViewById(R.id.imgPhoto));
		pick(info, "face.png");
		click(info.findViewById(R.id.btnSave));
		waitFor(() -> info.isFinishing());
		// Reading the trainee back checks the stored ID number, the address split into three
		// region fields plus the street, and the image references.
		JSONObject saved = new JSONArray(trainee()).getJSONObject(0);
		assertEquals("350102199001010011", saved.getString("trainee_idcard"));
		assertEquals("福建省厦门市思明区中山路1号", saved.getString("trainee_loc1") + saved.getString("trainee_loc2")
				+ saved.getString("trainee_loc3") + saved.getString("trainee_locate"));
		// Comparing the two ids checks that the front and back images were stored in that order.
		assertTrue(saved.getInt("trainee_idcard_back") > saved.getInt("trainee_idcard_front"));
		assertTrue(saved.getString("trainee_face").length() > 0);
	}
}
