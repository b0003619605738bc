/*
 * Lets the user pick up to maxCount images from the device's MediaStore, or take a new photo, and
 * returns the chosen file paths as the select_result string list. Paths are loaded once, newest
 * first, into images. resultList holds the picks and feeds the grid checkmarks, the commit button
 * label and the returned extra. The adapter shifts positions by one when the camera cell is shown
 * and reports that cell as a null item, which the click handler routes to openCamera. A capture
 * writes into a MediaStore row made beforehand; a successful shot is added and committed at once,
 * and a cancelled one deletes the row.
 */
package com.fentero.imageselector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择: 从手机图片中选取至多max_select_count张(可先拍照),
 * 以select_result返回所选图片的路径
 */
public class MultiImageSelectorActivity extends Activity {
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 100;

	private ImageButton btnBack;
	private Button btnCommit;
	private GridView grid;
	private boolean showCamera;
	private int maxCount;
	private List<String> images = new ArrayList<String>(); // 手机中的图片
	private ArrayList<String> resultList = new ArrayList<String>(); // 已选图片
	private ImageAdapter adapter;
	/**
	 * Kept in the saved state because this activity can be destroyed while the camera app is in
	 * front.
	 */
	private Uri cameraUri; // 拍照保存的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selector);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		grid = (GridView) findViewById(R.id.grid);

		Intent intent = getIntent();
		// Defaults when the caller passes nothing: camera cell shown, at most 9 picks.
		showCamera = intent.getBooleanExtra("show_camera", true);
		maxCount = intent.getIntExtra("max_select_count", 9);
		// Preselected paths count toward maxCount like any other pick.
		ArrayList<String> defaultList = intent.getStringArrayListExtra("default_list");
		if (defaultList != null) {
			resultList.addAll(defaultList);
		}
		if (savedInstanceState != null) { // 拍照期间被系统回收后重建: 恢复拍照位置与已选图片
			cameraUri = savedInstanceState.getParcelable("camera_uri");
			// The saved list replaces the one built from default_list, so picks made before
			// recreation are kept.
			resultList = savedInstanceState.getStringArrayList("select_result");
		}
		loadImages();
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the camera cell shown, position 0 returns null.
				String path = adapter.getItem(position);
				if (path == null) {
					openCamera();
				} else {
					select(path);
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		// Sets the label and enabled state for any preselected items before the first tap.
		updateCommit();
	}

	/** 手机中的图片, 最新的在前 */
	private void loadImages() {
		// Asks only for the DATA column (the file path), newest by DATE_ADDED first; a null cursor
		// leaves the grid with only the camera cell, if shown.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	/** 选中或取消选中一张图片 */
	private void select(String path) {
		// Toggle: a selected path is removed even at the limit, while a new one is refused once
		// size reaches maxCount; e.g. with max 9 and 9 picked, the toast shows and nothing
		// changes.
		if (resultList.contains(path)) {
			resultList.remove(path);
		} else if (resultList.size() >= maxCount) {
			Toast.makeText(this, getString(R.string.msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
			return;
		} else {
			resultList.add(path);
		}
		// Redraws the checkmarks, since getView reads resultList.
		adapter.notifyDataSetChanged();
		updateCommit();
	}

	private void updateCommit() {
		// e.g. 3 picks of 9 fills the action_done format with 3 and 9; with no picks the button is
		// disabled.
		btnCommit.setText(getString(R.string.action_done, resultList.size(), maxCount));
		btnCommit.setEnabled(resultList.size() > 0);
	}

	private void commit() {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", resultList);
		setResult(RESULT_OK, data);
		finish();
	}

	private void openCamera() {
		// Same limit as select, checked before a MediaStore row is created so no empty row is
		// made.
		if (resultList.size() >= maxCount) {
			Toast.makeText(this, getString(R.string.msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
			return;
		}
		// Inserts an empty image row to get a content Uri for the camera to write into.
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("camera_uri", cameraUri);
		outState.putStringArrayList("select_result", resultList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null cameraUri means no capture was started or restored, so the result is ignored.
		if (requestCode == REQUEST_CAMERA && cameraUri != null) {
			if (resultCode == RESULT_OK) { // 拍好的照片加入所选并返回
				// Reads back the file path of the row the camera filled.
				Cursor cursor = getContentResolver().query(cameraUri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						resultList.add(cursor.getString(0));
					}
					cursor.close();
				}
				// Returns right after a successful shot, whether or not the path lookup found a
				// row.
				commit();
			} else {
				// Cancelled or failed capture: removes the empty row inserted in openCamera.
				getContentResolver().delete(cameraUri, null, null);
			}
		}
	}

	/** 图片格子, 第一格为拍照(getItem为null) */
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the camera when it is enabled.
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public String getItem(int position) {
			if (showCamera) {
				// Shifts by one: position 3 maps to images.get(2).
				return position == 0 ? null : images.get(position - 1);
			}
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; image and checkmark are both reset below, so a reused
			// cell shows nothing stale.
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
						.inflate(R.layout.image_selector_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			String path = getItem(position);
			if (path == null) {
				image.setImageResource(android.R.drawable.ic_menu_camera);
				checkmark.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage("file://" + path, image);
				checkmark.setVisibility(resultList.contains(path) ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
