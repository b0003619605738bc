package com.garvaza.cruise.person;

import android.os.Bundle;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.step.R;

/**
 * 订单详情: 显示下单后传来的订单号
 */
public class OrderDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		((TextView) findViewById(R.id.tvTrade)).setText(String.valueOf(getIntent().getIntExtra("ident_trade", 0)));
	}
}
