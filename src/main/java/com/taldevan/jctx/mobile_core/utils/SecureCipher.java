/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using a key built
 * once from a string's UTF-8 bytes; both directions go through one private routine that differs
 * only in the mode passed.
 */
package com.taldevan.jctx.mobile_core.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * @ClassName: SecureCipher
 * @Description: 协议包内容加解密 (AES/ECB/PKCS5Padding, 密钥为服务器下发字符串的 UTF-8 字节)
 */
public class SecureCipher {

    private final SecretKeySpec keySpec;

    public SecureCipher(String key) throws UnsupportedEncodingException {
        // The UTF-8 byte length must be 16, 24 or 32 for AES; otherwise cipher init throws
        // InvalidKeyException on first use, not here.
        keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
    }

    public byte[] encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
        IllegalBlockSizeException, BadPaddingException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
        IllegalBlockSizeException, BadPaddingException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
        NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // A new Cipher is made for each call, so no cipher state is shared between calls or
        // threads; decrypting input whose length is not a multiple of 16 or whose padding is wrong
        // throws.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, keySpec);
        return cipher.doFinal(data);
    }
}
