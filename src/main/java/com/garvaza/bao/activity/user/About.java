/*
 * Settings "about" screen that shows the app version and offers a call button, an update check, an
 * agreement page and back. The update check sends platform id 1 and the current version name
 * through a new ServiceASPX in checkAsyncTask. If the server's getRet is "True", a dialog offers
 * the download. Accepting it stores the download address on the application and opens
 * NotificationUpdateActivity. Any other value shows an "already latest" toast.
 */
package com.garvaza.bao.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.easemob.chatuidemo.NotificationUpdateActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.cruise.person.Agreement;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置--关于
 */

public class About extends BaseActivity {
    private TextView tvVer;
    private Button btnCall, btnCheck, btnAgreement;
    private ImageButton btnBack;
    /**
     * strPhone feeds both the button label and the tel: URI, so both change together.
     */
    private String strPhone = "4000-000-000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personal_about);

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvVer = (TextView) findViewById(R.id.tvVer);
        btnCall = (Button) findViewById(R.id.btnCall);
        btnCheck = (Button) findViewById(R.id.btnCheck);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnAgreement = (Button) findViewById(R.id.btnAgreement);
    }

    @Override
    protected void initView() {
        tvVer.setText("版本号" + app.getVersionName());
        btnCall.setText("给我打电话  " + strPhone);
        btnCall.setOnClickListener(listener);
        btnCheck.setOnClickListener(listener);
        btnAgreement.setOnClickListener(listener);
        btnBack.setOnClickListener(listener);
    }

    /**
     * Set by checkAsyncTask when an upgrade is reported, and read later when the user taps the
     * download button.
     */
    private String apkUrl;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCall:
                    // ACTION_CALL places the call directly instead of opening the dialer, so the
                    // app needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + strPhone));
                    startActivity(intent);
                    break;
                case R.id.btnCheck:
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("nPlatformId", 1);
                    map.put("strCurrAppVarsion", app.getVersionName());
                    // service is replaced by a fresh ServiceASPX built from mContext before each
                    // check.
                    service = new ServiceASPX(mContext);
                    new checkAsyncTask(map).execute();
                    break;
                case R.id.btnAgreement:
                    openActivity(Agreement.class);
                    break;
                case R.id.btnBack:
                    finish();
                    break;
            }
        }

    };

    // 检查更新
    class checkAsyncTask extends AsyncTask<Void, Void, Boolean> {
        Map<String, Object> map;
        CommonModel common;

        public checkAsyncTask(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // In onPostExecute, the result's getRet is read as the upgrade flag and getRet2 as the
            // download address.
            common = service.CommonMethod2(map,
                    "appUpgrade_AppUpgradeCheckout", "beWantUpgrade",
                    "publish_appstore");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // If the call did not succeed, nothing at all is shown.
            if (common.Success()) {
                // The flag is compared with the exact string "True"; any other value, including
                // "true", counts as up to date.
                if (common.getRet().equals("True")) {
                    apkUrl = common.getRet2();
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            About.this);
                    builder.setTitle("发现新版本");
                    builder.setMessage(Html.fromHtml("亲，有新版本哦，快去下载吧！").toString());
                    builder.setPositiveButton("下载",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The dialog is dismissed and the update activity started
                                    // before the download flag and apkUrl are stored on the
                                    // application object.
                                    BaseApplication app = ((BaseApplication) getApplication());
                                    dialog.dismiss();
                                    Intent it = new Intent(mContext,
                                            NotificationUpdateActivity.class);
                                    mContext.startActivity(it);
                                    app.setDownload(true);
                                    app.setApkUrl(apkUrl);
                                }
                            });

                    builder.setNegativeButton("以后再说",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                } else {
                    CommonTools.showToast1(mContext, "已经是最新版了");

                }
            }
        }
    }

}
