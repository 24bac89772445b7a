// Stand-in helper of the OTP-credential SDK PDUs: XML escaping and parsing.
package com.fentelor.mvip.net;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.fentelor.mvip.MVIPException;

final class PduXml {

	static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** Status attribute value of a successful response. */
	static final String STATUS_OK = "0";

	private PduXml() {
	}

	static String escape(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Parses the response and checks its root element, its requestId (when expected is not null) and
	 * its status; a status other than 0 becomes an MVIPException with that code and the message text.
	 */
	static Element parseResponse(Reader reader, String rootName, String expectedRequestId) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new InputSource(reader));
		Element root = document.getDocumentElement();
		if (!rootName.equals(root.getTagName())) {
			throw new MVIPException(50331662, "Unexpected response " + root.getTagName() + ", expected " + rootName);
		}
		String requestId = root.getAttribute("requestId");
		if (expectedRequestId != null && !expectedRequestId.equals(requestId)) {
			throw new MVIPException(50331663, "Response for request " + requestId + ", expected " + expectedRequestId);
		}
		String status = root.getAttribute("status");
		if (status.length() > 0 && !STATUS_OK.equals(status)) {
			int code;
			try {
				code = Integer.parseInt(status);
			} catch (NumberFormatException e) {
				code = 50331657;
			}
			throw new MVIPException(code, text(root, "Message"));
		}
		return root;
	}

	/** The text of the first child element with that name, or null when there is none. */
	static String text(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getParentNode() == parent) {
				return node.getTextContent().trim();
			}
		}
		return null;
	}
}
