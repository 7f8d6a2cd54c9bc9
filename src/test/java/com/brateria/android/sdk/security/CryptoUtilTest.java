package com.brateria.android.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import com.brateria.android.sdk.security.codec.BlockMode;
import com.brateria.android.sdk.security.codec.ByteUtils;
import com.brateria.android.sdk.security.codec.CipherDirection;
import com.brateria.android.sdk.security.codec.CipherEngine;
import com.brateria.android.sdk.security.codec.Padding;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The codec behind Security, checked against javax.crypto. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    @Test
    public void aesRoundTripsAndMatchesJavaxCbcPkcs5() throws Exception {
        String key = "k3y-短";
        String iv = "iv01";
        Cipher javax = Cipher.getInstance("AES/CBC/PKCS5Padding");
        javax.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        for (String text : new String[]{"pay 12.50", "0123456789abcdef", "订单 O42 已收款 12.50 元, thank you / order paid"}) {
            String encrypted = CryptoUtil.encryptAes(key, iv, text);
            assertEquals(text, hex(javax.doFinal(text.getBytes(StandardCharsets.UTF_8))), encrypted);
            assertEquals(text, CryptoUtil.decryptAes(key, iv, encrypted));
        }
    }

    @Test
    public void rsaWithGeneratedKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 300) {
            sb.append("order=O42&amount=12.50&");
        }
        String text = sb.toString();

        // longer than one 117-byte RSA block: segments are encrypted one by one
        byte[] encrypted = Base64.getMimeDecoder().decode(CryptoUtil.encryptWithPublicKey(text, publicKey));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < encrypted.length; i += 256) {
            plain.write(rsa.doFinal(encrypted, i, 256));
        }
        assertEquals(text, new String(plain.toByteArray(), StandardCharsets.UTF_8));

        rsa.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream signedBlocks = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 245) {
            signedBlocks.write(rsa.doFinal(bytes, i, Math.min(245, bytes.length - i)));
        }
        String privatelyEncrypted = Base64.getEncoder().encodeToString(signedBlocks.toByteArray());
        assertEquals(text, CryptoUtil.decryptWithPublicKey(privatelyEncrypted, publicKey));

        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        byte[] signature = signer.sign();
        assertTrue(CryptoUtil.verifySignature(publicKey, text, Base64.getEncoder().encodeToString(signature)));
        signature[10] ^= 1;
        assertFalse(CryptoUtil.verifySignature(publicKey, text, Base64.getEncoder().encodeToString(signature)));
    }

    @Test
    public void tripleDesMatchesJavaxDesede() throws Exception {
        String key = "0123456789abcdefghijklmn";
        String text = "示例收银 12.50";
        Cipher desede = Cipher.getInstance("DESede");
        desede.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DESede"));
        assertEquals(Base64.getEncoder().encodeToString(desede.doFinal(text.getBytes(StandardCharsets.UTF_8))),
                CryptoUtil.encryptTripleDes(text, key));
    }

    @Test
    public void counterModeInitsAndMatchesJavaxCtr() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] nonce = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        byte[] text = "订单 O42 已收款 12.50 元".getBytes(StandardCharsets.UTF_8);
        CipherEngine ctr = new CipherEngine(CipherDirection.Encryption, BlockMode.CTR, Padding.None) {
            {
                callback = (counter, block) -> {
                    System.arraycopy(nonce, 0, block, 0, 16);
                    block[15] += counter;
                };
            }
        };
        assertTrue(ctr.init(key, null));
        List<Byte> out = new ArrayList<>();
        assertTrue(ctr.doFinal(text, 0, text.length, out));
        Cipher javax = Cipher.getInstance("AES/CTR/NoPadding");
        javax.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(nonce));
        assertEquals(hex(javax.doFinal(text)), hex(ByteUtils.toPrimitive(out.toArray(new Byte[0]))));
    }
}
