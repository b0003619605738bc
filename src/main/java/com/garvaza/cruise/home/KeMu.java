/*
 * Shows a web page whose title and url come from the launching intent's extras, and lets the user
 * share that page to WeChat or Weibo. findViewById and initView run in that order from onCreate;
 * initView sets up the WebView, fills bundle and creates both share APIs. Tapping imgTop opens a
 * SharePop, whose items send their clicks back to the same listener as the back button. That
 * listener sends through wechatShare or setMessage, which build their messages from the same
 * bundle keys, and then closes the popup.
 */
package com.garvaza.cruise.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.bao.util.CommonTools;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class KeMu extends BaseActivity {
	/**
	 * Holds the launching intent's extras (title, url, des) that every share method reads; after a
	 * recreation it is replaced by the saved state, which carries the same keys because
	 * onSaveInstanceState copies them in.
	 */
	private Bundle bundle;
	private WebView toWeb;
	private ImageButton btnBack;
	private TextView tvTitle;

	private ImageView imgTop;
	/**
	 * Created on the first tap of imgTop and reused afterwards; the share cases dismiss it without
	 * a null check, which works because its items can only be clicked once it has been built.
	 */
	private SharePop PopShare;
	private Bitmap thumb;

	// 微信
	private IWXAPI api;

	// 微博
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kemu_ersan);
		findViewById();
		initView();
	}

	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		toWeb = (WebView) findViewById(R.id.toWeb);
		imgTop = (ImageView) findViewById(R.id.imgTop);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the extras into the saved state so that onRestoreInstanceState can put them back
		// into bundle after the activity is recreated.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Must run after findViewById because it configures the views found there, and before any
	 * click because it fills bundle, api and mWeiboShareAPI, which the listener uses.
	 */
	protected void initView() {
		WebSettings websettings = toWeb.getSettings();
		websettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);

		websettings.setSaveFormData(true);
		websettings.setGeolocationEnabled(true);

		websettings.setDomStorageEnabled(true);// 开启DOM存储功能
		websettings.setJavaScriptEnabled(true);
		websettings.setPluginState(WebSettings.PluginState.ON);// 加载插件
		toWeb.setWebChromeClient(new WebChromeClient());

		btnBack.setOnClickListener(listener);
		// getExtras returns null when the intent carries no extras, and the next two lines
		// dereference it, so the caller must pass at least title and url.
		bundle = getIntent().getExtras();
		tvTitle.setText(bundle.getString("title"));
		toWeb.loadUrl(bundle.getString("url"));

		// The id given here is also registered on the next line, and the later sendReq calls in
		// wechatShare go through this api object.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		imgTop.setOnClickListener(listener);
	}

	/**
	 * One listener serves the activity's buttons and the three popup items. It is a field
	 * initializer, so it already exists when initView and SharePop attach it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.imgTop:
				// SharePop shows itself in its constructor, so only later taps need the explicit
				// showAtLocation.
				if (PopShare == null) {
					PopShare = new SharePop(imgTop);
				} else {
					PopShare.showAtLocation(imgTop, Gravity.TOP, 0, 0);
				}
				break;
			// Flag 0 shares to a single WeChat chat and 1 shares to the timeline; see wechatShare.
			case R.id.tvWechat:
				KeMu.this.wechatShare(0);
				PopShare.dismiss();
				break;
			case R.id.tvFriends:
				KeMu.this.wechatShare(1);
				PopShare.dismiss();
				break;
			case R.id.tvWeibo:
				try {
					// If anything in this block throws WeiboShareException, the exception is
					// printed and nothing is sent, but the popup is still dismissed below.
					if (mWeiboShareAPI.checkEnvironment(true)) {
						mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
						if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
							int supportApi = mWeiboShareAPI
									.getWeiboAppSupportAPI();
							setMessage(supportApi);
						} else {
							CommonTools
									.showToast1(
											mContext,
											"微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
						}
					}
				} catch (WeiboShareException e) {
					e.printStackTrace();
				}
				PopShare.dismiss();
				break;
			}
		}
	};

	/**
	 * For example, a client that reports 10351 or higher gets a multi-message carrying the web
	 * page card, while one that reports 10350 gets a plain WeiboMessage whose text is the title
	 * and the url. Both requests use the current time in milliseconds as the transaction id.
	 */
	private void setMessage(int supportApi) {
		// 客户端支持多消息分享时发送网页对象，否则只发送文本
		if (supportApi >= 10351) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			// 用户可以分享其它媒体资源
			weiboMessage.mediaObject = getWebpageObj();
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(request);
		} else {
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = getTextObj();
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			mWeiboShareAPI.sendRequest(request);
		}
	}

	/**
	 * Builds the page card from the same extras that WeChat sharing uses: title, des as the
	 * description and url as the link, plus a fresh GUID as the identifier.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = bundle.getString("title");
		mediaObject.description = bundle.getString("des");
		// 设置缩略图
		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = bundle.getString("url");
		mediaObject.defaultText = "分享";
		return mediaObject;
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// The title and url are joined by one space; a missing key reads as null, so the text
		// would then contain the word null.
		textObject.text = bundle.getString("title") + " " + bundle.getString("url");
		return textObject;
	}

	/**
	 * flag picks the scene: 0 sends to a single chat (WXSceneSession) and any other value sends to
	 * the timeline (WXSceneTimeline). The transaction id is the current time in milliseconds.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = bundle.getString("url");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = flag == 0 ? bundle.getString("title") : bundle.getString("title");
		msg.description = bundle.getString("des");
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	public void onReq(BaseReq req) {
		switch (req.getType()) {
		}
	}

	public void onResp(BaseResp req) {
		switch (req.getType()) {
		}
	}

	/**
	 * Full-screen popup that is built and shown in one step by its constructor. The three share
	 * items hand their clicks to the activity's listener, while cancel only dismisses. parent is
	 * the anchor view passed to showAtLocation.
	 */
	public class SharePop extends PopupWindow {
		@SuppressLint("InflateParams")
		public SharePop(View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.pop_share, null);
			LinearLayout lvShare = (LinearLayout) view.findViewById(R.id.lvShare);
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2);
			lvShare.startAnimation(animation);

			TextView tvWechat = (TextView) view.findViewById(R.id.tvWechat);
			TextView tvFriends = (TextView) view.findViewById(R.id.tvFriends);
			TextView tvWeibo = (TextView) view.findViewById(R.id.tvWeibo);
			Button btnCanncel = (Button) view.findViewById(R.id.btnCanncel);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(null);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			// 设置显示的位置
			this.showAtLocation(parent, Gravity.TOP, 0, 0);
			// 刷新状态
			this.update();
			// Attaching the listeners after showing still works, because no touch can be delivered
			// before this constructor returns on the UI thread.
			tvWechat.setOnClickListener(listener);
			tvFriends.setOnClickListener(listener);
			tvWeibo.setOnClickListener(listener);

			// 退出按钮
			btnCanncel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
