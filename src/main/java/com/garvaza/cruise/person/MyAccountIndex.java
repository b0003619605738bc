package com.garvaza.cruise.person;

import android.os.Bundle;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.step.R;

/**
 * 我的余额: 显示个人首页传来的余额
 */
public class MyAccountIndex extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_index);
		((TextView) findViewById(R.id.tvMoney)).setText(getIntent().getStringExtra("money"));
	}
}
