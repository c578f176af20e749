package com.minenia.global.android.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the encrypted API requests: each request gets a fresh 16-character AES key; the
 * body and the answer are AES-encrypted with it, and the key itself travels wrapped with the
 * servers' RSA public key, so that only the server can read it.
 */
public final class RequestCipher {
    private static final String AES = "AES/ECB/PKCS5Padding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /** The servers' public key (X.509, Base64). */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzYkFUH0ygrPgJQG/5/ih/oQSb/eIa3tN92pL6/kv0p4hqEbypKqi+6lJZRnd1/RrPespyH52ikWNa3MVTA2cc/bqL15RbK/I2zBOPmLmFYz7zhnym0MuKkIeSzz88D2/NGuM/wbbIVwafyyoZp1vSfQ4Qzyaau+rsxx86SNzQWwIDAQAB";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RequestCipher() {
    }

    /** A fresh AES key made of 16 random letters and digits. */
    public static SecretKeySpec newKey() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return new SecretKeySpec(sb.toString().getBytes("UTF-8"), "AES");
    }

    public static byte[] encrypt(SecretKeySpec key, byte[] data) {
        return run(AES, Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(SecretKeySpec key, byte[] data) {
        return run(AES, Cipher.DECRYPT_MODE, key, data);
    }

    /** The key bytes encrypted with the servers' public key. */
    public static byte[] wrapKey(byte[] keyBytes) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.NO_WRAP)));
            return run(RSA, Cipher.ENCRYPT_MODE, publicKey, keyBytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An encrypted request body: data AES-encrypted with a fresh key, as Base64 of
     * {"data":"...","key":"..."}, the key wrapped by wrapKey.
     */
    public static byte[] rasAesEncrypt(byte[] data) throws UnsupportedEncodingException {
        SecretKeySpec secretKey = newKey();
        String encryptData = new String(Base64.encode(encrypt(secretKey, data), Base64.NO_WRAP));
        String key = new String(Base64.encode(wrapKey(Base64.encode(secretKey.getEncoded(), Base64.NO_WRAP)), Base64.NO_WRAP));
        String document = "{\"data\":\"" + encryptData + "\",\"key\":\"" + key + "\"}";
        return Base64.encode(document.getBytes(), Base64.NO_WRAP);
    }

    private static byte[] run(String transformation, int mode, java.security.Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
