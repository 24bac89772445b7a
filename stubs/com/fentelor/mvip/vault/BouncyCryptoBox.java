// Stand-in for the OTP-credential SDK's BouncyCastle decryption of provisioned secrets.
package com.fentelor.mvip.vault;

import com.fentelor.mvip.MVIPException;
import com.fentelor.mvip.net.GetSharedSecretResponsePDU;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The secret travels encrypted under the activation code the member was given: the cipher text is
 * a 16-byte IV followed by AES-256/CBC/PKCS7 data, keyed by SHA-256 of the activation code (UTF-8).
 */
public class BouncyCryptoBox implements CryptoBox {

	private static final int IV_LENGTH = 16;

	@Override
	public byte[] decryptPDU(GetSharedSecretResponsePDU pdu) throws MVIPException {
		byte[] data = pdu.getCipherText();
		String activationCode = pdu.getActivationCode();
		if (data == null || data.length <= IV_LENGTH || activationCode == null) {
			throw new MVIPException(16777250, "No encrypted secret to decrypt");
		}
		byte[] key = sha256(activationCode.getBytes(Charset.forName("UTF-8")));
		try {
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(AESEngine.newInstance()));
			cipher.init(false, new ParametersWithIV(new KeyParameter(key), data, 0, IV_LENGTH));
			byte[] out = new byte[cipher.getOutputSize(data.length - IV_LENGTH)];
			int length = cipher.processBytes(data, IV_LENGTH, data.length - IV_LENGTH, out, 0);
			length += cipher.doFinal(out, length);
			return Arrays.copyOf(out, length);
		} catch (Exception e) {
			throw new MVIPException(16777251, "Secret could not be decrypted: " + e.getMessage());
		} finally {
			Arrays.fill(key, (byte) 0);
		}
	}

	private static byte[] sha256(byte[] input) {
		SHA256Digest digest = new SHA256Digest();
		digest.update(input, 0, input.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}
}
