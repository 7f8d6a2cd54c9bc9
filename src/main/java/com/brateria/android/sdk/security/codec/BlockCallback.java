package com.brateria.android.sdk.security.codec;

/**
 * Only CTR mode calls this: once per full block, and once for a trailing partial block.
 */
public interface BlockCallback {
	/**
	 * Fills the counter block used by CTR mode.
	 *
	 * @param counter
	 *            The number of processed blocks.
	 * @param block
	 *            The counter block being filled on the callback.
	 */
	void onBlock( int counter, byte[] block );
}
