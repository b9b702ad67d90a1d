package com.navercorp.nelo2.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored log and id files with AES-256/GCM. A file holds a fresh 12-byte IV
 * followed by the cipher text; a changed or foreign file fails to decrypt.
 */
public class Nelo2Security {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final String KEY_SEED = "com.navercorp.nelo2.android/files/v2";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static SecretKeySpec key = null;

    private static synchronized SecretKeySpec getKey() throws Exception {
        if (key == null) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes("UTF-8"));
            key = new SecretKeySpec(digest, "AES");
        }
        return key;
    }

    /**
     * Replaces the file's content with the encrypted data.
     */
    public static void encryptToFile(byte[] data, File file) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(data);
        FileOutputStream out = new FileOutputStream(file, false);
        try {
            out.write(iv);
            out.write(encrypted);
            out.flush();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Returns the decrypted content as UTF-8 text; throws when the file is missing, too short or
     * does not decrypt.
     */
    public static String decryptFromFile(File file) throws Exception {
        byte[] content = IOUtils.readFileToByteArray(file);
        if (content.length <= IV_LENGTH) {
            throw new IllegalArgumentException("encrypted file is too short : " + file);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, content, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(content, IV_LENGTH, content.length - IV_LENGTH);
        return new String(plain, "UTF-8");
    }
}
