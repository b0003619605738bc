/*
 * Shows one school in two tabs chosen by a radio group. The info tab holds its name, address, call
 * dialog, an HTML description and a photo gallery; the list tab holds its goods in a
 * pull-to-refresh, load-more list. onCreate reads the store name, ident_store and initial tab from
 * the extras, sizes the ad area and selects the tab. It then starts loadSchoolAsyncTask and
 * loadListAsyncTask, which fill the two tabs independently. Refresh reruns loadListAsyncTask,
 * which resets page to 1 and replaces the list and adapter; load-more runs MyAsyncTask, which
 * fetches the next page and appends it to the same list and adapter, so it relies on a first load
 * having created them.
 */
package com.garvaza.cruise.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.StoreListForJiaoLAdapter;
import com.garvaza.cruise.model.SchoolModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.bao.widget.MyPagerGalleryView;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 驾校详细信息--列表显示培训驾校项目清单
 */
public class StoreDetailList extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private WebView webview;
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";
    private ImageButton btnBack;
    /**
     * Kind code passed unchanged to every goods query.
     */
    private int ident_kind = 1;
    private Bundle bundle;
    /**
     * Price bounds are sent as 0 in every query; nothing here changes them.
     */
    private int nMinPrices = 0;
    private int nMaxPrices = 0;
    private int nMinMarkPrices = 0;
    private int nMaxMarkPrices = 0;
    /**
     * Page number of the last goods page fetched: reset to 1 by each full load and raised by each
     * load-more.
     */
    private int page = 1;
    /**
     * Filled from the "name" extra and used as the store filter of the goods query; the goods
     * filter below stays empty.
     */
    private String strStoreSearchKey = "";
    private String strGoodsSearchKey = "";
    private int ident_store;
    private StoreListForJiaoLAdapter mAdapter;
    private List<StoreListModel> mListAll;
    private RadioGroup group;
    private RadioButton radio1, radio2;
    private ListView mListView;
    private View line1, line2;
    private ScrollView lv1;
    private LinearLayout lv2;
    private SchoolModel schoolModel;
    private TextView tvName, tvFullName, tvLocate, tvNoData;
    private ImageView imgPhone;
    private RelativeLayout lvAds;
    private MyPagerGalleryView gallery;
    private List<String> urlImageList;
    private LinearLayout ovalLayout;
    /**
     * Initial tab from the extras: 1 opens the info tab, any other value opens the list tab.
     */
    private int clickType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_detail_list);
        findView();
        btnBack.setOnClickListener(listener);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);

        bundle = getIntent().getExtras();
        strStoreSearchKey = bundle.getString("name");
        ident_store = bundle.getInt("ident_store");
        clickType = bundle.getInt("clickType");

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.width = dm.widthPixels;
        // For example, on a 1080 px wide screen the ad area becomes 1080 by 540.
        param.height = dm.widthPixels / 2;// 调节宽高比为2:1
        lvAds.setLayoutParams(param);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio1 shows the info scroll view and highlights its underline; any other id
                // shows the list tab.
                switch (checkedId) {
                    case R.id.radio1:
                        line1.setBackgroundColor(Color.parseColor("#07bdff"));
                        line2.setBackgroundColor(Color.TRANSPARENT);
                        lv1.setVisibility(View.VISIBLE);
                        lv2.setVisibility(View.GONE);
                        break;
                    default:
                        line2.setBackgroundColor(Color.parseColor("#07bdff"));
                        line1.setBackgroundColor(Color.TRANSPARENT);
                        lv2.setVisibility(View.VISIBLE);
                        lv1.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The same tab setup is applied directly here so the right tab and underline show from the
        // start.
        switch (clickType) {
            case 1:
                radio1.setChecked(true);
                line1.setBackgroundColor(Color.parseColor("#07bdff"));
                line2.setBackgroundColor(Color.TRANSPARENT);
                lv1.setVisibility(View.VISIBLE);
                lv2.setVisibility(View.GONE);
                break;
            default:
                radio2.setChecked(true);
                line2.setBackgroundColor(Color.parseColor("#07bdff"));
                line1.setBackgroundColor(Color.TRANSPARENT);
                lv2.setVisibility(View.VISIBLE);
                lv1.setVisibility(View.GONE);
                break;
        }

        // The two tasks run independently; neither waits for the other.
        new loadSchoolAsyncTask().execute();
        new loadListAsyncTask().execute();
    }

    private void findView() {
        webview = (WebView) findViewById(R.id.webview);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        group = (RadioGroup) findViewById(R.id.group);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        lv1 = (ScrollView) findViewById(R.id.lv1);
        lv2 = (LinearLayout) findViewById(R.id.lv2);
        tvName = (TextView) findViewById(R.id.tvName);
        tvFullName = (TextView) findViewById(R.id.tvFullName);
        tvLocate = (TextView) findViewById(R.id.tvLocate);
        imgPhone = (ImageView) findViewById(R.id.imgPhone);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        mListView = (ListView) findViewById(R.id.ListView);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        lvAds = (RelativeLayout) findViewById(R.id.lvAds);
        gallery = (MyPagerGalleryView) findViewById(R.id.adgallerys);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnBack:
                    StoreDetailList.this.finish();
                    break;
                // tvLocate and imgPhone get this listener only after the school has loaded, so
                // schoolModel is set when these cases run.
                case R.id.tvLocate:
                    Intent it = new Intent();
                    it.setClass(getBaseContext(), Location.class);
                    // Passes the school's coordinates to the Location screen.
                    it.putExtra("latitude", schoolModel.getLat());
                    it.putExtra("longitude", schoolModel.getLng());
                    startActivity(it);
                    break;
                case R.id.imgPhone:

                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            StoreDetailList.this);
                    builder.setTitle("咨询电话");
                    builder.setMessage("客服热线：" + schoolModel.getPhone());
                    builder.setPositiveButton("拨打",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Dashes are removed from the phone number before it is
                                        // placed after "tel:" in the call URI.
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL, Uri.parse("tel:"
                                                + schoolModel.getPhone().replace("-", "")));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                    // Any exception from starting the call is ignored; the dialog
                                    // is dismissed either way.
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                    break;
                default:
                    break;
            }

        }
    };

    private class loadSchoolAsyncTask extends AsyncTask<Void, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread; the result is read in onPostExecute.
            schoolModel = HostService.GetTrainerSchoolMaster(ident_store);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            tvName.setText(schoolModel.getName());
            tvFullName.setText(schoolModel.getFullName());
            tvLocate.setText(schoolModel.getLoc3() + schoolModel.getLoc4()
                    + schoolModel.getLocate());
            imgPhone.setOnClickListener(listener);
            tvLocate.setOnClickListener(listener);

            // The remark field holds Base64 text that decodes to the HTML shown in the web view.
            String imgHTML = new String(Base64.decode(schoolModel.getRemark()
                    .getBytes(), Base64.DEFAULT));

            // No base URL is given, so the HTML is loaded as plain text/html content in UTF-8 with
            // nothing to resolve relative links against.
            webview.loadDataWithBaseURL(null, imgHTML, mimeType, encoding, null);

            try {
                JSONArray array = new JSONArray(schoolModel.getPhotoDetails());
                urlImageList = new ArrayList<String>();

                // The loop runs to the photo count reported by the model rather than the array
                // length. If the count is larger, getJSONObject throws JSONException, which is
                // caught below and leaves the gallery unstarted.
                for (int i = 0; i < schoolModel.getPhotoCount(); i++) {
                    urlImageList.add(array.getJSONObject(i).getString(
                            "photo_original_path"));
                }

                // The gallery starts only when at least one photo path was found.
                if (urlImageList.size() > 0) {
                    gallery.start(StoreDetailList.this, urlImageList, null,
                            3000, ovalLayout, R.drawable.dot_focused,
                            R.drawable.dot_normal, null, null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class loadListAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        List<StoreListModel> _list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each full load starts over from page 1.
            page = 1;
            // Query arguments: kind, current province and city from the application, two empty
            // filters, four price bounds, store and goods keys, 6, and the page.
            _list = HostService.GetGoodsListByStoreFactor(ident_kind,
                    DemoApplication.DoingProvince, DemoApplication.DoingCity, "",
                    "", nMinPrices, nMaxPrices, nMinMarkPrices, nMaxMarkPrices,
                    strStoreSearchKey, strGoodsSearchKey, 6, page);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mListAll = _list;
            // An empty result hides the list and shows the no-data text instead.
            if (mListAll.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);

                // A page shorter than 16 rows turns load-more off; for example, 10 rows disables
                // it, while 16 or more leaves it on.
                if (mListAll.size() < 16) {
                    mSwipeLayout.setCanLoad(false);
                } else {
                    mSwipeLayout.setCanLoad(true);
                }

                // A new adapter is built on each full load, so a refresh replaces the old list
                // rather than merging into it.
                mAdapter = new StoreListForJiaoLAdapter(getBaseContext(), mListAll);
                mListView.setAdapter(mAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {

                        // The row id is used as the index into mListAll, so it is expected to
                        // equal the row's position; negative ids are skipped.
                        if (arg3 > -1) {
                            StoreListModel model = mListAll.get((int) arg3);

                            Bundle bundle = new Bundle();
                            // Opens the store page with type 1 for the clicked row's store.
                            bundle.putInt("ident_store", model.getStoreID());
                            bundle.putInt("type", 1);
                            Intent intent = new Intent(mContext, StoreBIndex.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });

            } else {
                tvNoData.setText(getResources().getString(R.string.Nodata));
                tvNoData.setVisibility(View.VISIBLE);
                mSwipeLayout.setVisibility(View.GONE);
            }
            // Ends the refresh spinner in both branches.
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Reuses the full-load task, which resets page and rebuilds the adapter.
        new loadListAsyncTask().execute();
    }

    @Override
    public void onLoad() {
        new MyAsyncTask().execute();
    }

    /**
     * 加载下一页并追加到列表
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        List<StoreListModel> _list;

        public MyAsyncTask() {
            _list = new ArrayList<StoreListModel>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            _list = new ArrayList<StoreListModel>();
            // page is raised before the request so it names the page being fetched.
            page++;
            _list = HostService.GetGoodsListByStoreFactor(ident_kind,
                    DemoApplication.DoingProvince, DemoApplication.DoingCity, "",
                    "", nMinPrices, nMaxPrices, nMinMarkPrices, nMaxMarkPrices,
                    strStoreSearchKey, strGoodsSearchKey, 6, page);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Non-empty pages are appended to the shared list and the adapter is refreshed; a page
            // under 16 rows stops further loading.
            if (_list.size() > 0) {
                mListAll.addAll(_list);
                mAdapter.notifyDataSetChanged();
                if (_list.size() < 16) {
                    mSwipeLayout.setCanLoad(false);
                }
            } else {
                // An empty page undoes the increment so page again names the last page with data,
                // and load-more is switched off.
                page -= 1;
                mSwipeLayout.setCanLoad(false);
            }
            // Ends the load-more indicator whatever the result.
            mSwipeLayout.setLoading(false);
        }
    }

}
