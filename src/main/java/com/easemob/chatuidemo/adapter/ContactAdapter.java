/*
 * Binds User rows so the header letter appears only on the first row of each run of equal headers,
 * and exposes those headers as sections for Sidebar. The list must already be sorted by header;
 * getSections collects distinct headers in list order, and the two lookup methods map between a
 * section index and the first matching row, recomputing the sections on every call.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表 (按header分组, 已按header排序), 供侧边栏Sidebar定位
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {
	private LayoutInflater layoutInflater;
	private int res;

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		this.res = resource;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so every field below is reset to avoid a stale header, name
		// or avatar.
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, parent, false);
		}
		User user = getItem(position);
		String header = user.getHeader();
		TextView tvHeader = (TextView) convertView.findViewById(R.id.header);
		// 每组的第一个显示组名
		if (header != null && (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
			// With headers A, A, B the label shows at positions 0 and 2 and is hidden at 1.
			tvHeader.setVisibility(View.VISIBLE);
			tvHeader.setText(header);
		} else {
			tvHeader.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
		ImageLoader.getInstance().displayImage(user.getAvatar(),
				(ImageView) convertView.findViewById(R.id.avatar), GarvazaConstans.optionsHead);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			// contains keeps only the first occurrence, so repeated headers collapse and a null
			// header never becomes a section.
			if (header != null && !sections.contains(header)) {
				sections.add(header);
			}
		}
		return sections.toArray(new String[0]);
	}

	@Override
	public int getPositionForSection(int section) {
		Object[] sections = getSections();
		for (int i = 0; i < getCount(); i++) {
			// Returns the first row carrying that header; a section index past the array throws
			// from the array access.
			if (sections[section].equals(getItem(i).getHeader())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(getItem(position).getHeader())) {
				return i;
			}
		}
		// A row whose header matches no section, such as a null header, maps to section 0.
		return 0;
	}
}
