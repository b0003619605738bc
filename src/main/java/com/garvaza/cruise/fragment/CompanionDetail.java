/*
 * Shows one posted activity from the values passed in the launching Intent: the poster's face,
 * name, age, gender, route, remark, distance, time and up to any number of photo thumbnails, plus
 * the likes and comments fetched from HostService. onCreate fills the static views from the extras
 * and then starts two background loads, one for the comment list and one for the list of likers.
 * The shared fields ident_owner (the current user) and ident_sources (the shown item) key every
 * server call. Choosing a comment row sets a reply prefix in refu and a target in ident_taker,
 * which the text watcher and the post task both read.
 */
package com.garvaza.cruise.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.CommentAdapter;
import com.garvaza.cruise.adapter.PopCommonAdapter;
import com.garvaza.bao.model.CommentModel;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CompanionDetail extends BaseActivity {

	private LinearLayout lvFirst,lvSecond;
	private LinearLayout.LayoutParams img_params;
	private TextView tvName,tvAge,tvRoute,tvMessage,tvAddress,tvTime,tvComment,tvzyh,
			tvLikeCnt;
	private ImageView imgHead,ivLike;
	private Button btnOk;
	private EditText txMessage;
	private Bundle bundle;
	/**
	 * ident_sources is the ident of the shown item; ident_taker stays 0 until a comment row is
	 * chosen; current_pos is -1 while no row is selected.
	 */
	private int ident_sources,ident_taker = 0,current_pos = -1;
	/**
	 * ident_owner is the signed-in user, ident_liker the owner of the shown item; comparing the
	 * two decides the popup menu and whether tapping the face opens a profile.
	 */
	private String ident_owner,ident_liker;
	private String[] pop_list;
	private PopupCommon pop_common;
	/**
	 * Both lists are replaced wholesale by their load tasks and read on the UI thread in
	 * onPostExecute.
	 */
	private List<CommentModel> mListZan;
	private List<CommentModel> mListAll;
	private TextView tvCommentCnt;

	private RelativeLayout rlDZ;// 赞部分的布局

	private ListView mListView;
	private CommentAdapter mAdapter;

	/**
	 * Fixed talk style sent with every comment list request.
	 */
	private int talk_styles = 3;
	private ImageView btnBack,imgTop,imgGender;
	private boolean isLike;
	/**
	 * Reply prefix placed at the start of the message box; empty when not replying.
	 */
	private String refu = "";

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail);
		findView();
		bundle = getIntent().getExtras();
		
		btnBack.setOnClickListener(listener);
		imgTop.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);

		
		// Falls back to "0" when no user name is set; likeloadAsyncTask later parses this value as
		// an int.
		ident_owner = DemoApplication.getInstance().getUserName() != null?DemoApplication.getInstance().getUserName():"0";
		ident_liker = bundle.getString("ident_owner");
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ident_sources = bundle.getInt("ident");
		
		if (!TextUtils.isEmpty(bundle.getString("user_face"))) {
			ImageLoader.getInstance().displayImage(bundle.getString("user_face"), imgHead, GarvazaConstans.optionsHead);
		}

		if (!TextUtils.isEmpty(bundle.getString("active_remark"))) {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(bundle.getString("active_remark"));
		}

		// A distance of exactly 0 is treated as absent and leaves the address view hidden.
		if (bundle.getDouble("active_locate") != 0) {
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(bundle.getDouble("active_locate") + "km");
		}
		// Any gender value other than the exact male string, including an empty one, shows the
		// female icon.
		if (bundle.getString("user_gender").equals("男"))
			imgGender.setImageResource(R.drawable.nan);
		else
			imgGender.setImageResource(R.drawable.nv);

		// isLike is the local like state; likepostAsyncTask flips it only after the server reports
		// success.
		isLike = bundle.getBoolean("isGood");
		if(isLike)
			ivLike.setImageResource(R.drawable.iconfont_zan1);
		else
			ivLike.setImageResource(R.drawable.car_zam);

		if(ident_owner != null)
			ivLike.setOnClickListener(listener);
		
		imgHead.setOnClickListener(listener);
		tvName.setText(bundle.getString("user_name"));
		tvAge.setText(bundle.getInt("user_age") + "");
		tvRoute.setText(bundle.getString("route"));
		tvTime.setText(bundle.getString("active_timeout"));
		tvComment.setText(bundle.getString(""));
				
		try {
			// Thumbnail size: with a 5dp gap of 10px and a 1080px screen, width = (1080 - 190) / 3
			// = 296px, and each image is square with the gap as its right margin.
			int vGap = CommonTools.dip2px( this, 5);
			int vImgWidth = (dm.widthPixels - vGap * 19) / 3;
			img_params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			img_params.width = vImgWidth;
			img_params.height = vImgWidth;
			img_params.setMargins(0, 0, vGap, 0);

			// A missing or malformed photoDetails string ends the photo layout here, keeping any
			// thumbnails already added and skipping to the loads below.
			JSONArray array = new JSONArray(bundle.getString("photoDetails"));
			int i = 0;
			// The first three photos fill lvFirst; the loop leaves i at 3 (or at the array length
			// if fewer) before the second row starts.
			for (i = 0; i < array.length() && i < 3; i++) {

				ImageView img = new ImageView(this);
				img.setLayoutParams(img_params);
				ImageLoader.getInstance().displayImage(array.getJSONObject(i).getString("photo_thumbnail_path"), img,
								GarvazaConstans.optionsNoRound);
				img.setScaleType(ScaleType.CENTER_CROP);
				SampleModel bean = new SampleModel();
				bean.setParmInt1(i);
				// Each tag carries the photo's index and the whole JSON string, so
				// PhotoViewActivity can open the full set at the tapped photo.
				bean.setParm1(bundle.getString("photoDetails"));
				img.setTag(bean);
				img.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						SampleModel bean = (SampleModel) v.getTag();
						Bundle bundle = new Bundle();
						bundle.putInt("ID", bean.getParmInt1());
						bundle.putString("photos", bean.getParm1());
						Intent it = new Intent();
						it.setClass(CompanionDetail.this, PhotoViewActivity.class);
						it.putExtras(bundle);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						startActivity(it);
						
					}
					
				});
				lvFirst.addView(img);
				lvFirst.setVisibility(View.VISIBLE);
			}

			// Every photo from the fourth on goes into lvSecond, in one row regardless of count.
			if (array.length() > 3) {
				for (i =3;i < array.length(); i++) {
					ImageView img = new ImageView(this);
					img.setLayoutParams(img_params);
					ImageLoader
							.getInstance()
							.displayImage(
									array.getJSONObject(i).getString(
											"photo_thumbnail_path"), img,
									GarvazaConstans.optionsNoRound);
					img.setScaleType(ScaleType.CENTER_CROP);

					SampleModel bean = new SampleModel();
					bean.setParmInt1(i);
					bean.setParm1(bundle.getString("photoDetails"));
					
					img.setTag(bean);
					img.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							SampleModel bean = (SampleModel) v.getTag();
							Bundle bundle = new Bundle();
							bundle.putInt("ID", bean.getParmInt1());
							bundle.putString("photos", bean.getParm1());
							Intent it = new Intent();
							it.setClass(CompanionDetail.this, PhotoViewActivity.class);
							it.putExtras(bundle);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							startActivity(it);
						}
						
					});
					lvSecond.addView(img);
					lvSecond.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			
 
		}

		// The two loads run independently; each updates its own views when it finishes.
		new loadAsyncTask().execute();
		new likeloadAsyncTask().execute();

		txMessage.addTextChangedListener(watcher);
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Saves the launch extras so a recreated activity keeps them in its state bundle.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the replaced bundle only affects later reads such as the face
		// click.
		bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		mListView = (ListView) findViewById(R.id.listview);

		imgTop = (ImageView) findViewById(R.id.imgTop);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgGender = (ImageView) findViewById(R.id.imgGender);

		ivLike = (ImageView) findViewById(R.id.ivLike);

		tvName = (TextView) findViewById(R.id.tvName);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvzyh = (TextView) findViewById(R.id.tvzyh);
		tvRoute = (TextView) findViewById(R.id.tvRoute);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvComment = (TextView) findViewById(R.id.tvComment);

		tvCommentCnt = (TextView) findViewById(R.id.tvCommentCnt);
		tvLikeCnt = (TextView) findViewById(R.id.tvLikeCnt);
		
		lvFirst = (LinearLayout) findViewById(R.id.lvFirst);
		lvSecond = (LinearLayout) findViewById(R.id.lvSecond);
		txMessage = (EditText) findViewById(R.id.txMessage);
		btnOk = (Button) findViewById(R.id.btnOk);
		rlDZ = (RelativeLayout) findViewById(R.id.rlDZ);
	}

	/**
	 * Ends reply mode; refu is emptied before setText so the watcher does not put the old prefix
	 * back.
	 */
	private void clear() {
		ident_taker = 0;
		refu = "";
		txMessage.setText("");
		current_pos = -1;
	}

	/**
	 * Popup menu for the item, built once on the first tap of imgTop and shown immediately from
	 * the constructor; later taps reuse it.
	 */
	private class PopupCommon extends PopupWindow {
		public PopupCommon(View parent) {
			super(getBaseContext());
			View view = View.inflate(getBaseContext(), R.layout.pop_common,
					null);
			this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(null);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			this.update();

			LinearLayout bg = (LinearLayout) view.findViewById(R.id.bg);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layout.gravity = Gravity.CENTER;
			listview.setLayoutParams(layout);

			// The owner gets a single delete entry; anyone else gets collect and report.
			if (ident_owner.equals(ident_liker))
				pop_list = new String[] {getString(R.string.delete) };
			else
				pop_list = new String[] {getString(R.string.collect), getString(R.string.report) };

			PopCommonAdapter popAdapter = new PopCommonAdapter(
					getBaseContext(), pop_list);
			listview.setAdapter(popAdapter);

			listview.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					PopupCommon.this.dismiss();

					// Every choice dismisses the popup, but only the one-entry owner menu leads on
					// to a confirmation dialog and the delete task.
					if (pop_list.length == 1) {

						CustomDialog.Builder builder = new CustomDialog.Builder(
								CompanionDetail.this);
						builder.setTitle(getString(R.string.system_tip));
						builder.setMessage(getString(R.string.delete_sure));
						builder.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

										new deleteAsyncTask().execute();
									}
								});

						builder.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

						CustomDialog dlg = builder.create();
						dlg.show();
					}
				}
			});
			// The full-screen background shares the activity listener, whose bg case dismisses the
			// popup.
			bg.setOnClickListener(listener);
		}
	}

	/**
	 * Removes the shown item on the server; on success it returns RESULT_OK to the caller and
	 * closes the screen, otherwise it shows the server's error text.
	 */
	private class deleteAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		private CommonModel common;

		public deleteAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(Void... params) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident", ident_sources);
			map.put("ident_owner", ident_owner);

			common = HostService.CommonMethod(map,
					"activeMaster_RemoveActiveMasterByIdent");

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (common.Success()) {
				Show(getString(R.string.option_success));
				
				setResult(RESULT_OK);
				
				finish();
			} else
				Show(common.Error());
		}
	}

	/**
	 * Fetches who liked the item and rebuilds the like count and the liker line.
	 */
	private class likeloadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public likeloadAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(Void... params) {

			mListZan = HostService.GetStanduperForActive(Integer.parseInt(ident_owner), 
					ident_sources);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			tvLikeCnt.setText(mListZan.size() + "");
			if (mListZan.size() > 0) {
				rlDZ.setVisibility(View.VISIBLE);
				// Names are appended to whatever tvzyh already holds, so callers clear it before
				// rerunning; for likers A and B the text becomes "A 、B 、" before the suffix.
				for (int i=0;i<mListZan.size();i++){
					tvzyh.setText(tvzyh.getText().toString() + mListZan.get(i).getName() + " 、");
				}
				// The black suffix is added as HTML, so the name text is parsed as HTML too.
				tvzyh.setText(Html.fromHtml(tvzyh.getText().toString() + "<font color=#000000> 等都赞了Ta</font>"));
			}else {
				rlDZ.setVisibility(View.GONE);	
			}
		}
	}	

	/**
	 * Toggles the user's like: while isLike is true it calls the remove endpoint, otherwise the
	 * add endpoint.
	 */
	private class likepostAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		private CommonModel common;

		public likepostAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(Void... params) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", ident_owner);
			map.put("ident_sources", ident_sources);

			common = HostService.CommonMethod(
					map,
					isLike ? "standupMaster_PopOutAcvtiveStanduperByOwner"
							: "standupMaster_PushToStandupByActiveMaster");

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (common.Success()) {
				// The icon and toast follow the flipped state, then the liker line is cleared and
				// reloaded so names are not appended twice.
				isLike = !isLike;
				if(isLike)
				{
					Show(getString(R.string.like_success));					
					ivLike.setImageResource(R.drawable.iconfont_zan1);
					tvzyh.setText("");
					new likeloadAsyncTask().execute(); 
				}
				else
				{
					Show(getString(R.string.like_cancel));
					ivLike.setImageResource(R.drawable.car_zam);
					tvzyh.setText("");
					new likeloadAsyncTask().execute(); 
				}

			} else {
				Show(common.Error());
			}
		}
	}

	/**
	 * One listener serves the back button, popup trigger, face, send button, popup background and
	 * like icon, chosen by view id.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btnBack:
				finish();
				break;
				
			case R.id.imgTop:
				// The popup is created on first use; later taps only reshow it.
				if(pop_common == null)
					pop_common = new PopupCommon(imgTop);
				else
					pop_common.showAtLocation(imgTop,Gravity.CENTER, 0, 0);
				break;

			case R.id.imgHead:
				
				// Tapping your own face does nothing; otherwise the item owner's id is passed to
				// QzoneIndex.
				if(ident_owner.equals(ident_liker))
					return;
				
				Intent it = new Intent();
				it.setClass(getBaseContext(), QzoneIndex.class);
				it.putExtra("ident_liker", bundle.getString("ident_owner"));
				startActivity(it);
				break;

			case R.id.btnOk:
				// Posts the current message text, including any reply prefix.
				new postAsyncTask().execute();
				break;
			case R.id.bg:
				pop_common.dismiss();
				break;
				
			case R.id.ivLike:
				new likepostAsyncTask().execute();
				break;			
			}

		}
	};

	// Keeps the reply prefix in refu from being edited away
	private TextWatcher watcher = new TextWatcher() {

		// Rejects edits inside the reply prefix by resetting the box to refu alone, dropping any
		// text typed after it.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// With refu of length 8, deleting at start 7 (count 0) or typing at start 3 resets the
			// box; typing at start 0 does not, and an empty refu never resets. The reset itself
			// reports start 0, so it does not trigger again.
			if(count == 0 && start < refu.length())
			{
				txMessage.setText(refu);
				txMessage.setSelection(refu.length());
			}
			else if(count > 0 && start > 0 && start < refu.length())
			{
				txMessage.setText(refu);
				txMessage.setSelection(refu.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Send is enabled only when something follows the prefix; with no prefix any non-empty
			// text enables it.
			if (s.length() > refu.length())
				btnOk.setEnabled(true);
			else
				btnOk.setEnabled(false);
		}
	};

	/**
	 * Loads the comment list for the item and refreshes the count labels.
	 */
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(Void... params) {

			// The request uses the item's ident and the fixed talk style.
			mListAll = HostService.GetTalkList(ident_sources,talk_styles);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The adapter and row click handler are only attached when there is at least one
			// comment; an empty result leaves the list as it was.
			if (mListAll.size() > 0) {
				mAdapter = new CommentAdapter(getBaseContext(), mListAll, ident_owner);
				mListView.setAdapter(mAdapter);

				mListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The row id is used as the index into mListAll; tapping the same row
						// twice leaves reply mode through clear().
						if (current_pos != id) {
							ident_taker = mListAll.get((int) id).getUserID();
							// Builds the prefix from the reply string and the commenter's name,
							// then puts the cursor after it so typing goes after the prefix.
							refu = getString(R.string.refu)
							+ mListAll.get((int) id).getName() + ":";
							txMessage.setText(refu);
							txMessage.setSelection(refu.length());
							txMessage.requestFocus();
							txMessage.setFocusable(true);

							current_pos = (int) id;
						} else
							clear();
					}
				});
			}

			// Both counters show the size of the freshly loaded list.
			tvComment.setText(mListAll.size() + "");
			tvCommentCnt.setText(getString(R.string.comment) + "(" + mListAll.size() + ")");
		}
	}

	/**
	 * Sends a comment, as a reply to ident_taker when a row was chosen; on success it leaves reply
	 * mode and reloads the list.
	 */
	private class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		private CommonModel common;

		public postAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(Void... params) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_sources", ident_sources);
			map.put("ident_owner", ident_owner);
			// 0 is sent when no comment row was selected.
			map.put("ident_taker", ident_taker);
			map.put("strRemark", txMessage.getText().toString());

			common = HostService
					.CommonMethod(
							map, "talkMaster_PushToTalkMasterByActive");

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (common.Success()) {
				Show(getString(R.string.comment_success));

				// Clearing before the reload empties the box and prefix so the next message starts
				// fresh.
				clear();

				new loadAsyncTask().execute();
			} else
				Show(getString(R.string.comment_error));
		}
	}
}
