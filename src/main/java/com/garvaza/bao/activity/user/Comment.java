/*
 * Shows the comment list for one source, whose ID comes from the "nIdent" extra, and lets a
 * logged-in user post, reply to a comment or delete their own. initData fetches the whole list
 * synchronously through service.GetTalkList, rebuilds the adapter and attaches all listeners.
 * Tapping a row opens PopupWindows with delete for the comment's author and reply for others.
 * Posting and replying open CommentRefuActivity with request 4001. A result code of 4001 with
 * non-null data reloads the list. Refresh and load-more both reload the full list.
 */
package com.garvaza.bao.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.activity.together.CommentRefuActivity;
import com.garvaza.bao.adapter.Comment_TogeherAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.CommentModel;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.DragListView;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子评论
 */

public class Comment extends BaseActivity implements
        DragListView.OnRefreshLoadingMoreListener {

    private TextView btnTitle;
    private Button btnAdd;
    /**
     * Read from the "nIdent" extra and sent as ident_sources on new comments, replies and deletes.
     */
    private int sourceID;
    private DragListView mListView;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnTitle:
                    Comment.this.finish();
                    break;
                case R.id.btnAdd:
                    UserDao dao = new UserDao(mContext);
                    // A stored user ID of "0" means no user is logged in, so the login screen
                    // opens instead.
                    if (dao.UserFind().getID().equals("0")) {
                        CommonTools.showToast1(mContext, "请先登录！");
                        Intent it = new Intent();
                        it.setClass(mContext, LoginIn.class);
                        startActivity(it);
                    } else {
                        // 发表评论
                        Bundle bundle = new Bundle();
                        // PAGE 2 with ident_taker 0 marks a new top-level comment; the reply path
                        // sends PAGE 3 with the commenter's user ID.
                        bundle.putInt("PAGE", 2);
                        bundle.putInt("ident_sources", sourceID);
                        bundle.putInt("ident_taker", 0);
                        openActivityForResult(CommentRefuActivity.class, bundle,
                                4001);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment);

        findViewById();
        initView();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is ignored even if the result code matches.
        if (data == null)
            return;
        // Only resultCode is checked, not requestCode, so any child that returns 4001 with data
        // causes a reload.
        switch (resultCode) {
            case 4001:
                CommonTools.showToast1(mContext, "发表成功");
                initData();
                break;
        }
    }

    @Override
    protected void findViewById() {
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnTitle = (TextView) findViewById(R.id.btnTitle);
        mListView = (DragListView) findViewById(R.id.dragListView);
    }

    @Override
    protected void initView() {
        try {
            // If the extras are missing, the exception is caught and initData never runs, so the
            // list stays empty and the buttons get no listeners.
            sourceID = getIntent().getExtras().getInt("nIdent");
            initData();
        } catch (Exception e) {
        }
    }

    private List<CommentModel> mListAll;
    private Comment_TogeherAdapter mAdapter;

    private void initData() {
        // Each call fetches the whole list again and builds a new adapter with the current user's
        // ID, so all listeners are re-attached on every reload.
        mListAll = service.GetTalkList(sourceID, 3);
        mAdapter = new Comment_TogeherAdapter(this, mListAll, app.USER.getID());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int posion,
                                    long id) {
                // The row id, not the position, indexes mListAll; rows with a negative id open no
                // popup.
                if (id > -1) {
                    UserDao dao = new UserDao(mContext);
                    String UserID = dao.UserFind().getID();
                    if (UserID.equals("0")) {
                        CommonTools.showToast1(mContext, "请先登录！");
                        openActivity(LoginIn.class);
                    } else {
                        // Ownership compares strings; for example, user ID "15" matches a comment
                        // whose getUserID is 15 after appending "".
                        boolean  owner = UserID.equals(mListAll.get((int) id)
                                .getUserID() + "");
                        new PopupWindows(mContext, mListView, (int) id, owner);
                    }
                }
            }
        });
        mListView.onLoadMoreComplete(true);
        btnAdd.setOnClickListener(listener);
        btnTitle.setOnClickListener(listener);
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more do the same thing: both reload the whole list, with no paging.
        new MyAsyncTask().execute();
    }

    @Override
    public void onLoadMore() {
        new MyAsyncTask().execute();


    }

    /**
     * The background step does nothing; the task only defers initData and onRefreshComplete to
     * onPostExecute on the main thread.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        public MyAsyncTask() {

        }

        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            initData();
            mListView.onRefreshComplete();
        }
    }

    /**
     * Full-screen action popup for one comment. It shows itself at the bottom of parent as soon as
     * it is constructed, so callers keep no reference.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context context, View parent, final int posion,
                            final boolean owner) {
            super(context);
            View view = View.inflate(context,
                    R.layout.comment_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_bottom_in_2));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside the content, or the back key, dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button btnOK = (Button) view.findViewById(R.id.popupwindows_ok);
            Button btnCanncel = (Button) view
                    .findViewById(R.id.popupwindows_canncel);
            if (owner) {
                btnOK.setText("删除");
            } else {
                btnOK.setText("回复");
            }
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // posion is the index captured when the popup opened; mListAll is read again
                    // only at click time.
                    CommentModel comment = mListAll.get(posion);
                    if (owner) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("ident", comment.getID());
                        map.put("ident_sources", sourceID);
                        map.put("ident_owner", app.USER.getID());
                        // The delete request runs inside the click handler; on success the whole
                        // list is reloaded.
                        CommonModel model = service.CommonMethod(map,
                                "talkMaster_RemoveTalkMasterByIdent");
                        if (model.Success()) {
                            initData();
                        } else {
                            CommonTools.showToast1(mContext, model.Error());
                        }
                    } else {
                        // 发表回复
                        Bundle bundle = new Bundle();
                        bundle.putInt("PAGE", 3);
                        bundle.putInt("ident_sources", sourceID);
                        bundle.putInt("ident_taker", comment.getUserID());
                        // The reply carries the commenter's user ID and name, so the reply screen
                        // knows whom it answers.
                        bundle.putString("taker", comment.getName());
                        openActivityForResult(CommentRefuActivity.class,
                                bundle, 4001);
                    }
                    // The popup closes after either action, including a failed delete whose error
                    // was just shown.
                    dismiss();
                }
            });
            btnCanncel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

}
