/*
 * Edits the signed-in user's profile: a background task fetches the stored profile by user ID,
 * fills the form, and only then wires the listeners for the avatar, birthday, city, background and
 * save controls. The birthday wheel, background picker and image selector are opened for results
 * that arrive in onActivityResult, which stores them in fields the click handler reads. Saving
 * first uploads a newly picked avatar as base64 JPEG to obtain a face value, then posts all fields
 * as a one-element JSON array and returns result code 5001 on success.
 */
package com.garvaza.bao.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fentero.imageselector.MultiImageSelectorActivity;
import com.garvaza.bao.activity.index.PopRight;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity{
	ImageView imgHead;
	TextView txCode;
	EditText txNicheng;
	EditText txSign;
	Button btnQzoneBg;
	Button btnBirthday;
	Button btnCity;
	Button btnOk;
	ImageButton btnBack;
	ToggleButton tg;
	Uri photoUri;
	PopRight popRight;
	Calendar mCalendar;
	/**
	 * Birthday parts handed to the wheel picker; they stay 0 until the profile loads and are
	 * replaced by the picker's answer.
	 */
	int Year = 0;
	int Month = 0;
	int Day = 0;
	Bitmap bmp = null;
	/**
	 * Background id from the loaded profile; it is passed to and returned by the background picker
	 * under the "values" key and saved as user_photo.
	 */
	int user_photo ;
	/**
	 * Face value sent on save: the loaded face ID as a string, replaced by the upload result when
	 * a new avatar uploads successfully.
	 */
	String user_face;
	UserModel model;
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Paths returned by the image selector; only the first is shown and uploaded, and a non-empty
	 * list is passed back as the default selection when the selector reopens.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		imgHead = (ImageView)findViewById(R.id.imgHead);
		txNicheng = (EditText)findViewById(R.id.txNicheng);
		btnQzoneBg = (Button)findViewById(R.id.btnQzoneBg);
		btnBirthday = (Button)findViewById(R.id.btnBirthday);
		btnCity = (Button)findViewById(R.id.btnCity);
		txSign = (EditText)findViewById(R.id.txSign);
		btnOk = (Button)findViewById(R.id.btnOk);
		tg = (ToggleButton)findViewById(R.id.tg);
		txCode = (TextView)findViewById(R.id.txCode);
	}

	@Override
	protected void initView() {
		try {
			// Loading is asynchronous, and its onPostExecute attaches most click listeners, so
			// only the back button responds before the profile arrives.
			new loadAsyncTask().execute();
			btnBack.setOnClickListener(listener);
			txNicheng.setFilters(app.filters);
			txSign.setFilters(app.filters);
			dismissLoadingDialog();
		} catch (Exception e) {
		}
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click clears focus from the nickname field while leaving it focusable by
			// touch.
			txNicheng.setFocusable(true);
			txNicheng.setFocusableInTouchMode(true);
			txNicheng.clearFocus();
			Intent intent = null;
			Bundle bundle=new Bundle();
			switch (v.getId()) {
			case R.id.btnTitle:
				finish();
				break;
			case R.id.imgHead:
				/** 打开图片选择器 **/
				intent = new Intent(InfoActivity.this, MultiImageSelectorActivity.class);
				 // 是否显示调用相机拍照
                intent.putExtra("show_camera", true);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 1);
                // 设置选择模式
                intent.putExtra("select_count_mode", 1);
                // 默认选择
                if(mSelectPath != null && mSelectPath.size()>0){
                    intent.putExtra("default_list", mSelectPath);
                }
                // The selection comes back to onActivityResult under REQUEST_IMAGE.
                startActivityForResult(intent, REQUEST_IMAGE);
				break;
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:
				// Disabled during the save and re-enabled at the end of this case on every path,
				// validation failures included.
				btnOk.setEnabled(false);
				String strUserName = txNicheng.getText().toString().trim();
				String strBirthday = btnBirthday.getText().toString().trim();
				// Nickname and birthday are required; a blank value after trimming shows a toast
				// and sends no request.
				if(strUserName.length() == 0){
					CommonTools.showToast1(mContext, "请输入昵称");
				}else if(strBirthday.length() == 0){
					CommonTools.showToast1(mContext, "请选择生日");
				}else{
					service = new ServiceASPX(mContext);
					showLoadingDialog(getResources().getString(R.string.activity_loading));
					// Only when an image was picked: the first path goes to revitionImageSize, and
					// the returned bitmap is compressed to JPEG at quality 80, base64-encoded and
					// uploaded.
					if(mSelectPath.size() > 0){
						try {
							bmp = revitionImageSize(mSelectPath.get(0));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					    if(bmp != null){
					    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
							byte[] b = baos.toByteArray();
							String content = Base64.encodeToString(b, Base64.DEFAULT);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("fp_base64str", content);
							// On success the returned value becomes user_face; on failure the
							// error is shown but the save goes on with the earlier user_face.
							CommonModel ret = service.CommonMethod(map, "customers_UserFaceUploadAndResult", "user_face");
							if(ret.Success()){
								user_face = ret.getRet();
							}else{
								CommonTools.showToast1(mContext, ret.Error());
							}
						}
					}
					JSONObject object = new JSONObject();
					try {
						object.put("user_name", strUserName);
						object.put("user_brithday", strBirthday);
						object.put("user_city", btnCity.getText());
						// A checked toggle is sent as "男" and an unchecked one as "女"; loading
						// checks it only when the stored gender equals "男".
						object.put("user_gender", tg.isChecked() ? "男" : "女");
						object.put("user_remark", txSign.getText().toString());
						object.put("user_face", user_face);
						object.put("user_photo", user_photo);
					} catch (JSONException e) {
						btnOk.setEnabled(true);
						e.printStackTrace();
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("nIdent", app.USER.getID());
					// The profile is sent as a JSON array string made by wrapping the single
					// object in brackets.
					map.put("strPostJsons", "["+object.toString()+"]");
					CommonModel model = service.CommonMethod(map, "customers_SetUserInfoByIdent");
					if(model.Success()){
						CommonTools.showToast1(mContext, "修改成功！");
						setResult(5001, new Intent());
						finish();
					}else{
						CommonTools.showToast1(mContext, model.Error());
					}
				}
				dismissLoadingDialog();
				btnOk.setEnabled(true);
				break;
			case R.id.btnQzoneBg:
				// onActivityResult reads the new id only when the result code is 5003.
				bundle.putInt("values",user_photo);
				openActivityForResult(SettingBackgroudActivity.class,bundle,5003);
				break;
			case R.id.btnBirthday:
				// onActivityResult applies the chosen date only when the result code is 9302.
				bundle.putInt("Year",Year);
				bundle.putInt("Month",Month);
				bundle.putInt("Day",Day);
				openActivityForResult(WheelBirthdayActivity.class,bundle,9302);
				break;
			case R.id.btnCity:
				// The city pop-up is built on the first click and reused after that; each later
				// click replays the push_right_in animation and shows it at the right edge.
				if(popRight == null){
					popRight = new PopRight(mContext, btnCity, onPopCityListener,app);
				}else{
					popRight.getRelativeLayout().startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
					popRight.showAtLocation(btnCity, Gravity.RIGHT,0,0);
				}
				break;
			case R.id.bg:
				popRight.dismiss();
				break;
			}
		}
	};
	private PopRight.OnPopCityListener onPopCityListener = new PopRight.OnPopCityListener(){
		@Override
		public void OnPopCityClickListener(String province,String city) {
			// Stored as "province,city" and sent as user_city on save.
			btnCity.setText(province+","+city);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image results are matched by request code, while the birthday and background results
		// below are matched only by result code.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            mSelectPath = data.getStringArrayListExtra("select_result");
            ImageLoader.getInstance().displayImage("file://" + mSelectPath.get(0),imgHead);
        }
		if(data != null){
			Bundle bundle = data.getExtras();
			if(resultCode == 9302){
				Year = bundle.getInt("Year");
				Month = bundle.getInt("Month");
				Day = bundle.getInt("Day");
				// For example, 1990, 5 and 12 show as 1990年5月12日, and this text is what is saved
				// as user_brithday.
				btnBirthday.setText(Year+"年"+Month+"月"+Day+"日");
			}else if(resultCode==5003){
				user_photo = bundle.getInt("values");
			}
		}
	}
	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask(){
			
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread; a null result leaves the form empty and its controls without
			// listeners.
			model = service.GetCustomerMasterByOwnerIdent(app.USER.getID());
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(model != null){
				user_photo = model.getUserBg();
				txNicheng.setText(model.getName()!= null ? model.getName() : "");
				txCode.setText(model.getCode());
				txSign.setText(model.getRemark());
				tg.setChecked("男".equals(model.getGender()));
				user_face = model.getUserFaceID()+"";
				btnBirthday.setText(model.getBirthday()!= null ? model.getBirthday() : "");
				ImageLoader.getInstance().displayImage(model.getUserFace()!= null ? model.getUserFace() : "",imgHead, Constants.options1);
				mCalendar = Calendar.getInstance();
				// Seeds the wheel with the year 1990 and today's month and day; Calendar.MONTH is
				// 0-based, so March gives 2 + 1 = 3.
				Year = 1990;
				Month = mCalendar.get(Calendar.MONTH) + 1;
				Day = mCalendar.get(Calendar.DAY_OF_MONTH);
				btnCity.setText(model.getUserCity());
				btnBirthday.setOnClickListener(listener);
				btnOk.setOnClickListener(listener);
				btnCity.setOnClickListener(listener);
				imgHead.setOnClickListener(listener);
				btnQzoneBg.setOnClickListener(listener);
			}
		}
	}
}
