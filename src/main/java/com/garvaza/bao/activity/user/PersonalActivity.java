/*
 * Shows the signed-in user's profile page. onCreate binds the views and sets up the swipe layout.
 * initView then sizes the header and avatar from widthPixels and either shows the login button,
 * for user ID "0", or starts loadAsyncTask and attaches the shared click listener. The task
 * fetches a UserModel into the field user on a background thread, and onPostExecute fills the
 * views from it; the listener reads the same field to decide whether profile-dependent entries may
 * open. onRestart always rebuilds the page, onResume rebuilds only when the stored user changed,
 * and pull-to-refresh reruns the task.
 */
package com.garvaza.bao.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.util.Constants;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.bao.widget.SwipeRefreshLayout.Mode;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnLoadListener;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnRefreshListener;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalActivity extends BaseActivity implements OnRefreshListener,OnLoadListener{
	/**
	 * Reads the locally stored user; onResume compares its ID with UserID.
	 */
	public UserDao dao;
	private TextView tvName,tvAge,tvRemark,tvCity,tvFollowMe,tvFollowTa;
	/**
	 * Static, so the latest instance to run findViewById overwrites these shared references.
	 */
	public static TextView tvMessage;
	public static View dot_msg;
	private View dot_me;
	public static TextView tvCount;
	private TextView btnOrder, btnAcount, btnAbout, btnYB;
	private ImageView btnSetting, imgHead, imgTop, imgGender;
	private Button btnLogin;
	private RelativeLayout lvTop, lvName;
	/**
	 * Set by initView from app.USER, then compared in onResume to decide whether to rebuild.
	 */
	public String UserID = "";
	public boolean first = true;
	public UserModel user;
	int m = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// Must be created here, because onResume reads dao right after onCreate.
		this.dao = new UserDao(getBaseContext());
		// Has to run before the swipe calls below, since it assigns mSwipeLayout.
		findViewById();
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,R.color.swipe4);
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
        // Pulling down calls onRefresh, which reloads the profile; pulling up calls onLoad, which
        // has an empty body.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
	}

	@Override
	protected void findViewById() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvAge = (TextView) findViewById(R.id.tvAge);
		imgGender = (ImageView) findViewById(R.id.imgGender);
		tvRemark = (TextView) findViewById(R.id.tvRemark);		
		tvCity =  (TextView) findViewById(R.id.tvCity);		

		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvFollowMe = (TextView) findViewById(R.id.tvFollowMe);
		tvFollowTa = (TextView) findViewById(R.id.tvFollowTa);

		dot_me = findViewById(R.id.dot_me);
		dot_msg = findViewById(R.id.dot_msg);

		btnOrder = (TextView) findViewById(R.id.btnOrder);
		btnAcount = (TextView) findViewById(R.id.btnAcount);
		btnYB = (TextView) findViewById(R.id.btnYB);
		btnAbout = (TextView) findViewById(R.id.btnAbout);
		tvCount = (TextView) findViewById(R.id.tvCount);
		btnSetting = (ImageView) findViewById(R.id.btnSetting);
		btnLogin = (Button) findViewById(R.id.btnLogin);

		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgTop = (ImageView) findViewById(R.id.imgTop);
		lvTop = (RelativeLayout) findViewById(R.id.lvTop);
		lvName = (RelativeLayout) findViewById(R.id.lvName);
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuild only when the stored user has changed
		if (UserID.equals(dao.UserFind().getID())) {

		} else {
			initView();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After a stop, onRestart rebuilds before onResume runs, so UserID already holds the
		// current ID when onResume compares it.
		initView();
	}
	
	@Override
	protected void initView() {
		try {
			LayoutParams params_tb = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The header is full width and half as tall; for example, 1080 px wide gives 1080x540.
			params_tb.width = widthPixels;
			params_tb.height = widthPixels / 2;
			lvTop.setLayoutParams(params_tb);

			android.widget.RelativeLayout.LayoutParams params_UL = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The avatar is a square one seventh of the width with side margins of one twentieth;
			// 1080 px gives 154 px by integer division, with 54 px margins.
			params_UL.width = widthPixels / 7;
			params_UL.height = widthPixels / 7;
			params_UL.addRule(RelativeLayout.CENTER_VERTICAL);
			params_UL.setMargins(widthPixels / 20, 0, widthPixels / 20, 0);
			imgHead.setLayoutParams(params_UL);

			UserID = app.USER.getID();
			// ID "0" means no signed-in user, so only the login button gets a listener and the
			// name row is hidden.
			if ("0".equals(UserID)) {
				btnLogin.setVisibility(View.VISIBLE);
				lvName.setVisibility(View.GONE);
				btnLogin.setOnClickListener(listener);
			}else{
				// The load runs asynchronously while listeners are attached at once, so taps
				// before it finishes see the previous or null user.
				new loadAsyncTask().execute();
				imgHead.setOnClickListener(listener);
				tvMessage.setOnClickListener(listener);
				tvFollowMe.setOnClickListener(listener);
				tvFollowTa.setOnClickListener(listener);
				btnAcount.setOnClickListener(listener);
				btnOrder.setOnClickListener(listener);
				btnYB.setOnClickListener(listener);
				btnSetting.setOnClickListener(listener);
				btnAbout.setOnClickListener(listener);
			}

			this.first = false;
		} catch (Exception e) {
			// Any exception in the sizing or setup ends initView with a toast of its message, and
			// first stays true.
			CommonTools.showToast1(mContext, e.getMessage().toString());
		}
	}

	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.btnLogin:
				openActivity(LoginIn.class);
				break;
			case R.id.btnSetting:
				openActivity(SettingIndex.class);
				break;

			case R.id.tvMessage:
				CommonTools.showToast1(mContext,"即将开放敬请期待");
				break;

			case R.id.tvFollowTa:
				// Style 2 opens the list the user follows; style 1, below, opens their followers
				// and also clears the new-follower dot.
				bundle.putInt("style", 2);
				bundle.putString("UserID", app.USER.getID());
				openActivity(UserListActivity.class, bundle);
				break;
			case R.id.tvFollowMe:
				dot_me.setVisibility(View.GONE);
				bundle.putInt("style", 1);
				bundle.putString("UserID", app.USER.getID());
				openActivity(UserListActivity.class, bundle);
				break;
			case R.id.btnAbout:
				openActivity(About.class);
				break;
			default:
				// The remaining entries need a loaded profile
				if(user!=null){
					if(user.Success()){
						switch (v.getId()) {
						case R.id.imgHead:
							bundle.putString("nOwnerIdent", app.USER.getID());
							bundle.putString("nLikerIdent", app.USER.getID());
							openActivity(QzoneActivity.class, bundle);
							break;
						case R.id.btnAcount:
							// The balance comes from the last loaded profile as a string, not from
							// a fresh fetch.
							bundle.putString("balance", user.getAmount());
							openActivity(MyAccount.class, bundle);
							break;
						case R.id.btnOrder:
							bundle.putString("UserID", app.USER.getID());
							openActivity(MyOrderHomeActivity.class, bundle);
							break;
						case R.id.btnYB:
							// Puts a UserID that nothing reads, then shows the same toast as
							// tvMessage instead of opening a screen.
							bundle.putString("UserID", app.USER.getID());
							CommonTools.showToast1(mContext,"即将开放敬请期待");
							break;
						}
					}
				}
				break;
			}
		}
	};

	
	@Override
	public void onRefresh() {
		// Each pull-down starts a new fetch; onPostExecute stops the refresh indicator.
		new loadAsyncTask().execute();
	}
	
	@Override
	public void onLoad() {
		
		
	}
	
	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Writes the shared field user on a background thread; it always returns true, so the
			// null and Success checks below judge failure, not success.
			user = service.GetCustomerMasterByOwnerIdent(app.USER.getID());
			return true;
		}

		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			if (user != null) {
				if (user.Success()) {	
					tvName.setText(user.getName());
					tvAge.setText(user.getAge() + "");
					// Only the exact stored string picks the male icon; any other value shows the
					// female one.
					if (user.getGender().equals("男")) {
						imgGender.setImageResource(R.drawable.male);
					} else {
						imgGender.setImageResource(R.drawable.female);
					}
					// getUserBg is used directly as an index into Constants.mRid, so it must lie
					// in that array's range.
					imgTop.setBackgroundResource(Constants.mRid[user.getUserBg()]);
					tvRemark.setText(user.getRemark());
					tvCity.setText(user.getUserCity());

					tvMessage.setText("私信");
					// The dots are only ever shown here, so a reload with zero unread leaves an
					// earlier dot visible; dot_me is cleared only by tapping tvFollowMe.
					if (user.getUnreadPM() > 0) {
						dot_msg.setVisibility(View.VISIBLE);
					}

					tvFollowTa.setText("关注 " + user.getFollowTa());
					tvFollowMe.setText("粉丝 " + user.getFollowMe());
					if (user.getFollowMeNew() > 0) {
						dot_me.setVisibility(View.VISIBLE);	
					}
					
					ImageLoader.getInstance().displayImage(user.getUserFace(), imgHead,
							Constants.options1);
					// The badge shows the unread count when above zero, e.g. 3 shows "3", and is
					// hidden at zero.
					if (user.getUnreadTM() > 0) {
						tvCount.setVisibility(View.VISIBLE);
						tvCount.setText("" + user.getUnreadTM());
					} else {
						tvCount.setVisibility(View.GONE);
					}

					btnLogin.setVisibility(View.GONE);
					lvName.setVisibility(View.VISIBLE);
					mSwipeLayout.setVisibility(View.VISIBLE);
				} else {
					// The failure toast is suppressed while signed out, since a failed load is
					// then expected.
					if(!app.USER.getID().equals("0")){
						CommonTools.showToast1(mContext,"读取个人资料失败啦！");
					}					
				}
			} else {
				if(!app.USER.getID().equals("0")){
					CommonTools.showToast1(mContext,"读取个人资料失败啦！");
				}		
			}
			// Runs after success and failure alike, so pull-up loading stays disabled and the
			// refresh spinner always stops.
			mSwipeLayout.setCanLoad(false);
			mSwipeLayout.setRefreshing(false);
		}	
	}
	
}
