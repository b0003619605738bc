/*
 * Edits the together-list filter held on the shared application object: gender, a user remark
 * search and a theme search. Gender is written to app as soon as a radio button changes. The two
 * text fields are copied back only when btnOK is pressed, which also returns result code 3003,
 * while btnCancel just closes.
 */
package com.garvaza.bao.activity.together;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.garvaza.bao.adapter.HobbyAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

public class ConditionActivity extends BaseActivity {
	RadioGroup gender_group;
	ImageButton btnCancel, btnOK;
	GridView grid1,grid2,grid3;
	HobbyAdapter adapter1,adapter2,adapter3;
	LinearLayout lvClass0,lvClass1;
	EditText txSearch1,txSearch2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.together_condition);
		findViewById();//控件绑定
		initView();//初始化内容
	}
	@Override
	protected void findViewById() {
		btnCancel = (ImageButton) findViewById(R.id.btnCancel);
		btnOK = (ImageButton) findViewById(R.id.btnOK);
		gender_group = (RadioGroup) findViewById(R.id.gender_group);
		
		grid1 = (GridView) findViewById(R.id.grid1);
		grid2 = (GridView) findViewById(R.id.grid2);
		grid3 = (GridView) findViewById(R.id.grid3);
		lvClass0 = (LinearLayout) findViewById(R.id.lvClass0);
		lvClass1 = (LinearLayout) findViewById(R.id.lvClass1);
		
		txSearch1 = (EditText) findViewById(R.id.txSearch1);
		txSearch2 = (EditText) findViewById(R.id.txSearch2);
	}
	@Override
	protected void initView() {
		Bundle bundle= this.getIntent().getExtras();
		// A "pos" of 0 shows the first filter block; any other value shows the second.
		switch (bundle.getInt("pos")) {
		case 0:
			lvClass0.setVisibility(View.VISIBLE);
			lvClass1.setVisibility(View.GONE);
			break;
		default:
			lvClass0.setVisibility(View.GONE);
			lvClass1.setVisibility(View.VISIBLE);
			break;
		}

		// Columns are how many 52dp cells fit in the width minus 16dp, with integer division
		// dropping the remainder; e.g. at 1080px wide, with 16dp and 52dp giving 48px and 156px,
		// this yields 1032 / 156 = 6.
		int numColums= (widthPixels - CommonTools.dip2px(mContext, 16)) /(CommonTools.dip2px(mContext, 52));
		grid2.setNumColumns(numColums);
		grid2.setAdapter(adapter2);
		grid3.setNumColumns(numColums);
		grid3.setAdapter(adapter3);
		
		// The search boxes start from the last applied filter values.
		txSearch1.setText(app.TogetherUserRemark);
		txSearch2.setText(app.TogetherTheme);

		// 选择性别
		gender_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Because these writes happen at once, Cancel does not undo a gender change.
				switch (checkedId) {
				case R.id.gender_tab1:
					app.TogetherGender = "";
					break;
				case R.id.gender_tab2:
					app.TogetherGender = "男";
					break;
				case R.id.gender_tab3:
					app.TogetherGender = "女";
					break;
				default:
					break;
				}
			}
		});
		btnCancel.setOnClickListener(listener);
		btnOK.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				app.TogetherUserRemark = txSearch1.getText().toString();
				app.TogetherTheme = txSearch2.getText().toString();
				ConditionActivity.this.setResult(3003, new Intent());
				ConditionActivity.this.finish();
				break;
			// Cancel sets no result, so the caller sees the default canceled result and text edits
			// are discarded.
			case R.id.btnCancel:
				ConditionActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
