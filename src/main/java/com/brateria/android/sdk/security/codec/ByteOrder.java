/*
 * Names two byte orders: least significant byte first, or most significant first.
 */
package com.brateria.android.sdk.security.codec;

public enum ByteOrder {
	LittleEndian,
	BigEndian,
}
