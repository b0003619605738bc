/*
 * A Dialog whose only content is a ProgressBar created in the constructor.
 */
package com.garvaza.cruise.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的进度对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
	}
}
