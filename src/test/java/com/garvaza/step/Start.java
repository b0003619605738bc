/*
 * Starts ServiceStub in this process, sets a device location, and opens the app's main activity
 * under Robolectric. It then prints the text shown on the first screen and stops the stub in
 * finally, even if startup throws. StartBao reuses print.
 */
package com.garvaza.step;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivityTest;
import com.garvaza.bao.activity.home.Screen;
import com.garvaza.stub.ServiceStub;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动: 在进程内起替代服务, 以 Robolectric 为宿主运行应用的启动页, 打印第一次加载后屏幕上显示的内容.
 * 不在平常的测试中运行: mvn -B test -Dtest='Start*' (bao 的在 StartBao)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void cruise() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		try {
			Screen.locate("福建省", "福州市", 26.08, 119.3); // 设备的定位
			View home = MainActivityTest.start().getWindow().getDecorView();
			System.out.println("== cruise 首页 (MainActivity -> FragmentHome)");
			print(home);
		} finally {
			ServiceStub.stop();
		}
	}

	/** 屏幕上的文字, 列表每行一条 */
	static void print(View view) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// AdapterView is tested before ViewGroup because it is also a ViewGroup. Each row's texts
		// are joined onto one line rather than walked one view at a time.
		if (view instanceof AdapterView) {
			ViewGroup list = (ViewGroup) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println("  - " + String.join("  ", Screen.texts(list.getChildAt(i))));
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
