/*
 * Gathers static string helpers: RSA encryption with a public key and public-key decryption, both
 * in fixed-size chunks; 3DES encryption; CBC/PKCS7 block encryption and decryption through
 * CipherEngine; and SHA1withRSA signature checks. RSA keys arrive as Base64 X.509 text. RSA and
 * 3DES results are Base64, while the CBC pair exchanges hex. Each call builds its own key and
 * cipher, so no state is shared between calls. The RSA, 3DES and signature helpers catch and print
 * every exception and return null or false; the CBC pair returns null when doFinal reports failure
 * and lets exceptions propagate.
 */
package com.brateria.android.sdk.security;

import android.util.Base64;

import com.brateria.android.sdk.security.codec.BlockMode;
import com.brateria.android.sdk.security.codec.ByteUtils;
import com.brateria.android.sdk.security.codec.CipherDirection;
import com.brateria.android.sdk.security.codec.CipherEngine;
import com.brateria.android.sdk.security.codec.Padding;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * CryptoUtil：加密工具方法集
 * 
 */
final class CryptoUtil {

	/**
	 * 非对称加密之RSA加密，支持数据分段加密。
	 * 
	 * @param source
	 *      待加密的数据源值，为字串类型
	 * @param publicKey
	 *      公钥对应的字串，为字串类型
	 *      
	 * @return 经RSA加密后的字串值
	 *      
	 */
	protected static String encryptWithPublicKey(String source, String publicKey) {

		String encrypted = null;

		try {
			// 117 bytes is the largest plaintext that PKCS#1 v1.5 padding allows in one block of a
			// 1024-bit key (128 minus 11 bytes of padding).
			int ENCRYPT_BLOCK_SIZE = 117;

			// 获得公钥
			int len1 = source.getBytes().length;
			// The key text must be Base64 of an X.509 SubjectPublicKeyInfo; bad text throws here
			// and the method returns null.
			byte[] publicBytes = Base64.decode( publicKey.getBytes(), Base64.DEFAULT );
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec( publicBytes );
			KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
			PublicKey pubKey = keyFactory.generatePublic( keySpec );

			// 进行加密
			Cipher cipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
			cipher.init( Cipher.ENCRYPT_MODE, pubKey );

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each chunk gets its own doFinal and yields one key-sized block. For example, 250
			// bytes split into chunks of 117, 117 and 16 and give three blocks, or 384 bytes with
			// a 1024-bit key. Empty input skips the loop and yields an empty string.
			for (int i = 0; len1 - i * ENCRYPT_BLOCK_SIZE > 0; i++) {
				int len2 = len1 - i * ENCRYPT_BLOCK_SIZE > ENCRYPT_BLOCK_SIZE ? ENCRYPT_BLOCK_SIZE : len1 - i * ENCRYPT_BLOCK_SIZE;
				byte[] retByte = cipher.doFinal( source.getBytes(), i * ENCRYPT_BLOCK_SIZE, len2 );
				out.write( retByte, 0, retByte.length );
			}
			byte[] encryptedData = out.toByteArray();
			out.close();
			
			// 返回经base64编码后的字串
			encrypted = Base64.encodeToString( encryptedData, Base64.DEFAULT );
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted;
	}

	/**
	 * 对称加密之3DES加密
	 * 
	 * @param source
	 *      源数据值，为字串类型
	 * @param key
	 *      密钥值，为字串类型
	 * @return 加密后base64编码的字符串
	 * 
	 */
	protected static String encryptTripleDes(String source, String key) {

		String encrypted = null;

		try {
			// The key uses the platform charset while the data uses UTF-8. If the provider rejects
			// the key length, init throws and the method returns null.
			byte[] keybts = key.getBytes();
			byte[] srcbts = source.getBytes( "UTF-8" );

			SecretKeySpec keySpec = new SecretKeySpec( keybts, "DESede" );
			// With no mode or padding named, the provider's default DESede transformation applies.
			Cipher cipher = Cipher.getInstance( "DESede" );
			cipher.init( Cipher.ENCRYPT_MODE, keySpec );

			byte[] resultbts = cipher.doFinal( srcbts );
			// NO_WRAP keeps the Base64 result on a single line.
			encrypted = Base64.encodeToString( resultbts, Base64.NO_WRAP );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted;
	}
	
	/**
	 * 对称分组加密（CBC模式，PKCS7填充）
	 * 
	 * @param key
	 *      密钥值，为字串类型
	 * @param iv
	 *      初始化向量值，为字串类型
	 * @param source
	 *      源数据值，为字串类型
	 * @return 加密后的字符串
	 * 
	 */
	protected static String encryptAes(String key, String iv, String source) throws UnsupportedEncodingException {

		byte[] data = source.getBytes("UTF-8");

		// encrypt data
		String encrypted = null;
		List<Byte> encryptedBytes = new ArrayList<Byte>();
	    CipherEngine cipher = new CipherEngine(
	    		CipherDirection.Encryption,
	    		BlockMode.CBC,
	            Padding.PKCS7);
	    // Key and IV strings are fitted to 16 bytes by ByteUtils.toPaddedBytes before they reach
	    // the engine.
	    cipher.init(
	    		ByteUtils.toPaddedBytes(key, 16),
	    		ByteUtils.toPaddedBytes(iv, 16));
		// One doFinal processes the whole message and appends the ciphertext to encryptedBytes. If
		// it returns false, encrypted stays null; close runs on both branches.
		if (cipher.doFinal(
					data, 
					0, 
					data.length, 
					encryptedBytes)) {
		    
		    cipher.close();
		    // The boxed list is unboxed and hex-encoded to form the returned string.
		    encrypted = ByteUtils.bytesToHex(
		    		ByteUtils.toPrimitive(
		    				(Byte[])encryptedBytes.toArray(new Byte[0])));
		} else {
		    
		    cipher.close();
		}
	    
		return encrypted;
	}
	
	/**
	 * 对称分组解密（CBC模式，PKCS7填充）
	 * 
	 * @param key
	 *      密钥值，为字串类型
	 * @param iv
	 *      初始化向量值，为字串类型
	 * @param source
	 *      加密后的源数据值，为字串类型
	 * @return 解密后的字符串
	 * 
	 */
	protected static String decryptAes(String key, String iv, String source) throws UnsupportedEncodingException {

	    // decrypt data
		String decrypted = null;
	    CipherEngine cipher = new CipherEngine(
	    		CipherDirection.Decryption,
	    		BlockMode.CBC,
	    		Padding.PKCS7);
	    cipher.init(
	    		ByteUtils.toPaddedBytes(key, 16),
	    		ByteUtils.toPaddedBytes(iv, 16));
	    // The source must be hex, as produced by encryptAes. It is decoded, then passed through a
	    // List<Byte> back into a byte array for doFinal.
	    byte[] encryptedData = ByteUtils.hexToBytes(source);
	    List<Byte> encryptedBytes = new ArrayList<Byte>(encryptedData.length);
		for (int i=0; i<encryptedData.length; i++) {

			encryptedBytes.add(encryptedData[i]);
		}
	    byte[] encrypted = ByteUtils.toPrimitive(
	    		(Byte[])encryptedBytes.toArray(new Byte[0]));
	    List<Byte> decryptedBytes = new ArrayList<Byte>();
		if (cipher.doFinal(
					encrypted, 
					0, 
					encrypted.length, 
					decryptedBytes)) {
			
			cipher.close();
			// The decrypted list is unboxed by toPrimitiveUntilZero and read as UTF-8; a false
			// doFinal returns null instead.
			byte[] decryptedData = ByteUtils.toPrimitiveUntilZero(
					(Byte[])decryptedBytes.toArray(new Byte[0]));
			decrypted = new String(decryptedData,"UTF-8");
		} else {
			
		    cipher.close();
		}
		
		return decrypted;
	}

	/**
	 * 非对称加密之RSA签名，SHA1withRSA算法实现
	 *  
	 * @param publicKey
	 *      公钥字串值，为字串类型
	 * @param content
	 *      待签名的参数串，为字串类型
	 * @param signature
	 *      签名字串值，为字串类型
	 * @return 签名验证是否成功
	 *      
	 */
	public static boolean verifySignature(String publicKey, String content, String signature) {

		boolean ret = false;
		
		try {
			KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
			byte[] encodedKey = Base64.decode( publicKey, Base64.DEFAULT );
			PublicKey pubKey = keyFactory.generatePublic( new X509EncodedKeySpec( encodedKey ) );

			// The signature covers the UTF-8 bytes of content hashed with SHA-1, and the signature
			// text is Base64.
			Signature verify = Signature.getInstance("SHA1WithRSA");
			verify.initVerify(pubKey);
			verify.update(content.getBytes("utf-8"));

			ret = verify.verify( Base64.decode( signature, Base64.DEFAULT ) );
		} catch (Exception e) {
			// Any failure, including a malformed key or malformed Base64, returns false, the same
			// result as a signature that does not match.
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * 公钥解密数据值
	 *  
	 * @param content
	 *      待解密的参数串，为字串类型
	 * @param publicKey
	 *      公钥字串值，为字串类型
	 * @return 经公钥解密后的字串，为字串类型
	 *      
	 */
	public static String decryptWithPublicKey(String content, String publicKey) {

		String decrypted = null;
		try {
			// 256 bytes is one RSA block of a 2048-bit key, so input is processed in such blocks;
			// for example, 512 decoded bytes become two blocks decrypted in turn.
			int DECRYPT_BLOCK_SIZE = 256;

			byte[] byteContent = Base64.decode( content.getBytes("utf-8"), Base64.DEFAULT );

			byte[] publicBytes = Base64.decode( publicKey.getBytes(), Base64.DEFAULT );
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec( publicBytes );
			KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
			PublicKey pubKey = keyFactory.generatePublic( x509KeySpec );
			//rsa解密
			Cipher cipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
			// Decrypting with the public key recovers data that was encrypted with the matching
			// private key under PKCS#1 padding.
			cipher.init( cipher.DECRYPT_MODE, pubKey );
			int len1 = byteContent.length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; len1 - i * DECRYPT_BLOCK_SIZE > 0; i++) {
				int len2 = len1 - i * DECRYPT_BLOCK_SIZE > DECRYPT_BLOCK_SIZE ? DECRYPT_BLOCK_SIZE : len1 - i * DECRYPT_BLOCK_SIZE;
				// Each block is decrypted separately and the plaintexts are concatenated in order.
				byte[] retByte = cipher.doFinal( byteContent, i * DECRYPT_BLOCK_SIZE, len2 );
				out.write( retByte, 0, retByte.length );
			}
			byte[] decryptedData = out.toByteArray();
			out.close();

			// The concatenated plaintext is read as UTF-8; any exception above leaves the result
			// null.
			decrypted = new String( decryptedData, "utf-8" );
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decrypted;
	}
}
