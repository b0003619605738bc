/*
 * Lets the user pick one of the Constants.mRid backgrounds from a grid and hands the chosen index
 * back to the caller. The caller's current index arrives as the "values" extra and is highlighted
 * if it is in range. Tapping a cell highlights it and immediately finishes with result code 5003,
 * carrying the index under "values". Tapping the title finishes with no result set.
 */
package com.garvaza.bao.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garvaza.bao.adapter.SettingBackgroudAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;

/**
 * 个性设置
 */
public class SettingBackgroudActivity extends BaseActivity {

	/**
	 * Stays -1 until a cell is preselected from the extra or tapped.
	 */
	private int mPosition = -1;
	private TextView btnTitle;
	SettingBackgroudAdapter adapter;
	GridView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_backgroud);
		getWindow().setBackgroundDrawable(null);
		showLoadingDialog(getResources().getString(R.string.activity_loading));
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		view = (GridView) (findViewById(R.id.gridClass));
		btnTitle = (TextView) findViewById(R.id.btnTitle);
	}

	@Override
	protected void initView() {
		btnTitle.setOnClickListener(listener);
		Bundle b = new Bundle();
		b = this.getIntent().getExtras();
		// Extras must be present; getInt gives 0 when "values" is absent, so the first cell is
		// highlighted.
		int values = b.getInt("values");
		adapter = new SettingBackgroudAdapter(getBaseContext(), Constants.mRid);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPosition = position;
				adapter.setSeclection(mPosition);
				adapter.notifyDataSetChanged();
				// A tap both selects and returns; there is no separate confirm step.
				ok();
			}
		});

		// Highlights only when values is a valid index, e.g. values 3 with 10 entries selects cell
		// 3, while values 12 leaves no cell selected and mPosition at -1.
		for (int i = 0; i < Constants.mRid.length; i++) {
			if (values == i) {
				mPosition = i;
				adapter.setSeclection(mPosition);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		dismissLoadingDialog();

	}

	// 返回
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void ok() {
		Intent it = new Intent();
		Bundle b = new Bundle();
		b.putInt("values", mPosition);
		it.putExtras(b);
		setResult(5003, it);
		finish();
	}

}
