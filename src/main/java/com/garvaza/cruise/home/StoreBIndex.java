/*
 * Shows a detail page for a coach, merchant or activity, picked by the integer "type" extra, with
 * three tabs: goods, an HTML description and reviews. onCreate binds the views, sizes the banner
 * and reads the session user id, then initView reads the intent extras and starts two background
 * loads, one for the store record and one for its goods. When the store record arrives,
 * loadMainAsyncTask fills the header and wires the collect, call, message, map and share buttons,
 * so those actions only run once storeModel is set. One shared click listener routes every tap,
 * including the share popup's entries, to tab switching, sharing, favourites, navigation or
 * dialing.
 */
package com.garvaza.cruise.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.garvaza.cruise.adapter.GoodsListAdapter;
import com.garvaza.cruise.adapter.StoreCommentAdapter;
import com.garvaza.cruise.fragment.PhotoViewActivity;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.StoreCommentModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.bao.widget.MyPagerGalleryView;
import com.garvaza.bao.widget.SwipeRefreshLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家版块主页
 */
public class StoreBIndex extends BaseActivity implements SwipeRefreshLayout.OnLoadListener {
    private WebView webview;
    private RatingBar rating;
    private MyPagerGalleryView gallery;// 广告
    private LinearLayout ovalLayout;// 圆点指示器
    private ListView mListViewStore;
    private ListView mListViewComment;
    private GoodsListAdapter adapterStore;
    private StoreCommentAdapter adapterComment;
    private RelativeLayout lvAds;
    /**
     * Starts as the launching intent's extras. It is written to and read back from saved state,
     * and it is reused as the extras passed to the goods detail screen.
     */
    private Bundle bundle = null;
    private Button btn1, btn2, btn3;
    private ImageButton btnBack;// 返回
    private ImageButton btnShare;// 分享
    private ToggleButton tgCollect;// 收藏
    private ImageButton btncall;// 打电话
    private ImageButton btnMsg;// 消息
    private Button btnMap;// 商家地图
    private LinearLayout lv1, lv2, lv3;
    private View line1, line2, line3;
    private ScrollView scrollView;

    private TextView tvLocation;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvGrade;

    /**
     * Filled only when the store's phone number is longer than 7 characters; the call dialog dials
     * this value.
     */
    private String strPhone = "";
    private List<StoreListModel> mListAllStore = new ArrayList<StoreListModel>();
    private List<StoreCommentModel> mListAllComment = new ArrayList<StoreCommentModel>();
    /**
     * ident_store comes from the intent extras; ident_owner is the session user id, or 0 when
     * nobody is logged in; type is 1, 2 or 3 and picks the page title and the share text.
     */
    private int ident_store, ident_owner, type;
    /**
     * Original photo paths read from the store's image JSON, used to drive the banner gallery.
     */
    private List<String> urlImageList;// 众多商家图片

    /**
     * 社会化分享
     **/
    private StoreListModel storeModel;
    private SharePop PopShare;
    private IWeiboShareAPI mWeiboShareAPI = null;
    private IWXAPI api;// 微信分享
    private Bitmap thumb;// 缩图

    /**
     * True until the description tab first loads its HTML, so the WebView is filled at most once.
     */
    private boolean fistLoadDetail = true;
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_index);

        tvLocation = (TextView) findViewById(R.id.tvLocation);
        webview = (WebView) findViewById(R.id.webview);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvGrade = (TextView) findViewById(R.id.tvGrade);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        tgCollect = (ToggleButton) findViewById(R.id.tgCollect);
        btncall = (ImageButton) findViewById(R.id.btncall);
        btnMsg = (ImageButton) findViewById(R.id.btnMsg);
        btnMap = (Button) findViewById(R.id.btnMap);

        rating = (RatingBar) findViewById(R.id.rating);

        mListViewStore = (ListView) findViewById((R.id.list1));
        mListViewComment = (ListView) findViewById((R.id.list3));
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        lv1 = (LinearLayout) findViewById(R.id.lv1);
        lv2 = (LinearLayout) findViewById(R.id.lv2);
        lv3 = (LinearLayout) findViewById(R.id.lv3);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        lvAds = (RelativeLayout) findViewById(R.id.lvAds);
        gallery = (MyPagerGalleryView) findViewById(R.id.adgallerys);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btn1.setOnClickListener(listener);
        btn2.setOnClickListener(listener);
        btn3.setOnClickListener(listener);
        btnBack.setOnClickListener(listener);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.width = dm.widthPixels;
        // The banner is a 2:1 strip across the full width, e.g. 1080 px wide gives 540 px high.
        params.height = dm.widthPixels / 2;
        lvAds.setLayoutParams(params);

        // 会话用户
        String sessionUserId = DemoApplication.getInstance().getUserName();
        // 0 stands for "no session user"; the collect toggle checks for it and sends the user to
        // the login screen.
        ident_owner = sessionUserId != null ? Integer.parseInt(sessionUserId) : 0;

        // Must run after all views are bound, because its tasks' onPostExecute writes into them.
        initView();

        /**
         * 分享到微信api
         */
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The WeChat API is registered once here and reused by every wechatShare call.
        api.registerApp("YOUR_WECHAT_APP_ID");

        /**
         * 微博分享sdk
         */
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // Registers this activity with the application's list of current activities.
        app.addActivityCurrent(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the extras into the saved state so ident_store and type can be restored with the
        // activity.
        if (bundle != null) outState.putAll(bundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        bundle = savedInstanceState;
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Reads the required extras; bundle must carry "ident_store" and "type", and a missing int
     * comes back as 0.
     */
    protected void initView() {
        bundle = this.getIntent().getExtras();
        ident_store = bundle.getInt("ident_store");
        type = bundle.getInt("type");

        // The store record and the goods list load in parallel with the UI; each task fills its
        // own views when it completes.
        new loadMainAsyncTask().execute();
        new loadListAsyncTask().execute();

        // Any type other than 1, 2 or 3 leaves the title as the layout set it.
        switch (type) {
        case 1:
            tvTitle.setText("教练详情");
            break;
        case 2:
            tvTitle.setText("商家详情");
            break;
        case 3:
            tvTitle.setText("活动详情");
            break;
        }
    }

    /**
     * 分享
     */
    private void setMessage(int support) {
        // support is the API level reported by the Weibo client. At or above 10351 it sends a
        // web-page card; below that it sends plain text of the merchant name followed by the share
        // URL.
        if (support >= 10351) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = getWebpageObj();
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the transaction id that pairs this
            // request with its response.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(request);
        } else {
            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = getTextObj();
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            mWeiboShareAPI.sendRequest(request);
        }
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per share, so each web-page object has its own identifier.
        mediaObject.identify = Utility.generateGUID();
        // Types 1 and 2 describe the share with the merchant name and type 3 with the activity
        // theme; any other type leaves title and description unset.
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
        // Used for older Weibo clients; e.g. merchant "ABC" and URL "u" give the text "ABC u".
        textObject.text = storeModel.getMerchant() + " " + storeModel.getShareUri();
        return textObject;
    }

    /**
     * flag 0 sends to a WeChat chat session and any other value to the Moments timeline. Timeline
     * titles append the merchant or theme after a colon, because there the title is the only
     * visible text.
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

    /**
     * Required callbacks for the WeChat request/response interface; every type falls to default
     * and nothing is done.
     */
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        default:
            break;
        }
    }

    public void onResp(BaseResp req) {
        switch (req.getType()) {
        default:
            break;
        }
    }

    /**
     * A single listener serves the tab buttons, the header buttons and the three share entries
     * inside SharePop, told apart by view id.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn1:
                // Tab switching shows exactly one of lv1..lv3 and marks its button text and
                // underline in #07BDFF, greying the other texts and whitening the other
                // underlines.
                lv1.setVisibility(View.VISIBLE);
                lv2.setVisibility(View.GONE);
                lv3.setVisibility(View.GONE);
                btn1.setTextColor(Color.parseColor("#07BDFF"));
                btn2.setTextColor(Color.parseColor("#828282"));
                btn3.setTextColor(Color.parseColor("#828282"));
                line1.setBackgroundColor(Color.parseColor("#07BDFF"));
                line2.setBackgroundColor(Color.parseColor("#ffffff"));
                line3.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
            case R.id.btn2:
                lv1.setVisibility(View.GONE);
                lv2.setVisibility(View.VISIBLE);
                lv3.setVisibility(View.GONE);
                btn1.setTextColor(Color.parseColor("#828282"));
                btn2.setTextColor(Color.parseColor("#07BDFF"));
                btn3.setTextColor(Color.parseColor("#828282"));
                line1.setBackgroundColor(Color.parseColor("#ffffff"));
                line2.setBackgroundColor(Color.parseColor("#07BDFF"));
                line3.setBackgroundColor(Color.parseColor("#ffffff"));

                // The description is stored Base64-encoded and decodes to HTML. If the store
                // record has not arrived yet the flag stays true, so the next tap on this tab
                // tries again.
                if (fistLoadDetail && storeModel != null) {
                    String data = new String(Base64.decode(storeModel.getRemark().getBytes(), Base64.DEFAULT));
                    webview.loadDataWithBaseURL(null, data, mimeType, encoding, null);
                    fistLoadDetail = !fistLoadDetail;
                }
                break;
            case R.id.btn3:
                lv1.setVisibility(View.GONE);
                lv2.setVisibility(View.GONE);
                lv3.setVisibility(View.VISIBLE);
                btn1.setTextColor(Color.parseColor("#828282"));
                btn2.setTextColor(Color.parseColor("#828282"));
                btn3.setTextColor(Color.parseColor("#07BDFF"));
                line1.setBackgroundColor(Color.parseColor("#ffffff"));
                line2.setBackgroundColor(Color.parseColor("#ffffff"));
                line3.setBackgroundColor(Color.parseColor("#07BDFF"));

                // adapterComment is only assigned when the comment task finishes, so it serves as
                // the "already loaded" marker for this tab.
                if (adapterComment == null) {
                    new loadCommentAsyncTask().execute();
                }
                break;
            case R.id.tvWechat:
                wechatShare(0);
                PopShare.dismiss();
                break;
            case R.id.tvFriends:
                wechatShare(1);
                PopShare.dismiss();
                break;
            case R.id.tvWeibo:
                try {
                    // checkEnvironment(true) can throw WeiboShareException, which is caught below;
                    // either way the share popup is dismissed afterwards.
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
                // The SharePop constructor shows itself, so the first tap builds and shows it and
                // later taps reuse the same popup.
                if (PopShare == null) {
                    PopShare = new SharePop(btnShare);
                } else {
                    PopShare.showAtLocation(btnShare, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.tgCollect:
                // A ToggleButton flips its checked state before the click handler runs, so
                // collectAsyncTask later reads the new state.
                if (ident_owner == 0) {
                    Intent in = new Intent(mContext, LoginIn.class);
                    startActivity(in);
                    return;
                }
                // Disabled until collectAsyncTask's onPostExecute re-enables it, so only one
                // favourite request is in flight at a time.
                tgCollect.setEnabled(false);
                new collectAsyncTask().execute();
                break;
            case R.id.btnMap:
                // A local bundle holding only the coordinates, separate from the activity's bundle
                // field.
                Bundle bundle = new Bundle();
                bundle.putDouble("latitude", storeModel.getLat()); // 纬度
                bundle.putDouble("longitude", storeModel.getLng()); // 经度

                Intent intent = new Intent(mContext, Location.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btnMsg:
                Intent intent2 = new Intent(StoreBIndex.this.getBaseContext(), ChatActivity.class);
                // The service code becomes the chat peer id; this button is visible only when that
                // code is non-zero.
                intent2.putExtra("userId", storeModel.getServiceCode() + "");
                StoreBIndex.this.startActivity(intent2);
                break;
            case R.id.btncall:
                final CustomDialog.Builder builder = new CustomDialog.Builder(StoreBIndex.this);
                builder.setTitle("拨打电话");
                builder.setMessage("确定要拨打电话么？");
                builder.setPositiveButton("拨打", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Hyphens are removed before dialing, e.g. "010-1234-5678" becomes
                            // "tel:01012345678". ACTION_CALL needs the call permission, and the
                            // catch turns its failure into a toast.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + strPhone.replace("-", "")));
                            StoreBIndex.this.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(StoreBIndex.this.getBaseContext(), "请设置权限", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            }
        }
    };

    /**
     * Full-screen, focusable popup that closes on outside touch. Its WeChat, Moments and Weibo
     * entries use the activity's listener, and the cancel button only dismisses it.
     */
    public class SharePop extends PopupWindow {
        public SharePop(View parent) {
            super(StoreBIndex.this.mContext);
            View view = View.inflate(StoreBIndex.this.mContext, R.layout.pop_share, null);
            LinearLayout lvShare = (LinearLayout) view.findViewById(R.id.lvShare);
            // The slide-in animation runs on the inner lvShare layout, not on the popup window
            // itself.
            Animation anim = AnimationUtils.loadAnimation(StoreBIndex.this.mContext, R.anim.push_bottom_in_2);
            lvShare.startAnimation(anim);
            TextView tvWechat = (TextView) view.findViewById(R.id.tvWechat);
            TextView tvFriends = (TextView) view.findViewById(R.id.tvFriends);
            TextView tvWeibo = (TextView) view.findViewById(R.id.tvWeibo);
            Button btnCanncel = (Button) view.findViewById(R.id.btnCanncel);
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(null);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.TOP, 0, 0);
            update();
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

    /**
     * Adds or removes the store from the user's favourites according to the toggle's state after
     * the click, then reports the outcome and re-enables the toggle.
     */
    public class collectAsyncTask extends AsyncTask<Void, Void, Boolean> {
        CommonModel common;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... param) {
            Map<String, Object> parms = new HashMap<String, Object>();
            parms.put("ident_owner ", ident_owner);
            parms.put("ident_store ", ident_store);
            String overMethodName = "";
            // Checked after the click means the user just turned it on, so the add method is
            // called; unchecked calls the remove method.
            if (tgCollect.isChecked()) {
                overMethodName = "storeFavorites_AddStoreToFavorites";
            } else {
                overMethodName = "storeFavorites_RemoveStoreFromFavorites";
            }

            common = HostService.CommonMethod(parms, overMethodName);
            // Always returns true; success is judged in onPostExecute from the CommonModel the
            // service returned.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (common.Success()) {
                if (tgCollect.isChecked()) {
                    CommonTools.showToast1(mContext, "添加收藏");
                } else {
                    CommonTools.showToast1(mContext, "取消收藏");
                }
            } else {
                // The failure toast appends the service's error text to the prefix.
                CommonTools.showToast1(mContext, "失败了！" + common.Error());
            }
            tgCollect.setEnabled(true);
        }
    }

    /**
     * 读取商家评价列表
     */
    private class loadCommentAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Replaces the comment list with the first page of up to 16 ratings for this store.
            mListAllComment = HostService.GetTradeRatingListByStoreGoods(ident_store, 0, 1, 16);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources()
                    .getDisplayMetrics());
            // Splits the width into four cells after ten 8dp margins; e.g. widthPixels 1080 at
            // density 3 gives left 24 and width (1080 - 240) / 4 = 210.
            int width = (widthPixels - left * 10) / 4;

            adapterComment = new StoreCommentAdapter(StoreBIndex.this.mContext, DemoApplication.getInstance()
                    .getUserName(), mListAllComment, width, left);
            mListViewComment.setAdapter(adapterComment);
        }
    }

    /**
     * 读取商家商品列表
     */
    private class loadListAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Replaces the goods list with a single request for up to 999 items.
            mListAllStore = HostService.GetGoodsListByStore(ident_store, 0, 0, 1, 999);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // An empty result leaves the list without an adapter or click handling.
            if (mListAllStore.size() > 0) {
                adapterStore = new GoodsListAdapter(StoreBIndex.this.mContext, mListAllStore, type);
                mListViewStore.setAdapter(adapterStore);
                mListViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // The row id is used as an index into mListAllStore, so it relies on the
                        // adapter's ids matching list positions; a negative id is skipped.
                        if (arg3 > -1) {
                            // Adds the goods id to the activity's bundle next to type and
                            // ident_store, and StoreCIndex receives all of them as extras.
                            bundle.putInt("type", type);
                            bundle.putInt("ident_store", ident_store);
                            bundle.putInt("ident_goods", mListAllStore.get((int) arg3).getID());
                            Intent intent = new Intent(mContext, StoreCIndex.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * 读取商家主信息
     */
    private class loadMainAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Passes the session user so the returned record can report whether this user has
            // collected the store.
            storeModel = HostService.GetStoreMaster(ident_store, ident_owner);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // When the record is null the header stays empty and the collect, map and share
            // buttons keep no listener.
            if (storeModel != null) {
                // setChecked runs before the listener is attached, so showing the stored favourite
                // state triggers no request.
                tgCollect.setChecked(storeModel.getIsCollect());
                tgCollect.setOnClickListener(listener);

                // The location line is the two region fields and the street address joined with no
                // separator.
                tvLocation.setText(storeModel.getLoc2() + storeModel.getLoc3() + storeModel.getLocate());

                tvName.setText(storeModel.getMerchant());
                rating.setRating(storeModel.getScore());
                tvGrade.setText(storeModel.getScore() + "分");

                btnMap.setOnClickListener(listener);


                // Numbers of 7 characters or fewer, or a null number, hide the call button and
                // clear its listener.
                if (storeModel.getCallPhone() != null && storeModel.getCallPhone().length() > 7) {
                    strPhone = storeModel.getCallPhone();
                    btncall.setVisibility(View.VISIBLE);
                    btncall.setOnClickListener(listener);
                } else {
                    btncall.setVisibility(View.GONE);
                    btncall.setOnClickListener(null);
                }

                if (storeModel.getServiceCode() != 0) {
                    btnMsg.setVisibility(View.VISIBLE);
                    btnMsg.setOnClickListener(listener);
                } else {
                    btnMsg.setVisibility(View.GONE);
                    btnMsg.setOnClickListener(null);
                }

                // The share thumbnail is decoded here, before the share button gets its listener,
                // so every share path has thumb set.
                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_thumb);
                btnMap.setOnClickListener(listener);
                btnShare.setOnClickListener(listener);

                try {
                    JSONArray arrays = new JSONArray(storeModel.getImgUri());
                    urlImageList = new ArrayList<String>();
                    // Reads the first object's field count as a guard; an empty array makes
                    // getJSONObject(0) throw a JSONException, which is caught below and leaves the
                    // gallery unstarted.
                    if (arrays.getJSONObject(0).length() > 0) {
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject json = arrays.getJSONObject(i);
                            urlImageList.add(json.getString("photo_original_path"));
                        }
                    }

                    if (urlImageList.size() > 0) {
                        // Auto-advances the banner every 3000 ms, using the focused and normal dot
                        // drawables for the indicator.
                        gallery.start(StoreBIndex.this, urlImageList, null, 3000, ovalLayout, R.drawable.dot_focused,
                                R.drawable.dot_normal, null, null);

                        gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
                            @Override
                            public void onItemClick(int curIndex) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("ID", curIndex);
                                // Passes the tapped index with the whole raw image JSON, so the
                                // photo viewer can open at that picture.
                                bundle.putString("photos", storeModel.getImgUri()); // 图片的集合imgURI
                                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Shown even when the store record failed to load.
            tgCollect.setVisibility(View.VISIBLE);

            // Posted with a 10 ms delay so the scroll reset runs after the newly filled views have
            // laid out, leaving the page at the top.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            }, 10);
        }
    }

    /**
     * Required by SwipeRefreshLayout.OnLoadListener; it does nothing, so load-more events have no
     * effect on this page.
     */
    @Override
    public void onLoad() {
    }
}
