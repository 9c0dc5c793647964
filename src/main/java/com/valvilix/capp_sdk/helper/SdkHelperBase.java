/*
 * Base for the SDK entry class. It offers two helpers: a Base64 SHA digest of the app's signing
 * certificate, and an MD5 hex digest of a stream. It also holds a profile field that subclasses
 * return from getProfile after calling the refreshProfile hook.
 */
package com.valvilix.capp_sdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.valvilix.capp_sdk.models.User;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

abstract public class SdkHelperBase {

    protected User profile = null;
    private char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Returns null if the package or algorithm lookup fails. With several signatures, the loop
     * keeps only the last one's hash. Base64 flag 0 is the default mode, which ends the text with
     * a newline, so callers trim it.
     */
    protected String getKeyHash(Context context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (android.content.pm.Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }


    /**
     * Reads the stream in 4 KB chunks until -1, and hex-encodes the 16-byte digest as 32 lowercase
     * characters. The caller owns the stream and closes it.
     */
    protected String computeMd5Hex(InputStream inputStream) throws IOException, NoSuchAlgorithmException {
        byte[] buffer = new byte[4096];
        int len;
        MessageDigest digest = MessageDigest.getInstance("MD5");
        while ((len = inputStream.read(buffer)) != -1) {
            digest.update(buffer, 0, len);
        }
        byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            // Masking turns a signed byte into 0..255. For example, byte -1 becomes 255, which
            // gives "f" from 255>>4=15 and "f" from 255&15=15.
            int i = b & 0xFF;
            sb.append(hexDigits[i >> 4]).append(hexDigits[i & 0x0f]);
        }
        return sb.toString();
    }


    public abstract User getProfile();

    /**
     * Empty by default; subclasses can override it to reload profile before getProfile returns it.
     */
    protected void refreshProfile() {

    }
}
