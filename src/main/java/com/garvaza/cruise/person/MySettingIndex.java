package com.garvaza.cruise.person;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人设置: 显示个人首页传来的用户资料
 */
public class MySettingIndex extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_index);
		Bundle bundle = getIntent().getExtras();
		ImageLoader.getInstance().displayImage(bundle.getString("user_face"),
				(ImageView) findViewById(R.id.imgHead), GarvazaConstans.optionsHead);
		((TextView) findViewById(R.id.tvName)).setText(bundle.getString("user_name"));
		((TextView) findViewById(R.id.tvGender)).setText(bundle.getString("user_gender"));
		((TextView) findViewById(R.id.tvBirthday)).setText(bundle.getString("user_birthday"));
	}
}
