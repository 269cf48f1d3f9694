/*
 * Turns text into Base64 ciphertext and back with AES under a fixed key. encryptPassword encrypts
 * the UTF-8 bytes and Base64-encodes the result, and decryptPassword reverses both steps.
 */
package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the credentials and profile numbers that are stored in the database: AES with the
 * key below, as Base64 text. Null stays null.
 */
public class ABSCripto {
	private static final String ALGORITHM = "AES";
	/**
	 * AES needs 16, 24 or 32 key bytes; any other length makes cipher.init throw
	 * InvalidKeyException.
	 */
	private static final byte[] KEY = "0bv4t1a-ABS-k3y!".getBytes(StandardCharsets.UTF_8);

	public static String encryptPassword(String text) throws GeneralSecurityException {
		if (text == null) {
			return null;
		}
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	public static String decryptPassword(String encryptedText) throws GeneralSecurityException {
		if (encryptedText == null) {
			return null;
		}
		// Text that is not valid Base64 makes the decoder throw IllegalArgumentException;
		// ciphertext made with another key can fail in doFinal with a GeneralSecurityException.
		byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encryptedText));
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	/**
	 * Builds a new Cipher on every call, so no Cipher state is shared between calls; mode selects
	 * encryption or decryption.
	 */
	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
		return cipher;
	}
}
