/*
 * Serves a fake package from a local HTTP server and checks that the update screen downloads it,
 * finishes, clears the app's download flag and opens an installer intent for the saved file. A
 * second run points at a path the server does not serve, and expects a "下载失败" toast, no started
 * activity and the flag cleared again.
 */
package com.easemob.chatuidemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** 版本更新: 下载应用保存的安装包地址, 完成后打开安装 */
@RunWith(RobolectricTestRunner.class)
public class NotificationUpdateActivityTest {

	@Test
	public void downloadsTheApkAndOpensTheInstaller() throws Exception {
		// The first and last bytes are set so that a truncated or zero-filled file fails the byte
		// comparison.
		final byte[] apk = new byte[20000];
		apk[0] = 'P';
		apk[19999] = 'K';
		// Port 0 takes a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/step.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Sends a fixed length equal to the payload size.
				exchange.sendResponseHeaders(200, apk.length);
				exchange.getResponseBody().write(apk);
				exchange.close();
			}
		});
		server.start();
		try {
			DemoApplication app = DemoApplication.getInstance();
			app.setDownload(true); // 如About/MyAbout: 打开页面后设置
			app.setApkUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/step.apk");
			NotificationUpdateActivity update = Robolectric.setupActivity(NotificationUpdateActivity.class);
			// Polls up to 100 times, 50 ms apart (about five seconds), and idles the main looper
			// so the activity's posted work can run.
			for (int i = 0; i < 100 && !update.isFinishing(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(update.isFinishing());
			assertFalse(app.isDownload());
			Intent install = shadowOf(update).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The saved file is found through the intent's data path and must match the served
			// bytes exactly.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

			// 地址无效: 提示下载失败, 不打开安装
			app.setDownload(true);
			// No context covers this path, so the server answers 404.
			app.setApkUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk");
			update = Robolectric.setupActivity(NotificationUpdateActivity.class);
			for (int i = 0; i < 100 && !update.isFinishing(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(update).getNextStartedActivity());
			assertFalse(app.isDownload());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop(0);
		}
	}
}
