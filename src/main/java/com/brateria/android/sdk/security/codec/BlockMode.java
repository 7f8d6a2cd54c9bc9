package com.brateria.android.sdk.security.codec;

/**
 * Enumeration to represent the block cipher modes of operation. ECB, CBC,
 * CFB, OFB, CFB8, CTR, ECBCTS, CBCCTS.
 * 
 */
public enum BlockMode {
	/**
	 * Values equal declaration order, 0 to 7; renumbering a mode changes what value() reports for
	 * it.
	 */
	ECB(0),
	CBC(1),
	CFB(2),
	OFB(3),
	CFB8(4),
	CTR(5),
	ECBCTS(6),
	CBCCTS(7);

	private final int value;

	BlockMode(int value) {
		this.value = value;
	}

	/**
	 * The order of the mode; modes from ECBCTS on use cipher text stealing.
	 */
	public int value() {
		return this.value;
	}
}
