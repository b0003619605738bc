/*
 * Like Start, this runs the bao app's home activity against ServiceStub with a fixed location and
 * prints its screen text. It then prints the latest dialog's text if that dialog is still showing.
 */
package com.garvaza.step;

import android.app.Dialog;
import android.view.View;

import com.garvaza.bao.activity.home.HomeActivityTest;
import com.garvaza.bao.activity.home.Screen;
import com.garvaza.stub.ServiceStub;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** bao 的启动, 与 Start 一起运行: mvn -B test -Dtest='Start*' */
@RunWith(RobolectricTestRunner.class)
public class StartBao {

	@Test
	public void bao() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		try {
			Screen.locate("福建省", "泉州市", 24.87, 118.6); // 设备的定位 (这里没有定位设备)
			View home = HomeActivityTest.start().get().getWindow().getDecorView();
			System.out.println("== bao 首页 (HomeActivity -> Index)");
			Start.print(home);
			// ShadowDialog returns the last dialog created, which may already have been dismissed;
			// the isShowing check filters that out.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== 对话框");
				Start.print(dialog.getWindow().getDecorView());
			}
		} finally {
			ServiceStub.stop();
		}
	}
}
