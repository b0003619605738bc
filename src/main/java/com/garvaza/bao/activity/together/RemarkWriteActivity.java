/*
 * Edits the user's remark text and saves it to the server. The screen opens with the "remark"
 * extra already in the field. On OK, non-blank text is sent in a background task together with the
 * address and coordinates from BaseApplication.loc. On success the activity closes; on failure the
 * error is shown and OK appears again.
 */
package com.garvaza.bao.activity.together;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写用户备注
 */
public class RemarkWriteActivity extends BaseActivity {

    private EditText text;
    private TextView btnOK, btnTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.remark_write);

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        text = (EditText) findViewById(R.id.text);
        btnOK = (TextView) findViewById(R.id.btnOK);
        btnTitle = (TextView) findViewById(R.id.btnTitle);
    }

    @Override
    protected void initView() {
        text.setFilters(app.filters);
        // The caller must pass a "remark" string extra; the cursor is then placed after its last
        // character.
        String remark = getIntent().getExtras().getString("remark");
        text.setText(remark);
        text.setSelection(remark.length());
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of spaces is rejected, and no request is sent.
                if (text.getText().toString().trim().length() == 0) {
                    CommonTools.showToast1(mContext, "请填写内容");
                } else {
                    showLoadingDialog(getResources().getString(R.string.activity_loading));
                    // OK is hidden so that a second tap cannot start a second save while one is
                    // running.
                    btnOK.setVisibility(View.GONE);
                    new postAsyncTask().execute();
                }

            }
        });

        btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the remark and current location, then closes the screen or shows the error.
     */
    public class postAsyncTask extends AsyncTask<Integer, Void, Boolean> {
        CommonModel model; //返回结果

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            JSONObject object = new JSONObject();
            try {
                object.put("user_remark", text.getText().toString());

                object.put("user_locate", BaseApplication.loc.getAddress());
                object.put("user_locate_lat", BaseApplication.loc.getLatitude());
                object.put("user_locate_lng", BaseApplication.loc.getLongitude());

                Map<String, Object> map = new HashMap<>();
                map.put("nIdent", app.USER.getID());
                // The record is sent as a one-element JSON array, keyed by the current user's ID
                // under nIdent.
                map.put("strPostJsons", "[" + object.toString() + "]");

                model = service.CommonMethod(map, "customers_SetUserRemarkByIdent");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is not used; onPostExecute decides success only from model.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (model.Success()) {
                finish();
            } else {
                CommonTools.showToast2(mContext, model.Error());
                btnOK.setVisibility(View.VISIBLE);
            }
        }
    }
}
