/*
 * 替代: 新浪微博分享SDK的 IWeiboShareAPI。
 * 只含项目调用的成员。
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.exception.WeiboShareException;

public interface IWeiboShareAPI {
	boolean checkEnvironment(boolean bShowDownloadDialog) throws WeiboShareException;

	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(BaseRequest request);
}
