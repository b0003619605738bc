/*
 * Lazily created single instance that reads a text asset named emoji into a map from the bracketed
 * text to the image name. getFileText must be called with a context before the map holds anything.
 */
package com.garvaza.bao.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 表情转换: 读取表情表(assets/emoji, 每行"图片名,[表情文字]")
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;
	/** 表情文字 -> 图片名 */
	private final HashMap<String, String> emojiMap = new HashMap<String, String>();

	private FaceConversionUtil() {
	}

	/**
	 * synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** 读取表情表, 没有表情表时为空 */
	public void getFileText(Context context) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Each line is split on commas and kept only when it yields exactly two parts, so
				// a line whose text holds an extra comma is skipped; a repeated text replaces the
				// earlier image name.
				String[] parts = line.split(",");
				if (parts.length == 2) {
					emojiMap.put(parts[1], parts[0]);
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
