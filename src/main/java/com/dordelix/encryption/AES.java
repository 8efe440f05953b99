/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, passing ciphertext as
 * Base64. encrypt keys from an app string resource, while clientSettingsParse keys from a fixed
 * byte array and uses a different IV, so one method's output cannot be read by the other.
 */
package com.dordelix.encryption;

import android.content.Context;
import android.util.Base64;

import com.dordelix.sdk.R;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.Charsets;

public class AES {
    private static final String TAG = AES.class.getSimpleName();

    /**
     * 暗号化関数
     */
    public synchronized String encrypt(Context context, String text) throws Exception {

        // SecretKeySpec accepts any length, but init rejects keys that are not 16, 24 or 32 UTF-8
        // bytes.
        SecretKey secretKey = new SecretKeySpec(context.getResources().getString(R.string.parse_application_id)
                .getBytes(StandardCharsets.UTF_8),
                "AES");

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // ゼロ埋めの初期ベクトル
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(new byte[128 / 8]));

        // 暗号化処理
        byte[] bytes = cipher.doFinal(text.getBytes(Charsets.UTF_8));

        // Base64.DEFAULT wraps lines and ends with a newline.
        String encStr = new String(Base64.encode(bytes, Base64.DEFAULT));

        return encStr;
    }

    /**
     * 復号関数
     */
    public synchronized String clientSettingsParse(String enc) throws Exception {

        byte[] encryptedBytes = Base64.decode(enc, Base64.DEFAULT);

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] theHexAESKey = new byte[]{47, 16, 70, 45, 113, 19, 109, 12, 73, 78, 85, 102, 65, 88, 118, 33};

        // All sixteen values are below 128, so the UTF-8 round trip keeps them, giving a 16-byte
        // AES-128 key.
        String unHexString = new String(theHexAESKey, "UTF-8");

        SecretKey secretKey = new SecretKeySpec(
                unHexString.getBytes(StandardCharsets.UTF_8),
                "AES");

        // initial Vector
        String ivStr = "0000000000000000";
        // Sixteen ASCII '0' characters, byte value 0x30, rather than zero bytes.
        IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        // A wrong key or corrupted input makes doFinal throw on bad padding.
        return new String(cipher.doFinal(encryptedBytes), Charsets.UTF_8);
    }
}
