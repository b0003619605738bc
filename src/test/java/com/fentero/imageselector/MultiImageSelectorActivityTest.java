/*
 * Tests the multi-image picker against a fake media content provider, and the selected-image grid
 * adapter used on the publish pages. Media answers every query with a single path column: a fixed
 * photo path when the query URI is PHOTO, and otherwise three gallery paths in the order c, b, a.
 * Every insert returns PHOTO, so a camera capture resolves to the photo path. The picker tests
 * register Media under the MediaStore authority before building the activity. They then click grid
 * positions, where 0 is the camera cell and 1 to 3 follow the query order. The adapter test checks
 * that the trailing add cell appears only below the limit.
 */
package com.fentero.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.fentero.imageselector.adapter.PubSelectedImgsAdapter;
import com.garvaza.step.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 图片选择: 选取至多max张, 以select_result返回; 发布页的已选图片格子 */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

	/**
	 * insert returns this URI and query recognises it, and the two must agree for the captured
	 * photo to resolve to its path.
	 */
	private static final Uri PHOTO = Uri.parse("content://media/external/images/media/9");

	/** 手机中的三张图片 */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes whatever projection the caller asks for, but every row has one
			// value, so the picker is expected to request exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(PHOTO)) { // 拍照存入的一张
				cursor.addRow(new Object[] { "/sdcard/DCIM/photo.jpg" });
				return cursor;
			}
			// Rows come back as c, b, a, so grid positions 1, 2 and 3 are c, b and a.
			for (String path : new String[] { "/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg" }) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return PHOTO;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void returnsTheChosenPathsUpToTheMax() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The extras turn on the camera cell, set a limit of 2 and multi-select mode, and
		// preselect b.jpg, which is why the button reads 1/2.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
				.putExtra("show_camera", true).putExtra("max_select_count", 2).putExtra("select_count_mode", 1)
				.putExtra("default_list", new ArrayList<String>(Arrays.asList("/sdcard/DCIM/b.jpg")));
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent)
				.setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		Button commit = (Button) picker.findViewById(R.id.btnCommit);
		assertEquals(4, grid.getAdapter().getCount()); // 拍照 + 三张
		assertEquals("完成(1/2)", commit.getText().toString());

		grid.performItemClick(null, 3, 3); // a.jpg
		// With b and a chosen, the limit of 2 is reached, so c is refused with a toast.
		grid.performItemClick(null, 1, 1); // c.jpg: 已满
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		// Clicking a chosen cell deselects it and frees a slot.
		grid.performItemClick(null, 2, 2); // 取消b.jpg
		grid.performItemClick(null, 1, 1); // c.jpg
		assertEquals("完成(2/2)", commit.getText().toString());

		commit.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result follows selection order: a was chosen before c, and b was removed.
		assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
	}

	@Test
	public void aPhotoTakenWhileThePickerWasRecreatedIsAddedToTheChoice() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
		ActivityController<MultiImageSelectorActivity> controller = Robolectric
				.buildActivity(MultiImageSelectorActivity.class, intent).setup();
		GridView grid = (GridView) controller.get().findViewById(R.id.grid);
		grid.performItemClick(null, 3, 3); // a.jpg
		grid.performItemClick(null, 0, 0); // 拍照
		// The request code is read before recreate so the result can be handed to the new
		// instance.
		int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
		controller.recreate(); // 相机打开期间, 系统回收并重建选择页
		MultiImageSelectorActivity picker = controller.get();
		// The data intent is null. The rebuilt picker must have kept both its earlier choice (a)
		// and the pending capture, and must resolve the capture through the provider to the photo
		// path.
		picker.onActivityResult(request, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/photo.jpg"),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
	}

	@Test
	public void selectedGridEndsWithAnAddCellUntilFull() {
		// The adapter is given this list, and adding to it later is expected to change getCount
		// without building a new adapter.
		final List<String> paths = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
		final List<String> deleted = new ArrayList<String>();
		PubSelectedImgsAdapter adapter = new PubSelectedImgsAdapter(RuntimeEnvironment.getApplication(), paths, 3,
				new PubSelectedImgsAdapter.OnItemClickClass() {
					@Override
					public void OnItemClick(View v, String filepath) {
						deleted.add(filepath);
					}
				});
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Two images plus an add cell, with a limit of 3.
		assertEquals(3, adapter.getCount());
		assertNull(adapter.getItem(2));
		// The add cell has no item and hides its delete button.
		assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.imgDelete).getVisibility());
		// The delete button on row 1 reports that row's path through the callback.
		adapter.getView(1, null, parent).findViewById(R.id.imgDelete).performClick();
		assertEquals(Arrays.asList("/sdcard/b.jpg"), deleted);

		paths.add("/sdcard/c.jpg"); // 满3张: 没有添加格
		// At 3 paths the limit is reached and no add cell is appended. An adapter built without a
		// limit shows only the images.
		assertEquals(3, adapter.getCount());
		// 没有上限的格子(bao发布页)只显示图片
		assertEquals(3, new PubSelectedImgsAdapter(RuntimeEnvironment.getApplication(), paths, null).getCount());
	}
}
