/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): AES
 * encryption of the data files the virtual hub uploads. The stand-in uses its own key (below),
 * which the server stand-in uses to read the files: AES-128/CBC/PKCS5Padding, a random 16-byte
 * IV put before the cipher text, the whole Base64-encoded (no line breaks). */
package com.zendeto.androidlelibrary.encryption;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for upload.
 */
public class AdvancedEncryptionStandard {

    /** The stand-in's AES-128 key, hex; generated for the stand-ins, shared with the server stand-in. */
    public static final String KEY_HEX = "10ab167f4c9a5bd8ab838f4ea317f21c";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public AdvancedEncryptionStandard(Context context) {
        byte[] keyBytes = new byte[KEY_HEX.length() / 2];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) Integer.parseInt(KEY_HEX.substring(i * 2, i * 2 + 2), 16);
        }
        key = new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * The text (UTF-8) encrypted: Base64 of IV followed by cipher text.
     *
     * @throws IllegalStateException when the platform has no AES
     */
    public String encrypt(String plainText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
