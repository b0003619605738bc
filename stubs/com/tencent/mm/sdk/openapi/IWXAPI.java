/*
 * 替代: 微信开放SDK的 IWXAPI。
 * 只含项目调用的成员。
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
