/*
 * Shows a trainee's registration details, read from JSON passed in the starting intent, and lets
 * the trainee complete them while their status allows it. They can pick a face photo, attach both
 * sides of an ID card, choose a province, city and district, and submit. The three address
 * spinners are filled by cascading AMap district searches: each result is cached by adcode, and
 * the level of the last touched spinner decides which spinner gets the next list. Submitting runs
 * four AsyncTasks in a fixed chain, each started from the previous one's onPostExecute. A failed
 * upload stops the chain and re-enables the confirm button.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.fentero.imageselector.MultiImageSelectorActivity;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the district-search listener and the item-selected listener for all three spinners,
 * so both callbacks share selectedLevel, currentDistrictItem and the cached lists.
 */
public class StudentBaseInfo extends BaseActivity implements
DistrictSearch.OnDistrictSearchListener, AdapterView.OnItemSelectedListener{
	private TextView tvName,tvGender,tvClass,tvPhone,tvAddress;
	private EditText txCardNo,txAddress;
	private RadioGroup radio;
	private LinearLayout lvCard,lvAddress1,lvAddress2;
	private RelativeLayout rlEdit,rlSave;
	private Button btnOk,btnEdit,btnCard,btnCancel,btnSave;
	private ImageButton btnBack;
	private ImageView imgPhoto,img1,img2;
	private Spinner spinnerProvince,spinnerCity,spinnerDistrict;
	/**
	 * Tells setSpinnerView where the next sub-list goes: "country" fills the province spinner,
	 * "province" the city spinner and "city" the district spinner. "district" matches no branch,
	 * so picking a district fills nothing.
	 */
	private String selectedLevel = "country";
	private DistrictItem currentDistrictItem = null;
	/**
	 * Sub-district lists keyed by adcode, filled from every search result, so reselecting a region
	 * that was already searched needs no new query.
	 */
	private Map<String,List<DistrictItem>> subDistrictMap = new HashMap<String,List<DistrictItem>>();
	private List<DistrictItem> provinceList = new ArrayList<DistrictItem>();
	private List<DistrictItem> cityList = new ArrayList<DistrictItem>();
	private List<DistrictItem> districtList = new ArrayList<DistrictItem>();
	/**
	 * Set by the first search result, so only the country item becomes the starting
	 * currentDistrictItem; later results keep the item chosen in onItemSelected.
	 */
	private boolean isInit = false;
	private String ident_trainee = "",ident_owner;
	/**
	 * The request codes let onActivityResult tell the pickers apart. The three ids stay 0 until
	 * the matching upload succeeds, and the details post then sends them.
	 */
	private int REQUEST_CARD=1,REQUEST_IMAGE=2,
			user_face_ident=0,trainee_idcard_front=0,trainee_idcard_back=0;
	private ArrayList<String> photoPath = new ArrayList<String>(),
			cardPath=new ArrayList<String>();
	/**
	 * Starts at the same string the radio listener's default branch assigns.
	 */
	private String strGender="男";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_base_info);
		findView();
		ident_owner = DemoApplication.getInstance().getUserName();
		// A null user name falls back to "0".
		ident_owner=ident_owner!=null?ident_owner:"0";
		btnBack.setOnClickListener(listener);
		// The trainee id comes from the intent and is the identifier sent with the details post.
		ident_trainee = getIntent().getExtras().getString("ident_entry");
		JSONArray arr;
		try {
			arr = new JSONArray(getIntent().getExtras().getString("res"));
			// Fields are filled only when the first record has more than ten keys. A shorter
			// record leaves the layout defaults in place, though the listeners below are still
			// wired.
			if(arr.getJSONObject(0).length()>10){
				JSONObject obj = arr.getJSONObject(0);
				tvName.setText(obj.getString("trainee_name"));
				tvGender.setText(obj.getString("trainee_gender"));
				txCardNo.setText(obj.getString("trainee_idcard"));
				tvClass.setText("小型汽车"+obj.getString("trainee_study_class"));
				tvPhone.setText(obj.getString("trainee_phone"));
				tvAddress.setText(obj.getString("trainee_loc1")+
						obj.getString("trainee_loc2")+obj.getString("trainee_loc3")
						+obj.getString("trainee_loc4")+obj.getString("trainee_locate"));
				// Status 0 is the editable state: the radio group replaces the gender text, the
				// card number unlocks, the spinner row replaces the address text and the edit bar
				// appears. btnOk has no listener yet; tapping Edit attaches it.
				if(obj.getInt("trainee_study_status")==0){
					tvGender.setVisibility(View.GONE);
					radio.setVisibility(View.VISIBLE);
					txCardNo.setEnabled(true);
					lvAddress1.setVisibility(View.VISIBLE);
					lvAddress2.setVisibility(View.GONE);
					rlEdit.setVisibility(View.VISIBLE);
				}else{
					ImageLoader.getInstance().displayImage(
							obj.getString("trainee_face"), imgPhoto, GarvazaConstans.optionsPhoto);
					// Status 1 keeps the button as a pending label with its click listener
					// removed; any other non-zero status hides it.
					if(obj.getInt("trainee_study_status")==1){
						btnOk.setText("审核中");
						btnOk.setOnClickListener(null);
					}else{
						btnOk.setVisibility(View.GONE);
					}
					lvAddress2.setVisibility(View.VISIBLE);
					btnCard.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio2 selects the alternative gender string; any other checked id, including -1
				// for a cleared group, falls back to the default.
				switch(checkedId){
					case R.id.radio2:
						strGender="女";
					break;
					default:
						strGender="男";
					break;
				}
			}
		});
		imgPhoto.setOnClickListener(listener);
		btnCard.setOnClickListener(listener);
		btnEdit.setOnClickListener(listener);
		btnSave.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		spinnerProvince.setOnItemSelectedListener(this);
		spinnerCity.setOnItemSelectedListener(this);
		spinnerDistrict.setOnItemSelectedListener(this);
		// Starts the first district search after the spinner listeners are set, so its results
		// feed the cascade.
		init();
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch(v.getId()){
			case R.id.btnBack:
				finish();
			break;
			case R.id.btnOk:
				// The checks run in order and only the first failure is reported: a chosen photo,
				// a card number of at least 15 characters, a non-empty address and exactly two
				// card images. Passing all of them shows the save bar and disables btnOk until
				// Cancel or a failed upload re-enables it.
				if(photoPath.size()==0){
					Show("请上传一寸照片!");
				}else if(txCardNo.getText().toString().length()<15){
					Show("请输入有效身份号!");
				}else if(txAddress.getText().toString().length()<1){
					Show("请输入有效地址!");
				}else if(cardPath.size()!=2){
					Show("请上传身份证正反面照片!");
				}else{
					rlSave.setVisibility(View.VISIBLE);
					btnOk.setEnabled(false);
				}
			break;
			case R.id.btnEdit:
				rlEdit.setVisibility(View.GONE);
				// btnOk only becomes clickable here, once the edit bar is dismissed.
				btnOk.setOnClickListener(listener);
			break;
			case R.id.btnCancel:
				rlSave.setVisibility(View.GONE);
				btnOk.setEnabled(true);
			break;
			case R.id.imgPhoto:
				// Asks the selector for a single image with the camera option; the result returns
				// under REQUEST_IMAGE.
				intent.setClass(getBaseContext(), MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", 1);
				intent.putExtra("select_count_mode", 1);
				startActivityForResult(intent, REQUEST_IMAGE);
			break;
			case R.id.btnCard:
				intent.setClass(getBaseContext(), StudentCardUpload.class);
				startActivityForResult(intent, REQUEST_CARD);
			break;
			case R.id.btnSave:
				// uploads face photo, then card front, then card back, then the details
				new postImgAsyncTask().execute();
			break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier paths untouched.
		if(resultCode==RESULT_OK){
			if(requestCode==REQUEST_CARD){
				// A fresh list replaces any earlier pair, so after a card result the front is at
				// index 0 and the back at index 1, as the two card upload tasks expect.
				cardPath = new ArrayList<String>();
				cardPath.add(data.getExtras().getString("cardPath1"));
				cardPath.add(data.getExtras().getString("cardPath2"));
				lvCard.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+cardPath.get(0), img1);
				ImageLoader.getInstance().displayImage("file://"+cardPath.get(1), img2);
			}else if(requestCode==REQUEST_IMAGE){
				// The selector's list replaces photoPath; only its first entry is shown and later
				// uploaded.
				photoPath = data.getStringArrayListExtra("select_result");
				ImageLoader.getInstance().displayImage("file://"+photoPath.get(0), imgPhoto);
			}
		}
	}
	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvName = (TextView) findViewById(R.id.tvName);
		tvGender = (TextView) findViewById(R.id.tvGender);
		txCardNo = (EditText) findViewById(R.id.txCardNo);
		txAddress = (EditText) findViewById(R.id.txAddress);
		tvClass = (TextView) findViewById(R.id.tvClass);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		radio = (RadioGroup) findViewById(R.id.radio);
		lvAddress1 = (LinearLayout) findViewById(R.id.lvAddress1);
		lvAddress2 = (LinearLayout) findViewById(R.id.lvAddress2);
		lvCard = (LinearLayout) findViewById(R.id.lvCard);
		imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
		spinnerCity = (Spinner) findViewById(R.id.spinner_city);
		spinnerDistrict = (Spinner) findViewById(R.id.spinner_district);
		btnCard = (Button) findViewById(R.id.btnCard);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		rlEdit = (RelativeLayout) findViewById(R.id.rlEdit);
		rlSave = (RelativeLayout) findViewById(R.id.rlSave);
	}
	@Override
	public void onDistrictSearched(DistrictResult result) {
		List<DistrictItem> subDistrict = null;
		// A null result or a non-zero error code leaves subDistrict null, so setSpinnerView clears
		// the spinners at and below the current level.
		if (result != null && result.getAMapException().getErrorCode() == 0) {
			// This local list is the search result and shadows the districtList field.
			List<DistrictItem> districtList = result.getDistrict();
			if (!isInit) {
				isInit = true;
				currentDistrictItem = districtList.get(0);
			}
			for (int i = 0; i < districtList.size(); i++) {
				DistrictItem item = districtList.get(i);
				subDistrictMap.put(item.getAdcode(), item.getSubDistrict());
			}
			// Example: after a province is picked, its search returns that province, its cities
			// are cached under its adcode, and they are looked up here because it is
			// currentDistrictItem.
			subDistrict = subDistrictMap.get(currentDistrictItem.getAdcode());
		}
		setSpinnerView(subDistrict);
	}
	private void setSpinnerView(List<DistrictItem> subDistrict) {
		List<String> spinnerList = new ArrayList<String>();
		// A null or empty list puts one empty adapter on the current level's spinner and on every
		// spinner below it, so no names from the previous region remain.
		if (subDistrict == null || subDistrict.size() <= 0) {
			List<String> nullSpinnerList = new ArrayList<String>();
			ArrayAdapter<String> adapterNull = new ArrayAdapter<String>(
					this,android.R.layout.simple_spinner_item, nullSpinnerList);
			
			if (selectedLevel.equalsIgnoreCase("country")) {
				spinnerProvince.setAdapter(adapterNull);
				spinnerCity.setAdapter(adapterNull);
				spinnerDistrict.setAdapter(adapterNull);
			}
			if (selectedLevel.equalsIgnoreCase("province")) {
				spinnerCity.setAdapter(adapterNull);
				spinnerDistrict.setAdapter(adapterNull);
			}
			if (selectedLevel.equalsIgnoreCase("city")) {
				spinnerDistrict.setAdapter(adapterNull);
			}
			return;
		}
		
		for (int i = 0; i < subDistrict.size(); i++) {
			spinnerList.add(subDistrict.get(i).getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.area_item, spinnerList);
		
		// The backing list is stored alongside the adapter so onItemSelected can map a spinner
		// position back to its DistrictItem.
		if (selectedLevel.equalsIgnoreCase("country")) {
			provinceList = subDistrict;
			spinnerProvince.setAdapter(adapter);
		}
		if (selectedLevel.equalsIgnoreCase("province")) {
			cityList = subDistrict;
			spinnerCity.setAdapter(adapter);
		}
		if (selectedLevel.equalsIgnoreCase("city")) {
			districtList = subDistrict;
			spinnerDistrict.setAdapter(adapter);
		}
	}
	
	private void init() {
		DistrictSearch search = new DistrictSearch(this);
		search.setOnDistrictSearchListener(this);

		// Searches the country by name. Its sub-districts are the provinces, and they go to the
		// province spinner because selectedLevel starts at "country".
		DistrictSearchQuery searchQuery = new DistrictSearchQuery("中国", "country", 0);

		search.setQuery(searchQuery);
		search.searchDistrictAnsy();
	}
	private void querySubDistrict(DistrictItem item) {
		DistrictSearch search = new DistrictSearch(getBaseContext());
		search.setOnDistrictSearchListener(this);

		// Queries by the item's name and level; onDistrictSearched receives the result, caches it
		// and fills the next spinner.
		DistrictSearchQuery searchQuery = new DistrictSearchQuery(item.getName(), item.getLevel(), 0);

		search.setQuery(searchQuery);
		search.searchDistrictAnsy();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		DistrictItem item = null;
		// Each spinner sets selectedLevel to its own level, so its item's sub-list lands in the
		// spinner below. Example: picking a city sets "city", and that city's districts fill
		// spinnerDistrict.
		switch(parent.getId()){
		case R.id.spinner_province:
			item = provinceList.get(position);
			selectedLevel = "province";
			break;
		case R.id.spinner_city:
			selectedLevel = "city";
			item = cityList.get(position);
			break;
		case R.id.spinner_district:
			selectedLevel = "district";
			item = districtList.get(position);
			break;
		}
		if (item != null) {
			currentDistrictItem = item;
			List<DistrictItem> tempSubList = subDistrictMap.get(item.getAdcode());
			// A cached list is shown at once; otherwise a search starts and the spinner fills when
			// it returns.
			if (tempSubList != null) {
				setSpinnerView(tempSubList);
			}else{
				querySubDistrict(item);
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * Final step of the submit chain, started by postBackAsyncTask once all three image ids are
	 * set.
	 */
	private class postAsyncTask extends AsyncTask<Void, Integer, Boolean>{
		private CommonModel common;
		public postAsyncTask(){}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("trainee_gender", strGender);
				obj.put("trainee_idcard", txCardNo.getText().toString());
				obj.put("trainee_idcard_front", trainee_idcard_front);
				obj.put("trainee_idcard_back", trainee_idcard_back);
				obj.put("trainee_face", user_face_ident);
				// These store the item each spinner currently shows, which is a region name from
				// its adapter.
				obj.put("trainee_loc1", spinnerProvince.getSelectedItem());
				obj.put("trainee_loc2", spinnerCity.getSelectedItem());
				obj.put("trainee_loc3", spinnerDistrict.getSelectedItem());
				obj.put("trainee_locate", txAddress.getText().toString());
				obj.put("trainee_face", user_face_ident);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String,Object> hash = new HashMap<String,Object>();
			hash.put("ident_trainee", ident_trainee);
			// The details object is wrapped in a one-element JSON array string and sent with the
			// trainee id.
			hash.put("strPostJsons", "["+obj.toString()+"]");
			common=HostService.CommonMethod(hash,"trainerMaster_PushToTrainerEntryOfPerfectDetails");
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success closes the screen; otherwise the service's error is passed to Show.
			if (common.Success()) {
				finish();
			}else {
				Show(common.Error());
			}
		}
	}
	/**
	 * First step of the submit chain: uploads the face photo and stores the returned id.
	 */
	private class postImgAsyncTask extends AsyncTask<Void, Void, Boolean>{
		CommonModel ret;
		public postImgAsyncTask(){}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Bitmap bmp=null;
			try {
				// An IOException leaves bmp null, so no request is made and ret stays null.
				bmp = revitionImageSize(photoPath.get(0));
			}catch (IOException e1) {
				e1.printStackTrace();
			}
			if(bmp!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The image is sent as JPEG at quality 80, Base64-encoded under fp_base64str. All
				// three image uploads use the same encoding and endpoint.
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte[] b = baos.toByteArray();
				String content = Base64.encodeToString(b, Base64.DEFAULT);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fp_base64str", content);
				ret = HostService.CommonMethod(map, "trainerMaster_TraineeFaceAndIdcardPhotoUploadAndResult","fp");
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(ret!=null&&ret.Success()){
				// The service's return value is parsed as the image id. The next task starts only
				// after it is stored, because the final details post reads all three ids.
				user_face_ident=Integer.parseInt(ret.getRet());
				new postFrontAsyncTask().execute();
			}else{
				// With no response the photo prompt is shown instead of a service error. Either
				// way btnOk is re-enabled, and the next save restarts the chain from the face
				// photo.
				Show(ret!=null?ret.Error():"请上传一寸照片!");
				btnOk.setEnabled(true);
			}
		}
	}
	/**
	 * Second step: uploads the card front from cardPath index 0 and, on success, starts the card
	 * back upload.
	 */
	private class postFrontAsyncTask extends AsyncTask<Void, Void, Boolean>{
		CommonModel ret;
		public postFrontAsyncTask(){}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Bitmap bmp=null;
			try {
				bmp = revitionImageSize(cardPath.get(0));
			}catch (IOException e1) {
				e1.printStackTrace();
			}
			if(bmp!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte[] b = baos.toByteArray();
				String content = Base64.encodeToString(b, Base64.DEFAULT);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fp_base64str", content);
				ret = HostService.CommonMethod(map, "trainerMaster_TraineeFaceAndIdcardPhotoUploadAndResult","fp");
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(ret!=null&&ret.Success()){
				trainee_idcard_front=Integer.parseInt(ret.getRet());
				new postBackAsyncTask().execute();
			}else{
				Show(ret!=null?ret.Error():"请上传身份证正反面照片!");
				btnOk.setEnabled(true);
			}
		}
	}
	/**
	 * Third step: uploads the card back from cardPath index 1. Success sets the last id and starts
	 * the details post.
	 */
	private class postBackAsyncTask extends AsyncTask<Void, Void, Boolean>{
		CommonModel ret;
		public postBackAsyncTask(){}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Bitmap bmp=null;
			try {
				bmp = revitionImageSize(cardPath.get(1));
			}catch (IOException e1) {
				e1.printStackTrace();
			}
			if(bmp!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				String content = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fp_base64str", content);
				ret = HostService.CommonMethod(map, "trainerMaster_TraineeFaceAndIdcardPhotoUploadAndResult","fp");
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(ret!=null&&ret.Success()){
				trainee_idcard_back=Integer.parseInt(ret.getRet());
				new postAsyncTask().execute();
			}else{
				// A failure here leaves the face and front ids set, but the next save uploads all
				// three images again.
				Show(ret!=null?ret.Error():"请上传身份证正反面照片!");
				btnOk.setEnabled(true);
			}
		}
	}
}
