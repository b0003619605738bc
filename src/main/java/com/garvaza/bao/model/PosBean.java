/*
 * Pairs an int position with an image string, each with a getter and setter and no checks.
 */
package com.garvaza.bao.model;

public class PosBean {
	private int Pos;
	private String Imgs;

	public int getPos() {
		return Pos;
	}
	public void setPos(int pos) {
		Pos = pos;
	}
	public String getImgs() {
		return Imgs;
	}
	public void setImgs(String imgs) {
		Imgs = imgs;
	}
}
