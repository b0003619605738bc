/*
 * Shows one merchant's detail page for the store id and type passed in the intent extras. A
 * background task fetches the merchant record, its goods and its ratings, then fills the remark,
 * address, goods list, comment list and image carousel. A single click listener handles back, the
 * three section toggles, calling, the map and the WeChat and Weibo share options. The order is
 * onCreate, then findViewById, then initView, which starts the load. The call, map and share
 * buttons get their listeners only after a load returns a non-null merchant, so the handlers that
 * read storeModel never see it null.
 */
package com.garvaza.bao.activity.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvaza.bao.activity.together.PhotoViewActivity;
import com.garvaza.bao.adapter.GoodsListAdapter;
import com.garvaza.bao.adapter.StoreCommentAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.StoreCommentModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.MyPagerGalleryView;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.bao.widget.SwipeRefreshLayout.Mode;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnLoadListener;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnRefreshListener;
import com.garvaza.cruise.home.Location;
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
 * 商家详情
 * 
 */
public class StoreBIndex extends BaseActivity implements OnRefreshListener,
		OnLoadListener,IWXAPIEventHandler {

	// 评论
	List<StoreCommentModel> mListAllComment = new ArrayList<StoreCommentModel>();
	// 商家的商品
	List<StoreListModel> mListAllStore = new ArrayList<StoreListModel>();
	/**
	 * Built again on every load, because the list fields are replaced wholesale by each fetch.
	 */
	GoodsListAdapter adapterStore;
	StoreCommentAdapter adapterComment;
	StoreListModel storeModel;
	// type:1 练车  2：车型  3：你若玩乐
	int type;
	ImageButton btnBack,btnShare; 
	ToggleButton tg1, tg2, tg3;
	RelativeLayout lvTop;
	// 图片轮播
	MyPagerGalleryView gallery;
	LinearLayout ovalLayout;
	List<String> urlImageList;
	TextView tvTitle, tvLocation, tvRemark;
	Button btnMap, btnCall,btnMore1,btnMore2;
	// 商品
	ListView mListViewStore;
	// 评论
	ListView mListViewComment;
	/**
	 * The incoming extras bundle, reused as the argument for follow-up screens so they receive
	 * ident_store and type; item clicks add ident_goods to it.
	 */
	Bundle bundle;
	/**
	 * Share thumbnail, decoded after each successful load and used by both the WeChat and Weibo
	 * messages.
	 */
	Bitmap thumb;
	int ident_store;
	/**
	 * Load-more footers, inflated once and attached only when a list has more than one entry.
	 */
	View footer1, footer2;
	/**
	 * Created lazily on the first share tap, then reused.
	 */
	SharePop PopShare;
	
	/** 微信分享 */
	IWXAPI api;
	/** 微博分享 */
	IWeiboShareAPI mWeiboShareAPI = null;
	
	/**
	 * Shared by the toolbar buttons, the toggles and the share popup's options; it dispatches on
	 * the view id.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				StoreBIndex.this.finish();
				break;
			case R.id.tg1:
				// A checked toggle collapses its section and an unchecked one shows it again.
				tvRemark.setVisibility(tg1.isChecked() ? View.GONE
						: View.VISIBLE);
				break;
			case R.id.tg2:
				mListViewStore.setVisibility(tg2.isChecked() ? View.GONE
						: View.VISIBLE);
				break;
			case R.id.tg3:
				mListViewComment.setVisibility(tg3.isChecked() ? View.GONE
						: View.VISIBLE);
				break;
			case R.id.btnCall:
				String strcall = storeModel.getCallPhone();
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(
						Intent.ACTION_CALL,Uri.parse("tel:"+strcall));
				startActivity(intent);
				break;
			case R.id.tvWechat:
				// Flag 0 sends to a WeChat chat, and flag 1 below sends to the timeline.
				wechatShare(0);
				PopShare.dismiss();
				break;
			case R.id.tvFriends:
				wechatShare(1);
				PopShare.dismiss();
				break;
			case R.id.tvWeibo:
				try {
					// Registration and the support-level query happen only when the environment
					// check passes; a WeiboShareException is logged, and the popup is still
					// dismissed.
					if (mWeiboShareAPI.checkEnvironment(true)) {
						mWeiboShareAPI.registerApp();
						if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
							int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
							setMessage(supportApi);
						} else {
							CommonTools.showToast1(mContext, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
						}
					}
				} catch (WeiboShareException e) {
					e.printStackTrace();
				}
				PopShare.dismiss();
				break;
			case R.id.btnShare:
				// The SharePop constructor shows the popup itself, so only later taps need to call
				// showAtLocation.
				if (PopShare == null) {
					PopShare = new SharePop(btnShare);
				} else {
					PopShare.showAtLocation(btnShare, Gravity.TOP,0, 0);
				}
				break;
			case R.id.btnMap:
				// Passes the merchant's coordinates to the map screen as doubles.
				Bundle data = new Bundle();
				data.putDouble("latitude", storeModel.getLat());
				data.putDouble("longitude", storeModel.getLng());
				openActivity(Location.class, data);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before initView runs, because initView writes labels into them and
		// starts the load whose results fill them.
		setContentView(R.layout.store_index);
		//注册到微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(StoreBIndex.this, "YOUR_WEIBO_APP_KEY");
		findViewById();
		initView();
		app.addActivityCurrent(this);
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnCall = (Button) findViewById(R.id.btnCall);
		tg1 = (ToggleButton) findViewById(R.id.tg1);
		tg2 = (ToggleButton) findViewById(R.id.tg2);
		tg3 = (ToggleButton) findViewById(R.id.tg3);
		lvTop = (RelativeLayout) findViewById(R.id.lvTop);
		gallery = (MyPagerGalleryView) findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout1);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		btnMap = (Button) findViewById(R.id.btnMap);
		mListViewStore = (ListView) findViewById(R.id.list1);
		mListViewComment = (ListView) findViewById(R.id.list2);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Inflated without a parent so they can later be handed to addFooterView.
		footer1 = LayoutInflater.from(mContext).inflate(
				R.layout.list_footer_loadmore, null, false);
		btnMore1 = (Button) footer1.findViewById(R.id.btnMore);
		footer2 = LayoutInflater.from(mContext).inflate(
				R.layout.list_footer_loadmore, null, false);
		btnMore2 = (Button) footer2.findViewById(R.id.btnMore);
	}
	
	@Override
	protected void initView() {
		// Expects extras carrying the ints ident_store and type.
		bundle = getIntent().getExtras();
		ident_store = bundle.getInt("ident_store");
		//type:1 练车  2：车型  3：你若玩乐
		type = bundle.getInt("type");
		// The task's onPostExecute runs on the UI thread after this method returns, so the labels
		// set below are in place before the data arrives.
		new loadAsyncTask().execute();
		
		switch(type){
		case 1:
			tvTitle.setText("教练详情");
			tg1.setText("教练介绍");
			tg1.setTextOn("教练介绍");
			tg1.setTextOff("教练介绍");
			tg2.setText("主要课程");
			tg2.setTextOn("主要课程");
			tg2.setTextOff("主要课程");
			btnMore1.setText("查看更多课程");
			break;
		case 2:
			tvTitle.setText("车型预订");
			tg1.setText("车店介绍");
			tg1.setTextOn("车店介绍");
			tg1.setTextOff("车店介绍");
			tg2.setText("主推车型");
			tg2.setTextOn("主推车型");
			tg2.setTextOff("主推车型");
			btnMore1.setText("查看更多车型");
			break;
		case 3:
			tvTitle.setText("你若玩乐");
			tg1.setText("活动介绍");
			tg1.setTextOn("活动介绍");
			tg1.setTextOff("活动介绍");
			tg2.setText("活动");
			tg2.setTextOn("活动");
			tg2.setTextOff("活动");
			btnMore1.setText("查看更多");
			break;
		}
		tg3.setText("评价");
		tg3.setTextOn("评价");
		tg3.setTextOff("评价");
		btnMore2.setText("查看更多评价");
		
		tg1.setOnClickListener(listener);
		tg2.setOnClickListener(listener);
		tg3.setOnClickListener(listener);

		// Refresh and load-more gestures are both enabled, but the listeners are attached only at
		// the end of the first load.
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
				R.color.swipe4);
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);

		btnBack.setOnClickListener(listener);
	}

	@Override
	public void onRefresh() {
		// A refresh refetches all three data sets and rebuilds both adapters.
		new loadAsyncTask().execute();
	}

	@Override
	public void onLoad() {
		// Only clears the spinner, since each successful load also turns loading off with
		// setCanLoad(false).
		mSwipeLayout.setLoading(false);
	}
	
	/**
	 * doInBackground writes the activity fields and onPostExecute reads them on the UI thread, so
	 * nothing may touch them while a load is running.
	 */
	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			storeModel = service.GetStoreMaster(ident_store, app.USER.getID());
			mListAllStore = service.GetGoodsListByStore(ident_store, 0, 0, 1, 2);
			mListAllComment = service.GetTradeRatingListByStoreGoods(ident_store, 0, 1, 2);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// With no merchant nothing is filled, but the refresh listeners are still attached and
			// the spinner is stopped.
			if (storeModel != null) {
				mSwipeLayout.setCanLoad(false);
				// 加载商家信息
				String remark_new = new String(Base64.decode( storeModel.getRemark().getBytes(), android.util.Base64.DEFAULT));
				tvRemark.setText(Html.fromHtml(remark_new, new HtmlImageGetter(tvRemark, "/esun_msg", getResources().getDrawable(R.drawable.empty_index)), null));
				// The three location parts are joined with no separator.
				tvLocation.setText(storeModel.getLoc2()+storeModel.getLoc3()+storeModel.getLocate());
				// The call button appears only for numbers longer than 7 characters, so an 8-digit
				// number shows it and a 7-digit one does not.
				if(storeModel.getCallPhone() != null && storeModel.getCallPhone().length()>7){btnCall.setVisibility(Button.VISIBLE);btnCall.setOnClickListener(listener);}
				// 加载车型列表
				if (mListAllStore.size() > 1 && mListViewStore.getFooterViewsCount() == 0) {
					mListViewStore.addFooterView(footer1);
					}
				adapterStore = new GoodsListAdapter(mContext, mListAllStore, type);
				mListViewStore.setAdapter(adapterStore);
				mListViewStore.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Uses the row id as an index into mListAllStore, which relies on the
						// adapter returning the position as the id.
						bundle.putInt("ident_goods", mListAllStore.get((int)id).getID());
						openActivity(StoreCDetail.class, bundle);
					}
				});
				btnMore1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title is always 车型, whatever the type.
						bundle.putString("title", "车型");
						openActivity(StoreDMoreGoods.class, bundle);
					}
				});
				//评论
				if (mListAllComment.size() > 1&& mListViewComment.getFooterViewsCount() == 0) {
					mListViewComment.addFooterView(footer2);
					}
				// Converts 8dp to pixels. At density 2 and 1080 pixels wide, padding is 16 and
				// gwidth is (1080 - 160) / 4 = 230.
				int padding = (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 8,mContext.getResources().getDisplayMetrics());
				int gwidth = (widthPixels - padding*10) / 4;
				adapterComment = new StoreCommentAdapter(mContext, app.USER.getID(), mListAllComment, gwidth, padding);
				mListViewComment.setAdapter(adapterComment);
				btnMore2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bundle.putString("title", "评价");
						openActivity(StoreDMoreComment.class, bundle);
					}
				});
				//分享
				thumb = BitmapFactory.decodeResource(getResources(), R.drawable.android_logo);
				btnMap.setOnClickListener(listener);
				btnShare.setOnClickListener(listener);
				
				try {
					// getImgUri holds a JSON array of objects. For an empty array,
					// getJSONObject(0) throws, the catch logs it, and no carousel starts.
					JSONArray js = new JSONArray(storeModel.getImgUri());
					urlImageList = new ArrayList<String>();
					if (js.getJSONObject(0).length() > 0) {
						for (int i = 0; i < js.length(); i++) {
							urlImageList.add(js.getJSONObject(i).getString("photo_original_path"));
						}
					}
					if (urlImageList.size() > 0) { 
						// Cycles the images every 3000 ms and marks the current one in ovalLayout
						// with the focused and normal dot drawables.
						gallery.start(StoreBIndex.this, urlImageList, null, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal,null,null);           
		                 gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
		                     @Override
		                     public void onItemClick(int curIndex) {
		                    	 // A local bundle that hides the field; the photo screen gets the
		                    	 // tapped index and the raw image JSON.
		                    	 Bundle bundle=new Bundle();
		         				 bundle.putInt("ID", curIndex);
		         				 bundle.putString("photos", storeModel.getImgUri());
		         				 openActivity(PhotoViewActivity.class, bundle);
		                     }
		                 }); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} //if
			// Re-attached after every load, which is harmless since it only replaces the same
			// listener.
			mSwipeLayout.setOnRefreshListener(StoreBIndex.this);
			mSwipeLayout.setOnLoadListener(StoreBIndex.this);
			mSwipeLayout.setRefreshing(false);
		}
	}
	
	public class SharePop extends PopupWindow
    {
		@SuppressWarnings("deprecation")
		public SharePop(View parent){
			// Fills the screen and is focusable; the non-null background together with
			// setOutsideTouchable lets touches outside the content dismiss it.
			super(mContext);
			View view = View.inflate(mContext, R.layout.pop_share, null);
			// 定义的动画
			final LinearLayout lvShare=(LinearLayout) view.findViewById(R.id.lvShare);
            // Slides the share panel in from the bottom each time the popup is built.
            Animation t_animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2);
            lvShare.startAnimation(t_animation);
			TextView tvWechat=(TextView) view.findViewById(R.id.tvWechat);
			TextView tvFriends=(TextView) view.findViewById(R.id.tvFriends);
			TextView tvWeibo=(TextView) view.findViewById(R.id.tvWeibo);
			Button btnCanncel=(Button) view.findViewById(R.id.btnCanncel);
			
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.TOP, 0, 0);
			update();

			// Option taps go to the activity's shared listener, which also dismisses this popup.
			tvWechat.setOnClickListener(listener);
			tvFriends.setOnClickListener(listener);
			tvWeibo.setOnClickListener(listener);
			btnCanncel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
		}
    }
	
	private void setMessage(int supportApi) {
		// Client support levels of 10351 and above get a multi-message carrying a webpage object;
		// lower levels get a single text message.
		if (supportApi >= 10351) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.mediaObject = getWebpageObj();
			
			//2.初始化微博的分享消息
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the request's transaction string.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			//3.发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(request);
		} else {
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = getTextObj();
			//2.初始化微博的分享消息
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			//3.发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(request);
		}
	}
	/**
	 * 3.创建多媒体（网页）消息对象。
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		// Each call gets a fresh GUID as its identifier; type 3 leaves the title unset.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		switch(type){
		case 1: mediaObject.title = "你若学车，服务最优";break;
		case 2: mediaObject.title = "你若买车，全城底价";break;
		case 3:
		}
		mediaObject.description = storeModel.getMerchant();
		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = storeModel.getShareUri();
		mediaObject.defaultText = "分享";
		return mediaObject;
	}
	
	/**
	 * 创建文本消息对象。
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// For example, merchant "A" with share link "u" produces "A u".
		textObject.text = storeModel.getMerchant() + " " + storeModel.getShareUri() ;
		return textObject;
	}
	
	private void wechatShare(int flag) {
		// The merchant's share link is the page being shared.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = storeModel.getShareUri();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		switch(type){
		case 1:
			// For type 1, flag 0 gives the bare slogan and flag 1 gives the slogan followed by "："
			// and the merchant name.
			msg.title = (flag==0) ? "你若学车，服务最优" : "你若学车，服务最优：" + storeModel.getMerchant();
			break;
		case 2:
			msg.title = (flag==0) ? "你若买车，全城底价" : "你若买车，全城底价：" + storeModel.getMerchant();
			break;
		case 3:
		}
		msg.description = storeModel.getMerchant();
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The flag maps 0 to the chat scene and any other value to the timeline.
		req.scene = (flag==0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
		// No request type is acted on.
		switch (req.getType()) { 
		default:
			break;
		} 
	}

	@Override
	public void onResp(BaseResp resp) {
		// No response type is acted on, so the result of a share is ignored.
		switch (resp.getType()) {  
		default:
			break;
		}
	}
}
