/*
 * Looks up a user by the code typed into the box and opens that user's QzoneActivity. The current
 * user is passed as nOwnerIdent and the found ident as nLikerIdent. A touch that no view consumes
 * closes the screen.
 */
package com.garvaza.bao.activity.user;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户搜索
 */
public class SearchIndex extends BaseActivity {

	private EditText text;
	private Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_index);

		findViewById();
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any unhandled touch, such as one outside the input and button, finishes the activity.
		finish();
		return true;
	}

	@Override
	protected void findViewById() {
		text = (EditText) findViewById(R.id.text);
		btnOK = (Button) findViewById(R.id.btnOK);
	}

	@Override
	protected void initView() {
		btnOK.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty or whitespace-only input only shows a prompt toast.
			if (text.getText().toString().trim().length() > 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("nPopCode", text.getText().toString().trim());
				
				// The lookup runs synchronously inside the click handler. On success, getRet()
				// supplies the found user's ident.
				CommonModel model = service.CommonMethod(params, "customers_GetOwnerIdentByPopcode", "ident");
				if (model.Success()) {
					Bundle bundle = new Bundle();
					bundle.putString("nOwnerIdent", app.USER.getID());
					bundle.putString("nLikerIdent", model.getRet());
					openActivity(QzoneActivity.class, bundle);
				}else{
					CommonTools.showToast1(mContext, "用户不存在");
				}

			} else {
				CommonTools.showToast1(mContext, "请输入搜索内容");
			}
		}
	};
}
