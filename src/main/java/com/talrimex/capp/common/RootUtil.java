package com.talrimex.capp.common;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Checks for signs that the device is rooted.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"};

    /**
     * @return true when the build is signed with test keys, su lies in one of its well-known
     * places, or `which su` finds it on the PATH.
     */
    public static boolean isDeviceRooted() {
        return isTestKeysBuild() || hasSuFile() || isSuOnPath();
    }

    private static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasSuFile() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSuOnPath() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // which prints the path of su when it finds it, and nothing otherwise.
            return reader.readLine() != null;
        } catch (IOException e) {
            // No which program: nothing found.
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
