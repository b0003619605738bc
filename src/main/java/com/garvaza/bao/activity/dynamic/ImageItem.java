/*
 * Holds one selectable image's paths, ID and selected flag.
 */
package com.garvaza.bao.activity.dynamic;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageItem implements Serializable {
	public String imagePath;
	/**
	 * 缩略图的路径
	 */
	public String thumbnailPath;
	public String imageId;
	
	public boolean isSelected=false;
}
