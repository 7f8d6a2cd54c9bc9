package com.brateria.android.sdk.security.codec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * CipherEngine - AES block cipher (16-byte blocks). Each block goes through
 * javax.crypto "AES/ECB/NoPadding"; the modes and paddings are done by
 * {@link BlockCipher}.
 * 
 */
public class CipherEngine extends BlockCipher {

	/**
	 * AES block size in bytes; it is passed to BlockCipher and used for every doFinal.
	 */
	private static final int BLOCK_SIZE = 16;

	/** Keyed by encryptSegment. */
	private Cipher encryptor;

	/** Keyed by decryptSegment. */
	private Cipher decryptor;

	public CipherEngine(
			CipherDirection direction,
			BlockMode mode,
			Padding padding) {

		super(direction, mode, padding, BLOCK_SIZE);
	}

	@Override
	protected boolean encryptSegment(byte[] key) {

		// A null or wrongly sized key returns false and leaves the field null, so a later crypt
		// throws.
		this.encryptor = newCipher(Cipher.ENCRYPT_MODE, key);
		return null != this.encryptor;
	}

	@Override
	protected boolean decryptSegment(byte[] key) {

		this.decryptor = newCipher(Cipher.DECRYPT_MODE, key);
		return null != this.decryptor;
	}

	/**
	 * Processes one 16-byte block of {@code in} from {@code inOff} into the
	 * start of {@code out} ({@code out} may be {@code in}).
	 */
	@Override
	protected void crypt(
			CipherDirection direction,
			byte[] in,
			int inOff,
			byte[] out) {

		// Any direction other than Encryption uses the decryptor.
		Cipher cipher = CipherDirection.Encryption.equals(direction)
				? this.encryptor
				: this.decryptor;
		if (null == cipher) {
			throw new IllegalStateException("Cipher not keyed for " + direction);
		}
		try {
			// ECB with NoPadding turns one whole block into one block, so this returns 16 bytes;
			// in must hold 16 bytes from inOff.
			byte[] block = cipher.doFinal(in, inOff, BLOCK_SIZE);
			// The result is a new array, so copying from it works even when out is the same array
			// as in.
			System.arraycopy(block, 0, out, 0, BLOCK_SIZE);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	// AES key: 16, 24 or 32 bytes; null for a bad key.
	private static Cipher newCipher(int opmode, byte[] key) {

		if (null == key
				|| (key.length != 16 && key.length != 24 && key.length != 32)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(opmode, new SecretKeySpec(key, "AES"));
			return cipher;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void close() {

		super.close();
		// After close, crypt throws until a segment is keyed again.
		this.encryptor = null;
		this.decryptor = null;
	}
}
