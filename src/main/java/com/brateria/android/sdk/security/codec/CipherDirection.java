package com.brateria.android.sdk.security.codec;

/**
 * Enumeration to represent the cipher direction options.
 * 
 */
public enum CipherDirection {
	/**
	 * init picks the key setup from this, except in CFB, OFB and CTR, which always use encryption.
	 */
	Encryption,
	Decryption,
}
