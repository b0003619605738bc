/*
 * 替代: 微信开放SDK的 SendMessageToWX (分享到会话或朋友圈的请求)。
 * 只含项目调用的成员。
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0; // 会话
		public static final int WXSceneTimeline = 1; // 朋友圈

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
