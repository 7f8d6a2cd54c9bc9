/*
 * Wraps each CryptoUtil helper in a private instance method that passes its arguments straight
 * through in the same order and returns the helper's result unchanged, including null or false on
 * failure.
 */
package com.brateria.android.sdk.security;

import java.io.UnsupportedEncodingException;

/**
 * Security
 *
 *  加解密功能函数
 *
 */
public class Security {

	private String encryptByPublicKey( String data, String publicKey )  {
		
		return CryptoUtil.encryptWithPublicKey( data, publicKey );
	}
	
	private String decryptByPublicKey(String data, String publicKey) {

		return CryptoUtil.decryptWithPublicKey( data, publicKey );
	}

	private boolean verify(String publicKey, String content, String signature) {

		return CryptoUtil.verifySignature(publicKey, content, signature);
	}

	private String encrypt(String key, String iv, String content)  throws UnsupportedEncodingException {
		
		return CryptoUtil.encryptAes(key, iv, content);
	}
	
	private String decrypt(String key, String iv, String content) throws UnsupportedEncodingException {
		
		return CryptoUtil.decryptAes(key, iv, content);
	}

	/**
	 * Performs 3DES encryption of content with key and returns Base64 text, or null.
	 */
	private String invoke(String content, String key)  {
			
		return CryptoUtil.encryptTripleDes(content, key);
	}
}
