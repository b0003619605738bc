package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.base.BaseFragmentActivity;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.SwipeRefreshLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天与学车页面的基类
 */
public class BaseActivity extends BaseFragmentActivity {
	protected Context mContext;
	protected DemoApplication app;
	public static int widthPixels, heightPixels; // 屏幕宽高
	protected SwipeRefreshLayout mSwipeLayout; // 列表页的下拉刷新布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (DemoApplication) getApplication();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
	}

	/** 提示信息 */
	public void Show(String message) {
		CommonTools.showToast1(mContext, message);
	}

	/** 读取图片, 按2的倍数缩小到宽高都不超过1000 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		while ((options.outWidth / options.inSampleSize) > 1000 || (options.outHeight / options.inSampleSize) > 1000) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/** 返回 */
	public void back(View view) {
		finish();
	}
}
