package com.brateria.android.sdk.security.codec;

import java.io.Closeable;
import java.util.Arrays;
import java.util.List;

/**
 * BlockCipher - provides methods, fields and properties for Block Cipher
 * implementations.
 * 
 * 
 * <p>
 * <strong>ECB Mode (Electronic CodeBook).</strong> <br/>
 * In the ECB mode, the message is divided into blocks and each block is
 * encrypted separately. The disadvantage of this method is that identical
 * plaintext blocks are encrypted into identical ciphertext blocks.
 * </p>
 * 
 * <p>
 * <strong>CBC Mode (Cipher Block Chaining).</strong> <br/>
 * The CBC mode was invented to solve the disadvantage of the ECB mode. The
 * major difference is that a ciphered block is chained with the next plaintext
 * in order to increase the security. To this aim, the initialization vector
 * (IV), which is a data block, initializes the encryption procedure. The first
 * block of plaintext is XORed with this IV, hence obtaining the ciphered text
 * block.
 * </p>
 * 
 * <p>
 * <strong>CFB Mode (Cipher FeedBack).</strong> <br/>
 * The previous ciphertext block (initially the IV) is encrypted and XORed
 * with the plaintext.
 * </p>
 * 
 * <p>
 * <strong>OFB Mode (Output FeedBack).</strong> <br/>
 * The OFB mode is very similar to the CFB mode. The main difference is that
 * instead of using the XOR of the ciphered text and the plaintext of any given
 * segment as feedback, the discarded key stream XOR-ed with the plaintext is
 * fed back.
 * </p>
 * 
 * <p>
 * <strong>CTS Mode (Cipher Text Stealing).</strong><br/>
 * The last two blocks are processed so that the output has the length of the
 * input without padding.
 * </p>
 * 
 * <p>
 * <strong>CTR Mode (CounTeR).</strong><br/>
 * A counter block, filled by the callback, is encrypted and XORed with the
 * data.
 * </p>
 * 
 */
public abstract class BlockCipher implements Closeable {

    /** The cipher direction (Encryption/Decryption). */
	public final CipherDirection direction;
	
    /** The mode of operation. */
	public final BlockMode mode;
	
    /** The length padding mode. */
	public final Padding padding;

    /** The initialization vector. */
	protected byte[] iv;
	
    /** The underlying block cipher call back, used by CTR mode. */
	protected BlockCallback callback;
	
    /** Indicates if the BlockCipher has been initialized. */
	protected boolean initialized;
	
    /** Indicates if the next update starts over from the initial state. */
	protected boolean resetPending;
	
    /** The underlying block cipher buffer size. */
	public final int blockSize;

	/**
	 * Chaining state. It is null for ECB and ECBCTS, which need no IV.
	 */
	private final byte[] feedback;
	/**
	 * Both buffers hold two blocks so the CTS modes can keep the last two blocks back until
	 * doFinal.
	 */
	protected final byte[] inputBuffer;
	protected final byte[] outputBuffer;
	protected int bufferLength;
    protected int counter;
    
    /**
     * Initialize cipher object.
     * 
     * @return bool
     *         Boolean result, true for success, false for error and invalid
     *         parameters.
     */
    public boolean init(byte[] key, byte[] iv) {

        boolean ret = false;
		// CTR, CFB and OFB only run the forward cipher, so they set up the encryption key in
		// either direction.
		if (BlockMode.CTR == this.mode ) {
			// CTR only encrypts counter blocks; the callback fills them.
			if (encryptSegment(key)) {
				// resetPending makes the next update copy the IV into feedback and clear buffered
				// data.
				this.initialized = this.resetPending = true;
				ret = true;
			}
		} else {
			if (BlockMode.ECB != this.mode
					&& BlockMode.ECBCTS != this.mode) {
				// On a missing or wrong-length IV this returns false with state untouched, and
				// update or doFinal will then throw.
				if (null == iv || iv.length != blockSize ) {
					return ret;
				}

				// Sets the initialization vector.
				System.arraycopy(iv, 0, this.iv, 0, blockSize );
			}

			if ((this.direction.equals(CipherDirection.Encryption)
					|| this.mode.equals(BlockMode.CFB)
					|| this.mode.equals(BlockMode.OFB))
					? encryptSegment(key)
					: decryptSegment(key) ) {
				this.initialized = this.resetPending = true;
				ret = true;
			}
		}
        return ret;
    }

    /**
     * Protected methods
     */
    
	protected abstract void crypt(
			CipherDirection direction,
			byte[] in,
			int inOff,
			byte[] out);

	protected abstract boolean encryptSegment(byte[] key);

	protected abstract boolean decryptSegment(byte[] key);
	
	protected void processBlock(
			final byte[] src,
			int srcOff,
			final byte[] dst) {

		switch (this.mode) {
		case ECB:
		case ECBCTS:
			crypt(this.direction, src, srcOff, dst);
			break;

		case CBC:
		case CBCCTS:
			if (this.direction.equals(CipherDirection.Encryption)) {
				for (int i=0; i < this.blockSize; i++, srcOff++) {
					// CBC encryption XORs plaintext into the previous ciphertext in place,
					// encrypts, and keeps the result as the next feedback.
					this.feedback[i] ^= src[srcOff];
				}
				crypt(CipherDirection.Encryption, feedback, 0, dst);
				System.arraycopy(dst, 0, this.feedback, 0, this.blockSize );
			} else {
				// Order matters: decrypt, XOR with the previous ciphertext, and only then save
				// this ciphertext as feedback.
				crypt(CipherDirection.Decryption, src, srcOff, dst);
				for (int i=0; i < this.blockSize; i++) {
					dst[i] ^= this.feedback[i];
				}
				System.arraycopy(src, srcOff, this.feedback, 0, this.blockSize );
			}
			break;

		case CFB:
			crypt(CipherDirection.Encryption, this.feedback, 0, dst);
			if (this.direction.equals(CipherDirection.Encryption)) {
				for (int i=0; i < this.blockSize; i++, srcOff++) {
					dst[i] ^= src[srcOff];
				}
				System.arraycopy(dst, 0, this.feedback, 0, this.blockSize );
			} else {
				// The ciphertext is saved before the XOR loop because that loop advances srcOff
				// past it.
				System.arraycopy(src, srcOff, this.feedback, 0, this.blockSize );
				for (int i=0; i < this.blockSize; i++, srcOff++) {
					dst[i] ^= src[srcOff];
				}
			}
			break;

		case OFB:
			// The keystream is the feedback encrypted in place. It never depends on the data, so
			// both directions are identical.
			crypt(CipherDirection.Encryption, this.feedback, 0, this.feedback);
			for (int i=0; i < this.blockSize; i++, srcOff++) {
				dst[i] = (byte)(src[srcOff] ^ this.feedback[i]);
			}
			break;

		case CFB8:
			if (this.direction.equals(CipherDirection.Encryption)) {
				for (int i=0; i < this.blockSize; i++, srcOff++) {
					this.feedback[i] ^= src[srcOff];
				}
				crypt(CipherDirection.Encryption, this.feedback, 0, dst);
				// s0 rewinds to the start of this block, because the loop above advanced srcOff.
				for (int i=0, s0=srcOff-this.blockSize; i < this.blockSize; i++, s0++) {
					this.feedback[i] = (byte)(src[s0] ^ dst[i]);
				}
			} else {
				crypt(CipherDirection.Decryption, src, srcOff, dst);
				for (int i=0; i < this.blockSize; i++) {
					dst[i] ^= this.feedback[i];
				}
				for (int i=0; i < this.blockSize; i++, srcOff++) {
					this.feedback[i] = (byte)(src[srcOff] ^ dst[i]);
				}
			}
			break;

		case CTR:
			// The counter is post-incremented, so block k is produced from callback counter k.
			callback.onBlock(this.counter++, this.feedback);
			crypt(CipherDirection.Encryption, this.feedback, 0, dst);
			for (int i=0; i < this.blockSize; i++, srcOff++) {
				dst[i] ^= src[srcOff];
			}
			break;
		}
	}

	protected void processFinalBlock() {

		switch (this.mode) {
		case ECBCTS: {
			// n is the length of the short last block. For example, blockSize 16 with bufferLength
			// 21 gives n = 5. The output keeps the input's 21 bytes.
			final int n = this.bufferLength - this.blockSize;

			crypt(this.direction,
					this.inputBuffer,
					0,
					this.outputBuffer);
			System.arraycopy(this.outputBuffer, 0, this.outputBuffer, this.blockSize, n );
			System.arraycopy(this.inputBuffer, this.blockSize, this.outputBuffer, 0, n );
			crypt(this.direction,
					this.outputBuffer,
					0,
					this.outputBuffer);
			break;
		}

		case CBCCTS:
			final int n = this.bufferLength - this.blockSize;

			final int lastBlockSize = this.blockSize;

			if (this.direction.equals(CipherDirection.Encryption)) {
				for (int i=0; i < this.blockSize; i++) {
					this.feedback[i] ^= this.inputBuffer[i];
				}
				crypt(CipherDirection.Encryption,
						this.feedback,
						0,
						this.outputBuffer);
				System.arraycopy(this.outputBuffer, 0, this.outputBuffer, lastBlockSize, n );
				System.arraycopy(this.inputBuffer, lastBlockSize, this.feedback, 0, n );
				// The rest of the feedback block is zeroed so only the n real bytes take part in
				// the XOR.
				Arrays.fill(this.feedback, n, this.blockSize, (byte) 0);
				for (int i=0; i < this.blockSize; i++) {
					this.outputBuffer[i] ^= this.feedback[i];
				}
				crypt(CipherDirection.Encryption,
						this.outputBuffer,
						0,
						this.outputBuffer);
			} else {
				crypt(CipherDirection.Decryption,
						this.inputBuffer,
						0,
						this.outputBuffer);

				for (int i=lastBlockSize, j=0; j < n; i++, j++) {
					this.outputBuffer[j] ^= this.inputBuffer[i];
				}
				System.arraycopy(this.outputBuffer, 0, this.outputBuffer, lastBlockSize, n );
				System.arraycopy(this.inputBuffer, lastBlockSize, this.outputBuffer, 0, n );
				crypt(CipherDirection.Decryption,
						this.outputBuffer,
						0,
						this.outputBuffer);

				for (int i=0; i < this.blockSize; i++) {
					this.outputBuffer[i] ^= this.feedback[i];
				}
			}
			break;
		case CFB:
		case OFB:
		case CTR:
			if (BlockMode.CTR == this.mode) {
				// The counter is not advanced here; the next update resets it anyway.
				this.callback.onBlock(this.counter, this.feedback);
			}

			crypt(CipherDirection.Encryption,
					this.feedback,
					0,
					this.outputBuffer);
			// Only the leftover bytes (fewer than a block) are XORed, so no padding is applied.
			for (int k=0; k < this.bufferLength; k++) {
				this.outputBuffer[k] ^= this.inputBuffer[k];
			}
			break;
		default:
			break;
		}
	}

	public BlockCipher(
			CipherDirection direction,
			BlockMode mode, 
			Padding padding,
			int blockSize) {

		this.callback = null;
		this.initialized = false;
		this.resetPending = true;
		this.bufferLength = this.counter = 0;
		this.iv = null;
		this.direction = direction;
		this.mode = mode;
		this.padding = padding;
		this.blockSize = blockSize;
		this.inputBuffer = new byte[blockSize << 1];
		this.outputBuffer = new byte[blockSize << 1];
	
		if (BlockMode.ECB == mode 
				|| BlockMode.ECBCTS == mode) {
			this.iv = this.feedback = null;
		} else {
			this.iv = new byte[blockSize];
			this.feedback = new byte[blockSize];
		}
	}

	/**
	 * Updates the encryption and decryption data.
	 * 
	 * @param src
	 *            Cleartext
	 * @param srcOff
	 *            Indicate from where cleartext need to be encrypted
	 * @param srcLen
	 *            length is the maximum length up to which encryption should be
	 *            performed
	 * @param dst
	 *            CipherText with the chosen algorithm
	 */
	public void update(final byte[] src,
			int srcOff,
			int srcLen,
			List<Byte> dst) {

		// Calls before a successful init throw. A null source or srcLen <= 0 does nothing, and a
		// pending reset stays pending.
		if (!this.initialized) { throw new UnsupportedOperationException(); }

		if (null != src && srcLen > 0) {
			
	        if (this.resetPending) {
	        	
	            this.bufferLength = 0;
	            if (mode.equals(BlockMode.CTR)) {
	            	
	                this.counter = 0;
	            } else if (BlockMode.ECB == mode
	        			|| BlockMode.ECBCTS == mode) {
	            	
	            } else {
	            	
	                System.arraycopy(this.iv, 0, this.feedback, 0, this.blockSize );
	            }
	            this.resetPending = false;
	        }
	
	        // rem is how many bytes complete the buffered partial block.
	        int rem = this.blockSize - this.bufferLength;
			if (0 != this.bufferLength
					&& ((mode.value() < BlockMode.ECBCTS.value() && srcLen >= rem)
					|| (mode.value() >= BlockMode.ECBCTS.value()
							&& srcLen > this.blockSize + rem))) {
				
				if (rem > 0) {
					
					System.arraycopy(src, srcOff, this.inputBuffer, this.bufferLength, rem );
				}
				this.processBlock(
						this.inputBuffer,
						0,
						this.outputBuffer);
				for (int k=0; k < this.blockSize; k++) {
					
					dst.add(this.outputBuffer[k]);
				}
	
				if (this.bufferLength > this.blockSize) {
					
					this.bufferLength -= this.blockSize;
					if (this.bufferLength + srcLen > (this.blockSize << 1)) {
						
						rem = this.blockSize - this.bufferLength;
						System.arraycopy(src,
								srcOff, 
								this.inputBuffer, 
								this.bufferLength + this.blockSize, 
								rem );
						this.processBlock(
								this.inputBuffer,
								this.blockSize,
								this.outputBuffer);
						for (int k=0; k < this.blockSize; k++) {
							
							dst.add(this.outputBuffer[k]);
						}
					} else {
						
						System.arraycopy(
								this.inputBuffer, 
								this.blockSize, 
								this.inputBuffer, 
								0, 
								this.bufferLength );
					}
				}
	
				if (rem >= 0) {
					
					srcOff += rem;
					srcLen -= rem;
					this.bufferLength = 0;
				}
			}

	        // Ordinary modes process every whole block. Modes at or above ECBCTS hold back up to
	        // two blocks for doFinal. For example, with blockSize 16 in CBC, 40 bytes give two
	        // blocks out and 8 buffered.
	        while (mode.value() < BlockMode.ECBCTS.value()
	        		&& srcLen >= this.blockSize
	        		|| mode.value() >= BlockMode.ECBCTS.value()
	                && srcLen > (this.blockSize << 1)) {

	            this.processBlock(
	            		src,
	            		srcOff,
	            		this.outputBuffer);
	            for (int k=0; k < this.blockSize; k++) {
	            	
					dst.add(this.outputBuffer[k]);
				}
	            srcOff += this.blockSize;
	            srcLen -= this.blockSize;
	        }
	
	        if (srcLen > 0) {
	        	
	            System.arraycopy(
	            		src, 
	            		srcOff, 
	            		this.inputBuffer, 
	            		this.bufferLength, 
	            		srcLen );
	            this.bufferLength += srcLen;
	        }
		}
    }

	/**
	 * Perform last op.
	 * 
	 * @param src
	 *            Input data
	 * @param srcOffset
	 *            Offset of the input data
	 * @param srcLen
	 *            Length of the input data
	 * @param dst
	 *            Output data
	 * @return boolean
	 *         {@code true} if success, {@code false} otherwise
	 */
	public boolean doFinal(
			final byte[] src, 
			int srcOffset, 
			int srcLen, 
			List<Byte> dst) {

		if (!this.initialized) { throw new UnsupportedOperationException(); }

		boolean ret = false;

		// update
		this.update(src, srcOffset, srcLen, dst);
		
		if (!this.mode.equals(BlockMode.CFB)
				&& !this.mode.equals(BlockMode.OFB)
				&& !this.mode.equals(BlockMode.CTR)
				&& this.mode.value() < BlockMode.ECBCTS.value()) {
			
			if (this.direction.equals(CipherDirection.Encryption)) {

				ret = true;

				// apply padding scheme
				final int n = this.blockSize - this.bufferLength;
				switch (this.padding) {
				case PKCS7:

					for (int i=this.bufferLength, k=0; k < n; k++, i++) {
						this.inputBuffer[i] = (byte)n;
					}
					break;

				case ANSIX923:
					for (int i=this.bufferLength, k=1; k < n; k++, i++) {
						this.inputBuffer[i] = 0;
					}
					this.inputBuffer[this.blockSize-1] = (byte)n;
					break;

				case ISO10126:
					this.inputBuffer[this.blockSize-1] = (byte)n;
					break;

				case ISO7816:
					this.inputBuffer[this.bufferLength] = (byte)128;
					for (int i=this.bufferLength+1, k=1; k < n; k++, i++) {
						this.inputBuffer[i] = 0;
					}
					break;

				case Zeros:
					for (int i=this.bufferLength, k=0; k < n; k++, i++) {
						this.inputBuffer[i] = 0;
					}
					break;

				case None:

					// Without padding, encryption succeeds only when no bytes are left over, and
					// no extra block is written.
					if (0 != this.bufferLength) {

						ret = false;
					}
					break;
				}
			
				if (Padding.None != this.padding) {
					processBlock(this.inputBuffer, 0, this.outputBuffer);
					for (int k=0; k < this.blockSize; k++) {
	            	
						dst.add(this.outputBuffer[k]);
					}
				}
			} else if (this.bufferLength == 0) {
				// Padding is removed only when the input was whole blocks. Otherwise ret stays
				// false.
				ret = true; // whole blocks: unpad below
				switch (this.padding) {
				case PKCS7:
				case ANSIX923:
				case ISO10126:
				
					// PKCS7, ANSIX923 and ISO10126 all drop as many bytes as the last byte's
					// value, without checking the other bytes. A value of 0, a negative value or
					// one above blockSize removes nothing.
					for (int i=dst.size()-1, k=(int)dst.get(i); k >= 1 && k <= this.blockSize; k--, i--) {
						dst.remove(i);
					}
					break;
	
				case ISO7816:
				
					// At most one block is scanned from the end, stopping after the 0x80 marker.
					for (int i=dst.size()-1, k=0; k < this.blockSize; k++, i--) {
	
						byte b = dst.get(i);
						dst.remove(i);
						if ((byte)128 == b) { break; }
						if (b != (byte)0) { break; }
					}
					break;
				
				case Zeros:
				
					// Trailing zero bytes of the real data are stripped too, up to one block.
					for (int i=dst.size()-1, k=0; k < this.blockSize && (byte)0 == dst.get(i); k++, i--) {
						dst.remove(i);
					}
					break;
				
				case None:
				default:
					ret = true;
					break;
				}
			}
		} else if (mode.value() < BlockMode.ECBCTS.value()
				|| this.bufferLength > this.blockSize) {
		
			if (this.bufferLength > 0) {
		
				this.processFinalBlock();
				
				for (int k=0; k < this.bufferLength; k++) {
		        	
					dst.add(this.outputBuffer[k]);
				}
			}
			ret = true;
		}

		// Every doFinal re-arms the reset, so the same object can process another message with the
		// same key and IV.
		this.resetPending = true;
		return ret;
	}
	
	@Override
	public void close() {

		// Zeroes chaining state and buffers. The IV is wiped too, so init is needed again before
		// reuse.
		if (null != iv) { Arrays.fill(iv, (byte) 0); }
		if (null != feedback) { Arrays.fill(feedback, (byte) 0); }
		if (null != inputBuffer) { Arrays.fill(inputBuffer, (byte) 0); }
		if (null != outputBuffer) { Arrays.fill(outputBuffer, (byte) 0); }
	}
}
