/*
 * Checks two parts of the pinyin support on the application object. The sort letters from
 * setSortLetters, ordered by PinyinComparator, must put the "*" entry first, then letter groups A
 * to Z, then "#" for names that do not start with a letter. The character parser must give both
 * the full spelling and the initials that a search box can filter on.
 */
package com.garvaza.bao.util;

import static org.junit.Assert.assertEquals;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 分类按拼音排序: 默认分类"*"在前, 非字母开头的"#"在后; 搜索框按全拼或首字母过滤 */
@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorTest {
	/**
	 * Robolectric's runtime supplies the real application, so setSortLetters and characterParser
	 * run on the same object the app uses.
	 */
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	@Test
	public void classesSortByPinyinWithOthersLast() {
		List<SortModel> list = new ArrayList<SortModel>();
		// The names mix one that starts with a digit, Chinese names and one Latin name, so the
		// letter groups and "#" all occur.
		for (String name : new String[] { "1号店", "长城", "奥迪", "宝马", "Jeep", "雪佛兰" }) {
			SortModel sm = new SortModel();
			sm.setName(name);
			app.setSortLetters(sm, name); // 与 ServiceASPX.GetAppClassesListByKind 相同
			list.add(sm);
		}
		SortModel all = new SortModel();
		all.setName("全部");
		// Set by hand rather than derived from the name; the expected order below puts "*" ahead
		// of every letter.
		all.setSortLetters("*");
		list.add(all);

		Collections.sort(list, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortModel sm : list) {
			order.append(sm.getSortLetters()).append(sm.getName()).append(' ');
		}
		// Each entry adds its sort letter, its name and a space; the name starting with "1" gets
		// "#" and ends up after X.
		assertEquals("*全部 A奥迪 B宝马 C长城 JJeep X雪佛兰 #1号店 ", order.toString());
	}

	@Test
	public void filterMatchesFullSpellingAndInitials() {
		// One call yields both strings: ret holds the joined full spelling and ret2 the first
		// letter of each syllable.
		CommonModel m = app.characterParser.getSellingFilter("长城汽车");
		assertEquals("changchengqiche", m.getRet());
		assertEquals("ccqc", m.getRet2());
		// 二级汉字不在拼音表里, 原样返回 (讴歌因此由 ServiceASPX 单独设为"O")
		assertEquals("讴ge", app.characterParser.getSelling("讴歌"));
	}
}
