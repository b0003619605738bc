/*
 * Shows the detail screen for one store item, filled by three background tasks that initView
 * starts: one for the item record, one for its spec rows and one for its ratings, each fetched
 * through HostService and shown when that task finishes. The store and goods identifiers come from
 * the launching Intent's extras into the shared bundle field, which later handlers add keys to and
 * pass on to the booking, other-store and photo screens, and which is saved and restored with the
 * instance state. One click listener handles the three tabs (goods, picture-and-text detail,
 * ratings), calling, chat, map, favouriting and the share popup. Sharing to WeChat or Weibo builds
 * its message from goodModel and thumb, which the item task sets when it finishes.
 */
package com.garvaza.cruise.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.garvaza.cruise.adapter.SpecListAdapter;
import com.garvaza.cruise.adapter.StoreCommentAdapter;
import com.garvaza.cruise.fragment.PhotoViewActivity;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.SpecLotCodeModel;
import com.garvaza.cruise.model.SpecModel;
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

/**
 * Activity for a single store item that implements the swipe refresh and load callbacks with empty
 * bodies, so that list data changes only through the three load tasks.
 */
public class StoreCIndex extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {
    private Button btn1, btn2, btn3;
    private Button btnMsg, btnOther, btnMap;
    private ToggleButton tgCollect;
    private TextView tvLocation, tvName, tvGrade, tvMarkPrice, tvPrice, tvSale;
    private TextView tvFeature;
    private WebView webview;
    private TextView tvPinjia;
    private ImageButton btnShare, btnBack, btnCall;
    private LinearLayout ovalLayout;
    private MyPagerGalleryView gallery;
    private RelativeLayout lvAds;
    private LinearLayout lv1, lv2, lv3;
    private List<String> urlImageList;

    private ScrollView scrollView;

    /**
     * Set to false after the first decode, so the HTML detail is loaded into the WebView once and
     * kept across later tab switches.
     */
    private boolean fistLoadDetail = true; // 第一次进入页面加载图文详情

    private SpecListAdapter adapterStore;
    private List<SpecModel> specList = new ArrayList<SpecModel>();
    private ListView mListViewStore;
    private StoreCommentAdapter adapterComment;
    private List<StoreCommentModel> mListAllComment = new ArrayList<StoreCommentModel>();// 所有列表评论
    private ListView mListViewComment;// 全部评价列表

    private StoreListModel goodModel; // 商品对象
    private List<SpecLotCodeModel> specLotCodeModel;// 全部资料list

    /**
     * Starts as the Intent extras and is written again by the item task (school id) and by a
     * spec-row click (booking keys), so every screen later opened with it also receives those
     * added keys.
     */
    private Bundle bundle; // 标识符列表
    /**
     * ident_owner is set by the item task from the chat user name, with 0 meaning no user is
     * logged in; the favourite and message actions check it against 0.
     */
    private int ident_store, ident_goods, ident_owner;

    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Encoding and MIME type given to the WebView when it loads the decoded HTML detail.
     */
    private static final String encoding = "utf-8";
    private static final String mimeType = "text/html";

    /**
     * Decoded from a drawable resource by the item task and used as the preview image for both
     * WeChat and Weibo shares.
     */
    private Bitmap thumb; // 分享图片
    /**
     * Created on the first share click and reused afterwards; the share-row handlers dismiss it
     * through this field.
     */
    private SharePop PopShare;
    private View line1, line2, line3;// 商品、图文、评价

    private IWXAPI api;

    /**
     * Binds the views, sizes the banner, starts the data loads through initView and then sets up
     * the WeChat and Weibo share clients.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_detail);

        webview = (WebView) findViewById(R.id.webview);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvName = (TextView) findViewById(R.id.tvName);
        tvGrade = (TextView) findViewById(R.id.tvGrade);
        tvMarkPrice = (TextView) findViewById(R.id.tvMarkPrice);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvSale = (TextView) findViewById(R.id.tvSale);
        tvFeature = (TextView) findViewById(R.id.tvFeature);
        tvPinjia = (TextView) findViewById(R.id.tvPinjia);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        tgCollect = (ToggleButton) findViewById(R.id.tgCollect);
        btnCall = (ImageButton) findViewById(R.id.btnCall);
        btnMsg = (Button) findViewById(R.id.btnMsg);
        btnOther = (Button) findViewById(R.id.btnOther);
        btnMap = (Button) findViewById(R.id.btnMap);
        mListViewComment = (ListView) findViewById(R.id.list3);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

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
        mListViewStore = (ListView) findViewById(R.id.list1);

        // Only the tab and back buttons get the listener here; the other buttons are wired by the
        // item task once goodModel has loaded.
        btn1.setOnClickListener(listener);
        btn2.setOnClickListener(listener);
        btn3.setOnClickListener(listener);
        btnBack.setOnClickListener(listener);

        // The banner is made as wide as the screen and half as high, e.g. a 1080-pixel-wide screen
        // gives a 1080 by 540 banner area.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = dm.widthPixels; // 设置宽度
        params.height = dm.widthPixels / 2; // 设置高度
        lvAds.setLayoutParams(params); // 将params设置到lvAds中去
        // initView starts the background loads, so the views above must already be bound before it
        // runs.
        initView();

        // 微信分享
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        //微博分享
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
                "YOUR_WEIBO_APP_KEY");
        app.addActivityCurrent(this);
    }

    /**
     * Copies the shared bundle into the saved state so the identifiers and any keys added later
     * survive the activity being recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (bundle != null) outState.putAll(bundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Android calls this after onCreate, so the saved bundle replaces the one that initView read
     * from the Intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        bundle = savedInstanceState;
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Reads the store and goods identifiers (Bundle.getInt gives 0 for a missing key) and starts
     * the item, spec and rating tasks, each of which updates its own part of the screen.
     */
    protected void initView() {
        // 获取所有标识符
        bundle = this.getIntent().getExtras();
        ident_store = bundle.getInt("ident_store");
        ident_goods = bundle.getInt("ident_goods");

        new loadMainAsyncTask().execute();

        new loadSpecsAsyncTask().execute();

        new loadCommentAsyncTask().execute();
    }

    // 收藏
    private class collectAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Server response, set in the background and read in onPostExecute to choose between a
         * success toast and the error text.
         */
        CommonModel common;

        public collectAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ident_owner", ident_owner);
            map.put("ident_store", ident_store);
            map.put("ident_goods", ident_goods);
            String method;
            // The toggle's checked state after the click decides the call: checked means add to
            // favourites, unchecked means remove.
            if (tgCollect.isChecked()) {
                method = "storeFavorites_AddStoreGoodsToFavorites";
            } else {
                method = "storeFavorites_RemoveStoreGoodsFromFavorites";
            }
            common = HostService.CommonMethod(map, method);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (common.Success()) {
                if (tgCollect.isChecked()) {
                    CommonTools.showToast1(mContext, "添加收藏");
                } else {
                    CommonTools.showToast1(mContext, "取消收藏");
                }
            } else {
                CommonTools.showToast1(mContext, common.Error());
            }
            // Re-enables the toggle that the click handler disabled, so a second request can start
            // only after this one has finished.
            tgCollect.setEnabled(true);
        }
    }

    // 评论列表
    private class loadCommentAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        public loadCommentAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Asks for page 1 with a page size of 999, so the whole rating list comes back in one
            // request.
            int page = 1;
            int pageSize = 999;
            // Replaces the list field with the server result; onPostExecute reads its size for the
            // labels.
            mListAllComment = HostService.GetTradeRatingListByStoreGoods(
                    ident_store, ident_goods, page, pageSize);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Converts 8 dp to pixels for the adapter's image padding; at a density of 3 this
            // gives 24 px.
            int paddingLeft = 8;
            int padding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, paddingLeft, mContext
                            .getResources().getDisplayMetrics());
            // Image cell width for four per row after taking ten paddings off the screen width,
            // e.g. (1080 - 24 * 10) / 4 = 210 px.
            int width = (widthPixels - padding * 10) / 4; // 4=图片显示列数

            adapterComment = new StoreCommentAdapter(mContext, DemoApplication
                    .getInstance().getUserName(), mListAllComment, width, padding);
            mListViewComment.setAdapter(adapterComment);

            // The same rating count feeds both the summary text and the ratings tab title.
            tvPinjia.setText(mListAllComment.size() + "人评价");
            btn3.setText("评价(" + mListAllComment.size() + ")");
        }
    }

    /**
     * Part of the refresh listener interface; it has an empty body and does nothing.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Part of the load listener interface; it has an empty body and does nothing.
     */
    @Override
    public void onLoad() {
    }

    // 主干
    private class loadMainAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        public loadMainAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // The chat user name is parsed as the numeric owner id; with no user name the owner id
            // becomes 0, which the click handler treats as logged out.
            String emName = DemoApplication.getInstance().getUserName();
            ident_owner = emName != null ? Integer.parseInt((emName)) : 0; // 获取环信身份标识

            goodModel = HostService.GetStoreGoodsMaster(ident_goods, ident_owner);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Action buttons are wired only when the record loaded, so without a record they do
            // not respond to clicks, while the favourite toggle is still shown below.
            if (goodModel != null) {
                // Sets the toggle from the server's favourite flag before attaching the listener,
                // so it starts out matching the stored state.
                tgCollect.setChecked(goodModel.getIsCollect());
                tgCollect.setOnClickListener(listener);

                // The address is built by joining the three region parts and the street-level
                // location with no separator.
                tvLocation.setText(goodModel.getLoc2() + goodModel.getLoc3()
                        + goodModel.getLoc4() + goodModel.getLocate());
                tvName.setText(goodModel.getTheme());
                tvFeature.setText(goodModel.getFeature());
                tvMarkPrice.setText("门市价：¥" + goodModel.getMarkPrice());
                tvPrice.setText(goodModel.getPrice() + "");
                tvSale.setText("已售" + goodModel.getSales());
                tvGrade.setText(goodModel.getScore() + "分");
                btnMap.setOnClickListener(listener);

                btnCall.setOnClickListener(listener);
                btnMsg.setOnClickListener(listener);
                btnOther.setOnClickListener(listener);

                thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.share_thumb);

                btnMap.setOnClickListener(listener);
                btnShare.setOnClickListener(listener);

                // A non-zero school id is stored in the shared bundle, so it reaches the screens
                // opened later with that bundle.
                if (goodModel.getSchoolID() != 0) {
                    bundle.putInt("ident_school", goodModel.getSchoolID()); // 记录分校标识
                }

                // ======3、===========轮播设置=========================
                try {
                    // The image field is a JSON array of objects; each one's photo_original_path
                    // becomes a banner URL, and nothing is added when the first object is empty.
                    JSONArray array = new JSONArray(goodModel.getImgUri());
                    urlImageList = new ArrayList<String>();
                    if (array.getJSONObject(0).length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            urlImageList.add(array.getJSONObject(i).getString(
                                    "photo_original_path"));
                        }
                    }
                    // The banner and its click handler are set up only when at least one image URL
                    // was found.
                    if (urlImageList.size() > 0) {
                        gallery.start(StoreCIndex.this, urlImageList, null,
                                3000, ovalLayout, R.drawable.dot_focused,
                                R.drawable.dot_normal, null, null);
                        gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

                            @Override
                            public void onItemClick(int curIndex) {
                                // A new local bundle that hides the shared field; the photo screen
                                // receives only the tapped index and the raw image JSON.
                                Bundle bundle = new Bundle();
                                bundle.putInt("ID", curIndex);
                                bundle.putString("photos", goodModel.getImgUri());
                                Intent intent = new Intent(mContext,
                                        PhotoViewActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ==========================轮播末端==========================
            }

            // The favourite toggle is shown whether or not the record loaded.
            tgCollect.setVisibility(View.VISIBLE);

        }
    }

    // 租借学车
    private class loadSpecsAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        public loadSpecsAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // The empty list is replaced at once by the server result on the next line.
            specLotCodeModel = new ArrayList<>();
            specLotCodeModel = HostService.GetStoreSpecsListByLotCode(ident_store, ident_goods);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Spec details come from the JSON held by the third element of the result list;
                // each object becomes one SpecModel with id, name, colour, limits, prices, remark,
                // photo and times.
                JSONArray array = new JSONArray(specLotCodeModel.get(2)
                        .getRegionSpecsDetails());
                specList = new ArrayList<SpecModel>();
                // If the first object is empty, no rows are built and specList stays empty, so no
                // adapter is set.
                if (array.getJSONObject(0).length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        SpecModel model = new SpecModel();
                        model.setId(array.getJSONObject(i).getString("ident"));
                        model.setTheme(array.getJSONObject(i).getString(
                                "specs_name"));
                        model.setColor(array.getJSONObject(i).getString(
                                "specs_color"));
                        model.setStyle(array.getJSONObject(i).getString(
                                "specs_limit_styles"));
                        model.setInfo(array.getJSONObject(i).getString(
                                "specs_limit_styles_info"));
                        model.setQty(array.getJSONObject(i).getString(
                                "specs_limit_qty"));
                        model.setPrice(array.getJSONObject(i).getDouble(
                                "specs_prices"));
                        model.setMark_prices(array.getJSONObject(i).getDouble(
                                "specs_mark_prices"));
                        model.setRemark(array.getJSONObject(i).getString(
                                "specs_remark"));
                        model.setPhoto(array.getJSONObject(i).getString(
                                "specs_photo"));
                        model.setTimes(array.getJSONObject(i).getString(
                                "specs_times"));
                        specList.add(model);
                    }
                }
                if (specList.size() > 0) {
                    adapterStore = new SpecListAdapter(mContext,
                            specList,1);
                    mListViewStore.setAdapter(adapterStore);
                    mListViewStore
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {
                                    if (arg3 > -1) { // -1是header,-2是footer
                                        // Booking details for the tapped spec are written into the
                                        // shared bundle; the row id is used as the index into
                                        // specList.
                                        bundle.putInt("type", 1);
                                        bundle.putInt("ident_store",
                                                ident_store);
                                        bundle.putInt("ident_goods",
                                                ident_goods);
                                        SpecModel spec = specList
                                                .get((int) arg3);
                                        bundle.putString("ident", spec.getId()); // 批次
                                        bundle.putString("info", spec.getInfo());
                                        bundle.putDouble("mark_price",
                                                spec.getMark_prices());
                                        bundle.putDouble("price",
                                                spec.getPrice());
                                        bundle.putString("theme",
                                                spec.getTheme());
                                        // A spec whose name contains the marker text shows a
                                        // notice dialog instead of opening booking; any other spec
                                        // opens BookA with the shared bundle.
                                        if (spec.getTheme().contains("代收")) {
                                            CustomDialog.Builder builder = new CustomDialog.Builder(
                                                    StoreCIndex.this);
                                            builder.setTitle("系统提示");
                                            builder.setMessage("此笔费用无需在线支付，应自行向车管所缴纳，也可教练员代收。");
                                            builder.setPositiveButton(
                                                    "知道了",
                                                    new android.content.DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create().show();
                                        } else { // 租借
                                            Intent intent = new Intent(mContext,
                                                    BookA.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }

                                }
                            });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posting the scroll lets it run after the new list has been laid out; scrolling at
            // once would work on the old content height and leave the page offset.
            new Handler().postDelayed(new Runnable() { // 滚动到顶部

                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            }, 10);

        }
    }

    /**
     * Full-screen share popup that shows itself when built; its three share rows use the
     * activity's listener, and that listener closes it through the PopShare field.
     */
    public class SharePop extends PopupWindow {
        public SharePop(View parent) {
            super(StoreCIndex.this.mContext);
            View view = View.inflate(mContext, R.layout.pop_share, null);
            final LinearLayout lvShare = (LinearLayout) view
                    .findViewById(R.id.lvShare);
            lvShare.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            final TextView tvWechat, tvFriends, tvWeibo;
            tvWechat = (TextView) view.findViewById(R.id.tvWechat);
            tvFriends = (TextView) view.findViewById(R.id.tvFriends);
            tvWeibo = (TextView) view.findViewById(R.id.tvWeibo);
            final Button btnCanncel = (Button) view
                    .findViewById(R.id.btnCanncel);

            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable together with focusable and outside-touchable lets the popup
            // close on an outside tap or the back key.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // Shown from the constructor, so the share button handler calls showAtLocation only
            // when reusing an existing popup.
            this.showAtLocation(parent, Gravity.TOP, 0, 0);
            this.update();

            tvWechat.setOnClickListener(listener);
            tvFriends.setOnClickListener(listener);
            tvWeibo.setOnClickListener(listener);

            btnCanncel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Single handler for every clickable view on the screen, dispatched on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnBack:
                    finish();
                    break;
                // Each tab case shows its own panel, hides the other two, and moves the highlight
                // colour to its own title and underline.
                case R.id.btn1:
                    lv1.setVisibility(View.VISIBLE);
                    lv2.setVisibility(View.GONE);
                    lv3.setVisibility(View.GONE);
                    btn1.setTextColor(Color.parseColor("#07BDFF"));
                    btn2.setTextColor(Color.parseColor("#828282"));
                    btn3.setTextColor(Color.parseColor("#828282"));
                    line1.setBackgroundColor(Color.parseColor("#07BDFF"));
                    line2.setBackgroundColor(Color.TRANSPARENT);
                    line3.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case R.id.btn2:
                    lv1.setVisibility(View.GONE);
                    lv2.setVisibility(View.VISIBLE);
                    lv3.setVisibility(View.GONE);
                    btn1.setTextColor(Color.parseColor("#828282"));
                    btn2.setTextColor(Color.parseColor("#07BDFF"));
                    btn3.setTextColor(Color.parseColor("#828282"));
                    line1.setBackgroundColor(Color.TRANSPARENT);
                    line2.setBackgroundColor(Color.parseColor("#07BDFF"));
                    line3.setBackgroundColor(Color.TRANSPARENT);

                    // On the first visit the Base64 remark is decoded into HTML and loaded; it is
                    // skipped if the item record has not arrived yet, so a later visit can still
                    // load it.
                    if (fistLoadDetail && goodModel != null) { // 第一次
                        String result = new String(Base64.decode(
                                goodModel.getRemark().getBytes(),
                                Base64.DEFAULT));
                        webview.loadDataWithBaseURL(null, result, mimeType,
                                encoding, null);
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
                    line1.setBackgroundColor(Color.TRANSPARENT);
                    line2.setBackgroundColor(Color.TRANSPARENT);
                    line3.setBackgroundColor(Color.parseColor("#07BDFF"));
                    break;
                // Asks for confirmation before dialling the item's phone number.
                case R.id.btnCall:
                    // 1、创建对话框
                    final CustomDialog.Builder builder = new CustomDialog.Builder(
                            StoreCIndex.this);
                    builder.setTitle("拨打电话");
                    // 2、设置显示的内容
                    builder.setMessage("确定要拨打电话么？");
                    // 3、设置确定按钮
                    builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:"
                                                + goodModel.getCallPhone()
                                                .replace("-", "")));
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(getBaseContext(),
                                        "请设置权限", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            dialog.dismiss();
                            // 拨打电话需要在AndroidManifest中添加android.permission.CALL_PHONE权限
                        }
                    });
                    // 4、取消按钮
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // 创建出对话框并且显示
                    builder.create().show();
                    break;
                // Flag 0 sends to a WeChat chat and flag 1 to the timeline; each share row closes
                // the popup afterwards.
                case R.id.tvWechat:
                    wechatShare(0);
                    PopShare.dismiss();
                    break;
                case R.id.tvFriends:
                    wechatShare(1);
                    PopShare.dismiss();
                    break;
                // Shares only when the Weibo environment check passes and the installed client
                // supports the API; otherwise a toast says sharing is unavailable.
                case R.id.tvWeibo: // 分享到新浪微博
                    try {
                        if (mWeiboShareAPI.checkEnvironment(true)) {
                            // 注册到微博客户端
                            mWeiboShareAPI.registerApp();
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

                // The first press builds the popup, which shows itself; later presses show the
                // same one again.
                case R.id.btnShare:
                    if (PopShare == null) {
                        PopShare = new SharePop(btnShare);
                    } else {
                        PopShare.showAtLocation(btnShare, Gravity.TOP, 0, 0);
                    }
                    break;
                // The toggle has already flipped when this runs; logged-in users send the request
                // with the toggle disabled, others are sent to the login screen.
                case R.id.tgCollect: // 收藏
                    if (ident_owner != 0) {
                        tgCollect.setEnabled(false);
                        new collectAsyncTask().execute();
                    } else {
                        Intent intent = new Intent(mContext,
                                LoginIn.class);
                        startActivity(intent);
                    }

                    break;

                // Opens the map screen with only the item's latitude and longitude.
                case R.id.btnMap:
                    Bundle bundle2 = new Bundle();
                    bundle2.putDouble("latitude", goodModel.getLat());
                    bundle2.putDouble("longitude", goodModel.getLng());
                    Intent intent = new Intent(mContext, Location.class);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                    break;
                // Logged-in users open a chat whose user id is the item's service code; others are
                // sent to login.
                case R.id.btnMsg:
                    if (ident_owner != 0) {
                        Intent intent2 = new Intent(getBaseContext(),
                                ChatActivity.class);
                        intent2.putExtra("userId", goodModel.getServiceCode()
                                + "");
                        startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(getBaseContext(),
                                LoginIn.class);
                        startActivity(intent2);
                    }
                    break;
                // Opens the other store screen with the whole shared bundle, including any keys
                // added while on this screen.
                case R.id.btnOther:
                    Intent intent3 = new Intent(getBaseContext(),
                            StoreBIndex.class);
                    intent3.putExtras(bundle);
                    startActivity(intent3);
                    break;
            }
        }
    };

    // ==================================分享==================================================================
    // 分享到微信
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = goodModel.getShareUri();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Flag 0 uses the plain title; any other flag appends the merchant name for the timeline
        // post.
        msg.title = flag == 0 ? "你若学车，服务最优" : "你若学车，服务最优："
                + goodModel.getMerchant();
        msg.description = goodModel.getMerchant();
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Switch on the request type with no cases, so every request is ignored.
     */
    public void onReq(BaseReq req) {
        switch (req.getType()) {

        }
    }

    /**
     * Switch on the response type with no cases, so every response is ignored.
     */
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
        }
    }

    /**
     * Sends a multi-message with a web-page card when the client's supported API level reaches the
     * threshold, and otherwise a single message holding plain text.
     */
    private void setMessage(int supportApi) {
        if (supportApi >= 10351) { // ApiUtils.BUILD_INT_VER_2_2
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
            weiboMessage.mediaObject = getWebpageObj();

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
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

    /**
     * Web-page card for Weibo with a new GUID each call, the merchant as description and the
     * item's share URL as the link.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "你若学车，服务最优";
        mediaObject.description = goodModel.getMerchant();
        mediaObject.setThumbImage(thumb);
        mediaObject.actionUrl = goodModel.getShareUri();
        mediaObject.defaultText = "分享";
        return mediaObject;
    }

    /**
     * Plain-text fallback for older clients: the merchant name and share URL joined by one space.
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = goodModel.getMerchant() + " "
                + goodModel.getShareUri();
        return textObject;
    }

    // ==================================分享末==================================================================
}
