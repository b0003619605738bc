/*
 * 替代: 新浪微博分享SDK的 WeiboShareSDK。
 * 微博客户端不在此机器上: 返回的IWeiboShareAPI如同未安装微博时一样回答
 * (checkEnvironment抛出WeiboShareException, 其余为false/-1),
 * 并记下交给它的最后一个请求 (lastRequest), 以便查看分享了什么。
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {
	/** 最后一次交给sendRequest的请求 */
	public static BaseRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		// Ignores both arguments; unlike the real SDK, sendRequest stores each request in static
		// lastRequest.
		return new IWeiboShareAPI() {
			@Override
			public boolean checkEnvironment(boolean bShowDownloadDialog) throws WeiboShareException {
				throw new WeiboShareException("Weibo is not installed!");
			}

			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return -1;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				lastRequest = request;
				return false;
			}
		};
	}
}
