/*
 * Adds nothing to SearchListAdapter, and only forwards the context and the string array of options
 * to its constructor.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;

/**
 * 弹出选择列表的选项: 与搜索弹出层的关键字一样, 每项一行文字
 */
public class PopCommonAdapter extends SearchListAdapter {

	public PopCommonAdapter(Context context, String[] list) {
		super(context, list);
	}
}
