/*
 * 替代: 微信开放SDK的 BaseResp (微信返回的结果)。
 * 只含项目调用的成员。
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public abstract int getType();
}
