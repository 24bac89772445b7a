// Stand-in for the OTP-credential SDK's decryption interface for provisioned secrets.
package com.fentelor.mvip.vault;

import com.fentelor.mvip.MVIPException;
import com.fentelor.mvip.net.GetSharedSecretResponsePDU;

public interface CryptoBox {

	/** Returns the plain shared secret carried (encrypted) by the response. */
	byte[] decryptPDU(GetSharedSecretResponsePDU pdu) throws MVIPException;
}
