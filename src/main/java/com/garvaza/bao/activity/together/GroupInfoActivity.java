/*
 * Shows one group's details and lets the current user join, leave or dissolve it. On start,
 * loadAsyncTask fetches the group record and its member list in the background. It then fills the
 * header, up to six member avatars and a photo grid, and works out Role: 2 when the user owns the
 * group, 1 when listed as a member, otherwise 0. The shared listener reads Role to choose the
 * bottom button's action. It runs joinAsyncTask, which reloads the page on success, or
 * quitAsyncTask after a confirm dialog, which sets result 3004 and closes the screen. Listeners
 * for the member, profile and bottom buttons are attached only after a successful load, because
 * their handlers read model and Role.
 */
package com.garvaza.bao.activity.together;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.activity.user.QzoneActivity;
import com.garvaza.bao.activity.user.UserListActivity;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.TogetherModel;
import com.garvaza.bao.model.UserListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.util.Constants;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity {

	/**
	 * Group id taken from the starting Intent's extras under "ID"; it is also sent to the server
	 * as ident_sources.
	 */
	private int ID;
	ImageButton btnBack;
	private ImageView imgHead;
	private LinearLayout MyGallery;
	private LinearLayout lvGroupHeads;
	private Button btnBottom;
	private Button btnGroupMember;
	private Button btnUserInfo;
	private TextView tvName, tvCreateTime, tvStanduper, tvRemark, tvTheme;

	List<UserListModel> mUserList;

	/**
	 * The current user's relationship to the group: 0 none, 1 member, 2 owner. It is recomputed on
	 * every load and read by the bottom button.
	 */
	private int Role = 0;
	/**
	 * Current user's id; the bottom button treats "0" as not logged in.
	 */
	String UserID = "";
	private TogetherModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_info);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		MyGallery = (LinearLayout) findViewById(R.id.gallery);
		lvGroupHeads = (LinearLayout) findViewById(R.id.lvGroupHeads);
		btnBottom = (Button) findViewById(R.id.btnBottom);
		btnGroupMember = (Button) findViewById(R.id.btnGroupMember);
		btnUserInfo = (Button) findViewById(R.id.btnUserInfo);
		tvName = (TextView) findViewById(R.id.tvName);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		tvStanduper = (TextView) findViewById(R.id.tvStanduper);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		tvTheme = (TextView) findViewById(R.id.tvTheme);
	}

	@Override
	protected void initView() {
		// getExtras() must be non-null here; if the "ID" key is absent, getInt returns 0.
		ID = getIntent().getExtras().getInt("ID");
		UserID = app.USER.getID();
		// Only Back is wired now; the other buttons get their listener once loadAsyncTask
		// succeeds.
		new loadAsyncTask().execute();
		btnBack.setOnClickListener(listener);
	}

	/**
	 * Loads the group and its members, then rebuilds the screen; it is run again after a
	 * successful join.
	 */
	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset before the fetch so a previous Role and avatar row don't carry over when the
			// task reruns after joining.
			Role = 0;
			lvGroupHeads.removeAllViews();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Both service calls run off the UI thread; the results land in activity fields that
			// onPostExecute and the click listener read later.
			model = service.GetTogetherMasterByIdent(ID);
			mUserList = service.GetStanduperForTogether(UserID, ID + "");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// If the group fetch failed, the user is told the network request failed and the
			// screen closes.
			if (model.Success()) {

				ImageLoader.getInstance().displayImage(model.getUserUri(),
						imgHead, Constants.options1);
				tvTheme.setText(model.getTheme());
				tvName.setText(model.getName());
				tvCreateTime.setText(model.getTime());
				tvStanduper.setText(model.getPeopleCnt() + "人");
				tvRemark.setText(Html.fromHtml(model.getRemark()));

				// Avatars are 30dp squares with 7dp margins, converted to pixels for this screen.
				int w = CommonTools.dip2px(mContext, 30);
				int p = CommonTools.dip2px(mContext, 7);
				LinearLayout.LayoutParams paramsMember = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsMember.height = w;
				paramsMember.width = w;
				paramsMember.setMargins(p, p, p, p);

				ImageView img;

				// The owner check comes first. If the user is not the owner, the loop sets Role to
				// 1 at the first member whose id matches and then stops checking. For example,
				// with user 5, owner 9 and members [3, 5], Role goes 0, 0, 1.
				Role = model.getUserID().equals(UserID) ? 2 : 0;
				for (int i = 0; i < mUserList.size(); i++) {
					UserListModel user = mUserList.get(i);

					if (Role == 0) {
						Role = UserID.equals(user.getUserID() + "") ? 1 : 0;
					}
					// Only members at positions 0-5 with a non-empty face URI get an avatar, so at
					// most six are shown; later members are still checked for Role.
					if (user.getUserFace().length() > 0 && i < 6) {
						img = new ImageView(GroupInfoActivity.this);
						img.setLayoutParams(paramsMember);
						img.setScaleType(ScaleType.CENTER_CROP);
						ImageLoader.getInstance().displayImage(
								user.getUserFace(), img, Constants.options2);
						lvGroupHeads.addView(img);
					}
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				try {
					JSONArray array = new JSONArray(model.getPhotoDetails());
					int padding = CommonTools.dip2px(mContext, 10);
					// Each thumbnail is a square a quarter of the screen width, with 10dp margins;
					// a 1080px-wide screen gives 270x270.
					params.width = widthPixels / 4;
					params.height = params.width;
					params.setMargins(padding, padding, padding, padding);
					// An empty array throws JSONException at getJSONObject(0), which is caught and
					// skips the gallery. The child-count check keeps a reload after joining from
					// adding the photos a second time.
					if (array.getJSONObject(0).length() > 0&&MyGallery.getChildCount()==0) {
						for (int i = 0; i < array.length(); i++) {
							img = new ImageView(GroupInfoActivity.this);
							img.setLayoutParams(params);
							img.setScaleType(ScaleType.CENTER_CROP);
							JSONObject obj = array.getJSONObject(i);
							ImageLoader.getInstance()
									.displayImage(
											obj.getString("photo_thumbnail_path"),
											img, Constants.options2);
							// The tag holds the photo's index, so the click handler can tell
							// PhotoViewActivity which page to open first.
							img.setTag(i + "");
							img.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putInt("ID", Integer.parseInt(v
											.getTag().toString()));
									// The whole JSON photo list is passed on; PhotoViewActivity
									// reads photo_original_path from it for full-size images,
									// while this grid uses the thumbnails.
									bundle.putString("photos",
											model.getPhotoDetails());
									openActivity(PhotoViewActivity.class,
											bundle);
								}
							});
							MyGallery.addView(img);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				btnBottom.setOnClickListener(listener);
				btnUserInfo.setOnClickListener(listener);
				btnGroupMember.setOnClickListener(listener);

				// The label uses the same Role values that the listener's btnBottom branch acts
				// on.
				switch (Role) {
				case 0:// 申请加入
					btnBottom.setText("申请加入");
					break;
				case 1:// 退出该群
					btnBottom.setText("退出该群");
					break;

				case 2:// 解散该群
					btnBottom.setText("解散该群");
					break;
				}
			} else {
				CommonTools.showToast1(mContext, "联网请求失败");
				finish();
			}
		}
	}

	// 申请加入
	class joinAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Request body built by the listener: ident_owner is the current user and ident_sources is
		 * the group id.
		 */
		Map<String, Object> map;
		CommonModel model;

		public joinAsyncTask(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sends the join request through the shared service call, passing an operation name
			// and a second name along with map.
			model = service.CommonMethod(map,
					"standupMaster_PushToStandupByTogetherMaster",
					"together_standuper");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (model.Success()) {
				CommonTools.showToast1(mContext, "申请成功");
				// Reloads so that Role and the button label reflect what the server now reports.
				new loadAsyncTask().execute();
			} else {
				CommonTools.showToast1(mContext,
						model.Error());
			}
		}
	}

	// 退出该群或解散
	class quitAsyncTask extends AsyncTask<Void, Void, Boolean> {
		Map<String, Object> map;
		CommonModel model;

		public quitAsyncTask(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// One server operation serves both leaving and dissolving; the map is the same for
			// both and does not carry Role.
			model = service.CommonMethod(map,
					"standupMaster_QuitAndDropTogetherForOwner", "ident");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (model.Success()) {
				// A non-null Intent is set because GroupList's onActivityResult reloads only when
				// data is non-null.
				setResult(3004, new Intent());
				finish();
			} else {
				CommonTools.showToast1(mContext, model.Error());
			}
		}
	}

	/**
	 * Shared by all four buttons; every branch except Back reads model, which loadAsyncTask must
	 * already have filled.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnGroupMember:
				bundle.putString("ident_sources", ID + "");
				bundle.putInt("style", 0);
				// Master is true when the viewer owns the group.
				bundle.putBoolean("Master", model.getUserID().equals(UserID));
				openActivity(UserListActivity.class, bundle);
				break;
			case R.id.btnUserInfo:
				bundle.putString("nOwnerIdent", UserID);
				bundle.putString("nLikerIdent", model.getUserID());
				openActivity(QzoneActivity.class, bundle);
				break;
			case R.id.btnBottom:
				// A user id of "0" means nobody is logged in, so the login screen opens instead.
				if (UserID.equals("0")) {
					CommonTools.showToast1(mContext, "请先登录！");
					openActivity(LoginIn.class);
				} else {
					// Joining needs no confirmation. Leaving (Role 1) and dissolving (Role 2)
					// first show a dialog whose message matches the role.
					if (Role == 0) {// 申请加入
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ident_owner", UserID);
						map.put("ident_sources", ID);
						new joinAsyncTask(map).execute();
					} else {// 退出该群或解散
						CustomDialog.Builder builder = new CustomDialog.Builder(GroupInfoActivity.this);
						builder.setTitle("系统提示");
						switch (Role) {
						case 1:// 退出该群
							builder.setMessage("确定要退出该群吗？");
							break;
						case 2:// 解散该群
							builder.setMessage("确定要解散该群吗？");
							break;
						}
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("ident_owner", UserID);
										map.put("ident_sources", ID);
										// Only the positive button sends the request; the dialog
										// is dismissed right after the task starts.
										new quitAsyncTask(map).execute();
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}

				break;
			}
		}
	};
}
