package com.talrimex.capp.cropcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part of the app under Robolectric, which finds this class by its name: the app is
 * installed signed, as on a device (SdkInitializer reads the signing certificate). The
 * certificate is the project's own, the one in res/raw/star_capp_pk.
 */
public class TestGlobal extends Global {

    @Override
    public void onCreate() {
        PackageInfo app = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        app.signatures = new Signature[]{new Signature(readCertificate())};
        super.onCreate();
    }

    private byte[] readCertificate() {
        try (InputStream in = getResources().openRawResource(R.raw.star_capp_pk)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
