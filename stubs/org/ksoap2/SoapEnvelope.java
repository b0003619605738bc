/*
 * A small stand-in for the ksoap2 library (no registry here serves it):
 * only the members that ServiceASPX uses.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	/** 发送的请求对象 (SoapObject) */
	public Object bodyOut;
	/** 收到的应答: SoapObject, 或描述 SOAP Fault 的异常 */
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}
}
