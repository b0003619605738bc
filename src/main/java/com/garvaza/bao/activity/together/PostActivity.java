/*
 * Lets the user publish a new club post with a theme, a detail text and up to six chosen images,
 * then closes with result code 3002. Submitting checks that both text fields are non-blank, shows
 * a loading dialog, hides the submit button and starts postAsyncTask. That task posts one JSON
 * record built from the text fields and the shared location in BaseApplication.loc. On success,
 * the returned identifier goes to postImgAsyncTask, which uploads each selected image as Base64
 * JPEG. mSelectPath is shared state: the picker result fills it, taps on grid items shrink it, and
 * both tasks read it.
 */
package com.garvaza.bao.activity.together;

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
 * 新车友会发表
 */

public class PostActivity extends BaseActivity {
    /**
     * txTheme and txDetail are the two required inputs; postAsyncTask reads their text from its
     * background method.
     */
    private EditText txTheme, txDetail;
    private ImageButton btnBack;
    private Button btnAdd,btnOk;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.together_post);

        // findViewById must run before initView, because initView attaches listeners to the views
        // it assigns.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnOk=(Button) findViewById(R.id.btnOk);
        txTheme = (EditText) findViewById(R.id.txTheme);
        txDetail = (EditText) findViewById(R.id.txDetail);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        gridView = (GridView) findViewById(R.id.gridViews);
    }

    @Override
    protected void initView() {
        try {
            // If any step here throws, the exception is caught and ignored, and the buttons after
            // that step get no listener.
            txDetail.setFilters(app.filters);
            txTheme.setFilters(app.filters);
            btnBack.setOnClickListener(listener);
            btnOk.setOnClickListener(listener);
            btnAdd.setOnClickListener(listener);
        } catch (Exception e) {
        }
    }

    /**
     * Holds file paths of the chosen images. The picker result replaces it, grid taps remove
     * entries, and its size decides whether the image upload stage runs.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    // 返回
                    PostActivity.this.finish();
                    break;
                case R.id.btnOk:
                    //发表
                    if (txTheme.getText().toString().trim().equals("")) {
                        CommonTools.showToast1(mContext, "请输入活动主题");
                        return;
                    }
                    if (txDetail.getText().toString().trim().equals("")) {
                        CommonTools.showToast1(mContext, "请输入活动详情");
                        return;
                    }
                    showLoadingDialog(getResources().getString(R.string.activity_loading));
                    // The submit button is hidden while the post is in flight, so a second tap
                    // cannot start another post; only a failed first stage shows it again.
                    btnOk.setVisibility(View.GONE);
                    new postAsyncTask().execute();
                    break;
                case R.id.btnAdd:
                    //打开图片选取程序
                    Intent intent = new Intent(PostActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    // The picker is opened with a camera entry, a limit of 6 images and selection
                    // mode 1.
                    intent.putExtra("max_select_count", 6);
                    intent.putExtra("select_count_mode", 1);
                    // The current paths are sent as default_list only when at least one image is
                    // already chosen; an empty selection leaves the extra out.
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        intent.putExtra("default_list", mSelectPath);
                    }
                    PostActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
                    break;
            }
        }
    };


    /**
     * Links the picker launch in the listener to its result in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    PubSelectedImgsAdapter pubSelectedImgsAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces the old selection, and the new adapter wraps this
                // same list object, so a removal in the click callback changes both the grid and
                // what gets uploaded.
                mSelectPath = data.getStringArrayListExtra("select_result");
                pubSelectedImgsAdapter = new PubSelectedImgsAdapter(getApplicationContext(), mSelectPath, new PubSelectedImgsAdapter.OnItemClickClass() {
                    @Override
                    public void OnItemClick(View v, String filepath) {
                        // Removal matches by path value; if the same path appears twice, only the
                        // first copy goes.
                        mSelectPath.remove(filepath);
                        pubSelectedImgsAdapter.notifyDataSetChanged();
                    }
                });
            }
            // This runs for any result code, so a cancelled pick re-binds whatever adapter the
            // field currently holds.
            gridView.setAdapter(pubSelectedImgsAdapter);
        }
    }


    /**
     * First stage: builds the post record, sends it, and decides in onPostExecute whether images
     * follow.
     */
    public class postAsyncTask extends AsyncTask<Void, Void, Boolean> {
        CommonModel model; //返回结果

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONObject object = new JSONObject();
            try {
                object.put("together_theme", txTheme.getText().toString());
                // The class is a fixed value, and together_locate and together_loc3 are always
                // sent empty; province and city come from the shared location.
                object.put("together_classes", "车友会");
                object.put("together_locate", "");
                object.put("together_remark", txDetail.getText().toString());
                object.put("together_lat", BaseApplication.loc.getLatitude());
                object.put("together_lng", BaseApplication.loc.getLongitude());
                object.put("together_loc1", BaseApplication.loc.getProviceName());
                object.put("together_loc2", BaseApplication.loc.getCityName());
                object.put("together_loc3", "");

                Map<String, Object> map = new HashMap<>();
                map.put("ident_owner", app.USER.getID());
                // The record is wrapped in brackets, so strPostJsons carries a one-element JSON
                // array such as [{"together_theme":"...", ...}].
                map.put("strPostJsons", "[" + object.toString() + "]");

                // The getRet value of this result later becomes ident_sources for every image
                // upload.
                model = service.CommonMethod(map, "togetherMaster_PostTogetherMasterByOwner", "ident");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always returns true; onPostExecute judges success only from model.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (model.Success()) {
                // With no images chosen, the upload stage is skipped and the activity finishes at
                // once.
                if (mSelectPath.size() > 0) {
                    new postImgAsyncTask(model.getRet()).execute();
                } else {
                    finish_activity();
                }
            } else {
                CommonTools.showToast2(mContext, model.Error());
                btnOk.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Second stage: uploads the chosen images one after another, each tagged with the identifier
     * returned by the first stage.
     */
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
            // The size is read once before the loop, and images are uploaded in list order.
            int len = mSelectPath.size();
            for (int i = 0; i < len; i++) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Each image is loaded through revitionImageSize and compressed to JPEG at
                    // quality 80. An IOException skips only that image and the loop goes on.
                    Bitmap bmp = revitionImageSize(mSelectPath.get(i));
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                    // Base64.DEFAULT wraps the output with line breaks every 76 characters.
                    String content = Base64.encodeToString(baos.toByteArray(),
                            Base64.DEFAULT);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("ident_sources", ident_sources);
                    map2.put("fp_Base64str", content);
                    // model2 is overwritten on each pass, so only the last upload's result reaches
                    // onPostExecute.
                    model2 = service.TogetherPhotoUploadAndAddnew(map2);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // For example, with three images where only the second upload fails, no toast appears;
            // the activity finishes in every case.
            if (!model2.Success()) {
                CommonTools.showToast2(mContext, model2.Error());
            }
            finish_activity();
        }
    }

    /**
     * Both success paths end here; the caller receives result code 3002 with an empty Intent.
     */
    private void finish_activity() {
        setResult(3002, new Intent());
        finish();
    }
}
