/*
 * Lets the user pick people they follow, either to create a new chat group or to add members to an
 * existing one. onCreate chooses the mode from the "groupId" extra. loadAsyncTask then fetches the
 * follow list, builds User rows sorted by header and binds them through PickContactAdapter, whose
 * isCheckedArray records each row's tick. On OK, getToBeAddMembers reads that array and skips
 * current group members. The result is either returned as "newmembers" through setResult or used
 * to create a private group on a background thread before opening ChatActivity.
 */
package com.garvaza.cruise.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.widget.Sidebar;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.widget.CustomProgressDialog;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 创建或者添加群成员
 */
public class GroupCreate extends BaseActivity {

	private TextView btnBack;
	private ImageButton btnBackB;
	private Button btnOk;
	private ListView mListView;
	/**
	 * True only when no groupId extra was given; otherwise it stays false and OK returns the
	 * picked members instead of creating a group.
	 */
	protected boolean isCreatingNewGroup; // 是否是创建群
	/**
	 * In create mode this becomes an empty list, so the contains checks below never run on null.
	 */
	private List<String> exitingMembers; // 已在群中的人
	private CustomProgressDialog pd; // 弹出框
	/**
	 * Raw JSON text written by doInBackground and parsed in onPostExecute.
	 */
	private String res; // 返回的JSON数据
	private String ident_owner; // 用户编号

	/**
	 * Side output of getToBeAddMembers: the nicknames that form the new group's name.
	 */
	private List<String> membersName;
	private PickContactAdapter contactAdapter;
	/**
	 * When true, ticking one row clears the ticks of all other rows.
	 */
	private boolean isSignleChecked; // 是否单选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create);

		findView();
		String groupId = getIntent().getStringExtra("groupId");
		if (groupId == null) { // 创建群
			btnOk.setText(getString(R.string.chat_start));
			btnBack.setText(getString(R.string.group_create));
			isCreatingNewGroup = true;
		} else { // 添加成员
			// Reads the group's current member usernames so that they can be shown as fixed and
			// left out of the result.
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			exitingMembers = group.getMembers();
			btnOk.setText(getString(R.string.ok));
			btnBack.setText(getString(R.string.add_member));
		}
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}

		btnBackB.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);

		ident_owner = DemoApplication.getInstance().getUserName();
		pd = new CustomProgressDialog(this);

		// Without a login name, the screen closes and shows a login prompt instead of loading the
		// list.
		if (ident_owner != null && !TextUtils.isEmpty(ident_owner)) {
			new loadAsyncTask().execute();
		} else {
			finish();
			Show(getString(R.string.login_please));
		}
	}

	// 初始化页面控件
	private void findView() {

		btnBack = (TextView) findViewById(R.id.btnBack);
		btnBackB = (ImageButton) findViewById(R.id.btnBackB);
		btnOk = (Button) findViewById(R.id.btnOk);
		mListView = (ListView) findViewById(R.id.listview);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBackB: // 返回
				finish();
				break;
			case R.id.btnOk: // 确定
				pd.show();
				if (!isCreatingNewGroup) { // 邀请成员界面
					// In add-member mode, the picked usernames go back to the caller as a String
					// array under "newmembers", and nothing is created here.
					setResult(
							RESULT_OK,
							new Intent().putExtra("newmembers",
									getToBeAddMembers().toArray(new String[0])));
					finish();
					pd.dismiss();
					return;
				}

				// 创建群聊天
				new Thread(new Runnable() {
					public void run() {
						String[] members = getToBeAddMembers().toArray(
								new String[0]);
						// List.toString gives "[Alice, Bob]", so removing the brackets leaves
						// "Alice, Bob" as the group name.
						String groupName = membersName.toString()
								.replace("[", "").replace("]", ""); // 群名称用群成员的名称(昵称)
						String desc = ""; // 没有群描述
						try {
							EMGroup group = EMGroupManager.getInstance()
									.createPrivateGroup(groupName, desc,
											members, true, 200); // 创建普通群(群成员邀请群成员)

							Intent intent = new Intent(GroupCreate.this,
									ChatActivity.class); // 创建完群后，直接开始聊天
							intent.putExtra(
									"chatType",
									ChatActivity.CHATTYPE_GROUP);
							intent.putExtra("groupId", group.getId());
							intent.putExtra(
									"firstCreate", 1);
							// The new chat is opened with firstCreate set to 1, and this picker
							// then finishes.
							startActivityForResult(intent, 0);
							finish();

						} catch (final EaseMobException e) {
							// 创建失败，提示错误信息
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									Toast.makeText(
											GroupCreate.this,
											getString(R.string.Failed_to_create_groups)
													+ e.getLocalizedMessage(),
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();

				break;
			default:
				break;
			}
		}
	};

	/*
	 * 获取被邀请(或添加到该群的)成员昵称 membersName
	 */
	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		membersName = new ArrayList<String>();
		// contactAdapter is null when the follow list was empty; length is then 0, and only the
		// owner's name may be added.
		int length = contactAdapter != null ? contactAdapter.isCheckedArray.length : 0; // 没有关注的人时列表未建
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			if (contactAdapter.isCheckedArray[i]
					&& !exitingMembers.contains(username)) {
				members.add(username);

				// 添加群名称
				if (membersName.toString().length() < 12) {
					// Nicknames stop being added once the bracketed text reaches 12 characters.
					// Example: "[]" has length 2, so Alice is added; "[Alice]" has length 7, so
					// Bob is added; "[Alice, Bob]" has length 12, so later picks are still members
					// but are left out of the name.
					membersName.add(contactAdapter.getItem(i).getNick()); // 添加到群名称列表
				}
			}
		}

		// 加入自己（群主）
		if (membersName.toString().length() < 10) {
			// The owner is named only while the text is under 10 characters; in the example above,
			// 12 means the owner is left out. An owner missing from the contact list is named
			// "群聊".
			User owner = DemoApplication.getInstance().getContactList()
					.get(DemoApplication.getInstance().getUserName());
			membersName.add(owner != null ? owner.getNick() : "群聊");
		}
		// Only usernames are returned; the names for the title are left in membersName.
		return members;
	}

	// 获取关注者列表，并选择关注者为群成员
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// 获取关注列表
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", ident_owner);
			// Sends ident_owner to the service method named in the second argument, and keeps the
			// reply text for onPostExecute.
			res = HostService.CommonMethodResult(map,
					"followMaster_GetFollowTaListByOwnerIdent");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			List<User> alluserList = new ArrayList<User>();
			try {
				// If res is not a JSON array, the JSONException is printed, the list stays empty
				// and the sidebar gets null.
				JSONArray jsonArr = new JSONArray(res);
				if (jsonArr.length() > 0) {// 如果返回数据不为空
					for (int i = 0; i < jsonArr.length(); i++) {
						User user = DemoApplication.getInstance().setUserHead(
								jsonArr.getJSONObject(i).getString("user_name"));
						user.setAvatar(jsonArr.getJSONObject(i).getString(
								"user_face"));// 获取头像地址
						// The int ident_liker becomes the chat username as a string, the same form
						// compared against exitingMembers.
						user.setUsername(jsonArr.getJSONObject(i).getInt(
								"ident_liker")
								+ "");// 获取用户环信ID
						alluserList.add(user);
					}

					// 按header排序
					Collections.sort(alluserList, new Comparator<User>() {
						@Override
						public int compare(User lhs, User rhs) {
							// Rows are sorted before the adapter is built, because adapter
							// positions are what index isCheckedArray.
							return lhs.getHeader().compareTo(rhs.getHeader());
						}
					});

					contactAdapter = new PickContactAdapter(GroupCreate.this,
							R.layout.group_member, alluserList);
					mListView.setAdapter(contactAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							CheckBox checkBox = (CheckBox) view
									.findViewById(R.id.checkbox);
							// A row tap toggles its checkbox, which runs the adapter's change
							// listener and updates isCheckedArray.
							checkBox.toggle();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 设置侧边栏
			if (alluserList.size() > 0)
				((Sidebar) findViewById(R.id.sidebar)).setListView(mListView);
			else
				((Sidebar) findViewById(R.id.sidebar)).setListView(null);
		}
	}

	// 选择群成员的适配器
	private class PickContactAdapter extends ContactAdapter {

		/**
		 * One tick flag per row, indexed by adapter position and sized from the list given to the
		 * constructor.
		 */
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource,
				List<User> objects) {
			super(context, resource, objects);
			isCheckedArray = new boolean[objects.size()];
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkbox);

			// 群成员设置为选择框不可选
			if (exitingMembers != null && exitingMembers.contains(username)) {
				// Current group members get a different checkbox drawable from the selectable
				// rows.
				checkBox.setButtonDrawable(R.drawable.selector_member_no);
			} else {
				checkBox.setButtonDrawable(R.drawable.selector_member);
			}

			if (checkBox != null) {
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (exitingMembers.contains(username)) { // 群成员不可选
							// A current member cannot be unticked: the box is forced back on and
							// its flag is stored as true.
							isChecked = true;
							checkBox.setChecked(true);
						}
						isCheckedArray[position] = isChecked;
						if (isSignleChecked && isChecked) { // 单选模式
							for (int i = 0; i < isCheckedArray.length; i++) {
								if (i != position) {
									isCheckedArray[i] = false;
								}
							}
							// In single-choice mode, the list is refreshed so the other rows
							// redraw from their cleared flags.
							contactAdapter.notifyDataSetChanged();
						}
					}

				});
				// 群成员列表默认为选中状态
				if (exitingMembers.contains(username)) {
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				} else {
					// A recycled view restores the row's tick from isCheckedArray; if this changes
					// the box, the listener just stores the same value back.
					checkBox.setChecked(isCheckedArray[position]);
				}
			}
			return view;
		}
	}
}
