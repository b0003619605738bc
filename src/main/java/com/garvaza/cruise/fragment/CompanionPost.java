/*
 * Screen for publishing a post made of a text remark, the device location and up to six images.
 * The send button posts only for a logged-in user: it shows a progress dialog and runs
 * postAsyncTask, which sends the remark and location. On success, the id that call returns goes to
 * postImgAsyncTask, which uploads each selected image under that id. Both tasks share the
 * progressShow flag, which is cleared when the dialog is cancelled and stops further server calls.
 * Finishing sets result code 1 for the caller.
 */
package com.garvaza.cruise.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fentero.imageselector.MultiImageSelectorActivity;
import com.fentero.imageselector.adapter.PubSelectedImgsAdapter;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.widget.CustomProgressDialog;
import com.garvaza.step.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布图片状态
 * 
 */
public class CompanionPost extends BaseActivity {

	private ImageButton btnBack;
	private Button btnOk;
	private GridView grid;
	private CustomProgressDialog pd;

	private EditText txContent;

	/**
	 * Paths of the chosen images. Each picker result replaces this list, and the adapter's remove
	 * callback shrinks it. Its size decides whether the post needs a second, image-upload stage.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	private PubSelectedImgsAdapter pubSelectedImgsAdapter;
	private ImageView img;
	/**
	 * Image cap, passed both to the picker and to the grid adapter.
	 */
	private int max = 6;
	private String ident_owner;
	/**
	 * True while the progress dialog is up. The cancel listener clears it, so running tasks skip
	 * their server calls and the post result only dismisses the dialog.
	 */
	private boolean progressShow;

	private static final int REQUEST_IMAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_post);

		findView();
		btnBack.setOnClickListener(listener);
		img.setOnClickListener(listener);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the cell just past the last selected path opens the picker. For example,
				// with two images chosen, position 2 opens it and positions 0 and 1 do nothing.
				if (position == mSelectPath.size()) {
					openPhoto();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume rather than once in onCreate, so coming back from the login screen
		// rebinds the send button to the posting listener.
		ident_owner = DemoApplication.getInstance().getUserName();
		if (null == ident_owner) {
			// Without a user name, the send button opens the login screen instead of posting.
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(getBaseContext(), LoginIn.class);
					startActivity(it);
				}
			});
		} else {
			btnOk.setOnClickListener(listener);
		}

	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		grid = (GridView) findViewById(R.id.grid);
		img = (ImageView) findViewById(R.id.img);

		txContent = (EditText) findViewById(R.id.txContent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// The picker returns the whole selection, which replaces mSelectPath rather than
				// adding to it.
				mSelectPath = data.getStringArrayListExtra("select_result");

				pubSelectedImgsAdapter = new PubSelectedImgsAdapter(
						getApplicationContext(), mSelectPath, max,
						new PubSelectedImgsAdapter.OnItemClickClass() {
							@Override
							public void OnItemClick(View v, String filepath) {
								// Removing a path here also removes it from the upload loop and
								// from the empty-post check, since both read mSelectPath.
								mSelectPath.remove(filepath);
								pubSelectedImgsAdapter.notifyDataSetChanged();
							}
						});

				// An empty selection hides the grid and brings back the single placeholder image.
				if (mSelectPath.size() > 0) {
					img.setVisibility(View.GONE);
					grid.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.VISIBLE);
					grid.setVisibility(View.GONE);
				}
			}

			grid.setAdapter(pubSelectedImgsAdapter);
		}
	}

	private void openPhoto() {
		Intent intent = new Intent(getBaseContext(),
				MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", max);
		intent.putExtra("select_count_mode", 1);
		// The current selection goes back to the picker as default_list. Nothing is sent when the
		// selection is empty.
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.img:
				openPhoto();
				break;
			case R.id.btnOk:
				// A post needs text or at least one image. With neither, a hint is shown and no
				// dialog or task starts.
				if (mSelectPath.size() == 0
						&& TextUtils.isEmpty(txContent.getText().toString())) {
					Show(getString(R.string.say_something));
					return;
				}

				pd = new CustomProgressDialog(CompanionPost.this);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						progressShow = false;
					}
				});
				// Set just before the dialog shows, so the task sees true unless the user cancels.
				progressShow = true;
				pd.show();
				new postAsyncTask().execute();

				break;
			}
		}

	};

	private void finish_activity() {
		// Result code 1 is what the list screen checks for, on request code 0, to reload after a
		// post.
		setResult(1);
		finish();
		pd.dismiss();
	}

	private class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		private CommonModel common;

		public postAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject object = new JSONObject();
			try {
				object.put("active_remark", txContent.getText().toString());
				object.put("active_locate", DemoApplication.loc.getAddress());
				object.put("active_locate_lat",
						DemoApplication.loc.getLatitude());
				object.put("active_locate_lng",
						DemoApplication.loc.getLongitude());

				// 设置参数
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ident_owner", ident_owner);
				// The single object is wrapped in brackets, so the server receives a one-element
				// JSON array.
				map.put("strPostJsons", "[" + object.toString() + "]");

				// If the dialog was already cancelled, no request is made and common stays null.
				// onPostExecute then takes the dismiss branch.
				if (progressShow) {
					common = HostService.CommonMethod(map,
							"activeMaster_PushToActiveMaster", "ident");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!progressShow) {
				pd.dismiss();
			} else {

				// The text post succeeded. If images are selected, the id from getRet is passed on
				// for their uploads; otherwise the screen closes now.
				if (common.Success()) {
					if (mSelectPath.size() > 0) {
						new postImgAsyncTask(common.getRet()).execute();
					} else {
						finish_activity();
					}
				} else {
					Show(getString(R.string.comment_error));
					pd.dismiss();
				}
			}
		}

	}

	public class postImgAsyncTask extends AsyncTask<Integer, Void, Boolean> {

		String ident_sources;

		public postImgAsyncTask(String ident_sources) {
			this.ident_sources = ident_sources;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean ok = true;
			// Images go up one at a time, each as its own request carrying the post id.
			for (int i = 0; i < mSelectPath.size(); i++) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					Bitmap bmp = revitionImageSize(mSelectPath.get(i));
					// Each image is re-encoded as JPEG at quality 80, then Base64-encoded so it
					// can travel as a string field.
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					String content = Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ident_sources", ident_sources);
					map.put("fp_Base64str", content);
					// A cancel during the loop skips the remaining uploads without changing ok.
					if (progressShow) {
						model = HostService.ActivePhotoUploadAndAddnew(map);
						// ok stays true only if every upload made reports success. An IOException
						// skips that image and leaves ok unchanged.
						ok = ok && model.Success();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return ok;
		}

		/**
		 * Holds the response of the most recent upload only.
		 */
		CommonModel model;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Every upload succeeding closes the screen with result 1. Otherwise the error text
			// shows and the screen stays open for another try.
			if (result) {
				finish_activity();
			} else {
				Show(getString(R.string.comment_error));
				pd.dismiss();
			}
		}
	}

}
