/*
 * Fragment showing a pageable list of posts, fetched by one of two server methods chosen by the
 * tabs: by location or by factor. loadAsyncTask resets page to 1 and replaces the whole list and
 * adapter. MyAsyncTask, run on pull-up, fetches the next page and appends it. Both tasks share
 * page, method and the user id, and a page under 16 rows counts as the last one, which turns
 * loading off. Tapping a post opens its detail screen with the row position as request code, and a
 * RESULT_OK reply removes that row. The add button opens CompanionPost, and a result code of 1
 * reloads the list.
 */
package com.garvaza.cruise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.CompanionIndexAdapter;
import com.garvaza.cruise.adapter.PopCommonAdapter;
import com.garvaza.cruise.model.DynamicModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同行首页
 *
 */
public class FragmentCarFriend extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    private ImageView btnAdd;
    private ListView mListView;
    private TextView bg;
    private TextView tvFuJin, tvGuanZhu;
    private View vFuJin;
    private View vGuanZhu;
    private ImageView imgTop;
    private ImageView btnCollect;
    private CompanionIndexAdapter mAdapter;
    /**
     * Shared by both tasks: replaced on a full load, appended to on a next-page load. The adapter
     * and the item clicks read it.
     */
    private List<DynamicModel> mListAll;

    private Map<String, Object> map;
    /**
     * Set to null in onActivityCreated and sent as is with every list request.
     */
    private String ident_liker;
    private String ident_owner;
    /**
     * One-based page index. loadAsyncTask resets it to 1, MyAsyncTask raises it before fetching,
     * and it is lowered back when a page comes back empty.
     */
    private int page = 1;
    /**
     * List position of the post opened last. It also serves as that request's code, so the result
     * can be matched back to the row to remove.
     */
    private int pos = 0;
    private boolean isCollect = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String[] pop_list = {"教练", "最新发布", "全部"};
    private PopupCommon pop_common;
    /**
     * Server method name for the current tab, read by both load tasks.
     */
    private String method;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.companion_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();

        imgTop.setOnClickListener(listener);
        btnAdd.setOnClickListener(listener);

        tvFuJin.setOnClickListener(listener);
        tvGuanZhu.setOnClickListener(listener);

        // Guests are sent as "0" rather than null.
        ident_owner = DemoApplication.getInstance().getUserName() != null ? DemoApplication.getInstance()
                .getUserName() : "0";
        ident_liker = null;

        // The fragment starts on the location tab.
        method = "activeMaster_GetActiveListByLocate";
        imgTop.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // With both modes set, pull-down calls onRefresh and pull-up calls onLoad.
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setLoadNoFull(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);

        new loadAsyncTask().execute();

    }

    private void findView() {
        btnAdd = (ImageView) getView().findViewById(R.id.btnAdd);
        mListView = (ListView) getView().findViewById(R.id.listview);
        bg = (TextView) getView().findViewById(R.id.bg);

        tvFuJin = (TextView) getView().findViewById(R.id.tvFuJin);
        tvGuanZhu = (TextView) getView().findViewById(R.id.tvGuanZhu);
        vFuJin = getView().findViewById(R.id.vFuJin);
        vGuanZhu = getView().findViewById(R.id.vGuanZhu);
        imgTop = (ImageView) getView().findViewById(R.id.imgTop);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.chat_swipe_layout);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgTop:
                    // The first tap builds the popup, and its constructor already shows it. Later
                    // taps reshow the same instance.
                    if (pop_common == null) {
                        pop_common = new PopupCommon(imgTop);
                    } else {
                        pop_common.showAtLocation(imgTop, Gravity.CENTER, 0, 0);
                    }
                    break;
                case R.id.tvFuJin:
                    // The selected tab's text is opaque white and the other is dimmed through its
                    // alpha byte. The underline view switches along with it.
                    tvFuJin.setTextColor(Color.parseColor("#FFFFFF"));
                    tvGuanZhu.setTextColor(Color.parseColor("#B3FFFFFF"));
                    vFuJin.setVisibility(View.VISIBLE);
                    vGuanZhu.setVisibility(View.GONE);

                    method = "activeMaster_GetActiveListByLocate";
                    imgTop.setVisibility(View.VISIBLE);

                    // Switching tabs reloads from page 1 with the new method.
                    new loadAsyncTask().execute();
                    break;
                case R.id.tvGuanZhu:
                    tvFuJin.setTextColor(Color.parseColor("#B3FFFFFF"));
                    tvGuanZhu.setTextColor(Color.parseColor("#FFFFFF"));
                    vFuJin.setVisibility(View.GONE);
                    vGuanZhu.setVisibility(View.VISIBLE);

                    method = "activeMaster_GetActiveListByFactor";
                    imgTop.setVisibility(View.VISIBLE);

                    new loadAsyncTask().execute();
                    break;
                case R.id.btnAdd:
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getApplicationContext(),
                            CompanionPost.class);
                    // Request code 0 is what onActivityResult pairs with CompanionPost's result
                    // code 1.
                    startActivityForResult(intent, 0);
                    break;
                // Also reached from the popup, whose background layout uses the same id and this
                // listener, so a tap outside its list closes it.
                case R.id.bg:
                    pop_common.dismiss();
                    break;
                case R.id.btnCollect:
                    // Flips isCollect; the icon and the toast then follow the new value.
                    isCollect = !isCollect ? true : false;

                    if (isCollect) {

                        btnCollect.setImageResource(R.drawable.heartss);
                        ((BaseActivity) getActivity()).Show(getString(R.string.collect_add));

                    } else {
                        btnCollect.setImageResource(R.drawable.hearts);
                        ((BaseActivity) getActivity()).Show(getString(R.string.collect_cancel));
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail results come back with the row position as request code, and RESULT_OK drops that
        // row locally without a reload. CompanionPost also uses code 0 but returns 1, not
        // RESULT_OK. So when pos is 0, the first test fails and the second branch reloads.
        if (requestCode == pos && resultCode == Activity.RESULT_OK) {
            mListAll.remove(pos);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 0 && resultCode == 1) {
            new loadAsyncTask().execute();
        }
    }

    @Override
    public void onLoad() {
        new MyAsyncTask().execute();
    }

    @Override
    public void onRefresh() {
        new loadAsyncTask().execute();
    }

    class MyAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        List<DynamicModel> _list = new ArrayList<DynamicModel>();

        @Override
        protected Boolean doInBackground(Void... params) {
            _list = new ArrayList<DynamicModel>();
            // Page is raised before the request so it names the page being fetched, for example
            // going from 1 to 2 after the first load.
            page++;

            _list = HostService.GetCompanionList(method, ident_owner, ident_liker, DemoApplication.loc.getLatitude(),
                    DemoApplication.loc.getLongitude(), page);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (_list.size() > 0) {
                mListAll.addAll(_list);
                mAdapter.notifyDataSetChanged();
                // A short page of under 16 rows is the last one, so pull-up loading is turned off.
                // For example, 10 rows on page 3 are shown and page 4 is never requested.
                if (_list.size() < 16) {
                    swipeRefreshLayout.setCanLoad(false);
                }
            } else {
                // Undoes the increment, so page still points at the last page that had rows.
                page--;
                swipeRefreshLayout.setCanLoad(false);
            }
            // Ends the loading indicator whichever branch ran.
            swipeRefreshLayout.setLoading(false);
        }

    }

    private class PopupCommon extends PopupWindow {

        public PopupCommon(View parent) {
            super(getActivity().getApplicationContext());

            View view = View.inflate(getActivity().getApplicationContext(),
                    R.layout.pop_common, null);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setBackgroundDrawable(null);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // Shown full-screen from the constructor itself, before its list is filled.
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            update();

            LinearLayout bg = (LinearLayout) view.findViewById(R.id.bg);
            ListView listview = (ListView) view.findViewById(R.id.listview);

            // Zero width with weight 2 lets the list take its weighted share of the row's free
            // width, centered.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            params.gravity = Gravity.CENTER;

            listview.setLayoutParams(params);

            PopCommonAdapter popAdapter = new PopCommonAdapter(getActivity().getApplicationContext(),
                    pop_list);
            listview.setAdapter(popAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    dismiss();
                }
            });

            // The background routes through the fragment's listener and reaches its R.id.bg case.
            bg.setOnClickListener(listener);

        }

    }

    private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private List<DynamicModel> _list;

        public loadAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // 加载第一页
            page = 1;
            // 设置参数
            map = new HashMap<String, Object>();
            map.put("ident_owner", ident_owner);
            map.put("dLocateLat", DemoApplication.loc.getLatitude());
            map.put("dLocateLng", DemoApplication.loc.getLongitude());
            map.put("PageIndex", page);

            // The request starts again from page 1, using the current tab's method.
            _list = HostService.GetCompanionList(method, ident_owner,
                    ident_liker, DemoApplication.loc.getLatitude(),
                    DemoApplication.loc.getLongitude(), page);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran. The code below needs
            // resources and the activity, so the update stops here.
            if (!isAdded()) {
                return;
            }
            // The fetched list replaces the old one and a new adapter is built, discarding any
            // pages appended earlier.
            mListAll = _list;

            if (mListAll.size() > 0) {
                bg.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                // Under 16 rows means one page holds everything. Otherwise pull-up loading is
                // re-enabled, which also undoes a stop left by an earlier short page.
                if (mListAll.size() < 16) {
                    swipeRefreshLayout.setCanLoad(false);
                } else {
                    swipeRefreshLayout.setCanLoad(true);
                }

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int spc = CommonTools.dip2px(getActivity(), 5.0F);
                // Cell width is the screen width minus 19 gaps of spc, split three ways. For
                // example, 1080 px wide with spc at 15 px gives (1080 - 285) / 3 = 265.
                int width = (dm.widthPixels - spc * 19) / 3;
                mAdapter = new CompanionIndexAdapter(getActivity()
                        .getApplicationContext(), mListAll, ident_owner,
                        width, spc);
                mListView.setAdapter(mAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The row id serves as the index into mListAll and is saved in pos for the
                        // result.
                        if (id > -1) {
                            pos = (int) id;
                            DynamicModel item = mListAll.get((int) id);
                            Intent it = new Intent();
                            it.setClass(getActivity().getApplicationContext(),
                                    CompanionDetail.class);
                            it.putExtra("ident", item.getID());
                            it.putExtra("ident_owner", item.getUserID());
                            it.putExtra("user_face", item.getAvatar());
                            it.putExtra("user_name", item.getName());
                            it.putExtra("user_age", item.getAge());
                            it.putExtra("user_gender", item.getGender());
                            it.putExtra("active_timeout", item.getPostTime());
                            it.putExtra("active_locate", item.getDistance());
                            it.putExtra("active_remark", item.getMessage());
                            it.putExtra("photoDetails", item.getImgUris());
                            it.putExtra("route", item.getRoute());

                            it.putExtra("isGood", item.getGood());

                            // pos doubles as the request code so onActivityResult knows which row
                            // to drop.
                            startActivityForResult(it, pos);
                        }
                    }
                });
            } else {
                // An empty first page swaps the list for the no-data text.
                bg.setText(getString(R.string.nodata));
                bg.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
            // Stops the refresh indicator after either outcome.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
