/*
 * Holds a named group of images and its count.
 */
package com.garvaza.bao.activity.dynamic;

import java.util.List;

/**
 * 专辑
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
