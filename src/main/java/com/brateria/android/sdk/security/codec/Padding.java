package com.brateria.android.sdk.security.codec;

/**
 * Enumeration to represent the block length padding modes. Zeros, PKCS7,
 * ISO10126, ANSIX923, ISO7816.
 * 
 * 
 * <p>
 * <strong>PKCS#7</strong> <br/>
 * Each padding byte holds the number of added bytes. If the data is aligned
 * to the block length, an entire block with the value of the block size is
 * added.
 * </p>
 * 
 * <p>
 * <strong>ISO 7816-4</strong> <br/>
 * The first byte of padding is a byte of value '80' followed, if needed, by
 * bytes of value '00'.
 * </p>
 * 
 */
public enum Padding {
	PKCS7,
	ANSIX923,
	ISO10126,
	ISO7816,
	Zeros,
	/**
	 * On encryption, None fails unless the data fills whole blocks. On decryption it removes
	 * nothing.
	 */
	None,
}
