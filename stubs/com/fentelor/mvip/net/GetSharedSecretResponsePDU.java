// Stand-in for the OTP-credential SDK's shared-secret response PDU (XML).
package com.fentelor.mvip.net;

import android.util.Base64;

import org.w3c.dom.Element;

import java.io.Reader;
import java.util.Arrays;

/**
 * The provisioning server's answer to GetSharedSecret:
 * {@code <GetSharedSecretResponse requestId=".." status="0">} with the elements TokenId,
 * CipherText (Base64 of the encrypted secret), TimeOfCreation (ms), TimeStep (s), ClockDrift (s)
 * and, optionally, ServerUTCTimestamp (seconds since the epoch); a status other than 0 comes with
 * a Message and fails populateFrom.
 */
public class GetSharedSecretResponsePDU {

	private final String requestId;

	private final String activationCode;

	private String tokenId;

	private byte[] cipherText;

	private long timeOfCreation;

	private int timeStep = 30;

	private int clockDrift;

	private String serverUTCTimestamp;

	private long serverTimeInMillis;

	public GetSharedSecretResponsePDU(String requestId, String activationCode) {
		this.requestId = requestId;
		this.activationCode = activationCode;
	}

	public void populateFrom(Reader reader) throws Exception {
		Element root = PduXml.parseResponse(reader, "GetSharedSecretResponse", requestId);
		tokenId = PduXml.text(root, "TokenId");
		String cipher = PduXml.text(root, "CipherText");
		if (tokenId == null || cipher == null) {
			throw new IllegalArgumentException("Shared secret response without TokenId or CipherText");
		}
		cipherText = Base64.decode(cipher, Base64.DEFAULT);
		String creation = PduXml.text(root, "TimeOfCreation");
		timeOfCreation = creation != null ? Long.parseLong(creation) : 0L;
		String step = PduXml.text(root, "TimeStep");
		if (step != null) {
			timeStep = Integer.parseInt(step);
		}
		String drift = PduXml.text(root, "ClockDrift");
		clockDrift = drift != null ? Integer.parseInt(drift) : 0;
		serverUTCTimestamp = PduXml.text(root, "ServerUTCTimestamp");
	}

	/** The activation code the request was sent with (the key to the secret). */
	public String getActivationCode() {
		return activationCode;
	}

	public String getTokenId() {
		return tokenId;
	}

	/** A copy of the cipher text (after decryption, of the secret), which clear() leaves intact. */
	public byte[] getCipherText() {
		return cipherText == null ? null : cipherText.clone();
	}

	public void setCipherText(byte[] cipherText) {
		this.cipherText = cipherText;
	}

	public long getTimeOfCreation() {
		return timeOfCreation;
	}

	public int getTimeStep() {
		return timeStep;
	}

	public int getClockDrift() {
		return clockDrift;
	}

	public String getServerUTCTimestamp() {
		return serverUTCTimestamp;
	}

	public long getServerTimeInMillis() {
		return serverTimeInMillis;
	}

	public void setServerTimeInMillis(long serverTimeInMillis) {
		this.serverTimeInMillis = serverTimeInMillis;
	}

	/** Forgets the secret and the credential data. */
	public void clear() {
		if (cipherText != null) {
			Arrays.fill(cipherText, (byte) 0);
		}
		cipherText = null;
		tokenId = null;
		serverUTCTimestamp = null;
		timeOfCreation = 0L;
		clockDrift = 0;
		serverTimeInMillis = 0L;
	}
}
