/*
 * Shows a store's long description. The remark extra is decoded from Base64 and the result is
 * parsed as HTML into tvRemark, with img tags resolved by an HtmlImageGetter. The back button
 * closes the screen.
 */
package com.garvaza.bao.activity.index;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.step.R;

public class StoreEMoreDetail extends BaseActivity {
	private TextView tvRemark;
	private ImageButton btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_remark);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvRemark = (TextView) findViewById(R.id.tvRemark);

	}

	@Override
	protected void initView() {
		Bundle bundle = this.getIntent().getExtras();
		// The remark extra must be present and valid Base64. The decoded bytes become a String in
		// the platform default charset, and a null tag handler leaves unknown tags unhandled by
		// Html.fromHtml.
		tvRemark.setText(Html.fromHtml(new String(Base64.decode(bundle.getString("remark").getBytes(), Base64.DEFAULT)),
				// imgGetter定义
				new HtmlImageGetter(tvRemark, "/esun_msg", getResources().getDrawable(R.drawable.empty_index)), null));
		btnBack.setOnClickListener(listener);

	}

	// 监听
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
