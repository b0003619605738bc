/*
 * Shows either the followers or the followed accounts of the user named by the ident_liker extra,
 * chosen by the int extra type. Every onResume and every pull-to-refresh starts loadAsyncTask,
 * which fetches the list and the cached contact map in the background. On the UI thread it then
 * sets the header title and count, builds the rows, adds unknown users to the contact list, and
 * links each row to QzoneIndex. Load-more is switched off, and onLoad only clears its indicator.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.adapter.UserListAdapter;
import com.garvaza.cruise.model.UserListModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能：个人关注列表
 */
public class UserList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener
{
	private UserListAdapter mAdapter;
	private List<UserListModel> mListAll;
	private ListView mListView;
	private ImageButton btnBackB;
	private String ident_owner,ident_liker;
	private View header;
	private Bundle bundle;
	private Map<String, User> localUsers;
	private TextView btnBack,tvTitle,bg;
	/**
	 * Only 0 selects followers; any other value is treated as the following list.
	 */
	private int type ;//0是我的粉丝，1是我的关注
	private String objName,role;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_common);
		findView();
		bundle = getIntent().getExtras();
		
		ident_liker = bundle.getString("ident_liker");
		ident_owner = DemoApplication.getInstance().getUserName()!=null?DemoApplication.getInstance().getUserName():"0";
		// The title prefix is "我" when viewing one's own list and "ta" otherwise.
		role = ident_owner.equals(ident_liker)?"我":"ta";
		
		type = bundle.getInt("type");
		btnBackB.setOnClickListener(listener);
		swipeRefreshLayout.setColor(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefreshLayout.setLoadNoFull(true);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);
		// Pull-up loading stays disabled because the whole list arrives in one request.
		swipeRefreshLayout.setCanLoad(false); 
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the launch extras into the saved state so that ident_liker and type survive
        // recreation.
        if (bundle != null) outState.putAll(bundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        bundle = savedInstanceState;
        super.onRestoreInstanceState(savedInstanceState);
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on each resume, so counts and rows refresh after returning from a profile.
		new loadAsyncTask().execute();
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBackB:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	private void findView(){
		header = LayoutInflater.from(getBaseContext()).inflate(R.layout.user_list_head, null,false);
		btnBack = (TextView) findViewById(R.id.btnBack);
		btnBackB = (ImageButton) findViewById(R.id.btnBackB);
		mListView = (ListView) findViewById(R.id.listview);
		bg = (TextView) findViewById(R.id.bg);
		
		
		tvTitle = (TextView) header.findViewById(R.id.tvTitle);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		// Added before any adapter is set, so the header takes list position 0 and the data rows
		// follow it.
		mListView.addHeaderView(header);
	}
	
    @Override
    public void onLoad() {
        swipeRefreshLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        new loadAsyncTask().execute();
    }
	
	/**
	 * 
	 * 描述：读取需要传输的数据，并发送请求，更新数据
	 * 
	 * 
	 */
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String res;
		public loadAsyncTask() {}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
			
		@Override
		protected Boolean doInBackground(Void... arg0) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("ident_liker", ident_liker);
			// Both keys carry the viewed account's id, not the signed-in user's.
			map.put("ident_owner", ident_liker);
			
			switch (type) {
			case 0:
				res = HostService.CommonMethodResult(map,"followMaster_GetFollowMeListByOwnerIdent");
				// objName picks the JSON field holding each listed user's id: ident_owner for
				// followers, ident_liker for followed accounts.
				objName="ident_owner";
			break;
			default:
				res = HostService.CommonMethodResult(map,"followMaster_GetFollowTaListByOwnerIdent");
				objName="ident_liker";
				break;
			}
			// Read off the UI thread so onPostExecute can check membership without a further
			// lookup.
			localUsers = DemoApplication.getInstance().getContactList();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			try {
				JSONArray data = new JSONArray(res);
				switch (type) {
				case 0:
					// For example, with role "我" and three entries the title reads "我有3个粉丝".
					tvTitle.setText((role+"有")+data.length()+"个粉丝");
					btnBack.setText(role+"的粉丝");
					break;
				default:
					tvTitle.setText((role+"关注了")+data.length()+"个人");
					btnBack.setText(role+"的关注");
					break;
				}
				if(data.length()>0){
					boolean hasNew = false;
					bg.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
					UserListModel model;
					// A fresh list each load replaces the previous rows rather than appending to
					// them.
					mListAll = new ArrayList<UserListModel>();
					for (int i = 0; i < data.length(); i++) {
						model = new UserListModel();
						model.setID(data.getJSONObject(i).getInt(objName));
						model.setName(data.getJSONObject(i).getString("user_name"));
						model.setGender(data.getJSONObject(i).getString("user_gender"));
						model.setUserFace(data.getJSONObject(i).getString("user_face"));
						model.setAge(data.getJSONObject(i).getInt("user_age"));
						model.setRemark(data.getJSONObject(i).getString("user_remark"));
						// Contacts are keyed by the id as a string, e.g. id 42 becomes "42"; only
						// missing ids get a new User built from the row's name and face.
						if (!localUsers.containsKey(model.getID()+"")) {
						    User user = DemoApplication.getInstance().setUserHead(model.getName());
						    user.setAvatar(model.getUserFace());
						    user.setUsername(model.getID()+"");
						    localUsers.put(model.getID()+"", user);
						    hasNew = true;
						}
						// Once hasNew is set it stays true, so the contact list is written back
						// for that row and every later one.
						if(hasNew)
						    DemoApplication.getInstance().setContactList(localUsers);
						
						mListAll.add(model);
					}
					mAdapter = new UserListAdapter(UserList.this.getBaseContext(), mListAll);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
							// The header row reports id -1 through the header-wrapping adapter and
							// is skipped; any other id is used as the index into mListAll.
							if(id>-1){
								Intent it = new Intent();
								it.setClass(getBaseContext(),QzoneIndex.class);
								it.putExtra("ident_liker", mListAll.get((int)id).getID()+"");
								UserList.this.startActivity(it);
							}
						}
					});
				}else{
					bg.setText(getString(R.string.nodata));
					swipeRefreshLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// On a parse failure the previous adapter and rows stay in place.
				e.printStackTrace();
			}
			// Runs on both the success and the failure path, so the refresh spinner always stops.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

}
