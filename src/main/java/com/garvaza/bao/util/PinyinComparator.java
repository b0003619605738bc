/*
 * Orders SortModel entries by their sort-letter string, with any entry whose letters equal "#"
 * after all others.
 */
package com.garvaza.bao.util;

import com.garvaza.bao.model.SortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排序; "#"(非字母开头)排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = o1.getSortLetters().equals("#"), other2 = o2.getSortLetters().equals("#");
		if (other1 || other2) {
			// Two "#" entries compare equal; a lone "#" in o1 returns 1, e.g. ("#","A") gives 1,
			// so it sorts after. Null sort letters throw.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
