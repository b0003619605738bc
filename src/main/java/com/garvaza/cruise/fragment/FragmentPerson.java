/*
 * Shows the profile page: the user's name, avatar and three counters, with rows and buttons that
 * open other screens. onActivityCreated looks up the views and wires the five order buttons.
 * onResume reads the chat login name from DemoApplication each time the fragment resumes. It then
 * either starts loadAsyncTask to fetch the profile or fills in a guest layout. The task stores the
 * fetched UserModel in the shared user field, which the click listener later reads, and pushes the
 * name and avatar into the chat SDK and the cached contact list.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.model.UserModel;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.activity.user.InfoActivity;
import com.garvaza.cruise.person.MyAbout;
import com.garvaza.cruise.person.MyAccount;
import com.garvaza.cruise.person.MyCollect;
import com.garvaza.cruise.person.MyOrder;
import com.garvaza.cruise.person.MyRander;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 个人首页
 */
public class FragmentPerson extends Fragment {

	/**
	 * Filled only by loadAsyncTask.doInBackground; read by onPostExecute and by the imgSetting and
	 * btnAccount cases of listener.
	 */
	private UserModel user;
	/**
	 * Recomputed on every onResume from the chat login name, with "0" when there is none; it is
	 * also passed on as ident_liker and used as the chat contact key.
	 */
	private String ident_owner;// 用户编号
	private ImageView imgHead, imgSetting;
	private TextView tvName;
	private TextView tvCount1, tvCount2, tvCount3;
	private RelativeLayout lv1, lv2, lv3;
	private LinearLayout lvLogin;
	private Button btnAccount, btnOrderPay, btnOrderUse, btnOrderComment,
			btnOrderTui, btnCollect, btnOrder, btnAbout, btnDquan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_person, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化
		lvLogin = (LinearLayout) getView().findViewById(R.id.lvLogin);
		tvName = (TextView) getView().findViewById(R.id.tvName);
		imgHead = (ImageView) getView().findViewById(R.id.imgHead);
		imgSetting = (ImageView) getView().findViewById(R.id.imgSetting);
		tvCount1 = (TextView) getView().findViewById(R.id.tvCount1);
		tvCount2 = (TextView) getView().findViewById(R.id.tvCount2);
		tvCount3 = (TextView) getView().findViewById(R.id.tvCount3);
		lv1 = (RelativeLayout) getView().findViewById(R.id.lv1);
		lv2 = (RelativeLayout) getView().findViewById(R.id.lv2);
		lv3 = (RelativeLayout) getView().findViewById(R.id.lv3);
		btnAccount = (Button) getView().findViewById(R.id.btnAccount);
		btnOrder = (Button) getView().findViewById(R.id.btnOrder);
		btnOrderPay = (Button) getView().findViewById(R.id.btnOrderPay);
		btnOrderUse = (Button) getView().findViewById(R.id.btnOrderUse);
		btnOrderComment = (Button) getView().findViewById(R.id.btnOrderComment);
		btnOrderTui = (Button) getView().findViewById(R.id.btnOrderTui);
		btnCollect = (Button) getView().findViewById(R.id.btnCollect);
		btnAbout = (Button) getView().findViewById(R.id.btnAbout);
		btnDquan = (Button) getView().findViewById(R.id.btnDquan);

		// 各个事件
		btnOrder.setOnClickListener(listener);
		// The order buttons are wired once here, so they use listener in both the logged-in and
		// the guest state; the other views get their listeners in onResume or onPostExecute.
		btnOrderPay.setOnClickListener(listener);
		btnOrderUse.setOnClickListener(listener);
		btnOrderComment.setOnClickListener(listener);
		btnOrderTui.setOnClickListener(listener);
	}

	// 处理加载后的数据
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask() {

		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			// 获取用户信息
			user = HostService.GetCustomerMasterByOwnerIdent(Integer
					.parseInt(ident_owner));
			// The result is always true, and onPostExecute does not look at it.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// An empty avatar URL skips the image load and leaves the head image the view already
			// shows.
			if (!TextUtils.isEmpty(user.getUserFace()))
				ImageLoader.getInstance().displayImage(user.getUserFace(),
						imgHead, GarvazaConstans.optionsHead); // 头像

			tvName.setText(user.getName());// 用户名
			// Appending "" turns each numeric counter into text for the TextView.
			tvCount1.setText(user.getActiveNumber() + "");
			tvCount2.setText(user.getFollowTa() + "");
			tvCount3.setText(user.getFollowMe() + "");

			// The logged-in listeners are attached only once data has arrived; until then, these
			// views keep whatever listener they last had, such as loginListener from an earlier
			// guest resume.
			lv1.setOnClickListener(listener);
			lv2.setOnClickListener(listener);
			lv3.setOnClickListener(listener);
			lvLogin.setOnClickListener(listener);
			btnAccount.setOnClickListener(listener);
			btnCollect.setOnClickListener(listener);
			imgSetting.setOnClickListener(listener);
			btnAbout.setOnClickListener(listener);
			btnDquan.setOnClickListener(listener);
			// A failed nickname update is ignored, so the contact caching below still runs.
			try {
				// 环信 更改登录用户昵称
				EMChatManager.getInstance().updateCurrentUserNick(user.getName());
			} catch (Exception e) {
				// 昵称更新失败时忽略
			}

			// 环信 缓存用户显示信息
			User imUser = DemoApplication.getInstance().setUserHead(
					user.getName() == null ? "0" : user.getName());
			// The User built from the name ("0" when the name is null) is keyed by ident_owner, so
			// the chat UI can show this account's nickname and avatar.
			imUser.setAvatar(user.getUserFace());
			imUser.setUsername(ident_owner);
			Map<String, User> localUsers = DemoApplication.getInstance()
					.getContactList();
			// If no contact list is cached, the entry is not stored at all.
			if (localUsers != null) {
				localUsers.put(ident_owner, imUser);
				DemoApplication.getInstance().setContactList(localUsers);// 更新数据
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Recomputing here on each resume lets the page switch from the guest layout to the
		// profile after returning from LoginIn.
		ident_owner = DemoApplication.getInstance().getUserName() != null ? DemoApplication
				.getInstance().getUserName() : "0";

		if (ident_owner != "0" && !TextUtils.isEmpty(ident_owner)) {// 如果登录成功，加载用户信息
			new loadAsyncTask().execute();
		} else {// 否则加载游客界面
			// Guest layout: the default contact icon, a login or register prompt in place of the
			// name, and zero counters.
			imgHead.setImageResource(R.drawable.iconfont_lianxiren);
			tvName.setText("登录/注册");
			lvLogin.setOnClickListener(loginListener);

			tvCount1.setText("0");
			tvCount2.setText("0");
			tvCount3.setText("0");
			lv1.setOnClickListener(loginListener);
			lv2.setOnClickListener(loginListener);
			lv3.setOnClickListener(loginListener);
			btnAccount.setOnClickListener(loginListener);
			btnCollect.setOnClickListener(loginListener);
			imgSetting.setOnClickListener(loginListener);
			// btnAbout keeps the normal listener, so guests can open MyAbout without logging in.
			btnAbout.setOnClickListener(listener);
			btnDquan.setOnClickListener(loginListener);
		}
	}

	// 游客登录监听事件
	private View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every guest tap, whatever the view, shows the login prompt and then opens LoginIn.
			Toast.makeText(getActivity(), getString(R.string.login_please), Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginIn.class);
			startActivity(intent);
		}
	};

	// 各事件监听
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The bundle is filled only in the imgSetting and btnDquan cases; the order cases
			// attach it empty.
			Bundle bundle = new Bundle();
			Intent intent = new Intent();

			switch (v.getId()) {
			case R.id.tvName:
				intent.setClass(getActivity(), LoginIn.class);
				startActivity(intent);
				break;
			case R.id.lv1:
				intent.putExtra("ident_liker", ident_owner);
				intent.setClass(getActivity(), QzoneIndex.class);
				startActivity(intent);
				break;
			case R.id.lv2:
				// lv2, whose counter shows getFollowTa, opens UserList with type 1; lv3, whose
				// counter shows getFollowMe, opens it with type 0; both pass the user's own id as
				// ident_liker.
				intent.putExtra("type", 1);
				intent.putExtra("ident_liker", ident_owner);
				intent.setClass(getActivity(), UserList.class);
				startActivity(intent);
				break;
			case R.id.lv3:
				intent.putExtra("type", 0);
				intent.putExtra("ident_liker", ident_owner);
				intent.setClass(getActivity(), UserList.class);
				startActivity(intent);
				break;
			case R.id.imgSetting:
				// A null gender is sent as an empty string; the other profile fields are passed as
				// they are.
				String user_gender = user.getGender() != null ? user.getGender()
						: "";
				bundle.putString("user_name", user.getName());
				bundle.putInt("user_face_ident", user.getUserFaceID());
				bundle.putString("ident_user", ident_owner);
				bundle.putString("user_code", user.getCode());
				bundle.putString("user_gender", user_gender);
				bundle.putString("user_face", user.getUserFace());
				bundle.putString("user_birthday", user.getBirthday());
				intent.setClass(getActivity(), InfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnAccount:
				intent.setClass(getActivity(), MyAccount.class);
				// The account amount is handed over as a string under "money".
				intent.putExtra("money", String.valueOf(user.getAmount()));
				startActivity(intent);
				break;
			case R.id.btnDquan:
				// MyRander gets fixed values: type 0, store 0 and goods "0".
				bundle.putInt("type", 0);
				bundle.putInt("ident_store", 0);
				bundle.putString("ident_goods", "0");
				intent.setClass(getActivity(), MyRander.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnCollect:
				intent.setClass(getActivity(), MyCollect.class);
				startActivity(intent);
				break;
			case R.id.btnOrder:
				// "ac" tells MyOrder which tab to show: btnOrder 0, btnOrderPay 1, btnOrderUse 2,
				// btnOrderComment 3, btnOrderTui 4.
				intent.putExtra("ac", 0);
				intent.setClass(getActivity(), MyOrder.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnOrderPay:
				intent.putExtra("ac", 1);
				intent.setClass(getActivity(), MyOrder.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnOrderUse:
				intent.putExtra("ac", 2);
				intent.setClass(getActivity(), MyOrder.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnOrderComment:
				intent.putExtra("ac", 3);
				intent.setClass(getActivity(), MyOrder.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnOrderTui:
				intent.putExtra("ac", 4);
				intent.setClass(getActivity(), MyOrder.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnAbout:
				intent.setClass(getActivity(), MyAbout.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
