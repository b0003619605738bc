/*
 * Holds an index, a name and a sort-letter string; PinyinComparator orders these by the sort
 * letters and places entries whose letters are "#" last.
 */
package com.garvaza.bao.model;

public class SortModel {
	private String Index;
	private String Name;
	private String SortLetters;

	public String getIndex() {
		return Index;
	}
	public void setIndex(String index) {
		Index = index;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSortLetters() {
		return SortLetters;
	}
	public void setSortLetters(String sortLetters) {
		SortLetters = sortLetters;
	}
}
