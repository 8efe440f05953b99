/* Stand-in for the maker's RSA library (com.insigmainc.rsaencryption, not available): RSACipher encrypts with
 * the stand-in's public key (RSA 2048, RSA/ECB/PKCS1Padding, Base64 without line breaks). The matching private key
 * is in stubs/data/rsa-key.pem, where the server stand-in reads it to decrypt what the app sends. */
package com.insigmainc.rsaencryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACipher {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * X.509 (SubjectPublicKeyInfo) encoding of the public key, Base64.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtOOVpI3vP+xAU6yiEl8NCcESxkGkPofujg7VlMHq2RRiKLWkTUczPxmR6FKftAvGbn36KrJn50AOUAIImlgjez2366sNFRPRVe9DH50qmSxuf+x/FtmASu7xiE34/Cu81fr8/6T+syEeEAdnRn9UBZ7HDrYOnXwiHZp0VHhfqidKMCerfJwQooFHEHd8MK+2mFKVuiCfiVinFsf1AsDzdpIn3xkGB/GUFKVUgO38vxgSrgT9a+Mo5Askw+CbF78BAJFK2GN0vOKCGqfwH4ecNM38MclCKQMfdgQmrALdb3aboFbzEU87jTEw4GAny2bwjXfm7iJeKO+JfiAAXwQF4wIDAQAB";

    private final PublicKey publicKey;

    public RSACipher() throws GeneralSecurityException {
        publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
    }

    /**
     * Encrypts the UTF-8 text (at most 245 bytes) and returns the ciphertext in Base64.
     */
    public String encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
