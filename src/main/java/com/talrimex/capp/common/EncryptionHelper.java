package com.talrimex.capp.common;

import java.io.UnsupportedEncodingException;

/**
 * Class to do encryption and decryption of strings.
 */
public class EncryptionHelper {
    /**
     * Method to encrypt (encode) the string.
     *
     * @param content input string to encode.
     * @return built encoded string.
     */
    public static String encrypt(String content) {
        try {
            return AESCryptor
                    .bytes2HexStr(AESCryptor.crypt(content.getBytes("UTF-8"),
                            System.currentTimeMillis(), 0));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method to decrypt (decode) the string.
     *
     * @param content input string to decode.
     * @return built decoded string.
     */
    public static String decrypt(String content) {
        try {
            byte[] decodedBytes = AESCryptor.crypt(
                    AESCryptor.hexStr2Bytes(content),
                    System.currentTimeMillis(), 1);
            return new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";

    }
}
