/*
 * Hosts an item's detail page as two tabs, details and comments, with back, call and action
 * buttons. onCreate binds the views and reads the stored user ID, then loadAsyncTask fetches the
 * item into the static bundle using the "ID" intent extra. Only after that fetch does
 * onPostExecute set up the buttons and create the pager adapter, whose two fragments take the same
 * bundle as their arguments. The action button opens ShakeActivity or BookActivity depending on
 * the item's doing_standup value, and a result code of 2001 from a child screen resets the pager's
 * adapter.
 */
package com.garvaza.bao.activity.index;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.base.BaseFragmentActivity;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.PagerSlidingTabStrip;
import com.garvaza.step.R;

public class DetailHomeActivity extends BaseFragmentActivity {

	private MyPagerAdapter adapter;	
	private ImageButton btnBack,btnPhone;
	private Button btnBook;
	private UserDao dao;
	
	private DetailFragment detailFragment;
	private CommentFragment commentFragment;
	
	/**
	 * Static and shared by the load task, the click listeners and the pager adapter. It stays null
	 * until the task returns, so everything that reads it is set up in onPostExecute.
	 */
	private static Bundle bundle;
	private String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_detail_home);

		// 顶部Title
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// 中间内容
		pager = (ViewPager) findViewById(R.id.pager);
		//底部返回按钮
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		//底部打电话按钮
		btnPhone=(ImageButton)findViewById(R.id.btnPhone);
		setOverflowShowingAlways();
		//参加活动按钮
		btnBook=(Button)findViewById(R.id.btnBook);
		//判断是否登陆
		dao=new UserDao(this.getBaseContext());
		// This ID goes into the detail fetch; the action button reads it again when clicked.
		UserID=dao.UserFind().getID();
		//加载活动信息
		new loadAsyncTask().execute();
		
		//监听事件
		btnBack.setOnClickListener(listener);
	}

	//界面强制刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on resultCode, not requestCode. On a match the adapter is refreshed and set
		// on the pager again.
		if (data != null && resultCode==2001) {
			CommonTools.showToast1(this.getBaseContext(), "发布成功");
			adapter.notifyDataSetChanged();
			pager.setAdapter(adapter);
		}
	}
	
	/** 加载数据 */
	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {

		ServiceASPX service;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The service is created on the UI thread before the background fetch uses it.
			service=new ServiceASPX(getBaseContext());
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			//获取活动明细
			bundle = service.GetDoingMasterByIdent2(getIntent().getExtras().getInt("ID"),UserID);		
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if(bundle!=null)
			{
				//设置按钮
				if(bundle.getString("doing_phone").length()>8)
				{
					btnPhone.setOnClickListener(listener);
					btnPhone.setVisibility(View.VISIBLE);
				}
				
				//立即参与
				if(bundle.getString("doing_standup").equals("预订") || bundle.getString("doing_standup").equals("报名") || bundle.getString("doing_standup").equals("抽奖"))
				{ 
					btnBook.setText("立即购买");
					btnBook.setTag(bundle.getString("doing_standup"));
					btnBook.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
							//判断是否登陆
							UserID=dao.UserFind().getID();
							if(UserID.equals("0"))
							{	
								CommonTools.showToast1(DetailHomeActivity.this, "请先登录！");
								Intent it=new Intent();
								it.setClass(getBaseContext(), LoginIn.class);
								DetailHomeActivity.this.startActivity(it);
							}
							else
							{														
								// The "抽奖" value opens ShakeActivity and the other two open
								// BookActivity; both receive the whole item bundle.
								if(v.getTag().toString().equals("抽奖"))
								{										
									Intent it = new Intent();
						        	it.setClass(getBaseContext(),ShakeActivity.class);
						        	it.putExtras(bundle);
				                	DetailHomeActivity.this.startActivity(it);    									
								}
								else
								{
									Intent it = new Intent();
						        	it.setClass(getBaseContext(),
																BookActivity.class);
									it.putExtras(bundle);
									DetailHomeActivity.this.startActivity(it);
								}
				                
							}
																																
						}
					});
					btnBook.setVisibility(View.VISIBLE);	
				}
				else
				{
					btnBook.setVisibility(View.GONE);
				}
				
				//加载
				adapter = new MyPagerAdapter(getSupportFragmentManager());
				
				// The adapter is set only once the bundle exists, so getItem can hand it to the
				// fragments as arguments.
				pager.setAdapter(adapter);
				
				tabs.setViewPager(pager);
				setTabsValue();
			}									
		}
	}
	
	/**
	 * 监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				
				case R.id.btnBack:
					finish();
					break;
					
				case R.id.btnPhone:		
					//拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ bundle.getString("doing_phone")));
					DetailHomeActivity.this.startActivity(intent);
					break;
				}
			}
	};
	
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The titles array fixes the tab count at 2, and each index matches a case in getItem.
		 */
		private final String[] titles = { "详情", "评论" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {		
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {

				case 0:
					//活动详情
					if (detailFragment == null) {
						detailFragment = new DetailFragment();	
						detailFragment.setArguments(bundle);
					}
					
					fragment = detailFragment;
					break;

				case 1:
					//评论
					if (commentFragment == null) {
						commentFragment = new CommentFragment();
						commentFragment.setArguments(bundle);
					}
					fragment = commentFragment;
					break;
			}
			return fragment;
		}
	}

}
