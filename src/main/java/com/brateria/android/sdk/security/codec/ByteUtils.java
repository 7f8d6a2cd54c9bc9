package com.brateria.android.sdk.security.codec;

import java.nio.charset.Charset;

/**
 * ByteUtils - byte array helpers used by the cipher callers.
 * 
 */
public final class ByteUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private ByteUtils() {
	}

	/**
	 * UTF-8 bytes of the text, zero-filled or cut to {@code len} bytes.
	 */
	public static byte[] toPaddedBytes(String text, int len) {

		// A null text or a len of 0 gives an all-zero array; a negative len throws
		// NegativeArraySizeException.
		byte[] out = new byte[len];
		if (null != text) {
			byte[] src = text.getBytes(Charset.forName("UTF-8"));
			// Cutting at len can split a multi-byte UTF-8 character: "é" is 2 bytes, so with len 1
			// only its first byte is kept.
			System.arraycopy(src, 0, out, 0, Math.min(src.length, len));
		}
		return out;
	}

	/**
	 * Lower case hex text of the bytes.
	 */
	public static String bytesToHex(byte[] bytes) {

		if (null == bytes) { return null; }
		char[] chars = new char[bytes.length << 1];
		for (int i=0, j=0; i < bytes.length; i++) {
			// Masking gives 0..255, so a negative byte such as -1 reads as 0xff and prints "ff".
			int v = bytes[i] & 0xFF;
			chars[j++] = HEX[v >>> 4];
			chars[j++] = HEX[v & 0x0F];
		}
		return new String(chars);
	}

	/**
	 * Bytes of a hex text (either case); an odd last digit is ignored.
	 * 
	 * @throws IllegalArgumentException on a character that is not a hex digit
	 */
	public static byte[] hexToBytes(String hex) {

		if (null == hex) { return new byte[0]; }
		hex = hex.trim();
		// Half the trimmed length, rounded down: "abc" gives one byte and the "c" is never read.
		byte[] out = new byte[hex.length() >> 1];
		for (int i=0, j=0; i < out.length; i++, j+=2) {
			int hi = Character.digit(hex.charAt(j), 16);
			int lo = Character.digit(hex.charAt(j+1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Not a hex digit at " + j);
			}
			// Two digits make one byte: 'A' and 'f' give 0xAF.
			out[i] = (byte)((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * Unboxes the bytes; a null element becomes 0.
	 */
	public static byte[] toPrimitive(Byte[] bytes) {

		if (null == bytes) { return null; }
		byte[] out = new byte[bytes.length];
		for (int i=0; i < bytes.length; i++) {
			out[i] = (null == bytes[i]) ? 0 : bytes[i].byteValue();
		}
		return out;
	}

	/**
	 * Unboxes the bytes up to (not including) the first zero byte.
	 */
	public static byte[] toPrimitiveUntilZero(Byte[] bytes) {

		if (null == bytes) { return null; }
		int n = 0;
		// A null element also ends the copy, the same as a zero byte.
		while (n < bytes.length && null != bytes[n] && 0 != bytes[n].byteValue()) {
			n++;
		}
		byte[] out = new byte[n];
		for (int i=0; i < n; i++) {
			out[i] = bytes[i].byteValue();
		}
		return out;
	}
}
