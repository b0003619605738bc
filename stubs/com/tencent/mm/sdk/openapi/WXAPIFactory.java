/*
 * 替代: 微信开放SDK的 WXAPIFactory。
 * 微信客户端不在此机器上: 返回的IWXAPI如同未安装微信时一样回答 (注册与发送都返回false),
 * 并记下交给它的最后一个请求 (lastReq), 以便查看分享了什么。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** 最后一次交给sendReq的请求 */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false; // 未安装微信
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false; // 未安装微信
			}
		};
	}
}
