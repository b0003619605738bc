/*
 * Dialog assembled by a nested Builder: the caller sets title, message and up to two buttons, then
 * create() builds a vertical layout holding the message and whichever buttons have text. Each
 * button forwards to its listener with the dialog and the matching BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code, or dismisses the dialog when no listener was given.
 */
package com.garvaza.bao.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义对话框: 标题、内容、确定与取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle(title);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView tvMessage = new TextView(context);
			tvMessage.setText(Html.fromHtml(message)); // 内容可带<br />等标记
			layout.addView(tvMessage);
			// Positive is added before negative, so it appears above it in the vertical layout.
			addButton(dialog, layout, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, layout, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout layout, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text leaves that button out entirely, so a dialog with no button texts shows
			// only the message.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// When a listener is set the dialog stays open unless that listener
						// dismisses it.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			layout.addView(button);
		}
	}
}
