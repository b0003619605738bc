/*
 * Shows the app's about screen: the installed version name, a button that places a call to a fixed
 * number, a link to the agreement screen, and an update check. Pressing the check button runs
 * loadAsyncTask, which asks HostService for upgrade info for the current version and stores it in
 * VerModel. When a newer version exists, PopUpdate shows that info in a full-screen popup. The
 * popup's OK button is wired to the activity's click listener, so its btnOk case reads VerModel
 * and dismisses popUpdate, and it relies on a check having filled both fields.
 */
package com.garvaza.cruise.person;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.NotificationUpdateActivity;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.model.AppUpgradeModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

public class MyAbout extends BaseActivity {

	private TextView tvVer;
	private Button btnCall,btnCheck,btnAgreement;
	private ImageButton btnBack ;
	/**
	 * Used both for the call button label and for the tel: URI of the call intent.
	 */
	private String strPhone = "4000-123-456" ;
	/**
	 * Written on the worker thread by loadAsyncTask and read on the UI thread by onPostExecute,
	 * PopUpdate and the btnOk case.
	 */
	private AppUpgradeModel VerModel ;
	private PopUpdate popUpdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about);
		findViewById();
		initView ();
	}

	protected void findViewById() {
		btnCall  = (Button)findViewById(R.id.btnCall);
		btnCheck  = (Button)findViewById(R.id.btnCheck);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnAgreement = (Button)findViewById(R.id.btnAgreement);
	}

	protected void initView() {
		btnCall.setText("给我打电话  "+strPhone);
		btnCall.setOnClickListener(listener);
		btnCheck.setOnClickListener(listener);
		btnAgreement.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
		tvVer = (TextView)findViewById(R.id.tvVer);
		tvVer.setText("版本号"+getVersion());
	}

	/**
	 * One listener serves the four activity buttons and the popup's btnOk, and tells them apart by
	 * view id.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCall:
				// ACTION_CALL dials directly instead of opening the dialer, which on Android needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ strPhone));
				startActivity(intent);
				break;
			case R.id.btnCheck:
				new loadAsyncTask().execute();
				break;
			case R.id.btnOk:
				Intent serviceIntent = new Intent(getBaseContext(),NotificationUpdateActivity.class);  
				startActivity(serviceIntent); 
				// Records on the shared app object that a download was requested, together with
				// the APK address taken from VerModel.
				app.setDownload(true);
				app.setApkUrl(VerModel.getAddressUri());
				popUpdate.dismiss();
				break;
			case R.id.btnAgreement:
				Intent useage = new Intent(MyAbout.this, Agreement.class);
				startActivity(useage);	
				break;
			case R.id.btnBack:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... uri) {
			// The network call runs off the UI thread and its result is kept in the field;
			// onPostExecute does not use the returned true.
			VerModel = HostService.AppUpgradeCheckout(getVersion());
			return true;// 参数传递给onPostExecute
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips the UI update when the user left the screen while the check was running.
			if(isFinishing()){
				return;
			}
			// The popup appears only when the server reports both success and a newer version; any
			// other reply shows the up-to-date message instead.
			if(VerModel.Success() && VerModel.getHasNew()){
				popUpdate = new  PopUpdate(btnCheck);
			}else{
				Show("当前版本已是最新版本");
			}
		}
	}
	
	private class PopUpdate extends PopupWindow {
		/**
		 * Builds, fills and shows the popup in one step, so creating a PopUpdate is enough to
		 * display it.
		 */
		public PopUpdate(View parent) {
			super(getBaseContext());
			View view = View.inflate(getBaseContext(), R.layout.pop_update, null);
			LinearLayout bg = (LinearLayout)view.findViewById(R.id.bg);
			TextView tvVer = (TextView)view.findViewById(R.id.tvVer);
			TextView tvSize = (TextView)view.findViewById(R.id.tvSize);
			TextView tvContent = (TextView)view.findViewById(R.id.tvContent);
			Button btnOk = (Button)view.findViewById(R.id.btnOk);
			Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
			
			this.setWidth(LayoutParams.MATCH_PARENT);  
			this.setHeight(LayoutParams.MATCH_PARENT);  
			// With a background set, the focusable, outside-touchable window can be closed by
			// touches outside it and by the back key.
			this.setBackgroundDrawable(new BitmapDrawable());  
			// 设置弹出窗体可点击  
			this.setFocusable(true);  
			this.setOutsideTouchable(true);  
			this.setContentView(view);  
			// Anchored at the top of the parent's window with no offset; because both dimensions
			// are MATCH_PARENT, it covers the screen.
			this.showAtLocation(parent, Gravity.TOP, 0, 0);  
			// 刷新状态  
			this.update(); 
			
			tvVer.setText(getString(R.string.new_ver)+VerModel.getNewVer());
			tvSize.setText(getString(R.string.new_app_size)+VerModel.getAppSize());
			tvContent.setText(VerModel.getPublishNotice());

			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUpdate.this.dismiss();
				}
			});
			// The bg layout fills the popup, so a tap anywhere that no child view handles closes
			// it.
			bg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUpdate.this.dismiss();
				}
			});
			// Routed to the activity listener's btnOk case, which starts the download screen and
			// dismisses popUpdate.
			btnOk.setOnClickListener(listener);
			
		}
	}

	/**
	 * Returns the package's versionName from PackageManager, or the Version_number_is_wrong string
	 * if the package lookup fails, so callers always get text.
	 */
	private String getVersion() {
		String st = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			return packinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}
}
