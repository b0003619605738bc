/*
 * Shows a paged, filterable list of stores for the kind given by the launching intent's "type"
 * extra. onCreate binds the views, and initView reads the type and starts loadAsyncTask. That task
 * fetches the brand list and the area list once, then page 1 of stores matching the selected brand
 * (cur_pos), sort (cur_pos1), area (cur_pos2) and search words. Pull-down refresh reruns
 * loadAsyncTask, while pull-up load runs MyAsyncTask, which fetches the next page and appends it.
 * The brand, sort, area and search popups change those shared selection fields and restart the
 * first-page load; each popup is built on its first tap and reshown on later taps.
 */
package com.garvaza.bao.activity.index;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvaza.cruise.adapter.CategoryListAdapter;
import com.garvaza.bao.adapter.SortAdapter;
import com.garvaza.bao.adapter.StoreListAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.SortModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.util.PinyinComparator;
import com.garvaza.bao.widget.ClearEditText;
import com.garvaza.bao.widget.SideBar;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能:A店
 */
public class StoreAList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    ListView mListView;
    /**
     * Stays visible while a load runs and shows the Nodata text when a load returns no rows.
     */
    TextView tvNoData;//无数据提示

    ImageButton btnBack;

    RadioButton tab1, tab2, tab3;
    ImageButton btnSearch;
    Bundle bundle;
    StoreListAdapter mAdapter;

    /**
     * The shown code handles 1 (brand tab hidden, driving-school hint), 2 (4S hint) and 3
     * (merchant hint); any other value keeps the brand tab and shows no hint.
     */
    int type;//车联网（4S\商户\驾校/教练）

    //排序的model
    List<SortModel> SourceDateList;

    //区域
    List<String> area;

    /**
     * Always names the last page that returned rows: loadAsyncTask resets it to 1, and MyAsyncTask
     * increments it before fetching and decrements it again if that page comes back empty.
     */
    int page = 1;//分页从1开始
    /**
     * Replaced as a whole by each loadAsyncTask and appended to by MyAsyncTask; both the adapter
     * and the item click handler read this list, so appending and then calling
     * notifyDataSetChanged keeps rows and indexes aligned.
     */
    List<StoreListModel> mListAll;
    /**
     * Both search words are always set together to the same trimmed text by search(), and both are
     * passed to every store query.
     */
    String strStoreMerchant = "";//全局搜索词 w
    String strStoreRange = "";//全局搜索词 w
    //当前选中位置
    int cur_pos = 0;
    /**
     * cur_pos indexes SourceDateList (the brand), cur_pos1 indexes app.sort (the sort order), and
     * cur_pos2 indexes area; cur_pos1 starts at 4, so the first load reads app.sort.get(4) and
     * requires at least five sort entries.
     */
    int cur_pos1 = 4;
    int cur_pos2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_list);

        // findViewById must run before initView, because initView configures mSwipeLayout and
        // attaches listeners to the views it binds.
        findViewById();
        initView();
        app.addActivityCurrent(this);
    }

    /**
     * 功能：findid
     */
    @Override
    protected void findViewById() {

        mListView = (ListView) findViewById(R.id.ListView);
        tvNoData = (TextView) findViewById(R.id.tvNoData);

        btnBack = (ImageButton) findViewById(R.id.btnBack);

        tab1 = (RadioButton) findViewById(R.id.tab1);
        tab2 = (RadioButton) findViewById(R.id.tab2);
        tab3 = (RadioButton) findViewById(R.id.tab3);

        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    @Override
    protected void initView() {
        // The same Bundle is reused by the list item click, which adds "ident_store" to it, so
        // StoreBIndex receives the type as well as the store ID.
        bundle = getIntent().getExtras();
        type = bundle.getInt("type");//4s or 商户

        mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
        // BOTH enables pull-down refresh and pull-up loading on the same container.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);//刷新模式
        mSwipeLayout.setLoadNoFull(true);
        btnBack.setOnClickListener(listener);
        // Only tab2 gets its listener here; tab1 and tab3 are wired in onPostExecute, so their
        // popups cannot open before SourceDateList and area have been fetched.
        tab2.setOnClickListener(listener);

        btnSearch.setOnClickListener(listener);

        new loadAsyncTask().execute();//加载数据
    }


    //加载
    class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        List<StoreListModel> _list = new ArrayList<StoreListModel>();

        public loadAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list and shows the placeholder text until this load finishes.
            tvNoData.setVisibility(View.VISIBLE);
            mSwipeLayout.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            // The brand list is fetched once per activity and reused by every later load; PopRight
            // sorts it in place, so after that cur_pos refers to positions in the sorted order.
            if (SourceDateList == null) {
                //这里类型按类别类型区别
                SourceDateList = service.GetAppClassesListByKind(type, cur_pos, "品牌", app);
            }

            // The area list for the current province and city is fetched only once; later loads
            // pick from it by cur_pos2.
            if (area == null) {
                area = service.GetArealistByCity(app.DoingProvince, app.DoingCity);//获取城市最大区域
            }

            // Every run of this task (first load, refresh, filter change, search) restarts from
            // the first page, so later pull-ups continue from page 2.
            page = 1;//归零
            _list = new ArrayList<StoreListModel>();
            // The query combines location, province, city, the selected area's name, type, the
            // selected brand's index, both search words, the sort index and the page number.
            _list = service.
                    GetStoreListByFactor(BaseApplication.loc, app.DoingProvince, app.DoingCity, area.get(cur_pos2), type, SourceDateList.get(cur_pos).getIndex(), strStoreMerchant, strStoreRange, cur_pos1, page);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Replaces the list instead of appending, since this task always delivers page 1.
            mListAll = _list;

            // Updates the tab captions to the current selections, so a change made in a popup
            // shows once its reload finishes.
            tab2.setText(app.sort.get(cur_pos1));//筛选排序
            if (area != null)
                tab3.setText(area.get(cur_pos2));//区域

            tab3.setOnClickListener(listener);

            //加载排序对应值
            switch (type) {
                // Type 1 has no brand filter, so its tab is hidden; every other type shows the
                // selected brand's name and enables the brand popup.
                case 1:
                    tab1.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                default:
                    tab1.setText(SourceDateList.get(cur_pos).getName());
                    tab1.setOnClickListener(listener);
                    break;
            }

            if (mListAll.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);

                // A first page with fewer than 16 rows is taken as the last one, so pull-up
                // loading is turned off: 12 rows disables it, and 16 rows leaves it enabled.
                if (mListAll.size()<16){
                    mSwipeLayout.setCanLoad(false);
                }else{
                    mSwipeLayout.setCanLoad(true);
                }

                // A new adapter is built on each load because mListAll is a new list object, not a
                // mutated one.
                mAdapter = new StoreListAdapter(mContext, mListAll,type);
                mListView.setAdapter(mAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The row id is used directly as the index into mListAll; negative ids are
                        // ignored, so nothing opens for them.
                        if (arg3>-1) {
                            bundle.putInt("ident_store", mListAll.get((int) (arg3)).getID());
                            openActivity(StoreBIndex.class, bundle);
                        }
                    }
                });
            } else {
                // tvNoData is still visible from onPreExecute, so only its text changes here.
                tvNoData.setText(getResources().getString(R.string.Nodata));
                mSwipeLayout.setVisibility(View.GONE);
            }

            // The refresh and load listeners are registered only after a load completes, so
            // neither can fire before mListAll and mAdapter exist.
            mSwipeLayout.setOnRefreshListener(StoreAList.this);
            mSwipeLayout.setOnLoadListener(StoreAList.this);

            // Stops the pull-down spinner, since this task also serves onRefresh.
            mSwipeLayout.setRefreshing(false);
        }

    }

    //下拉刷新
    @Override
    public void onRefresh() {
        new loadAsyncTask().execute();//加载数据
    }

    //加载更多
    @Override
    public void onLoad() {
        // Fetches the page after page and appends it, leaving the current rows in place.
        new MyAsyncTask().execute();//加载数据
    }

    class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        List<StoreListModel> _list = new ArrayList<StoreListModel>();

        public MyAsyncTask() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            _list = new ArrayList<StoreListModel>();

            // Incremented before the fetch; after a first load (page 1), the first pull-up
            // requests page 2.
            page++;
            _list = service.
                    GetStoreListByFactor(BaseApplication.loc, app.DoingProvince, app.DoingCity, area.get(cur_pos2), type, SourceDateList.get(cur_pos).getIndex(), strStoreMerchant, strStoreRange, cur_pos1, page);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Adding to mListAll, which the current adapter already holds, and notifying it keeps
            // the scroll position instead of rebuilding the list.
            if (_list.size() > 0) {
                //增加至总集合
                mListAll.addAll(_list);
                mAdapter.notifyDataSetChanged();

                // A page shorter than 16 rows is treated as the end of the data.
                if (_list.size()<16){
                    mSwipeLayout.setCanLoad(false);
                }
            } else {
                // Rolls back the increment, so a later load attempt asks for the same page again
                // rather than skipping one.
                page--;
                mSwipeLayout.setCanLoad(false);
            }

            // Clears the loading indicator in every case, including an empty page.
            mSwipeLayout.setLoading(false);
        }

    }

    /**
     * Shared by the activity's buttons and by the search popup's btnOk and viewBottom, so it
     * dispatches on view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnBack:
                    finish();
                    break;
                case R.id.tab1://品牌
                    // The first tap constructs the popup, whose constructor shows it; later taps
                    // reshow the same instance and replay the slide-in animation on its panel.
                    if (popRight == null) {
                        popRight = new PopRight(tab1);
                    } else {
                        popRight.showAtLocation(tab1, Gravity.RIGHT, 0, 0);
                        lvRight.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));

                    }
                    break;
                case R.id.tab2://查看方式
                    if (popCommon1 == null) {
                        popCommon1 = new PopCommon1(tab1);
                    } else {
                        // The adapter is rebuilt on each reshow so the highlighted row matches
                        // cur_pos1 as last chosen.
                        adapter1 = new CategoryListAdapter(mContext, app.sort, cur_pos1);
                        listview1.setAdapter(adapter1);

                        popCommon1.showAtLocation(tab1, Gravity.RIGHT, 0, 0);
                        lvRight1.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
                    }
                    break;
                case R.id.tab3://区域
                    if (popCommon2 == null) {
                        popCommon2 = new PopCommon2(tab2);
                    } else {
                        // Rebuilt for the same reason, against cur_pos2 and the area list.
                        adapter2 = new CategoryListAdapter(mContext, area, cur_pos2);
                        listview2.setAdapter(adapter2);

                        popCommon2.showAtLocation(tab2, Gravity.RIGHT, 0, 0);
                        lvRight2.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
                    }
                    break;
                case R.id.btnSearch:
                    if (popSearch == null) {
                        popSearch = new PopSearch(mListView);
                    } else {
                        popSearch.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                // viewBottom belongs to the search popup's layout; tapping it closes the popup
                // without searching.
                case R.id.viewBottom:
                    popSearch.dismiss();
                    break;
                case R.id.btnOk:
                    search();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reached only from the search popup's button or keyboard action, so txEditText and popSearch
     * are already set; the reload resets the page to 1 and keeps the brand, sort and area
     * selections.
     */
    private void search() {
        strStoreMerchant = strStoreRange = txEditText.getText().toString().trim();//赋值

        //联动检索
        new loadAsyncTask().execute();//加载数据

        popSearch.dismiss();
    }


    /**
     * PopSearch
     */
    public class PopSearch extends PopupWindow {
        /**
         * Builds a full-screen search popup, shows it at once and assigns the activity's
         * txEditText, which search() later reads.
         */
        public PopSearch(View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.pop_search, null);
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
            // A background drawable lets the popup react to outside touches and the back key, so
            // it can be dismissed that way.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            // 实例化UI组件
            txEditText = (EditText) view.findViewById(R.id.text);
            Button btnOk = (Button) view.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(listener);

            // Chooses the input hint by type; other values leave the field without a hint.
            switch (type) {
                case 1://驾校
                    txEditText.setHint("搜索驾校/教练");
                    break;
                case 2://4S
                    txEditText.setHint("搜索4S店");
                    break;
                case 3://商户
                    txEditText.setHint("搜索商铺");
                    break;
                default:
                    break;
            }

            View viewBottom = view.findViewById(R.id.viewBottom);
            viewBottom.setOnClickListener(listener);

            // Pins the 44dp top bar just below the status bar, using getStatusBarHeight as its top
            // margin.
            RelativeLayout lvTop = (RelativeLayout) view.findViewById(R.id.lvTop);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, CommonTools.dip2px(mContext, 44));
            params.setMargins(0, getStatusBarHeight(), 0, 0);
            lvTop.setLayoutParams(params);

            //软键盘回车点击事件
            txEditText.setOnEditorActionListener(editListener);
        }

    }

    /**
     * Looks up the internal status_bar_height dimension by reflection and converts it to pixels;
     * if any step throws, such as a missing class or field, it returns 0 and the bar sits at the
     * very top.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds an int resource id, so its string form is parsed back into an
            // int before it is resolved to pixels.
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //**************************************************************************PopSearch

    //软键盘回车搜索
    private TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {

        // Returns true only when the search action came from the R.id.text field, which consumes
        // the event; otherwise false leaves the key to default handling.
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            switch (v.getId()) {
                case R.id.text:
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {//直接指定动作
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before searching, so it does not cover the
                        // reloaded list.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        search();
                        flag = true;
                    }
                    break;
                default:
                    break;
            }
            return flag;
        }
    };

    /**
     * 排序PopCommon1
     */
    class PopCommon1 extends PopupWindow {
        /**
         * Sort picker that lists app.sort with cur_pos1 highlighted; picking a row stores its
         * index and reloads page 1 with that order.
         */
        public PopCommon1(View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.pop_common, null);
            lvRight1 = (RelativeLayout) view.findViewById(R.id.lvRight);
            // The slide-in is started on the panel before the popup is shown, matching what the
            // listener replays on later shows.
            lvRight1.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            // 实例化UI组件
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            listview1 = (ListView) view.findViewById(R.id.list);

            adapter1 = new CategoryListAdapter(mContext, app.sort, cur_pos1);
            listview1.setAdapter(adapter1);

            listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // The row id is taken as the index into app.sort, and it is also the value
                    // later read by tab2's caption.
                    cur_pos1 = (int) arg3;
                    //联动检索
                    new loadAsyncTask().execute();//加载数据
                    dismiss();
                }
            });
            tvTitle.setText("选择排序");
            // Tapping either the title or the background closes the popup without changing the
            // sort.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            View bg = view.findViewById(R.id.bg);
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    //**************************************************************************PopCommon1
    /**
     * 区域PopCommon2
     */
    public class PopCommon2 extends PopupWindow {
        /**
         * Area picker built like the sort picker, but it lists area and stores the choice in
         * cur_pos2, which selects the area name sent with the next query.
         */
        public PopCommon2(View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.pop_common, null);
            lvRight2 = (RelativeLayout) view.findViewById(R.id.lvRight);
            lvRight2.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            // 实例化UI组件
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            listview2 = (ListView) view.findViewById(R.id.list);

            adapter2 = new CategoryListAdapter(mContext, area, cur_pos2);
            listview2.setAdapter(adapter2);

            listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // The row id is taken as the index into area.
                    cur_pos2 = (int) arg3;
                    //联动检索
                    new loadAsyncTask().execute();//加载数据
                    dismiss();
                }
            });
            tvTitle.setText("选择地区");
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            View bg = view.findViewById(R.id.bg);
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    //**************************************************************************PopCommon2

    /**
     * PopRight品牌选择
     */
    public class PopRight extends PopupWindow {


        /**
         * Brand picker with an alphabetic side bar and a filter box over SourceDateList; picking a
         * brand stores its position in cur_pos and reloads page 1.
         */
        public PopRight(View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.pop_province, null);
            lvRight = (RelativeLayout) view.findViewById(R.id.lvRight);
            lvRight.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            // 实例化UI组件
            sideBar = (SideBar) view.findViewById(R.id.sidrbar);
            dialog = (TextView) view.findViewById(R.id.dialog);
            sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
            mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);

            View bg = view.findViewById(R.id.bg);
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // 初始化侧边栏、列表和过滤框
            initViews();
        }

        /**
         * Must run after the constructor has bound sideBar, dialog, sortListView and
         * mClearEditText, because it wires all four.
         */
        private void initViews() {
            // 实例化拼音比较器
            pinyinComparator = new PinyinComparator();

            sideBar.setTextView(dialog);

            // 设置右侧触摸监听
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = sortAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }

                }
            });

            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                    // The adapter may hold a filtered list, so the chosen item is looked up in
                    // SourceDateList to get the index the query uses.
                    cur_pos = SourceDateList.indexOf(sortAdapter.getItem((int) arg3));// 过滤后的位置换成原列表的位置
                    mClearEditText.clearFocus();
                    //联动检索
                    new loadAsyncTask().execute();//加载数据
                    dismiss();
                }
            });

            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            sortAdapter = new SortAdapter(mContext, SourceDateList);
            sortListView.setAdapter(sortAdapter);


            //根据输入框输入值的改变来过滤搜索
            mClearEditText.setHint("请输入要搜索的车型");

            mClearEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 根据输入框输入值的改变来过滤搜索
                    filterData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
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
            // With empty input the full list is shown; otherwise a brand matches if its name
            // contains the raw input, or if either of the two strings from characterParser,
            // lowercased, starts with the lowercased, trimmed input.
            List<SortModel> filterDateList = new ArrayList<SortModel>();

            if (TextUtils.isEmpty(filterStr)) {
                // This makes the filtered list SourceDateList itself, so the sort below sorts the
                // master list again rather than a copy.
                filterDateList = SourceDateList;
            } else {
                filterDateList.clear();
                for (SortModel sortModel : SourceDateList) {
                    String name = sortModel.getName().trim();
                    // The key is the same for every item; only the name and its parsed strings
                    // change per iteration.
                    String key = filterStr.toLowerCase().trim();
                    //拼音处理
                    CommonModel model = app.characterParser.getSellingFilter(name);

                    // The name test uses the untrimmed input and is case-sensitive, while the
                    // parsed-string tests are not; for example, input "b" matches a name
                    // containing "b", or any brand whose parsed string starts with "b".
                    if (name.indexOf(filterStr) != -1 || model.getRet().toLowerCase().startsWith(key) || model.getRet2().toLowerCase().startsWith(key)) {
                        filterDateList.add(sortModel);
                    }
                }
            }

            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            // Replaces the adapter's rows, so later clicks and letter jumps work on the filtered
            // list.
            sortAdapter.updateListView(filterDateList);
        }
    }


    //**************************************************************************PopRight
    TextView dialog;
    ClearEditText mClearEditText;
    SortAdapter sortAdapter;
    ListView sortListView;
    PinyinComparator pinyinComparator;
    SideBar sideBar;
    /**
     * Kept so a reshow can replay the slide-in animation on the same panel.
     */
    RelativeLayout lvRight, lvRight1, lvRight2;

    ListView listview1, listview2;
    CategoryListAdapter adapter1, adapter2;
    /**
     * Each popup stays null until its first tap creates it, and is then reused for every later
     * show.
     */
    PopSearch popSearch;
    PopRight popRight;
    PopCommon1 popCommon1;
    PopCommon2 popCommon2;
    /**
     * Set only by the PopSearch constructor and read by search().
     */
    EditText txEditText;
}
