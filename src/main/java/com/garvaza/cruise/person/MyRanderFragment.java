/*
 * Loads a list of RanderModel entries for the current user and shows it, with the click action
 * chosen by the "type" argument. onCreateView inflates the layout, and initView reads the user and
 * the arguments, adds header and footer rows and starts loadAsyncTask. The task fetches page 1 off
 * the main thread. Its onPostExecute binds a RanderAdapter and sets the item click listener, which
 * either opens StoreBIndex or returns the chosen entry to whoever started the host activity.
 */
package com.garvaza.cruise.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.cruise.adapter.RanderAdapter;
import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.cruise.home.StoreBIndex;
import com.garvaza.cruise.model.RanderModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.List;

public class MyRanderFragment extends BaseFragment {

	private ListView mListView;
	private Context mContext;
	private RanderAdapter mAdapter;

	private View view;
	private List<RanderModel> mListAll;
	private int page;
	private int ident_owner;
	private boolean isfinished;
	private int type;
	private int ident_store;
	private String  ident_goods;

	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myhuodong, container, false);
		mContext = getActivity();

		findViewById();
		initView();

		return view;
	}

	private void findViewById() {
		mListView = (ListView) view.findViewById(R.id.list);
	}

	private void initView() {
		String id = DemoApplication.getInstance().getUserName();
		// The user name must be numeric text: Integer.parseInt throws on anything else, and this
		// line is outside the try block.
		ident_owner = id != null ? Integer.parseInt(id) : 0;

		bundle = getArguments();
		// The arguments come from MyRander's getItem; an int key that is missing reads as 0, so
		// type then takes the store-opening branch.
		type = bundle.getInt("type");
		ident_store = bundle.getInt("ident_store");
		ident_goods = bundle.getString("ident_goods");
		isfinished = bundle.getBoolean("isfinished");

		// Any exception from adding the header or footer, or from starting the task, is caught and
		// ignored, so the list is left without an adapter.
		try {
			mListView.addHeaderView(LayoutInflater.from(mContext).inflate(
					R.layout.list_head, null));
			mListView.addFooterView(LayoutInflater.from(mContext).inflate(
					R.layout.list_foot, null));

			new loadAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Resets page on each run, so only the first page is requested.
			page = 1;
			mListAll = HostService.GetStoreRandExchangeList(ident_owner,
					ident_store, ident_goods, isfinished, page);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mAdapter = new RanderAdapter(MyRanderFragment.this.mContext,
					mListAll);
			mListView.setAdapter(mAdapter);

			// Type 0 opens the store; any other type returns the picked item to the caller
			switch (type) {
			case 0:
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Uses id rather than position because position also counts the
								// header row. This depends on RanderAdapter giving each row its
								// index in mListAll as its id.
								RanderModel rander = mListAll.get((int) id);
								Bundle bundle = new Bundle();
								bundle.putInt("ident_store",
										rander.getStoreID());
								bundle.putInt("type", rander.getKind());
								bundle.putInt("ident_classes",
										rander.getClasses());
								bundle.putInt("ident_owner", ident_owner);
								bundle.putString("title", rander.getMerchant());
								bundle.putDouble("store_freight", rander.getFreight());

								Intent intent = new Intent();
								intent.setClass(getActivity(),
										StoreBIndex.class);
								intent.putExtras(bundle);
								startActivity(intent);

							}
						});
				break;
			default:
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								RanderModel rander = mListAll.get((int) id);
								Intent it = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("ident", rander.getID());
								bundle.putDouble("exchange_amount",
										rander.getExchangeAmount());
								// Example: theme "A" and remark "5" give the label "A(抵5)".
								bundle.putString(
										"result",
										rander.getTheme() + "(抵"
												+ rander.getRemark() + ")");
								it.putExtras(bundle);
								// Sends result code 0 with the entry's ident, exchange amount and
								// label to whoever started the host activity, then closes that
								// activity.
								getActivity().setResult(0, it);
								getActivity().finish();
							}
						});
				break;
			}
		}
	}
}
