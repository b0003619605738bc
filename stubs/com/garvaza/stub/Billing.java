package com.garvaza.stub;

/**
 * 支付服务的替代 (stand-in): 这里没有可用的计费/支付服务.
 * 它总是回答"未支付"; 只有测试自己的调用 (answerForTest) 能改变这个回答.
 */
public class Billing {

	private static boolean paid = false;
	/** 最近一次请求付款的订单号 */
	public static String lastTrade;

	/** 为订单付款, 返回是否已付 */
	public static boolean pay(String trade, double amount) {
		lastTrade = trade;
		return paid;
	}

	/** 仅供测试 */
	public static void answerForTest(boolean answer) {
		paid = answer;
	}
}
