/*
 * 替代: 高德地图搜索SDK (com.amap.api:search) 的 AMapException, 查询的结果码。
 * 高德的搜索服务器在此无法访问: 只含项目调用的成员, 0 为成功。
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
	private int errorCode;

	public AMapException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
