/*
 * 替代: 环信(Easemob)聊天SDK的 EaseMobException。
 * 环信的SDK与服务器在此无法获得, 这里是一个内存中的小替代, 只含项目调用的成员。
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private int errorCode = -1;

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
