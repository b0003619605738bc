/*
 * Lets the user write an activity post with up to six images and publish it. The "publish" button
 * checks the text, hides itself and runs postAsyncTask. That task sends the text and current
 * location as a one-element JSON array. On success it either finishes or passes the returned post
 * ID to postImgAsyncTask, which uploads each selected image as Base64 JPEG and then finishes.
 * finish_activity returns result code 4002 to the caller. If the post fails, the button comes back
 * so the user can retry.
 */
package com.garvaza.bao.activity.dynamic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.fentero.imageselector.MultiImageSelectorActivity;
import com.fentero.imageselector.adapter.PubSelectedImgsAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写动态
 */
public class ShareWriteActivity extends BaseActivity {

	private EditText text;
	private ImageButton btnBack,  btnAdd;
	Button btnOk;
	private GridView gridView;
	
	PubSelectedImgsAdapter pubSelectedImgsAdapter;

	/**
	 * Request code that matches the picker's result in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Paths of the chosen images; it is reassigned from the picker's result and read by the
	 * image-upload task.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_share_write);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		text = (EditText) findViewById(R.id.text);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnAdd = (ImageButton) findViewById(R.id.btnAdd);
		gridView = (GridView) findViewById(R.id.gridViews);
	}

	@Override
	protected void initView() {
		// Applies the application-wide input filters to the post text.
		text.setFilters(app.filters);
		btnBack.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
		btnAdd.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:// 发布
				// Whitespace-only text counts as empty and is refused.
				if (text.getText().toString().trim().length() == 0) {
					CommonTools.showToast1(mContext, "请填写内容");
				} else {
					showLoadingDialog(getResources().getString(
							R.string.activity_loading));
					// The button stays hidden while the requests run, so a second tap can't post
					// twice.
					btnOk.setVisibility(View.GONE);
					new postAsyncTask().execute();
				}
				break;

			case R.id.btnAdd:// 选择图片
				Intent intent = new Intent(ShareWriteActivity.this,
						MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra("show_camera",
						true);
				// 最大图片选择数量
				intent.putExtra("max_select_count",
						6);
				// 设置模式：多选
				intent.putExtra("select_count_mode",
						1);
				// 默认选择
				if (mSelectPath != null && mSelectPath.size() > 0) {
					// Passes the current choices so the picker opens with them already selected.
					intent.putExtra(
							"default_list",
							mSelectPath);
				}

				startActivityForResult(intent, REQUEST_IMAGE);
				break;
			default:
				break;
			}
		}
	};

 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// Replaces the whole selection with what the picker returned.
				mSelectPath = data
						.getStringArrayListExtra("select_result");
				pubSelectedImgsAdapter = new PubSelectedImgsAdapter(
						getApplicationContext(), mSelectPath,
						new PubSelectedImgsAdapter.OnItemClickClass() {
							@Override
							public void OnItemClick(View v, String filepath) {
								// Tapping a thumbnail removes that path from the selection and
								// refreshes the grid.
								ShareWriteActivity.this.mSelectPath
										.remove(filepath);
								pubSelectedImgsAdapter.notifyDataSetChanged();
							}
						});
			}
			// This runs even when the pick was cancelled, setting again the adapter from an
			// earlier pick, or null if there was none.
			gridView.setAdapter(pubSelectedImgsAdapter);
		}
	}

 
	private void finish_activity() {
		dismissLoadingDialog();
		Intent data = new Intent();
		// Result code 4002 tells the caller that a post was published; the dialog is closed first.
		this.setResult(4002, data);
		this.finish();
	}

	public class postAsyncTask extends AsyncTask<Integer, Void, Boolean> {
		CommonModel model;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			JSONObject obj = new JSONObject();
			try {
				// The full untrimmed text is sent, although the emptiness check used the trimmed
				// text.
				obj.put("active_remark", text.getText().toString());
				obj.put("active_locate", BaseApplication.loc.getAddress());
				obj.put("active_locate_lat",BaseApplication.loc.getLatitude());
				obj.put("active_locate_lng",BaseApplication.loc.getLongitude());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ident_owner", app.USER.getID());
				// The server takes a JSON array, so the single object is wrapped in brackets.
				map.put("strPostJsons", "[" + obj.toString() + "]");
				model = service.CommonMethod(map,
						"activeMaster_PushToActiveMaster", "ident");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The returned value is the new post's ID, which ties the images to the post.
			if (model.Success()) {
				if (mSelectPath.size() > 0) {
					new postImgAsyncTask(model.getRet()).execute();
				} else {
					finish_activity();
				}
			} else {
				dismissLoadingDialog();
				CommonTools.showToast2(mContext, model.Error());
				btnOk.setVisibility(View.VISIBLE);
			}
		}
	}

	public class postImgAsyncTask extends AsyncTask<Integer, Void, Boolean> {
		String ident_sources;
		CommonModel model2;

		public postImgAsyncTask(String ident_sources) {
			this.ident_sources = ident_sources;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Images are uploaded one by one in selection order, each as its own request.
			for (int i = 0; i < mSelectPath.size(); i++) {

				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bmp = revitionImageSize(mSelectPath.get(i));
					// Encodes each image as a JPEG at quality 80 before the Base64 step.
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					String content = Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("ident_sources", ident_sources);
					map2.put("fp_Base64str", content);
					// model2 is overwritten on each pass, so it keeps only the last upload's
					// result.
					model2 = service.ActivePhotoUploadAndAddnew(map2);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only the last upload's failure is shown, and the activity still finishes because the
			// post itself already exists.
			if (!model2.Success()) {
				CommonTools.showToast2(mContext, model2.Error());
			}
			finish_activity();
		}
	}
}
