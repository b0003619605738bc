/*
 * Shows the detail page of one goods item, which is a course, a vehicle model or an outdoor
 * activity as chosen by the "type" extra, and lets the user book it, call the merchant, browse its
 * photos or share it to WeChat or Weibo. onCreate registers both share APIs and binds the views,
 * then initView reads "ident_goods" and "type" and starts loadAsyncTask, which fetches the item on
 * a background thread and fills the views in onPostExecute. storeModel is set only by that task
 * and is read by the click handler and every share builder, so the book, call, photo and share
 * buttons get their listener only after a load returns a non-null model. Pull-to-refresh reruns
 * the same task.
 */
package com.garvaza.bao.activity.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvaza.bao.activity.together.PhotoViewActivity;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.MyPagerGalleryView;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.bao.widget.SwipeRefreshLayout.Mode;
import com.garvaza.step.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 驾校信息/商家信息/活动信息 详细界面
 *
 */
public class StoreCDetail extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, IWXAPIEventHandler {
	ImageButton btnBack, btnCall, btnShare;
	TextView tvTitle, tvTheme, tvFeature, tvMarkPrice, tvPrice, tvRange, tvLocation, tvMoreDetail, tvShopTitle;
	ToggleButton tgMoreDetail;
	Button btn2, btnOk;
	RelativeLayout lvTop;
	Bundle bundle;
	/**
	 * type picks the labels and share texts: 1 course, 2 vehicle model, 3 outdoor activity; any
	 * other value matches no case, so labels keep their layout text and share titles stay unset.
	 * ident_goods is sent to the service and forwarded to the booking screen.
	 */
	int type, ident_goods;
	IWXAPI api;

	MyPagerGalleryView gallery;
	LinearLayout ovalLayout;
	/**
	 * Sized in initView to a square a third of the screen width minus four 10dp gaps.
	 */
	LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	List<String> urlImageList;
	StoreListModel storeModel;
	IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Decoded after each successful load and used as the thumbnail by both the WeChat and the
	 * Weibo share paths.
	 */
	Bitmap thumb;
	/**
	 * Created on the first share tap; later taps show the same instance again.
	 */
	SharePop PopShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail);
		// Registered with the same app id it was created with, before wechatShare can call
		// sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// Must run before initView, which sets text and listeners on the views bound here.
		findViewById();
		initView();
		app.addActivityCurrent(this);
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnCall = (ImageButton) findViewById(R.id.btnCall);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTheme = (TextView) findViewById(R.id.tvTheme);
		tvFeature = (TextView) findViewById(R.id.tvFeature);
		tvMarkPrice = (TextView) findViewById(R.id.tvMarkPrice);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvRange = (TextView) findViewById(R.id.tvRange);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvShopTitle = (TextView) findViewById(R.id.tvShopTitle);
		tgMoreDetail = (ToggleButton) findViewById(R.id.tgMoreDetail);
		tvMoreDetail = (TextView) findViewById(R.id.tvMoreDetail);
		btn2 = (Button) findViewById(R.id.btn2);
		btnOk = (Button) findViewById(R.id.btnOk);
		lvTop = (RelativeLayout) findViewById(R.id.lvTop);
		gallery = (MyPagerGalleryView) findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout1);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void initView() {
		bundle = this.getIntent().getExtras();
		// Bundle.getInt yields 0 for a missing key, and 0 matches no case in the type switch
		// below.
		ident_goods = bundle.getInt("ident_goods");
		tgMoreDetail.setOnClickListener(listener);
		type = bundle.getInt("type");
		int w = CommonTools.dip2px(mContext, 10);
		// Example: widthPixels 1080 at density 3 gives w = 30, so width = (1080 - 120) / 3 = 320
		// px, with a 30 px right margin.
		params.width = (widthPixels - w * 4) / 3;
		params.height = params.width;
		params.setMargins(0, 0, w, 0);
		// Starting the task before the labels are set is harmless, because onPostExecute runs on
		// the main thread and cannot run until initView returns.
		new loadAsyncTask().execute();
		switch (type) {
		case 1:
			tvTitle.setText("课程详情");
			tvShopTitle.setText("教练信息");
			btn2.setText("查看图片");
			break;
		case 2:
			tvTitle.setText("车型详情");
			tvShopTitle.setText("商家信息");
			btn2.setText("查看车型图片");
			break;
		case 3:
			tvTitle.setText("你若户外");
			tvShopTitle.setText("活动信息");
			btn2.setText("查看活动图片");
			break;
		}
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		btnBack.setOnClickListener(listener);
	}

	@Override
	public void onRefresh() {
		// onPostExecute calls setRefreshing(false), which ends the spinner even when the reload
		// returns no model.
		new loadAsyncTask().execute();
	}

	@Override
	public void onLoad() {
		// Nothing more is fetched on load; the loading state is only cleared.
		mSwipeLayout.setLoading(false);
	}

	/**
	 * One listener serves the screen buttons and the share popup items. Every case that reads
	 * storeModel belongs to a view whose listener is set in onPostExecute or inside SharePop, so
	 * those cases can only run after a successful load.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:
				// The booking screen receives the theme twice, under "theme" and "doing_theme".
				bundle.putInt("ident_store", storeModel.getStoreID());
				bundle.putInt("ident_goods", ident_goods);
				bundle.putString("theme", storeModel.getTheme());
				bundle.putString("cost", storeModel.getCost());
				bundle.putString("doing_merchant", storeModel.getMerchant());
				bundle.putString("doing_theme", storeModel.getTheme());
				openActivity(BookNewActivity.class, bundle);
				break;
			case R.id.btnCall:
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storeModel.getCallPhone()));
				startActivity(intent);
				break;
			case R.id.tvWechat:
				// In wechatShare, flag 0 posts to a chat session and flag 1 posts to the timeline.
				wechatShare(0);
				PopShare.dismiss();
				break;
			case R.id.tvFriends:
				wechatShare(1);
				PopShare.dismiss();
				break;
			case R.id.tvWeibo:
				try {
					// 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端
					if (mWeiboShareAPI.checkEnvironment(true)) {
						// 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
						mWeiboShareAPI.registerApp();
						// The supported API level decides in setMessage whether a web page or a
						// plain text message is sent.
						if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
							int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
							setMessage(supportApi);
						} else {
							CommonTools.showToast1(mContext, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
						}
					}
				} catch (WeiboShareException e) {
					// The exception is only printed; the popup is still dismissed below.
					e.printStackTrace();
				}
				PopShare.dismiss();
				break;
			case R.id.btnShare:
				// The SharePop constructor shows the window itself, so the else branch handles
				// only the second and later taps.
				if (PopShare == null) {
					PopShare = new SharePop(btnShare);
				} else {
					PopShare.showAtLocation(btnShare, Gravity.TOP, 0, 0);
				}
				break;
			case R.id.tgMoreDetail:
				// Checked hides the long description, unchecked shows it.
				tvMoreDetail.setVisibility(tgMoreDetail.isChecked() ? View.GONE : View.VISIBLE);
				break;
			case R.id.btn2:
				bundle.putString("title", "查看更多图片");
				// The photo list is passed on as the raw JSON string from getImgUri.
				bundle.putString("photoDetails", storeModel.getImgUri());
				openActivity(StoreEMoreImg.class, bundle);
				break;
			}

		}
	};

	/**
	 * A full-screen popup with the share choices, shown at the top of the window as soon as it is
	 * constructed. Its three share items use the activity's listener, which dismisses the popup
	 * after sending; the cancel button dismisses it directly.
	 */
	public class SharePop extends PopupWindow {
		@SuppressLint("InflateParams")
		public SharePop(View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.pop_share, null);
			LinearLayout lvShare = (LinearLayout) view.findViewById(R.id.lvShare);
			lvShare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			TextView tvWechat = (TextView) view.findViewById(R.id.tvWechat);
			TextView tvFriends = (TextView) view.findViewById(R.id.tvFriends);
			TextView tvWeibo = (TextView) view.findViewById(R.id.tvWeibo);
			Button btnCanncel = (Button) view.findViewById(R.id.btnCanncel);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			// A non-null background lets the PopupWindow close on an outside touch or the back key
			// on older Android versions.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.TOP, 0, 0);
			update();
			tvWechat.setOnClickListener(listener);
			tvFriends.setOnClickListener(listener);
			tvWeibo.setOnClickListener(listener);
			btnCanncel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Fetches the item off the main thread and then fills the views. The result lands in the local
	 * model first and is copied into storeModel only if it is non-null.
	 */
	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		StoreListModel model;

		public loadAsyncTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Always returns true; a null model is handled in onPostExecute.
			model = service.GetStoreGoodsMaster(ident_goods, app.USER.getID());
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On a null model the views keep their previous content, but the swipe listeners are
			// still attached and refreshing is stopped.
			if (model != null) {
				storeModel = model;
				mSwipeLayout.setCanLoad(false);
				// The remark holds Base64-encoded HTML. It is decoded with the platform default
				// charset and rendered with an image getter for embedded images.
				byte[] bytes = Base64.decode(storeModel.getRemark().getBytes(), Base64.DEFAULT);
				String html = new String(bytes);
				tvMoreDetail.setText(Html.fromHtml(html, new HtmlImageGetter(tvMoreDetail, "/esun_msg", getResources()
						.getDrawable(R.drawable.empty_index)), null));
				tvTheme.setText(storeModel.getTheme() != null ? storeModel.getTheme() : "");
				tvFeature.setText(storeModel.getFeature() != null ? storeModel.getFeature() : "");
				tvMarkPrice.setText(storeModel.getMarkPrice() != null ? "参考价：" + storeModel.getMarkPrice() : "");
				tvPrice.setText(storeModel.getCost() != null ? "预订价：" + storeModel.getCost() : "");
				tvRange.setText(storeModel.getRange() != null ? storeModel.getRange() : "无");
				tvLocation.setText(storeModel.getLoc2() + storeModel.getLoc3() + storeModel.getLocate());
				// The call button is shown only for numbers longer than 7 characters; "1234567"
				// stays hidden and "12345678" shows it.
				if (storeModel.getCallPhone() != null && storeModel.getCallPhone().length() > 7) {
					btnCall.setVisibility(View.VISIBLE);
					btnCall.setOnClickListener(listener);
				}
				btn2.setOnClickListener(listener);
				btnOk.setOnClickListener(listener);

				thumb = BitmapFactory.decodeResource(getResources(), R.drawable.android_logo);
				btnShare.setOnClickListener(listener);
				try {
					// imgUri holds a JSON array of photo objects. An empty array makes
					// getJSONObject(0) throw JSONException, which is caught here, so the gallery
					// is not started.
					JSONArray arrayP = new JSONArray(storeModel.getImgUri());
					if (arrayP.getJSONObject(0).length() > 0) {
						urlImageList = new ArrayList<String>();
						if (arrayP.getJSONObject(0).length() > 0) {
							for (int i = 0; i < arrayP.length(); i++) {
								// Only the first two "photo_original_path" values reach the
								// gallery; five photos give a two-entry list.
								if (i < 2) {
									urlImageList.add(arrayP.getJSONObject(i).getString("photo_original_path"));
								}
							}
						}
						if (urlImageList.size() > 0) {
							// The gallery draws its page dots in ovalLayout, using the focused and
							// normal dot drawables.
							gallery.start(StoreCDetail.this, urlImageList, null, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal,
									null, null);
							gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
								@Override
								public void onItemClick(int curIndex) {
									Bundle bundle = new Bundle();
									// The viewer gets the tapped index and the full JSON string,
									// not the two-entry URL list.
									bundle.putInt("ID", curIndex);
									bundle.putString("photos", storeModel.getImgUri());
									openActivity(PhotoViewActivity.class, bundle);
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The listeners are attached only once a load finishes, so no refresh can start a
			// second task before then.
			mSwipeLayout.setOnRefreshListener(StoreCDetail.this);
			mSwipeLayout.setOnLoadListener(StoreCDetail.this);
			mSwipeLayout.setRefreshing(false);
		}
	}

	/**
	 * At a supported API level of 10351 or more, it sends a multi-message carrying the web page
	 * object. Below that it sends a single message holding merchant text plus the share URL. Each
	 * request is tagged with the current time in milliseconds.
	 */
	private void setMessage(int supportApi) {
		// 1. 初始化微博的分享消息
		if (supportApi >= 10351) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
			weiboMessage.mediaObject = getWebpageObj();
			// 2. 初始化从第三方到微博的消息请求
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			// 3. 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(request);
		} else {
			WeiboMessage weiboMessage = new WeiboMessage(); // 初始化微博的分享消息
			weiboMessage.mediaObject = getTextObj();
			// 2. 初始化从第三方到微博的消息请求
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;

			// 3. 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(request);
		}
	}

	/**
	 * The title comes from type. The description is the merchant for types 1 and 2 and the theme
	 * for type 3. Any other type leaves both unset.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		switch (type) {
		case 1:
			mediaObject.title = "你若学车，服务最优";
			mediaObject.description = storeModel.getMerchant();
			break;
		case 2:
			mediaObject.title = "你若买车，全城底价";
			mediaObject.description = storeModel.getMerchant();
			break;
		case 3:
			mediaObject.title = "你若户外，嗨翻全城";
			mediaObject.description = storeModel.getTheme();
			break;
		}

		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = storeModel.getShareUri();
		mediaObject.defaultText = "分享";
		return mediaObject;
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = storeModel.getMerchant() + " " + storeModel.getShareUri();
		return textObject;
	}

	/**
	 * With flag 0 the title is the slogan alone and the message goes to a chat session. With flag
	 * 1 the name is appended and the message goes to the timeline. For example, type 2 with flag 1
	 * gives "你若买车，全城底价：" followed by the merchant.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = storeModel.getShareUri();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		switch (type) {
		case 1:
			msg.title = flag == 0 ? "你若学车，服务最优" : "你若学车，服务最优：" + storeModel.getMerchant();
			msg.description = storeModel.getMerchant();
			break;
		case 2:
			msg.title = flag == 0 ? "你若买车，全城底价" : "你若买车，全城底价：" + storeModel.getMerchant();
			msg.description = storeModel.getMerchant();
			break;
		case 3:
			msg.title = flag == 0 ? "你若户外，嗨翻全城" : "你若户外，嗨翻全城：" + storeModel.getTheme();
			msg.description = storeModel.getTheme();
			break;
		}
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every incoming request type falls through to default and is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every share response type is ignored, so the result of a share is not reported.
		switch (resp.getType()) {
		default:
			break;
		}
	}
}
