/*
 * Plain holder of five string values (link URI, image URI, title, content and date), each with a
 * getter and setter; nothing is parsed, so Date stays text in whatever form the caller sets.
 */
package com.garvaza.bao.model;

public class FindModel {
	private String Uri;
	private String ImgUri;
	private String Title;
	private String Content;
	private String Date;

	public String getUri() {
		return Uri;
	}
	public void setUri(String uri) {
		Uri = uri;
	}
	public String getImgUri() {
		return ImgUri;
	}
	public void setImgUri(String imgUri) {
		ImgUri = imgUri;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
}
