package com.talrimex.capp.common;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CTR mode with this app's own key and IV, and the hex conversions EncryptionHelper uses.
 * CTR needs no padding, so any input decrypts without an error; cipher text made with another key
 * gives meaningless bytes.
 */
public class AESCryptor {

    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    private static final byte[] KEY = {
            (byte) 0x72, (byte) 0xb4, (byte) 0xe8, (byte) 0x46, (byte) 0xd7, (byte) 0x37, (byte) 0xad, (byte) 0x94,
            (byte) 0x60, (byte) 0x46, (byte) 0x97, (byte) 0x3c, (byte) 0xdd, (byte) 0xd6, (byte) 0x76, (byte) 0x8a};

    private static final byte[] IV = {
            (byte) 0x6d, (byte) 0xb1, (byte) 0xf9, (byte) 0xdc, (byte) 0xed, (byte) 0xb6, (byte) 0x2b, (byte) 0xad,
            (byte) 0x03, (byte) 0x75, (byte) 0xf9, (byte) 0xb1, (byte) 0x15, (byte) 0x0f, (byte) 0xd3, (byte) 0xfd};

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Encrypts (mode 0) or decrypts (mode 1) the data.
     *
     * @param data input bytes.
     * @param time the caller's current time. It takes no part in the key, because values are
     *             decrypted later than they were encrypted.
     * @param mode 0 to encrypt, 1 to decrypt.
     * @return the output bytes, as long as the input.
     */
    public static byte[] crypt(byte[] data, long time, int mode) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // AES/CTR/NoPadding is available on every Android version and JVM.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the bytes as lower-case hex, two digits per byte.
     */
    public static String bytes2HexStr(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }

    /**
     * @return the bytes of a hex string (either case), two digits per byte.
     */
    public static byte[] hexStr2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
