/*
 * Shows the user's vouchers as a list. The first row is a summary built from the "Amount" intent
 * extra, and the remaining rows come from the service, looked up by the "UserID" extra. The
 * constructor of loadAsyncTask seeds the list. doInBackground then appends the fetched entries,
 * and onPostExecute binds the adapter and the click handler. onCreate creates `service` before
 * initView starts the task, because both the background fetch and the row clicks call it.
 */
package com.garvaza.bao.activity.user;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.activity.index.BookActivity;
import com.garvaza.bao.adapter.YouHuiAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.YouHuiModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

public class YouHuiListActivity extends BaseActivity {

	private Context mContext;
	private TextView btnTitle;
	private ListView mListView;
	private List<YouHuiModel> mListAll;
	private YouHuiAdapter mAdapter;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhui_list);
		mContext = this;

		service = new ServiceASPX(mContext);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnTitle = (TextView) findViewById(R.id.btnTitle);
		mListView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void initView() {
		btnTitle.setOnClickListener(listener);
		// The task is constructed here on the UI thread, so its constructor reads the extras and
		// seeds mListAll before doInBackground runs.
		new loadAsyncTask().execute();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnTitle:
				finish();
				break;
			default:
				break;
			}
		}
	};

	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {

		public loadAsyncTask(){
			// Both the "Amount" and "UserID" extras are read from this bundle. If "Amount" is
			// absent, string concatenation produces "null元" as the value.
			bundle = getIntent().getExtras();
			mListAll = new ArrayList<YouHuiModel>();
			YouHuiModel model =new YouHuiModel();
			// ID 0 marks this synthesized summary row, and the click handler skips rows with that
			// ID.
			model.setID(0);
			model.setTitle("当前可用现金券");
			model.setTime("");
			model.setMoenyValue(bundle.getString("Amount")+"元");
			model.setType("现金券");
			mListAll.add(model);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			List<YouHuiModel> _list = new ArrayList<YouHuiModel>();
			_list = service.GetDoingExchangeListByOwner(bundle.getString("UserID"));
			
			// Fetched entries are appended after the summary row, so index 0 always stays the
			// summary.
			mListAll.addAll(_list);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mAdapter = new YouHuiAdapter(mContext, mListAll);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// The row id is cast to int and used directly as the index into mListAll.
					YouHuiModel model = mListAll.get((int) arg3);
					// the first entry is the cash voucher summary and is not clickable
					if (model.getID() != 0) {
						// The details for the tapped entry are fetched by its ID and user ID. The
						// entry's exchange ID is added as "winer", and the bundle is passed to
						// BookActivity.
						Bundle bundle = service.GetDoingMasterByIdent2(model.getID(), model.getUserID());
						bundle.putInt("winer", model.getExchangeID());
						openActivity(BookActivity.class,bundle);						
					}
				}
			});
			dismissLoadingDialog();
		}
	}
}
