/*
 * Downloads the installer whose address BaseApplication holds in apkUrl, shows percent progress,
 * then opens the package installer on the saved file. onCreate starts a DownloadTask only while
 * the application's download flag is set; otherwise the screen closes at once. The background copy
 * writes to update.apk under the app's external downloads folder and publishes progress to the UI
 * thread. onPostExecute clears the flag, opens the install view or shows a failure toast, and
 * finishes. Cancel also clears the flag and cancels the task.
 */
package com.easemob.chatuidemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.step.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 下载应用保存的新版安装包地址(apkUrl), 显示进度, 完成后打开安装
 */
public class NotificationUpdateActivity extends Activity {
	private ProgressBar progressBar;
	private TextView tvProgress;
	private Button btnCancel;
	private BaseApplication app;
	/**
	 * Null until onCreate starts a download, which is why the cancel handler checks it.
	 */
	private DownloadTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_update);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		app = (BaseApplication) getApplication();
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 取消下载
				if (task != null) {
					// cancel(true) may interrupt the worker thread; the read loop also polls
					// isCancelled and stops copying.
					task.cancel(true);
				}
				app.setDownload(false);
				finish();
			}
		});
		if (app.isDownload()) {
			task = new DownloadTask();
			task.execute(app.getApkUrl());
		} else {
			finish();
		}
	}

	private class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			// Fixed file name, so each download overwrites the previous installer.
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10000);
				// -1 when the server sends no length; then no progress is published and the bar
				// stays where it was.
				int total = conn.getContentLength();
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len, count = 0;
				while ((len = in.read(buffer)) != -1 && !isCancelled()) {
					out.write(buffer, 0, len);
					count += len;
					if (total > 0) {
						// The long multiply keeps count*100 from overflowing int on files above
						// about 21 MB; e.g. 4096 bytes of 8192 gives 50.
						publishProgress((int) (count * 100L / total));
					}
				}
				// A cancelled task reports null, and AsyncTask then calls onCancelled instead of
				// onPostExecute.
				return isCancelled() ? null : file;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally { // 出错或取消时也关闭流与连接
				try {
					if (out != null) out.close();
					if (in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) conn.disconnect();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			tvProgress.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(File file) {
			// Cleared before branching, so it is reset whether or not a file came back.
			app.setDownload(false);
			if (file == null) {
				Toast.makeText(getApplicationContext(), R.string.update_download_fail, Toast.LENGTH_SHORT).show();
			} else { // 打开安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Starts the installer in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
		}
	}
}
