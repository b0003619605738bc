/*
 * 替代: 微信开放SDK的 BaseReq (发给微信的请求)。
 * 微信客户端不在此机器上: 只含项目调用的成员。
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
