/*
 * Spinner whose options come from a list of strings: setList wraps the list in a new ArrayAdapter
 * using the platform's simple item and dropdown layouts and installs it, replacing any earlier
 * adapter.
 */
package com.garvaza.bao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * 用字符串列表填充的下拉选择框
 */
public class CustomerSpinner extends Spinner {

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置选项 */
	public void setList(List<String> list) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}
}
