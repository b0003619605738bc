/*
 * A small stand-in for the ksoap2 library (no registry here serves it):
 * the envelope that carries the request out and the answer back.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET 风格: 参数与方法同在方法的命名空间 (ServiceASPX 总是设为 true) */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
