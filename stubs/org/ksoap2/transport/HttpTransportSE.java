/*
 * A small stand-in for the ksoap2 library (no registry here serves it):
 * posts the envelope's SoapObject as a SOAP 1.1 request over HTTP and
 * parses the answer back into a SoapObject.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;
	private final int timeout;
	/**
	 * Ignored here: the library uses debug to keep request and response dumps, which this stub
	 * never records.
	 */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * 发送请求, 应答写入 envelope.bodyIn (SOAP Fault 时为描述它的 IOException)。
	 * 连不上服务器时抛 IOException, 应答不是 SOAP 时抛 XmlPullParserException。
	 */
	public void call(String soapAction, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = write((SoapObject) envelope.bodyOut);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			envelope.bodyIn = parse(body.toByteArray());
		} finally {
			conn.disconnect();
		}
	}

	// <soap:Envelope><soap:Body><方法 xmlns="命名空间"><参数>值</参数>...</方法></soap:Body></soap:Envelope>
	private static byte[] write(SoapObject request) throws IOException {
		// Always writes a SOAP 1.1 envelope, whatever version the envelope was built with.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(request.getName()).append(" xmlns=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			sb.append('<').append(name).append('>')
					.append(value == null ? "" : escape(value.toString()))
					.append("</").append(name).append('>');
		}
		sb.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 应答元素 (…Response) 的每个子元素 (…Result) 成为一个属性, 值为其文本
	private static Object parse(byte[] body) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(new ByteArrayInputStream(body), null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if ("Header".equals(p.getName())) {
			skip(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, null);
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			String fault = "SOAP Fault";
			while (p.nextTag() == XmlPullParser.START_TAG) {
				if ("faultstring".equals(p.getName())) {
					fault = fault + ": " + p.nextText();
				} else {
					skip(p);
				}
			}
			return new IOException(fault);
		}
		SoapObject response = new SoapObject(p.getNamespace(), p.getName());
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			// A child that holds nested elements makes nextText throw here, where the library
			// would build a nested SoapObject.
			response.addProperty(name, p.nextText());
		}
		return response;
	}

	private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0;) {
			int event = p.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
