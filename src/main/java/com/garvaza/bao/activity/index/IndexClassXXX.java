/*
 * Shows a list of goods for one chosen category, loaded from the service in pages of 16, with
 * pull-to-refresh and pull-up loading. loadAsyncTask fetches the category list on first use and
 * then reloads page 1; MyAsyncTask appends the next page to mListAll. Two popups let the user pick
 * a category (pinyin-sorted, searchable, with a side letter index) and an entry of app.sort. A
 * pick stores its index in cur_pos or cur_pos1 and starts a fresh load. onCreate must bind the
 * views before initView, because initView uses them and starts the first load.
 */
package com.garvaza.bao.activity.index;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvaza.bao.adapter.IndexClass3Adapter;
import com.garvaza.cruise.adapter.CategoryListAdapter;
import com.garvaza.bao.adapter.SortAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.SortModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.util.PinyinComparator;
import com.garvaza.bao.widget.ClearEditText;
import com.garvaza.bao.widget.SideBar;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 首页三级分类
 */
public class IndexClassXXX extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener{

    private ListView mListView;
    private IndexClass3Adapter mAdapter;
    private List<StoreListModel> mListAll;
    private TextView tvNoData;
    /**
     * Current page number, 1-based; reset to 1 on each full load and moved forward by each
     * load-more.
     */
    private int page = 1;
    private int type = 3;// 产品类型
    SwipeRefreshLayout mSwipeLayout;
    private ImageButton btnBack;
    RadioButton tab1;
    RadioButton tab2;
    ListView sortListView;
    SideBar sideBar;
    TextView dialog;
    SortAdapter sortAdapter;
    ClearEditText mClearEditText;
    RelativeLayout lvRight;
    RelativeLayout lvRight1;
    RelativeLayout lvRight2;
    /**
     * cur_pos indexes SourceDateList and chooses the category sent to the service; cur_pos1
     * indexes app.sort, shown on tab2 and starting at entry 4.
     */
    int cur_pos = 0;
    int cur_pos1 = 4;
    int cur_pos2 = 0;

    ListView listview1;
    ListView listview2;
    CategoryListAdapter adapter1;
    CategoryListAdapter adapter2;
    EditText txEditText;


    /**
     * Category list fetched once by the first loadAsyncTask and kept for later loads; PopRight
     * sorts it in place by pinyin.
     */
    List<String> area;
    List<SortModel> SourceDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index_class3);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.ListView);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        tab1 = (RadioButton) findViewById(R.id.tab1);
        tab2 = (RadioButton) findViewById(R.id.tab2);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    @Override
    protected void initView() {

        tab2.setOnClickListener(listener);

        // The first load runs now; tab1's listener and the swipe listeners are attached only when
        // it finishes.
        new loadAsyncTask().execute();

        mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
                R.color.swipe4);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);// 上拉加载，设置数据不会填充屏幕
        btnBack.setOnClickListener(listener);
    }

    @Override
    public void onRefresh() {
        new loadAsyncTask().execute();
    }

    @Override
    public void onLoad() {
        // Appends the next page rather than reloading, keeping the current category.
        new MyAsyncTask().execute();
    }

    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        List<StoreListModel> _list = new ArrayList<StoreListModel>();

        @Override
        protected Void doInBackground(Void... params) {
            _list = new ArrayList<StoreListModel>();
            // page is raised before the request and lowered again in onPostExecute when nothing
            // comes back.
            page++;
            _list = service.GetGoodsListByKindLocate(type, SourceDateList.get(cur_pos).getIndex(), 0, app.DoingProvince,
                    app.DoingCity, page, 16);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Worked case: with page 1 holding 16 items, a load-more that returns 10 appends them
            // and turns off further loading, since fewer than 16 means the last page; a result of
            // 0 moves page back from 2 to 1.
            if (_list.size() > 0) {
                mListAll.addAll(_list);
                mAdapter.notifyDataSetChanged();
                if (_list.size() < 16) {
                    mSwipeLayout.setCanLoad(false);
                }
            } else {
                page--;
                mSwipeLayout.setCanLoad(false);
            }
            mSwipeLayout.setLoading(false);
        }

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case (R.id.btnBack):
                    finish();
                    break;
                case (R.id.tab1):
                    // Each popup is built once on first click, and its constructor shows it; later
                    // clicks only show it again and replay the slide-in animation.
                    if (popRight == null) {
                        popRight = new PopRight(tab1);
                    } else {
                        popRight.showAtLocation(tab1, Gravity.RIGHT, 0, 0);
                        lvRight.startAnimation(AnimationUtils.loadAnimation(
                                mContext, R.anim.push_right_in));
                    }
                    break;
                case (R.id.tab2):
                    if (popCommon1 == null) {
                        popCommon1 = new PopCommon1(tab1);
                    } else {
                        // The adapter is rebuilt with the current cur_pos1, so the list reopens
                        // with the latest pick passed to it.
                        adapter1 = new CategoryListAdapter(mContext, app.sort, cur_pos1);
                        listview1.setAdapter(adapter1);
                        popCommon1.showAtLocation(tab1, Gravity.RIGHT, 0, 0);
                        lvRight1.startAnimation(AnimationUtils.loadAnimation(
                                mContext, R.anim.push_right_in));
                    }
                    break;
            }
        }
    };

    PopRight popRight;
    PopCommon1 popCommon1;
    StoreAList.PopSearch popSearch;
    StoreAList.PopCommon2 popCommon2;

    class PopCommon1 extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopCommon1(View parent) {
            super(mContext);

            View view = View.inflate(mContext, R.layout.pop_common, null);
            lvRight1 = (RelativeLayout) view.findViewById(R.id.lvRight);
            lvRight1.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_right_in));

            // With a background drawable set, plus focusable and outside touchable, touches
            // outside the window and the back key dismiss the popup.
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // Shown from the constructor, so creating the popup also displays it.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            listview1 = (ListView) view.findViewById(R.id.list);
            adapter1 = new CategoryListAdapter(mContext, app.sort, cur_pos1);
            listview1.setAdapter(adapter1);
            listview1.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int position, long id) {
                    // The row id is taken as the index into app.sort; the reload then sets tab2's
                    // text from it.
                    cur_pos1 = (int)id;
                    new loadAsyncTask().execute();
                    dismiss();
                }
            });
            tvTitle.setText("选择排序");
            tvTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The bg view covers the area around the list, so tapping it closes the popup.
            View bg = view.findViewById(R.id.bg);
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    // -------------------------------
    public class PopRight extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopRight(View parent) {
            super(mContext);

            final View view = View.inflate(mContext, R.layout.pop_province, null);
            // lvRight is kept in the field so the click listener can replay its animation when the
            // popup is shown again.
            lvRight = (RelativeLayout) view.findViewById(R.id.lvRight);
            lvRight.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_right_in));

            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);

            showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            update();

            sideBar = (SideBar) view.findViewById(R.id.sidrbar);
            dialog = (TextView) view.findViewById(R.id.dialog);
            sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
            // 根据输入框输入值的改变来过滤搜索
            mClearEditText = (ClearEditText) view
                    .findViewById(R.id.filter_edit);
            View bg = view.findViewById(R.id.bg);
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            initViews();
        }

        private void initViews() {

            // Must run before filterData, which sorts with this comparator.
            pinyinComparator = new PinyinComparator();

            sideBar.setTextView(dialog);

            // 设置右侧触摸监听
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(String s) {
                    // 该字母首次出现的位置
                    int position = sortAdapter.getPositionForSection(s.charAt(0));
                    // -1 means no category starts with the touched letter, so the list is left
                    // where it is.
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }

                }
            });

            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int position, long id) {
                    // Worked case: if the first row of a filtered list is the category at index 7
                    // of SourceDateList, cur_pos becomes 7, not 0.
                    cur_pos = SourceDateList.indexOf(sortAdapter.getItem((int) id));// 过滤后的位置换成原列表的位置
                    mClearEditText.clearFocus();
                    new loadAsyncTask().execute();
                    dismiss();
                }
            });

            // The list is sorted before being handed to SortAdapter, so getPositionForSection
            // finds letters in order.
            Collections.sort(SourceDateList, pinyinComparator);
            sortAdapter = new SortAdapter(mContext, SourceDateList);
            sortListView.setAdapter(sortAdapter);
            // 搜索分类
            mClearEditText.setHint("搜索分类");
            // 根据输入框输入值的改变来过滤搜索
            mClearEditText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                    filterData(s.toString());
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });

        }

        /**
         * 根据输入框中的值来过滤数据并更新ListView
         *
         * @param filterStr
         */
        private void filterData(String filterStr) {

            List<SortModel> filterDateList = new ArrayList<SortModel>();

            // An empty filter hands back SourceDateList itself, not a copy, so the sort below
            // reorders it in place.
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = SourceDateList;
            } else {
                filterDateList.clear();
                for (SortModel sortModel : SourceDateList) {
                    // The name match uses the raw filter text and is case-sensitive; the two
                    // pinyin matches use the trimmed, lower-cased text. For "ab", a category
                    // passes if its name contains "ab" or either lower-cased string from
                    // getSellingFilter starts with "ab".
                    String name = sortModel.getName().trim();
                    String shortString = filterStr.toLowerCase()
                            .trim();// 去掉字符串首尾的空格
                    CommonModel m = app.characterParser
                            .getSellingFilter(name);
                    if (name.indexOf(filterStr) == -1
                            &&
                            !(m.getRet().toLowerCase().startsWith(shortString))
                            &&
                            !(m.getRet2().toLowerCase().startsWith(shortString))

                            ) {

                    } else {
                        filterDateList.add(sortModel);

                    }
                }
            }

            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            sortAdapter.updateListView(filterDateList);
        }
    }

    public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
        List<StoreListModel> _list = new ArrayList<StoreListModel>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The category list is fetched only once; refreshes and new picks reuse it, and
            // cur_pos stays an index into it.
            if (SourceDateList == null)
            {
                SourceDateList = service.GetAppClassesListByKind(type, 19, "全部", app);
            }

            // Page goes back to 1 so the next load-more asks for page 2.
            page = 1;
            _list = new ArrayList<StoreListModel>();
            _list = service.GetGoodsListByKindLocate(type, SourceDateList.get(cur_pos).getIndex(), 0, app.DoingProvince,
                    app.DoingCity, page, 16);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // mListAll is replaced rather than added to, so a new adapter is built below instead
            // of notifying the old one.
            mListAll = _list;

            // Labels are set only after the data arrives, so they always name the category and
            // sort used by this load.
            tab2.setText(app.sort.get(cur_pos1));
            tab1.setText(SourceDateList.get(cur_pos).getName());
            // tab1 gets its listener only here, after SourceDateList is loaded, because PopRight
            // sorts and shows that list.
            tab1.setOnClickListener(listener);
            if (mListAll.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);
                // A full page of 16 means more may follow, so loading is allowed; e.g. 16 items
                // allow load-more, 9 turn it off.
                if (mListAll.size() < 16) {
                    mSwipeLayout.setCanLoad(false);
                } else {
                    mSwipeLayout.setCanLoad(true);
                }
                mAdapter = new IndexClass3Adapter(mContext,
                        mListAll, widthPixels);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long id) {
                        // Rows with id -1 are skipped; other ids index mListAll directly to get
                        // the goods ID sent to StoreCDetail.
                        if (id > -1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 3);
                            bundle.putInt("ident_goods", mListAll.get((int) id).getID());
                            openActivity(StoreCDetail.class, bundle);
                        }
                    }

                });
            } else {
                // With no items, the swipe layout is hidden and the no-data text is shown in its
                // place.
                tvNoData.setText(getResources().getString(R.string.Nodata));
                tvNoData.setVisibility(View.VISIBLE);
                mSwipeLayout.setVisibility(View.GONE);
            }
            // Registered here, after a load has finished, so onRefresh and onLoad only start once
            // SourceDateList and mListAll exist; onLoad also relies on mAdapter, which is built
            // only when a load returns items.
            mSwipeLayout.setOnRefreshListener(IndexClassXXX.this);
            mSwipeLayout.setOnLoadListener(IndexClassXXX.this);
            // Ends the refresh spinner for both a pull-to-refresh and a reload started from a
            // popup.
            mSwipeLayout.setRefreshing(false);
        }
    }

}
