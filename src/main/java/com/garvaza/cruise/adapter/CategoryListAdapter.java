/*
 * Binds a list of strings to category_item rows. It marks the row at cur_pos with a choice
 * background. When showKey is set, each name after the first gets an upper-case key letter in
 * front.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.step.R;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
	private Context context;
	private List<String> itemList;
	/**
	 * Fixed at construction; nothing here changes it, so moving the highlight means building a new
	 * adapter.
	 */
	private int cur_pos;
	private boolean showKey;

	public CategoryListAdapter(Context context, List<String> item,int cur_pos) {
		this.context = context;
		this.itemList = item;
		this.cur_pos=cur_pos;
		this.showKey=false;
	}
	public CategoryListAdapter(Context context, List<String> item,int cur_pos,boolean showKey) {
		this.context = context;
		this.itemList = item;
		this.cur_pos=cur_pos;
		this.showKey=showKey;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Datalist data;
		if (convertView == null) {
			data = new Datalist();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.category_item, null);

			data.mNameTextView = (TextView) convertView.findViewById(R.id.name);
			data.img=(ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(data);

		} else {

			data = (Datalist) convertView.getTag();
		}

		String name = itemList.get(position);
		// Row 0 never gets a prefix. Example: if getSelling returns "abc" for a name, the row
		// shows "A-" followed by the name.
		if(showKey && position!=0){
			try {			
				data.mNameTextView.setText(DemoApplication.getInstance().characterParser.getSelling(name).substring(0,1).toUpperCase()+"-"+name);
			} catch (Exception e) {
				data.mNameTextView.setText(name);
			}
		}else{
			data.mNameTextView.setText(name);
		}
		// Both branches set the background so a recycled row does not keep a stale highlight.
		if(position==cur_pos){
			data.img.setBackgroundResource(R.drawable.df_choice);
		}else {
			data.img.setBackgroundResource(R.drawable.drawable_null);
		}

		return convertView;
	}

	private class Datalist {

		public TextView mNameTextView;
		ImageView img;

	}
}
