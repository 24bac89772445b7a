// Stand-in for the OTP-credential SDK's server-time PDU (XML request and response).
package com.fentelor.mvip.net;

import org.w3c.dom.Element;

import com.fentelor.mvip.MVIPException;

import java.io.Reader;

/**
 * Asks the provisioning server for its clock: request {@code <GetServerTime requestId=".."/>},
 * response {@code <GetServerTimeResponse requestId=".." status="0"><ServerUTCTimestamp>seconds</ServerUTCTimestamp></GetServerTimeResponse>}.
 */
public class GetServerTimePDU {

	private final String requestId;

	private long serverTimeInMillis;

	public GetServerTimePDU(String requestId) {
		this.requestId = requestId;
	}

	public String asXML() {
		return PduXml.HEADER + "<GetServerTime requestId=\"" + PduXml.escape(requestId) + "\"/>";
	}

	public void populateFrom(Reader reader) throws MVIPException {
		try {
			Element root = PduXml.parseResponse(reader, "GetServerTimeResponse", requestId);
			String seconds = PduXml.text(root, "ServerUTCTimestamp");
			if (seconds == null) {
				throw new MVIPException(50331662, "Server time response without ServerUTCTimestamp");
			}
			serverTimeInMillis = Long.parseLong(seconds) * 1000L;
		} catch (MVIPException e) {
			throw e;
		} catch (Exception e) {
			throw new MVIPException(50331662, "Unreadable server time response: " + e);
		}
	}

	public long getServerTimeInMillis() {
		return serverTimeInMillis;
	}
}
