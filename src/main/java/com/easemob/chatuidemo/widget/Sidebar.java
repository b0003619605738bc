/*
 * Draws a fixed column of 27 labels, A to Z and #, in equal vertical slices and, on touch down or
 * move, maps the touch y to a slice and scrolls the attached ListView to the first row of that
 * section. It needs the ListView's adapter to be a SectionIndexer whose sections are these same
 * letter strings; a letter with no section does nothing.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 联系人列表旁的字母栏: 按下字母时列表跳到该组
 */
public class Sidebar extends View {
	private static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint;
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels, so the labels follow the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			// Each label's baseline sits one descent above the bottom of its slice; a 540-pixel
			// view gives slices 20 pixels tall.
			canvas.drawText(SECTIONS[i], getWidth() / 2f, height * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: height 540 gives 20 per slice, so y 45 maps to index 2, "C"; the clamp
			// keeps touches past either edge on A or #.
			int index = (int) (event.getY() / ((float) getHeight() / SECTIONS.length));
			select(SECTIONS[Math.max(0, Math.min(index, SECTIONS.length - 1))]);
			// Returning true claims the gesture so later MOVE events keep arriving.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 列表跳到header为letter的第一个联系人 */
	private void select(String letter) {
		if (listView == null || !(listView.getAdapter() instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			// Matched with equals, so sections must be Strings equal to a label.
			if (sections[i].equals(letter)) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
