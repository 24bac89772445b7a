// Stand-in for the OTP-credential SDK's shared-secret request PDU (XML).
package com.fentelor.mvip.net;

import java.security.SecureRandom;

/**
 * Asks the provisioning server for the shared secret of a new credential:
 * {@code <GetSharedSecret requestId=".."><ActivationCode>..</ActivationCode><CredentialPrefix>..</CredentialPrefix></GetSharedSecret>}.
 */
public class GetSharedSecretPDU {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String activationCode;

	private final String credentialPrefix;

	private final String requestId;

	public GetSharedSecretPDU(String activationCode, String credentialPrefix) {
		this.activationCode = activationCode;
		this.credentialPrefix = credentialPrefix;
		this.requestId = "mvip_" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	public String getRequestId() {
		return requestId;
	}

	public String asXML() {
		return PduXml.HEADER
				+ "<GetSharedSecret requestId=\"" + PduXml.escape(requestId) + "\">"
				+ "<ActivationCode>" + PduXml.escape(activationCode) + "</ActivationCode>"
				+ "<CredentialPrefix>" + PduXml.escape(credentialPrefix) + "</CredentialPrefix>"
				+ "</GetSharedSecret>";
	}
}
